package com.valtarex.dsview.server.util.nmm;

/**
 * Marks the package-private constructors that the classes of this package call on each other.
 */
final class PredicateAccess
{
    private PredicateAccess()
    {
    }
}
