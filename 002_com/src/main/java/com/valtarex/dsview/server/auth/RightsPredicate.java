package com.valtarex.dsview.server.auth;

/**
 * Supports logical query statements using rights.  A predicate tests the
 * rights belonging to the <em>current</em> target together with the rights
 * of the <em>affected</em> target.
 */
interface RightsPredicate
{
    /**
     * Return whether or not this predicate matches the specified rights.
     *
     * @param current The rights belonging to the current target.
     * @param affect The rights belonging to the affected target.
     * @return True if the predicate resolves to true; otherwise, false.
     */
    public boolean test(Rights current, Rights affect);
}
