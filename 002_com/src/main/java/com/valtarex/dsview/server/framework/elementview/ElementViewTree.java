/*
 * Root of the element-view tree: one shared instance holding a map from id to child node. It
 * ignores the language argument in both lookups and has no element view or label of its own,
 * returning null for both.
 */
package com.valtarex.dsview.server.framework.elementview;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementViewTree implements ElementViewNode {

	private static final ElementViewTree INSTANCE = new ElementViewTree();

	public static ElementViewTree getInstance() {
		return INSTANCE;
	}

	private Map children;

	private ElementViewTree() {
		children = new HashMap();
	}

	/**
	 * A repeated id replaces the earlier child.
	 */
	public void addChild(String elementViewId, ElementViewNode node) {
		children.put(elementViewId, node);
	}

	public ElementViewNode removeChild(String elementViewId) {
		return (ElementViewNode) children.remove(elementViewId);
	}

	@Override
	public Collection getChildNames(String language) {
		return Collections.unmodifiableSet(children.keySet());
	}

	@Override
	public ElementViewNode getChild(String elementViewId, String language) {
		return (ElementViewNode) children.get(elementViewId);
	}

	@Override
	public ElementView getElementView() {
		return null;
	}

	@Override
	public String getLabel(String language) {
		return null;
	}
}
