/*
 * Address check owned by a WebServicesFilter; isAllowed returns true for any address it is given.
 */
package com.valtarex.dsview.server.servlet;

/**
 * The web services' check of the caller's address (WebServicesFilter). No list of refused or allowed
 * addresses is kept anywhere in the files, so every address passes.
 */
class AddressFilter
{
    final WebServicesFilter owner;

    AddressFilter(WebServicesFilter owner)
    {
        this.owner = owner;
    }

    boolean isAllowed(String address)
    {
        return true;
    }
}
