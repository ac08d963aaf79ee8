/*
 * Struts action behind a page that shows and edits the unit groups one unit is mapped to. init
 * checks rights, loads the unit, publishes its direct groups and a group tree with personal and
 * unassigned groups stripped, then either exposes that whole tree or prunes it to groups reachable
 * through the unit's mapping chain. startAction dispatches on a form field: on a match,
 * saveUnitGroupMappings deletes and recreates the unit's mappings, audits each new one and re-runs
 * init with fromSave set. After that save path the cache is flushed. Every attribute name, form
 * key, log text and message key comes from the static strings table by index.
 */
package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.group.views.TopologyViewUnitGroupListProducer;
import com.valtarex.dsview.server.action.units.group.views.TopologyViewUnitGroupListProducer.GroupNode;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Every path through the action reads the unit id and options from a DynaActionForm, so the form
 * bound in the Struts mapping must be one.
 */
public class ApplianceGroupsAction extends AbstractDSViewAction
{

    /**
     * Built once at class load by passing each entry through toXorChars and then xorToString. The
     * methods use entries as request attribute names, form field keys, log arguments and error
     * keys, always by position, so reordering entries changes what every call site reads or
     * writes.
     */
    private static final String[] strings = {xorToString(toXorChars("")),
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
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    /**
     * Fills the request for the group page; fromSave is true only when called from
     * saveUnitGroupMappings, which skips rebuilding the exclusive/non-exclusive oid strings.
     */
    @Override
    public void init(
            ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean fromSave)
    {
        String strutsPath = mapping.getPath();
        String actionName = "";

        // The two path checks are independent; if neither matches, actionName stays empty and the
        // empty string is still published.
        if (strutsPath.equals(strings[23]))
        {
            request.setAttribute(strings[20], true);
            actionName = strings[22];
        }

        if (strutsPath.equals(strings[11]))
        {
            request.setAttribute(strings[18], true);
            actionName = strings[26];
        }
        request.setAttribute(strings[28], actionName);

        DynaActionForm dynaForm = (DynaActionForm) form;
        // fromAction is later compared with fromAction.equals, so the form must supply a value for
        // this field on every request that reaches that comparison.
        String fromAction = (String) dynaForm.get(strings[14]);

        try
        {
            User user = User.getThreadUser();
            Rights rights = user.getDomainRights();
            // Both domain rights must be held; otherwise only the unauthorized mark is set and
            // none of the unit or group attributes reach the request.
            if (rights.hasRight(14)
                    && rights.hasRight(15))
            {
                Unit unit = Unit.find((Long) dynaForm.get(strings[2]));
                // A missing unit logs, adds an error and returns before any group attribute is
                // written.
                if (unit == null)
                {
                    Trace.logError(strings[19], strings[24]);
                    errors.add(strings[3], new ActionError(strings[8]));
                    markInError(request);
                    return;
                }
                request.setAttribute(strings[0], unit);

                String exclusiveUnitGroupOids = "";
                String nonExclusiveUnitGroupOids = "";
                // Each group's oid is appended after a prefix into one of two strings by
                // exclusivity, e.g. oids 5 (exclusive), 7 and 9 (not) give strings[16]+"5" and
                // strings[17]+"7"+strings[17]+"9".
                if (!fromSave)
                {

                    List<UnitGroup> allUnitGroups = UnitGroup.findAll();
                    for (UnitGroup aGroup : allUnitGroups)
                    {
                        if (aGroup.isExclusive())
                        {
                            exclusiveUnitGroupOids += strings[16] + aGroup.getOid() + "";
                        }
                        else
                        {
                            nonExclusiveUnitGroupOids += strings[17] + aGroup.getOid() + "";
                        }
                    }
                    request.setAttribute(strings[29], exclusiveUnitGroupOids);
                    request.setAttribute(strings[15], nonExclusiveUnitGroupOids);
                }

                // Get a list of unit groups to which this unit is assigned
                List<UnitGroup> assignedGroups = findUnitGroups(unit);
                // Save this list of all unit groups for this unit to the request
                request.setAttribute(strings[27], assignedGroups);

                // Get a list of all unit groups for the tree view
                List<GroupNode> unitGroups = TopologyViewUnitGroupListProducer.produceList(request,
                        ElementViewHelper.getElementViewNode(strings[7]), strings[6], strings[4],
                        errors);
                // Personal and unassigned groups are removed so they can't be seen from this
                // groups popup

                for (Iterator<GroupNode> i = unitGroups.iterator(); i.hasNext();)
                {
                    GroupNode top = i.next();
                    for (Iterator j = top.getChildren().iterator(); j.hasNext();)
                    {
                        CachingBeanWrapper node = (CachingBeanWrapper) j.next();
                        UnitGroup thisChild = UnitGroup.find((Long) node.get(strings[12]));
                        if (thisChild.isPersonal() || thisChild.isUnassigned())
                        {
                            j.remove();
                        }
                    }
                    UnitGroup thisGroup = top.getUnitGroup();
                    if (thisGroup.isPersonal() || thisGroup.isUnassigned())
                    {
                        i.remove();
                    }
                }

                // Save the full list of groups to which this unit can be assigned
                if (fromAction.equals(strings[21]))
                {
                    request.setAttribute(strings[5], unitGroups);

                    request.setAttribute(strings[9], false);
                    return;
                }

                // Finally, save the trimmed list of all unit groups for this unit to the request
                // Create a filtered tree of allowed unit groups
                List<UnitGroup> allParents = collectUnitGroupsById(new ArrayList<UnitGroup>(),
                        unit.getOid());
                List<GroupNode> possibleParents = pruneGroupNodes(allParents, unitGroups);

                // Save this list of applicable groups to the request
                request.setAttribute(strings[25], possibleParents);

                request.setAttribute(strings[13], true);
            }
            else
            {
                markUnauthorized(request);
            }
        }
        catch (SQLException exc)
        {
            Trace.logError(strings[10], strings[1], exc);
        }
    }

    /**
     * Prunes a tree of group nodes in place, keeping only those whose unit group is in allParents
     * 
     * @param allParents the unit groups to keep
     * @param allNodes the nodes to prune
     * @return the pruned nodes
     */
    private List<GroupNode> pruneGroupNodes(List<UnitGroup> allParents, List<GroupNode> allNodes)
    {
        try
        {
            for (Iterator i = allNodes.iterator(); i.hasNext();)
            {
                Object oList = i.next();
                if (oList instanceof CachingBeanWrapper)
                {
                    CachingBeanWrapper node = (CachingBeanWrapper) oList;
                    GroupNode thisGroupNode = (GroupNode) node.getBean();
                    if (!thisGroupNode.getChildren().isEmpty())
                    {
                        pruneGroupNodes(allParents, thisGroupNode.getChildren());
                    }
                    UnitGroup thisGroup = UnitGroup.find((Long) node.get(strings[32]));
                    // Membership uses List.contains, so it depends on UnitGroup equality, not on
                    // object identity.
                    if (!allParents.contains(thisGroup))
                    {
                        i.remove();
                    }
                }
                else
                {
                    GroupNode top = (GroupNode) oList;
                    if (!top.getChildren().isEmpty())
                    {
                        pruneGroupNodes(allParents, top.getChildren());
                    }
                    if (!allParents.contains(top.getUnitGroup()))
                    {
                        i.remove();
                    }
                }
            }
        }
        catch (SQLException exc)
        {
            Trace.logError(strings[33], strings[34], exc);
        }

        return allNodes;
    }

    /**
     * Collects and returns a list of all unit groups to which the given unit is assigned, including
     * those groups to which this unit is implicitly assigned
     * 
     * @param allUnitGroups the list the found groups are added to
     * @param unitId the oid whose group mappings are followed
     * @return the collected unit groups
     */
    private List<UnitGroup> collectUnitGroupsById(List<UnitGroup> allUnitGroups, long unitId)
    {
        try
        {
            List<UnitGroupMapping> groupMappings = UnitGroupMapping.findAllByUnitId(unitId);
            for (UnitGroupMapping groupMapping : groupMappings)
            {
                UnitGroup currentGroup = UnitGroup.find(groupMapping.getUnitGroupId());
                if (currentGroup != null)
                {
                    if (!allUnitGroups.contains(currentGroup))
                    {
                        allUnitGroups.add(currentGroup);
                    }
                    allUnitGroups = collectUnitGroupsById(allUnitGroups, currentGroup.getOid());
                }
            }
        }
        catch (SQLException exception)
        {
            Trace.logError(strings[31], strings[30], exception);
        }
        return allUnitGroups;
    }

    /**
     * Returns the unit groups to which the given unit is directly mapped
     * 
     * @param unit the unit whose mappings are read
     * @return the mapped unit groups
     */
    private List<UnitGroup> findUnitGroups(Unit unit)
    {
        List<UnitGroup> assignedGroups = new ArrayList<UnitGroup>();
        try
        {
            List<UnitGroupMapping> groupMappings = UnitGroupMapping.findAllByUnit(unit);
            for (UnitGroupMapping groupMapping : groupMappings)
            {
                UnitGroup currentGroup = UnitGroup.find(groupMapping.getUnitGroupId());
                assignedGroups.add(currentGroup);
            }
        }
        catch (SQLException exception)
        {
            Trace.logError(strings[39], strings[38], exception);
        }
        return assignedGroups;
    }

    /**
     * Replaces all group mappings of this unit with mappings to the groups selected in the group
     * selection pane, then reloads the form.
     */
    private void saveUnitGroupMappings(
            ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        try
        {
            // Find the unit whose group mappings you will set
            Unit unit = Unit.find((Long) dynaForm.get(strings[46]));
            // Get the list of selected groups
            String checkSelectedGroupOptions = (String) dynaForm.get(strings[44]);
            // Find the selected unit groups
            List<UnitGroup> selectedGroups = new ArrayList<UnitGroup>();
            // If the option string contains the marker entry, every group except personal and
            // unassigned ones is selected.
            if (checkSelectedGroupOptions.indexOf(strings[45]) > -1)
            {
                // Update mappings to ALL groups
                selectedGroups = UnitGroup.findAll();
                // Remove Unassigned and Personal
                Iterator i = selectedGroups.iterator();
                while (i.hasNext())
                {
                    UnitGroup aGroup = (UnitGroup) i.next();
                    if (aGroup.isPersonal() || aGroup.isUnassigned())
                    {
                        i.remove();
                    }
                }
            }
            else
            {
                // An empty option string leaves selectedGroups empty, so the unit ends with no
                // mappings. A piece that is not a number makes Long.valueOf throw
                // NumberFormatException, which the SQLException handler does not catch.
                if (checkSelectedGroupOptions.length() > 0)
                {
                    String[] selectedOptions = checkSelectedGroupOptions.split("");
                    for (int i = 0; i < selectedOptions.length; ++i)
                    {
                        selectedGroups.add(UnitGroup.find(Long.valueOf(selectedOptions[i])));
                    }
                }
            }
            // Remove all existing mappings
            List<UnitGroupMapping> unitMappings = UnitGroupMapping.findAllByUnit(unit);
            for (UnitGroupMapping unitMapping : unitMappings)
            {
                unitMapping.delete();
            }
            // Create new Unit Group Mappings
            for (UnitGroup aUnitGroup : selectedGroups)
            {
                // Groups whose DB name equals this entry are never mapped, even when selected.
                if (aUnitGroup.getDBName().equals(strings[40]))
                    continue;
                // A fresh mapping instance comes from the injection service for each group; each
                // is saved on its own.
                UnitGroupMapping thisNewMapping = GlobalInjectService
                        .getService(UnitGroupMapping.class);
                thisNewMapping.setUnit(unit);
                thisNewMapping.setUnitGroup(aUnitGroup);
                thisNewMapping.save();
                // Add an audit record
                AuditLogService.log(User.getThreadUser().getDomain(), AuditEvent.EVENT_UNIT_GROUP_MODIFIED, User
                        .getThreadUser().getName(), new String[]{aUnitGroup.getName()});
            }

            // reload dynaForm bean
            init(mapping, form, errors, request, true);
        }
        catch (SQLException sqle)
        {
            // On failure the error is recorded under strings[47] and init is not re-run, so the
            // page gets no fresh group attributes.
            Trace.logError(strings[43], strings[42], sqle);
            errors.add(strings[47], new ActionError(strings[41]));
        }
    }

    @Override
    public ActionForward startAction(
            ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        // The method field selects the work; any value other than the save marker just returns the
        // input page.
        String method = (String) dynaForm.get(strings[35]);

        if (method.equals(strings[36]))
        {
            saveUnitGroupMappings(mapping, form, errors, request);
            // The named cache is flushed after every save attempt, including one whose
            // SQLException was caught inside saveUnitGroupMappings.
            Cache cache = CacheManager.getInstance().getCache(strings[37]);
            cache.flush();
        }

        return mapping.getInputForward();
    }

    /**
     * A one-character input has its character XORed with 's'; longer input is returned as its own
     * char array unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 's';
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // Each char is XORed with a key picked by its position modulo 5 from the cycle 20, 99, 73,
        // 34, 's'; position 7 gives 7 % 5 = 2, so key 73. The result is interned so equal entries
        // share one String instance.
        char[] output = new char[chars.length];
        int idx = 0;
        for (char c : chars)
        {
            int key = idx % 5;
            char nextChar = (char) (c ^ (char) (key == 0 ? 20 : key == 1 ? 99
                    : (key == 2 ? 73 : (key == 3 ? 34 : 's'))));
            output[idx++] = nextChar;
        }
        return new String(output).intern();
    }
}
