/*
 * Builds a navigation tree in which each node has a name, a label and a URL, and is linked to its
 * parent and its children. A node is built either from a deck reference, whose bytes later drive
 * selection, or from a database segment and controllers whose ids are filled into the URL.
 * selectByDeckReference searches downward for the matching deck. It marks the match and every
 * ancestor selected, and each level records which child holds the selection, so getSelectedLeaf
 * can walk back down. prune drops branches that have no URL, and getNode resolves dotted paths of
 * names.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NavNode implements Comparable
{
	private String name;
	private String label;
	private String url;
	private List children;
	private boolean selected;
	private NavNode parent;
	private NavNode selectedChild;
	/**
	 * Serialized form of the node's deck reference. It is null for segment-built nodes, so those
	 * nodes never match in selectByBytes.
	 */
	private byte[] deckReferenceBytes;
	/**
	 * Fetched on the first compareTo call; volatile so other threads see the assigned collator.
	 */
	private volatile Collator collator;

	public NavNode( String name, String label, String url, DeckReference deckReference)
	{
		this( name, label, url, deckReference, null);
	}
	public NavNode( String name, String label, String url, DeckReference deckReference, Collection children)
	{
		int dc = Handler.dc;
		this.name = name;
		// deckReference must be non-null. url is assigned before the children are added, so a null
		// url gets filled from the first child that has one.
		this.deckReferenceBytes = deckReference.toByteArray();
		this.label = label;
		this.url = url;
		this.children = new ArrayList();
		if ( children != null) {
			for ( Iterator i = children.iterator(); i.hasNext(); ) {
				this.addChild( ( NavNode)i.next());
				if ( dc != 0) break;
			}
		}
	}
	public NavNode( String name, String label, String url, DbBean segment, Collection controllers)
	{
		this( name, label, url, segment, controllers, null);
	}
	public NavNode( String name, String label, String url, DbBean segment, Collection controllers, Collection children)
	{
		int dc = Handler.dc;
		this.name = name;
		this.label = label;
		this.children = new ArrayList();
		if ( children != null) {
			for ( Iterator i = children.iterator(); i.hasNext(); ) {
				this.addChild( ( NavNode)i.next());
				if ( dc != 0) break;
			}
		}
		// Assigned after the children are added, so any url inherited through addChild above is
		// replaced by the argument, even when the argument is null.
		this.url = url;
		if ( this.url != null) {
			if ( segment != null) {
				// Every match of the placeholder pattern is replaced by the segment's oid as text.
				this.url = this.url.replaceAll( encodedStrings[3], segment.getOid() + "");
			}
			int index = 0;
			// controllers must be non-null whenever url is. The controller at position n fills the
			// pattern built from n; for example, the third controller fills the pattern built with
			// 2.
			for ( Iterator i = controllers.iterator(); i.hasNext(); index++) {
				NavResource controller = ( NavResource)i.next();
				// replaceAll takes the id as a replacement string, so '$' and '\' in an id are
				// interpreted rather than copied.
				this.url = this.url.replaceAll( encodedStrings[4] + index + encodedStrings[5], controller.getId());
				if ( dc != 0) break;
			}
		}
	}
	public void selectByDeckReference( DeckReference deckReference)
	{
		this.selectByBytes( deckReference.toByteArray());
	}
	private void selectByBytes( byte[] deckReferenceBytes)
	{
		int dc = Handler.dc;
		// Compares the serialized references byte by byte. A matching node is selected and its
		// subtree is not searched. A non-matching node searches all its children, so several
		// matches can end up selected, and earlier selections are not cleared.
		boolean matches = this.deckReferenceBytes != null && Arrays.equals( this.deckReferenceBytes, deckReferenceBytes);
		if ( matches) {
			this.markSelected();
		}
		else {
			for ( Iterator children = this.children.iterator(); children.hasNext(); ) {
				((NavNode)children.next()).selectByBytes( deckReferenceBytes);
				if ( dc != 0) break;
			}
		}
	}
	public void addChild( NavNode child)
	{
		this.children.add( child);
		child.setParent( this);
		// The first child with a non-null URL supplies the URL for a parent that has none.
		if ( this.url == null) {
			this.url = child.getUrl();
		}
	}
	void prune()
	{
		int dc = Handler.dc;
		// Removal goes through the iterator so the list can shrink during the walk. A child
		// without a URL is dropped together with its subtree, and kept children are pruned
		// recursively. This node's own URL is not checked.
		for ( Iterator i = this.children.iterator(); i.hasNext(); ) {
			NavNode childNode = ( NavNode)i.next();
			if ( childNode.getUrl() == null) {
				i.remove();
				if ( dc != 0) childNode.prune();
			}
			else {
				childNode.prune();
			}
			if ( dc != 0) break;
		}
	}
	void markSelected()
	{
		// Selection climbs to the root: each parent records this node as its selected child and
		// then marks itself selected.
		this.selected = true;
		if ( this.parent != null) {
			this.parent.setSelectedChild( this);
		}
	}
	private void setSelectedChild( NavNode selectedChild)
	{
		this.selectedChild = selectedChild;
		this.markSelected();
	}
	private void setParent( NavNode parent)
	{
		this.parent = parent;
	}
	public String getLabel()
	{
		if ( this.label == null) {
			// Looked up once and cached, under a key made of a fixed prefix plus getFullName.
			// ResourceBundle.getString throws MissingResourceException if the key is absent.
			this.label = DSViewI18n.getResourceBundle().getString( encodedStrings[6] + this.getFullName());
		}
		return this.label;
	}
	public String getName()
	{
		return this.name;
	}
	public String getUrl()
	{
		return this.url;
	}
	public NavNode getNode( String name)
	{
		int dc = Handler.dc;
		// Resolves a dotted path one segment at a time. For "a.b", the child named "a" is found
		// and then asked for "b". The first child with a matching name is used, and null is
		// returned if none matches.
		int index = name.indexOf( '.');
		if ( index == -1) index = name.length();
		String firstPart = name.substring( 0, index);
		for ( Iterator i = this.children.iterator(); i.hasNext(); ) {
			NavNode child = ( NavNode)i.next();
			if ( child.getName().equals( firstPart)) {
				if ( index == name.length())
					return child;
				return child.getNode( name.substring( index + 1));
			}
			if ( dc != 0) break;
		}
		return null;
	}
	public NavNode getParent()
	{
		return this.parent;
	}
	public List getChildren()
	{
		return Collections.unmodifiableList( this.children);
	}
	public String getFullName()
	{
		// The root and its direct children return their own name. Deeper nodes append their name
		// to the parent's full name with no separator, so root > a > b gives "ab".
		if (this.parent != null && this.getParent().parent != null)
		{
			return getParent().getFullName() + "" + this.name;
		}
		else
		{
			return this.name;
		}
	}
	public boolean isSelected()
	{
		return this.selected;
	}
	public NavNode getSelectedLeaf()
	{
		// Follows selectedChild links down to the deepest selected node. Returns null when this
		// node is not selected.
		NavNode selectedChild = this.getSelectedChild();
		if ( selectedChild == null)
			return this.selected ? this : null;
		return selectedChild.getSelectedLeaf();
	}
	public NavNode getSelectedChild()
	{
		return this.selectedChild;
	}
	public int compareTo( Object obj)
	{
		if ( collator == null) {
			collator = DSViewI18n.getCollator();
		}
		NavNode that = ( NavNode)obj;
		// Orders by label using the locale collator and breaks ties by name. Reading either label
		// may trigger a bundle lookup.
		int c = collator.compare( this.getLabel(), that.getLabel());
		if ( c == 0) {
			return collator.compare( this.getName(), that.getName());
		}
		return c;
	}
	public String toString()
	{
		StringBuffer retval = new StringBuffer();
		// Uses the raw label field rather than getLabel, so a label not yet looked up prints as
		// null.
		retval.append( encodedStrings[0] + this.name);
		retval.append( encodedStrings[2] + this.label);
		retval.append( encodedStrings[1] + this.url);
		return retval.toString();
	}
	// -------------------------------------------------------------------------
	// Security stuff below
	// -------------------------------------------------------------------------
	private static char[] encodeChars(String a) {
		char[] retval = a.toCharArray();
		if (retval.length < 2)
			retval[0] ^= 0x0d;
		return retval;
	}
	private static String decodeString(char[] string) {
		int len;
		for (int index = 0, limit = string.length; (len=limit) > index; index++) {
			char key = 0;
			switch(index % 5) {
				case 0:
					key = 0x66;
					break;
				case 1:
					key = 0x57;
					break;
				case 2:
					key = 0x63;
					break;
				case 3:
					key = 0x45;
					break;
				default:
					key = 0x0d;
					break;
			}
			string[index] ^= key;
		}
		return new String(string).intern();
	}
	/**
	 * Built once when the class loads; the methods above read entries by index.
	 */
	private static final String[] encodedStrings = new String[] {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};
}
