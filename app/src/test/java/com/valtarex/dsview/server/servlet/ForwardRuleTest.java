/*
 * Builds a TreeSet of ForwardRule objects and resolves user agents against it, with the temporary
 * folder standing in for the web application's files. The set orders rules so that a lower
 * priority number is tried first, and an identical rule is stored once. Each rule checks its
 * pattern against the user agent and then whether the variant page exists; that existence is
 * cached, so a page created or deleted during the test does not change the answer.
 */
package com.valtarex.dsview.server.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HttpServletUAFilter's forwards: its rules, sorted by priority, send a request to the page variant of the
 * first rule whose pattern matches the user agent and whose file exists in the web application.
 */
public class ForwardRuleTest
{
    /**
     * Its root plays the web application's real path, where the variant pages are looked up.
     */
    @Rule
    public TemporaryFolder webapp = new TemporaryFolder();

    /** As HttpServletUAFilter.service: the first rule that gives a forward wins. */
    private static String forward(TreeSet rules, String userAgent, String realBase)
    {
        // A TreeSet iterates in ForwardRule's compareTo order, so the first non-null forward comes
        // from the lowest priority number that matches.
        for (Iterator i = rules.iterator(); i.hasNext();)
        {
            // For realBase ".../index" and suffix "_mobile", the file checked is
            // ".../index_mobile.jsp" and the forward returned is "/index" + "_mobile" + ".jsp" =
            // "/index_mobile.jsp"; null means no match or no page.
            String forward = ((ForwardRule) i.next()).getForward(userAgent, realBase, ".jsp", "/index", ".jsp");
            if (forward != null)
                return forward;
        }
        return null;
    }

    @Test
    public void theFirstRuleByPriorityWithAMatchAndAnExistingPageForwards() throws Exception
    {
        String base = new File(webapp.getRoot(), "index").getPath();
        webapp.newFile("index_mobile.jsp");
        webapp.newFile("index_ie.jsp");
        // A raw TreeSet: its order and its duplicate check both come from ForwardRule's compareTo.
        TreeSet rules = new TreeSet();
        rules.add(new ForwardRule(null, 2, "_ie", ".*MSIE.*"));
        rules.add(new ForwardRule(null, 1, "_mobile", ".*Mobile.*"));
        // Same priority, suffix and pattern as the rule above, so the set keeps one and holds 3
        // rules.
        rules.add(new ForwardRule(null, 1, "_mobile", ".*Mobile.*"));
        rules.add(new ForwardRule(null, 3, "_tv", ".*TV.*"));
        assertEquals(3, rules.size());

        // The agent matches both MSIE and Mobile; the Mobile rule has priority 1 and is tried
        // before the MSIE rule with priority 2.
        assertEquals("/index_mobile.jsp", forward(rules, "Mozilla (MSIE; Mobile)", base));
        assertEquals("/index_ie.jsp", forward(rules, "Mozilla (MSIE)", base));
        // No pattern matches, so every rule returns null.
        assertNull(forward(rules, "Mozilla (Firefox)", base));
        // no page for the TV variant: no forward, and the page's absence is kept for a minute
        assertNull(forward(rules, "Mozilla (TV)", base));
        webapp.newFile("index_tv.jsp");
        // The lookup for index_tv.jsp is answered from the cached absence, not from the file now
        // on disk.
        assertNull(forward(rules, "Mozilla (TV)", base));
        // a page that was there stays known while it is cached
        Files.delete(new File(webapp.getRoot(), "index_ie.jsp").toPath());
        // The page is gone from disk, but its cached presence still yields the forward.
        assertEquals("/index_ie.jsp", forward(rules, "Mozilla (MSIE)", base));
    }
}
