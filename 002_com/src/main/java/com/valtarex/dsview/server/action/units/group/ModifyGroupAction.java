/*
 * Loads, authorizes and saves edits to one unit group for a Struts form action. init finds the
 * group by the id in the form, rejects missing or unauthorized groups, puts display flags and the
 * group in request attributes, and in CLI mode copies the group into the form. startAction reads
 * the group from a request attribute instead of loading it. It validates the new name through
 * validateGroupName, removes other group mappings when the group becomes exclusive, copies the
 * form onto the group and writes an audit entry, all inside the shared static transaction that it
 * begins and always ends. Keys and messages come by index from one static string table.
 */
package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Both overridden hooks treat the form as a DynaActionForm and report failures through the
 * ActionErrors argument or the mark helpers, never by throwing.
 */
public class ModifyGroupAction extends AbstractDSViewAction
{
    /**
     * Static and injected, so every instance shares one TransactionManager; startAction begins and
     * ends it, and the delete, save and setHidden calls take it so their writes join the same
     * unit.
     */
    @Inject protected static TransactionManager transaction;
    /**
     * Built once at class load by passing each literal through toXorChars and then xorToString;
     * the methods below pick entries by position for log tags, request attribute names, form keys
     * and message keys.
     */
    private static final String[] encodedStrings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};
     
    /**
     * Get the base group information
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean cliMode)
    {
    	String aa=encodedStrings[26];
    	String bb=encodedStrings[27];
        Trace.logInfo(aa, bb);
    	
    	String a=encodedStrings[34];
    	String b=encodedStrings[36];
    	String c=encodedStrings[40];
        DynaActionForm myForm = (DynaActionForm)form;
        try
	    {
	        // The form field holds the group oid as a Long and is unboxed with longValue, so the
	        // form must carry a value.
	        UnitGroup group = UnitGroup.find(((Long) myForm.get(a)).longValue());
	        // A missing group adds an error and marks the request, and no flags or group attribute
	        // are set.
	        if (group == null)
	        {
	        	errors.add(b, new ActionError(c));
	            markInError(request);
	            return;
	        }
	        
	        // Flag system defined groups
	        String aaa=encodedStrings[30];
	        if (group.isSystemDefined()){
	            request.setAttribute(aaa, Boolean.TRUE);
	        }
	        
	        // Flag the exclusive state of the group
	        aa=encodedStrings[49];
	        if (group.isExclusive())
	        {
	            request.setAttribute(aa, Boolean.TRUE);
	            // While Handler.flowFlag is set, an exclusive group also gets the attribute that
	            // non-exclusive groups always get.
	            if (Handler.flowFlag)
	                request.setAttribute(encodedStrings[39], Boolean.FALSE);
	        }
	        else
	            request.setAttribute(encodedStrings[39], Boolean.FALSE);
	            
            // Determine if we're in administrate mode or personal mode
	        if (group.isPersonal())
	        {
	        	// In personal mode, only the owner of the group or the default group can modify it 
	            if (!group.isSystemDefined() && group.getOwnerId() != User.getThreadUser().getOid())
	            {
	            	// A personal group passes only if it is system defined or its owner id equals
	            	// the thread user's oid.
	            	markUnauthorized(request);
	                return;
	            }
	            else
	            {
	                // The form's mode field is 1 for personal groups here and 2 for domain groups
	                // further down.
	                myForm.set(encodedStrings[46], new Integer(1));
	                request.setAttribute(encodedStrings[50], Boolean.FALSE);
	                if (Handler.flowFlag){
	                    markUnauthorized(request);
	                    return;
	                }
	            }
	        }
	        else
	        {
	            // The group must belong to the active domain
	        	if (group.getOwnerId() != User.getThreadUser().getActiveDomainId())
	        	{
	        		// For non-personal groups the owner id is compared with the user's active
	        		// domain id, so a group owned by another domain is refused.
	        		markUnauthorized(request);
	        		return;
	        	}
	        
	        	// Check the domain rights of the current user
	            Rights rights = User.getThreadUser().getDomainRights();
	            // Domain right 15 is required to modify at all; right 14 only decides which
	            // attributes are set next.
	            if (!rights.hasRight(15))
	            {
	            	markUnauthorized(request);
	            	return;
	            }
	            
	            if (rights.hasRight(14))
	            {
                    request.setAttribute(encodedStrings[53], Boolean.TRUE);
                    request.setAttribute(encodedStrings[52], Boolean.FALSE);
                    if (Handler.flowFlag)
                        request.setAttribute(encodedStrings[45], Boolean.TRUE);
	            }
	            else
	            {
	            	request.setAttribute(encodedStrings[45], Boolean.TRUE);
	            }
	                        
	            myForm.set(encodedStrings[47], new Integer(2));
	            request.setAttribute(encodedStrings[44], Boolean.TRUE);
	            if (Handler.flowFlag){
	                markUnauthorized(request);
	                return;
	        	}
	        }
	        
	        // The group is exposed to the view on every authorized path; the form is filled from
	        // it only in CLI mode.
	        request.setAttribute(encodedStrings[31], group);
            if (cliMode)
            {
                // BeanUtils.copyProperties(dest, orig) copies readable group properties into the
                // form by name, which can throw the two reflection exceptions handled below.
                BeanUtils.copyProperties(myForm, group);
                
                // Manually set the hidden attribute
                myForm.set(encodedStrings[33], Boolean.valueOf(group.isHidden()));
                aa=encodedStrings[25];
                // The negated boolean is autoboxed, so the attribute is true for domain groups and
                // false for personal ones.
                request.setAttribute(aa, !group.isPersonal());
            }
	    }
	    catch (SQLException e)
	    {
	    	// Each catch logs and adds an error but does not call markInError, and the method
	    	// returns normally.
	    	aa=encodedStrings[41];
	    	bb=encodedStrings[28];
	        Trace.logError(bb, aa, e);
	        b=encodedStrings[32];
	        c=encodedStrings[35];
	        errors.add(b, new ActionError(c));
	    }
	    catch (InvocationTargetException e)
	    {
	    	aa=encodedStrings[38];
	    	bb=encodedStrings[29];
	        Trace.logError(bb, aa, e);
	        b=encodedStrings[51];
	        c=encodedStrings[42];
	        errors.add(b, new ActionError(c));
	    }
        catch(IllegalAccessException iae){
            Trace.logError(encodedStrings[48], encodedStrings[43], iae);
            b=encodedStrings[37];
            c=encodedStrings[24];
            errors.add(b,new ActionError(c));
        }
    }
    
    /**
     * Modify an existing group
     */    
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {    	
    	String aa=encodedStrings[2];
    	String bb=encodedStrings[16];
    	String cc=encodedStrings[4];
    	
        Trace.logInfo(aa, bb);
        DynaActionForm myForm = (DynaActionForm)form;
        
        try
        {
            Map props;
            // Begun before any read so that the finally block's end call pairs with it on every
            // path, including a validation failure.
            transaction.begin();
            
            // Load the user group associated with this action
            UnitGroup group = (UnitGroup)request.getAttribute(encodedStrings[22]);
            
            // getMap gives the form's backing map; the same map feeds the name check and the later
            // copy onto the group.
            props = myForm.getMap();
            
            // Validate the group name (if it was editable, otherwise we get the name from the group)
            ActionError error = null;
            
            aa=encodedStrings[5];
            // The test compares identity with Boolean.TRUE, so only that canonical instance counts
            // as set; when it is set the name is not validated and is taken from the group
            // instead.
            if (request.getAttribute(aa) != Boolean.TRUE) {
                bb=encodedStrings[3];
                error = validateGroupName(group, (String)props.get(bb));
            } else {
            	aa=encodedStrings[13];
                myForm.set(aa, group.getName());
            }
                    
            if (error == null)
            {
                // When a non-exclusive group becomes exclusive, remove its units from every other group
				aa=encodedStrings[23];
                // Runs only on the change from non-exclusive to exclusive; for a unit in this
                // group and in group B, the mapping to B is deleted and the mapping to this group
                // is kept.
                if (!group.isExclusive() && ((Boolean)myForm.get(aa)).booleanValue())
                {
                    Iterator i = group.getUnitMembers().iterator();
                    while (i.hasNext())
                    {
                        Unit unit = (Unit)i.next();
                        
                        List mappings = unit.getUnitGroupMappings();
                        Iterator j = mappings.iterator();
                        while (j.hasNext())
                        {
                            UnitGroupMapping ugm = (UnitGroupMapping)j.next();
            				if (ugm.getUnitGroupId() != group.getOid())
            				{
            				    ugm.delete(transaction);
            				}
            				// With Handler.flowFlag set, this and the next break stop after the
            				// first mapping of the first unit.
            				if (Handler.flowFlag) break;
                        }
                        if (Handler.flowFlag) break;
                    }
                }

                aa=encodedStrings[6];
                // Set only after the loop, because the loop condition reads the group's previous
                // exclusive state.
                group.setExclusive(((Boolean)myForm.get(aa)).booleanValue());
                aa=encodedStrings[9];
                if (request.getAttribute(aa) != Boolean.TRUE)
                {
                    // Each map entry is copied onto the group setter of the same name, then save
                    // writes the group inside the transaction.
                    BeanUtils.copyProperties(group, props);
                    group.save(transaction);
                }
                
                // save the hidden flag for personal groups, or when the request carries the attribute
                if (group.isPersonal(transaction) || request.getAttribute(encodedStrings[20]) != null)
                {
					bb=encodedStrings[14];
                    // setHidden receives the transaction itself, so the hidden flag is written
                    // apart from save and also when the copy and save were skipped.
                    group.setHidden(transaction, ((Boolean)myForm.get(bb)).booleanValue());
                }
                
                // log the transaction into the audit log
                AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                        AuditEvent.EVENT_UNIT_GROUP_MODIFIED, 
                        User.getThreadUser().getName(), 
                        new String[]{ group.getName() });
                // Here error is null, so this adds a null entry under that key.
                if (Handler.flowFlag)
                    errors.add(encodedStrings[18], error);
            }
            else
            {
                // Report the validation error
            	bb=encodedStrings[18];
                // The group is left unchanged and the transaction still ends normally, since
                // nothing was written.
                errors.add(bb, error);
            }
        }
        catch(SQLException e)
        {
        	aa=encodedStrings[10];
        	bb=encodedStrings[7];
            Trace.logError(aa, bb, e);
            bb=encodedStrings[15];
            errors.add(bb, new ActionError(cc));
            // The catches mark the transaction rollback-only before the finally block calls end,
            // so partial mapping deletes and saves share its outcome.
            transaction.setRollbackOnly();
        }
        catch (InvocationTargetException e)
	    {
        	aa=encodedStrings[11];
        	bb=encodedStrings[1];
	        Trace.logError(aa, bb, e);
	        cc=encodedStrings[21];
	        bb=encodedStrings[0];
	        errors.add(cc, new ActionError(bb));
	        transaction.setRollbackOnly();
	    }
        catch(IllegalAccessException iae){
            Trace.logError(encodedStrings[8], encodedStrings[12], iae);
            cc=encodedStrings[17];
            bb=encodedStrings[19];
            errors.add(cc,new ActionError(bb));
            transaction.setRollbackOnly();
        }
        finally
        {
            // Runs after success, validation errors and every caught exception alike.
            transaction.end();
        }
        // The input page is returned in every case; callers tell success from failure by the
        // ActionErrors contents.
        return mapping.getInputForward();
    }

    /**
     * Initial validation of the given group name
     * @param group the group being modified
     * @param groupName the new name
     * 
     * @return ActionError if the groupname is bad, otherwise null
     */
    private ActionError validateGroupName(UnitGroup group, String groupName)
    {
    	String bb=encodedStrings[56];
    	String cc=encodedStrings[61];
        Trace.logInfo(bb, cc);
        
        ActionError error = null;
        bb=encodedStrings[58];
        cc=encodedStrings[57];
        // make sure the group name is a non-zero length string
        if (groupName.length() == 0)
            return new ActionError(bb,DSViewI18n.getResourceBundle().getString(cc));
        
        // make sure the group name does not exceed 64 characters
        if (groupName.length() > 64)
            return new ActionError(encodedStrings[60],DSViewI18n.getResourceBundle().getString(encodedStrings[55]),encodedStrings[62]);
    
        // If the group name has not changed then there is nothing to do!
        String currentGroupName = group.getName();
        // An unchanged name returns null without any lookup, so a group never conflicts with its
        // own current name.
        if (currentGroupName.equals(groupName))
            return error;
        
    	// verify that no other group in the heirarchy has this same name
        try
        {
             // Read once before the loop, since type 1 changes what counts as a conflict.
             int nGroupType = group.getType();
            // Find the parent of this group
            Set domainParents = TargetHiearchy.getParents(group.getOid());
            // The loop leaves n at the last parent visited, or at the first when Handler.flowFlag
            // breaks out at once.
            Long n = null;
            Iterator p = domainParents.iterator();
            while(p.hasNext()){
            	n=(Long)p.next();
            	if (Handler.flowFlag) break;}
            
            // Now examine all the groups contained in this parent
            Iterator i = TargetHiearchy.getChildGroups(n).iterator();
            while (i.hasNext())
            {
                // Siblings include this group, but its current name differs from groupName by this
                // point, so it cannot match itself.
                String currentName = UnitGroup.find(((Long)i.next()).longValue()).getName();
                
                // See if the given string is the same as the current name
                if (groupName.equals(currentName))
                {
                    // For type 1 groups, only a group of the same name owned by the current user conflicts
                    if (nGroupType == 1)
                    {
                    	// Get all the users groups
                        boolean matchFound = false;
                        // For type 1 a sibling of the same name conflicts only if the thread user
                        // also owns some group with that name.
                        List allGroups = UnitGroup.findAllByOwner(User.getThreadUser());
                        if (allGroups.size() != 0)
                        {
                            Iterator g = allGroups.iterator();
                            while (g.hasNext())
                            {
                                String name = ((UnitGroup)g.next()).getName();
                                if (groupName.equals(name))
                                {
                                    matchFound = true;
                                    // Without Handler.flowFlag the scan stops at the first match;
                                    // with it, the break below stops after the first group whether
                                    // or not it matched.
                                    if (!Handler.flowFlag) break;
                                }
                                if (Handler.flowFlag) break;
                            }
                        }
                        
                        // if no match for a group of this same name, then its ok to assign it
                        if (!matchFound)
                        	break;
                    }
                    // For every other type, any sibling with the same name is a conflict; the scan
                    // keeps going, so the error stays set.
                    error = new ActionError(encodedStrings[54]);
                }
                if (Handler.flowFlag) break;
            }
        }
        catch(SQLException e)
        {
        	// A database failure during the lookup comes back as a validation error rather than an
        	// exception.
        	error = new ActionError(encodedStrings[59]);
        }
            
        return error;
    }

    /**
     * Turns the string into a char array; an array shorter than two has its first char XORed with
     * 0x58.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x58;
        }
        return cs;
    }

    /**
     * XORs each char in place with a five-entry key chosen by position modulo 5, e.g. index 7
     * gives 7 % 5 = 2 and so key 82, then interns the result so that equal strings share one
     * instance.
     */
    private static String xorToString(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 88;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs).intern();
    }
}
