/*
 * Holds the unit-group (3) and all-units (4) selection codes that the save page compares against.
 */
package com.valtarex.dsview.server.action.units.units.rights.export;

public class ExportAccessRightsWizard
{

    // Unit type constants
    protected static int UNIT_GROUP_TYPE = 3;

    protected static int ALL_UNIT_TYPE = 4;

}
