/*
 * Applies schema upgrades chosen from upgradeTable by a given version, then records the new
 * version in a version table. runUpgrades picks each row whose source version equals the given one
 * (null matches null), loads the upgrader class named in that row by reflection, calls its upgrade
 * with the row's target version, and then calls dispatchSchemaUpgrade. That method reads an
 * upgrade state and picks insertVersionRecord, updateVersionRecord, or applyPostUpgradeUpdate
 * followed by updateVersionRecord; insertVersionRecord takes its key from nextVersionId. SQL and
 * log text come from the strings table. A SQLException from this bookkeeping rolls connobj back
 * and is rethrown as ExceptionRequestFailed.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class UpgradeMngr
{
    /**
     * Index ranges used by the methods below: 0 to 13 insertVersionRecord, 14 to 19 nextVersionId,
     * 20 to 28 updateVersionRecord, 29 to 39 applyPostUpgradeUpdate, 40 the rollback log in
     * runUpgrades, and 41 to 48 dispatchSchemaUpgrade.
     */
    private static final String strings[] = {
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
        xorToString(xorChars("")), //$NON-NLS-1$
    };
    /**
     * Each row is {source version, target version, upgrader class name}. A null source matches
     * only a null version argument. The first row's class name is built like the other string
     * entries; the second row names Upgrader3_7_1_1ToCurrent directly.
     */
    private static final String upgradeTable[][] = {
        {null,
        	        xorToString(xorChars("")), //$NON-NLS-1$
        	        xorToString(xorChars("")), //$NON-NLS-1$
        	}, {
        	        xorToString(xorChars("")), //$NON-NLS-1$
        	        xorToString(xorChars("")), //$NON-NLS-1$
        	        Upgrader3_7_1_1ToCurrent.class.getName()
        	}
    };
    
    /**
     * Returns true when at least one upgrader ran. version is compared as given for every row and
     * is not advanced to a row's target, so one call runs only the rows whose source equals the
     * original argument. A failure creating or running an upgrader is wrapped and thrown at once,
     * before the version is recorded and without the rollback below.
     */
    boolean runUpgrades(Connection connobj, String version) throws ExceptionRequestFailed
    {
        boolean upgradeDone = false;
        
        try {
            for (int i=0; i<upgradeTable.length; i++) {

                String[] curUpgrade = upgradeTable[i];
                // only entries whose source version matches the given one are run
                if (!(curUpgrade[0] == null && version == null)
                        && !(curUpgrade[0] != null && curUpgrade[0].equals(version))) {
                    continue;
                }

                try {
                    // The cast is unchecked, so a named class that is not a SchemaUpgrader fails
                    // only when newInstance's result is assigned; that ClassCastException is then
                    // wrapped into ExceptionRequestFailed.
                    @SuppressWarnings("unchecked")
                    Class<SchemaUpgrader> cls = (Class<SchemaUpgrader>)Class.forName(curUpgrade[2]);
                    SchemaUpgrader upgrader = cls.newInstance();
                    upgrader.upgrade(connobj, curUpgrade[1]);
                    upgradeDone = true;
                }catch (Exception e) {
                    throw new ExceptionRequestFailed(e);
                }
                // Runs only after a successful upgrade; its SQLException reaches the outer catch,
                // which rolls connobj back.
                dispatchSchemaUpgrade(connobj, curUpgrade[1]);
            }
        } catch (SQLException e) {
            try {
                connobj.rollback();
            } catch (SQLException e1) {
                Trace.logError(strings[40], e1.getMessage(), e1);
            }
            throw new ExceptionRequestFailed(e);
        }
        return upgradeDone;
    }

    /**
     * Reads the first row of the state query in strings[41]; with no row, nothing is written.
     * State 0 inserts a version record, state 1 updates the existing one, and any other value
     * first runs applyPostUpgradeUpdate and then updates.
     */
    private void dispatchSchemaUpgrade(Connection connObj, String version) throws SQLException {

        Trace.logInfo(strings[44], strings[43]);

        PreparedStatement sqlStatement = connObj.prepareStatement(new StringBuilder().append(strings[41]).toString());
        ResultSet rs = sqlStatement.executeQuery();

        if (rs.next()) {
            int upgradeState = rs.getInt(strings[42]);
            try {
                Trace.logInfo(strings[48], strings[47] + upgradeState);
                switch (upgradeState) {
                    case 0:
                    {
                        insertVersionRecord(connObj, version);
                        break;
                    }
                    case 1:
                    {
                        updateVersionRecord(connObj, version);
                        break;
                    }
                    default:
                    {
                        applyPostUpgradeUpdate(connObj);
                        updateVersionRecord(connObj, version);
                        break;
                    }
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        Trace.logInfo(strings[46], strings[45]);
    }
    
    /**
     * Binds three parameters in order: the current time in millis, a new key from nextVersionId,
     * and version. nextVersionId runs its own query on connObj while this statement is already
     * prepared.
     */
    private void insertVersionRecord(Connection connObj, String version) throws SQLException {
        Trace.logInfo(strings[2], strings[7]);
        Trace.logInfo(strings[8], strings[4]+version);
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(strings[9]);
        sb.append(strings[5]);
        sb.append(strings[6]);
        sb.append(strings[12]);
        sb.append(strings[1]);
        sb.append(strings[13]);
        sb.append(strings[11]);
        sb.append(""); //$NON-NLS-1$
        PreparedStatement sqlStatement = connObj.prepareStatement(sb.toString());
        sqlStatement.setLong(1, System.currentTimeMillis());
        sqlStatement.setLong(2, nextVersionId(connObj));
        sqlStatement.setString(3, version);
        sqlStatement.executeUpdate();
        Trace.logInfo(strings[10], strings[3]);
    }

    /**
     * Reads one value from the query in strings[14] and moves it into the upper bits by
     * multiplying by 256, clearing the low eight bits and adding 1. Example: a read value of 5
     * gives 5*256 = 1280, masking keeps 1280, and the result is 1281. With no row, the start value
     * -1 gives -256 and the result is -255.
     */
    private long nextVersionId(Connection connobj) throws SQLException {

        Trace.logInfo(strings[18], strings[16]);
        long oid = -1;
        PreparedStatement sqlStatement = connobj.prepareStatement(new StringBuilder().append(strings[14]).toString());

        ResultSet oids = sqlStatement.executeQuery();

        if (oids.next()) {
            oid = oids.getLong(strings[17]);
        }
        // 0xFFFFFF00 is an int literal and is negative, so it widens to a long mask that keeps all
        // upper bits and clears only the low byte.
        oid = (oid * 256) & 0xFFFFFF00;
        oid += 1;
        Trace.logInfo(strings[19], strings[15]);
        return oid;
    }
    
    /**
     * Runs a fixed update with no parameters, built from strings 29 to 39; it is called only for
     * states other than 0 and 1, and always before updateVersionRecord.
     */
    private void applyPostUpgradeUpdate(Connection connObj) throws SQLException {

        Trace.logInfo(strings[34], strings[35]);
        StringBuilder sqlb = new StringBuilder();
        sqlb.append(strings[29]);
        sqlb.append(strings[36]);
        sqlb.append(strings[30]);
        sqlb.append(strings[32]);
        sqlb.append(strings[33]);
        sqlb.append(strings[39]);
        sqlb.append(strings[37]);
        
        PreparedStatement sqlStatement = connObj.prepareStatement(sqlb.toString());        
        sqlStatement.executeUpdate();
        Trace.logInfo(strings[38], strings[31]);
    }

    
    /**
     * Binds the current time and then version into the statement built from strings 20, 21 and 23;
     * which rows it updates is set by that text alone.
     */
    private void updateVersionRecord(Connection connObj, String version) throws SQLException {

        Trace.logInfo(strings[26], strings[22]);
        Trace.logInfo(strings[28], strings[24]+version);

        StringBuilder sqlb = new StringBuilder();
        sqlb.append(strings[20]);
        sqlb.append(strings[21]);
        sqlb.append(strings[23]);
        
        PreparedStatement sqlStatement = connObj.prepareStatement(sqlb.toString());

        sqlStatement.setLong(1, System.currentTimeMillis());
        sqlStatement.setString(2, version);
        sqlStatement.executeUpdate();
        Trace.logInfo(strings[27], strings[25]);
    }
    
    /**
     * Works like SymmetricDSviewServer's version but with this class's own keys; in the
     * one-character case the first char is XORed with 3.
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }
    
    /**
     * XORs each character in place with a key chosen by its index mod 5 and returns the interned
     * result.
     */
    private static String xorToString(char[] chars)
    {
        int len = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] ^= 22; break;
                case 1:
                    buffer[i] ^= 56; break;
                case 2:
                    buffer[i] ^= 21; break;
                case 3:
                    buffer[i] ^= 92; break;
                default:
                    buffer[i] ^= 3; break;
            }
       }
       return new String(buffer).intern();
    }
}
