/*
 * Finds rows whose compared columns repeat those of the row just before them and renames each such
 * row, repeating until a pass changes nothing. The constructor turns attributes of a configuration
 * element into one native select and one parameterized update. execute runs both inside the shared
 * DbConsistency.tranz transaction, collecting each renamed oid with its new name. After the
 * transaction ends it traces the count; when anything was renamed, it writes an audit entry
 * listing the new names and the table, and returns true.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.w3c.dom.Element;

/**
 * Built once per configured element and can be run repeatedly, since execute only reads the query
 * strings and keeps its working state in locals.
 */
class DuplicateRenamer implements ConsistencyTask {
    /**
     * Native query listing candidate rows; execute reads column 0 as a BigDecimal oid, column 2 as
     * the current name and the columns from 3 on as the values compared between rows.
     */
    String selectQuery;
    /**
     * Parameterized update: parameter 1 is the new name, parameter 2 the oid of the row to rename.
     */
    String updateQuery;
    /**
     * Table name as rewritten by the constructor's replaceAll; used in the select and in the log
     * and audit messages.
     */
    String table;
    final DbConsistency consistency;

    public DuplicateRenamer(DbConsistency parent, String name,
                            Element element) {
        consistency = parent;
        table = name.replaceAll(encodedStrings[16], encodedStrings[36]);
        String nameField = element.getAttribute(encodedStrings[17]);
        String key = element.getAttribute(encodedStrings[18]);
        String whereTable = element.getAttribute(encodedStrings[37]);
        String where = encodedStrings[38];
        String andWhere = encodedStrings[28];
        // With no where-table attribute, the element's own table is used and both where fragments
        // stay unprefixed; otherwise both fragments are qualified by that table name.
        if (whereTable.equals("")) {
            whereTable = table;
        } else {
            where = whereTable + where;
            andWhere = whereTable + andWhere;
        }
        // The ordering fragment is picked by a case-insensitive match of one attribute, and any
        // other value, including an absent attribute, gets the other fragment.
        String byAge =
            element.getAttribute(encodedStrings[30]).equalsIgnoreCase(encodedStrings[27]) ? 
            encodedStrings[31] : encodedStrings[34];
        // The extra filter is trimmed and gets its prefix only when non-empty, so a blank
        // attribute adds nothing to the select.
        String whereClause = element.getAttribute(encodedStrings[21]).trim();
        if (whereClause.length() > 0)
            whereClause = encodedStrings[20] + whereClause;
        // The update targets whereTable, which can differ from the table the select reads.
        updateQuery =
                encodedStrings[25] + whereTable +
                encodedStrings[26] + nameField +
                encodedStrings[23];

        // The pieces are joined in a fixed order; moving the columns that land at positions 0, 2
        // and 3 onward would break the row handling in execute.
        selectQuery =
                encodedStrings[33] + where +
                encodedStrings[32] +
                andWhere + encodedStrings[35] + nameField +
                encodedStrings[22] + key + encodedStrings[29] +
                table + whereClause + encodedStrings[24] + 
                key + encodedStrings[19] +
                andWhere + " " + byAge;
    }

