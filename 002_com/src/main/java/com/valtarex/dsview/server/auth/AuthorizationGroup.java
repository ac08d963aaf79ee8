/*
 * Lets authorizers identify a rights holder by object id and name.
 */
package com.valtarex.dsview.server.auth;

/**
 * An object that rights are given to: a user or a user group.
 */
public interface AuthorizationGroup
{
    public long getOid();

    public String getName();
}
