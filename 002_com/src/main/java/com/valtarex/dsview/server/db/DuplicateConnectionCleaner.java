/*
 * Removes duplicate rows from one table as a consistency task configured from an XML element. The
 * constructor builds a select statement and a parameterized delete statement from the table name
 * and the element's attributes. execute then walks the selected rows in one transaction. A row
 * whose comparison key equals the previous row's key is a duplicate, and one of the two is deleted
 * by id. For one specific table, the units behind both rows decide which row survives, and an
 * extra update runs first. execute reports whether anything was deleted or updated.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.w3c.dom.Element;

class DuplicateConnectionCleaner implements ConsistencyTask {
    final DbConsistency consistency;

    /**
     * Both statements are built once in the constructor and reused by every execute call.
     */
    String selectSql;
    String deleteSql;
    
    /**
     * The table name is rewritten with replaceAll before use. The name attribute picks one of two
     * fixed endings for the select: a case-insensitive match on one value picks the first, and
     * anything else, including an absent attribute that DOM returns as empty, picks the second. A
     * trimmed where attribute is added only when it is non-empty.
     */
    public DuplicateConnectionCleaner(DbConsistency consistency, String tableName, Element fixMe) {
        this.consistency = consistency;

        tableName=tableName.replaceAll(encodedStrings[10], encodedStrings[2]);

        String idColumn = fixMe.getAttribute(encodedStrings[14]);
        
        String name = fixMe.getAttribute(encodedStrings[1]);
        if (name.equalsIgnoreCase(encodedStrings[11])) {
            name = encodedStrings[5];
        } else {
            name = encodedStrings[0];
        }
        
        String whereClause = fixMe.getAttribute(encodedStrings[12]).trim();
        
        if (whereClause.length() > 0) {
            whereClause = encodedStrings[6] + whereClause; 
        }

        selectSql = encodedStrings[4] + idColumn + encodedStrings[13] + tableName + whereClause + encodedStrings[7] + idColumn + encodedStrings[9] + name;
        deleteSql = encodedStrings[3] + tableName + encodedStrings[8];
    }

    @Override
    public boolean execute() throws SQLException {
        int delCount = 0;
        
        List previous = null;
        long firstRowId = 0;
        long rowId;
        
        boolean skip = false;
        
        String tableName = null;
        
        Trace.logInfo(encodedStrings[17], encodedStrings[41]);
        
        try {
            // All updates and deletes of one run share this transaction, which is always ended in
            // the finally block.
            consistency.tranz.begin();
            
            EntityManager entityManager = consistency.tranz.getEntityManager();
            
            Query delQuery = entityManager.createNativeQuery(deleteSql);
            Query selectQuery = entityManager.createNativeQuery(selectSql);

            // The table name is the first word after the separator in the delete statement
            String tokens[] = deleteSql.split(encodedStrings[18]);
            // If the delete statement has no separator, tableName stays null and the unit-aware
            // branch never runs.
            if (tokens.length > 1) {
                tableName = tokens[1].split(" ")[0];
            }
                        
            List current;
            for(Iterator i = selectQuery.getResultList().iterator(); i.hasNext();) {
                Object row[] = (Object[]) i.next();
                
                // previous is null for the first row, and a List never equals null, so the first
                // row is never treated as a duplicate.
                current = consistency.copyTailFrom(2, row);
                // row[0] must be a BigDecimal; any other type throws ClassCastException, which the
                // general catch turns into a rollback.
                rowId = ((BigDecimal) row[0]).longValue();
                
                // A row matching the previous row's criteria is a duplicate
                if (current.equals(previous)) {
                    // By default the current, later row is deleted, while firstRowId holds the id
                    // of the row it duplicates.
                    long deleteId = ((BigDecimal) row[0]).longValue(); 
                    
                    if (tableName != null &&
                        tableName.equalsIgnoreCase(encodedStrings[19])) {
                        
                        long survivingId = firstRowId;
                        long deletedId = deleteId;

                        // If a find returns null, the call on it throws NullPointerException,
                        // which is handled by its own catch below.
                        UnitConnection suvfc = UnitConnection.find(survivingId);
                        
                        long survivingUnitId = suvfc.getTargetSideUnitId();
                        long deletedUnitId =  UnitConnection.find(deletedId).getTargetSideUnitId();
                        
                        Unit survivingUnit = Unit.find(survivingUnitId);
                        Unit deletedUnit = Unit.find(deletedUnitId);
                        
                        if(survivingUnit != null && deletedUnit != null )
                        {
                            // Only the surviving unit's name has a '~' suffix
                            if (survivingUnit.getName().lastIndexOf('~') != -1 &&
                               deletedUnit.getName().lastIndexOf('~') == -1) {
                            	// Keep the current row and delete the surviving one instead
                            	String sql = encodedStrings[20];
                                // Example: the survivor's unit is named "A~" and the duplicate's
                                // unit is "A". The update runs for the survivor's unit, deleteId
                                // switches to survivingId, and because skip stays false,
                                // firstRowId moves to the current row, which becomes the reference
                                // for later rows.
                                Query updateQuery = entityManager.createNativeQuery(sql);
                                Trace.logInfo(encodedStrings[27], encodedStrings[38] + sql + encodedStrings[24] + survivingUnitId);
                                updateQuery.setParameter(1, survivingUnitId);
                                int updateCount = updateQuery.executeUpdate();
    
                                // Updated rows count toward delCount, so an update alone can make
                                // execute return true.
                                delCount += updateCount;
                                                                
                                Trace.logInfo(encodedStrings[44], encodedStrings[28] + updateCount + encodedStrings[22]);

                                deleteId = survivingId;
                            } else {
                            	// Keep the surviving row as reference for the following rows
                            	String sql = encodedStrings[16];
                                // Here the current row is deleted, and skip = true keeps
                                // firstRowId on the surviving row for the next comparison.
                                Query updateQuery = entityManager.createNativeQuery(sql);
                                Trace.logInfo(encodedStrings[45], encodedStrings[42] + sql + encodedStrings[33] + deletedUnitId);
                                updateQuery.setParameter(1, deletedUnitId);
                                int updateCount = updateQuery.executeUpdate();
    
                                delCount += updateCount;
                                
                                Trace.logInfo(encodedStrings[35], encodedStrings[21] + updateCount + encodedStrings[36]); 
                                 
                                skip = true;                   
                            }
                        
                        }
                    }
                    
                    Trace.logInfo(encodedStrings[25], encodedStrings[26] + deleteSql + encodedStrings[29] + deleteId);
                    
                    // Parameter 1 of deleteSql receives the id chosen above, which is either the
                    // current row or the earlier survivor.
                    delQuery.setParameter(1, deleteId);
                    int delRows = delQuery.executeUpdate();
                    
                    delCount += delRows;
                    
                    Trace.logInfo(encodedStrings[40], encodedStrings[31] + delRows + encodedStrings[34]);
                }
                                
                // previous moves on for every row, so a run of three equal keys deletes the second
                // row and then the third.
                previous = current;
                
                if (skip)
                {
                	skip = false;
                	continue;  // Skip taking row id
                }
                // Example for other tables: ids 10, 11 and 12 with equal keys delete 11 and then
                // 12, and firstRowId still moves to each current row.
                firstRowId = rowId;
            }
        } catch (NullPointerException e) {
        	// This path zeroes the count but does not call setRollbackOnly, so execute returns
        	// false while the changes made so far are left to end().
        	Trace.logInfo(encodedStrings[43], encodedStrings[39] + delCount); 
        	delCount = 0;
        } 
        catch(Exception e) {
            // Any other failure zeroes the count and marks the transaction rollback-only before
            // end() runs.
            Trace.logInfo(encodedStrings[32], encodedStrings[15] + delCount);
            delCount = 0;
            consistency.tranz.setRollbackOnly();
        } 
        finally {
            consistency.tranz.end();
        }
        
        // True only when at least one row was deleted or updated.
        if (delCount > 0) {
            Trace.logInfo(encodedStrings[23], encodedStrings[30] + delCount + encodedStrings[37]);
        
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
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
        };
    /**
     * Input shorter than two chars has its first char XORed with 42.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
        chars[0] ^= 42;
        };
        return chars;
    }
    /**
     * XORs each char in place with a key chosen by index modulo 5 (92, 94, 94, 109, then 42) and
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        char[] buf = chars;
        for (int i = 0, n = buf.length; i < n; i++) {
        switch (i % 5) {
    case 0:buf[i] ^= 92;break;
    case 1:buf[i] ^= 94;break;
    case 2:buf[i] ^= 94;break;
    case 3:buf[i] ^= 109;break;
    default:buf[i] ^= 42;break;
        }
        };
        return new String(buf).intern();
    }
}
