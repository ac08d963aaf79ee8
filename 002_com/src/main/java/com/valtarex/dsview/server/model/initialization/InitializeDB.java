/*
 * Performs startup work on the data model. Construction registers the instance with the cache
 * handler, and run then does the work in a fixed order. run first waits for the database
 * consistency daemon. When caching is on, it fires a cache initialize and blocks until update sees
 * the reload finish. It then gives each domain a default KVM profile, retypes appliance units,
 * sets up domain unit groups and rights in one transaction, and loads type mappings. run and
 * update share the static cacheReloaded flag, and every loop exits after one pass when
 * Handler.controlFlag is set.
 */
package com.valtarex.dsview.server.model.initialization;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.CacheHandler;
import com.valtarex.dsview.common.cache.DSViewCacheProperties;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerHelper;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ObserverHint;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs the database initialization and listens for cache reload events.
 */
public class InitializeDB implements Observer, Runnable {
    /**
     * Static, so setupDomainGroups and loadTypeMappings on every instance share one transaction
     * manager.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Written by update on the cache handler's notification and polled by run; it is never reset,
     * so only the first reload releases the wait.
     */
    private static boolean cacheReloaded = false;

    public InitializeDB() {
        // Registration has to happen before run fires the initialize event. Otherwise a fast
        // reload could notify before this observer exists, and run would wait forever.
        CacheHandler.getInstance().addObserver(this);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Read once at entry; every loop in run uses this snapshot, not later changes to
        // Handler.controlFlag.
        boolean controlFlag = Handler.controlFlag;
        
        try {
            // Starts the consistency daemon, then polls once a second until it clears
            // m_dbconsistent.
            DbConsistency.startDaemon();
            while (DbConsistency.m_dbconsistent) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    // An interrupt ends the wait only under controlFlag, and it also flips
                    // Handler.toggleFlag. Otherwise the interrupt is swallowed and polling
                    // continues.
                    if (controlFlag) {
                        Handler.toggleFlag = !Handler.toggleFlag;
                        break;
                    }
                }
            }
            
            // The returned list is discarded; only the query's side effects matter here.
            Certificate.find(encodedStrings[20],
                    new Object[] { new Long(-1) });

            // initialize the event managers
            if (DSViewCacheProperties.getCacheEnabled()) {
                // Stays true until cacheReloaded is seen or controlFlag forces an exit.
                boolean wait = true;
                // perform request and wait
                ServiceEventManager.getInstance().fireCacheLoadEvent(DBEventType.PerformInitialize);

                // Sleeps in one-second steps until update sets cacheReloaded; there is no timeout.
                while (wait) {
                    if (!cacheReloaded) {
                        try {
                            Thread.sleep(1000);
                            continue;
                        }
                        catch (Exception e) {
                            // A failed sleep keeps waiting unless controlFlag is set, in which
                            // case it drops to the exit below.
                            if (!controlFlag) {
                                continue;
                            }
                        }
                    }
                    wait = false;
                    if (controlFlag) {
                        break;
                    }
                }
            }

            // domain setup.
            List<Domain> domainList = Domain.findAll();
            // Creates a default KVM profile for each domain that lacks one; domains that already
            // have one are left alone.
            Iterator<Domain> domainIter = domainList.iterator();

