package com.valtarex.dsview.server.action.units.units.export;

import org.apache.struts.action.Action;

/**
 * The action that exports units as CSV; it is named only by the module's static injection, and
 * answers as a plain Struts action.
 */
public class ExportUnitsCSVAction extends Action
{
}
