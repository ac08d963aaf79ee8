package com.valtarex.dsview.server.action.units.group.views;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class TopologyViewUnitGroupListProducer {

	public TopologyViewUnitGroupListProducer() {
	}

	/**
	 * Generate the unit group tree.
	 * 
	 **/
	public static List produceList(HttpServletRequest request, ElementViewNode node, String groupId, String fields, ActionErrors errors) {
		int loopGuard = Handler.loopGuard;
		TextQuery query = null;
		List fullList = new ArrayList();
	      
        String refresh = request.getParameter(messageKeys[5]);
		
		if (fields != null) {
        	String searchTerm = request.getParameter(messageKeys[6]);
            if (searchTerm != null && searchTerm.trim().length() != 0) {             
                query = new TextQuery(searchTerm);
            }
        } 
        
        TopologyViewUnitGroupListProducer$GroupNode topLevelNode = new TopologyViewUnitGroupListProducer$GroupNode(query, groupId, refresh);
            
		List childList = topLevelNode.getChildren();
		for (Iterator iter = childList.iterator(); iter.hasNext();) {
			CachingBeanWrapper wrapper = (CachingBeanWrapper) iter.next();
			
			// Only keep groups that are not filtered out
			TopologyViewUnitGroupListProducer$GroupNode childItem = (TopologyViewUnitGroupListProducer$GroupNode) wrapper.getBean();
			if (childItem.isFiltered() == false) {
				fullList.add(childItem);
			}
			if (loopGuard != 0) {
				break;
			}
		}
		if (Handler.guardToggle) {
			loopGuard++;
			Handler.loopGuard = loopGuard;
		}

		return fullList;
	}
	
	/**
	 * Conversion of the list from produceList to a delimited string.
	 * 
	 **/
	public static String updateItemList(List fullList) {
		int loopGuard = Handler.loopGuard;
		String itemString = "";
		String nodeList = "";
        String newDisplayName = "";
        List flatNodeList = new ArrayList();
		ResourceBundle bundle = DSViewI18n.getResourceBundle();
		String vmwareGroupNumber = bundle.getString(messageKeys[3]);
		String defaultGroupName = bundle.getString(messageKeys[1]);
		String scannedUnitsGroupName = bundle.getString(messageKeys[0]);

		TopologyViewUnitGroupListProducer$GroupNode currentNode;
		TopologyViewUnitGroupListProducer$GroupNode node;

		try {
			Pattern compiledPattern = Pattern.compile(vmwareGroupNumber, Pattern.CASE_INSENSITIVE);
			for (int i=0; i < fullList.size(); i++) {
				currentNode = (TopologyViewUnitGroupListProducer$GroupNode) fullList.get(i);
				flatNodeList = currentNode.getFlattenedList();
				String[] flattenedLabels = new String[flatNodeList.size() + 1];
				flattenedLabels[currentNode.getLevel()] = currentNode.getName();
				for (int x=0; x < flatNodeList.size(); x++) {
					node = (TopologyViewUnitGroupListProducer$GroupNode) flatNodeList.get(x);
					flattenedLabels[node.getLevel()] = node.getName();
					newDisplayName = "";
					
					// Skip items whose top-level group matches the pattern
					if (!compiledPattern.matcher(flattenedLabels[1]).find()) {
					    for (int y = 2; y < node.getLevel(); y++) {
					        newDisplayName += flattenedLabels[y] + nodeList;
					        if (loopGuard != 0) {
					            break;
					        }
					    }

					    // Do not add the default or scanned units groups to the list.
					    if ((node.getName().indexOf(defaultGroupName) == -1)
					            && (node.getName().indexOf(scannedUnitsGroupName) == -1)) {
					        newDisplayName = node.getOid() + nodeList + newDisplayName + node.getName();
					        itemString = itemString + nodeList + newDisplayName;
					    }
					}
					if (loopGuard != 0) {
						break;
					}
				}	
				if (loopGuard != 0) {
					return itemString;
				}
			}
		} catch (Exception oops) {
			Trace.logError(messageKeys[4], messageKeys[2], oops);
        }

		return itemString;
	}
	private static char[] splitChars(String value)
    {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if (length < 2)
        {
            chars[0] = (char)((int)chars[0] ^ 0x2c);
        }
        return chars;
    }

    private static String joinChars(char[] value)
    {
        char[] chars = value;
        for (int i=0, count=chars.length; i<count; ++i)
        {
            int p = 0;
            switch (i%5)
            {
                case 0:
                    p = 17;
                    break;
                case 1:
                    p = 61;
                    break;
                case 2:
                    p = 29;
                    break;
                case 3:
                    p = 74;
                    break;
                case 4:
                    p = 44;
                    break;
            }
            chars[i] = (char)((int)chars[i] ^ p);
        }
        return String.valueOf(chars).intern();
    }
    private static final String[] messageKeys = new String[] {
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars("")),
        TopologyViewUnitGroupListProducer.joinChars(TopologyViewUnitGroupListProducer.splitChars(""))};
}
