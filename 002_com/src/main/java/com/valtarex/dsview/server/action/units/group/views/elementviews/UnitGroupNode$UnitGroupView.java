/*
 * Element view behind one UnitGroupNode. It lists member groups and tests whether a group belongs
 * to the view. Without a group it stands for the root and delegates to UnitGroupNode.rootMembers;
 * with a group it delegates to childMembers. Both paths fetch UnitGroup objects rather than oid
 * strings.
 */
package com.valtarex.dsview.server.action.units.group.views.elementviews;

import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.UnitGroup;

import java.util.Collection;
import java.util.Set;

public class UnitGroupNode$UnitGroupView implements ElementView {

        private UnitGroup group = null;
        private boolean isGlobal = false;

        public UnitGroupNode$UnitGroupView() {
                group = null;
                isGlobal = false;
        }

        public UnitGroupNode$UnitGroupView( UnitGroup g, boolean isGlobal) {
                this.group = g;
                this.isGlobal = isGlobal;
        }

        /**
         * The objects and viewName arguments are ignored; members are always fetched as objects.
         */
        public Collection getMembers(boolean objects, String viewName) {
                if (group == null) {
                        return UnitGroupNode.rootMembers( true);
                }
                return UnitGroupNode.childMembers( true, group);
        }

        /**
         * Reports non-empty for every view without looking at the members.
         */
        public boolean isEmpty(String viewName) {
                return false;
        }

        /**
         * Tests membership against TargetHiearchy parent sets rather than the listed members. At
         * the root, any group with at least one parent counts; otherwise the view's group oid must
         * be among the candidate's parents. A null or non-UnitGroup argument gives false.
         */
        public boolean isMember(Object o, String viewName) {
                if (o != null && o instanceof UnitGroup) {
                        UnitGroup test = (UnitGroup)o;
                        TargetHiearchy h = TargetHiearchy.getInstance();
                        Set parents = h.getParents( test.getOid());
                        if (group == null) {
                                return !parents.isEmpty();
                        }
                        // The oid is boxed as a Long, so contains matches only Long entries with
                        // that value.
                        return parents.contains( new Long( group.getOid()));
                }
                return false;
        }
}
