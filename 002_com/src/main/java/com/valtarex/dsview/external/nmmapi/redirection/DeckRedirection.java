package com.valtarex.dsview.external.nmmapi.redirection;

public class DeckRedirection extends Redirection
{
	private final String deckId;


    public DeckRedirection(final String deckId)
    {
        this.deckId = deckId;
    }


    /**
     * Return the deck identification.
     *
     * @return the deck identification.
     */
    public final String getDeckId()
    {
        return deckId;
    }

}
