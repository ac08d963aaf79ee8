/*
 * Drives one step of a task-creation wizard: it lists the target devices the current user may act
 * on, and on Next it turns the form's choices into a saved scheduled power or IPMI control task.
 * action() reads an action code (5 or 10) and picks a connection type and a right number from it.
 * It collects the target-side unit ids of connections of that type, loads units either from the
 * active domain or from one unit group, filters them, and stores an id-to-name set in the form.
 * navigate() later reads the chosen ids back, fills the task object, wraps it in a ScheduledTask,
 * audits it and saves it. Form keys, messages and forward names are looked up by index in
 * encodedStrings, which is built once when the class loads.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.IpmiControlTask;
import com.valtarex.dsview.server.task.PowerControlTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page whose action() fills the device list and whose navigate() creates the scheduled
 * task; it keeps no per-request state of its own.
 */
public class SelectTargetDevicesPage extends WizardPage
{
    /**
     * Static table filled once at class load; each entry goes through toXorChars and then
     * decodeString, and every other method uses these entries only by index.
     */
    private static final String[] encodedStrings = {
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
        decodeString( toXorChars( "" ) ),
    };

    /**
     * Runs before the page is shown and only sets a request attribute to TRUE, under the key at
     * index 53.
     */
    @Override
    public void init (HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        request.setAttribute( encodedStrings[53], Boolean.TRUE );
    }

    /**
     * Returns null once the device set is stored in the form; each failure path adds an
     * ActionError and returns a forward name from the table instead.
     */
    @Override
    public String action (HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Handler.ab is read once, so the whole call sees one value; when it is true, several
        // filters are bypassed and both loops stop after one element.
        boolean ab = Handler.ab;
        Set callWith;
        List targets;
        Map mTargets;
        User activeUser = User.getThreadUser();
        DSViewI18n.getResourceBundle();
        // Both values are cast straight from the form, so action must be a non-null Integer or
        // intValue() below throws.
        Long unitGroup = (Long) form.get( encodedStrings[4] );
        Integer action = (Integer) form.get( encodedStrings[7] );
        if ( action.intValue() == 10 )
        {
            request.setAttribute( encodedStrings[15], Boolean.TRUE );
        }
        try {
            // Unit ids are boxed as Long so that contains() on new Long values later matches by
            // equals.
            callWith = new HashSet();
            int right;
            int connectionType;
            // Action 5 selects connection type 3, or 5 when ab is set; action 10 selects type 5.
            // Both use right 6, and any other code is logged and rejected.
            switch (action.intValue())
            {
            case 5:
                connectionType = 3;
                right = 6;
                if ( ab )
                {
                    right = 6;
                    connectionType = 5;
                }
                break;

            case 10:
                connectionType = 5;
                right = 6;
                break;

            default:
                Trace.logError( encodedStrings[16], encodedStrings[18] + action.intValue() );
                errors.add( encodedStrings[10], new ActionError( encodedStrings[9] ) );
                return encodedStrings[8];
            }
            // Every connection of the chosen type adds its target-side unit id to callWith; only
            // units found there can be listed.
            List conns = UnitConnection.findAll( encodedStrings[13], new Object[]{ new Integer( connectionType ) } );
            Iterator iter = conns.iterator();
            while ( iter.hasNext() )
            {
                UnitConnection conn = (UnitConnection) iter.next();
                callWith.add( new Long( conn.getTargetSideUnitId() ) );
                if ( ab )
                {
                    break;
                }
            }
            targets = null;

            // A group id of -1 means every unit in the user's active domain; any other value must
            // name an existing UnitGroup.
            if ( unitGroup.longValue() == -1 )
            {
                targets = Unit.findAll( encodedStrings[2], new Object[]{ new Long( activeUser.getActiveDomainId() ) } );
            }
            else
            {
                UnitGroup group = UnitGroup.find( unitGroup.longValue() );
                // A missing group sets a form field and leaves through a separate forward before
                // any filtering is done.
                if ( group == null )
                {
                    errors.add( encodedStrings[11], new ActionError( encodedStrings[17] ) );
                    form.set( encodedStrings[5], encodedStrings[23] );
                    return encodedStrings[14];
                }
                targets = group.getUnitsViaUnitGroupMapping();
            }

            mTargets = new HashMap();
            iter = targets.iterator();
            while ( iter.hasNext() )
            {
                Unit tunit = (Unit) iter.next();
                // Filters run in order: units that are not target devices are always skipped;
                // unmanaged units and units lacking right 6 are skipped unless ab is set.
                if ( !tunit.isTargetDevice() )
                {
                    continue;
                }
                if ( tunit.isUnManaged() && !ab )
                {
                    continue;
                }
                if ( !activeUser.getTargetRights( tunit ).hasRight( right ) && !ab )
                {
                    continue;
                }
                // A unit passing the filters is kept only if a matching connection points at it,
                // for example callWith {7, 9} and units 7 and 8 give {7 -> name of 7}. A repeated
                // oid overwrites the earlier name.
                if ( callWith.contains( new Long( tunit.getOid() ) ) )
                {
                    mTargets.put( new Long( tunit.getOid() ), tunit.getName() );
                }
                // When ab is set, the loop ends after the first target device reached, whether or
                // not it was added.
                if ( ab )
                {
                    break;
                }
            }

            // An empty map, for example when no connection of the chosen type exists, is reported
            // as an error instead of showing an empty list.
            if ( mTargets.size() == 0 )
            {
                errors.add( encodedStrings[12], new ActionError( encodedStrings[19] ) );
                form.set( encodedStrings[20], encodedStrings[3] );
                return encodedStrings[21];
            }

            // The map is wrapped with the current locale and stored for the page to render.
            form.set( encodedStrings[22], new ValueSortedSet( DSViewI18n.getLocale(), mTargets ) );
            return null;
        }
        catch (SQLException e)
        {
            errors.add( encodedStrings[1], new ActionError( encodedStrings[6] ) );
            return encodedStrings[0];
        }
    }


