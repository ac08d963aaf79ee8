/*
 * Builds the unit and infrastructure trees shown for a merge, for the DSV side and the RPM side.
 * completeAction picks one of two paths by a session attribute. Without it, a new UnitMergeService
 * comes from GlobalInjectService and both trees are put on the request. With it, the service kept
 * in the session is used, the trees are built before merging, three merge steps run, and the DSV
 * tree is rebuilt to show the result. generateDSVTree and generateRPMTree load units, pick roots
 * by category, let the service attach children and flatten each root through displayTree, reading
 * and changing static Handler flags along the way.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.service.merge.UnitMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowInfrastructureAction extends AbstractDSViewAction {
    
    @Inject
    protected static TransactionManager transaction;

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
        boolean locked) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request) {

        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {

        try {

            UnitMergeService mergeHandler = null;
            // Only the presence of this session attribute selects the path; its value is not used.
            if(request.getSession().getAttribute(stringTable[7]) == null){
                mergeHandler =
                    GlobalInjectService.getService(UnitMergeService.class);
                
                // The DSV tree is built first, and because generateDSVTree may invert
                // Handler.treeFlag, generateRPMTree can see a different treeFlag than it did.
                List<DSVTempUnit> dsvUnitList = generateDSVTree(mergeHandler);
                List<RPMTempUnit> rpmUnitList = generateRPMTree(mergeHandler);

                request.setAttribute(stringTable[4], dsvUnitList);
                request.setAttribute(stringTable[5], rpmUnitList);
                // On this path the same DSV list is published under two request keys.
                request.setAttribute(stringTable[8], dsvUnitList);
            
            } else {            
                // Expects a UnitMergeService in the session under this key; any other type fails
                // the cast with ClassCastException, which the SQLException handler does not catch.
                mergeHandler =
                    (UnitMergeService) request.getSession().getAttribute(stringTable[6]);
                // Removed before any tree is built, so the attribute is gone even if a later step
                // throws.
                request.getSession().removeAttribute(stringTable[0]);
                
                List<DSVTempUnit> dsvUnitList = generateDSVTree(mergeHandler);
                List<RPMTempUnit> rpmUnitList = generateRPMTree(mergeHandler);

                // Built before the merge calls below, so these lists show the state before
                // merging, while the list set under entry 2 is built afterwards.
                request.setAttribute(stringTable[3], dsvUnitList);
                request.setAttribute(stringTable[1], rpmUnitList);

                // The three merge steps run in this order before the DSV tree is rebuilt for the
                // merged view.
                mergeHandler.mergeInfrastructures();
                mergeHandler.mergeUnitCategorys();
                mergeHandler.mergeHiddenUnit();
                
                List<DSVTempUnit> mergedUnitList = generateDSVTree(mergeHandler);
                request.setAttribute(stringTable[2], mergedUnitList);
            }

        } catch (SQLException ex) {
            // Only SQLException is handled; it is logged and the request continues with whatever
            // attributes were already set.
            Logger.getLogger(ShowInfrastructureAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public List<DSVTempUnit> generateDSVTree(UnitMergeService mergeHandler) throws SQLException {

        // Read once so every loop below follows the same value; when true, each loop stops after
        // its first element, and this copy is what gets inverted at the end.
        boolean treeFlag = Handler.treeFlag;
        // ConcurrentLinkedQueue has weakly consistent iterators, so removing units inside the
        // for-each loops below does not throw ConcurrentModificationException, as it would with a
        // LinkedList or ArrayList.
        ConcurrentLinkedQueue<DSVTempUnit> queue =
                new ConcurrentLinkedQueue<DSVTempUnit>(DSVTempUnit.findAllInfrastructureList());
        
        ConcurrentLinkedQueue<DSVTempUnit> matchedQueue =
            new ConcurrentLinkedQueue<DSVTempUnit>(DSVTempUnit.findMatchedInfrastructureList());        
        

        // Counts the roots added by the category scans.
        int startIndex = 0;
        List<DSVTempUnit> rootList = new LinkedList<DSVTempUnit>();

        // Roots are gathered in category order 102, then 103, then 104, then whatever is left; for
        // example, with treeFlag false and queued units of categories 103, 102, 102 and 7, the
        // root order becomes 102, 102, 103, 7 and startIndex ends at 3.
        for(DSVTempUnit unit : queue) {
            if(unit.getCategoryId() == 102) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                break;
            }
        }
        
        for(int i =0;i< rootList.size();i++){
            DSVTempUnit rootUnit = rootList.get(i);
            // The remaining queue is passed in, so any unit buildChild takes out of it is not
            // picked up by the later category scans or by the leftover loop.
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        
        for(DSVTempUnit unit : queue) {
            if(unit.getCategoryId() == 103) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                break;
            }
        }
        
        for(int i =startIndex;i< rootList.size();i++){
            DSVTempUnit rootUnit = rootList.get(i);
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        
        for(DSVTempUnit unit : queue) {
            if(unit.getCategoryId() == 104) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                break;
            }
        }
        
        for(int i =startIndex;i< rootList.size();i++){
            DSVTempUnit rootUnit = rootList.get(i);
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        // Every unit still in the queue becomes a root of its own; startIndex is not counted here.
        for(DSVTempUnit unit : queue) {
            rootList.add(unit);
            queue.remove(unit);
            if (treeFlag) {
                break;
            }
        }

        List<DSVTempUnit> spaceUnitList = new LinkedList<DSVTempUnit>();
        // displayTree appends each root's tree to spaceUnitList, so the returned list follows root
        // order.
        for(DSVTempUnit unit : rootList) {
            mergeHandler.displayTree(unit, spaceUnitList);
            if (treeFlag) {
                break;
            }
        }
        // This method inverts treeFlag only while switchFlag is set; generateRPMTree never inverts
        // treeFlag.
        if (Handler.switchFlag) {
            Handler.treeFlag = !treeFlag;
        }
        return spaceUnitList;
    }

    public List<RPMTempUnit> generateRPMTree(UnitMergeService mergeHandler) throws SQLException {

        // Same steps as generateDSVTree over RPMTempUnit data, except that treeFlag is not
        // inverted at the end and switchFlag is flipped inside the first scan.
        boolean treeFlag = Handler.treeFlag;
        ConcurrentLinkedQueue<RPMTempUnit> queue =
                new ConcurrentLinkedQueue<RPMTempUnit>(RPMTempUnit.findAllInfrastructureList());

        ConcurrentLinkedQueue<RPMTempUnit> matchedQueue =
            new ConcurrentLinkedQueue<RPMTempUnit>(RPMTempUnit.findMatchedInfrastructureList());        
        
        int startIndex = 0;
        List<RPMTempUnit> rootList = new LinkedList<RPMTempUnit>();

        for(RPMTempUnit unit : queue) {
            if(unit.getCategoryId() == 102) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                // Runs at most once per call, on the first unit of the scan, and only when
                // treeFlag is set and the queue is not empty.
                Handler.switchFlag = !Handler.switchFlag;
                break;
            }
        }
        
        for(int i =0;i< rootList.size();i++){
            RPMTempUnit rootUnit = rootList.get(i);
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        
        for(RPMTempUnit unit : queue) {
            if(unit.getCategoryId() == 103) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                break;
            }
        }
        
        for(int i =startIndex;i< rootList.size();i++){
            RPMTempUnit rootUnit = rootList.get(i);
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        
        for(RPMTempUnit unit : queue) {
            if(unit.getCategoryId() == 104) {
                rootList.add(unit);
                queue.remove(unit);
                startIndex++;
            }
            if (treeFlag) {
                break;
            }
        }
        
        for(int i =startIndex;i< rootList.size();i++){
            RPMTempUnit rootUnit = rootList.get(i);
            mergeHandler.buildChild(rootUnit, matchedQueue, queue);
            if (treeFlag) {
                break;
            }
        }
        
        // Units that no category scan took become roots of their own.
        for(RPMTempUnit unit : queue) {
            rootList.add(unit);
            queue.remove(unit);
            if (treeFlag) {
                break;
            }
        }

        List<RPMTempUnit> spaceUnitList = new LinkedList<RPMTempUnit>();
        for(RPMTempUnit unit : rootList) {
            mergeHandler.displayTree(unit, spaceUnitList);
            if (treeFlag) {
                break;
            }
        }
        return spaceUnitList;
    }
    /**
     * Built once at class initialization through toXorChars and then xorToString; the entries are
     * used by index as session and request attribute names.
     */
    private static final String[] stringTable = { xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars(""))
        };

    // Decodes the obfuscated entries of the string table.
    static private char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only inputs shorter than two characters reach this branch, which changes the first
        // character with the default-branch key of xorToString.
        if (chars.length < 2) {
            char t = (char) (chars[0] ^ 0x0C);
            chars[0] = t;
        }
        return chars;
    }

    static private String xorToString(char[] chars) {
        for (int i = 0, c = chars.length; i < c; i++) {
            int key;
            // The key is chosen by position modulo five; position 8 gives 8 % 5 = 3 and key 0x20.
            switch (i % 5) {
                case 0:
                    key = 0x48;
                    break;
                case 1:
                    key = 0x5b;
                    break;
                case 2:
                    key = 0x1c;
                    break;
                case 3:
                    key = 0x20;
                    break;
                default:
                    key = 0x0c;
            }
            chars[i] ^= key;
        }
        // Interned so equal names share one instance.
        return new String(chars).intern();
    }
}
