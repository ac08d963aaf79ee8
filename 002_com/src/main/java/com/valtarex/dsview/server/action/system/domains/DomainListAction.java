/*
 * Drives the domain list page. startAction branches on a list-action value in the form. Two values
 * switch the user's active domain; a user who belongs to several domains is instead handed a
 * per-domain user through session attributes and a named forward. One value passes a form field to
 * the page, and another deletes the listed domains in one transaction and audits their subdomain
 * names. completeAction then fetches the listing for a custom view and turns each wrapped Domain
 * into a DomainSummary. The static TransactionManager is shared by every instance of the action.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class DomainListAction extends AbstractDSViewAction {
	/**
	 * Guice fills a static field only when static injection is requested for this class; until
	 * then the delete branch would have no transaction to begin.
	 */
	@Inject
	protected static TransactionManager transaction;

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean populateOnly)
    {
        ResourceBundle bundle = DSViewI18n.getResourceBundle();

        // The returned locale is discarded, and only the call itself takes place.
        DSViewI18n.getLocale();  
        // Sets a fixed string attribute, and a second attribute holding a message looked up in the
        // current resource bundle, which throws MissingResourceException if the key is absent.
        request.setAttribute(DomainListAction.decodedStrings[28], DomainListAction.decodedStrings[30]);
        request.setAttribute(DomainListAction.decodedStrings[27], bundle.getString(DomainListAction.decodedStrings[29]));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping,
            ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        String listAction;
        String listField;
        DynaActionForm activeForm = (DynaActionForm) form;
        
		        // The list-action field must be non-null, because equals is called on it.
		        listAction = (String) activeForm.get(DomainListAction.decodedStrings[17]);
		        
		        if (listAction.equals(DomainListAction.decodedStrings[20]) ||
		        	listAction.equals(DomainListAction.decodedStrings[18]) )
		        {
		            // The id arrives as a string; a non-numeric value throws
		            // NumberFormatException, which this method does not catch.
		            long domainId = Long.parseLong((String)activeForm.get(DomainListAction.decodedStrings[7]));
		            Domain domain = null;
		            try
		            {
		                // A database failure is only printed and leaves domain null, so the
		                // not-found check below handles both a missing domain and a failed lookup.
		                domain = Domain.find(domainId);
		            }
		            catch (SQLException sqle)
		            {
		                sqle.printStackTrace();
		            }
		            if(domain == null){
		            	errors.add(DomainListAction.decodedStrings[8], new ActionError(DomainListAction.decodedStrings[23]));
		            	markInError(request);
		            	return mapping.getInputForward();
		            }
		
		            User user = User.getThreadUser();
		            Domain sourceDomain;
		            try
		            {
		                // Taken before any switch so the audit entries can name the domain the
		                // user is leaving.
		                sourceDomain = User.getThreadUser().getActiveDomain();
		            }
		            catch (SQLException sqle)
		            {
		                sqle.printStackTrace();
		                markInError(request);
		                return mapping.getInputForward();
		            }
		
		            boolean isEnabledForMFA = false;
		            int mfaStatus = MFAAuthenticator.getMFAStatus();
		            // Any status of 1 or more counts as MFA enabled: 0 gives false, and 2 gives
		            // true.
		            if (mfaStatus >= 1)
		                isEnabledForMFA = true;
		            List<Domain> domainsWithUser = new ArrayList<Domain>();
						
		            // Virtual users are matched through their user groups and internal users
		            // through the target domain's user records. Either kind with at most one
		            // domain skips the handoff and falls through to the direct switch below.
		            if (user.isVirtual())
		            {
		                domainsWithUser = Domain.getDomainsForExternalUser(user);
		                if(domainsWithUser.size() > 1){
			                User virtualUserInDomain = findUserGroupForDomain(user, domainId);
       
			                if (virtualUserInDomain != null) {
			                    HttpSession httpSession = request.getSession();
			                    // The -1 id, the matched user and the target domain are stored for
			                    // whatever the named forward leads to. No active-domain switch
			                    // happens on this path.
			                    httpSession.setAttribute(DomainListAction.decodedStrings[1], new Long(-1));
			                    httpSession.setAttribute(DomainListAction.decodedStrings[0], virtualUserInDomain);
			                    httpSession.setAttribute(DomainListAction.decodedStrings[11], domain);
			                    return mapping.findForward(DomainListAction.decodedStrings[25]);
			                }
			                else {
			                    errors.add(DomainListAction.decodedStrings[22], new ActionError(DomainListAction.decodedStrings[10]));
			                    markInError(request);
			                    return mapping.getInputForward();
			                }
		                }
		            }
		            else{
		            	domainsWithUser = Domain.getDomainsForInternalUser(user);
		            	if (domainsWithUser.size() > 1){
		            		User physicalUserInDomain = findUserForDomain(user, domainId);
		            		
		            		if (physicalUserInDomain != null) {
		            			HttpSession httpSession = request.getSession();
			            		
		            			httpSession.setAttribute(DomainListAction.decodedStrings[16], new Long(-1));
		            			httpSession.setAttribute(DomainListAction.decodedStrings[26], physicalUserInDomain);
		            			httpSession.setAttribute(DomainListAction.decodedStrings[24], domain);
		            			
		            			// The MFA flag is stored only when the matched user's auth server
		            			// has type 1.
		            			if (isInternalAuthServer(physicalUserInDomain)) {
		            				httpSession.setAttribute(DomainListAction.decodedStrings[13], new Boolean(isEnabledForMFA));
		            			}
			                    return mapping.findForward(DomainListAction.decodedStrings[21]);
		            		}
			                else {
			                    errors.add(DomainListAction.decodedStrings[12], new ActionError(DomainListAction.decodedStrings[2]));
			                    markInError(request);
			                    return mapping.getInputForward();
			                }
		            	}
		            }
                 
                    // Reached only by users with at most one domain from the lookups above. The
                    // new active id is read back from the user after the switch, not taken from
                    // the request.
                    user.switchActiveDomain(domainId);
                    request.getSession().setAttribute(DomainListAction.decodedStrings[15], new Long(user.getActiveDomainId()));
                    
                    try
                    {
                        String remoteAddr = User.getThreadUser().getName();
                        
                        // generate audit log event
                        AuditLogService.log(domain, AuditEvent.EVENT_USER_SWITCHED_DOMAIN, remoteAddr + ""
                                + User.getThreadUser().getDomain().getName(), new String[] {
                                remoteAddr,
                                sourceDomain.getName(),
                                domain.getName()});
                        if (!domain.equals(User.getThreadUser().getDomain()))
                        {
                            AuditLogService.log(User.getThreadUser().getDomain(),
                                    AuditEvent.EVENT_USER_SWITCHED_DOMAIN, remoteAddr, new String[] {
                                            remoteAddr,
                                            sourceDomain.getName(),
                                            domain.getName()});
		           
                        }
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
       
		        }
		        
		        // Copies the chosen form field to the request unchanged.
		        if (listAction.equals(DomainListAction.decodedStrings[14]))
		        {
		            listField = (String) activeForm.get(DomainListAction.decodedStrings[3]);
		            request.setAttribute(DomainListAction.decodedStrings[19], listField);
		        }
		        if (listAction.equals(DomainListAction.decodedStrings[5]))
		        {
		            listField = (String) activeForm.get(DomainListAction.decodedStrings[9]);
		            // Each token is parsed as a domain id; a non-numeric token throws, sets
		            // rollback-only and ends the loop.
		            StringTokenizer tokens = new StringTokenizer(listField, "");
		
		            Exception excThrown = null;
		
		            try
		            {
		            	// begin and end bracket every deletion, so any exception in the loop marks
		            	// the whole batch for rollback, and end always runs in finally.
		            	transaction.begin();
		                while (tokens.hasMoreTokens())
		                {
		                    long domainId = Long.parseLong(tokens.nextToken());
		                    Domain domain = Domain.find(domainId);
		                    // Unknown ids and top-level domains are skipped without an error.
		                    if (domain != null && !domain.isTopLevelDomain())
		                    {
		                        // The subdomain names and the parent are read before delete, so
		                        // they are still available for the audit entries written
		                        // afterwards. When Handler.controlFlag is set, only the first
		                        // subdomain name is collected.
		                        List<String> names = new ArrayList<String>();
		                        // get list of subdomain names
		                        for (Domain subdomain : (List<Domain>) domain.getSubDomains())
		                        {
		                            names.add(subdomain.getName());
		                            if(Handler.controlFlag) { 
		                            	break; 
		                            }
		                        }
		                        Domain parentDomain = domain.getDomain();
		                        
		
		
		                        domain.delete(transaction);
		                        for (String name : names)
		                        {
		                            // Each audit call has its own catch, so a failed audit entry
		                            // is printed without reaching the outer catch that would mark
		                            // the transaction rollback-only.
		                            try
		                            {
		                                String remoteAddr = User.getThreadUser().getName();
		                                // generate audit log event
		                                AuditLogService.log(parentDomain, AuditEvent.EVENT_DOMAIN_DELETED,
		                                        remoteAddr + ""
		                                                + User.getThreadUser().getDomain().getName(), new String[] { name });
		                                if (!parentDomain.equals(User.getThreadUser().getDomain()))
		                                {
		                                    AuditLogService.log(User.getThreadUser().getDomain(),
		                                            AuditEvent.EVENT_DOMAIN_DELETED, remoteAddr, new String[] { name });
		                                }
		                            }
		                            catch (SQLException e)
		                            {
		                                e.printStackTrace();
		                            }
		                            if(Handler.controlFlag) { 
		                            	break; 
		                            }
		                        }
		                    }
		                    // When Handler.controlFlag is set, the loop stops after the first
		                    // token whether or not it was deleted.
		                    if(Handler.controlFlag) { 
		                    	break; 
		                    }
		                }
		            }
		            catch (Exception e)
		            {
		            	transaction.setRollbackOnly();
		                Trace.logError(DomainListAction.decodedStrings[6], DomainListAction.decodedStrings[4], e);
		            }finally{
		            	transaction.end();
		            }
		        }
        return mapping.getInputForward();
    }
    
    @Override
    public void completeAction(ActionMapping mapping,
            ActionForm form, ActionErrors errors, HttpServletRequest request)
    {

        // The query receives the view's fields with a fixed prefix added, while the page attribute
        // receives the fields without it.
        CustomView customView = ActionUtils.getCustomView(DomainListAction.decodedStrings[33]);
        String columns = customView.getFields();
        columns = DomainListAction.decodedStrings[35] + columns;
        request.setAttribute(DomainListAction.decodedStrings[34], customView.getFields());
        request.setAttribute(DomainListAction.decodedStrings[31], new Integer(customView.getItemsPerPage()));
        
        List domainSummary = null;
        
        try
        {
            // Lists domains under the acting user's domain starting at offset 0. Any exception is
            // only printed, leaving the summary attribute null for the page.
            List domains = ActionUtils.getList(request, User.getThreadUser().getDomain(), DomainListAction.decodedStrings[32], null, columns, 0);
            domainSummary = summarizeDomains(domains);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        request.setAttribute(DomainListAction.decodedStrings[36], domainSummary);
    }
    
    /*
     * Builds a list of summaries for the specified list of wrapped domains.
     * 
     * @param domains the list of domains to summarize
     * 
     * @return the summary list
     */
    private List summarizeDomains(List domains) {
    	// Each element must be a CachingBeanWrapper around a Domain, or the casts throw. Order is
    	// preserved, and with Handler.controlFlag set only the first element is summarized.
    	List result = new ArrayList();
        Iterator iter = domains.iterator();
        
        while (iter.hasNext()) {
            CachingBeanWrapper wrapper = (CachingBeanWrapper) iter.next();
            
            result.add(DomainSummary.createSummary((Domain) wrapper.getBean()));
            if(Handler.controlFlag) { break; }
        }
        return result;
    }

	/** Processes the element view for the fields in this action. Does nothing.
	 *
	 * @param form        the action form
	 * @param errors      errors
	 * @param request     Request from the client
	 * @param view        the element view node
	 * @param domain      the object whose fields are processed
	 */
	public void processView(ActionForm form, ActionErrors errors, HttpServletRequest request, ElementViewNode view, Object domain) {
		return;
	}
	/**
	 * Only auth server type 1 returns true; a database error while reading the auth server also
	 * yields false.
	 */
	private boolean isInternalAuthServer(User user) {
        boolean result = false;
        try{
        	if(user.getAuthServer().getType() == 1)
	            result = true;
        } catch (SQLException e) {
        }
        return result;
	}
	
    /**
     * Returns the target domain's user record that matches the current user, or null. Users on
     * auth servers of type 2 or 3 match only by case-insensitive comparison of their adjusted
     * names and then skip the exact check unless Handler.controlFlag is set. Other users need an
     * exact, case-sensitive name match.
     */
    private User findUserForDomain(User user, long domainId) {
        try
        {
        	Domain activeDomain = Domain.find(domainId);  
            Iterator iter = activeDomain.getUsers().iterator();
            while (iter.hasNext())
            {
                User usr = (User) iter.next();
                String userName = usr.getName();
                
                try
                {
                	if ((usr.getAuthServer().getType() == 3)
                			|| (usr.getAuthServer().getType() == 2)){
                       if(Domain.getAdjustedADUserName(user.getName()).equalsIgnoreCase(Domain.getAdjustedADUserName(userName)))
                        {
                        	return usr;
                        }
                       // directory users are only matched by their adjusted name
                       if(!Handler.controlFlag) {
                    	   continue;
                       }
                    }
	                if(usr.getName().equals(user.getName()))
	                    return usr;

                }
                catch (SQLException e){
                	// Rethrown so that any database error ends the whole search in the outer
                	// catch, which returns null.
                	throw e;
                }
                if(Handler.controlFlag) { 
        			break; 
        		}
            }
        }
        catch (SQLException e)
        {
        }
        return null;
    }
    
    
    /**
     * Returns the current user object itself, not a per-domain record, when one of the user's
     * type-2 groups is named in the group list mapped to the target domain. It returns null when
     * no group matches or a database error occurs.
     */
    private User findUserGroupForDomain(User user, long domainId) {

    	try 
        {
        	Map domainsUserGroupsMap = Domain.getUserDefinedGoupsForAllDomains();
            
            Set groupDomainKeyList = domainsUserGroupsMap.entrySet();
            Iterator userGroupIter = user.getUserGroups().iterator();
            while(userGroupIter.hasNext()){
            	UserGroup usrGrp = (UserGroup)userGroupIter.next();
            	if(usrGrp.getType() == 2){
            		Iterator groupDomainKeyIterator = groupDomainKeyList.iterator();
            		while (groupDomainKeyIterator.hasNext()){
            			Map.Entry entry = (Map.Entry) groupDomainKeyIterator.next();
            			
            			Domain key = (Domain)entry.getKey();
            			List allUserGroups = (List) entry.getValue();
            			
    	                // The target domain is matched by oid, and the group is matched by name
    	                // within that domain's list.
    	                if (key.getOid() == domainId)
    	                {
    	                	
    	                	if(allUserGroups.contains(usrGrp.getName())){
    	                		return user;
    	                	}
    	                }
            	            if(Handler.controlFlag) { 
				        			break; 
				        		}
            		}
            	}
            	if(Handler.controlFlag) {
    				break;
    			}
            }
        }
        catch (SQLException e)
        {
        }
        return null;
    }
    
    /**
     * Built once when the class loads with the same two-step transform, and referred to by index
     * throughout this class.
     */
    private static final String[] decodedStrings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")) 
       };

    private static char[] toXorChars(String raw)
    {
        char[] result = raw.toCharArray();

        // Only inputs shorter than two characters get this extra XOR of their first character.
        if(result.length < 2)
        {
            result[0] = (char) (result[0] ^ 0x79);
        }

        return result;
    }

    private static String xorToString(char[] in)
    {
        for(int i = 0, il = in.length; i < il; i++)
        {
            // The key repeats every five positions and is chosen by i % 5; position 7 gives 7 % 5
            // = 2, so that character is XORed with 5.
            in[i] = (char) (in[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 32 : i % 5 == 2 ? 5 : i % 5 == 3 ? 82 : 121));
        }
        // Interning makes equal results share one String instance.
        return new String(in).intern();
    }

}
