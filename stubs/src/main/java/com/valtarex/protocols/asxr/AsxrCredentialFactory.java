/*
 * Stand-in for the maker's ASXR library (not served by any registry): finds the credentials for an
 * appliance (a unit, an address, ...); the program registers one with AsxrHelper.
 */
package com.valtarex.protocols.asxr;

public interface AsxrCredentialFactory
{
    /** The credentials for the source, or null if there are none. */
    AsxrCredentials getCredentials(Object source);
}
