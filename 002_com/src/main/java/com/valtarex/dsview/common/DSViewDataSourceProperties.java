/*
 * Loads database connection settings from a properties file during class initialization and
 * exposes them, along with a host name, port and database name split out of the configured URL.
 * init reads the file into the shared static Properties, logs every entry with the password
 * masked, parses the URL, and then deletes matching files from a directory built from a system
 * property. The getters only read this static state. If the file cannot be read, the static block
 * logs the IOException instead of rethrowing it, and the getters return null, with port 5432.
 */
package com.valtarex.dsview.common;

import com.valtarex.dsview.common.helper.DBConnHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class DSViewDataSourceProperties
{

	/**
	 * 属性配置文件位置
	 */
	public static final String DATASOURCE_PROPERTIES_FILE = decrypt( toXorChars( "" ) );

	/**
	 * Declared before the static block so its entries are decoded before init reads them. Index 17
	 * is the URL key, 1 the user name key and 0 the password key.
	 */
	private static final String encodedStrings[] = { 
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),		
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ),
		
		decrypt( toXorChars( "" ) ) };

	/**
	 * Shared by all getters; load adds keys to this object, so a second init call keeps earlier
	 * keys unless they are overwritten.
	 */
	private static Properties properties = new Properties();

	/**
	 * Used until init finds a port in the URL, and restored when the parsed port is zero or
	 * negative. This initializer runs before the static block, so it does not overwrite what init
	 * sets.
	 */
	private static int portNumber = 5432;

	private static String dbName = null;

	private static String hostName = null;

	static
	{
		// 初始化配置文件
		try
		{
			// Only the two checked exceptions are caught. A runtime error, such as a port that is
			// not a number, escapes as an ExceptionInInitializerError.
			DSViewDataSourceProperties
					.init( decrypt( toXorChars( "" ) ) );
		} catch ( ExceptionRequestFailed e )
		{
			Trace
					.logError( decrypt( toXorChars( "" ) ),
							decrypt( toXorChars( "" ) )
									+ e.getMessage()
									+ decrypt( toXorChars( "" ) )
									+ decrypt( toXorChars( "" ) ) );
		} catch ( IOException e )
		{
			Trace
					.logError( decrypt( toXorChars( "" ) ), decrypt( toXorChars( "" ) )
							+ e.getMessage() );
		}
	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private DSViewDataSourceProperties()
	{
	}

	public static void init( String configFile ) throws ExceptionRequestFailed,
			IOException
	{
		FileInputStream fileInputStream = null;

		Trace.logInfo( encodedStrings[ 9 ], encodedStrings[ 15 ] );
		// The file read is the one named by encodedStrings[3], resolved against the working
		// directory when the path is relative.
		File file = new File( encodedStrings[ 3 ] );
		Trace.logInfo( encodedStrings[ 5 ], encodedStrings[ 6 ] + file.getAbsolutePath() );
		try
		{
			fileInputStream = new FileInputStream( file );
			properties.load( fileInputStream );
		} finally
		{
			// A close failure is ignored so that it cannot replace an exception thrown by load.
			if ( fileInputStream != null )
			{
				try
				{
					fileInputStream.close();
				} catch ( Exception e )
				{

				}
			}
		}
		Trace.logInfo( encodedStrings[ 2 ], encodedStrings[ 12 ] );
		String key = null;
		String value = null;
		Enumeration keys = properties.keys();
		while ( keys.hasMoreElements() )
		{
			key = (String) keys.nextElement();
			// 密码不写入日志
			value = key.equals( encodedStrings[ 0 ] ) ? "******" : properties.getProperty( key );
			Trace.logInfo( encodedStrings[ 4 ], key + encodedStrings[ 7 ] + value );
		}
		int beginIndex = getDBUrl().indexOf( encodedStrings[ 14 ] );
		int endIndex = getDBUrl().lastIndexOf( "" );
		// The host text starts two characters after the first occurrence of encodedStrings[14] and
		// ends at endIndex; dbName later takes everything after endIndex.
		String host = getDBUrl().substring( beginIndex + 2, endIndex );
		int index = host.indexOf( "" );
		try
		{
			// With no separator, the whole text is the host name and the port keeps its default.
			// Otherwise the rest is parsed as the port, and a NumberFormatException is rethrown to
			// the caller.
			if ( index < 0 )
			{
				hostName = host;
			} else
			{
				hostName = host.substring( 0, index );
				portNumber = Integer.valueOf( host.substring( index + 1 ) );
				if ( portNumber <= 0 )
				{
					portNumber = 5432;
				}
			}
			dbName = getDBUrl().substring( endIndex + 1 );

			File flag = new File( System.getProperty( encodedStrings[ 16 ] )
					+ encodedStrings[ 13 ] );
			// Every file in that directory whose name contains encodedStrings[10] is deleted; the
			// result of delete is not checked.
			File[] files = flag.listFiles();
			for ( File tfile : files )
			{
				if ( tfile.getName().contains( encodedStrings[ 10 ] ) )
				{
					tfile.delete();
				}
			}
			Trace.logInfo( encodedStrings[ 8 ], encodedStrings[ 11 ] );
		} catch ( Exception e )
		{
			throw e;
		}
		return;
	}

	public static String getDBUrl()
	{
		return properties.getProperty( encodedStrings[ 17 ] );
	}

	public static String getUserName()
	{
		return properties.getProperty( encodedStrings[ 1 ] );
	}

	public static String getPassword()
	{
		String password = null;
		// Returns the stored value after DBConnHelper.decryptConnPassword has processed it, not
		// the raw property.
		return DBConnHelper.decryptConnPassword( properties.getProperty( encodedStrings[ 0 ] ) );
	}

	public static String getHostName()
	{
		return hostName;
	}

	public static int getPortNumber()
	{
		return portNumber;
	}

	public static String getDBName()
	{
		return dbName;
	}
	
	// 单字符字符串的首字符先做一次异或
	private static char[] toXorChars( String str )
    {
        char[] convert = str.toCharArray();

        if( convert.length < 2 ){
            // For a one-character input, 0x6B combined with decrypt's index-0 key 0x27 gives an
            // overall XOR of 0x4C.
            convert[ 0 ] = (char) (0x6B ^ (int)convert[ 0 ]);
        }

        return convert;
    }

    // 按位置循环异或还原字符串
    private static String decrypt( char[] encodeds ){

        char[] decodeds =  encodeds;
        int i = 0, size = decodeds.length;
        for( ; i < size; i++ ){
            int sub = 0x74;
            // The key repeats every five characters, so index 6 uses the index-1 key (6 % 5 = 1),
            // which is 0x3B. The initial 0x74 is always replaced.
            switch( i%5 ){
                case 0:
                    sub = 0x27;
                    break;
                case 1:
                    sub = 0x3B;
                    break;
                case 2:
                    sub = 0x75;
                    break;
                case 3:
                    sub = 0x20;
                    break;
                default:
                    sub = 0x6B;
                    break;
            }

            decodeds[i] = (char) (decodeds[i] ^ sub);
        }

        return new String( decodeds ).intern();
    }
}
