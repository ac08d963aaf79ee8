/*
 * Stand-in for the maker's ASXR library (not served by any registry): an appliance's identity as its
 * ASXR service tells it.
 */
package com.valtarex.protocols.asxr;

public class AsxrId
{
    private final String id;

    private final String name;

    private final boolean secure;

    public AsxrId(String id, String name, boolean secure)
    {
        this.id = id;
        this.name = name;
        this.secure = secure;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /** Whether the appliance is already secured (enrolled). */
    public boolean isSecure()
    {
        return secure;
    }
}
