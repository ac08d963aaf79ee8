/*
 * Holds no tree state of its own: the trees live in the group beans, which carry their parent,
 * children and mapped node. A merge loads the domain, user and unit group maps and builds one tree
 * per side below a fresh root of oid -1. It then pairs the trees top down. In one transaction it
 * saves a mapping for each pair and copies the unpaired groups both ways, DSV to RPM first.
 * displayTree, the duplicate filters and updateUnitGroupName work on trees built the same way, for
 * listing the pairs and storing renames.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroup;
import com.valtarex.dsview.server.linchpin.service.merge.rule.UnitGroupMergeRule;
import com.valtarex.dsview.server.linchpin.util.BeanUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Merges the unit group trees of the DSV and RPM copies. Each tree hangs below a root of oid -1;
 * groups that UnitGroupMergeRule finds the same are shown as duplicates, may be renamed, and are
 * mapped to each other on merge; every other group is copied to the other side below its mapped
 * parent, with its owner mapped.
 */
public class UnitGroupMergeService {

    /**
     * Static and shared; each method that writes opens and ends its own unit of work on it.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Tree links and the mapped node are in-memory fields of the beans and must not be copied; the
     * new row gets its own oid and a mapped owner.
     */
    private static final String[] COPY_EXCLUDES = { "oid", "ownerId", "children", "parent", "mappedNode", "transaction" };

    public UnitGroupMergeService() {
    }

    /** Loads the domain, user and unit group pairs the rule and the copies look up. */
    public void initDuplexMap() throws SQLException {
        // Must run before saveMapping, which checks MappingUnitGroup's map to skip DSV groups
        // already mapped; mapOwner reads the domain and user maps.
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        GlobalInjectService.getService(MappingUser.class).setMappingMap();
        GlobalInjectService.getService(MappingUnitGroup.class).setMappingMap();
    }

