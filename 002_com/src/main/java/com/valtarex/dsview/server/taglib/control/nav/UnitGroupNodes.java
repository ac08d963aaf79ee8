/*
 * Builds the navigation nodes for the unit-group hierarchy of the thread user's active domain.
 * init reads the URL pattern and the tree choice from the XML element. generate then builds one of
 * two trees: the personal tree, with the user's own top-level groups under the personal root, or
 * the global tree under the global root. Both paths open the injected transaction, look up their
 * root, and hand groups to addChildNodes, which expands descendants depth-first from
 * TargetHiearchy.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class UnitGroupNodes implements NavNodeGenerator
{
	/**
	 * Template for each node's URL; replaceAll reads the placeholder as a regular expression and
	 * replaces every match, so an oid of 17 puts the text 17 at each match.
	 */
	private String urlPattern;
	/**
	 * true selects generatePersonalTree and false generateGlobalTree; it stays true unless init
	 * sees the matching attribute value.
	 */
	private boolean hierarchical = true;
	
	public void init(Element context)
	{
		// URL attribute contains the encoded url for the nodes
		this.urlPattern = context.getAttribute(strings[21]);

		// See if hierarchical
		if (context.getAttribute(strings[20]) != null && context.getAttribute(strings[18]).compareToIgnoreCase(strings[19]) == 0)
		{
			this.hierarchical = false;
		}
		else
		{
			this.hierarchical = true;
		}
	}

	public List generate(DbBean resource, Collection authorizations)
	{
		if(this.hierarchical)
		{
			return generatePersonalTree(resource, authorizations);
		}
		else
		{
			return generateGlobalTree(resource, authorizations);
		}
	}
	
    /**
     * Injected; each generation method begins and ends it and then sets the field to null, so one
     * injected transaction serves a single generate call.
     */
    @Inject
    protected TransactionManager transaction;
    
    private List generatePersonalTree(DbBean resource, Collection authorizations)
	{
		List nodes = new ArrayList();
		String logPrefix = strings[8];

		Trace.logInfo(logPrefix, strings[12]);

		try
		{
			transaction.begin();
			
			// Get the active domain
			Domain activeDomain = User.getThreadUser().getActiveDomain();
			
			// A missing personal root is logged and yields an empty list; the finally block still
			// ends the transaction on this early return.
			UnitGroup personalTree = UnitGroup.getPersonalRoot(transaction, activeDomain);
			if (personalTree == null)
			{
				Trace.logError(strings[9], strings[11]);
				return nodes;
			}

			NavNode personalRoot = new NavNode(strings[14] + personalTree.getOid(),
					personalTree.getName(),
					urlPattern.replaceAll(strings[15], String.valueOf(personalTree.getOid())),
					resource, authorizations);
			// The root is added to the result before the owned groups are read, so an SQLException
			// after this point returns the root with whatever children were already attached.
			nodes.add(personalRoot);

			// Get the user's top-level unit groups in the personal branch
			Collection unitGroups = personalTree.getUnitGroupsByOwnerViaUnitGroupMapping(
					User.getThreadUser().getOid());

			// Add each unit group
			for(Iterator i = unitGroups.iterator(); i.hasNext();)
			{
				UnitGroup unitGroup = (UnitGroup)i.next();
				NavNode child = new NavNode(strings[10] + unitGroup.getOid(),
						unitGroup.getName(),
						urlPattern.replaceAll(strings[13], String.valueOf(unitGroup.getOid())),
						resource, authorizations);
				personalRoot.addChild(child);
				addChildNodes(child, unitGroup.getOid(), urlPattern, resource, authorizations);
			}

			// Only the top-level list is sorted, and it holds a single root here; child order
			// comes from the query and the child-group sets.
			Collections.sort(nodes);
		}
		catch(SQLException se)
		{
			Trace.logError(strings[16], strings[17] + se.getMessage(), se);
			// Marks the transaction for rollback instead of committing; the partial node list is
			// still returned.
			transaction.setRollbackOnly();
		}
		finally
		{
			if (transaction != null)
			{
				transaction.end();
				transaction = null;
			}
		}
		
		return nodes;
	}

	private List generateGlobalTree(DbBean resource, Collection authorizations)
	{
		List nodes = new ArrayList();
		String logPrefix = strings[1];

		Trace.logInfo(logPrefix, strings[7]);

		try
		{
			transaction.begin();
			
			// Get the active domain
			Domain activeDomain = User.getThreadUser().getActiveDomain();
			
			UnitGroup globalTree = UnitGroup.getGlobalRoot(transaction, activeDomain);
			if (globalTree == null)
			{
				Trace.logError(strings[0], strings[4]);
				return nodes;
			}

			NavNode globalRoot = new NavNode(strings[3] + globalTree.getOid(),
					globalTree.getName(),
					urlPattern.replaceAll(strings[5], String.valueOf(globalTree.getOid())),
					resource, authorizations);
			// addChildNodes handles its own lookup failures, so the global root is returned even
			// when some descendants could not be loaded.
			addChildNodes(globalRoot, globalTree.getOid(), urlPattern, resource, authorizations);
	
			nodes.add(globalRoot);
	
			Collections.sort(nodes);
		}
		catch(SQLException se)
		{
			Trace.logError(strings[2], strings[6] + se.getMessage(), se);
			transaction.setRollbackOnly();
		}
		finally
		{
			if (transaction != null)
			{
				transaction.end();
				transaction = null;
			}
		}

		return nodes;
	}

	/**
	 * Depth-first: for each child id of groupID, loads the group, attaches a node under parent and
	 * recurses with that group's oid. This assumes the child relation has no cycles, because no
	 * visited set stops the recursion.
	 */
	private void addChildNodes(NavNode parent, long groupID, String url, 
			DbBean resource, Collection authorizations)
	{
		Set authorizedUnitGroups = TargetHiearchy.getChildGroups(groupID);

		for(Iterator it = authorizedUnitGroups.iterator(); it.hasNext();)
		{
			Long entry = (Long)it.next();
			UnitGroup unitGroup = null;
			
			try
			{
				unitGroup = UnitGroup.find(entry.longValue());				
			}
			catch(SQLException se)
			{
				// A failed lookup leaves unitGroup null, so control falls through to the skip
				// below instead of aborting the remaining children.
				Trace.logError(strings[24], strings[25] + se.getMessage(), se);
			}
			
			if (unitGroup == null)
			{
				Trace.logError(strings[27], strings[23] + entry);
				// Skipping a missing group also drops its whole subtree, since its children are
				// reached only through it.
				continue;
			}

			NavNode newParent = new NavNode(strings[26] + unitGroup.getOid(),
					unitGroup.getName(),
					url.replaceAll(strings[22], String.valueOf(unitGroup.getOid())),
					resource, authorizations);
			parent.addChild(newParent);
			addChildNodes(newParent, unitGroup.getOid(), url, resource, authorizations);
		}
	}
	/**
	 * Log text, attribute names, node id prefixes and URL placeholders used above; the table is
	 * filled once at class load by passing each entry through charsOf and decodeString.
	 */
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
        sa[12] = decodeString(charsOf(sa[12]));
        sa[13] = decodeString(charsOf(sa[13]));
        sa[14] = decodeString(charsOf(sa[14]));
        sa[15] = decodeString(charsOf(sa[15]));
        sa[16] = decodeString(charsOf(sa[16]));
        sa[17] = decodeString(charsOf(sa[17]));
        sa[18] = decodeString(charsOf(sa[18]));
        sa[19] = decodeString(charsOf(sa[19]));
        sa[20] = decodeString(charsOf(sa[20]));
        sa[21] = decodeString(charsOf(sa[21]));
        sa[22] = decodeString(charsOf(sa[22]));
        sa[23] = decodeString(charsOf(sa[23]));
        sa[24] = decodeString(charsOf(sa[24]));
        sa[25] = decodeString(charsOf(sa[25]));
        sa[26] = decodeString(charsOf(sa[26]));
        sa[27] = decodeString(charsOf(sa[27]));
        strings = sa;
    }
    private static char[] charsOf(String string) 
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) 
        {
            chars[0] ^= '\034';
        }
        return chars;
    }
    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, so indices 0, 5 and
     * 10 share a key, then returns the interned string.
     */
    private static String decodeString(char[] chars) 
    {
        for (int i = 0, length = chars.length; i < length; i++) 
        {
            chars[i] ^= ((i % 5 > 3) ? ((i % 5 == 4) ? '\034' :
            'J') : ((i % 5 > 1) ? '\033' : ((i % 5 > 0) ? '<' : 'K')));
        }
        
        return (new String(chars)).intern();
    }
}
