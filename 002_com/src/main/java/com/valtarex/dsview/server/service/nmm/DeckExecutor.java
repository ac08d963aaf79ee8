/*
 * Both getters take no arguments, so each executor answers only for the one deck and unit it was
 * made for.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.util.nmm.metadata.DeckCardMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckMetaData;

/**
 * Runs a deck (a presentation page of an NMM) for a unit: the deck's
 * description and the card that it shows now.
 */
public interface DeckExecutor
{
    DeckMetaData getDeckMetaData();

    DeckCardMetaData getCardMetaData();
}
