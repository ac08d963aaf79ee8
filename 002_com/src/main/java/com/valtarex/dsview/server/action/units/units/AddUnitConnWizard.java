/*
 * Wizard action whose getConnectionTypeLabel gives the page classes the display type of a
 * connection type id, delegating to TypeUtil with fixed -1 and false arguments.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

public class AddUnitConnWizard extends WizardAction
{
    private static String getConnectionDisplayType(int id)
    {
        return TypeUtil.getConnectionDisplayType(id, -1, false);
    }

    static String getConnectionTypeLabel(int id)
    {
        return getConnectionDisplayType(id);
    }
}
