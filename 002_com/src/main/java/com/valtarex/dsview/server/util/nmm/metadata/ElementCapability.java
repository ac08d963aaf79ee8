/*
 * Reads the type, classification and scope attributes of one capability element once, at
 * construction.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

/**
 * A capability of an element that an NMM declares: its type, classification
 * and scope (attributes of its XML element).
 */
public class ElementCapability
{
    private final String type;
    private final String classification;
    private final int scope;

    public ElementCapability(Element element) throws ExceptionRequestFailed
    {
        // An absent attribute reads as "", so type and classification are never null.
        type = element.getAttribute("type");
        classification = element.getAttribute("classification");
        // A scope that getXMLScope rejects makes the constructor throw ExceptionRequestFailed.
        scope = NmmElementHelper.getXMLScope(element.getAttribute("scope"));
    }

    public String getType()
    {
        return type;
    }

    public String getClassification()
    {
        return classification;
    }

    public int getScope()
    {
        return scope;
    }
}
