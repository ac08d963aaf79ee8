/*
 * Loads type mapping rows, prepares them for saving and saves the result inside one transaction.
 * merge calls mergeTypeMapping, which runs a query through the shared transaction's entity
 * manager, calls setTransaction on each result and collects them. saveMergeResult then gives each
 * row the same fromType, saves it between transaction.begin and transaction.end, and rebuilds the
 * duplex map. The two unsupported-type getters run their own queries. Each query method wraps
 * non-SQL exceptions in SQLException and clears the entity manager in finally, so the entities it
 * returns are detached.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.MappingTypeMapping;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TypeMappingMergeService implements IMergeService {

    /**
     * Static and injected, so all instances share the transaction whose entity manager runs every
     * query here.
     */
    @Inject
    protected static TransactionManager transaction;
    
    public TypeMappingMergeService() {

    }

    @Override
    public boolean merge() {
        
        long startTime = System.currentTimeMillis();
        Trace.logInfo(encodedStrings[7], encodedStrings[9]);
        
        try {
            // Loading and saving happen in sequence, so a failed load means nothing is saved.
            List result = mergeTypeMapping();
            saveMergeResult(result);
        } catch (SQLException ex) {
            // Failures from either step are logged with a null message and make merge return false
            // without the timing log.
            Logger.getLogger(TypeMappingMergeService.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (Exception ex) {
            Logger.getLogger(TypeMappingMergeService.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        long endTime = System.currentTimeMillis();
        // Same minutes and seconds split as elsewhere; for example, 61000 ms logs 1 minute and 1
        // second.
        Trace.logInfo(encodedStrings[8], encodedStrings[12] + (endTime - startTime)
                    / 1000 / 60 + encodedStrings[11]
                    + (endTime - startTime) / 1000 % 60 + encodedStrings[10]);
        return true;
    }

    /**
     * Get the types unsupported by DSView
     */
    
    public List getUnSupportedByDSView() throws SQLException {
        List<MappingTypeMapping> typeMappings = null;
        try {
            // The query text comes from encodedStrings; the list stays valid after the clear in
            // finally, but its entities are detached.
            typeMappings = transaction.getEntityManager().createQuery(encodedStrings[5]).getResultList();

        } catch (Exception e) {
            // A SQLException passes through unchanged; any other exception becomes a SQLException
            // with a prefix on its message and the original kept as the cause.
            if (e instanceof SQLException) {
                throw e;
            } else {
                throw new SQLException(encodedStrings[6] + e.getMessage(), e);
            }
        } finally {
            // Runs on success and on failure alike.
            transaction.getEntityManager().clear();
        }
        return typeMappings;

    }

    /**
     * Get the types unsupported by RPM
     */
    
    public List getUnSupportedByRPM() throws SQLException {
        List<MappingTypeMapping> typeMappings = null;
        try {
            // Same pattern as getUnSupportedByDSView, with a different query and message prefix.
            typeMappings = transaction.getEntityManager().createQuery(encodedStrings[3]).getResultList();

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw e;
            } else {
                throw new SQLException(encodedStrings[4] + e.getMessage(), e);
            }
        } finally {
            transaction.getEntityManager().clear();
        }
        
        return typeMappings;
        
    }

    /**
     * Load the type mappings and attach them to the transaction.
     *
     * @return list of type mappings
     * @throws SQLException
     */
    
    public List mergeTypeMapping() throws SQLException {
        List myMappings = new ArrayList<>();
        List<MappingTypeMapping> typemappingsFromTemp = null;
        
        try {

            // Loads the rows that will be saved; every result is kept, none is filtered out.
            typemappingsFromTemp = transaction.getEntityManager().createQuery(encodedStrings[1]).getResultList();
            for (MappingTypeMapping typemappingFromTemp : typemappingsFromTemp) {
                MappingTypeMapping mappingTypeMapping = typemappingFromTemp;
                // A null result is replaced by a fresh injected instance, so the output list has
                // exactly one element per query result.
                if (mappingTypeMapping == null) {
                    mappingTypeMapping = GlobalInjectService.getService(MappingTypeMapping.class);
                } else {
                    // Called before the entity manager is cleared in finally, so each row is
                    // prepared for the later save.
                    mappingTypeMapping.setTransaction();
                }
                myMappings.add(mappingTypeMapping);
                
            }
            
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw e;
            } else {
                throw new SQLException(encodedStrings[0] + e.getMessage(), e);
            }
        } finally {
            //release resource
            transaction.getEntityManager().clear();
            
        }
        
        return myMappings;
    }

    /**
     * Save the merge type mapping result.
     *
     * @param mappings
     * @throws SQLException
     */
    public void saveMergeResult(List<MappingTypeMapping> mappings) throws SQLException {
        // begin comes before every save and end after the duplex map rebuild, so the saves and the
        // rebuild share one transaction; an exception in between skips end.
        transaction.begin();
        
        for (MappingTypeMapping mapping : mappings) {
            // Every row gets the same fromType, overwriting whatever it was loaded with.
            mapping.setFromType(encodedStrings[2]);
            mapping.save(transaction);
            
        }
        
        //after processing, update the src-des map
        GlobalInjectService.getService(MappingTypeMapping.class).buildDuplexMap();
        
        transaction.end();
        
    }
    private static final String[] encodedStrings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] ret = string.toCharArray();
        if (ret.length < 2) {
            ret[0] = (char) (ret[0] ^ (char) (25));
        }
        return ret;
    }

    /**
     * XORs each char of the array in place with one of five keys picked by index modulo 5 (index 7
     * uses the key for case 2) and returns the interned string.
     */
    private static String fromXorChars(char[] array) {
        for (int i = 0, n = array.length; i < n; i = i + 1) {
            int key = (i % 5);
            switch (key) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 25;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
