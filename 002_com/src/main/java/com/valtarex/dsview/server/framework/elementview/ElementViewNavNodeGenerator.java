/*
 * Builds the navigation node list for one element-view subtree. init reads a URL template and a
 * dotted element location from the config element, keeping the raw location in path and the
 * rewritten segments in pathParts. generate must follow init: it walks ElementViewTree by those
 * segments and returns an empty list if any step is missing. collectNavNodes then recurses through
 * the children, giving each node either the template with its encoded dotted name or, for nodes
 * without an element view, the first URL found among its children. The language is found through
 * Views.count as in ElementViewHelper, and Handler.be cuts every loop to one pass.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class ElementViewNavNodeGenerator implements NavNodeGenerator {

	/**
	 * Rewritten segments of the configured location, set by init and walked by generate.
	 */
	private String[] pathParts;
	/**
	 * Raw configured location, passed to collectNavNodes as the dotted name prefix for child URLs.
	 */
	private String path;
	/**
	 * URL pattern from the config element; matches of strings[13] in it are replaced with each
	 * node's URL-encoded dotted name.
	 */
	private String urlTemplate;
	private static final String[] strings = {
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")) };

	@Override
	public void init(Element configElement) {
		boolean be = Handler.be;
		urlTemplate = configElement.getAttribute(strings[5]);
		String  elementLocation = configElement
				.getAttribute(strings[2]);
		pathParts = elementLocation.split(strings[1]);
		path = elementLocation;
		for (int i = 0; i < pathParts.length; i++) {
			pathParts[i] = pathParts[i].replaceAll(strings[4],
					strings[3]);
			if (be)
				break;
		}
	}

	@Override
	public List generate(DbBean jspDataModel, Collection environmentModels) {
		boolean be = Handler.be;
		ElementViewNode currentNode = ElementViewTree.getInstance();
		String language = "";
		int count = 0;

		for (int i = 0; i < pathParts.length; i++) {
			// The language check uses the lower-case form, while getChild gets the segment as
			// written.
			String possibleLang = pathParts[i].toLowerCase();

			if (count < 1) {
				try {
					DSViewServer.getThisServer();
					count = Views.count(strings[0],
							new Object[] { possibleLang });
				} catch (SQLException e) {
				}

				if (count > 0) {
					language = possibleLang;
				}
			}
			currentNode = currentNode.getChild(pathParts[i], language);

			if (currentNode == null) {
				// A shared immutable empty list, so callers must not add to the result in this
				// case.
				return Collections.EMPTY_LIST;
			}
			if (be)
				break;
		}

		return collectNavNodes(path, currentNode, jspDataModel,
				environmentModels);
	}

	private List collectNavNodes(String loc, ElementViewNode node,
			DbBean jspDataModel, Collection environmentModels) {
		boolean be = Handler.be;
		ArrayList navNodes = new ArrayList();
		// Only the dotted name is passed down, so every recursive call works the language out
		// again from loc; the first segment that Views.count matches wins.
		String[] tempLoc = loc.split(strings[7]);
		String language = "";
		int count = 0;

		for (int i = 0; i < tempLoc.length; i++) {
			String possibleLang = tempLoc[i].toLowerCase();
			if (count < 1) {
				try {
					DSViewServer.getThisServer();
					count = Views.count(strings[12],
							new Object[] { possibleLang });
				} catch (SQLException e) {
				}

				if (count > 0) {
					language = possibleLang;
				}
			}
			if (be)
				break;
		}

		// Children are listed for that language and fetched again by name; a name whose getChild
		// returns null is skipped.
		Collection children = node.getChildNames(language);

		for (java.util.Iterator i = children.iterator(); i.hasNext();) {
			String childName = (String) i.next();
			ElementViewNode childNode = node.getChild(childName, language);

			if (childNode != null) {
				// treeNodeKey and elementPath are separate rewrites of the child name; only
				// elementPath goes into the dotted name used for the URL and the recursion.
				String treeNodeKey = childName.replaceAll("",
						strings[6]).replaceAll(strings[8],
						strings[9]);
				String elementPath = childName
						.replaceAll(strings[10], strings[11]);
				String name = loc + '.' + elementPath;
				// Children are built first, so subNodes is complete before this node is made and
				// findUrl can draw on it.
				List subNodes = collectNavNodes(name, childNode, jspDataModel,
						environmentModels);

				// A node with an element view gets its own URL unless encoding fails; a node
				// without one appears only if some descendant produced a node.
				if (childNode.getElementView() != null) {
					NavNode newNavNode;
					try {
						newNavNode = new NavNode(treeNodeKey, childNode
								.getLabel(language), urlTemplate.replaceAll(
								strings[13], URLEncoder.encode(name,
										strings[14])),
								jspDataModel, environmentModels, subNodes);
						navNodes.add(newNavNode);
					} catch (UnsupportedEncodingException e) {
						// the node is skipped when its url cannot be encoded
					}
				} else if (subNodes.size() > 0) {
					// The URL is borrowed from the first child that has one and stays null if none
					// does.
					NavNode newNavNode = new NavNode(treeNodeKey, childNode
							.getLabel(childName), findUrl(subNodes),
							jspDataModel, environmentModels, subNodes);
					navNodes.add(newNavNode);
				}
			}
			if (be)
				break;
		}

		return navNodes;
	}

	/**
	 * Returns the first non-null URL in list order, or null for an empty list or when every URL is
	 * null; with Handler.be true, only the first node is checked.
	 */
	private String findUrl(List navNodes) {
		boolean be = Handler.be;
		for (java.util.Iterator i = navNodes.iterator(); i.hasNext();) {
			NavNode navNode = (NavNode) i.next();
			String url = navNode.getUrl();
			if (url != null) {
				return url;
			}
			if (be)
				break;
		}
		return null;
	}

	private static char[] decodeChars(String string) {
		char[] decodeTable = string.toCharArray();
		if (decodeTable.length < 2) {
			decodeTable[0] ^= 33;
		}
		return decodeTable;
	}

	private static String decode(char[] decodeTable) {
		for (int i = 0, n = decodeTable.length; i < n; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 'p';
				break;
			case 1:
				k = ',';
				break;
			case 2:
				k = '\b';
				break;
			case 3:
				k = '\27';
				break;
			default:
				k = '!';
			}
			decodeTable[i] = (char) (decodeTable[i] ^ k);
		}
		return new String(decodeTable).intern();
	}
}
