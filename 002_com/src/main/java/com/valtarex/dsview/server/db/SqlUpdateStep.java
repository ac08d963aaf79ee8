/*
 * Runs one native SQL update as a consistency task configured from an XML element. The constructor
 * builds the statement once from the rewritten table name and an optional where attribute. execute
 * runs it in its own transaction and reports whether any row changed.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.persistence.Query;

import org.w3c.dom.Element;

class SqlUpdateStep implements ConsistencyTask {
    final DbConsistency consistency;

    String sql;
    
    /**
     * The table name is rewritten with replaceAll. The where attribute is trimmed and joined with
     * its prefix only when it is non-empty, so an absent attribute yields a statement without a
     * condition.
     */
    public SqlUpdateStep(DbConsistency consistency, String tableName, Element update) {
        this.consistency = consistency;
        
        tableName=tableName.replaceAll(encodedStrings[10], encodedStrings[14]);
        
        String where = update.getAttribute(encodedStrings[12]).trim();
        
        if (where.length() > 0) {
            where = encodedStrings[13] + where; 
        }
        
        sql = encodedStrings[11] + tableName + where;
    }

    @Override
    public boolean execute() throws SQLException {
        int total = 0;
        
        Trace.logInfo(encodedStrings[6], encodedStrings[8]);
        
        try {
            // The update runs inside a transaction that finally always ends; any exception marks
            // it rollback-only and zeroes the total.
            consistency.tranz.begin();
            Query q = consistency.tranz.getEntityManager().createNativeQuery(sql);
            int updateCount = q.executeUpdate();
            total += updateCount;

            Trace.logInfo(encodedStrings[4], encodedStrings[3] + updateCount + encodedStrings[0]);
        } catch(Exception e) {
            Trace.logInfo(encodedStrings[1], encodedStrings[2]);
            total = 0;
            consistency.tranz.setRollbackOnly();
        } finally {
            consistency.tranz.end();
        }
        
        // True only when the update changed at least one row; zero rows or a failure give false.
        if (total > 0) {
            Trace.logInfo(encodedStrings[7], encodedStrings[9] + total + encodedStrings[5]);
        
            return true;
        } else {
            return false;
        }
    }
    private static final String encodedStrings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
        };
    /**
     * Input shorter than two chars has its first char XORed with 25.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
        chars[0] ^= 25;
        };
        return chars;
    }
    /**
     * XORs each char in place with a key chosen by index modulo 5 (5, 81, 112, 70, then 25) and
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        char[] buf = chars;
        for (int i = 0, n = buf.length; i < n; i++) {
        switch (i % 5) {
    case 0:buf[i] ^= 5;break;
    case 1:buf[i] ^= 81;break;
    case 2:buf[i] ^= 112;break;
    case 3:buf[i] ^= 70;break;
    default:buf[i] ^= 25;break;
        }
        };
        return new String(buf).intern();
    }
}
