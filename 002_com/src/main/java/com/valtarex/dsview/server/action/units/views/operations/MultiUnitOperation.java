package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;

/**
 * An element view operation that runs on several units at once: the request context hands it
 * the data of the presentation page's form that selected them.
 */
public interface MultiUnitOperation extends ElementViewOperation
{
}
