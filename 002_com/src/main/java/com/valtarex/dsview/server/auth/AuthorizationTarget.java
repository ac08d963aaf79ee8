/*
 * Describes a rights target by id and name and lists the unit rights it accepts.
 */
package com.valtarex.dsview.server.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object that rights are given on: a domain, a unit group or a unit.
 */
public interface AuthorizationTarget
{
    public long getOid();

    public String getName();

    /** @return the rights (Integer, the unit rights of {@link Rights}) that can be given on the target */
    default Collection getSupportedRights()
    {
        List rights = new ArrayList();
        // Treats the unit rights as consecutive ints from UNIT_VIEW to
        // UNIT_ESTABLISH_SPACCESS_VKVM_SESSION, both included; a new list is built on every call.
        for (int right = Rights.UNIT_VIEW; right <= Rights.UNIT_ESTABLISH_SPACCESS_VKVM_SESSION; right++)
        {
            rights.add(Integer.valueOf(right));
        }
        return rights;
    }
}
