/*
 * Holds the id and label of a navigation resource, plus its parent given either as a node name or
 * as a deck reference. Each constructor sets only one of the two parents and leaves the other
 * null. NavNode uses getId to fill URL placeholders.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

public class NavResource
{
	private String parentNode;
	private DeckReference parentDeck;
	private String id;
	private String label;

	public NavResource( String parentNode, String id, String label) {
		this.parentNode = parentNode;
		this.id = id;
		this.label = label;
	}
	public NavResource( DeckReference parentDeck, String id, String label, boolean isChassis) {
		this.parentDeck = parentDeck;
		this.id = id;
		this.label = label;
	}
	public DeckReference getParentDeck() {
		return parentDeck;
	}
	public String getId() {
		return id;
	}
	public String getLabel() {
		return label;
	}
	public String getParentNode() {
		return parentNode;
	}
}
