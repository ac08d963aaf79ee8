package com.valtarex.dsview.server.util.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A text search: the words of the search text, each to be found in the text fed to
 * {@link #update(char[])} since the last {@link #reset()}. Callers feed lower-case text.
 */
public class TextQuery {
    /** The test of a query. */
    public interface Query {
        boolean matches();
    }

    private final IncrementalTextMatcher[] matchers;
    private final Query query;

    public TextQuery(String text) {
        List list = new ArrayList();
        String[] words = text == null ? new String[0] : text.toLowerCase().trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 0) {
                list.add(new IncrementalTextMatcher(this, false, words[i].toCharArray(), false));
            }
        }
        matchers = (IncrementalTextMatcher[]) list.toArray(new IncrementalTextMatcher[list.size()]);
        if (matchers.length == 0) {
            query = new MatchAllQuery(this);
        } else {
            query = new Query() {
                @Override
                public boolean matches() {
                    for (int i = 0; i < matchers.length; i++) {
                        if (!matchers[i].isMatched()) return false;
                    }
                    return true;
                }
            };
        }
        reset();
    }

    public void reset() {
        for (int i = 0; i < matchers.length; i++) {
            matchers[i].reset();
        }
    }

    /**
     * Feeds a piece of text; the pieces are matched apart, as if blanks stood between them.
     */
    public void update(char[] text) {
        for (int m = 0; m < matchers.length; m++) {
            matchers[m].partialReset();
        }
        for (int i = 0; i < text.length; i++) {
            char before = i == 0 ? ' ' : text[i - 1];
            char after = i + 1 == text.length ? ' ' : text[i + 1];
            for (int m = 0; m < matchers.length; m++) {
                matchers[m].update(before, text[i], after);
            }
        }
    }

    public boolean matches() {
        return query.matches();
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
