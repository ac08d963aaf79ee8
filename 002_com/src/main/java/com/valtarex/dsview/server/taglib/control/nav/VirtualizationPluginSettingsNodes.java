/*
 * Produces at most one navigation branch node for the plug-in settings. generate scans the
 * authorizations and adds the branch only when no NavResource among them has an id lacking the
 * configured marker text. So an empty collection, or one where every NavResource id contains the
 * marker, yields the node. The label comes from the i18n resource bundle, and the node id and URL
 * come from the string table.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class VirtualizationPluginSettingsNodes implements NavNodeGenerator
{
	private String urlAttribute;
		
	public void init(Element context)
	{
		this.urlAttribute = context.getAttribute(strings[0]);
	}
	
	public List generate(DbBean resource, Collection authorizations)
	{
		Trace.logInfo(strings[2], strings[7]);
		List nodes = new ArrayList();
		try
		{
			boolean vmwareEnabled = false;
			for (Object authorization : authorizations)
			{
				// The first NavResource whose id lacks the marker sets the flag and stops the
				// scan; authorizations of other types are ignored.
				if (authorization instanceof NavResource && !(((NavResource) authorization).getId().contains(strings[4])))
				{
					vmwareEnabled = true;
					break;
				}
			}
			if (!vmwareEnabled)
			{
				NavNode vmwareBranch = new NavNode(strings[3], 
								DSViewI18n.getResourceBundle().getString(strings[1]), 
								strings[6], resource, authorizations);
				nodes.add(vmwareBranch);
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[8], strings[5] + e.getMessage(), e);
		}
		return nodes;
	}
	private static final String[] strings;
    static
    {
        String[] sa = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
        };
        sa[0] = decodeString(charsOf(sa[0]));
        sa[1] = decodeString(charsOf(sa[1]));
        sa[2] = decodeString(charsOf(sa[2]));
        sa[3] = decodeString(charsOf(sa[3]));
        sa[4] = decodeString(charsOf(sa[4]));
        sa[5] = decodeString(charsOf(sa[5]));
        sa[6] = decodeString(charsOf(sa[6]));
        sa[7] = decodeString(charsOf(sa[7]));
        sa[8] = decodeString(charsOf(sa[8]));
        strings = sa;
    }
    private static char[] charsOf(String string) 
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) 
        {
            chars[0] ^= 'h';
        }
        return chars;
    }
    /**
     * Applies the same per-index XOR with five keys as the other navigation classes here, with its
     * own key set, followed by intern.
     */
    private static String decodeString(char[] chars) 
    {
        for (int i = 0, length = chars.length; i < length; i++) 
        {
            chars[i] ^= ((i % 5 > 3) ? ((i % 5 == 4) ? 'h' :
            '8') : ((i % 5 > 1) ? ':' : ((i % 5 > 0) ? 'V' : ' ')));
        }
        
        return (new String(chars)).intern();
    }
}