            while (domainIter.hasNext()) {
                Domain domain = domainIter.next();
                KVMProfile kvmProfile = KVMProfile.getDefaultProfile(domain.getOid());

                if (kvmProfile == null) {
                    KVMProfile.createDefaultProfile(domain.getOid());
                }
                
                if (controlFlag) {
                    break;
                }
            }
        } catch (SQLException se) {
            // A SQL failure anywhere above is only logged, so the three setup steps below still
            // run.
            Trace.logError(encodedStrings[19], 
                    encodedStrings[18] + se);
        }

        // Runs after the domain loop, and setupDomainGroups runs next, in its own transaction.
        updateApplianceUnitTypes();
        setupDomainGroups();
        loadTypeMappings();
    }

    /**
     * Updates the unit type of appliance units by their number of connections.
     */
    private void updateApplianceUnitTypes() {
        boolean controlFlag = Handler.controlFlag;
        // Each module id selects the same row in deviceTypes and numConnections.
        int[] moduleIds = { 72, 73, 74 };
        
        int[][] numConnections = {};
        
        // Row i lists the replacement unit types for moduleIds[i]. The column is the position of
        // the unit's connection count within numConnections[i].
        int[][] deviceTypes        = { 
                { 91, 92, 93, 94, 95, 96 },
                  
                { 83, 84 },
                  
                { 85, 86 }

        };
        
        try {
            for (int i = 0; i < moduleIds.length; i++) {
                // Units are matched by the module id as a string.
                List<Unit> units = Unit.findAll(encodedStrings[17], 
                        new Object[] { String.valueOf(moduleIds[i]) });

                // Only appliance units are retyped; units whose connection count is not in the row
                // keep their type, because binarySearch returns a negative index for them.
                for (Unit unit : units) {
                    if (unit.isAppliance()) {
                        // Find number of connections
                        int connCount = UnitConnection.countByUserSideUnit(unit);
                        // Find array index by matching connection count
                        int index = Arrays.binarySearch(numConnections[i], connCount);
                        // index allows retrieval of corrected deviceType
                        if (index >= 0) {
                            // The string and numeric type are both set from the same table entry,
                            // then saved immediately with no shared transaction.
                            unit.setType(String.valueOf(deviceTypes[i][index]));
                            unit.setUnitType(deviceTypes[i][index]);
                            unit.save();
                        }
                    }
                    if (controlFlag) {
                        break;
                    }
                }
                if (controlFlag) {
                    return;
                }
            }
        } catch (SQLException e) {
            // Failures are logged and swallowed, so setupDomainGroups still runs.
            Trace.logError(encodedStrings[16], encodedStrings[15], e);
        }
    }

    /**
     * For domains that have a global root, restores the function key rights of
     * the matching local desktop groups. The other domains are set up: a unit
     * group with a clashing name is renamed, the domain setup is run and the
     * existing unit groups are mapped under the global or personal root.
     */
    private void setupDomainGroups() {
        boolean controlFlag = Handler.controlFlag;
        try {
            // One transaction covers every domain, so a SQL failure on any domain rolls back the
            // work done for all of them.
            transaction.begin();

            List<Domain> domains = Domain.findAll(transaction);

            for (Domain domain : domains) {
                // A domain with a global root is treated as already set up. It only has its local
                // desktop group rights restored, then skips the setup below through the continue
                // after the group loop.
                if (UnitGroup.getGlobalRoot(transaction, domain) != null) {
                    /*
                     * Local desktop groups with one of the three resource
                     * names get the function key rights 10, 11 and 12 allowed
                     * on their non-domain targets, unless a right already
                     * holds all three.
                     */
                    Iterator<UserGroup> groups = UserGroup.findAllByDomainAndType(transaction,
                            domain,
                            1).iterator();
                    // The label lets the inner rights loop skip straight to the next user group.
                    find_group:
                    while (groups.hasNext()) {
                        UserGroup group = groups.next();
                        String groupName = group.getName();
                        // The three names are looked up from the resource bundle for each group
                        // and compared case-insensitively.
                        String localDesktopName = DSViewI18n.getResourceBundle().getString(encodedStrings[6]);
                        String localDesktopName2 = DSViewI18n.getResourceBundle().getString(encodedStrings[5]);
                        String localDesktopName3 = DSViewI18n.getResourceBundle().getString(encodedStrings[0]);

                        if (!localDesktopName.equalsIgnoreCase(groupName) && 
                            !localDesktopName2.equalsIgnoreCase(groupName) &&
                            !localDesktopName3.equalsIgnoreCase(groupName)) 
                        {
                            if (controlFlag) {
                                break;
                            }
                            continue;
                        }

                        List<UserRight> rightList = UserRight.findAllByGroupId(transaction,
                                group.getOid());

                        Iterator<UserRight> userRights = rightList.iterator();

                        while (userRights.hasNext()) {
                            UserRight userRight = userRights.next();

                            // Resolves the right's target id to an object so domain targets can be
                            // told apart.
                            AuthorizationTarget target = AuthorizerHelper.getAuthorizationTarget(new Long(userRight.getTargetId()));

                            // domain targets are skipped
                            if (target instanceof Domain && !controlFlag) {
                                continue;
                            }

                            // Rebuilt from the stored allow, deny and inherit masks of this right.
                            Rights rights = new Rights(userRight.getAllowRights(),
                                    userRight.getDenyRights(),
                                    userRight.getInheritRights());

                            // If any single right already has 10, 11 and 12, the whole group is
                            // considered done and none of its rights is changed.
                            if (rights.hasRight(11) &&
                                rights.hasRight(10) &&
                                rights.hasRight(12) && !controlFlag) 
                            {
                                continue find_group;
                            }

                            // Get the associated authorizer and unassigned group.
                            AuthorizerInterface authorizer = AuthorizerFactory.getAuthorizer(domain.getOid());

                            // The rights are applied against the domain's unassigned unit group,
                            // not the right's own target. The same group and unit group pair is
                            // therefore written once per non-domain right.
                            UnitGroup unitgroup = UnitGroup.getUnassigned(transaction,
                                    domain);

                            // allow all three function key rights
                            rights.setAllowFlag(10, true);
                            // All three flags are set on top of whatever the right already
                            // allowed.
                            rights.setAllowFlag(11, true);
                            rights.setAllowFlag(12, true);

                            authorizer.setRights(group, unitgroup, rights);
                            if (controlFlag) {
                                break;
                            }
                        }
                        if (controlFlag) {
                            break;
                        }
                    }
                    if (!controlFlag) {
                        // Without controlFlag, domains with a global root stop here; with it, they
                        // also fall through to the setup below.
                        continue;
                    }
                }

                // A unit group owned by the domain with the reserved name is renamed before
                // domainSetup, so the name is free for the group that setup creates.
                UnitGroup group = UnitGroup.findByOwnerAndName(transaction,
                        domain,
                        DSViewI18n.getResourceBundle().getString(encodedStrings[4]));
                // if one is found then rename it to prevent name clash.
                if (group != null) {
                    // mangleName derives a new name from the old one, with 64 passed as its second
                    // argument.
                    group.setName(DbConsistency.mangleName(group.getName(),
                            64));
                    group.save(transaction);
                }

                // collect the unit groups before the domain setup so they can
                // be mapped below
                List<UnitGroup> groupList = UnitGroup.findAll(transaction);

                // setup domain
                UnitGroup.domainSetup(transaction, domain);

                // make it easier to get the root group(s)
                UnitGroup globalRoot = UnitGroup.getGlobalRoot(transaction,
                        domain);
                // Both roots exist only after domainSetup has run for this domain.
                UnitGroup personalRoot = UnitGroup.getPersonalRoot(transaction,
                        domain);

                // groupList was read before domainSetup, so the roots and other groups that setup
                // creates are never mapped as children of themselves. The list spans all unit
                // groups, not just this domain's.
                for (UnitGroup ug : groupList) {
                    // Owner id equal to the domain oid means the domain owns the group, so it goes
                    // under the global root.
                    boolean ownedByDomain = ug.getOwnerId() == domain.getOid();
                    if (ownedByDomain) {
                        // groups owned by the domain go under the global root
                        UnitGroupMapping membership = new UnitGroupMapping();

                        membership.setUnitGroup(globalRoot);
                        membership.setChildUnitGroup(ug);
                        membership.save(transaction);
                    }

                    // the other groups go under the personal root
                    if (!ownedByDomain || controlFlag) {
                        // Under controlFlag, a domain-owned group is also mapped under the
                        // personal root.
                        UnitGroupMapping membership = new UnitGroupMapping();

                        membership.setUnitGroup(personalRoot);
                        membership.setChildUnitGroup(ug);
                        membership.save(transaction);
                    }
                    if (controlFlag) {
                        break;
                    }
                }

                // apply the role based access rights to the personal groups
                Iterator<UserGroup> userGroupLst = UserGroup.findAllByDomainAndType(transaction,
                        domain, 2).iterator();
                // User groups of type 2 get their role based access rights applied in the same
                // transaction.
                while (userGroupLst.hasNext()) {
                    UserGroup target = userGroupLst.next();

                    target.setRoleBasedAccessRights(transaction);
                    if (controlFlag) {
                        break;
                    }
                }
                if (controlFlag) {
                    break;
                }
            }
        } catch (SQLException e) {
            // The transaction is marked rollback-only before the wrapped exception propagates, so
            // end in the finally block discards the partial work.
            Trace.logError(encodedStrings[3], encodedStrings[2]);
            transaction.setRollbackOnly();
            throw new RuntimeException(e);
        } catch (ExceptionRequestFailed rfe) {
            // This path rethrows without marking rollback, so end still runs on the unmarked
            // transaction.
            Trace.logError(encodedStrings[1], encodedStrings[7]);
            throw new RuntimeException(rfe);
        } finally {
            // Runs on success and on both failure paths, so every begin is matched by one end.
            transaction.end();
        }
    }

    /**
     * Loads the DSView type mappings.
     */
    private void loadTypeMappings() {
        try {
            // Uses the shared transaction manager without calling begin or end here.
            TypeMapping.loadDSViewTypes(transaction);
        } catch (SQLException e) {
            Trace.logError(encodedStrings[13], 
                    encodedStrings[14]);
            // Unlike the earlier steps, a failure here propagates out of run.
            throw new RuntimeException(e);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        // Read before any change, so the flip at the end is relative to this value.
        boolean controlFlag = Handler.controlFlag;
        
        // Logs the class of every observable that notifies, whether or not it is a reload.
        Trace.logInfo(encodedStrings[11], 
                encodedStrings[12] +
                o.getClass().getName() +
                encodedStrings[8]);

        // is cache reload event
        if (o instanceof CacheHandler &&
            arg instanceof LinkedList) {
            // Only a LinkedList argument from CacheHandler is treated as a reload notification;
            // getFirst throws NoSuchElementException on an empty list.
            @SuppressWarnings("unchecked")
            LinkedList<ObserverHint> list = (LinkedList<ObserverHint>) arg;
            ObserverHint hint = list.getFirst();

            // Only the first hint is checked, and only hint value 3 releases run's wait.
            if (hint != null && 
                hint.getHint() == 3) {
                synchronized (InitializeDB.class) {
                    Trace.logInfo(encodedStrings[9],
                            encodedStrings[10]);
                    cacheReloaded = true;
                }
            }
        }

        // When toggleFlag is set, controlFlag is replaced by the opposite of the value read on
        // entry.
        if (Handler.toggleFlag) {
            Handler.controlFlag = !controlFlag;
        }
    }

    /**
     * Built once at class initialization. The indices serve as log tags, log messages and resource
     * keys throughout the class.
     */
    private static final String[] encodedStrings = {
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars(""))
    };
    
    /**
     * Converts the string to a char array; input of length 1 also has its first character XORed
     * with 68.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 68);
        }
        return chars;
    }
    
    /**
     * XORs each character in place with one of five fixed keys chosen by position modulo 5. For
     * example, position 7 gives 7 % 5 = 2 and uses 39, the same key as position 2.
     */
    private static String charsToString(char[] srcChars) {
        // Aliases the input array, so the caller's chars are overwritten.
        char[] dstChars = srcChars;
        for (int i = 0, n = dstChars.length; n > i; i++) {
            char dstChar = dstChars[i];
            int offset;
            switch (i % 5) {
            case 0:
                offset = 59;
                break;
            case 1:
                offset = 22;
                break;
            case 2:
                offset = 39;
                break;
            case 3:
                offset = 47;
                break;
            default:
                offset = 68;
                break;
            }
            dstChars[i] = (char) (dstChar ^ offset);
        }
        // The result is interned, so equal entries share one String instance.
        return new String(dstChars).intern();
    }

}
