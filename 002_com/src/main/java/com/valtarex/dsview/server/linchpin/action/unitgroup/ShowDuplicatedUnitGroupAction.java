/*
 * Struts action that builds two unit-group trees, one from DSVTempUnitGroup rows and one from
 * RPMTempUnitGroup rows, then asks UnitGroupMergeService which groups are duplicated and publishes
 * the results for the view. All the work happens in completeAction: it hangs the top-level groups
 * found by name under an injected root for each side, lets buildChild attach descendants, flattens
 * each tree with displayTree, and builds a merge map from both roots to pick out duplicates.
 * Flattened lists, duplicate lists and a duplicate flag go into request attributes, while the two
 * roots are kept in the session. Every lookup name and attribute key comes from the names array,
 * built once when the class loads.
 */
package com.valtarex.dsview.server.linchpin.action.unitgroup;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroup;
import com.valtarex.dsview.server.linchpin.service.merge.UnitGroupMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowDuplicatedUnitGroupAction extends AbstractDSViewAction{
	protected @Inject static TransactionManager transaction;
	/**
	 * Keys built at class load; indexes 0 and 1 are the names passed to findByName, 2, 3, 4, 6 and
	 * 7 are request attribute keys, and 5 and 8 are session keys.
	 */
	private static final String[] names = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))};

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
			boolean clusterLevelLock)
	{
		//nothing to do here
	}

	/**
	 * Nothing to do here.
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		return mapping.getInputForward();
	}

	/**
	 * 
	 * Select unit group data in the temp table
	 * 
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	public void completeAction( ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		// Read once per call; when it is not zero, each side's loop below stops after its first
		// top-level group, so only that one subtree is attached.
		int passCount = Handler.passCount;
		UnitGroupMergeService mergeService = GlobalInjectService.getService(UnitGroupMergeService.class);
		try {
			mergeService.initDuplexMap();
			// The injected instance becomes the root of the DSV tree; its flag is blanked and its
			// oid set to -1 before any group is attached under it, and the RPM root below gets the
			// same treatment.
			DSVTempUnitGroup dsv = GlobalInjectService.getService(DSVTempUnitGroup.class);
			dsv.setIudFlag("");
			dsv.setOid(-1L);
			RPMTempUnitGroup rpm = GlobalInjectService.getService(RPMTempUnitGroup.class);
			rpm.setIudFlag("");
			rpm.setOid(-1L);
			// Top-level groups for each side are selected by name; a null or empty result leaves
			// that root childless, but it is still flattened and compared.
			List<DSVTempUnitGroup> dsvlist = DSVTempUnitGroup.findByName(names[0]);
			List<RPMTempUnitGroup> rpmlist = RPMTempUnitGroup.findByName(names[1]);
			/*Create the data structure and construct the Parent-Child relationship between unit groups*/
			ConcurrentLinkedQueue<Object> dsvUnitGroups = new ConcurrentLinkedQueue<Object>(DSVTempUnitGroup.findAllUnitGrouList());
			// Every buildChild call on one side gets the same queue, which holds that side's full
			// group list for the descendants to be drawn from.
			ConcurrentLinkedQueue<Object> rpmUnitGroups = new ConcurrentLinkedQueue<Object>(RPMTempUnitGroup.findAllUnitGrouList());
			if(dsvlist != null && dsvlist.size()>0) {
				for(DSVTempUnitGroup unitgroup: dsvlist){
					dsv.addChild(unitgroup);     //Master Node
					unitgroup.setParent(dsv);
					mergeService.buildChild(unitgroup,dsvUnitGroups);
					if(passCount!=0){
						break;
					}
				}
			}
			if(rpmlist != null && rpmlist.size()>0) {
				for(RPMTempUnitGroup unitgroup: rpmlist){
					rpm.addChild(unitgroup);  //Master Node
					unitgroup.setParent(rpm);
					mergeService.buildChild(unitgroup, rpmUnitGroups);
					if(passCount!=0){
						break;
					}
				}
			}

			// Filled by displayTree in whatever order it walks the tree; these flattened lists are
			// the input to the duplicate lookups below.
			LinkedList dsvList = new LinkedList();
			LinkedList rpmList = new LinkedList();
			if(dsv != null)
				mergeService.displayTree(dsv, dsvList);
			if(rpm != null)
				mergeService.displayTree(rpm,rpmList);
			request.setAttribute(names[2], dsvList);
			request.setAttribute(names[7], rpmList);
			// One map is built from both roots and shared by the DSV and RPM duplicate lookups.
			Map mergeMap = mergeService.initmergeUnitGroup(dsv, rpm);
			/*Get the duplicated unit groups */
			List<DSVTempUnitGroup> duplicateDSVTempUnitGroups = mergeService.getDuplicateDSVTempUnitGroups(dsvList,mergeMap);
			List<RPMTempUnitGroup> duplicateRPMTempUnitGroups = mergeService.getDuplicateRPMTempUnitGroups(rpmList, mergeMap);
			
			request.setAttribute(names[3], duplicateDSVTempUnitGroups);
			request.setAttribute(names[6],duplicateRPMTempUnitGroups);                          
			// Because && binds tighter than ||, the flag is set when either side has at least one
			// duplicate; if neither has any, the attribute is simply not set.
			if (duplicateDSVTempUnitGroups!=null && duplicateDSVTempUnitGroups.size()>0 || duplicateRPMTempUnitGroups!=null && duplicateRPMTempUnitGroups.size()>0)
				request.setAttribute(names[4], true);
			// Both roots stay in the session so that a later request can reuse the trees built
			// here.
			request.getSession().setAttribute(names[5], dsv);
			request.getSession().setAttribute(names[8], rpm);
		} catch (SQLException e) {
			// Failures are only logged, so the method returns normally and any attributes set
			// before the failure stay on the request.
			Logger.getLogger(ShowDuplicatedUnitGroupAction.class.getName()).log(Level.SEVERE, null, e);
		} catch (Exception e){
			Logger.getLogger(ShowDuplicatedUnitGroupAction.class.getName()).log(Level.SEVERE, null, e);
		}
    }
	
	/**
	 * Returns the characters of str; when there are fewer than two, the first one is XORed with
	 * 0x43 before xorToString runs.
	 */
	private static char[] toXorChars(String str)  {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x43);
        }
        return chars;
    }
    
    /**
     * Changes the array in place, XORing each char with one of five values chosen by index mod 5
     * (index 7 uses case 2, 0x71), and returns the interned result.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c;
            switch (i % 5) {
                case 0: c = 0x3b; break;
                case 1: c = 0x55; break;
                case 2: c = 0x71; break;
                case 3: c = 0x57; break;
                default: c = 0x43; break;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }
}
