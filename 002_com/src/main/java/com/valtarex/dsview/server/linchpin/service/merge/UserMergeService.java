/*
 * Reconciles the user records of two stores, DSView and RPM, by loading both user sets, pairing
 * users that share a name and a mapped domain, and copying records across to make the two sides
 * match. merge() is the entry point: it loads both lists through getListFromDSView and
 * getListFromRPM, has calculateTheResult label each user in resultUserMap, then calls userMerge
 * once for each label. Domain and auth-server ids are translated through DuplexMap tables, and
 * every copy is recorded through saveUserMapping and saveAuthEntryMapping. All six collections are
 * instance state that merge, deleteUsers and the second merge overload clear when they finish, so
 * one instance should not run two of these at once.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.server.linchpin.action.user.MergeUserAction;
import com.valtarex.dsview.server.linchpin.model.DSVTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.MappingAuthServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class UserMergeService {
    
    /**
     * Shared by every instance; the finders and save calls that take a transaction all use this
     * one.
     */
    @Inject
    protected static TransactionManager transaction;
    
    /**
     * Prefix for the error-log tags. It reads the static strings array, which is filled during
     * class initialisation and so is ready before any instance field is set.
     */
    private String tag = strings[52];

    /**
     * Users found on only one side, keyed by the user object; DSView and RPM users share this raw
     * map.
     */
    private Map uniqueUserMap = new HashMap();

    /**
     * Users of a matched pair whose auth server type is 1, keyed by user object from either side,
     * with a label value.
     */
    private Map duplicateInternalUserMap = new HashMap();

    /**
     * Users of a matched pair whose auth server type is not 1, keyed like
     * duplicateInternalUserMap.
     */
    private Map duplicateExternalUserMap = new HashMap();

    /**
     * Work list for merge(): each key is a user object and each value a label string that selects
     * which copy merge performs.
     */
    private Map resultUserMap = new HashMap();

    /**
     * Filled by getListFromDSView and returned by it as the same list object, so a caller's
     * reference is emptied whenever this instance clears it.
     */
    private List dsvAllUserList = new ArrayList();

    private List rpmAllUserList = new ArrayList();

    /**
     * The setters below replace the collection objects outright; resetCollections and the clearing
     * steps then act on whatever collection was set last.
     */
    public Map getResultUserMap() {
        return resultUserMap;
    }

    public void setResultUserMap(Map resultUserMap) {
        this.resultUserMap = resultUserMap;
    }

    public Map getDuplicateInternalUserMap() {
        return duplicateInternalUserMap;
    }

    public Map getDuplicateExternalUserMap() {
        return duplicateExternalUserMap;
    }

    public List getDsvAllUserList() {
        return dsvAllUserList;
    }

    public void setDsvAllUserList(List dsvAllUserList) {
        this.dsvAllUserList = dsvAllUserList;
    }

    public List getRpmAllUserList() {
        return rpmAllUserList;
    }

    public void setRpmAllUserList(List rpmAllUserList) {
        this.rpmAllUserList = rpmAllUserList;
    }

    public Map getUniqueUserMap() {
        return uniqueUserMap;
    }

    public void setDuplicateInternalUserMap(Map duplicateInternalUserMap) {
        this.duplicateInternalUserMap = duplicateInternalUserMap;
    }

    public void setDuplicateExternalUserMap(Map duplicateExternalUserMap) {
        this.duplicateExternalUserMap = duplicateExternalUserMap;
    }

    public void setUniqueUserMap(Map uniqueUserMap) {
        this.uniqueUserMap = uniqueUserMap;
    }

    /**
     * Returns the DSView users that are neither on a SecureID auth server nor virtual. On
     * SQLException it logs and returns null, which merge() treats as a failed load.
     */
    public List<DSVTempUser> getListFromDSView() {
    	
    	try {
			// Clearing first keeps repeated calls from adding the same users twice.
			dsvAllUserList.clear();
			List<DSVTempUser> temp = DSVTempUser.findAll(transaction);
	        for (DSVTempUser user1 : temp) {
	            // getAuthServer() is called on every user without a null check, so each loaded
	            // user is expected to have an auth server.
	            if (user1.getAuthServer().getType() != AuthServer.AUTH_SERVER_TYPE_SECUREID) {
	            	if(!user1.isVirtual()){
	            		dsvAllUserList.add(user1);
	            	}
	                
	            }
	        }
	        // The field itself is returned, not a copy.
	        return dsvAllUserList;
		} catch (SQLException e) {
			Logger.getLogger(UserMergeService.class.getName()).log(
					Level.SEVERE, null, e);
		}
        return null;
    }

    /**
     * Mirrors getListFromDSView for RPM users, with the same filters and the same
     * null-on-SQLException result.
     */
    public List<RPMTempUser> getListFromRPM() {
    	
    	try {
			rpmAllUserList.clear();
			List<RPMTempUser> temp = RPMTempUser.findAll(transaction);
	        for (RPMTempUser user1 : temp) {
	            if (user1.getAuthServer().getType() != AuthServer.AUTH_SERVER_TYPE_SECUREID) {
	            	if(!user1.isVirtual()){
	            		 rpmAllUserList.add(user1);
	            	}
	            }
	        }
	        return rpmAllUserList;
		} catch (SQLException e) {
			Logger.getLogger(UserMergeService.class.getName()).log(
					Level.SEVERE, null, e);
		}
        return null;
    }

    /**
     * Runs one full reconciliation and returns true on success. It returns false when a load
     * fails, a domain mapping is missing, a duplicate-pair copy fails, or an unexpected exception
     * occurs.
     */
    public boolean merge() {
    	

        long start = System.currentTimeMillis();
        // All Trace log text in this class comes from entries of the strings array.
        Trace.logInfo(strings[17], strings[23]);
        // retrieve all users from the DSView and RPM databases
        dsvAllUserList.clear();
        rpmAllUserList.clear();        
        // Taken before loading, so the gap from afterLoad to afterClean measures the load time.
        long afterLoad = System.currentTimeMillis();
        // The || short-circuits, so RPM is not loaded when the DSView load fails. This return
        // comes before the try, so the finally block's mapping refresh and clearing do not run on
        // this path.
        if (getListFromDSView() == null || getListFromRPM() == null) {
            return false;
        }
        

        try {
            // Compare and update

            long afterClean = System.currentTimeMillis();

            // Elapsed milliseconds are split into whole minutes (/1000/60) and leftover seconds
            // (/1000%60); for example, 125000 ms logs as 2 and 5.
            Trace.logInfo(strings[2], ((afterClean - afterLoad) / 1000 / 60)
                    + strings[13] + ((afterClean - afterLoad) / 1000 % 60)
                    + strings[22]);
            ActionErrors errors = new ActionErrors();
            // Fills resultUserMap. If calculateTheResult stops early, the loop below only sees the
            // entries made before it stopped.
            calculateTheResult(dsvAllUserList, rpmAllUserList, errors);
            Iterator iterator = resultUserMap.entrySet().iterator();
            while (iterator.hasNext())  {             	
                Map.Entry mEntry = (Map.Entry) iterator.next();
                DSVTempUser dsvUser = null;
                RPMTempUser rpmUser = null;
                String result = (String) mEntry.getValue();

                // The label is matched ignoring case. On a match, the key is cast to DSVTempUser
                // and copied into a new RPMTempUser, and the userMerge result is not checked.
                if (strings[8].equalsIgnoreCase(result)) {
                    // Copy from DSV to RPM
                    dsvUser = (DSVTempUser) mEntry.getKey();
                    userMerge(dsvUser, new RPMTempUser(), strings[12]);
                    continue;             	
                }
                // On a match here, the key is cast to RPMTempUser and copied into a new
                // DSVTempUser; as above, the result is not checked.
                if (strings[10].equalsIgnoreCase(result)) {
                    // Copy from RPM to DSV
                    rpmUser = (RPMTempUser) mEntry.getKey();
                    userMerge(new DSVTempUser(), rpmUser, strings[9]);
                    
                    continue;
                }

                // Any other label is handled as a matched pair: the DSView user's domain is
                // translated to its RPM id, and the RPM user with the same name in that domain is
                // looked up to be the copy target.
                try {
                    // Duplicate user in DSView-names are same
                    // Duplicate user in RPM-names are same
                    dsvUser = (DSVTempUser) mEntry.getKey();

                    duplicateInternalUserMap.get(dsvUser);
                    // map domains
                    DuplexMapFactory factory = DuplexMapFactory.getInstance();

                    DuplexMap dm = factory.getDuplexMap(MappingDomain.class
                            .getName(),
                            transaction);
                    // Returning false from inside the try still runs the finally block.
                    if (dm == null) {
                        Trace
                                .logError(tag + strings[14], strings[16]);
                        return false;
                    }
                    Long rDId = (Long) dm.getByKey(dsvUser.getDomainId());

                    // A DSView domain with no RPM counterpart stops the whole run, not just this
                    // user.
                    if (rDId == null) {         	
                        Trace.logError(tag
                                + strings[18], strings[25]);

                        return false;
                    }

                    String rSearchStr = strings[1];
                    Object[] values1 = new Object[2];
                    values1[0] = dsvUser.getName();
                    values1[1] = rDId;

                    // The query in strings[1] takes the name and the mapped domain id as its two
                    // parameters. A false result from userMerge ends the run, leaving earlier
                    // copies in place.
                    boolean found = userMerge(dsvUser, RPMTempUser.find(rSearchStr,
                            values1), strings[19]);
                    if (!found) {
                        return false;
                    }
                } catch (SQLException e) {
                    // SQLException and ClassNotFoundException for one pair are only logged, and
                    // the loop goes on to the next entry.
                    Logger.getLogger(UserMergeService.class.getName()).log(
                            Level.SEVERE, null, e);

                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(UserMergeService.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
                
            }

        } catch (Exception e) {
            // log the failure and report it to the caller
            Trace.logError(tag, strings[6]);
            return false;
        } finally {
        	
            // Runs on every exit after the try begins: it reloads the user mapping from the rows
            // just saved, then empties all working collections so the next run starts clean.
            MappingUser userMap = GlobalInjectService.getService(MappingUser.class);
            try {
            	userMap.setMappingMap();
            } catch (SQLException e) {
            	Trace.logError(tag, strings[4],
                                e);
            }
            dsvAllUserList.clear();
            rpmAllUserList.clear();
            duplicateInternalUserMap.clear();
            duplicateExternalUserMap.clear();
            uniqueUserMap.clear();
            resultUserMap.clear();
        }

        long now = System.currentTimeMillis();
        // Same minute/second split as above, this time over the whole run measured from start.
        Trace.logInfo(strings[21], strings[7] + ((now - start) / 1000 / 60)
                + strings[0] + ((now - start) / 1000 % 60) 
                + strings[11]);
    
        return true;
    }
    /**
     * Fills the four maps from the two user lists. It keys each side by name plus domain id,
     * translates DSView domain ids to RPM ids, and sorts each DSView user into one of four matched
     * cases or the unique case; the RPM users left over are unique to RPM.
     */
    public void calculateTheResult(List<DSVTempUser> dsvList,
            List<RPMTempUser> rpmList, ActionErrors actionErrors) {

        // Clears earlier results so a second call does not mix runs.
        uniqueUserMap.clear();
        duplicateInternalUserMap.clear();
        duplicateExternalUserMap.clear();
        resultUserMap.clear();
        // put in map for quick access
        Map<String, DSVTempUser> dsvMap = new HashMap<String, DSVTempUser>();
        for (DSVTempUser user : dsvList) {
            // The key is the name concatenated with the domain id, so two users in the same list
            // with equal name and domain keep only the last one.
            dsvMap.put(user.getName() + user.getDomainId(), user);
        }
        
        Map<String, RPMTempUser> rpmMap = new HashMap<String, RPMTempUser>();
        for (RPMTempUser user : rpmList) {
            rpmMap.put(user.getName() + user.getDomainId(), user);
        }
        try {
            DuplexMapFactory factory = DuplexMapFactory.getInstance();
            DuplexMap dm = factory
                    .getDuplexMap(MappingDomain.class.getName(), transaction);
            DuplexMap drm = factory.getDuplexMap(
                    MappingAuthServer.class.getName(), transaction);

            // search for duplicates
            for (Map.Entry<String, DSVTempUser> mEntry : dsvMap.entrySet()) {
                DSVTempUser dsvUser = mEntry.getValue();
                Long rDId = (Long) dm.getByKey(dsvUser.getDomainId());

                String name = dsvUser.getName();

                String key = name + rDId;
                // One unmapped domain records an error in actionErrors and returns immediately.
                // The maps keep only what was added before it, and the leftover RPM users are
                // never labelled.
                if (rDId == null) {
                    actionErrors.add(
                                strings[59],
                                new ActionError(
                                        strings[56]));
                    Trace.logError(tag
                                    + strings[71],
                                    strings[62]);

                    return;
                }

                RPMTempUser rpmUser = rpmMap.get(key);
                if (rpmUser != null) {
                    Boolean isDSVInternal = false;
                    Boolean isRPMInternal = false;
                    // Auth server type 1 counts as internal here and throughout userMerge.
                    isDSVInternal = (dsvUser.getAuthServer().getType() == 1);
                    isRPMInternal = (rpmUser.getAuthServer().getType() == 1);

                    // Both sides external: both users are recorded as external duplicates. A merge
                    // label is set only when the domain and name agree exactly and the DSView auth
                    // server maps to the RPM user's auth server.
                    if ((!isDSVInternal) && (!isRPMInternal)) {
                        // External user duplication on both sides
                        duplicateExternalUserMap.put(dsvUser, strings[69]);
                        duplicateExternalUserMap.put(rpmUser, strings[57]);
                        
                        if (rDId.longValue() == rpmUser.getDomainId()) {
                            if (dsvUser.getName().equals(
                                    rpmUser.getName())) {
                                Long rAId = (Long) drm.getByKey(dsvUser
                                        .getAuthServerId());
                                // The pair is removed here because continue skips the removal at
                                // the end of the branch.
                                if (rAId == null) {
                                    // no mapped auth server: nothing to merge for this pair
                                    rpmMap.remove(key);
                                    continue;
                                }
                                if (rAId.longValue() == rpmUser
                                        .getAuthServerId()) {
                                    resultUserMap.put(dsvUser, strings[63]);
                                }
                            }
                        } 
                        Trace.logInfo(tag, strings[68]);                           
                    } else if ((!isDSVInternal) && (isRPMInternal)) {
                        // DSView user is external, RPM user is internal
                        duplicateExternalUserMap.put(dsvUser, strings[55]);
                        duplicateInternalUserMap.put(rpmUser, strings[72]);

                        Trace.logInfo(tag, strings[58]);
                    } else if ((isDSVInternal) && (!isRPMInternal)) {
                        // DSView user is internal, RPM user is external
                        duplicateInternalUserMap.put(dsvUser, strings[60].toString());
                        duplicateExternalUserMap.put(rpmUser, strings[64].toString());
                    } else {
                        // Internal user duplication on both sides
                        duplicateInternalUserMap.put(dsvUser, strings[70]);
                        duplicateInternalUserMap.put(rpmUser, strings[66]);
                        resultUserMap.put(dsvUser,strings[65]);                 
                    }
                    // Removing matched RPM users leaves rpmMap holding only the users that have no
                    // DSView match.
                    rpmMap.remove(key);
                } else {
                    // No RPM user under the translated key, so this DSView user is labelled for a
                    // one-way copy.
                    uniqueUserMap.put(dsvUser, strings[61]);
                    resultUserMap.put(dsvUser, strings[53]);
                }

            }
            // Each leftover RPM user is labelled as unique to RPM.
            for (Map.Entry<String, RPMTempUser> mEntry : rpmMap.entrySet()) {
                RPMTempUser rGPUser = mEntry.getValue();                  
                uniqueUserMap.put(rGPUser, strings[67]);              
                resultUserMap.put(rGPUser,strings[54]);
            }

        } catch (ClassNotFoundException e) {
            Logger.getLogger(UserMergeService.class.getName()).log(
                    Level.SEVERE, null, e);
        } catch (SQLException ex) {
            Logger.getLogger(UserMergeService.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
    }
    /**
     * Copies one user between the two stores, in the direction chosen by the user label, then
     * saves the copy and records the pairing. If the source is internal (type 1), its internal
     * authentication entry is copied and mapped too. Each checked failure is logged under its own
     * tag and returns false.
     */
    public boolean userMerge(DSVTempUser dsvUser, RPMTempUser rpmUser, String user) {

        // Property names that copyProperties skips when copying users; excludeAuthEntryProperties
        // below does the same for authentication entries.
        String[] excludeUserProperties = { strings[27],
                strings[30], strings[42] };

        String[] excludeAuthEntryProperties = { strings[36],
                strings[41] };
        try {
            DuplexMapFactory factory = DuplexMapFactory.getInstance();

           DuplexMap dm =factory.getDuplexMap(MappingDomain.class.getName(),
                    transaction);
           
           DuplexMap drm = factory.getDuplexMap(MappingAuthServer.class.getName(),
                   transaction);
            if (dm == null || drm == null) {
                Trace.logError(tag
                                + strings[29],
                                strings[46]);
                return false;
            }
            DSVTempIntAuthenticationEntry dsvIntAuth = null;
            RPMTempIntAuthenticationEntry rpmIntAuth = null;

            // Both sides' existing internal auth entries are looked up by user oid before either
            // branch runs; either one may be null.
            dsvIntAuth = DSVTempIntAuthenticationEntry.find(transaction, strings[31],
                    new Object[] { Long.valueOf(dsvUser.getOid()) });
            rpmIntAuth = RPMTempIntAuthenticationEntry.find(transaction, strings[37],
                    new Object[] { Long.valueOf(rpmUser.getOid()) });
            
            
            // Matching either of two labels selects the DSView-to-RPM copy.
            if(user.equalsIgnoreCase(strings[32])||user.equalsIgnoreCase(strings[35]) ){
            	// copy from DSView to RPM
            	BeanUtil.copyProperties(dsvUser, rpmUser, excludeUserProperties);	
                
                // getByKey translates a DSView id to its RPM id. When no mapping exists, the field
                // keeps whatever value the property copy left.
                if(null != dm.getByKey(dsvUser.getDomainId())){
                	rpmUser.setDomainId((Long) dm
                            .getByKey(dsvUser.getDomainId()));              	
                }
                if(null != drm.getByKey(dsvUser.getAuthServerId())){
                	rpmUser.setAuthServerId((Long) drm.getByKey(dsvUser.getAuthServerId()));
                }
                // For a non-internal target, any RPM user with the same name is deleted first, so
                // the saved copy replaces it.
                if(rpmUser.getAuthServer().getType() != 1){
                	// if the user exists locally, delete it (The remote will override local)
                	RPMTempUser tempUser = RPMTempUser.findByName(rpmUser.getName());
                	if(tempUser != null) {
                		RPMTempUser.delete(tempUser.getOid());
                	}
                }
                
                rpmUser.save(transaction);
             // Save mapping to map table                
                saveUserMapping(dsvUser.getOid(), rpmUser.getOid(), user);
                if (dsvUser.getAuthServer() != null)
                	if (dsvUser.getAuthServer().getType() == 1) {
                		// When the RPM user has no auth entry yet, a new one is taken from
                		// GlobalInjectService to receive the copy.
                		if (rpmIntAuth == null)             	
                			rpmIntAuth = GlobalInjectService.getService(RPMTempIntAuthenticationEntry.class);
                		rpmIntAuth.setLockoutCount(0);
                		rpmIntAuth.setAcctExpires(0);
                		BeanUtil.copyProperties(dsvIntAuth, rpmIntAuth, excludeAuthEntryProperties);
                		// Set after the property copy so that the entry points to the user just
                		// saved.
                		rpmIntAuth.setUserId(rpmUser.getOid());
                		rpmIntAuth.save();
                		saveAuthEntryMapping(dsvIntAuth.getOid(), rpmIntAuth.getOid(), user);
                	}
            }
            // This is a separate if, not an else, so its label is tested even after the first
            // branch has run.
            if(user.equalsIgnoreCase(strings[47])){
             // copy from RPM to DSView      	
              	BeanUtil.copyProperties(rpmUser, dsvUser, excludeUserProperties);            
                // getbyValue is the reverse lookup, from an RPM id back to a DSView id.
                if(null != dm.getbyValue(rpmUser.getDomainId())){
                	dsvUser.setDomainId((Long) dm.getbyValue(rpmUser.getDomainId()));              	
                }
                if(null != drm.getbyValue(rpmUser.getAuthServerId())){
                	dsvUser.setAuthServerId((Long) drm.getbyValue(rpmUser.getAuthServerId()));
                }
                dsvUser.save(transaction);
                // Save mapping to map table                
                saveUserMapping(dsvUser.getOid(), rpmUser.getOid(), user);
                if (rpmUser.getAuthServer() != null)
                    if (rpmUser.getAuthServer().getType() == 1) {
                        // Same steps as the RPM-side auth entry copy above, with the roles
                        // swapped.
                        if (dsvIntAuth == null)
                            dsvIntAuth = GlobalInjectService.getService(DSVTempIntAuthenticationEntry.class);
                        dsvIntAuth.setLockoutCount(0);
                        dsvIntAuth.setAcctExpires(0);
                        BeanUtil.copyProperties(rpmIntAuth, dsvIntAuth, excludeAuthEntryProperties);
                        dsvIntAuth.setUserId(dsvUser.getOid());
                        dsvIntAuth.save();
                        // The mapping is always stored as (DSView oid, RPM oid), whichever side
                        // was the source.
                        saveAuthEntryMapping(dsvIntAuth.getOid(), rpmIntAuth.getOid(), user);
                    }
            }
        } catch (SQLException ex) {
            Trace.logError(tag
                            + strings[48],
                            strings[33]
                                    + ex.getMessage());
            return false;
        } catch (ClassNotFoundException ex) {
            Trace.logError(tag
                            + strings[45],
                            strings[43]
                                    + ex.getMessage());
            return false;
        } catch (NoSuchMethodException ex) {
            Trace.logError(tag
                            + strings[38],
                            strings[49]
                                    + ex.getMessage());
            return false;
        } catch (IllegalArgumentException ex) {
            Trace.logError(tag
                            + strings[28],
                            strings[44]
                                    + ex.getMessage());
            return false;
        } catch (InvocationTargetException ex) {
            Trace.logError(tag
                            + strings[39],
                            strings[26]
                                    + ex.getMessage());
            return false;
        } catch (IllegalAccessException ex) {
            Trace.logError(tag
                            + strings[40],
                            strings[34]
                                    + ex.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Deletes temp users by id. Each token is parsed as a Long and tried as a DSView user first;
     * when that deletes fewer than one row, the id is tried as an RPM user. A SQLException is
     * logged per token, and the loop goes on.
     */
    public void deleteUsers(String ids) {
        StringTokenizer tokenizer = new StringTokenizer(ids, "");
        while(tokenizer.hasMoreTokens()){
        	try {
				String strTempId = (String)tokenizer.nextToken();
				if(DSVTempUser.delete(Long.valueOf(strTempId)) < 1) {        
					RPMTempUser.delete(Long.valueOf(strTempId));
				}
			} catch (SQLException e) {
				Trace.logError(tag + strings[51], strings[50]+e.getMessage());
			}
        }
        // Reset collections
        resetCollections();
    }
    
    /**
     * Renames temp users: arrayID[i] is paired with arrayName[i], so names needs at least as many
     * parts as ids. Each id is looked up in DSView first, then in RPM, and the user is renamed and
     * saved. A SQLException is logged, and the next index is processed.
     */
    public void merge(String ids, String names) {
        String[] arrayID = ids.split("");
        String[] arrayName = names.split("");
        int i = 0;
        while (i < arrayID.length) {
			try {
				String strTempId = arrayID[i];
				String name = arrayName[i];
				BaseModelBean user = DSVTempUser.find(Long.valueOf(strTempId));
				if(user == null){
					user = RPMTempUser.find(Long.valueOf(strTempId));
				}
				
				// A DSView hit is saved through DSVTempUser; any other result is cast to
				// RPMTempUser.
				if(user instanceof DSVTempUser){
					((DSVTempUser)user).setName(name);
		            ((DSVTempUser)user).save();
				}
				else{
					((RPMTempUser)user).setName(name);
		            ((RPMTempUser)user).save();
				}
			
			} catch (SQLException e1) {
				Logger.getLogger(MergeUserAction.class.getName()).log(Level.SEVERE,
                        null, e1);
			}
			i++;
		}
		resetCollections();
    }
    
    /**
     * Writes one MappingUser row linking a DSView user oid to an RPM user oid, labelled with the
     * copy type. merge() reloads these rows through setMappingMap.
     */
    private void saveUserMapping(Long dsvUserOid, Long rpmUserOid,
            String copyType) throws SQLException {
    	
    	MappingUser mappingUser = GlobalInjectService.getService(MappingUser.class);        
    	mappingUser.setDid(dsvUserOid);
    	mappingUser.setRid(rpmUserOid);
    	mappingUser.setFromType(copyType);
    	mappingUser.save();
    }

    /**
     * Same pattern as saveUserMapping, for internal authentication entries.
     */
    private void saveAuthEntryMapping(Long dsvAuthEntryOid,
            Long rpmAuthEntryOid, String copyType) throws SQLException {
    	
    	MappingIntAuthenticationEntry mapAuthEntry = GlobalInjectService.getService(MappingIntAuthenticationEntry.class);
    	mapAuthEntry.setDid(dsvAuthEntryOid);
    	mapAuthEntry.setRid(rpmAuthEntryOid);
    	mapAuthEntry.setFromType(copyType);
    	mapAuthEntry.save();
    }
    
    /**
     * Clears through the getters, so it empties whichever collections the setters last installed.
     */
    private void resetCollections() {
        // Clear all collections
        getDsvAllUserList().clear();
        getRpmAllUserList().clear();
        getUniqueUserMap().clear();
        getDuplicateInternalUserMap().clear();
        getDuplicateExternalUserMap().clear();
        getResultUserMap().clear();
    }    

	/**
	 * First step of char array deobfuscation.
	 * 
	 * @param value
	 *            scrambled string.
	 * @return Char array for further unscrambling.
	 */
	private static char[] toCharBuffer(String value) {
		// A single-character value gets its first character XORed once more before
		// unscrambleString runs.
		char [] buffer = value.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 74;
		return buffer;
	}

	/**
	 * Do string deobfuscation.
	 * 
	 * @param in
	 *            scrambled char array.
	 * @return String unscrambled.
	 */
	private static String unscrambleString(char[] in) {
		final int len = in.length;
		for (int i = 0; i < len; ++i) {
			// The XOR value repeats every five characters and is chosen by position; for example,
			// the character at index 7 uses case 2.
			int idx = (i % 5);
			int hexone = 0;
			switch (idx){
				case 0:hexone=0x3d;break;
				case 1:hexone=0x74;break;
				case 2:hexone=0x02;break;
				case 3:hexone=0x4b;break;
				default:hexone=0x4a;}
			in[i] ^= hexone;
		}
		// Interning makes equal results the same String object.
		return new String(in).intern();
	}

	/**
	 * Built once at class initialisation. Entries serve as log tags and messages, the result
	 * labels compared in merge and userMerge, and the query strings passed to the finders.
	 */
	private static final String [] strings = {
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer("")),
		unscrambleString(toCharBuffer(""))
	};
	

}
