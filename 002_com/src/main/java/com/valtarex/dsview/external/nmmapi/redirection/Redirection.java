/*
 * Gives all redirections a common base type; its protected constructor lets only subclasses and
 * this package create instances.
 */
package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Base class of the redirections a tool hands back: where the client is sent
 * to (an application, a browser page or a deck).
 */
public abstract class Redirection
{
    protected Redirection()
    {
    }
}
