/*
 * Builds appliance migration tasks through a wizard whose pages share one WizardActionForm. init
 * runs for each shown page: it puts the title on the request, fills a sorted unit list on the
 * controller-unit and migratable-unit pages, then loads default migration images into the form's
 * ApplianceMigrationTask from the first selected unit's migration feature. navigate, on a next
 * step, copies form values into one of two ApplianceMigrationTask objects chosen by the upgrade
 * state, wraps it in a ScheduledTask, writes an audit entry, saves it, then hands off to
 * WizardPage. Every form key, request attribute, error key and log text is an entry of STRINGS.
 * Failures are reported by adding to ActionErrors and calling WizardAction.markInError, not by
 * throwing.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ApplianceMigrationTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/*
 * Wizard pages for Add migrate task
 */
public class SelectApplianceMigratePage extends WizardPage
{
    /**
     * Filled in the static block before the STRINGS table, by the same decode step.
     */
    public static final String TRACE_CONTEXT;
    /**
     * Decoded strings addressed only by position. Index ranges are grouped by method: 0 to 16 for
     * populateMigratableUnits, 17 to 54 for navigate, 55 to 71 for init and 72 to 85 for
     * populateControllerUnits. Inserting or reordering an entry shifts every lookup that follows
     * it.
     */
    private static final String[] STRINGS;

    static
    {
        // The length must be at least one more than the highest index written below (85). A
        // shorter array makes the initializer throw, and the class then fails to load.
        String[] strings = new String[86];
        // A static final field must be assigned exactly once here, so TRACE_CONTEXT is decoded
        // directly rather than taken from the array.
        TRACE_CONTEXT = decode(toMaskedChars(""));
        strings[0] = decode(toMaskedChars(""));
        strings[1] = decode(toMaskedChars(""));
        strings[2] = decode(toMaskedChars(""));
        strings[3] = decode(toMaskedChars(""));
        strings[4] = decode(toMaskedChars(""));
        strings[5] = decode(toMaskedChars(""));
        strings[6] = decode(toMaskedChars(""));
        strings[7] = decode(toMaskedChars(""));
        strings[8] = decode(toMaskedChars(""));
        strings[9] = decode(toMaskedChars(""));
        strings[10] = decode(toMaskedChars(""));
        strings[11] = decode(toMaskedChars(""));
        strings[12] = decode(toMaskedChars(""));
        strings[13] = decode(toMaskedChars(""));
        strings[14] = decode(toMaskedChars(""));
        strings[15] = decode(toMaskedChars(""));
        strings[16] = decode(toMaskedChars(""));
        strings[17] = decode(toMaskedChars(""));
        strings[18] = decode(toMaskedChars(""));
        strings[19] = decode(toMaskedChars(""));
        strings[20] = decode(toMaskedChars(""));
        strings[21] = decode(toMaskedChars(""));
        strings[22] = decode(toMaskedChars(""));
        strings[23] = decode(toMaskedChars(""));
        strings[24] = decode(toMaskedChars(""));
        strings[25] = decode(toMaskedChars(""));
        strings[26] = decode(toMaskedChars(""));
        strings[27] = decode(toMaskedChars(""));
        strings[28] = decode(toMaskedChars(""));
        strings[29] = decode(toMaskedChars(""));
        strings[30] = decode(toMaskedChars(""));
        strings[31] = decode(toMaskedChars(""));
        strings[32] = decode(toMaskedChars(""));
        strings[33] = decode(toMaskedChars(""));
        strings[34] = decode(toMaskedChars(""));
        strings[35] = decode(toMaskedChars(""));
        strings[36] = decode(toMaskedChars(""));
        strings[37] = decode(toMaskedChars(""));
        strings[38] = decode(toMaskedChars(""));
        strings[39] = decode(toMaskedChars(""));
        strings[40] = decode(toMaskedChars(""));
        strings[41] = decode(toMaskedChars(""));
        strings[42] = decode(toMaskedChars(""));
        strings[43] = decode(toMaskedChars(""));
        strings[44] = decode(toMaskedChars(""));
        strings[45] = decode(toMaskedChars(""));
        strings[46] = decode(toMaskedChars(""));
        strings[47] = decode(toMaskedChars(""));
        strings[48] = decode(toMaskedChars(""));
        strings[49] = decode(toMaskedChars(""));
        strings[50] = decode(toMaskedChars(""));
        strings[51] = decode(toMaskedChars(""));
        strings[52] = decode(toMaskedChars(""));
        strings[53] = decode(toMaskedChars(""));
        strings[54] = decode(toMaskedChars(""));
        strings[55] = decode(toMaskedChars(""));
        strings[56] = decode(toMaskedChars(""));
        strings[57] = decode(toMaskedChars(""));
        strings[58] = decode(toMaskedChars(""));
        strings[59] = decode(toMaskedChars(""));
        strings[60] = decode(toMaskedChars(""));
        strings[61] = decode(toMaskedChars(""));
        strings[62] = decode(toMaskedChars(""));
        strings[63] = decode(toMaskedChars(""));
        strings[64] = decode(toMaskedChars(""));
        strings[65] = decode(toMaskedChars(""));
        strings[66] = decode(toMaskedChars(""));
        strings[67] = decode(toMaskedChars(""));
        strings[68] = decode(toMaskedChars(""));
        strings[69] = decode(toMaskedChars(""));
        strings[70] = decode(toMaskedChars(""));
        strings[71] = decode(toMaskedChars(""));
        strings[72] = decode(toMaskedChars(""));
        strings[73] = decode(toMaskedChars(""));
        strings[74] = decode(toMaskedChars(""));
        strings[75] = decode(toMaskedChars(""));
        strings[76] = decode(toMaskedChars(""));
        strings[77] = decode(toMaskedChars(""));
        strings[78] = decode(toMaskedChars(""));
        strings[79] = decode(toMaskedChars(""));
        strings[80] = decode(toMaskedChars(""));
        strings[81] = decode(toMaskedChars(""));
        strings[82] = decode(toMaskedChars(""));
        strings[83] = decode(toMaskedChars(""));
        strings[84] = decode(toMaskedChars(""));
        strings[85] = decode(toMaskedChars(""));
        // The final field gets the array only after all 86 slots are filled, so no reader can see
        // a partly built table.
        STRINGS = strings;
    }

