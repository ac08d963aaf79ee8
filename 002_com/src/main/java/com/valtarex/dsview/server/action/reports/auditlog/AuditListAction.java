/*
 * Serves the audit log report. init builds an AuditLogEntrySource from the search parameters,
 * hands it to ActionUtils.getList with the sort column, and puts the resulting entries and, when
 * they were counted, their total in the request. The source reads entries through
 * AuditLogEntry.findAll with a filter that counts them, and it remembers that count. Its equals
 * and hashCode cover the query, the parameters and the search strings, so two requests with the
 * same search compare as the same source.
 */
package com.valtarex.dsview.server.action.reports.auditlog;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.TextQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the audit log: at most {@link #getMaxEntries()} entries (the
 * system property dsview.auditlog.maxEntries, 10000 by default), those whose named
 * properties ({@value #SEARCH_WORDS}, request parameter) hold the words of the search text
 * ({@value #SEARCH_TEXT}), sorted by the column {@value #SORT}. The entries go in the
 * request under {@value #ENTRIES}, their total before the limit under {@value #TOTAL} when
 * they were read anew (the list is kept in the session while the search stays the same).
 */
public class AuditListAction extends AbstractDSViewAction
{
    public static final String SEARCH_TEXT = "searchText";
    public static final String SEARCH_WORDS = "searchWords";
    public static final String SORT = "sort";
    public static final String ENTRIES = "entries";
    public static final String TOTAL = "totalEntries";

    /**
     * Read only once, when the class is initialised, so a changed system property is not seen
     * afterwards; a non-numeric value falls back to 10000.
     */
    private static final int MAX_ENTRIES = Integer.getInteger("dsview.auditlog.maxEntries", 10000).intValue();

    static int getMaxEntries()
    {
        return MAX_ENTRIES;
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_AUDIT_LOG_VIEW");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        // No base query or parameters are given here, so getList always takes its default query.
        AuditLogEntrySource source = new AuditLogEntrySource(this, null, null,
            request.getParameter(SEARCH_TEXT), request.getParameter(SEARCH_WORDS));
        List entries = ActionUtils.getList(request, source, "list", request.getParameter(SORT),
            AuditListAction.class.getName(), true);
        request.setAttribute(ENTRIES, entries);
        // lastTotalEntries stays -1 unless getList ran on this source, so the total is set only
        // when the entries were read anew rather than reused.
        if(source.getLastTotalEntries() >= 0)
            request.setAttribute(TOTAL, Integer.valueOf(source.getLastTotalEntries()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Nothing changes here; the work is done in init, and the input page shows its result.
        return mapping.getInputForward();
    }

    /**
     * Class for retrieving Audit Log entries from the database.
     */
    public static class AuditLogEntrySource
    {
        /** The total entries counted by the last getList call. */
        private int lastTotalEntries;

        /** The base select query. */
        private String baseQuery;

        /** The parameter list. */
        private Object queryParams;

        /** The text query to search for. */
        private String searchText;

        /** The search words. */
        private String searchWords;

        /** The search terms. */
        private List searchTerms;

        /** The text query to search for. */
        private TextQuery textQuery;

        /** The owning action. */
        final AuditListAction action;

        /** Encoded string table. */
        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars(""))};

        /**
         * Instantiates a new AuditLogEntrySource object.
         * 
         * @param action the owning action
         * @param baseQuery the base query
         * @param queryParams the query params
         * @param searchText the search text
         * @param searchWords the search words
         */
        public AuditLogEntrySource(AuditListAction action, String baseQuery,
                Object queryParams, String searchText, String searchWords)
        {
            this.action = action;
            // -1 marks that no count has been made yet.
            lastTotalEntries = -1;
            this.baseQuery = baseQuery;
            this.queryParams = queryParams;
            this.searchText = searchText;
            this.searchWords = searchWords;
            searchTerms = new ArrayList();

            // Search terms and a text query exist only when both the words and the text are
            // non-blank; otherwise the terms list stays empty and textQuery stays null, and the
            // filter sees this through the static accessors.
            if (searchWords != null && searchWords.trim().length() > 0 && searchText != null
                    && searchText.trim().length() > 0)
            {
                textQuery = new TextQuery(this.searchText);

                StringTokenizer st = new StringTokenizer(searchWords, "");

                // Construct a list of search terms.
                while (st.hasMoreTokens())
                {
                    String word = st.nextToken();
                    searchTerms.add(word.trim());
                }

            }
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode()
        {
            // Adds the hash codes of the non-null parts to a fixed seed, and, when the parameters
            // are an array, the hash code of each non-null element. This agrees with equals, which
            // compares arrays element by element, so equal sources give equal sums. Addition
            // ignores order, so parameters [a, b] and [b, a] hash alike even though they are
            // unequal.
            int result = 1967362183; // some arbitrary number...

            if (baseQuery != null)
            {
                result += baseQuery.hashCode();
            }
            if (searchText != null)
            {
                result += searchText.hashCode();
            }
            if (searchWords != null)
            {
                result += searchWords.hashCode();
            }
            if (queryParams != null)
            {
                if (queryParams instanceof Object[])
                {
                    for (int i = 0; i < ((Object[]) queryParams).length; ++i)
                    {
                        Object param = ((Object[]) queryParams)[i];
                        if (param != null)
                        {
                            result += param.hashCode();
                        }
                    }
                }
                else
                {
                    result += queryParams.hashCode();
                }
            }
            return result;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof AuditLogEntrySource))
            {
                return false;
            }

            AuditLogEntrySource other = (AuditLogEntrySource) o;

            // searchTerms and textQuery are left out because they derive from searchText and
            // searchWords.
            return valuesEqual(baseQuery, other.baseQuery) && valuesEqual(searchText, other.searchText)
                    && valuesEqual(queryParams, other.queryParams)
                    && valuesEqual(searchWords, other.searchWords);
        }

        /**
         * Test for value equality.
         * 
         * @param v1 the v1
         * @param v2 the v2
         * @return true, if values equal
         */
        private boolean valuesEqual(Object v1, Object v2)
        {
            // An array equals only another array with equal elements in the same order; for
            // example, [1, 2] compared with a List of 1 and 2 is false. Other values use equals,
            // and two nulls count as equal.
            if (v1 != null && v1 instanceof Object[])
            {
                if (v2 != null && v2 instanceof Object[])
                {
                    return Arrays.equals((Object[]) v1, (Object[]) v2);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return v1 == null ? v2 == null : (v2 != null && v1.equals(v2));
            }
        }

        /**
         * Gets the Audit Log entries list.
         * 
         * @return the list of Audit Log entries
         * @throws SQLException the sQL exception
         */
        public List getList() throws SQLException
        {
            DSViewI18n.getCollator();
            String query = baseQuery;
            // With no base query, the second table entry serves as the whole query; otherwise the
            // first entry is appended to the base query.
            if (query == null || query.length() == 0)
            {
                query = STRINGS[1];
            }
            else
            {
                query += STRINGS[0];
            }

            // The filter gets this source, and through it the search terms and text query. It does
            // the counting, and its count is stored only after findAll returns, so an SQLException
            // leaves the previous count in place.
            AuditLogEntryFilter filter = new AuditLogEntryFilter(this, null);
            List list = AuditLogEntry.findAll(query, queryParams, filter);

            lastTotalEntries = filter.getTotalEntries();

            return list;
        }

        /**
         * Gets the Audit Log entries size.
         * 
         * @return the size the total number of Audit Log entries
         */
        public int getLastTotalEntries()
        {
            // -1 until getList has finished at least once.
            return lastTotalEntries;
        }

        /**
         * Gives the filter access to the text query.
         */
        static TextQuery getTextQuery(AuditLogEntrySource source)
        {
            // Static so the filter can read the private field; returns the field itself, which is
            // null when no search was given.
            return source.textQuery;
        }

        /**
         * Gives the filter access to the search terms.
         */
        static List getSearchTerms(AuditLogEntrySource source)
        {
            // Returns the live list, so changes the caller makes affect this source; it is empty,
            // never null.
            return source.searchTerms;
        }

        /**
         * Applies the single-character mask used by the string table.
         */
        private static char[] toChars(String text)
        {
            char[] chars = text.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 0x4f;
            }
            return chars;
        }

        /**
         * Decodes an entry of the string table.
         */
        private static String decode(char[] chars)
        {
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Each char is XORed with one of five keys chosen by its position modulo 5, so the
                // key cycles every five chars; applying the same pass twice restores the input.
                switch (i % 5)
                {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interned, so equal table entries share one String instance.
            return new String(chars).intern();
        }

    }
}
