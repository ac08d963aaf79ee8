/*
 * Struts action that merges access rights through AccessRightMergeService. The service is
 * initialised in init, and startAction only returns the input page. completeAction makes sure the
 * five mapping maps exist, then calls merge when the request parameter matches one of two accepted
 * values, and logs how long it took. A SQLException from the merge is logged and reported through
 * a request attribute instead of being rethrown.
 */
package com.valtarex.dsview.server.linchpin.action.userright;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroup;
import com.valtarex.dsview.server.linchpin.service.merge.AccessRightMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeUserRightAction extends AbstractDSViewAction {

    AccessRightMergeService mergeService = GlobalInjectService.getService(AccessRightMergeService.class);

    public MergeUserRightAction() {

    }

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean flag) {
        mergeService.init();
    };

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errs, HttpServletRequest req) {

        return mapping.getInputForward();
    };


    /**
     * Each check is separate, so maps already present are kept and only the missing ones are
     * built.
     */
    private void buildMappingMaps(){
        if(null == MappingUser.mappingMap){
            GlobalInjectService.getService(MappingUser.class).buildDuplexMap();
        }

        if(null == MappingUserGroup.mappingMap){
            GlobalInjectService.getService(MappingUserGroup.class).buildDuplexMap();
        }
        if(null == MappingUnit.mappingMap){
            GlobalInjectService.getService(MappingUnit.class).buildDuplexMap();
        }
        if(null == MappingUnitGroup.mappingMap){
            GlobalInjectService.getService(MappingUnitGroup.class).buildDuplexMap();
        }
        if(null == MappingDomain.mappingMap){
            GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        }
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest req) {
        // The start time is taken before the maps are built, so the logged time covers building as
        // well as merging.
        long startTimeMS = System.currentTimeMillis();
        Trace.logInfo(messages[0], messages[3]);

        String mergeParam = req.getParameter(messages[10]);
        // This call sits outside the try, so the SQLException handler covers only the merge calls.
        buildMappingMaps();
        try {
            // The table entry's equals is called on the parameter, so a missing (null) parameter
            // matches neither value and no merge runs.
            if(messages[9].equals(mergeParam))
                mergeService.merge(mergeParam);

            if(messages[5].equals(mergeParam))
                mergeService.merge(mergeParam);
        } catch (SQLException ex) {
            // The action still completes and logs its time after this, and the page can show the
            // failure from the attribute.
            Logger.getLogger(MergeUserRightAction.class.getName()).log(Level.SEVERE, null, ex);
            req.setAttribute(messages[1], messages[7]);
        }

        long finishTimeMS = System.currentTimeMillis();
        // Integer division splits the time into minutes and leftover seconds: for 125000 ms,
        // 125000/1000/60 gives 2 and 125000/1000%60 gives 5.
        Trace.logInfo(messages[8], messages[4]+(finishTimeMS-startTimeMS)/1000/60+messages[2]+(finishTimeMS-startTimeMS)/1000%60+messages[6]);
    };

    private static char[] toXorChars(String value){
            char[] out = value.toCharArray();
            if(out.length <2)
                    out[0] ^= 82;
            return out;
    }
    /**
     * Changes the given array in place, XORing each char with a key chosen by position modulo 5,
     * and interns the result.
     */
    private static String xorToString( char[] val){
            char[] tmp = val;
            for(int i = 0,j=val.length; i < j;i++){
               switch(i%5){
               case 0:tmp[i] ^= 52;break;
               case 1:tmp[i] ^= 49;break;
               case 2:tmp[i] ^= 104;break;
               case 3:tmp[i] ^= 95;break;
               default:tmp[i] ^= 82;
               }
            }
            return new String(tmp).intern();
    }

    private static final  String[] messages =     {
             /*0*/  xorToString(toXorChars("")),
             /*1*/  xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
             /*5*/  xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
                       xorToString(toXorChars("")),
             /*10*/ xorToString(toXorChars("")),

   };
}
