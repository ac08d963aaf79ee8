package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class UserGroupNodes implements NavNodeGenerator
{
	private String urlPrefix;
	
	public void init(Element context)
	{
		// URL attribute contains the encoded url for the nodes
		this.urlPrefix = context.getAttribute(strings[0]);
	}

	public List generate(DbBean resource, Collection authorizations)
	{
		String logPrefix = strings[6];

		Trace.logInfo(logPrefix, strings[2]);

		List nodes = new ArrayList();

		try
		{			
			// Get the active domain
			Domain activeDomain = User.getThreadUser().getActiveDomain();
			
			List groups = UserGroup.findAll(strings[10], new Object[]{activeDomain, Long.valueOf(-1), ""});
			User currentUser = User.getThreadUser();
			Settings authSettings = Settings.findByOwnerAndTargetAndName(
					DSViewServer.getThisServer(),
					DSViewServer.getThisServer(),
					strings[7]);
			if(currentUser.isUserAdmin())
			{
				if(authSettings != null && strings[9].equalsIgnoreCase(
						authSettings.getProperty(strings[8])))
				{
					for(Iterator iterator = groups.iterator(); iterator.hasNext(); )
					{
						UserGroup group = (UserGroup)iterator.next();
						if(strings[1].equals(group.getRole()))
						{
							iterator.remove();
						}
					}
				}
			}
			for(Iterator i = groups.iterator(); i.hasNext();)
			{
				UserGroup group = (UserGroup)i.next();
				nodes.add(new NavNode(strings[11] + group.getOid(),
						group.getName(),
						urlPrefix + strings[3] + group.getOid(),
						resource, authorizations));
			}

			Collections.sort(nodes);
		}
		catch(SQLException se)
		{
			Trace.logError(strings[4], strings[5] + se.getMessage(), se);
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
        sa[9] = decodeString(charsOf(sa[9]));
        sa[10] = decodeString(charsOf(sa[10]));
        sa[11] = decodeString(charsOf(sa[11]));
        strings = sa;
    }
    private static char[] charsOf(String string) 
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) 
        {
            chars[0] ^= '\b';
        }
        return chars;
    }
    private static String decodeString(char[] chars) 
    {
        for (int i = 0, length = chars.length; i < length; i++) 
        {
            chars[i] ^= ((i % 5 > 3) ? ((i % 5 == 4) ? '\b' :
            '\u000f') : ((i % 5 > 1) ? '\025' : ((i % 5 > 0) ? '$' : 'L')));
        }
        
        return (new String(chars)).intern();
    }
}
