/*
 * Builds one URL tool action for each connection path whose user-side segment has type 2. Each
 * action's URL carries the target segment oid, the unit oid, and a base64-encoded request path.
 * That path holds the user port, an empty user id and, when it can be loaded, the target device
 * name. Paths of other types add nothing, and failures in single steps skip only that part or that
 * path. Any other throwable leaves the method unchecked through rethrow.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.ToolActionFeatureInterface;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CycladesAcsSessionActionSupport implements ToolActionFeatureInterface {
    private static final String[] strings = { 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")), 
            unscramble(toScrambledChars("")) 
    };

    
    @Override
    public List getToolActions(TransactionManager tx, Unit unit, List allUnitPaths) {
        try {
            List toolActions = new ArrayList();
            
            Map urlArgs;
            
            String userPort;
            String userId;
            String devName;
            
            String url = null;
            String path;
            
            // The list holds raw ConnectionPath objects and is cast per element.
            for (Iterator i = allUnitPaths.iterator(); i.hasNext(); ) {
                ConnectionPath thisPath = (ConnectionPath) i.next();

                if (thisPath.getUserSideSegment().getType() == 2) {
                    if (toolActions == null) {
                        toolActions = new ArrayList();
                    }
                    
                    urlArgs = new HashMap();
                    // The port is turned into text by string concatenation, and the user id is
                    // always sent empty.
                    userPort = "" + thisPath.getUserPort();
                    userId = "";
                    
                    urlArgs.put(strings[1], userPort);
                    urlArgs.put(strings[4], userId);
                    
                    try {
                        devName = thisPath.getTargetSideUnit(tx).getName();
                        urlArgs.put(strings[8], devName);
                    }
                    catch (SQLException e) {
                        // A lookup failure is printed and the device name is left out of the
                        // arguments, but the action is still built.
                        e.printStackTrace();
                    }
                                        
                    path = CycladesHttpsHelper.getUrlPath(strings[3], urlArgs);
                    
                    try {
                        // The path bytes use the charset named in the table before base64
                        // encoding; if that charset is unsupported, this path adds no action.
                        url = strings[0] + thisPath.getTargetSideSegment().getOid() + strings[6] + unit.getOid()
                        + strings[5] + StringUtilities.encodeAsBase64(path.getBytes(strings[2]))
                        + strings[7];
                        
                        toolActions.add(new ToolAction(1, null, url));
                    }
                    catch (UnsupportedEncodingException e) {
                    }                  

                }
            }
            
            // Empty when no path has a user-side segment of type 2.
            return toolActions;
        }
        catch (Throwable t) {
            // rethrows checked exceptions from the model layer unchanged
            throw rethrow(t);
        }
    }

    @Override
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed {
        // no configuration needed
    }
    
    /**
     * One-char inputs are first XORed with 0x03.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x3);
        }
        
        return chars;
    }
    
    /**
     * Keys by index mod 5: 0x59, 0x0b, 0x4a, 0x77, then 0x03 for remainder 4.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char key = 0x3;
            
            switch (i % 5) {
                case 0:
                    key = 0x59;
                    break;
                case 1:
                    key = 0xb;

                    break;
                case 2:
                    key = 0x4a;

                    break;
                case 3:
                    key = 0x77;

                    break;
            }
                    
            chars[i] = (char) (((int) chars[i]) ^ key);
        }
        
        return new String(chars).intern();
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so t is thrown as
     * is, even if checked, without a throws clause; the return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