    /** Moves the groups of the queue whose parent is the given group below it, recursively. */
    public void buildChild(DSVTempUnitGroup parent, Collection<Object> groups) {
        // Scans the whole queue for each parent; a group leaves the queue once placed, so it hangs
        // below one parent only.
        for (Iterator<Object> it = groups.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof DSVTempUnitGroup && Long.valueOf(parent.getOid()).equals(((DSVTempUnitGroup) o).getParentId())) {
                DSVTempUnitGroup child = (DSVTempUnitGroup) o;
                // Removed through the iterator before recursing, so the child is not placed a
                // second time.
                it.remove();
                parent.addChild(child);
                child.setParent(parent);
                buildChild(child, groups);
            }
        }
    }

    /**
     * Only RPM groups of the queue are taken; any other object stays in it.
     */
    public void buildChild(RPMTempUnitGroup parent, Collection<Object> groups) {
        for (Iterator<Object> it = groups.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof RPMTempUnitGroup && Long.valueOf(parent.getOid()).equals(((RPMTempUnitGroup) o).getParentId())) {
                RPMTempUnitGroup child = (RPMTempUnitGroup) o;
                it.remove();
                parent.addChild(child);
                child.setParent(parent);
                buildChild(child, groups);
            }
        }
    }

    /** Lists the groups of the tree depth first, each with its depth as layno; the root of oid -1 is left out. */
    public void displayTree(DSVTempUnitGroup node, List list) {
        // Starts at depth 0; the root of oid -1 adds no level, so its children get layno 0.
        displayTree(node, list, 0);
    }

    private void displayTree(DSVTempUnitGroup node, List list, int depth) {
        // Depth grows only below a real group. Example: root -1 with child A, which has child B,
        // lists A with layno 0 and then B with layno 1.
        if (node.getOid() >= 0) {
            node.setLayno(depth++);
            list.add(node);
        }
        for (DSVTempUnitGroup child : node.getChildren()) {
            displayTree(child, list, depth);
        }
    }

    public void displayTree(RPMTempUnitGroup node, List list) {
        displayTree(node, list, 0);
    }

    private void displayTree(RPMTempUnitGroup node, List list, int depth) {
        if (node.getOid() >= 0) {
            node.setLayno(depth++);
            list.add(node);
        }
        for (RPMTempUnitGroup child : node.getChildren()) {
            displayTree(child, list, depth);
        }
    }

    /** Pairs the groups of the two trees top down by the rule; answers DSV group to RPM group. */
    public Map<DSVTempUnitGroup, RPMTempUnitGroup> initmergeUnitGroup(DSVTempUnitGroup dsvRoot, RPMTempUnitGroup rpmRoot) {
        // Insertion order keeps each parent ahead of its children, so the mappings are later saved
        // top down.
        Map<DSVTempUnitGroup, RPMTempUnitGroup> pairs = new LinkedHashMap<DSVTempUnitGroup, RPMTempUnitGroup>();
        // The two roots are linked to each other as the top of the pairing.
        dsvRoot.setMappedNode(rpmRoot);
        rpmRoot.setMappedNode(dsvRoot);
        pair(dsvRoot, rpmRoot, pairs);
        return pairs;
    }

    private void pair(DSVTempUnitGroup dsv, RPMTempUnitGroup rpm, Map<DSVTempUnitGroup, RPMTempUnitGroup> pairs) {
        // Only the children of a paired node are compared, so a group below an unpaired one is
        // never paired, and its whole subtree is later copied.
        for (DSVTempUnitGroup dsvChild : dsv.getChildren()) {
            for (RPMTempUnitGroup rpmChild : rpm.getChildren()) {
                // Greedy: each DSV child takes the first free RPM child the rule accepts; an RPM
                // child already taken is skipped, so every pairing is one to one.
                if (rpmChild.getMappedNode() == null && UnitGroupMergeRule.isSameUnitGroup(dsvChild, rpmChild)) {
                    dsvChild.setMappedNode(rpmChild);
                    rpmChild.setMappedNode(dsvChild);
                    pairs.put(dsvChild, rpmChild);
                    // Pairs the two subtrees before moving on to the next DSV sibling.
                    pair(dsvChild, rpmChild, pairs);
                    break;
                }
            }
        }
    }

    /**
     * Keeps, in list order, the list entries that are keys of the pairs map, that is, the DSV side
     * of each pair.
     */
    public List<DSVTempUnitGroup> getDuplicateDSVTempUnitGroups(List groups, Map pairs) {
        List<DSVTempUnitGroup> duplicates = new ArrayList<DSVTempUnitGroup>();
        for (Object o : groups) {
            if (pairs.containsKey(o)) {
                duplicates.add((DSVTempUnitGroup) o);
            }
        }
        return duplicates;
    }

    /**
     * The same filter on the values of the pairs map, the RPM side; containsValue scans the whole
     * map for each entry.
     */
    public List<RPMTempUnitGroup> getDuplicateRPMTempUnitGroups(List groups, Map pairs) {
        List<RPMTempUnitGroup> duplicates = new ArrayList<RPMTempUnitGroup>();
        for (Object o : groups) {
            if (pairs.containsValue(o)) {
                duplicates.add((RPMTempUnitGroup) o);
            }
        }
        return duplicates;
    }

    /** Stores the names the groups of the two trees hold now where they differ from the stored ones. */
    public void updateUnitGroupName(DSVTempUnitGroup dsvRoot, RPMTempUnitGroup rpmRoot) throws SQLException {
        List dsvGroups = new ArrayList();
        List rpmGroups = new ArrayList();
        // Either root may be null, and that side then stores nothing.
        if (dsvRoot != null) {
            displayTree(dsvRoot, dsvGroups);
        }
        if (rpmRoot != null) {
            displayTree(rpmRoot, rpmGroups);
        }
        // One transaction for both sides, so a failure on one side leaves the names of the other
        // side unstored as well.
        transaction.begin();
        try {
            for (Object o : dsvGroups) {
                DSVTempUnitGroup group = (DSVTempUnitGroup) o;
                DSVTempUnitGroup stored = DSVTempUnitGroup.find(transaction, group.getOid());
                // A group whose row is no longer found is skipped; the stored row is saved only
                // when its name differs.
                if (stored != null && !group.getDatabaseValueName().equals(stored.getDatabaseValueName())) {
                    stored.setName(group.getDatabaseValueName());
                    stored.save(transaction);
                }
            }
            for (Object o : rpmGroups) {
                RPMTempUnitGroup group = (RPMTempUnitGroup) o;
                RPMTempUnitGroup stored = RPMTempUnitGroup.find(transaction, group.getOid());
                if (stored != null && !group.getDatabaseValueName().equals(stored.getDatabaseValueName())) {
                    stored.setName(group.getDatabaseValueName());
                    stored.save(transaction);
                }
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
    }

    /**
     * Builds both trees from the temp tables, pairs them, maps each pair to each other and copies
     * each unpaired group to the other side.
     */
    public void mergeUnitGroup(HttpServletRequest request) throws SQLException {
        // Start time for the logged duration.
        long start = System.currentTimeMillis();
        // Runs before anything is saved, because saveMapping and mapOwner read these maps.
        initDuplexMap();
        DSVTempUnitGroup dsvRoot = GlobalInjectService.getService(DSVTempUnitGroup.class);
        // The roots get oid -1, which no stored group has; they are never saved and displayTree
        // leaves them out.
        dsvRoot.setOid(-1L);
        RPMTempUnitGroup rpmRoot = GlobalInjectService.getService(RPMTempUnitGroup.class);
        rpmRoot.setOid(-1L);
        buildTree(dsvRoot, DSVTempUnitGroup.findAllUnitGrouList());
        buildTree(rpmRoot, RPMTempUnitGroup.findAllUnitGrouList());
        // Pairing happens in memory, before the transaction; the mapped nodes it sets tell
        // copyToRPM and copyToDSV which groups still need a copy.
        Map<DSVTempUnitGroup, RPMTempUnitGroup> pairs = initmergeUnitGroup(dsvRoot, rpmRoot);

        transaction.begin();
        try {
            // The mappings of the pairs go first, marked as found on both sides.
            for (Map.Entry<DSVTempUnitGroup, RPMTempUnitGroup> pair : pairs.entrySet()) {
                saveMapping(pair.getKey().getOid(), pair.getValue().getOid(), LinchpinContext.From_BOTH);
            }
            // DSV to RPM runs first; each new copy becomes its source's mapped node, and the
            // copies of that source's children are made below it.
            copyToRPM(dsvRoot, rpmRoot);
            copyToDSV(rpmRoot, dsvRoot);
        } catch (SQLException e) {
            // Marks the whole merge for rollback, so no mapping or copy of this run stays; the
            // exception still reaches the caller.
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
        // Reloaded after the transaction, so the map holds the new mappings.
        GlobalInjectService.getService(MappingUnitGroup.class).buildDuplexMap();
        Trace.logInfo(UnitGroupMergeService.class.getName(), "unit groups merged in " + (System.currentTimeMillis() - start) + " ms");
    }

    private void buildTree(DSVTempUnitGroup root, List groups) {
        // A copy, so the list passed in is not changed while groups are placed.
        List<Object> queue = new ArrayList<Object>(groups);
        // The oids of all loaded groups, used to tell a loaded parent from one that is missing.
        Set<Long> oids = oids(queue);
        for (Object o : groups) {
            DSVTempUnitGroup group = (DSVTempUnitGroup) o;
            // A group with no parent, or whose parent is not loaded, hangs below the root. remove
            // answers false when buildChild already placed the group, so no group is placed twice.
            // A group whose parent chain never reaches such a top group stays out of the tree.
            if ((group.getParentId() == null || !oids.contains(group.getParentId())) && queue.remove(group)) {
                root.addChild(group);
                group.setParent(root);
                buildChild(group, queue);
            }
        }
    }

    private void buildTree(RPMTempUnitGroup root, List groups) {
        List<Object> queue = new ArrayList<Object>(groups);
        Set<Long> oids = oids(queue);
        for (Object o : groups) {
            RPMTempUnitGroup group = (RPMTempUnitGroup) o;
            if ((group.getParentId() == null || !oids.contains(group.getParentId())) && queue.remove(group)) {
                root.addChild(group);
                group.setParent(root);
                buildChild(group, queue);
            }
        }
    }

    /**
     * Each element must be a DSV or an RPM group; the cast fails on anything else.
     */
    private static Set<Long> oids(List<Object> groups) {
        Set<Long> oids = new HashSet<Long>();
        for (Object o : groups) {
            oids.add(o instanceof DSVTempUnitGroup ? ((DSVTempUnitGroup) o).getOid() : ((RPMTempUnitGroup) o).getOid());
        }
        return oids;
    }

    /** Copies the unpaired DSV groups below the given pair into the RPM copy. */
    private void copyToRPM(DSVTempUnitGroup dsv, RPMTempUnitGroup rpm) throws SQLException {
        for (DSVTempUnitGroup child : dsv.getChildren()) {
            RPMTempUnitGroup target = child.getMappedNode();
            // A paired child keeps its partner as the target, and only its children are looked at.
            if (target == null) {
                Long owner = mapOwner(child.getOwnerId(), true);
                // An owner with no mapping skips the group and, through the continue, its whole
                // subtree.
                if (owner == null) {
                    continue;
                }
                target = GlobalInjectService.getService(RPMTempUnitGroup.class);
                copy(child, target, COPY_EXCLUDES);
                // The name is taken from getDatabaseValueName, the same value that
                // updateUnitGroupName stores.
                target.setName(child.getDatabaseValueName());
                target.setOwnerId(owner);
                // Saved before the mapping, so the mapping gets the oid of the new row.
                target.save(transaction);
                target.setParent(rpm);
                // Recording the copy as the mapped node links this pair for the rest of the merge.
                child.setMappedNode(target);
                saveMapping(child.getOid(), target.getOid(), LinchpinContext.From_DSV);
            }
            // Recurses with the partner or the new copy as the parent, so the grandchildren are
            // copied below it.
            copyToRPM(child, target);
        }
    }

    /** Copies the unpaired RPM groups below the given pair into the DSV copy. */
    private void copyToDSV(RPMTempUnitGroup rpm, DSVTempUnitGroup dsv) throws SQLException {
        for (RPMTempUnitGroup child : rpm.getChildren()) {
            DSVTempUnitGroup target = child.getMappedNode();
            if (target == null) {
                Long owner = mapOwner(child.getOwnerId(), false);
                if (owner == null) {
                    continue;
                }
                target = GlobalInjectService.getService(DSVTempUnitGroup.class);
                copy(child, target, COPY_EXCLUDES);
                target.setName(child.getDatabaseValueName());
                target.setOwnerId(owner);
                target.save(transaction);
                target.setParent(dsv);
                child.setMappedNode(target);
                // The DSV oid goes first in both directions; From_RPM records the origin.
                saveMapping(target.getOid(), child.getOid(), LinchpinContext.From_RPM);
            }
            copyToDSV(child, target);
        }
    }

    /** The owner (domain or user) on the other side; -1 stays -1, null when it is not mapped. */
    private static Long mapOwner(long ownerId, boolean toRPM) {
        // -1 means no owner and is kept as it is.
        if (ownerId == -1) {
            return Long.valueOf(-1);
        }
        Long mapped = null;
        if (MappingDomain.mappingMap != null) {
            // The domain map is tried first, then the user map. toRPM looks the id up as a key
            // (the DSV side), and otherwise as a value (the RPM side). Example: owner 7 with a
            // domain pair from 7 to 12 answers 12 toward RPM; with no domain or user pair it
            // answers null.
            mapped = toRPM ? MappingDomain.mappingMap.getByKey(ownerId) : MappingDomain.mappingMap.getbyValue(ownerId);
        }
        if (mapped == null && MappingUser.mappingMap != null) {
            mapped = toRPM ? MappingUser.mappingMap.getByKey(ownerId) : MappingUser.mappingMap.getbyValue(ownerId);
        }
        return mapped;
    }

    /** Copies the columns of a row to its new copy on the other side, but the excluded ones. */
    private static void copy(DbBean from, DbBean to, String[] excludes) throws SQLException {
        try {
            // Reflection failures are passed on as SQLException, so mergeUnitGroup's rollback
            // catch covers them.
            BeanUtil.copyProperties(from, to, excludes);
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
    }

    private void saveMapping(long did, long rid, String fromType) throws SQLException {
        // A DSV group already in the loaded map is not mapped again, so no second row is saved for
        // it.
        if (MappingUnitGroup.mappingMap != null && MappingUnitGroup.mappingMap.contains(did)) {
            return;
        }
        MappingUnitGroup mapping = GlobalInjectService.getService(MappingUnitGroup.class);
        mapping.setDid(did);
        mapping.setRid(rid);
        mapping.setFromType(fromType);
        mapping.save(transaction);
    }
}
