/*
 * Orders AuthenticationEntry objects by name alone, using the supplied Collator's locale and
 * strength rules; full names are ignored, and any argument that is not an entry fails the cast.
 */
package com.valtarex.dsview.server.auth;

import java.text.Collator;
import java.util.Comparator;

public class AuthenticationEntry$Comparator implements Comparator {
    private Collator collator;

    public AuthenticationEntry$Comparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object first, Object second) {
        AuthenticationEntry firstEntry = (AuthenticationEntry)first;
        AuthenticationEntry secondEntry = (AuthenticationEntry)second;
        return this.collator.compare(AuthenticationEntry.nameOf(firstEntry), AuthenticationEntry.nameOf(secondEntry));
    }
}
