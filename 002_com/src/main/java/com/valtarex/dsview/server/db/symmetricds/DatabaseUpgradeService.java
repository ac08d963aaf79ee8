package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.common.DSViewDataSourceProperties;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseUpgradeService
{
    private static final String strings[] = new String[]{
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
    	decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };
    
    /**
     * Runs the upgrade manager on a freshly opened connection, deletes any dirty data from the plugins,
     * and then closes the connection it opened.
     **/
    private DatabaseUpgradeService()
        throws ExceptionConstructorFailed
    {	Connection connection = null;
        // set once the upgrade finished without error; selects the message logged if closing fails
        boolean completed = false;
	    // open connection and pass to the upgrader
	    try
	    {	Trace.logInfo(strings[22], strings[20]);
	    	connection = openConnection();
	    	// call upgrade manager
	        boolean	schemaChanged = new UpgradeMngr().runUpgrades(connection, queryVersion(connection));
	        // after the upgrades have run, run a delete statement to clean any dirty plug-in data
	        deleteDirtyDataFromPlugin(connection);
	        Trace.logInfo(strings[18], String.valueOf(schemaChanged));
	        completed = true;
	    }
	    catch(Exception e)
	    {	Trace.logError(strings[21], e.getMessage(), e);
	    	throw new ExceptionConstructorFailed(e);
	    }
	    finally
	    {
	    	try
	    	{	if (connection != null)
	    		{	connection.close();
                    connection = null;
	    		}
	    	}
	    	catch(Exception e)
	    	{	Trace.logError(completed ? strings[19] : strings[17], e.getMessage(), e);
	    		throw new ExceptionConstructorFailed(e);
	    	}
	    }

    }
    
    /**
     * This method runs a count query and, if it finds matching rows, a delete command to clear out
     * dirty plug-in data, logging the number of deleted rows. The work is committed and auto-commit
     * is restored afterwards.
     * @param connection - this JDBC connection value
     */
    public static void deleteDirtyDataFromPlugin(Connection connection)
    	throws SQLException
	{
    	try
    	{	connection.setAutoCommit(false);
    		Statement statement = connection.createStatement();
    		String sql_select = strings[5];
    		String sql_delete = strings[4];
    		ResultSet results = statement.executeQuery(sql_select);
    		results.next();
    		
    		if(results.getInt(1) > 0)
    		{	int updateCount = statement.executeUpdate(sql_delete);
    			Trace.logInfo(strings[3], (strings[0] + updateCount + strings[1]));
    		}
    		
    	}
    	catch(Exception e)
    	{	if(!(e instanceof SQLException))
    		{	throw new SQLException((strings[2] + e.getMessage()), e);
    		}
    		
    		throw (SQLException)e;
    	}
    	finally
    	{	connection.commit();
    		connection.setAutoCommit(true);
    	}
	}
    
    /**
     * Reads the stored schema version; returns null when none is found or the query fails.
     */
    private String queryVersion(Connection connection)
	{	String version = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// message logged if closing fails, depending on how the query ended
		String closeFailure = strings[12];

		try
		{	ps = connection.prepareStatement(strings[6]);
            rs = ps.executeQuery();
            
            while (rs.next()) version = rs.getString(strings[10]);
            closeFailure = strings[11];
        }
        catch (SQLException e)
        {	Trace.logError(strings[8], e.getMessage(), e);
            closeFailure = strings[13];
        }
        finally
        {	try
        	{	if (rs != null)
        		{	rs.close();
                    rs = null;
        		}

        		if (ps != null)
        		{	ps.close();
        			ps = null;
        		}
        	}
        	catch (Exception e)
        	{	Trace.logError(closeFailure, e.getMessage(), e);
        	}

        }
        
        Trace.logInfo(strings[7], strings[9] + version + "");
        return version;
	}
	
    /**
     * This procedure opens the connection to the database.
     */
	private Connection openConnection()
	{	Connection connection = null;
		
		try
		{	String url      = DSViewDataSourceProperties.getDBUrl();
            String user     = DSViewDataSourceProperties.getUserName();
            String password = DSViewDataSourceProperties.getPassword();
            
            // create connection
            Class.forName(strings[15]);
            connection = DriverManager.getConnection(url, user, password);
        }
        catch (ClassNotFoundException e)
        {	Trace.logError(strings[14], e.getMessage(), e);
        }
        catch (SQLException e)
        {	Trace.logError(strings[16], e.getMessage(), e);
        }
        
        return connection;
	}
	
	DatabaseUpgradeService(DatabaseUpgradeService$1 o)
		throws ExceptionConstructorFailed
	{	this();
	}
    
    /**************************************************************************
     * String decoding helpers.
     *************************************************************************/
    private static char[] xorChars(String sLiteral)
    {
        char[] literal;
        
        literal = sLiteral.toCharArray();
        if(literal.length < 2) literal[0] ^= 79;
        
        return literal;
    }
    
    private static String decodeString(char[] literal)
    {
        for(int i=0, len=literal.length;i<len;i++)
        {           
            int key;
            switch(i % 5)
            {
                case 0:  key = 6; break;
                case 1:  key = 19; break;
                case 2:  key = 72; break;
                case 3:  key = 89; break;
                default: key = 79; break;
            }
            literal[i] ^= key;
        }
        
        return (new String(literal)).intern(); 
    }
}
