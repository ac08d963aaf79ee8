/*
 * Chooses and supports the single-address search of the add wizard. getInstance returns the IPv4
 * search for IPv4 and ApplianceDiscoverAction for any other type, and each subclass's execute
 * fills the wizard form. Subclasses share two helpers. One records the no-units error together
 * with the back selector, and the other writes the migration flag from the NMM's migration SNMP
 * ids.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * The search for an unconfigured appliance at the address the add wizard was given, chosen by
 * the address's IP version.
 */
abstract class DiscoverActionBase implements AddApplianceWizardConstants
{
    // the wizard form property that tells the next pages the found unit must be migrated first
    public static final String UNIT_NEEDS_MIGRATION = "newDeviceNeedsMigration";

    // the message shown when the search finds no unit
    public static final String NO_UNITS_FOUND_MESSAGE = "addUnitWizard.noUnitsFound";

    /**
     * @param ipType - the IP version of the address searched
     * @return the search for that IP version
     */
    public static DiscoverActionBase getInstance(IpType ipType)
    {
        // Any value other than IPv4, including null, falls through to ApplianceDiscoverAction.
        if (ipType == IpType.IPv4)
        {
            return new NewUAppSearchIPv4Strategy();
        }
        return new ApplianceDiscoverAction();
    }

    /**
     * Runs the search and puts the units found in the wizard form.
     * 
     * @return the name of the wizard page that follows
     */
    public abstract String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
            throws NmmOperationException;

    /**
     * Reports that the search found no unit; the failure page goes back to the address page.
     */
    protected void setNoUnitsFoundError(WizardActionForm form, ActionErrors errors)
    {
        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(NO_UNITS_FOUND_MESSAGE));
        form.set(FAILED_PAGE_BACK_SELECTOR, BACK_TO_APP_SETTINGS);
    }

    /**
     * Flags in the wizard form whether the found unit runs a firmware the NMM only migrates from:
     * its system object id is one of the NMM's migration ids.
     */
    protected void doUnitNeedsMigrationCheck(WizardActionForm form, DiscoveredUnit unit, Nmm nmm)
    {
        Set migrationIds = nmm.getIds(Nmm.ID_TYPE_MIGRATION_SNMP);
        String sysObjectId = unit.getSysObjectId();
        // A null id set or a unit without a sysObjectId counts as needing no migration, so the
        // flag is always written as a Boolean and is never absent. Example: a unit whose
        // sysObjectId is not in the set gets Boolean.FALSE.
        boolean needsMigration = migrationIds != null && sysObjectId != null
                && migrationIds.contains(sysObjectId);
        form.set(UNIT_NEEDS_MIGRATION, Boolean.valueOf(needsMigration));
    }
}
