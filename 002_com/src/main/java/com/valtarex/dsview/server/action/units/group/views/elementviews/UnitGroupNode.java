/*
 * A node in the unit-group element view: a null unitGroup makes the root, otherwise the node holds
 * one group marked global or personal. getChild turns a path segment into a child node after
 * rights and ownership checks. getChildNames lists child oids through listRootNodes or
 * listChildNodes and sorts them with UnitGroupNameComparator. UnitGroupNode$UnitGroupView reuses
 * the same listings through rootMembers and childMembers, with every listing reading the static
 * injected tranz.
 */
package com.valtarex.dsview.server.action.units.group.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

public class UnitGroupNode implements ElementViewNode {

    /**
     * Static, so one TransactionManager is shared by every node; it must be injected before any
     * listing runs, because the group queries receive it.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Returned by getViewMemberType and switched on by getTitle: TYPE_ANY marks the root, and the
     * other two mark a group node by its global flag.
     */
    public static final int TYPE_ANY = -1;
    public static final int TYPE_GLOBAL = -2;
    public static final int TYPE_PERSONAL = -3;

    private UnitGroup unitGroup;
    private UnitGroupNode$UnitGroupView elementView;
    private boolean global = false;
    /**
     * Only read and written through its accessors in this class.
     */
    private boolean refreshNeeded = false;

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    /**
     * The root has no group, so its label comes from the resource bundle. viewName is not used.
     */
    public String getLabel(String viewName) {
        if (unitGroup == null) {
            return DSViewI18n.getResourceBundle().getString(strings[9]);
        }
        return unitGroup.getName();
    }

    public UnitGroupNode() {
        this.global = false;
        unitGroup = null;
        elementView = new  UnitGroupNode$UnitGroupView();
    }

    public UnitGroupNode( UnitGroup unitGroup, boolean global) {
        this.unitGroup = unitGroup;
        this.global = global;
        elementView = new  UnitGroupNode$UnitGroupView( this.unitGroup, this.global);
    }

    /**
     * Returns null when the group is missing, a check fails, or an SQLException is logged. A path
     * of "p42" yields a personal node for group 42. An empty path throws
     * StringIndexOutOfBoundsException.
     */
    public ElementViewNode getChild( String path, String viewName) {
        // a leading 'g' marks a global group, the rest is the group oid
        boolean makeGlobal = (path.charAt(0) == 'g');
        try {
            long oid = Long.parseLong(path.substring(1));
            UnitGroup ug = UnitGroup.find(oid);
            if (ug == null) return null;
            if (makeGlobal) {
                // A global child needs the rights rule to pass.
                if (!new RightsRule(strings[0]).test()) {
                    return null;
                }
            } else {
                // A personal group owned by someone else is hidden whenever it has parents in the
                // hierarchy.
                if (ug.getOwnerId() != User.getThreadUser().getOid()) {
                    TargetHiearchy h = TargetHiearchy.getInstance();
                    if (!h.getParents(ug.getOid()).isEmpty()) {
                        return null;
                    }
                }
            }
            return new UnitGroupNode(ug, makeGlobal);
        } catch (SQLException e) {
            Trace.logError(strings[1], strings[2], e);
        }
        return null;
    }

    /**
     * Lists the root groups of the thread user's active domain. Type 2 groups appear only if the
     * rights check passes, and other types always appear. With objects true the list holds
     * UnitGroup instances; otherwise it holds oids as decimal strings, e.g. "42". On an
     * SQLException it logs and returns whatever was collected so far.
     */
    private static ArrayList listRootNodes( boolean objects) {
        ArrayList nodes = new ArrayList();
        // Evaluated once per call, before the loop.
        boolean checkThreshold = new RightsRule(strings[6]).test();

        try {
            Iterator i = UnitGroup.getRootLevelGroups(tranz, User.getThreadUser().getActiveDomain()).iterator();
            while(i.hasNext()) {
                UnitGroup ug = (UnitGroup) i.next();
                if (ug.getType() == 2) {
                    if (checkThreshold) {
                        if (objects) {
                            nodes.add(ug);
                        } else {
                            nodes.add("" + ug.getOid());
                        }
                    }
                } else {
                    if (objects) {
                        nodes.add(ug);
                    } else {
                        nodes.add("" + ug.getOid());
                    }
                }
            }
        } catch (SQLException e) {
            Trace.logError(strings[8], strings[7], e);
        }
        return nodes;
    }