    @Override
    public boolean execute() throws SQLException {
        // Starts true so the first pass always runs; each pass clears it and sets it again only if
        // some update changed a row.
        boolean repeat = true;
        int count = 0;
        EntityManager em = null;
        Query query = null;
        // Maps oid to its latest new name; a row renamed in several passes keeps only its last
        // name, so the audit lists it once.
        Map renamed = new HashMap();
        try {
            // begin must come before getEntityManager; the finally block pairs it with end on
            // every path.
            DbConsistency.tranz.begin();
            em = DbConsistency.tranz.getEntityManager();
            while (repeat) {
                repeat = false;
                List lastTail = null;
                // The update query is created once per pass and reused for every matching row with
                // fresh parameters.
                query = em.createNativeQuery(updateQuery);
                List list =
                    em.createNativeQuery(selectQuery).getResultList();
                for (Iterator itr = list.iterator(); itr.hasNext();) {
                    Object[] row = (Object[])itr.next();
                    // Only adjacent rows are compared: a row is renamed when its tail equals the
                    // previous row's, so the first row of each run of equal tails keeps its name.
                    // lastTail starts as null, which no list equals, so the first row is never
                    // renamed. Example: tails [a], [a], [b], [b] rename rows 2 and 4.
                    List currTail = DbConsistency.copyTailFrom(3, row);
                    if (currTail.equals(lastTail)) {
                        long oid = ((BigDecimal)row[0]).longValue();
                        // The new name is DbConsistency.truncateNameFor applied to the text of
                        // column 2.
                        String name =
                            DbConsistency.truncateNameFor(row[2] + "");
                        Trace.logInfo(encodedStrings[14], 
                                      encodedStrings[5] +
                                      updateQuery + encodedStrings[1] +
                                      name + encodedStrings[9] +
                                      oid);
                        query.setParameter(1, name);
                        query.setParameter(2, new Long(oid));
                        int n = query.executeUpdate();
                        count += n;
                        Trace.logInfo(encodedStrings[2], 
                                      encodedStrings[13] + n +
                                      encodedStrings[11]);
                        // Only an update that changed at least one row records the rename and
                        // forces another pass, so the loop stops once a full pass renames nothing.
                        if (n > 0) {
                            renamed.put(new Long(oid), name);
                            repeat = true;
                        }
                    }
                    lastTail = currTail;
                }
            }
        } catch (Exception ex) {
            // Any failure, including a non-BigDecimal oid, marks the transaction rollback-only and
            // is not rethrown.
            Trace.logError(encodedStrings[6], encodedStrings[12], 
                           ex);
            DbConsistency.tranz.setRollbackOnly();
        } finally {
            query = null;
            em = null;
            // end runs on every path, after setRollbackOnly when an error occurred.
            DbConsistency.tranz.end();
        }
        if (count > 0) {
            Trace.logInfo(encodedStrings[3], encodedStrings[10] + count +
                                             encodedStrings[4]);
        }
        if (renamed.size() > 0) {
            Trace.logInfo(encodedStrings[7], 
                          encodedStrings[8] +
                          renamed.values() + encodedStrings[0] +
                          table);
            String names = "";
            // Names are joined in the order ValueSortedSet iterates the map entries, separated by
            // a NUL character with none after the last; for names A and B the text is A, NUL, B.
            Iterator itr = new ValueSortedSet(renamed).iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                names += entry.getValue();
                if (itr.hasNext()) {
                    names += "\0";
                }
            }
            // The audit entry carries two strings: the prefixed table name and the joined names.
            AuditLogService.log(AuditEvent.EVENT_DB_DUPLICATES_RENAMED, 
                                null, 
                                new String[] {encodedStrings[15] + table + "",
                                              names });
            // The result depends on whether a rename was recorded, not on count alone.
            return true;
        }
        return false;
    }

    /**
     * Fragments for the SQL and for the log and audit messages, each built from its literal by
     * toXorChars then decodeString when the class loads.
     */
    private static final String[] encodedStrings =
                {decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars(""))};

    /**
     * Copies the literal into a mutable char array; when it is shorter than two characters, its
     * first char is XORed with 56 as well.
     */
    private static char[] toXorChars(String data) {
        char[] characters = data.toCharArray();
        if (characters.length < 2) characters[0] = (char)(characters[0] ^ 56);
        return characters;
    }

    /**
     * XORs each char in place with a mask that cycles through five values by index (positions 0 to
     * 4, then repeating), then interns the result so equal strings share one instance.
     */
    private static String decodeString(final char[] characters) {
        char mask;
        {
        for (int index = 0, length = characters.length; index < length; ++index) {
            switch (index % 5) {
                case 0:
                    mask = (char)87;
                    break;
                case 1:
                    mask = (char)16;
                    break;
                case 2:
                    mask = (char)87;
                    break;
                case 3:
                    mask = (char)19;
                    break;
                default:
                    mask = (char)56;
                    break;
            };
            characters[index] = (char)(characters[index] ^ mask);
        };
    };
        return (new String(characters)).intern();
    }
}
