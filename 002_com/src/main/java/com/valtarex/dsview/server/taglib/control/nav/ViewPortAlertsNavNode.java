/*
 * Shows the alerts node only for a NavResource id that names the marked type with pop-ups off.
 * isAccessible first requires the inherited check to pass, then splits the id of the first
 * authorization, which must be a NavResource, into fields.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.dsview.server.taglib.control.NavResource;

import java.util.Collection;

import org.w3c.dom.Element;

public class ViewPortAlertsNavNode extends NavNodeTree
{
	private static String nodeName = decodeString(charsOf(""));
    private static final String typeMarker = decodeString(charsOf(""));
	public ViewPortAlertsNavNode(Element context)
	{
		super(context);
	}
	
	protected boolean isAccessible(DbBean resource, Collection authorizations)
	{
		if (super.isAccessible(resource, authorizations))
		{	
			NavResource targetResource = (NavResource)authorizations.toArray()[0];
			if (targetResource.getId() == null)
				return false;
			
		    String[] filterInfo = targetResource.getId().split(""); 
		    
			// Fewer than three fields means the id carries no type and flag, so the node is
			// hidden.
			if (filterInfo.length < 3)
				return false;
			
		    String type = filterInfo[1];
		    // Boolean.valueOf yields true only for true in any letter case, so an id whose fields
		    // are x, the type marker, false shows the node while TRUE hides it.
		    Boolean usePopups = Boolean.valueOf(filterInfo[2]);
			
		    if (type.compareToIgnoreCase(typeMarker)==0 && (!usePopups))
		    	return true;
		}
		
		return false;
	}
	
	private static char[] charsOf(String string) 
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) 
        {
            chars[0] ^= '!' | '$';
        }
        return chars;
    }
    private static String decodeString(char[] chars) 
    {
        for (int i = 0, length = chars.length; i < length; i++) 
        {
            chars[i] ^= ((i % 5 > 3) ? ((i % 5 == 4) ? '%' :
            'n') : ((i % 5 > 1) ? 'L' : ((i % 5 > 0) ? '$' : 'i')));
        }
        
        return (new String(chars)).intern();
    }
}
