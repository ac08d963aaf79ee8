/*
 * Runs the server side of a multi-request import wizard, normally one step per request. Step 1
 * builds an importer from the uploaded file. Then come auth servers, users with user groups,
 * units, unit groups, access rights, event logging and a consistency check, in the stored-step
 * order 1, 2, 3, 4, 5, 8, 7, 9. action reads the step number from the form and calls the matching
 * private method. On success it writes the next step number and forward into the form; on failure
 * it resets the form through ImportDataWizard. The importer and the HashMap of imported lists from
 * step 1 stay in the form for every later step, and the database steps use the static
 * ImportDataWizard.tranz.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.generic;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.importer.generic.ConfigurationLocator;
import com.valtarex.dsview.server.service.importer.generic.GenericImportHelper;
import com.valtarex.dsview.server.service.importer.generic.GenericImporter;
import com.valtarex.dsview.server.service.importer.generic.ImportConfigException;
import com.valtarex.dsview.server.service.importer.generic.ImportFactory;
import com.valtarex.dsview.server.service.importer.generic.ImportFactoryService;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * action is the only public method; every other method is a private helper reached from its
 * switch, directly or through another helper.
 */
public class ImportDataWizard$ImportDataPage extends WizardPage
{
    /**
     * Text constants looked up by index in every method, built once at class load by passing each
     * literal through toXorChars and then xorDecode.
     */
    private static final String[] strings = {
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) )};

    /**
     * Runs the import step stored in the form and returns the name of the
     * forward to show next. Each call takes at least two seconds.
     * @return the name of the next forward
     */
    @Override
	public String action(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        // Takes one snapshot of the static Handler.counter. A zero snapshot makes every case stop
        // at its break, so one step runs per call. Any other value lets control run on into the
        // following cases in their written order, ending at default.
        int handlerCounter = Handler.counter;
        Trace.logInfo( strings[35], strings[17] );
        // Unboxing throws if the form holds null here, so the form must carry this Boolean before
        // step 1 runs.
        boolean export = ((Boolean)importForm.get(strings[1])).booleanValue();
        long startTime = System.currentTimeMillis();
        String forwardName = "";
        // Only 1, 2, 3, 4, 5, 7, 8 and 9 have cases; any other number, including 6 or 0, goes
        // straight to default.
        int step = ((Integer)importForm.get(strings[2])).intValue();
        // while the handler counter is set, a step falls through to the next one
        switch ( step )
        {
        case 1:
            Trace.logInfo( strings[19], strings[4] );
            if (loadImporter(request, importForm, errors))
            {
                // fresh storage for the imported data
                HashMap userData = new HashMap();
                // A fresh map for this run. The later steps put their result lists into it under
                // separate keys, and updateCounts reads their sizes at the end.
                importForm.set( strings[6], userData );

                // With export on and a zero snapshot, the export forward is chosen and no next
                // step is stored, so the step number in the form is left unchanged.
                if (export && handlerCounter == 0)
                    forwardName = strings[37];
                else
                {
                    forwardName = strings[25];
                    // Storing 2 makes the next request enter case 2.
                    importForm.set(strings[21],new Integer(2));
                    importForm.set(strings[53],strings[62]);
                }

                // With a zero snapshot, a successful load ends here. A failed load skips the whole
                // block and reaches the reset and failure forward below.
                if ( handlerCounter == 0 )
                    break;
            }
            // loading failed: reset the form
            ImportDataWizard.resetForm( importForm );
            // The failure forward for step 1; the form has already been cleared by resetForm.
            forwardName = strings[39];

            if ( handlerCounter == 0 )
                break;
        case 2:
            Trace.logInfo( strings[59], strings[30] );
            if (importAuthServersStep(request, importForm, errors))
            {
               forwardName = strings[32];
               // Storing 3 makes the next request run the user import.
               importForm.set(strings[58],new Integer(3));
               importForm.set(strings[11],strings[41] );

               if ( handlerCounter == 0 )
                   break;
            }
            ImportDataWizard.resetForm(importForm);
            forwardName = strings[56];

            if ( handlerCounter == 0 )
                break;
        case 3:
            Trace.logInfo( strings[27], strings[12] );
            if (importUsersStep(request, importForm, errors))
            {
                forwardName = strings[38];
                // Storing 4 makes the next request run the unit import.
                importForm.set(strings[47],new Integer(4));
                importForm.set(strings[55],strings[33]);

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[61];

            if ( handlerCounter == 0 )
                break;
        case 4:
            Trace.logInfo( strings[63], strings[42] );
            if (importUnitsStep(request, importForm, errors))
            {
                forwardName = strings[31];
                // Storing 5 makes the next request run the unit group import.
                importForm.set(strings[23], new Integer(5) );
                importForm.set(strings[48], strings[26] );

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[60];

            if ( handlerCounter == 0 )
                break;
        case 5:
            Trace.logInfo( strings[18], strings[49] );
            if (importUnitGroupsStep(request, importForm, errors))
            {
                forwardName = strings[43];
                // The stored step jumps from 5 to 8, not 6. The next request therefore enters case
                // 8, the access rights step.
                importForm.set(strings[7],new Integer(8));
                importForm.set(strings[36], strings[20] );

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[44];

            if ( handlerCounter == 0 )
                break;
        case 8:
            Trace.logInfo( strings[45], strings[10] );
            if (importAccessRightsStep(request, importForm, errors))
            {
                forwardName = strings[22];
                // Storing 7 sends the next request to event logging. Case 7 is written after case
                // 8, so run-on control follows the same order as the stored numbers.
                importForm.set(strings[5],new Integer(7));
                importForm.set(strings[46], strings[28] );

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[8];

            if ( handlerCounter == 0 )
                break;
        case 7:
            Trace.logInfo( strings[52], strings[0] );
            if (logEventsStep(request, importForm, errors))
            {
                forwardName = strings[3];
                // Storing 9 makes the next request run the consistency check and finish the
                // wizard.
                importForm.set(strings[50],new Integer(9));
                importForm.set(strings[57], strings[51] );

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[29];

            if ( handlerCounter == 0 )
                break;
        case 9:
            Trace.logInfo( strings[40], strings[24] );
            // checkDatabaseConsistency returns true on every path that doesn't throw, so with a
            // zero snapshot this block always runs and breaks.
            if (checkDatabaseConsistency(request, importForm, errors))
            {
                // The counts and the error text are both read from the form before resetForm below
                // clears its working fields, so these calls must stay ahead of the reset.
                updateCounts(importForm);

                storeImportErrors( importForm, errors );

                ImportDataWizard.resetForm( importForm );
                forwardName = strings[9];
                Trace.logInfo( strings[14], strings[54] );

                if ( handlerCounter == 0 )
                    break;
            }
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[16];

            if ( handlerCounter == 0 )
                break;
        default:
            // Logs the unexpected step value between two fixed texts, then resets so that the next
            // run starts over.
            Trace.logError( strings[64], strings[34] + step + strings[15] );
            ImportDataWizard.resetForm( importForm );
            forwardName = strings[13];
            break;
        }

        // Pads the request to at least 2000 ms. For example, a step that took 300 ms is followed
        // by a 1700 ms sleep.
        waitMinimum( startTime, 2000 );

        String result = forwardName;
        // When Handler.toggled is set, the snapshot plus one is written back. With a snapshot of
        // 0, Handler.counter becomes 1, so later calls see a nonzero value and run on through the
        // cases.
        if (Handler.toggled) {
			handlerCounter++;
			Handler.counter = handlerCounter;
		}
		return result;

    }

    /**
     * Builds a GenericImporter from the uploaded file and stores it in the form. Returns true only
     * if every call completes. Either failure path records an ActionError and the stack trace
     * instead.
     */
    private boolean loadImporter(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        boolean success = false;
        File upgradeFile = null;
        try
        {

            Trace.logInfo( strings[213], strings[225] );
            // get the file from the form and load its digester configuration
            upgradeFile = (File) importForm.get( strings[214] );
            ImportFactoryService factoryService;
            // The digester configuration is made from the uploaded file together with the real
            // path that ImportDataWizard.init captured from the servlet context.
            factoryService = ImportFactory.newImportFactory( ConfigurationLocator
                .newDigesterConfiguration( upgradeFile,
                                           ImportDataWizard.getRealPath2() ) );
            Trace.logInfo( strings[221], strings[224] );
            GenericImporter importer = new GenericImporter( factoryService );
            Trace.logInfo( strings[218], strings[222] );
            // Later steps cast this form value back to GenericImporter, so they depend on this
            // step having run.
            importForm.set( strings[215], importer );
            success = true;
        }
        catch ( ImportConfigException ex )
        {
            // Configuration errors get their own message key, separate from the general failure
            // below.
            Trace.logError( strings[216], strings[226], ex );
            errors.add( strings[227], new ActionError(
                strings[217] ) );

            // Keeps the full trace in the form next to the short ActionError message.
            storeStackTrace( importForm, ex );
        }
        catch ( Exception ex )
        {
            Trace.logError( strings[219], strings[212], ex );

            errors.add( strings[220], new ActionError(
                strings[223] ) );

            storeStackTrace( importForm, ex );
        }
        finally
        {
            // Runs on success and on failure, so the uploaded temporary file is always deleted
            // after this step. The result of delete is not checked.
            if ( upgradeFile != null )
            {
                upgradeFile.delete();
            }
        }
        return success;
    }

    /**
     * Renders the whole stack trace of ex into a String and stores it in the form under one fixed
     * key, replacing any earlier trace.
     */
    private void storeStackTrace(
        WizardActionForm importForm, Exception ex)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        ex.printStackTrace( pw );
        importForm.set( strings[202], sw.toString() );
    }

    /**
     * Imports the authentication servers inside its own begin/end pair on the shared transaction.
     * It records the list in the import map and returns true only if no exception was thrown.
     */
    private boolean importAuthServersStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        boolean success = false;
        // start a R/W transaction and import the authentication servers
        try
        {
            // tranz is one static manager shared through ImportDataWizard; each step brackets its
            // own work with begin and end.
            ImportDataWizard.tranz.begin();

            // get the importer object and import the servers
            GenericImporter importer = (GenericImporter) importForm
                .get( strings[90] );

            // This is the map created in step 1; without that step it isn't in the form.
            HashMap importData = (HashMap) importForm.get( strings[96] );
            Trace.logInfo( strings[87], strings[93] );
            List importedServers = importer.importAuthServers( ImportDataWizard.tranz );
            // The list is stored so that updateCounts can report its size after the last step.
            importData.put( strings[97], importedServers );
            Trace.logInfo( strings[88], strings[98] + importedServers.size() );

            Trace.logInfo( strings[94], strings[91] );
            success = true;
        }
        catch ( Exception ex )
        {
            Trace.logError( strings[92], strings[86], ex );

            errors.add( strings[95], new ActionError(
                strings[89] ) );

            // On any failure the transaction is marked rollback-only before the finally block ends
            // it.
            ImportDataWizard.tranz.setRollbackOnly();
        }
        finally
        {
            // end is called on every path, including the failure path above.
            ImportDataWizard.tranz.end();
        }

        return success;
    }

    /**
     * Imports users and then user groups in one transaction while holding the sync semaphore
     * exclusively. A busy semaphore, an SQL error and any other error each produce a different
     * ActionError and a false result.
     */
    private boolean importUsersStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        boolean success = false;

        // start a R/W transaction and import
        try
        {
            // import the users and user groups
            ImportDataWizard.tranz.begin();
            // The option Properties set earlier in the wizard; the same object is passed to both
            // the user import and the user group import.
            Properties options = (Properties) importForm.get( strings[105] );

            // get the importer object and import the users
            GenericImporter importer = (GenericImporter) importForm
                .get( strings[100] );
            // import the users. If there is an error, the transaction is
            // aborted.
            HashMap importData = (HashMap) importForm.get( strings[118] );
            Trace.logInfo( strings[119], strings[112] );

            // hold the sync semaphore exclusively while importing
            if ( !DBSyncService.getSemaphore().acquireExclusiveNow() )
            {
                // Reached when acquireExclusiveNow reports the semaphore as taken. It does not
                // wait, unlike the timed acquire used by the access rights step and the
                // consistency check.
                Trace.logError( strings[104], strings[127] );
                errors.add( strings[130], new ActionError(
                    strings[120] ) );

                // The return still passes through the outer finally, so the transaction begun
                // above is ended. No semaphore is held on this path, so none is released.
                return false;
            }

            Trace.logInfo( strings[115], strings[132] );
            try
            {
                Trace.logInfo( strings[116], strings[123] );
                // Users are imported first. If the user group import then throws, the user list is
                // already in the map.
                List users = importer.importUsers( ImportDataWizard.tranz, options );
                importData.put( strings[128], users );
                Trace.logInfo( strings[101], strings[126] + users.size() );
                Trace.logInfo( strings[122], strings[107] );
                List userGroups = importer.importUserGroups( ImportDataWizard.tranz, options );
                importData.put( strings[124], userGroups );
                Trace.logInfo( strings[113], strings[102] + userGroups.size() );
                Trace.logInfo( strings[129], strings[125] );
            }
            catch ( Throwable ex )
            {
                // Catching Throwable releases the semaphore on any failure before rethrowing. The
                // success path releases it below, so each acquire gets exactly one release.
                Trace.logInfo( strings[131], strings[109] );
                DBSyncService.getSemaphore().releaseExclusive();
                throw ex;
            }

            Trace.logInfo( strings[108], strings[106] );
            DBSyncService.getSemaphore().releaseExclusive();

            success = true;
        }
        catch ( SQLException ex )
        {
            // SQL failures are reported under a message key separate from other exceptions; both
            // paths mark the transaction rollback-only.
            Trace.logError( strings[114], strings[103], ex );

            errors.add( strings[121], new ActionError(
                strings[99] ) );

            ImportDataWizard.tranz.setRollbackOnly();
        }
        catch ( Exception ex )
        {
            Trace.logError( strings[111], strings[117], ex );

            errors.add( strings[110], new ActionError(
                strings[133] ) );

            ImportDataWizard.tranz.setRollbackOnly();
        }
        finally
        {
            ImportDataWizard.tranz.end();
        }

        return success;
    }

    /**
     * Imports units with the shared transaction, counts them by category and, when any unit has
     * category 1, updates the user's custom view. On any exception the transaction is marked
     * rollback-only, and end runs on every path.
     */
    private boolean importUnitsStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {

        boolean success = false;
        // import units
        try
        {
            // get the importer object and import units
            GenericImporter importer = (GenericImporter) importForm
                .get( strings[185] );

            HashMap importData = (HashMap) importForm.get( strings[188] );
            // import the units. If there is an error, the transaction is
            // aborted.
            Trace.logInfo( strings[189], strings[176] );
            // importUnits receives the same static transaction as the other steps.
            List units = importer.importUnits( ImportDataWizard.tranz );
            importData.put( strings[183], units );
            Trace.logInfo( strings[190], strings[182] + units.size() );

            // Each countCategory call iterates the unit list on its own. With a zero
            // Handler.counter that makes three full passes, one each for codes 1, 2 and 3.
            int appCount = countCategory( units, 1 );
            int devDriverCount = countCategory( units, 2 );
            int pcSharingCount = countCategory( units, 3 );
            try
            {
                Trace.logInfo( strings[180], strings[175] + appCount + strings[191] + devDriverCount + strings[181] + pcSharingCount );
                Trace.logInfo( strings[178], strings[186] );

                // done importing
                Trace.logInfo( strings[184], strings[179] );

                // The custom view is touched only when at least one unit has category 1.
                if ( appCount != 0 )
                {
                    updateCustomView();
                }

                success = true;
            }
            catch ( Exception ex )
            {
                // Rethrows unchanged, so the outer handler does all logging, error recording and
                // rollback marking.
                throw ex;

            }
        }
        catch ( Exception ex )
        {
            Trace.logError( strings[177], strings[187], ex );

            // Prints to standard error in addition to the Trace log entry above.
            ex.printStackTrace();

            errors.add( strings[173], new ActionError(
                strings[174] ) );

            ImportDataWizard.tranz.setRollbackOnly();
        }
        finally
        {
            ImportDataWizard.tranz.end();
        }
        return success;
    }

    /**
     * Imports unit groups with the shared transaction and adds the list to the import map. Returns
     * false after recording an error and marking rollback-only, and true otherwise.
     */
    private boolean importUnitGroupsStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {

        // import unit groups
        try
        {
            // get the importer object and import unit groups
            GenericImporter importer = (GenericImporter) importForm
                .get( strings[155] );
            // import the unit groups. If there is an error, the transaction is
            // aborted.
            HashMap importData = (HashMap) importForm.get( strings[158] );
            Trace.logInfo( strings[163], strings[160] );
            List unitGroups = importer.importUnitGroups( ImportDataWizard.tranz );
            importData.put( strings[161], unitGroups );
            Trace.logInfo( strings[156], strings[164] + unitGroups.size() );

        }
        catch ( Exception ex )
        {
            Trace.logError( strings[165], strings[162], ex );

            ex.printStackTrace();

            errors.add( strings[159], new ActionError(
                strings[157] ) );

            ImportDataWizard.tranz.setRollbackOnly();

            // The finally block still ends the transaction before this false reaches the caller.
            return false;
        }
        finally
        {
            ImportDataWizard.tranz.end();
        }

        return true;
    }

    /**
     * Imports access rights while holding the sync semaphore, waiting up to 120000 for it. Returns
     * true only when the import completes and Handler.counter reads zero; every other path records
     * an ActionError and returns false.
     */
    private boolean importAccessRightsStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        // import access rights
        try
        {
            // get the importer object and import access rights
            GenericImporter importer = (GenericImporter) importForm
                .get( strings[149] );
            // import the access rights. If there is an error, the transaction
            // is aborted.
            HashMap importData = (HashMap) importForm.get( strings[134] );
            // hold the sync semaphore exclusively while importing
            if ( DBSyncService.getSemaphore().acquireExclusive( 120000L ) )
            {
                // Reached only when the timed acquire succeeded.
                Trace.logInfo( strings[139], strings[145] );
                try
                {
                    Trace.logInfo( strings[142], strings[146] );
                    List accessRights = importer.importAccessRights( ImportDataWizard.tranz );
                    importData.put( strings[151], accessRights );
                    Trace.logInfo( strings[137], strings[152] + accessRights.size() );
                }
                catch ( Throwable ex )
                {
                    // Releases the semaphore on any failure before rethrowing, matching the single
                    // release on the normal path below.
                    Trace.logInfo( strings[144], strings[153] );
                    DBSyncService.getSemaphore().releaseExclusive();
                    throw ex;
                }
                Trace.logInfo( strings[138], strings[135] );
                DBSyncService.getSemaphore().releaseExclusive();

                // Handler.counter is read fresh here, not from a snapshot. A nonzero value
                // continues into the error lines below, and the method returns false.
                if (Handler.counter == 0) {
					return true;
				}
            }

            // Reached when the semaphore was not acquired within the timeout, or when the check
            // above did not return.
            Trace.logError( strings[143], strings[147] );

            errors.add( strings[150], new ActionError(
                strings[141] ) );
            return false;
        }
        catch ( Exception ex )
        {
            Trace.logError( strings[154], strings[140], ex );

            // Only this exception path marks the transaction rollback-only; end still runs in
            // finally on every path.
            ImportDataWizard.tranz.setRollbackOnly();

            ex.printStackTrace();

            errors.add( strings[148], new ActionError(
                strings[136] ) );

            return false;
        }
        finally
        {
            ImportDataWizard.tranz.end();
        }
    }

    /**
     * Passes the whole import map to GenericImportHelper.logEvents and always returns true. Any
     * exception it throws is not caught here and leaves action.
     */
    private boolean logEventsStep(
        HttpServletRequest request, WizardActionForm importForm,
        ActionErrors errors)
    {
        HashMap importMap = (HashMap)importForm.get(strings[65]);
        Trace.logInfo(strings[66], strings[67]);
        GenericImportHelper.logEvents(importMap);
        return true;
    }

    /**
     * Copies the importer's warnings into the form: their count on every call, and their text form
     * only when there is at least one. An IOException while building the text becomes an
     * ActionError.
     */
    private void storeImportErrors(
        WizardActionForm importForm, ActionErrors errors)
    {
        // get the list of warnings and errors found during import
        Trace.logInfo(strings[204], strings[210]);

        List warnings = ((GenericImporter)importForm
            .get(strings[211])).getImportErrors();

        // The count is stored even when it is zero, before the early return below.
        importForm.set(strings[205], new Integer(warnings.size()));
        if (warnings.size() == 0) {
			return;
		}

        try
        {
            // store text representation of the import errors
            String importErrors =
                (GenericImportHelper.logImportErrors(warnings));
            // Set only when there were warnings, since the method returns above when the list is
            // empty.
            importForm.set(strings[206], importErrors);
        }
        catch (IOException e)
        {
            Trace.logError(strings[203], strings[208], e);
            errors.add(strings[209], new ActionError(
                strings[207]));
        }
    }

    /**
     * Adds one field to the current user's saved custom view unless the field is already there. An
     * SQLException leaves the view unchanged.
     */
    private void updateCustomView()
    {
        try {

            User user = User.getThreadUser();

            // The lookup uses the thread user as both owner and target, under one fixed settings
            // name.
            Settings u =  Settings.findByOwnerAndTargetAndName( user, user,
                strings[168] );

            if( u == null )
            {
                // A new Settings object from the injection service, tied to the user. It is
                // persisted only by save below.
                u = GlobalInjectService.getService( Settings.class );
                u.setUser( user );
                u.setTargetUser( user );
                u.setName( strings[166] );
            }
            String viewFields = u.getProperty( strings[167] );
            if( viewFields == null )
            {
                // With no stored property, the field list starts from the default custom view's
                // fields.
                viewFields = ActionUtils.getCustomView( strings[171] ).getFields();
            }
            // indexOf matches the field text anywhere in the list. When it is found, the method
            // returns before save, so nothing is written.
            if( viewFields.indexOf( strings[169] ) != -1)
            {
                return; //If it already contains the field, return...
            }
            // The extra field text is appended to the existing list, and save then persists new
            // and existing settings alike.
            String viewFields2 = viewFields + strings[170];
            u.setProperty( strings[172], viewFields2 );

            u.save();

        } catch ( SQLException e ){
            // ignored: the custom view stays unchanged
        }
    }

    /**
     * Runs DbConsistency.performCheck while holding the sync semaphore, waiting up to 120000 for
     * it. Every path that doesn't throw returns true, including the one where the check is
     * skipped.
     */
    private boolean checkDatabaseConsistency(
        HttpServletRequest request,  WizardActionForm importForm,
        ActionErrors errors)
    {
        Trace.logInfo(strings[201],strings[200]);
        if ( DBSyncService.getSemaphore().acquireExclusive(
            120000L ) )
        {

            Trace.logInfo( strings[192], strings[198] );
            try
            {
                // If performCheck throws, the catch below releases the semaphore and rethrows.
                DbConsistency.performCheck();
            }
            catch ( Throwable ex )
            {
                // Releases before rethrowing, so a failed check never leaves the semaphore held.
                Trace.logInfo( strings[196], strings[199] );
                DBSyncService.getSemaphore().releaseExclusive();
                throw ex;
            }

            Trace.logInfo( strings[193], strings[195] );
            DBSyncService.getSemaphore().releaseExclusive();

            // Like the access rights step, this reads Handler.counter fresh rather than using a
            // snapshot.
            if (Handler.counter == 0) {
				return true;
			}
        }

        // Logs and still returns true when the semaphore was not acquired in time, so step 9
        // completes without running the check.
        Trace.logInfo(strings[194], strings[197]);
        return true;
    }

    /**
     * Sleeps for whatever is left of minimum since startTime. For example, with minimum 2000 and
     * 2000 ms already elapsed it sleeps 0 ms; with 2500 elapsed it returns at once.
     */
    private void waitMinimum( long startTime, long minimum )
    {
        long execTime = System.currentTimeMillis() - startTime;
        if ( execTime > minimum )
        {
            return;
        }
        else
        {
            try
            {
                // An interrupted sleep is ignored, so the method may return before minimum is
                // reached.
                Thread.sleep( minimum -execTime );
            }
            catch ( Exception ex )
            {
            }
        }
    }

    /**
     * Turns the lists in the import map into Integer counts on the form. Any list whose key is
     * absent, for example from a step that never ran, counts as 0.
     */
    private void updateCounts(WizardActionForm form) {

        // Store counts of the items we've added
        HashMap importMap = (HashMap)form.get( strings[84] );

        int userCount = 0;
        int groupCount = 0;
        int authServerCount = 0;
        int unitCount = 0;
        int unitGroupCount = 0;
        int accessRightCount = 0;
        if (importMap.containsKey(strings[69])) {
             userCount = ((List)importMap.get(strings[78])).size();
        }
        form.set(strings[71], new Integer(userCount));

        if (importMap.containsKey(strings[73])) {
             groupCount = ((List)importMap.get(strings[79])).size();
        }
        form.set(strings[68], new Integer(groupCount));

        if (importMap.containsKey(strings[85])) {
             authServerCount = ((List)importMap.get(strings[83])).size();
        }
        form.set(strings[76], new Integer(authServerCount));

        if (importMap.containsKey(strings[75])) {
             unitCount =  ((List)importMap.get(strings[82])).size();
        }
        form.set(strings[80], new Integer(unitCount));

        if (importMap.containsKey(strings[74])) {
             unitGroupCount = ((List)importMap.get(strings[81])).size();
        }
        form.set(strings[77], new Integer(unitGroupCount));

        if (importMap.containsKey(strings[70])) {
            accessRightCount = ((List)importMap.get(strings[72])).size();
        }
    }

    // count the number of units of "category"
    private int countCategory( List units, int category ) throws SQLException
    {
        // Counts the Unit elements of units for which findCategory(category) is true. An empty
        // list gives 0.
        int handlerCounter = Handler.counter;
        int count = 0;
        Iterator iter = units.iterator();
        do
        {
            if ( !iter.hasNext() )
            {
                return count;
            }
            Object u = iter.next();
            // Elements that are not Unit instances are skipped without being counted.
            if ( u instanceof Unit )
            {
                try
                {
                    Unit unit = (Unit) u;
                    if ( unit.findCategory( category ) )
                    {
                        count++;
                    }
                }
                catch ( SQLException e )
                {
                    // An SQLException from findCategory stops the count and reaches the caller.
                    throw e;
                }
            }
            // A nonzero snapshot ends the loop after the first element, so at most that element is
            // counted.
            if ( handlerCounter != 0 )
            {
                return count;
            }
        } while ( true);
    }

    /**
     * Copies s into a char array and, when the array has fewer than two chars, XORs the first char
     * with a fixed key. The copy is then handed on to xorDecode.
     */
    private static char[] toXorChars( final String s ){ 
    	char[] parr = s.toCharArray();
    	if( parr.length < 2 ) parr[0] = ( char )( parr[0] ^( byte )115);	
    	return parr; 
    }
    
    /**
     * XORs every char in place with one of five key values chosen by index mod 5, so indexes 0, 5
     * and 10 share a key. The result is returned as an interned String.
     */
    private static String xorDecode( final char[] xorChars )
    {
        int i = 0, l = xorChars.length;
        for( ; l > i; ++i ) xorChars[i] = ( char )( xorChars[i] ^( ( i % 5 ==( int )1 )? ( byte )48: ( ( i % 5 ==( int )2 )? ( byte )101: ( i % 5 ==( int )3 )? ( byte )68:( i % 5 ==( int )4 )? ( byte )115: ( byte )61 ) ) );
        String str = new String( xorChars );
        return str.intern();
    }
}
