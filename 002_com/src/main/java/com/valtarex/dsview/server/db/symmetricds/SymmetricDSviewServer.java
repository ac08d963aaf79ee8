/*
 * Holds one server's record (oid, GUID, name, port, role, primary and backup addresses,
 * last-modified time) and loads it from a database over JDBC. getThisServer looks the record up by
 * the GUID from DSViewServerProperties through loadByGuid, while find looks it up by an int key.
 * Each lookup opens its own connection through openConnection and closes the statement, result set
 * and connection in a finally block. SQL text, column labels and driver settings all come from the
 * static strings table, built at class load by xorChars and xorToString. Errors are printed, not
 * thrown, so callers always get an object back, with default fields when nothing was loaded.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.server.util.DSViewServerProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymmetricDSviewServer
{   
    /**
     * Shared by all instances; in this class it is written only by getThisServer.
     */
    private static long lastOid = 0;
    /**
     * Wall-clock millis of the last getThisServer call; static like lastOid.
     */
    private static long lastAccessTime = 0;
    /**
     * Sentinel for an unloaded record: a new object keeps this oid until a query row sets it, so
     * callers can compare the oid against it to tell whether a lookup matched.
     */
    public static final long OID_NULL = -1;
    private long oid = OID_NULL;
    /**
     * Defaults to the object's construction time, not a database value, until a row overwrites it.
     */
    private long lastModified = System.currentTimeMillis();
    private String guid = null;
    /**
     * A value of -1 in port or role marks a field that was never loaded.
     */
    private int port = -1;
    private String backupAddress = null;
    private String primaryAddress = null;
    private int role = -1;
    private String name = null;

    /**
     * Values the role field may hold; role starts at -1, which is neither of them.
     */
    public static final int ROLE_UNAFFILIATED = 0;

    public static final int ROLE_PRIMARY = 1;

    public long getM_lLastModified() {
        return lastModified;
    }

    public void setM_lLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long id) {
        this.oid = id;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(String backupAddress) {
        this.backupAddress = backupAddress;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(String primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    /**
     * Opens a connection, prints the configured GUID after a prefix from strings[20], and loads
     * this server's row by that GUID; loadByGuid closes the connection. loadByGuid never returns
     * null, so lastOid and lastAccessTime are set on every call, and lastOid becomes OID_NULL when
     * no row matched.
     */
    public static SymmetricDSviewServer getThisServer() {

        SymmetricDSviewServer server = null;
        Connection con = null;
        
        con = openConnection();
        
        System.out.println(strings[20] + DSViewServerProperties.getGUID());

        server = loadByGuid(con, DSViewServerProperties.getGUID());
        
        if (server != null) {
            lastOid = server.getOid();
            lastAccessTime = System.currentTimeMillis();
        }

        return server;
    }

    /**
     * Loads the JDBC driver class named by strings[11] and connects with the URL, user and
     * password from strings[8], strings[10] and strings[9], in DriverManager's argument order. Any
     * failure is printed and null is returned; callers then get a NullPointerException at
     * prepareStatement, which their own catch blocks print.
     */
    private static Connection openConnection()
    {
        Connection con = null;
        try {
            Class.forName(strings[11]);
            con = DriverManager.getConnection(strings[8],strings[10],strings[9]);
        } catch (Exception e) {
            e.printStackTrace();

        }
                
        return con;
    }
    
    /**
     * Runs the query in strings[16] with guid as its only parameter and copies the columns into a
     * new object. If several rows match, the loop leaves the last row's values; if none match or
     * any step fails, the object keeps its defaults. The method takes ownership of con and closes
     * it in finally, so con cannot be reused after the call.
     */
    private static SymmetricDSviewServer loadByGuid(Connection con, String guid)
    {
        SymmetricDSviewServer server = new SymmetricDSviewServer();

        PreparedStatement sqlStatement = null;
        ResultSet resultSet = null;
        
        try {
            sqlStatement = con.prepareStatement(strings[16]);

            sqlStatement.setString(1, guid);

            resultSet = sqlStatement.executeQuery();

            // The inner catch rethrows unchanged, so the outer catch prints every failure the same
            // way.
            try {
                while (resultSet.next()) {
                    server.setM_lLastModified(resultSet.getLong(strings[19]));
                    server.setOid(resultSet.getLong(strings[14]));
                    server.setPort(resultSet.getInt(strings[18]));
                    server.setRole(resultSet.getInt(strings[12]));
                    server.setBackupAddress(resultSet.getString(strings[15]));
                    server.setName(resultSet.getString(strings[17]));
                    server.setPrimaryAddress(resultSet.getString(strings[13]));
                }
            } catch (SQLException e) {
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            
            // Each resource closes in its own try, so a close failure, logged as SEVERE, does not
            // keep the remaining resources from closing.
            if (sqlStatement != null) {
                try {
                    sqlStatement.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }             
        }
        
        return server;
    }
    
    /**
     * Loads a server model object from the database; only the int argument is used in the query.
     */
    public static SymmetricDSviewServer find(String id, int tt) {


        // Unlike loadByGuid, this opens its own connection and reads the query from strings[1] and
        // the column labels from strings 0 and 2 to 7. The same last-row-wins and
        // default-on-failure rules apply.
        SymmetricDSviewServer server = new SymmetricDSviewServer();

        Connection con = null;
        ResultSet resultSet = null;
        PreparedStatement sqlStatement = null;

        try {
            
            con = openConnection();

            sqlStatement = con.prepareStatement(strings[1]);
            sqlStatement.setInt(1, tt);

            resultSet = sqlStatement.executeQuery();

            try {
                while (resultSet.next()) {

                    server.setM_lLastModified(resultSet.getLong(strings[4]));
                    server.setOid(resultSet.getLong(strings[3]));
                    server.setPort(resultSet.getInt(strings[7]));
                    server.setRole(resultSet.getInt(strings[0]));
                    server.setBackupAddress(resultSet.getString(strings[6]));
                    server.setName(resultSet.getString(strings[5]));
                    server.setPrimaryAddress(resultSet.getString(strings[2]));
                }
            } catch (SQLException e) {
                throw e;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            
            if (sqlStatement != null) {
                try {
                    sqlStatement.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    Logger.getLogger(SymmetricDSviewServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }             
        }
        return server;
    }

    /**
     * Indexes in use: 0 to 7 serve find (1 is its query, the rest column labels), 8 to 11
     * openConnection, 12 to 19 loadByGuid (16 is its query), and 20 is the GUID print prefix. Each
     * entry is computed once at class initialization.
     */
    private static final String[] strings = {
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
     * Returns the characters of str without copying them; when there are fewer than two, the first
     * one is also XORed with 9 before xorToString runs.
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }
    
    /**
     * XORs each character in place with a key picked by its index mod 5, then returns the interned
     * String of the result, so equal entries share one instance.
     */
    private static String xorToString(char[] chars)
    {
        int len = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] ^= 67; break;
                case 1:
                    buffer[i] ^= 79; break;
                case 2:
                    buffer[i] ^= 8; break;
                case 3:
                    buffer[i] ^= 83; break;
                default:
                    buffer[i] ^= 9; break;
            }
       }
       return new String(buffer).intern();
    }
}