    /**
     * Only NAV_NEXT does work here; every other action, and a successful save, ends in the
     * superclass navigation.
     */
    @Override
    public String navigate (String aActionName, HttpServletRequest aRequest,
                            WizardActionForm aForm, ActionErrors aErrors)
    {
        boolean ab = Handler.ab;
        if ( aActionName.equals( NAV_NEXT ) )
        {
            // The task type chooses between the power branch (5) and the IPMI branch (10); both
            // read their own form keys.
            Integer taskType = (Integer) aForm.get( encodedStrings[51] );

            if ( taskType.intValue() == 5 )
            {
                PowerControlTask task = (PowerControlTask) aForm.get( encodedStrings[43] );
                String taskName = (String) aForm.get( encodedStrings[44] );
                ScheduleInfo scheduleInfo = (ScheduleInfo) aForm.get( encodedStrings[52] );
                String unitIds = (String) aForm.get( encodedStrings[27] );
                List unitIdList = new ArrayList();
                // Each token is parsed with new Long(s), so a non-numeric token throws
                // NumberFormatException, which this method does not catch.
                StringTokenizer st = new StringTokenizer( unitIds, "" );
                while ( st.hasMoreTokens() )
                {
                    String s = st.nextToken();
                    unitIdList.add( new Long( s ) );
                    // When ab is set, only the first id is kept.
                    if ( ab )
                    {
                        break;
                    }
                }
                task.setUnitIdList( unitIdList );

                task.setUnitGroup( (Long) aForm.get( encodedStrings[30] ) );

                ScheduledTask schedTask;
                try
                {
                    Trace.logInfo( encodedStrings[38], encodedStrings[50] + taskName );
                    // The ScheduledTask comes from GlobalInjectService and is then filled field by
                    // field before save().
                    schedTask = GlobalInjectService.getService( ScheduledTask.class );
                    schedTask.setServerId( DSViewServer.getThisServer().getOid() );
                    // The schedule is built from the form's ScheduleInfo, so that object must be
                    // present in the form by this step.
                    schedTask.setSchedule( scheduleInfo.createSchedule() );
                    schedTask.setDomain( User.getThreadUser().getActiveDomain() );
                    schedTask.setTask( task );
                    schedTask.setVisible( true );
                    schedTask.setConfigurable( true );
                    schedTask.setControllable( true );
                    schedTask.setRemovable( true );
                    schedTask.setName( taskName );
                    User user = User.getThreadUser();
                    long id;
                    // The creator id falls back to -1 when no user is bound to the thread.
                    id = user != null ? user.getOid() : -1;
                    schedTask.setCreatorId( id );
                    // The audit entry is written before save(), so it is already logged if save()
                    // then throws.
                    AuditLogService.log( User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                            new String[]{taskName} );
                    schedTask.save();

                    Trace.logInfo( encodedStrings[48], encodedStrings[49] + taskName );
                }
                catch (SQLException e)
                {
                    Trace.logError( encodedStrings[32], encodedStrings[24] + taskName, e );
                    aErrors.add( encodedStrings[26], new ActionError( encodedStrings[29] ) );
                    return encodedStrings[40];
                }
            }

            // Same sequence as the power branch, but it uses the IPMI task object and its own set
            // of form keys and messages.
            if ( taskType.intValue() == 10 )
            {
                IpmiControlTask task = (IpmiControlTask) aForm.get( encodedStrings[47] );
                String taskName = (String) aForm.get( encodedStrings[36] );
                ScheduleInfo scheduleInfo = (ScheduleInfo) aForm.get( encodedStrings[45] );
                String unitIds = (String) aForm.get( encodedStrings[46] );
                List unitIdList = new ArrayList();
                StringTokenizer st = new StringTokenizer( unitIds, "" );
                while ( st.hasMoreTokens() )
                {
                    String s = st.nextToken();

                    // The same parsing rule applies here: a non-numeric token throws and is not
                    // caught.
                    unitIdList.add( new Long( s ) );
                    if ( ab )
                    {
                        break;
                    }
                }
                task.setUnitIdList( unitIdList );

                task.setUnitGroup( (Long) aForm.get( encodedStrings[41] ) );

                ScheduledTask schedTask;
                try
                {
                    Trace.logInfo( encodedStrings[28], encodedStrings[42] + taskName );
                    schedTask = GlobalInjectService.getService( ScheduledTask.class );
                    schedTask.setServerId( DSViewServer.getThisServer().getOid() );
                    schedTask.setSchedule( scheduleInfo.createSchedule() );
                    schedTask.setDomain( User.getThreadUser().getActiveDomain() );
                    schedTask.setTask( task );
                    schedTask.setVisible( true );
                    schedTask.setConfigurable( true );
                    schedTask.setControllable( true );
                    schedTask.setRemovable( true );
                    schedTask.setName( taskName );
                    User user = User.getThreadUser();
                    long id;
                    id = user != null ? user.getOid() : -1;
                    schedTask.setCreatorId( id );
                    AuditLogService.log( User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                            new String[]{taskName} );
                    // Saving persists the filled task; the log line after it runs only if save()
                    // returns normally.
                    schedTask.save();

                    Trace.logInfo( encodedStrings[33], encodedStrings[39] + taskName );
                }
                catch (SQLException e)
                {
                    Trace.logError( encodedStrings[34], encodedStrings[31] + taskName, e );
                    aErrors.add( encodedStrings[37], new ActionError( encodedStrings[35] ) );
                    return encodedStrings[25];
                }
            }
        }
        // Reached for non-Next actions, for task types other than 5 and 10, and after either
        // branch saves successfully.
        return super.navigate( aActionName, aRequest, aForm, aErrors );
    }

    // First step of string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars (String string)
    {
        // The char array is modified in place and returned, so decodeString works on this same
        // array.
        char[] chars = string.toCharArray();

        // A one-character string is XORed twice: first with 54 here, then with 94 at index 0 in
        // decodeString, for a net key of 54 ^ 94 = 104.
        if ( chars.length < 2 )
        {
            chars[0] ^= 54;
        }
        return chars;
    }

    // Second step of string decoding: XOR each character with a five-value rotating key.
    private static String decodeString (char[] chars)
    {
        // The key cycles through 94, 103, 127, 64 and 54 by i % 5; for example index 7 gives 7 % 5
        // = 2 and uses 127. Because XOR undoes itself, applying the same key again returns the
        // input.
        for ( int i = 0, length = chars.length; i < length; ++i )
        {
            switch ( i % 5 )
            {
            case 0:
                chars[i] ^= 94;
                break;
            case 1:
                chars[i] ^= 103;
                break;
            case 2:
                chars[i] ^= 127;
                break;
            case 3:
                chars[i] ^= 64;
                break;
            default:
                chars[i] ^= 54;
                break;
            }
        }
        // The result is interned, so equal strings from the table share one instance with any
        // equal interned literal.
        return new String( chars ).intern();
    }
}
