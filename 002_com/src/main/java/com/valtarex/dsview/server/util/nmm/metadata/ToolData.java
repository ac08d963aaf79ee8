/*
 * Reads one tool's id, type, image set and rights rule from its XML element once, at construction.
 * It fails only when the id is missing.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import org.w3c.dom.Element;

/**
 * A tool that an NMM offers on its units: its id, type, image set and the
 * rights rule a user must meet to use it (attributes of its XML element).
 */
public class ToolData
{
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String IMAGE_SET = "imageSet";
    public static final String RIGHTS_RULE = "rightsRule";

    private final String id;
    private final String type;
    private final String imageSet;
    private final String rightsRule;

    public ToolData(Element element) throws ExceptionConstructorFailed
    {
        id = element.getAttribute(ID);
        // An absent id attribute reads as "", so both an absent and an empty id fail here.
        if (id.length() == 0)
        {
            throw new ExceptionConstructorFailed(element.getTagName() + ": " + ID);
        }
        // Absent attributes read as "", so these fields are never null.
        type = element.getAttribute(TYPE);
        imageSet = element.getAttribute(IMAGE_SET);
        rightsRule = element.getAttribute(RIGHTS_RULE);
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String getImageSet()
    {
        return imageSet;
    }

    public String getRightsRule()
    {
        return rightsRule;
    }
}
