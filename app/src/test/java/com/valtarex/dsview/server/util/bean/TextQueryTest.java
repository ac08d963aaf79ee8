/*
 * Checks TextQuery's word matching: pieces of text are fed with update, and matches reports
 * whether every query word was found inside one single piece. reset clears everything fed before.
 */
package com.valtarex.dsview.server.util.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextQueryTest
{
    /** A user search: every word must be found, in any piece of the text, but not across two pieces. */
    @Test
    public void everyWordMustBeFoundWithinOnePiece()
    {
        TextQuery query = new TextQuery("Smith adm");
        query.update("jsmith".toCharArray());
        // After jsmith alone, the word adm has not been found yet.
        assertFalse(query.matches());
        query.update("domain admins".toCharArray());
        assertTrue(query.matches());

        query.reset();
        // Split as jsmi plus th admins, neither piece holds smith whole, so the split word does
        // not count.
        query.update("jsmi".toCharArray());
        query.update("th admins".toCharArray());
        assertFalse(query.matches());
    }
}
