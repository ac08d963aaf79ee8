/*
 * Holds what a presentation page of an NMM is opened for and turns it into a link: toByteArray
 * writes the fields in a fixed order, and getUrlLink puts those bytes, as Base64 in the URL
 * alphabet without padding, into the PARAMETER of PAGE. The setters keep values as given and the
 * getters return them as stored. A resources list changed after it was set therefore also changes
 * the bytes written later. Nothing here reads a reference back from bytes.
 */
package com.valtarex.dsview.server.util.nmm.pres;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * Names a deck (a presentation page of an NMM) and what it is about: the
 * controlling unit, the target unit, the connection path and the resources
 * (the rows or entities the page was opened for).
 */
public class DeckReference implements Serializable
{
    /** The page that shows a deck; the reference goes in its parameter {@link #PARAMETER}. */
    public static final String PAGE = "presentationPage.do";

    /** The request parameter that carries an encoded reference. */
    public static final String PARAMETER = "deckRef";

    private String deckId;
    private Unit controller;
    private Unit target;
    private ConnectionPath connectionPath;
    /**
     * Raw list of resources; an element that is an Object[] is written in its deep string form,
     * and any other element by String.valueOf.
     */
    private List resources;

    public String getDeckId()
    {
        return deckId;
    }

    public void setDeckId(String deckId)
    {
        this.deckId = deckId;
    }

    public Unit getController()
    {
        return controller;
    }

    public void setController(Unit controller)
    {
        this.controller = controller;
    }

    public Unit getTarget()
    {
        return target;
    }

    public void setTarget(Unit target)
    {
        this.target = target;
    }

    public ConnectionPath getConnectionPath()
    {
        return connectionPath;
    }

    public void setConnectionPath(ConnectionPath connectionPath)
    {
        this.connectionPath = connectionPath;
    }

    public List getResources()
    {
        return resources;
    }

    public void setResources(List resources)
    {
        this.resources = resources;
    }

    /**
     * @return the reference in bytes: the deck id, the oids of the units, the path
     *         and the resources; equal references give equal bytes
     */
    public byte[] toByteArray()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            // A null id is written as the empty string, so it gives the same bytes as an empty id;
            // writeUTF puts a two-byte length before the modified UTF-8 text and refuses text over
            // 65535 bytes, and that refusal ends as the IllegalStateException below.
            out.writeUTF(deckId == null ? "" : deckId);
            // -1 takes the place of an oid when a unit is missing, here and for the target.
            out.writeLong(controller == null ? -1L : controller.getOid());
            out.writeLong(target == null ? -1L : target.getOid());
            // String.valueOf writes the text null for a missing path.
            out.writeUTF(String.valueOf(connectionPath));
            // -1 for a null list keeps it apart from an empty list, which writes 0 and no entries.
            out.writeInt(resources == null ? -1 : resources.size());
            if (resources != null)
            {
                for (Iterator i = resources.iterator(); i.hasNext();)
                {
                    Object resource = i.next();
                    out.writeUTF(resource instanceof Object[] ? Arrays.deepToString((Object[]) resource)
                            : String.valueOf(resource));
                }
            }
            out.flush();
        }
        catch (IOException e)
        {
            // a byte array stream does not fail
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** @return the link of the page that shows the deck for this reference */
    public String getUrlLink()
    {
        // Example: deck id main, no units, no path and no resources give 6+8+8+6+4 = 32 bytes,
        // which encode to 43 characters.
        return PAGE + "?" + PARAMETER + "="
                + Base64.getUrlEncoder().withoutPadding().encodeToString(toByteArray());
    }
}
