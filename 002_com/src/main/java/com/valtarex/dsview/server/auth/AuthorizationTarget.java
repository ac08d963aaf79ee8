package com.valtarex.dsview.server.auth;

/**
 * An object that rights are given on: a domain, a unit group or a unit.
 */
public interface AuthorizationTarget
{
    public long getOid();

    public String getName();
}
