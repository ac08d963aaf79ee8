/*
 * Keeps maps, keyed by entity class, from upper-case words to replacement column names, rewrites
 * where clauses through those maps, and hands out JDBC connections and Proxool data sources cached
 * per thread. The static initializer fills both column maps, loads the JDBC driver and creates the
 * two ThreadLocal holders, so every static method relies on class initialization having finished.
 * getConnection opens a DriverManager connection on first use in a thread and reuses it until it
 * is closed. releaseConnection closes it, and the next getConnection in that thread then opens a
 * fresh one. All literal text passes through toXorChars and decrypt before use.
 */
package com.valtarex.dsview.common;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.logicalcobwebs.proxool.ProxoolDataSource;

public class BaseConfiguerMapping {

    /**
     * 各实体类的列名映射
     */
    private static Map<Class, Map<String, String>> tableColumnMaps = null;
    /**
     * 当前线程内有效的Connection对象
     */
    private static ThreadLocal<Connection> threadConnection = null;

    /**
     * 当前线程内有效的DataSource 对象
     */
    private static ThreadLocal<DataSource> threadDataSource = null;

    /**
     * Index 2 is the URL used by getConnection and index 3 is the string given to the
     * ProxoolDataSource constructor; main reads indexes 0 and 1. Because this field is declared
     * before the static block, it is built first.
     */
    private static final String encodedStrings[] = { 
    	
    	decrypt( toXorChars("") ),
    	
	    decrypt( toXorChars("") ),
	    
	    /**
	     * 一次性连接的连接地址
	     */
		decrypt( toXorChars("") ),
	
		/**
		 * 连接池的连接地址
		 */
		decrypt( toXorChars("") ) };

