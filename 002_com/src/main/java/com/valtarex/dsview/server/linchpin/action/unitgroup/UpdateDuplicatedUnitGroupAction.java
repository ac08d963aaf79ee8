/*
 * Plain Struts Action that takes the two unit-group roots from the session, renames groups through
 * updateUnitGroupName, stores both sides' mapping lists in the session and then rebuilds fresh
 * trees under newly injected roots. After computing the merge for the new roots and storing them
 * in the session, it creates a temp table, runs a stored procedure and returns the forward named
 * by names[9]. If ExceptionRequestFailed or SQLException is raised, it returns the names[8]
 * forward instead and, when Handler.countingEnabled is set, raises Handler.passCount, which makes
 * later tree builds stop after the first top-level group.
 */
package com.valtarex.dsview.server.linchpin.action.unitgroup;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.service.merge.UnitGroupMergeService;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateDuplicatedUnitGroupAction extends Action{
	
	/**
	 * Forward names, session keys, lookup names and the table and procedure names, all built once
	 * at class load.
	 */
	private final static String[] names = {
	    decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

	@Override
	public ActionForward execute( ActionMapping mapping, ActionForm actionform,
			HttpServletRequest request, HttpServletResponse response) {
		int passCount = Handler.passCount;
		// Built directly with new, unlike the actions that obtain the service from
		// GlobalInjectService, so it is a separate instance for each request.
		UnitGroupMergeService mergeService=new UnitGroupMergeService();
		// Expects roots placed in the session by an earlier request; the casts fail if another
		// type is stored under these keys.
		DSVTempUnitGroup dsv=(DSVTempUnitGroup)request.getSession().getAttribute(names[10]);
		RPMTempUnitGroup rpm=(RPMTempUnitGroup)request.getSession().getAttribute(names[6]);
		// Only ExceptionRequestFailed and SQLException are caught, so any other exception leaves
		// execute without reaching the fallback forward.
		try {
		    // Renaming runs before the mapping lists are read, so the lists stored in the session
		    // reflect the renamed groups.
		    mergeService.updateUnitGroupName(dsv, rpm);//Rename unit group name every time after modification.
			List<DSVTempUnitGroupMapping> dv= DSVTempUnitGroupMapping.findAllUnitGroupMappingInfo();
			List<RPMTempUnitGroupMapping> rv= RPMTempUnitGroupMapping.findAllUnitGroupMappingInfo();
			request.getSession().setAttribute(names[3], dv);
			request.getSession().setAttribute(names[2], rv);
			// dg1 and rg1 are fresh roots for the rebuilt trees; the old session roots are left in
			// place until they are overwritten below.
			DSVTempUnitGroup dg1 = GlobalInjectService.getService(DSVTempUnitGroup.class);
			dsv.setIudFlag("");
			dsv.setOid(-1L);
			RPMTempUnitGroup rg1 = GlobalInjectService.getService(RPMTempUnitGroup.class);
			rpm.setIudFlag("");
			rpm.setOid(-1L);
			List<DSVTempUnitGroup> dsvlist1=null;
			List<RPMTempUnitGroup> rpmlist1 = null;
			// Same top-level selection as the first build; with passCount not zero, each loop
			// attaches only the first match.
			dsvlist1=DSVTempUnitGroup.findByName(names[4]);
			rpmlist1 = RPMTempUnitGroup.findByName(names[1]);
			/*Create the data structure and construct the Parent-Child relationship between unit groups*/
			ConcurrentLinkedQueue<Object> dsvUnitGroups1 = new ConcurrentLinkedQueue<Object>(DSVTempUnitGroup.findAllUnitGrouList());
			ConcurrentLinkedQueue<Object> rpmUnitGroups1 = new ConcurrentLinkedQueue<Object>(RPMTempUnitGroup.findAllUnitGrouList());
			if(dsvlist1 != null && dsvlist1.size()>0) {
				for(DSVTempUnitGroup unitgroup1: dsvlist1){
					dg1.addChild(unitgroup1);     //Master Node
					unitgroup1.setParent(dg1);
					mergeService.buildChild(unitgroup1,dsvUnitGroups1);
					if(passCount!=0){
						break;
					}
				}
			}
			if(rpmlist1 != null && rpmlist1.size()>0) {
				for(RPMTempUnitGroup unitgroup2: rpmlist1){
					rg1.addChild(unitgroup2);  //Master Node
					unitgroup2.setParent(rg1);
					mergeService.buildChild(unitgroup2, rpmUnitGroups1);
					if(passCount!=0)
						break;
				}
			}
			// The returned map is not kept; the call is made for its effect on the roots or the
			// service.
			mergeService.initmergeUnitGroup(dg1, rg1);
			request.getSession().setAttribute(names[5], dg1);
			request.getSession().setAttribute(names[0], rg1);
			RegisterRPMService rrpms=GlobalInjectService.getService(RegisterRPMService.class);
			// The temp table is created before the procedure runs, so the procedure can use it.
			rrpms.createTempTable(names[7]);
			rrpms.executeProcedue(names[11]);
			return mapping.findForward(names[9]);
		} catch (ExceptionRequestFailed e) {
			Logger.getLogger(UpdateDuplicatedUnitGroupAction.class.getName()).log(Level.SEVERE, null, e);
		} catch (SQLException e) {
			Logger.getLogger(UpdateDuplicatedUnitGroupAction.class.getName()).log(Level.SEVERE, null, e);
		}
		try{
			// Reached only after a caught failure, since the success path has already returned.
			ActionForward forward = mapping.findForward(names[8]);
			if(Handler.countingEnabled) {
				// Pre-increments the local copy and stores it back, so a count of 0 read at entry
				// becomes 1 and the next tree builds stop after one top-level group.
				Handler.passCount = ++passCount;
			}
			return forward;
		}catch (RuntimeException e){
			throw e;
		}
	}
	
	/**
	 * Same scheme with 0x71: fewer than two characters means the first one is XORed once before
	 * decodeString runs.
	 */
	private static char[] toXorChars(String str)  {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x71);
        }
        return chars;
    }
    
    /**
     * XORs in place with five values cycled by index mod 5 (index 4 uses the default, 0x71) and
     * returns the interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c;
            switch (i % 5) {
                case 0: c = 0x0a; break;
                case 1: c = 0x3d; break;
                case 2: c = 0x7d; break;
                case 3: c = 0x5a; break;
                default: c = 0x71; break;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }
}
