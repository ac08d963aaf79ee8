/*
 * Unit-view action whose processView hook has an empty body. It reads nothing from the form, error
 * list, request, view node or extra object, and adds no errors or request attributes of its own.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.action.units.views.AbstractUnitViewAction;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class MultiDeviceAction
extends AbstractUnitViewAction {
    @Override
    protected void processView(ActionForm actionForm, ActionErrors actionErrors, HttpServletRequest httpServletRequest, ElementViewNode elementViewNode, Object o) {
    }
}
