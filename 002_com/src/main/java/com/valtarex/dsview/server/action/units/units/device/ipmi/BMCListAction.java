/*
 * Backs a Struts page that lists the IPMI ports of one unit and can reset selected ports in bulk.
 * init resolves the Unit from a form id, applies the view and modify RightsRule checks and
 * publishes the unit as a request attribute. When the form's delete marker matches, completeAction
 * first calls IPMIProxy.cleanPort for each selected port. It then loads the unit's Amp data and
 * turns one bean map into a list of row maps, adding to each row an encoded name, an IPMI resource
 * and the name of any unit connected to its port. The filtered list is stored for the view, and
 * communication failures become form errors rather than exceptions.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.IPMIProxy;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class BMCListAction extends AbstractDSViewAction{

	/**
	 * Static fields are initialised in textual order, so these rules are built before strings
	 * exists. They therefore call the helpers directly instead of reading strings.
	 */
	private final static RightsRule viewRightsRule = new RightsRule(
                xorToString(toXorChars("")));
	private final static RightsRule modifyRightsRule = new RightsRule(
                xorToString(toXorChars("")));

    // ------------------------------------------ 
    // RightsRule Setup
    // ------------------------------------------ 
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule() {
        // Framework-level read and write rights are fixed entries of strings, independent of the
        // per-unit checks made in init.
        return new RightsRule(
            strings[36]);
    }
        
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(
            strings[7]);
    }    
    
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean preInit) {

        try {
            DynaActionForm actionForm = (DynaActionForm)form;
            // Any exception in this block, including a SQLException from Unit.find or a
            // ClassCastException from the form, is rethrown unchecked by the catch below instead
            // of becoming a form error.
            Unit unit = Unit.find(((Long)actionForm.get(strings[1])).longValue());
            if(unit == null) {
                errors.add(strings[4], new ActionError(strings[3]));
                markInError(request);
                return;
            }
            // Failing the view rule stops init before the unit is published. Failing only the
            // modify rule sets a Boolean.TRUE attribute and carries on.
            if(!viewRightsRule.test(unit)){
                markUnauthorized(request);
                return;
            }
            if(!modifyRightsRule.test(unit)) {
                request.setAttribute(strings[2], Boolean.TRUE); 
            }
            request.setAttribute(strings[6], unit);
            // When this form field is non-empty, init stops here. The attribute test compares by
            // reference, so only the Boolean.TRUE instance itself counts as flagged.
            if( ((String)actionForm.get(strings[0])).length() > 0 ){
                // Requests flagged by this attribute are not allowed here
                if(request.getAttribute(strings[5]) == Boolean.TRUE){
                    markUnauthorized(request);
                }
                return;
            }            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }    
    
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        DynaActionForm actionForm = (DynaActionForm)form;
        Unit unit = (Unit)request.getAttribute(strings[11]);
        // The Amp is bound to the unit and a definition name first, but its data is fetched by
        // load only after any ports have been cleaned, so the listing reflects the reset.
        Amp amp = new Amp();
        amp.setDefinition(unit, strings[26]);
        
        try{
        	String deleteIndex = (String)actionForm.get(strings[30]);
            // The bulk reset runs only when the delete marker equals strings[18], and each
            // non-empty piece of the selection field is parsed as an unsigned port number. A
            // RemoteException from cleanPort is an IOException, so it abandons the loop and the
            // listing and ends in the communication error at the bottom.
            if(deleteIndex != null && deleteIndex.equals(strings[18])){
                IPMIProxy ipmiProxy = null;   
                ipmiProxy = IPMIHelper.getProxy(unit);                    
                for (String w : ((String)actionForm.get(strings[32])).split("")){
                	if(w.length() > 0){
                		ipmiProxy.cleanPort(new UnsignedInt(w));
                	}
                }            
            }
            // If load(true) returns false, a communication error is added and the listing is
            // skipped. On success, a Boolean attribute records whether one particular AMP value is
            // set.
            if(amp.load(true)){
        		request.setAttribute(strings[19], amp.getAmpMap().getAmpValue(strings[31]).getValue() != null);
                DSViewI18n.getResourceBundle();
                CustomView userCustomView = ActionUtils.getCustomView(strings[29]);
                // The key passed to getFilteredList joins a fixed prefix with the user's
                // custom-view field list, so each distinct field selection gets its own key.
                String beanMapKey = strings[9] + userCustomView.getFields();
                request.setAttribute(strings[24], userCustomView.getFields());
                request.setAttribute(strings[12], new Integer(userCustomView.getItemsPerPage()));            
                // The sort column is read from a request parameter, with strings[15] passed as the
                // fallback, and is also exposed to the page.
                String sortColumn = ActionUtils.getParameter(request, strings[25], strings[15]);
                request.setAttribute(strings[16], sortColumn);
                List l = AmpHelper.createDisplayList(amp.getAmpMap().getBeanMap(strings[8]));
                AmpHelper.filterDisplayList(l, strings[33]);
                // Each row map is changed in place. The URL-encoded name goes under a separate
                // key, so the raw device name stays available for the display name built at the
                // end of the loop.
                for (Iterator it = l.iterator(); it.hasNext(); ) {
                    Map resMap = (Map)it.next();
                    String deviceName = (String)resMap.get(strings[34]);
                    resMap.put(strings[10], URLEncoder.encode(deviceName, strings[20]));
                    resMap.put(strings[17], IpmiActionHelper.getIpmiResource(strings[21], resMap.get(strings[13])));
                    // The source port is read from the row as a Number. Together with the unit, it
                    // keys the UnitConnection lookup; when that finds a connection with a target
                    // unit, that unit's name becomes connected.
                    int sourcePort = ((Number)resMap.get(strings[35])).intValue();
                    String connected = null;                
                    try{
                        UnitConnection uc = UnitConnection.find(strings[23], new Object[] {unit, new Integer(sourcePort)});
                        if (uc != null) {
                            Unit cu = uc.getTargetSideUnit();
                            if (cu != null) {
                                connected = cu.getName();
                            }
                        }                
                    }catch(NumberFormatException e){
                    }catch(SQLException e){
                    }
                    resMap.put(strings[14], UnitHelper.generateDisplayName(deviceName, connected));
                }
                // The decorated list, the sort column and the view key go to
                // ActionUtils.getFilteredList, and its result is what the page receives.
                List filteredList = ActionUtils.getFilteredList(request, l, sortColumn, beanMapKey);
                request.setAttribute(strings[27], filteredList);
            }else{
                errors.add(strings[22], new ActionError(Amp.COMM_ERROR_KEY));
            }            
            // Because of this return, the error at the bottom is added only when an IOException
            // was caught, such as an encoding failure from URLEncoder or a remote failure from the
            // proxy.
            return;
        }catch(IOException e){            
        }        
        errors.add(strings[28], new ActionError(Amp.COMM_ERROR_KEY));
    }
    
    // ------------------------------------------------------------------------
    // ---------- String Obfuscation Garbage ----------
    // ------------------------------------------------------------------------
    private final static String[] strings = new String[] {
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
    } ;
    
    /**
     * Applies an extra XOR with 51 to the first char only when the input has fewer than two chars.
     * Combined with the position-0 key of 10 in xorToString, such a char is XORed with 10 ^ 51 =
     * 57 overall.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        if(chars.length < 2){
            chars[0] ^= 51;
        }
        
        return chars;
    }
    
    /**
     * XORs each char in place with a key chosen by its position mod 5: positions 0 to 4 use 10,
     * 61, 4, 82 and 51, then the cycle repeats. The array passed in is modified, and the returned
     * string is interned.
     */
    private static String xorToString(char[] chars) {
        String retVal = null;
        
        int length = chars.length;
        for(int i=0 ; i < length ; i++){
            switch(i % 5){
                case 0 :    chars[i] ^= 10;    break;
                case 1 :    chars[i] ^= 61;    break;
                case 2 :    chars[i] ^= 4;     break;
                case 3 :    chars[i] ^= 82;    break;
                default :   chars[i] ^= 51;    break;
            }
        }
        
        retVal = new String(chars);
        return retVal.intern();
    }
}
