/*
 * Answers with the target devices that the current user holds any right on, in the same units
 * layout as the appliance list.
 */
package com.valtarex.dsview.server.xmlhttp.reports.asset;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * XML-HTTP request of the asset report: the target devices that the user may reach, in the form of Units.
 */
public class TargetDevices
{
    @Inject
    protected static TransactionManager transaction;

    public static Element request(Element root) throws IOException
    {
        // Only the category differs from Units.request.
        return Units.unitsElement(Unit.CATEGORY_TARGET_DEVICE);
    }
}