    static {
    	tableColumnMaps = new HashMap();
		
    	// Keys are upper-cased so they match the tokens transferColumn produces after upper-casing
    	// the whole clause; a later put with an equal key replaces the earlier value.
    	Map<String, String> userColumns = new HashMap();
    	
    	userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
    	userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
    	// This key is stored without toUpperCase, so it matches only if its decoded form is
    	// already upper-case.
    	userColumns.put(decrypt( toXorChars("") ), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		userColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		// Registered under UnitConnection, so transferColumn(UnitConnection.class, ...) looks
		// words up in these entries.
		tableColumnMaps.put(UnitConnection.class, userColumns);
		
		Map<String, String> clientColumns = new HashMap();
        
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		// Like the matching entry in the first map, this key is not upper-cased before storing.
		clientColumns.put(decrypt( toXorChars("") ), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		clientColumns.put(decrypt( toXorChars("") ).toUpperCase(), decrypt( toXorChars("") ));
		// Only UnitConnection and Unit get maps; any other class has no entry, and transferColumn
		// then returns null.
		tableColumnMaps.put(Unit.class, clientColumns);

        // Loading the driver class lets it register with DriverManager. A failure is only printed,
        // so the class still initializes and the problem shows up later when getConnection returns
        // null.
        try {
            // 加载数据库驱动类
        	Class.forName(decrypt( toXorChars("") ));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        threadConnection = new ThreadLocal<Connection>();
        threadDataSource = new ThreadLocal<DataSource>();
       
    }

    /**
     * True for null or a zero-length string; whitespace-only text such as " " counts as not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str) || str.length() < 1 ? true : false;
    }

    /**
     * Upper-cases the whole clause, splits it on single spaces, swaps each token that has a
     * non-empty mapping, and rejoins the tokens with single spaces. For example, "name = 'a'"
     * gives the tokens NAME, =, 'A'; if NAME maps to X, the result is "X = 'A'". Quoted values are
     * upper-cased too, and a token joined to punctuation, such as "NAME=", is not matched. Empty
     * input gives "". A class without a map throws inside the try, which is printed, and null is
     * returned.
     */
    public static String transferColumn(Class entityClass, String wherestr) {
        try {
            if (isEmpty(wherestr))
                return "";
            Map<String, String> columnMap = tableColumnMaps.get(entityClass);
            String newWhere = wherestr.toUpperCase();
            // Consecutive spaces produce empty tokens, which keeps the original spacing when the
            // tokens are joined back.
            String[] columnArrays = newWhere.split(" ");
            for (int i=0 ; i< columnArrays.length ; i++) {
                // The trimmed text is used only for the lookup; a token with no mapping is kept
                // exactly as it was split.
                String column = columnArrays[i].trim();
                String newcolumn = columnMap.get(column);
                if (!isEmpty(newcolumn)) {
                    // only this word is replaced, not the same letters in other words or values
                    columnArrays[i] = newcolumn;
                }
            }
            return String.join(" ", columnArrays);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns this thread's connection, opening one with the URL from encodedStrings[2] when none
     * is cached or the cached one was closed. Any failure is printed and null is returned, so
     * callers must check for null.
     */
    public static Connection getConnection() {
		Connection conn = null;
		try {
            
            conn = threadConnection.get();
            
            if( null == conn || conn.isClosed() ){
                // Drops the stale entry first, so that if opening fails the thread does not keep a
                // closed connection.
                threadConnection.remove();
                //数据库连接信息
                String url = encodedStrings[2];
                
                //连接
                conn = DriverManager.getConnection(url);
                // Cached only after a successful open. Callers in the same thread share this
                // object, so closing it affects every later user in that thread until a new one is
                // opened.
                threadConnection.set(conn);
            }
            
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Gives each thread its own ProxoolDataSource built from encodedStrings[3]. The first call in
     * a thread creates it and later calls return the same object; errors are printed and null is
     * returned.
     */
    public static DataSource getDataSource() {
		DataSource dataSource = null; // 连接池
		try {
            dataSource = threadDataSource.get();
            if( null == dataSource ){
                threadDataSource.remove();
            	dataSource = new ProxoolDataSource(encodedStrings[3]);
            	threadDataSource.set(dataSource);
            }
            return dataSource;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
    }
    
    /**
     * Closes the result set, then the statement, then the connection, skipping null arguments.
     * Each variable is set to null after a successful close, so the finally block retries only
     * what the try did not reach. For example, if statement.close() throws, finally tries the
     * statement again quietly and then closes the connection.
     */
    public static void releaseConnection(Connection conn, Statement statement, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (statement != null) {
				statement.close();
				statement = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; any other exception still runs the finally block
			// and then propagates.
			e.printStackTrace();
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (Exception eStatement) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception eConn) {
				eConn.printStackTrace();
			}
		}
	}

    /**
     * Prints the result of rewriting encodedStrings[1] through the UnitConnection map.
     */
    public static void main(String[] args) {
    	String DB_NAME = encodedStrings[0];
        String DB_USERNAME = encodedStrings[1];
		
		System.out.println(transferColumn(UnitConnection.class, DB_USERNAME));
	}

	// 单字符字符串的首字符先做一次异或
	private static char[] toXorChars( String str )
    {
        // toCharArray gives a fresh array, so decrypt's in-place changes never touch the literal.
        // For a one-character input, the 0x5E here combined with decrypt's index-0 key 0x5C gives
        // an overall XOR of 0x02.
        char[] convert = str.toCharArray();

        if( convert.length < 2 ){
            convert[ 0 ] = (char) (0x5E ^ (int)convert[ 0 ]);
        }

        return convert;
    }

    // 按位置循环异或还原字符串
    private static String decrypt( char[] encodeds ){

        // This is the same array as the argument, so the XOR runs in place on the array made by
        // toXorChars.
        char[] decodeds =  encodeds;
        int i = 0, size = decodeds.length;
        for( ; i < size; i++ ){
            int sub = 0x42;
            // The key repeats every five characters, so index 7 uses the same key as index 2 (7 %
            // 5 = 2), which is 0x65. The initial 0x42 is always replaced by the switch.
            switch( i%5 ){
                case 0:
                    sub = 0x5C;
                    break;
                case 1:
                    sub = 0x04;
                    break;
                case 2:
                    sub = 0x65;
                    break;
                case 3:
                    sub = 0x24;
                    break;
                default:
                    sub = 0x5E;
                    break;
            }

            decodeds[i] = (char) (decodeds[i] ^ sub);
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String( decodeds ).intern();
    }

}
