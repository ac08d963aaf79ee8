/*
 * Adds the add-on of a navigation node to a deck reference; toByteArray and getUrlLink do not
 * write it, so references that differ only in their add-on give the same link.
 */
package com.valtarex.dsview.server.util.nmm.pres;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;

/**
 * A reference to a deck of a navigation node that an add-on builds at run
 * time; it also names the add-on.
 */
public class DynamicNavNodeDeckReference extends DeckReference
{
    private NmmAddOn nmmAddOn;

    public NmmAddOn getNmmAddOn()
    {
        return nmmAddOn;
    }

    public void setNmmAddOn(NmmAddOn nmmAddOn)
    {
        this.nmmAddOn = nmmAddOn;
    }
}
