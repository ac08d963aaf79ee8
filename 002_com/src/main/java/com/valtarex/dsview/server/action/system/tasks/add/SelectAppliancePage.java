/*
 * Implements one step of a task-creation wizard that works with a Struts form and the current
 * thread user. init reads an integer page type from the form and either sets a request flag or
 * fills the form with a locale-aware list of unit ids and names. Candidate units come from the
 * whole active domain or from one unit group, and are filtered by kind, Nmm feature support and
 * the user's right 3. On NEXT, navigate builds a ModemTask, PullNamesTask or SaveAcsConfigTask
 * from form values and saves it as a ScheduledTask for this server. Every form key, message key
 * and navigation target is read from the STRINGS table, which the static initializer fills when
 * the class loads.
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
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ModemTask;
import com.valtarex.dsview.server.task.PullNamesTask;
import com.valtarex.dsview.server.task.SaveAcsConfigTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page whose behaviour is chosen by a page type code in the form. Codes 15, 16, 22 and 23
 * load unit lists in init, and codes 14, 16 and 22 create scheduled tasks in navigate.
 */
public class SelectAppliancePage extends WizardPage {

    //////////////////////////////////////////////////////////////////////////
    // Action Method Overrides
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void init(
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors) {

        // The page type is unboxed in the switch, so a missing form value throws
        // NullPointerException before any attribute is set.
        Integer pageToType = (Integer)form.get(STRINGS[30]);
        String newPageToType = (String)form.get(STRINGS[32]);
                
        // Copied into the request before the switch, so every page type gets it, including codes
        // that the switch does not match.
        request.setAttribute(STRINGS[33], newPageToType);
        
        // Each listed code picks one loader. Code 14 only sets a boolean request flag, and any
        // unlisted code leaves the request with just the attribute above.
        switch(pageToType.intValue())
        {
            case 14:
                request.setAttribute(STRINGS[31], Boolean.valueOf(true));
                break;
            
            case 15:
                this.loadControllers(request, form, errors);
                break;
                
            case 16:
                this.loadSupportedControllers(request, form, errors);
                break;
                
            case 22:
                this.loadNmmControllers(request, form, errors);
                break;

            case 23:
                this.loadAppliances(request, form, errors);
                break;
        } 
    }
    