    /**
     * Children come from TargetHiearchy and are loaded one by one. Type 2 children need the rights
     * check, and other types are kept only when the thread user owns them. Results use the same
     * object or oid-string form as listRootNodes.
     */
    private static ArrayList listChildNodes( boolean objects, UnitGroup parent) {
        ArrayList nodes = new ArrayList();
        // The rule is tested even when parent is null.
        boolean checkThreshold = new RightsRule(strings[5]).test();
        if (parent == null) return nodes;

        TargetHiearchy h = TargetHiearchy.getInstance();
        Set children = h.getChildGroups( parent.getOid());
        if (children.isEmpty()) return nodes;
        try {
            Iterator i = children.iterator();
            while(i.hasNext()) {
                Long l = (Long) i.next();
                // Ids whose group can no longer be loaded are skipped.
                UnitGroup ug = UnitGroup.find( tranz, l.longValue());
                if (ug == null) continue;
                if (ug.getType() == 2 ) {
                    if (checkThreshold) {
                        if (objects) {
                            nodes.add(ug);
                        } else {
                            nodes.add("" + l.longValue());
                        }
                    }
                } else  {
                    if (ug.getOwnerId() == User.getThreadUser().getOid()) {
                        if (objects) {
                            nodes.add(ug);
                        } else {
                            nodes.add( "" + l.longValue());
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Trace.logError(strings[3], strings[4], e);
        }
        return nodes;
    }

    /**
     * Names are oid strings, sorted by group name and returned read-only. Callers cannot modify
     * the list.
     */
    public Collection getChildNames( String viewName) {
        ArrayList results;
        if (unitGroup == null) {
            results = listRootNodes( false );
        } else {
            results  = listChildNodes( false, unitGroup );
        }
        Collections.sort( results, new UnitGroupNameComparator( this ));
        return Collections.unmodifiableList(results);
    }

    public int getViewMemberType() {
        if (unitGroup != null) {
            return (global)?TYPE_GLOBAL:TYPE_PERSONAL;
        }
        return TYPE_ANY;
    }

    public void addUnitToView( TransactionManager tran, Unit u) throws SQLException {
        // do nothing right now
    }

    public ElementView getElementView() {
        return elementView;
    }

    public UnitGroup getUnitGroup() {
        return unitGroup;
    }

    /**
     * A node with no group is the root.
     */
    public boolean isRoot() {
        return (unitGroup == null);
    }

    /**
     * Only group nodes can be personal; the root gives false.
     */
    public boolean isPersonal() {
        if (unitGroup == null) {
            return false;
        }
        return !global;
    }

    /**
     * Only global group nodes ask the group itself. A logged SQLException yields false.
     */
    public boolean isUnassigned () {
    	if (isRoot() || isPersonal()) return false;
    	try {
    		return unitGroup.isUnassigned();
		} catch (SQLException e) {
			Trace.logError( strings[16], strings[15], e);
		}
    	return false;
    }

    /**
     * Group nodes get a bundle prefix, a separator and the group label; the root gets a bundle
     * text only.
     */
    public String getTitle() {
        ResourceBundle b = DSViewI18n.getResourceBundle();
        String ret = "";
        switch( getViewMemberType()) {
        case TYPE_GLOBAL:
            ret = b.getString(strings[10]) + strings[12] +
                getLabel(Views.UNIT_GROUP_VIEW);
            break;
        case TYPE_PERSONAL:
            ret = b.getString(strings[11]) + strings[13] +
                getLabel(Views.UNIT_GROUP_VIEW);
            break;
        case TYPE_ANY:
        default:
            ret = b.getString(strings[14]);
            break;
        }
        return ret;
    }

    /**
     * Package-private bridge that lets UnitGroupNode$UnitGroupView reach the private listings.
     */
    static ArrayList rootMembers( boolean objs) {
            return UnitGroupNode.listRootNodes(objs);
    }

    static ArrayList childMembers( boolean objs, UnitGroup parent) {
            return UnitGroupNode.listChildNodes( objs, parent);
    }
    private final static String[] strings = {
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars(""))}; //$NON-NLS-1$ 
    private static char[] xorChars(String s) {
        char[] enc = s.toCharArray();
    	if(enc.length<2){
    		enc[0]^='J';
    	}
        return enc;
    }
    /**
     * XORs each char in place with key[i % 5] and interns the resulting string.
     */
    private static String xorDecode(char[] a) {
        int key[] = {20,72,58,111,74};
        int n = a.length;
        for (int i = 0; i < n; i++) {
            a[i] ^= key[i%5];
        }
        return new String(a).intern();
    }
}
