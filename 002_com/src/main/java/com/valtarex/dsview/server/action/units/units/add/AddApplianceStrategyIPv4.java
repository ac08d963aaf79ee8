/*
 * Adds discovered appliances in one transaction: each non-null unit whose address is not already
 * in the database is added with its connected devices under the wizard's element view node, and
 * one event then logs everything added. Database and license failures mark the transaction
 * rollback-only, record a global error and return the failure page. Device-management and request
 * failures mark it the same way and are rethrown. The transaction is ended on every path.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Adds discovered IPv4 appliances: each one not in the database yet is added with its connected
 * devices, into the view the wizard was started from, and the addition is logged.
 */
class AddApplianceStrategyIPv4 extends AddApplianceStrategy
{
    // the message keys are plain names of this class (the pages' own are hidden)
    static final String ADD_FAILED_MESSAGE = "addUnitWizard.addFailed";
    static final String LICENSE_MESSAGE = "addUnitWizard.licenseExceeded";

    /** The login flag has no field of the units in this build: what it decides stays undecided. */
    @Override
    public String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors,
            DiscoveredUnit[] discoveredAppliances, boolean loginExternally) throws NmmOperationException, ExceptionRequestFailed
    {
        return addUnits(wizardForm, errors, discoveredAppliances);
    }

    /** Adds the units that the database lacks; SUCCESS_PAGE if all went in, else FAILURE_PAGE with the error. */
    static String addUnits(WizardActionForm form, ActionErrors errors, DiscoveredUnit[] units)
            throws NmmOperationException, ExceptionRequestFailed
    {
        TransactionManager tm = GlobalInjectService.getService(TransactionManager.class);
        // The cast expects the form to hold a UnitElementViewNode under ELEMENT_VIEW; the new
        // units are placed under that node.
        UnitElementViewNode node = (UnitElementViewNode) form.get(ELEMENT_VIEW);
        // addConnectedDevices fills this list with every unit it adds, and the single log call
        // below reads it.
        List added = new ArrayList();
        try
        {
            tm.begin();
            for (int i = 0; i < units.length; i++)
            {
                // A unit whose address is already stored is skipped with its devices: of three
                // discovered units with one already known, two are added.
                if (units[i] != null && !UnitHelper.checkDbForUnitByAddress(units[i].getAddress(), tm))
                {
                    UnitHelper.addConnectedDevices(units[i], null, tm, added, true, false, false, false, false, node);
                }
            }
            // Nothing is logged when every unit was null or already present.
            if (!added.isEmpty())
            {
                UnitHelper.logUnitAddedEvent(added);
            }
        }
        catch (SQLException e)
        {
            tm.setRollbackOnly();
            Trace.logError(TRACE_CTXT, e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(ADD_FAILED_MESSAGE));
            return FAILURE_PAGE;
        }
        catch (LicenseException e)
        {
            tm.setRollbackOnly();
            Trace.logError(TRACE_CTXT, e.getMessage(), e);
            // A license failure that has its own localized message shows that key; otherwise the
            // generic license-exceeded key is used.
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(e.hasLocalizedMessage() ? e.getMessageKey() : LICENSE_MESSAGE));
            return FAILURE_PAGE;
        }
        catch (NmmOperationException e)
        {
            tm.setRollbackOnly();
            throw e;
        }
        catch (ExceptionRequestFailed e)
        {
            tm.setRollbackOnly();
            throw e;
        }
        finally
        {
            // This runs after every return and rethrow above, so the transaction begun at the top
            // is always ended.
            tm.end();
        }
        // This is reached only when nothing was thrown, including the case where no unit was
        // added.
        return SUCCESS_PAGE;
    }
}