    @Override
    public String navigate(
            String navigationButton,
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors)
    {        
                
        // if the navigation button is NEXT
        if(navigationButton.equalsIgnoreCase(NAV_NEXT) )
        {
            // The page type is read again under its own form key, and this one decides which task
            // gets scheduled.
            Integer pageToType = (Integer)form.get(STRINGS[62]);
            HttpSession session = request.getSession();
            String previousPageToTypeSetting = (String)form.get(STRINGS[86]);
            // Set before any scheduling, so the attribute is present even when a branch below
            // returns an error target early.
            request.setAttribute(STRINGS[75], previousPageToTypeSetting);

            // check to determine which page we're on and schedule the matching task
            if (pageToType.intValue() == 14) {
                ModemTask task = (ModemTask)form.get(STRINGS[82]);
                String serviceName = (String)form.get(STRINGS[63]);
                ScheduleInfo schedule = (ScheduleInfo)form.get(STRINGS[73]);
                String selectedUnitStrIdList = (String)form.get(STRINGS[64]);

                // covert the string list to a ArrayList<Long>
                List <Long> unitIdList = new ArrayList<Long>();
                // Each token is parsed with Long.valueOf. A non-numeric token throws
                // NumberFormatException, which the SQLException handler below does not catch.
                StringTokenizer st = new StringTokenizer(selectedUnitStrIdList, "");
                while(st.hasMoreTokens()) {
                    String selectedUnitIdStr = st.nextToken();
                    unitIdList.add(Long.valueOf(selectedUnitIdStr));
                }
                // The task receives both the explicit unit id list and, on the next call, the
                // selected group id.
                task.setUnitIdList(unitIdList);
        
                // get the initial selected unit group
                task.setUnitGroup((Long)form.get(STRINGS[72]));
        
                // Only one of family type and appliance type is stored. Selector value 1 stores
                // the family type, and any other value, for example 0, stores the appliance type.
                int typeSelector = ((Integer)form.get(STRINGS[78])).intValue();
                if (typeSelector == TYPE_SELECT_APPLIANCE_FAMILY) {
                    Integer familyType = (Integer)form.get(STRINGS[71]);
                    task.setFamilyType(familyType);
                } else {
                    Integer applianceType = (Integer)form.get(STRINGS[65]);
                    task.setApplianceType(applianceType);
                }
        
                try
                {
                    Trace.logInfo(STRINGS[67], STRINGS[80] + serviceName);

                    // The ScheduledTask instance comes from GlobalInjectService rather than a
                    // constructor. It is then bound to this server's oid, the built schedule, the
                    // user's active domain and the task, and marked visible, configurable,
                    // controllable and removable.
                    ScheduledTask scheduledTask = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
                    scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                    scheduledTask.setSchedule(schedule.createSchedule());
                    scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                    scheduledTask.setTask(task);
                    scheduledTask.setVisible(true);
                    scheduledTask.setConfigurable(true);
                    scheduledTask.setControllable(true);
                    scheduledTask.setRemovable(true);
                    scheduledTask.setName(serviceName);
                    // When there is no thread user, the creator id falls back to -1.
                    scheduledTask.setCreatorId(User.getThreadUser() != null 
                            ? User.getThreadUser().getOid() 
                            : -1L);

                    // audit the creation of the new scheduled task
                    AuditLogService.log(User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                        new String[] {
                            serviceName
                        });

                    // save the scheduled task
                    scheduledTask.save();

                    Trace.logInfo(STRINGS[66], STRINGS[68] + 
                            serviceName);
                 }
                catch (SQLException e)
                {
                    // On a database failure the exception is logged with the service name, a form
                    // error is added, a session attribute is removed and a separate target is
                    // returned instead of moving the wizard on.
                    Trace.logError(STRINGS[85], STRINGS[88] + 
                            serviceName, e);
            
                    errors.add(
                    STRINGS[83],
                    new ActionError(STRINGS[87]));
                    session.removeAttribute(STRINGS[74]);
            
                    return STRINGS[69];
                }
            } else if (pageToType.intValue() == 16) {
                // schedule the pull names task
                if (!schedulePullNamesTask(request, form, errors))
                {
                    // The helper has already logged and added the error, so here only the session
                    // attribute is cleared and the failure target is returned.
                    session.removeAttribute(STRINGS[84]);  
                    return STRINGS[79];
                }
            } else if (pageToType.intValue() == 22) {
                if (!scheduleSaveAcsConfigTask(request, form, errors))
                {
                    // Same failure handling as the pull-names branch, but with its own session
                    // attribute and navigation target.
                    session.removeAttribute(STRINGS[70]);
                    return STRINGS[77];
                }  
            }
        }
        // BACK is checked on its own after the NEXT block. NEXT is compared ignoring case, while
        // BACK here needs an exact match.
        if (navigationButton.equals(NAV_BACK)) {
            String previousPageToTypeSetting = (String)form.get(STRINGS[81]);
            request.setAttribute(STRINGS[76], previousPageToTypeSetting);
        }

        // Reached after a successful NEXT, after BACK, or for any other button. The base class
        // picks the next page.
        return super.navigate(navigationButton, request, form, errors);
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////
    
    private void loadControllers(
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors)
    {
        // ALL_UNITS (-1) means every unit in the user's active domain. Any other value is treated
        // as a unit group oid.
        Long unitGroupId = (Long)form.get(STRINGS[41]);
        
        try
        {
            // if any and all units are selected
            List rawUnits = new ArrayList();
           // Example: -1 queries all units of the active domain and keeps only controllers. An id
           // such as 42 looks up group 42 instead.
           if (unitGroupId.longValue() == ALL_UNITS) {
                // get all units in the current users domain
                List allUnits = (List)Unit.findAll(
                    STRINGS[47],
                    new Object[]{
                        Long.valueOf(User.getThreadUser().getActiveDomainId())});

                // keep only the controllers
                for (Iterator iterator = allUnits.iterator(); iterator.hasNext();)
                {
                    Unit currentUnit = (Unit)iterator.next();

                    if (currentUnit.isController())
                    {
                        rawUnits.add(currentUnit);
                    }
                }
            } else {
                // get the current group of selected unit group
                UnitGroup group = UnitGroup.find(unitGroupId.longValue());
            
                // make sure the group exists
                if (group == null)
                {
                    // If the group is missing, the request is marked in error and the form list is
                    // left unset.
                    errors.add(STRINGS[43], new ActionError(STRINGS[39]));
                    WizardAction.markInError(request);
                
                    return;
                }
            
                // Units from a group are not pre-filtered, which is why the loop below checks
                // isController again.
                rawUnits = group.getUnitsViaUnitGroupMapping();
            }
        
            // make sure the group has units
            if (rawUnits.size() == 0)
            {
                // This error covers an empty source, kept apart from the later error for the case
                // where units exist but none pass the filters.
                errors.add(STRINGS[38], new ActionError(STRINGS[37]));
                WizardAction.markInError(request);
                return;
            }
        
            // Go through each one and add only the accessible and correct appliance types
            HashMap filteredUnits = new HashMap();
            // A unit is kept only if it is a controller, has an Nmm that supports the named
            // feature, and the thread user holds right 3 on it.
            for (Iterator iterator = rawUnits.iterator(); iterator.hasNext(); )
            {
                Unit unit = (Unit)iterator.next();
            
                if (!unit.isController()) {
                    continue;
                }
            
                // check for unsupported types
                Nmm nmm = unit.getNmm();
                if (nmm == null || !nmm.isFeatureSupported(STRINGS[44])) {
                    continue;
                }
            
                // check the rights 
                if(User.getThreadUser().getTargetRights(unit).hasRight(3))
                {
                    // Keyed by oid, so a unit seen twice takes up a single entry.
                    filteredUnits.put(
                        Long.valueOf(unit.getOid()),
                        unit.getName());
                }
            }
        
            // Units existed but none passed the filters, so a separate error is reported and no
            // list is stored.
            if (filteredUnits.size() == 0)
            {
                errors.add(
                    STRINGS[42],
                    new ActionError(STRINGS[36]));
                
                WizardAction.markInError(request);
                
                return;
            }
            
            // create a sortable value list for this set of units
            form.set(
                    STRINGS[34],
                    new ValueSortedSet(DSViewI18n.getLocale(), filteredUnits));
        
            }
        catch (SQLException e)
            {
                // A SQLException from the unit or group lookups is logged, reported as a form
                // error, and the request is marked in error.
                Trace.logError(STRINGS[46], STRINGS[35] + e);
            
                errors.add(
                        STRINGS[40],
                        new ActionError(STRINGS[45]));
            
                WizardAction.markInError(request);
            
                return;
        }
    }
    
    private void loadSupportedControllers(
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors)
    { 
        // Works like loadControllers, but also drops units that OperationTypeHelper reports as
        // unsupported, and sets a request flag on success.
        Long unitGroupId = (Long)form.get(STRINGS[17]);
        
        try
        {
            // if any and all units are selected
            List rawUnits = new ArrayList();
            if (unitGroupId.longValue() == ALL_UNITS) {
                // get all units in the current users domain
                List allUnits = (List)Unit.findAll(
                    STRINGS[28],
                    new Object[]{
                        Long.valueOf(User.getThreadUser().getActiveDomainId())});

                // keep only the supported controllers
                for (Iterator iterator = allUnits.iterator(); iterator.hasNext();)
                {
                    Unit currentUnit = (Unit)iterator.next();

                    // In the all-units path, units flagged unsupported are dropped while
                    // collecting. The group path depends on the checks in the loop below.
                    if (!OperationTypeHelper.isUnsupportedUnitOperation(currentUnit, 
                            STRINGS[25]) && currentUnit.isController())
                    {
                        rawUnits.add(currentUnit);
                    }
                }
            } else {
                // get the current group of selected unit group
                UnitGroup group = UnitGroup.find(unitGroupId.longValue());
            
                // make sure the group exists
                if (group == null)
                {
                    errors.add(STRINGS[26], 
                        new ActionError(STRINGS[20]));
                    
                    WizardAction.markInError(request);
                    
                    return;
                }

                rawUnits = group.getUnitsViaUnitGroupMapping();
            }
        
            // make sure the group has units
            if (rawUnits.size() == 0)
            {
                errors.add(STRINGS[29], 
                    new ActionError(STRINGS[14]));
            
                WizardAction.markInError(request);
            
                return;
            }
        
            // Go through each one and add only the accessible and correct appliance types
            HashMap filteredUnits = new HashMap();
            for (Iterator iterator = rawUnits.iterator(); iterator.hasNext();)
            {
                Unit unit = (Unit)iterator.next();
                
                // This unsupported-operation check runs on every candidate, including those from a
                // group, using its own operation key.
                if (OperationTypeHelper.isUnsupportedUnitOperation(unit, 
                        STRINGS[27])) {
                    continue;
                }
                
                if (!unit.isController())
                {
                    continue;
                }
            
                // check for unsupported types
                Nmm nmm = unit.getNmm();
                // A unit without an Nmm is skipped before isFeatureSupported is called, so a null
                // Nmm never throws here.
                if (nmm == null || 
                        !nmm.isFeatureSupported(STRINGS[21])) {
                    continue;
                }
            
                // check the rights 
                if(User.getThreadUser().getTargetRights(unit).hasRight(3))
                {
                    filteredUnits.put(
                            Long.valueOf(unit.getOid()),
                            unit.getName());
                }
            }
        
            if (filteredUnits.size() == 0)
            {
                errors.add(STRINGS[24], 
                    new ActionError(STRINGS[15]));
                
                WizardAction.markInError(request);
            
                return;
            }
            
            // create a sortable value list for this set of units
            form.set(
                    STRINGS[23],
                    new ValueSortedSet(DSViewI18n.getLocale(), filteredUnits));
        
            // The flag is set only after the list is stored, so any error return leaves it unset.
            request.setAttribute(STRINGS[16], Boolean.valueOf(true));
        }
        catch (SQLException e)
            {
                Trace.logError(STRINGS[18], 
                        STRINGS[13] + e);
            
                errors.add(
                        STRINGS[19],
                        new ActionError(STRINGS[22]));
            
                WizardAction.markInError(request);
            
                return;
        }
    }
    
    /**
     * Builds a PullNamesTask from the form and saves it as a ScheduledTask. It returns true when
     * saved, or false after logging and adding a form error on SQLException, and the caller does
     * the session cleanup.
     */
    private boolean schedulePullNamesTask(HttpServletRequest request, 
            WizardActionForm form, ActionErrors errors)
    { 
        String serviceName = (String)form.get(STRINGS[9]);
        PullNamesTask task = (PullNamesTask)form.get(STRINGS[3]);
        // The group id is unboxed, so a null form value throws NullPointerException before the
        // try.
        long selectedUnitGroupId = ((Long)form.get(STRINGS[4])).longValue();
        String selectedUnitStrIdList = (String)form.get(STRINGS[5]);
        ScheduleInfo schedule = (ScheduleInfo)form.get(STRINGS[0]);
 
        // set the groups and units
        task.setUnitGroup(selectedUnitGroupId);

        // covert the string list to a ArrayList<Long>
        List <Long> unitIdList = new ArrayList<Long>();
        // Unit ids are parsed the same way as on the modem path, and a non-numeric token throws
        // NumberFormatException out of this method.
        StringTokenizer st = new StringTokenizer(selectedUnitStrIdList, "");
        while(st.hasMoreTokens()) {
            String selectedUnitIdStr = st.nextToken();
            unitIdList.add(Long.valueOf(selectedUnitIdStr));
        }
        task.setUnitIdList(unitIdList);
        
        try
        {
            Trace.logInfo(STRINGS[1], STRINGS[10] + serviceName);

            // The ScheduledTask is set up the same way as in navigate: bound to this server, the
            // active domain and the schedule built from the form.
            ScheduledTask scheduledTask = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
            scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
            scheduledTask.setSchedule(schedule.createSchedule());
            scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
            scheduledTask.setTask(task);
            scheduledTask.setVisible(true);
            scheduledTask.setConfigurable(true);
            scheduledTask.setControllable(true);
            scheduledTask.setRemovable(true);
            scheduledTask.setName(serviceName);
            scheduledTask.setCreatorId(User.getThreadUser() != null ? User.getThreadUser().getOid() : -1L);

            // audit the creation of the new scheduled task
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                    new String[]{serviceName});

            // save the scheduled task
            scheduledTask.save();

            Trace.logInfo(STRINGS[2], STRINGS[12] + serviceName);
        }
        catch (SQLException e)
        {
            // Unlike the loaders, this does not mark the request in error. It only reports through
            // the return value and the errors collection.
            Trace.logError(STRINGS[6], STRINGS[8] + serviceName, e);
            
            errors.add(STRINGS[7], new ActionError(STRINGS[11]));
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Has the strictest filter of the loaders: a unit needs an Nmm whose id under the given key
     * equals a fixed value, two supported features, the controller role and right 3.
     */
    private void loadNmmControllers(
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors) {
        Long unitGroupId = (Long)form.get(STRINGS[92]);        

        try {         
            // if any and all units are selected
            List rawUnits = new ArrayList();           
            // As in the other loaders, -1 selects the whole active domain and keeps only
            // controllers.
            if (unitGroupId.longValue() == ALL_UNITS) {
                // get all units in the current users domain
                List allUnits = (List)Unit.findAll(
                        STRINGS[93],
                        new Object[]{
                            Long.valueOf(User.getThreadUser().getActiveDomainId())});               

                // keep only the controllers
                for (Iterator iterator = allUnits.iterator(); iterator.hasNext();)
                {
                    Unit currentUnit = (Unit)iterator.next();

                    if (currentUnit.isController())
                    {
                        rawUnits.add(currentUnit);
                    }
                }
                
            } else {
                UnitGroup group = UnitGroup.find(unitGroupId.longValue());

                // make sure the group exists
                if (group == null)
                {
                    errors.add(STRINGS[89], new ActionError(STRINGS[96]));
                    WizardAction.markInError(request);
                    return;
                }
                
                rawUnits = group.getUnitsViaUnitGroupMapping();
            }
            
            // make sure the group has units
            if(rawUnits.size() == 0)
            {
                errors.add(STRINGS[105], new ActionError(STRINGS[90]));
                    
                WizardAction.markInError(request);
                                    
                return;
            }
            
            // Go through each one and add only the accessible and correct appliance types
            HashMap filteredUnits = new HashMap();
            for (Iterator iterator = rawUnits.iterator(); iterator.hasNext();)
            {
                Unit unit = (Unit)iterator.next();
                
                // check for unsupported types
                Nmm nmm = unit.getNmm();
                // equals is called on the table constant, so a null id from getId skips the unit
                // instead of throwing.
                if (nmm == null || !STRINGS[104].equals(nmm.getId(STRINGS[91])))
                {
                    continue;
                }
                
                // check for feature support
                if (!nmm.isFeatureSupported(STRINGS[94]))
                {
                    continue;
                }
                
                // filter for controllers
                if (!unit.isController())
                {
                    continue;
                }
                
                // check for a second required feature
                if (!nmm.isFeatureSupported(STRINGS[101]))
                {
                    continue;
                }
                
                // check the rights 
                if(User.getThreadUser().getTargetRights(unit).hasRight(3))
                {
                    // Only units that pass all four checks plus the rights test go into the
                    // id-to-name map.
                    filteredUnits.put(
                            Long.valueOf(unit.getOid()),
                            unit.getName());
                }
            }
        
            if (filteredUnits.size() == 0)
            {
                errors.add(
                    STRINGS[95], new ActionError(STRINGS[97]));
                
                WizardAction.markInError(request);
                
                return;
            }
            
            // create a sortable value list for this set of units
            form.set(
                    STRINGS[103],
                    new ValueSortedSet(DSViewI18n.getLocale(), filteredUnits));
        
            // The flag is set only when at least one unit passed and the list was stored.
            request.setAttribute(STRINGS[99], Boolean.valueOf(true));
        }
        catch (SQLException e) {
            // A database failure is logged, reported and marked in error. The form list and the
            // request flag are left unset.
            Trace.logError(STRINGS[100], STRINGS[98] + e);
        
            errors.add(
                    STRINGS[102],
                    new ActionError(STRINGS[106]));
        
            WizardAction.markInError(request);
        
            return;
        }
    }
    
    /**
     * Same pattern as schedulePullNamesTask, but for a SaveAcsConfigTask and its own form keys. It
     * returns false only on SQLException.
     */
    private boolean scheduleSaveAcsConfigTask(HttpServletRequest request, 
            WizardActionForm form, ActionErrors errors)
    { 
        String serviceName = (String)form.get(STRINGS[109]);
        SaveAcsConfigTask task = (SaveAcsConfigTask)form.get(STRINGS[107]);
        // Unboxed right away, so a missing group id throws NullPointerException before anything is
        // saved.
        long selectedUnitGroupId = ((Long)form.get(STRINGS[112])).longValue();
        String selectedUnitStrIdList = (String)form.get(STRINGS[114]);
        ScheduleInfo schedule = (ScheduleInfo)form.get(STRINGS[119]);
 
        // set the groups and units
        task.setUnitGroup(selectedUnitGroupId);

        // covert the string list to a ArrayList<Long>
        List <Long> unitIdList = new ArrayList<Long>();
        // Each token becomes a Long unit id, and a non-numeric token throws NumberFormatException
        // out of this method.
        StringTokenizer st = new StringTokenizer(selectedUnitStrIdList, "");
        while(st.hasMoreTokens()) {
            String selectedUnitIdStr = st.nextToken();
            unitIdList.add(Long.valueOf(selectedUnitIdStr));
        }
        task.setUnitIdList(unitIdList);
        
        try
        {
            Trace.logInfo(STRINGS[110], STRINGS[108] + serviceName);

            // The ScheduledTask set-up is the same as on the other two scheduling paths.
            ScheduledTask scheduledTask = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
            scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
            scheduledTask.setSchedule(schedule.createSchedule());
            scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
            scheduledTask.setTask(task);
            scheduledTask.setVisible(true);
            scheduledTask.setConfigurable(true);
            scheduledTask.setControllable(true);
            scheduledTask.setRemovable(true);
            scheduledTask.setName(serviceName);
            scheduledTask.setCreatorId(User.getThreadUser() != null ? User.getThreadUser().getOid() : -1L);

            // audit the creation of the new scheduled task
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                    new String[]{serviceName});

            // save the scheduled task
            scheduledTask.save();

            Trace.logInfo(STRINGS[115], STRINGS[111] + serviceName);
        }
        catch (SQLException e)
        {
            Trace.logError(STRINGS[117], STRINGS[113] + serviceName, e);
            
            errors.add(STRINGS[116], new ActionError(STRINGS[118]));
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Loads appliances instead of controllers. The filter is isAppliance, one Nmm feature and
     * right 3, and unlike the controller loaders no request flag is set on success.
     */
    private void loadAppliances(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) {
        
        Long unitGroupId = (Long)form.get(STRINGS[59]);
        
        try
        {
            // if any and all units are selected
            List rawUnits = new ArrayList();
            // For -1, every unit of the active domain is fetched and only appliances are kept.
            if (unitGroupId.longValue() == ALL_UNITS) {
                // get all units in the current users domain
                List allUnits = (List)Unit.findAll(
                    STRINGS[61],
                    new Object[]{
                        Long.valueOf(User.getThreadUser().getActiveDomainId())});

                // keep only the appliances
                for (Iterator iterator = allUnits.iterator(); iterator.hasNext();)
                {
                    Unit currentUnit = (Unit)iterator.next();

                    // Appliances are kept here. Group members are checked again inside the loop.
                    if (currentUnit.isAppliance())
                    {
                        rawUnits.add(currentUnit);
                    }
                }
            } else {
                UnitGroup group = UnitGroup.find(unitGroupId.longValue());
            
                // make sure the group exists
                if (group == null)
                {
                    errors.add(STRINGS[48],
                         new ActionError(STRINGS[49]));
                    WizardAction.markInError(request);
                    return;
                }
            
                // The group's mapped units are used as they are, so the loop must still filter by
                // kind.
                rawUnits = group.getUnitsViaUnitGroupMapping();
            }
        
            // make sure the group has units
            if(rawUnits.isEmpty())
            {
               errors.add(STRINGS[56], new ActionError(STRINGS[51]));
               WizardAction.markInError(request);
               
               return;
            }
        
            // go through each one and add only the accessible and correct
            // appliance types
            HashMap filteredUnits = new HashMap();
        
            for (Iterator iterator = rawUnits.iterator(); iterator.hasNext();)
            {
                Unit unit = (Unit)iterator.next();
                // Units from a group that are not appliances are skipped here.
                if (!unit.isAppliance())
                {
                    continue;
                }
                
                Nmm nmm = unit.getNmm();
                // A missing Nmm or an unsupported feature skips the unit without an error. Only
                // the final empty-map check reports a problem.
                if (nmm == null || !nmm.isFeatureSupported(STRINGS[57]))
                {
                    continue;
                }
                
                // is this unit accessible to the current user
                if(User.getThreadUser().getTargetRights(unit).hasRight(3))
               {
                  filteredUnits.put(Long.valueOf(unit.getOid()), unit.getName());
               }
            }
        
            // Only units that passed every filter reach this check, so a non-empty source can
            // still end here with an error.
            if (filteredUnits.size() == 0)
            {
               errors.add(STRINGS[52], new ActionError(
                  STRINGS[53]));
               WizardAction.markInError(request);
               
               return;
            }
            
            // create a sortable value list for this set of units
            form.set(
               STRINGS[54],
                new ValueSortedSet(DSViewI18n.getLocale(), filteredUnits));  
        }
        catch (SQLException e) {
            // The catch does not return early, but it is the last statement, so control leaves the
            // method either way.
            Trace.logError(STRINGS[50], STRINGS[58] + e);
            
            errors.add(STRINGS[60],
               new ActionError(STRINGS[55]));
            WizardAction.markInError(request);
        }
    }
    
    /**
     * Public constant that receives its value in the static initializer below, alongside the
     * string table.
     */
    public static final String TRACE_CONTEXT;

    // encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        // 120 slots cover every index used in this class, the highest being 119.
        String[] strings = new String[120];
        // A static final field must be assigned exactly once during class initialization, so
        // TRACE_CONTEXT is set here rather than where it is declared.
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
        strings[86] = decode(toMaskedChars(""));
        strings[87] = decode(toMaskedChars(""));
        strings[88] = decode(toMaskedChars(""));
        strings[89] = decode(toMaskedChars(""));
        strings[90] = decode(toMaskedChars(""));
        strings[91] = decode(toMaskedChars(""));
        strings[92] = decode(toMaskedChars(""));
        strings[93] = decode(toMaskedChars(""));
        strings[94] = decode(toMaskedChars(""));
        strings[95] = decode(toMaskedChars(""));
        strings[96] = decode(toMaskedChars(""));
        strings[97] = decode(toMaskedChars(""));
        strings[98] = decode(toMaskedChars(""));
        strings[99] = decode(toMaskedChars(""));
        strings[100] = decode(toMaskedChars(""));
        strings[101] = decode(toMaskedChars(""));
        strings[102] = decode(toMaskedChars(""));
        strings[103] = decode(toMaskedChars(""));
        strings[104] = decode(toMaskedChars(""));
        strings[105] = decode(toMaskedChars(""));
        strings[106] = decode(toMaskedChars(""));
        strings[107] = decode(toMaskedChars(""));
        strings[108] = decode(toMaskedChars(""));
        strings[109] = decode(toMaskedChars(""));
        strings[110] = decode(toMaskedChars(""));
        strings[111] = decode(toMaskedChars(""));
        strings[112] = decode(toMaskedChars(""));
        strings[113] = decode(toMaskedChars(""));
        strings[114] = decode(toMaskedChars(""));
        strings[115] = decode(toMaskedChars(""));
        strings[116] = decode(toMaskedChars(""));
        strings[117] = decode(toMaskedChars(""));
        strings[118] = decode(toMaskedChars(""));
        strings[119] = decode(toMaskedChars(""));
        // The field is assigned only after every slot is filled, so code reading STRINGS after
        // class initialization sees a complete table.
        STRINGS = strings;
    }

    /**
     * Sentinel group id compared with the form's group id in every loader to pick the whole-domain
     * query.
     */
    private static final long ALL_UNITS = -1L;

    /**
     * Compared with the form's type selector in navigate to choose between family type and
     * appliance type.
     */
    private static final int TYPE_SELECT_APPLIANCE_FAMILY = 1;

    /**
     * A string of two or more characters becomes a plain char array. Only a one-character string
     * has its first character XORed with 0x41 first.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // XOR each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        // Decodes the array in place, so the caller's array is changed and then wrapped in the
        // returned string.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Example: index 7 gives 7 % 5 = 2 and so key 3, while index 9 gives 4 and falls
            // through to the default key 65.
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 65;
                    break;
            }
            // XOR with the same key undoes itself, so running decode twice over an array restores
            // the original characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance, so equal decoded values share one String object.
        return new String(chars).intern();
    }
}
