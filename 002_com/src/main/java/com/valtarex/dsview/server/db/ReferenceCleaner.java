/*
 * Finds ids referenced from one column of a table and applies an update to each id that no
 * configured cleanup query also returns. The constructor builds the select, the cleanup selects
 * and one of three update forms from attributes of a configuration element; one form embeds the
 * oid of the first DSViewServer found. execute runs everything in the shared DbConsistency.tranz
 * transaction: it gathers ids into a set, drops -1 and -2 in the cases it checks, subtracts every
 * cleanup result, then runs the update once per remaining id. It returns true when updates changed
 * rows, and after marking the transaction rollback-only it wraps any failure in an SQLException.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.w3c.dom.Element;

class ReferenceCleaner implements ConsistencyTask {
    /**
     * Selects the referencing column; only BigDecimal values in its result are used.
     */
    private String selectQuery;
    private String updateQuery;
    /**
     * Each entry is a full select made by prefixing one piece of the cleanup attribute; ids they
     * return are exempt from the update.
     */
    private String[] cleanupQueries;
    /**
     * False only when the action attribute matches one value case-insensitively; it governs only
     * the removal of ids -1 and -2, and updates still run when it is false.
     */
    private boolean enabled;
    private String table;
    private String column;
    final DbConsistency consistency;

    public ReferenceCleaner(DbConsistency parent, String name, Element element) {
        String action;
        String cleanup;
        String whereClause;
        consistency = parent;
        table = name.replaceAll(encodedStrings[34], encodedStrings[31]);
        column = element.getAttribute(encodedStrings[32]);
        action = element.getAttribute(encodedStrings[24]);
        cleanup = element.getAttribute(encodedStrings[36]);
        whereClause = element.getAttribute(encodedStrings[25]).trim();
        if (whereClause.length() > 0)
            whereClause = encodedStrings[29] + whereClause;
        enabled = !action.equalsIgnoreCase(encodedStrings[21]);
        selectQuery = "" + 
                      encodedStrings[44] +
                      column +
                      encodedStrings[27] +
                      table +
                      whereClause;
        // The update form depends on the action: one action gets either the server-oid form, for
        // one specific table and column pair, or a generic form, and every other action gets a
        // third form.
        if (action.equalsIgnoreCase(encodedStrings[41])) {
            if (encodedStrings[48].equalsIgnoreCase(table) &&
                encodedStrings[45].equalsIgnoreCase(column)) {
                // The server oid is fixed into the SQL text when the task is built, not looked up
                // per run; if the lookup throws, the error is only logged and updateQuery is not
                // assigned here.
                try {
                    DSViewServer dSViewServer = 
                        (DSViewServer)DSViewServer.findAll(encodedStrings[26], 
                                                           1).get(0);
                    long oid = dSViewServer.getOid();
                    updateQuery =
                            encodedStrings[20] + table + encodedStrings[22] +
                            column + encodedStrings[30] + oid +
                            encodedStrings[42] + column + encodedStrings[37];
                } catch (Exception ex) {
                    Trace.logError(encodedStrings[43], encodedStrings[47], 
                                   ex);
                }
            } else {
                updateQuery =
                        encodedStrings[46] + table + encodedStrings[28] +
                        column + encodedStrings[23] + column +
                        encodedStrings[33];
            }
        } else {
            updateQuery =
                    encodedStrings[40] + table + encodedStrings[38] + column +
                    encodedStrings[35];
        }
        // The cleanup attribute is split on a separator and every piece gets the same prefix,
        // giving one query per piece.
        String[] queries = cleanup.split(encodedStrings[39]);
        cleanupQueries = new String[queries.length];
        for (int i = 0; i < queries.length; i++)
            cleanupQueries[i] = encodedStrings[19] + queries[i];
    }

    @Override
    public boolean execute() throws SQLException {
        // A set, so an id referenced by many rows is updated only once.
        HashSet set = new HashSet();
        List resultList = null;
        EntityManager em = null;
        Query query = null;
        Trace.logInfo(encodedStrings[14], encodedStrings[1]);
        int count = 0;
        try {
            DbConsistency.tranz.begin();
            em = DbConsistency.tranz.getEntityManager();
            query = em.createNativeQuery(selectQuery);
            resultList = query.getResultList();
            for (Iterator itr = resultList.iterator(); itr.hasNext();) {
                Object ref = itr.next();
                // Values that are not BigDecimal, nulls included, are skipped.
                if (ref instanceof BigDecimal)
                    set.add(new Long(((BigDecimal)ref).longValue()));
            }
            resultList = null;
            query = null;
            // Id -1 is dropped only when the task is enabled and the table and column are not one
            // specific pair; -2 is also dropped for another specific pair. Example: the select
            // returns 5, 7 and -1 for an enabled task on an ordinary column, so the set becomes
            // {5, 7}.
            if (enabled &&
                !(encodedStrings[0].equalsIgnoreCase(table) &&
                  encodedStrings[12].equalsIgnoreCase(column))) {
                set.remove(new Long(-1L));

                if (encodedStrings[10].equalsIgnoreCase(table) &&
                    encodedStrings[11].equalsIgnoreCase(column)) {
                    set.remove(new Long(-2L));
                }
            }

            // Continuing the example, a cleanup query returning 7 leaves {5}, so the update below
            // runs once with parameter 1 set to 5.
            for (int i = 0; i < cleanupQueries.length; i++) {
                query = em.createNativeQuery(cleanupQueries[i]);
                resultList = query.getResultList();
                for (Iterator itr = resultList.iterator();
                     itr.hasNext();) {
                    Object ref = itr.next();
                    if (ref instanceof BigDecimal) {
                        set.remove(new Long(((BigDecimal)ref).longValue()));
                    }
                }
                resultList = null;
                query = null;
            }

            // Returning here still runs the finally block, so the transaction ends without any
            // update.
            if (set.size() == 0)
                return false;
            // One parameterized update is reused for every id; its only parameter is the id.
            query = em.createNativeQuery(updateQuery);
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                long id = ((Long)itr.next()).longValue();
                Trace.logInfo(encodedStrings[7], 
                              encodedStrings[5] + updateQuery +
                              encodedStrings[17] + id);
                query.setParameter(1, new Long(id));
                int n = query.executeUpdate();
                count += n;
                Trace.logInfo(encodedStrings[15], 
                              encodedStrings[4] + n +
                              encodedStrings[13]);
            }
            Trace.logInfo(encodedStrings[16], 
                          encodedStrings[18]);
            // The result reflects rows changed, not ids tried: updates that match no row leave
            // count at zero and return false.
            if (count > 0) {
                Trace.logInfo(encodedStrings[6], 
                              encodedStrings[3] + count +
                              encodedStrings[8]);
                return true;
            }
            return false;
        } catch (Exception ex) {
            // Unlike DuplicateRenamer, failures are rethrown as SQLException after the rollback
            // mark, so the caller sees them.
            Trace.logError(encodedStrings[9], encodedStrings[2], 
                           ex);
            DbConsistency.tranz.setRollbackOnly();
            throw new SQLException(ex);
        } finally {
            resultList = null;
            em = null;
            query = null;
            // end runs on every path, including the early return and the rethrow.
            DbConsistency.tranz.end();
        }
    }

    /**
     * Fragments for the SQL, the table and column names compared in execute, and the trace
     * messages, each built from its literal when the class loads.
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
     * first char is also XORed with 41.
     */
    private static char[] toXorChars(String data) {
        char[] characters = data.toCharArray();
        if (characters.length < 2) characters[0] = (char)(characters[0] ^ 41);
        return characters;
    }

    /**
     * XORs each char with a mask cycling through five values by index, then interns the result.
     */
    private static String decodeString(final char[] characters) {
        char mask;
        {
        for (int index = 0, length = characters.length; index < length; ++index) {
            switch (index % 5) {
                case 0:
                    mask = (char)97;
                    break;
                case 1:
                    mask = (char)119;
                    break;
                case 2:
                    mask = (char)24;
                    break;
                case 3:
                    mask = (char)68;
                    break;
                default:
                    mask = (char)41;
                    break;
            };
            characters[index] = (char)(characters[index] ^ mask);
        };
    };
        return (new String(characters)).intern();
    }
}