    /**
     * Runs before a page is shown. After the page-specific setup it always tries to load migration
     * images, whatever the page number. Any early return leaves the request marked in error and
     * the task's image list unchanged.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors)
    {
        // The catch below passes every Throwable to sneakyThrow, so checked exceptions leave init
        // unwrapped even though the override declares none.
        try
        {
            // Unboxed in the switch, so a missing page number on the form ends in a
            // NullPointerException.
            Integer currentPage = (Integer)form.get(STRINGS[61]);
            String title = (String)form.get(STRINGS[68]);

            request.setAttribute(STRINGS[66],title);
            // Page numbers without a case get no extra setup. They still go on to the image
            // loading below.
            switch(currentPage.intValue())
            {
                case 14:
                    // Page 14 only sets a Boolean true attribute for the view.
                    request.setAttribute(STRINGS[64], Boolean.valueOf(true));
                    break;

                case 15: // page for selecting controller unit
                    populateControllerUnits(request,form,errors);
                    break;

                case 16: // page for selecting migrate unit
                    populateMigratableUnits(request, form, errors);
                    break;

            } // end switch

            // load the default migration images for the selected unit
            ApplianceMigrationTask task = (ApplianceMigrationTask)form.get(STRINGS[58]);
            // Reads the set at STRINGS[59] as Map.Entry items keyed by Long unit ids, matching the
            // id-to-name maps the populate methods build. Only the entry the set yields first is
            // used, so with several units selected, that one unit supplies the default images.
            Long unitId = (Long)((Map.Entry)((ValueSortedSet)form.get(STRINGS[59])).first()).getKey();
            Unit unit=null;
            Nmm nmm = null;

            try
            {
                // A database failure here stops init before any Nmm call.
                unit = Unit.find(unitId.longValue());
            }
            catch(SQLException sqlex)
            {
                // error handling for selected Unit
                Trace.logError(STRINGS[55], STRINGS[60] + sqlex);
                // The SQL error is logged with the exception text, and the page is flagged so the
                // wizard can show the message.
                errors.add(STRINGS[70], new ActionError(STRINGS[69]));
                WizardAction.markInError(request);
                return;
            }

            // The unit's Nmm is used directly to look up the migration feature by name.
            nmm = unit.getNmm();

            // The feature interface is cast to MigrationFeatureInterface. A null result means the
            // plugin is not loaded and is handled just below.
            MigrationFeatureInterface fi = (MigrationFeatureInterface)nmm.getFeatureInterface(STRINGS[63]);
            //error handling logic for NMM not loaded
            if (fi==null){
                // Reports the missing feature and stops, since there is nothing to ask for images.
                errors.add(STRINGS[67], new ActionError(STRINGS[57]));
                WizardAction.markInError(request);
                return;
            }

            List imageList = null;
            try
            {
                // May throw NmmOperationException, which the catch below turns into a form error
                // instead of a failure.
                imageList = fi.getDefaultMigrationImages();

                // no images available for upgrade case
                if(imageList.size() == 0)
                {
                    // An empty image list counts as an error. The task keeps whatever list it held
                    // before.
                    errors.add(STRINGS[56], new ActionError(STRINGS[65]));
                    WizardAction.markInError(request);
                    return;
                }
                // The image list is stored on the shared task object, which navigate later
                // schedules.
                task.setImageList(imageList);
            }
            catch (NmmOperationException nmmex)
            {
                // The Nmm failure is reported as a form error only; the exception itself is not
                // logged.
                errors.add(STRINGS[62], new ActionError(STRINGS[71]));
                WizardAction.markInError(request);
                return;
            }
        }
        catch (Throwable thrown)
        {
            // sneakyThrow never returns; the throw keyword only marks this path as ending here.
            throw sneakyThrow(thrown);
        }

    }


    /**
     * On next, builds and saves a scheduled migration task before normal navigation. On back,
     * restores the original title. A failed save returns an error forward in place of WizardPage's
     * result.
     */
    @Override
    public String navigate( String direction, HttpServletRequest request,
            WizardActionForm form, ActionErrors errors )
    {
        try
        {
            // Direction is compared without regard to case for the next step.
            if (direction.equalsIgnoreCase(WizardPage.NAV_NEXT))
            {
                // The upgrade state picks the branch. The NMM_PLUGIN_NO_UPGRADE value selects the
                // single-appliance path, and any other value selects the mass path.
                Integer upgradeState = (Integer)form.get(STRINGS[31]);
                if( upgradeState.intValue() == MigrationFeatureInterface.NMM_PLUGIN_NO_UPGRADE.intValue() )
                {
                    // get required parameters for the task specific to single appliance migration.
                    ApplianceMigrationTask singleApplianceTask = (ApplianceMigrationTask)form.get(STRINGS[44]);
                    String name = (String)form.get(STRINGS[36]);
                    ScheduleInfo info = (ScheduleInfo)form.get(STRINGS[52]);
                    Integer migrateFamily = (Integer)form.get(STRINGS[39]);

                    // Here the migrating-from value is the upgrade state itself. The mass branch
                    // reads a separate migration state field instead.
                    singleApplianceTask.setMigratingFrom(upgradeState);

                    // A migrateFamily value of 1 sets the family type; any other value sets the
                    // appliance type. Only one of the two is set on the task.
                    if(migrateFamily.intValue() == 1)
                        singleApplianceTask.setFamilyType((Integer)form.get(STRINGS[34]));
                    else
                        singleApplianceTask.setApplianceType((Integer)form.get(STRINGS[28]));

                    // A Boolean is read straight from the form and passed on as the secure-mode
                    // flag.
                    singleApplianceTask.setSecureMode((Boolean)form.get(STRINGS[23]));
                    String unitIds = (String)form.get(STRINGS[35]);


                    // unit list
                    List unitIdList = new ArrayList();
                    // Each token of the unit id string becomes a Long. A non-numeric token throws
                    // NumberFormatException, which the outer catch rethrows.
                    StringTokenizer st = new StringTokenizer(unitIds,"");
                    while(st.hasMoreTokens())
                       unitIdList.add(new Long(st.nextToken()));
                    // The parsed id list replaces the task's unit list in full.
                    singleApplianceTask.setUnitIdList(unitIdList);
                    try
                    {
                        Trace.logInfo(STRINGS[41], STRINGS[47] + name);
                        // The ScheduledTask comes from GlobalInjectService rather than a
                        // constructor, and is then filled field by field before saving.
                        ScheduledTask task = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
                        // The task is bound to this server's oid, so it belongs to the server that
                        // handled the request.
                        task.setServerId(DSViewServer.getThisServer().getOid());
                        // ScheduleInfo from the form builds the schedule object stored on the
                        // task.
                        task.setSchedule(info.createSchedule());
                        task.setDomain(User.getThreadUser().getActiveDomain());
                        // The ApplianceMigrationTask set up above becomes the payload that the
                        // scheduled task runs.
                        task.setTask(singleApplianceTask);
                        // The four flags below are all set to true for every task created here.
                        task.setVisible(true);
                        task.setConfigurable(true);
                        task.setControllable(true);
                        task.setRemovable(true);
                        task.setName(name);
                        // If no thread user is present, the creator id falls back to -1.
                        task.setCreatorId(User.getThreadUser() != null ?
                                User.getThreadUser().getOid() : -1);

                        // The audit entry is written before save. A save that fails with
                        // SQLException still leaves a task-added audit record.
                        AuditLogService.log(User.getThreadUser().getActiveDomain(),
                                AuditEvent.EVENT_TASK_ADDED,
                                User.getThreadUser().getName(),
                                new String[] { name });
                        task.save();
                        Trace.logInfo(STRINGS[33], STRINGS[37] + name);

                    }
                    catch (SQLException sqlex)
                    {
                        // The save failure is logged with the task name and the exception. The
                        // method then returns the STRINGS[46] forward and skips WizardPage
                        // navigation.
                        Trace.logError(STRINGS[21], STRINGS[22] + name,sqlex);
                        errors.add(STRINGS[54], new ActionError(STRINGS[17]));
                        return STRINGS[46];
                    }
                }    // end single appliance migration
                else
                {
                    // get required parameters for the task
                    ApplianceMigrationTask massMigrationTask = (ApplianceMigrationTask)form.get(STRINGS[26]);
                    String name = (String)form.get(STRINGS[19]);
                    ScheduleInfo info = (ScheduleInfo)form.get(STRINGS[42]);
                    Integer migrateFamily = (Integer)form.get(STRINGS[40]);
                    Integer migrationState = (Integer)form.get(STRINGS[18]);

                    // The migrating-from value comes from its own form field, not from
                    // upgradeState.
                    massMigrationTask.setMigratingFrom(migrationState);

                    // This uses the same rule as the single branch: a value of 1 selects the
                    // family type.
                    if(migrateFamily.intValue() == 1)
                        massMigrationTask.setFamilyType((Integer)form.get(STRINGS[30]));
                    else
                        massMigrationTask.setApplianceType((Integer)form.get(STRINGS[27]));

                    massMigrationTask.setSecureMode((Boolean)form.get(STRINGS[48]));
                    String unitIds = (String)form.get(STRINGS[45]);

                    // unit list
                    List unitIdList = new ArrayList();
                    // This uses the same parsing as the single branch: each token must be a number
                    // or navigation fails with NumberFormatException.
                    StringTokenizer st = new StringTokenizer(unitIds,"");
                    while(st.hasMoreTokens())
                       unitIdList.add(new Long(st.nextToken()));
                    massMigrationTask.setUnitIdList(unitIdList);
                    try
                    {
                        Trace.logInfo(STRINGS[49], STRINGS[51] + name);
                        // Task setup below is the same as in the single branch except for the
                        // payload task object.
                        ScheduledTask task = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
                        task.setServerId(DSViewServer.getThisServer().getOid());
                        task.setSchedule(info.createSchedule());
                        task.setDomain(User.getThreadUser().getActiveDomain());
                        task.setTask(massMigrationTask);
                        task.setVisible(true);
                        task.setConfigurable(true);
                        task.setControllable(true);
                        task.setRemovable(true);
                        task.setName(name);
                        task.setCreatorId(User.getThreadUser() != null ?
                                User.getThreadUser().getOid() : -1);

                        // The audit log again comes before save, so the same audit-before-persist
                        // ordering applies.
                        AuditLogService.log(User.getThreadUser().getActiveDomain(),
                                AuditEvent.EVENT_TASK_ADDED,
                                User.getThreadUser().getName(),
                                new String[] { name });
                        task.save();
                        Trace.logInfo(STRINGS[50], STRINGS[20] + name);

                    }
                    catch (SQLException sqlex)
                    {
                        // Logs the failure and returns the STRINGS[29] forward instead of
                        // continuing the wizard.
                        Trace.logError(STRINGS[32], STRINGS[43] + name,sqlex);
                        errors.add(STRINGS[38], new ActionError(STRINGS[25]));
                            return STRINGS[29];
                    }
                }
            }

            // Back is checked after the next handling, with case-sensitive equals.
            if (direction.equals(WizardPage.NAV_BACK))
            {
                // The title saved on the form under STRINGS[53] is put back on the request so the
                // earlier page shows it.
                String orgTitle = (String) form.get(STRINGS[53]);
                request.setAttribute(STRINGS[24], orgTitle);
            }
            // Reached after a successful save, on back, or for any other direction. WizardPage
            // then picks the target page.
            return super.navigate(direction, request, form, errors);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // this method will check if any units are selected as controller type
    private void populateControllerUnits(HttpServletRequest request,WizardActionForm form,
                ActionErrors errors)
    {
            // A group id of -1 means every unit in the user's active domain. Any other value is a
            // UnitGroup oid. A null value on the form throws when unboxed below.
            Long unitGroupId = (Long)form.get(STRINGS[83]);
            try
            {
                List unitList = new ArrayList();

                // -1 signifies all available units
                if(unitGroupId.longValue() == -1L)
                {
                    // Query STRINGS[74] is run with the active domain id as its only parameter.
                    List allUnitList = Unit.findAll(STRINGS[74],new Object[]{new Long(User.getThreadUser().getActiveDomainId())});

                    for (Iterator iterator = allUnitList.iterator(); iterator.hasNext();)
                    {
                        Unit unit = (Unit)iterator.next();
                        // In the all-units path, only controllers make it into unitList. The group
                        // path keeps every member, and the loop below filters again.
                        if(unit.isController())    // controllers only
                            unitList.add(unit);
                    }
                }
                else
                {
                    // get list of current members in the group
                    UnitGroup unitGroup = UnitGroup.find(unitGroupId.longValue());

                    // An unknown group id is a user-facing error, and the method returns before
                    // any iteration.
                    if(unitGroup == null)
                    {
                        errors.add(STRINGS[73], new ActionError(STRINGS[79]));
                        // can not iterate, return now
                        WizardAction.markInError(request);
                        return;
                    }
                    unitList = unitGroup.getUnitsViaUnitGroupMapping();
                }

                // This catches an empty source list before filtering. It has a different error key
                // than the empty result check further down.
                if(unitList.size() == 0)
                {
                    errors.add(STRINGS[82], new ActionError(STRINGS[75]));
                    // can not iterate, return now
                    WizardAction.markInError(request);
                    return;
                }

                // Maps Long unit oid to unit name. A unit seen twice keeps a single entry.
                Map unitMap = new HashMap();
                for (Iterator iterator = unitList.iterator(); iterator.hasNext();)
                {
                    Unit unit = (Unit)iterator.next();
                    // This repeated controller check matters for the group path, whose members
                    // were not filtered earlier.
                    if(!unit.isController())
                        continue;    // only controllers are allowed
                    // Units without an Nmm, or whose Nmm lacks feature STRINGS[77], are dropped.
                    Nmm nmm = unit.getNmm();
                        // skip units that don't support nmm feature
                        if (nmm == null || !nmm.isFeatureSupported(STRINGS[77]))
                        {
                            continue;
                        }
                    // A unit is kept only if the thread user's target rights on it include right
                    // 3.
                    if (User.getThreadUser().getTargetRights(unit).hasRight(3))
                    {
                        unitMap.put(new Long(unit.getOid()), unit.getName());

                    }

                }

                // final check is to see if any units remaining
                if(unitMap.size() == 0)
                {
                    // Every unit was filtered out, which gets its own error so the user can tell
                    // it apart from an empty group.
                    errors.add(STRINGS[72], new ActionError(STRINGS[76]));
                    // can not iterate, return now
                     WizardAction.markInError(request);
                    return;
                }

                // put final sorted list of units back on form
                form.set(STRINGS[80],new ValueSortedSet(DSViewI18n.getLocale(),unitMap));

            }
            catch (SQLException sqlex)
            {
                // Covers SQL failures from findAll, UnitGroup.find and the group membership
                // lookup. The text goes to the log and a generic error is added to the form.
                Trace.logError(STRINGS[78],STRINGS[81] + sqlex);
                errors.add(STRINGS[85], new ActionError(STRINGS[84]));
                WizardAction.markInError(request);
            }
        }


    // this method will check if any units are selected to be migratable
    private void populateMigratableUnits(HttpServletRequest request,WizardActionForm form,
            ActionErrors errors)
    {
        // Uses the same -1 convention as populateControllerUnits, but reads its own form key.
        Long unitGroupId = (Long)form.get(STRINGS[8]);
        try
        {
            List unitList = new ArrayList();

            // -1 signifies all available units
            if(unitGroupId.longValue() == -1L)
            {
                List allUnitList = Unit.findAll(STRINGS[10],new Object[]{new Long(User.getThreadUser().getActiveDomainId())});

                for (Iterator iterator = allUnitList.iterator(); iterator.hasNext();)
                {
                    Unit unit = (Unit)iterator.next();
                    // skip units that don't support this operation
                    if(OperationTypeHelper.isUnsupportedUnitOperation(unit,STRINGS[14]))
                        continue;

                    if(unit.isController())
                        unitList.add(unit);
                }
            }
            else
            {
                // get list of current members in the group
                UnitGroup unitGroup = UnitGroup.find(unitGroupId.longValue());

                if(unitGroup == null)
                {
                    // Unknown group: the method reports the error and returns, since there is no
                    // member list to walk.
                    errors.add(STRINGS[9], new ActionError(STRINGS[15]));
                    // can not iterate, return now
                    WizardAction.markInError(request);
                    return;
                }
                unitList = unitGroup.getUnitsViaUnitGroupMapping();
            }


            if(unitList.size() == 0)
            {
                // Empty source list: reported before any filtering takes place.
                errors.add(STRINGS[0], new ActionError(STRINGS[11]));
                // can not iterate, return now
                WizardAction.markInError(request);
                return;
            }

            // For example, take a group of three units: one non-controller, one controller with no
            // Nmm, and one controller with feature STRINGS[12] for which the user has right 3.
            // Only the third ends up in this map.
            Map unitMap = new HashMap();
            for (Iterator iterator = unitList.iterator(); iterator.hasNext();)
            {
                Unit unit = (Unit)iterator.next();

                // skip units that don't support this operation
                if(OperationTypeHelper.isUnsupportedUnitOperation(unit,STRINGS[4]))
                    continue;

                if(!unit.isController())
                    continue;    // only controllers are allowed

                Nmm nmm = unit.getNmm();
                // skip units that don't support nmm feature
                if (nmm == null || !nmm.isFeatureSupported(STRINGS[12]))
                {
                    continue;
                }

                // The same right-3 check as the controller page.
                if (User.getThreadUser().getTargetRights(unit).hasRight(3))
                {
                    unitMap.put(new Long(unit.getOid()), unit.getName());

                }

            }

            // final check is to see if any units remaining
            if(unitMap.size() == 0)
            {
                // All candidates were filtered out, so the page is marked in error.
                errors.add(STRINGS[6], new ActionError(STRINGS[7]));
                // can not iterate, return now
                 WizardAction.markInError(request);
                return;
            }

            // put final sorted list of units back on form
            form.set(STRINGS[13],new ValueSortedSet(DSViewI18n.getLocale(),unitMap));
            // flag the request that the migratable unit list was populated
            request.setAttribute(STRINGS[1], new Boolean(true));
        }
        catch (SQLException sqlex)
        {
            // This logs the SQL error text and adds a generic load error to the form.
            Trace.logError(STRINGS[16],STRINGS[2] + sqlex);
            errors.add(STRINGS[5], new ActionError(STRINGS[3]));
            WizardAction.markInError(request);
        }
    }

    // first step of unmasking a stored string
    private static char[] toMaskedChars(String s)
    {
        // Works on a new char array from toCharArray, so s itself is left unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Only a one-character input gets this extra XOR with 0x59, before decode applies its
            // own key.
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // xors each character with a repeating five-value key
    private static String decode(char[] chars)
    {
        // Each character is XORed with a key picked by its position modulo 5, cycling through 42,
        // 67, 43, 49 and 89. For example, index 7 gives 7 % 5 = 2, so the key is 43. XOR undoes
        // itself, so the same key sequence both masks and unmasks.
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    // rethrows checked exceptions that the overridden methods do not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at run time, so any Throwable, checked or not, is
        // thrown as is. Callers write throw sneakyThrow(t) so the calling method is seen as ending
        // there.
        throw (T) thrown;
    }


}
