package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.app.ProxyServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Controls the proxy server
 */
public class ProxyService implements Runnable, ModelListener
{
	private long settingsOid = -1;

	private ProxyServer server;

	private int activePort = DEFAULT_PORT;

	private int proxyType = PROXY_DISABLED;

	public final static int PROXY_DISABLED = 0;

	public final static int PROXY_ALL = 1;

	public final static int PROXY_NON_NETWORK = 2;

	public final static int PROXY_RANGE = 3;
	
	public static int proxy_status = Integer.parseInt("");
	private static int modemMode = 0;
	private static boolean onlyProxyForHtml5 = false;
	private static boolean onlyProxyForJavaActiveX = false;

	private boolean restartPending = false;

	private Thread thread = null;

	private static String rangeSpec = null;

	public static final int DEFAULT_PORT; static
	{
		final Properties props = new Properties();
		final String configFile = charsToString(stringToChars(""));
		FileInputStream instream = null;

		try
		{
			instream = new FileInputStream(configFile);
			props.load(instream);
		}
		catch(final IOException ioe)
		{
			// fall back to the default value below
		}
		finally
		{
			try
			{
				instream.close();
			}
			catch(final Exception ex)
			{
			}
		}

		final String dvcPortStr = props.getProperty(charsToString(stringToChars("")), charsToString(stringToChars("")));

		DEFAULT_PORT = Integer.parseInt(dvcPortStr);

        HTML5ProxySerivce1.getInstance();
	}

	private static ProxyService instance;

	ProxyService()
	{
		// register as a model listener for Settings
		Settings.addModelListener(this);

		// do the initial start of the proxy
		startThread();
	}

	/*
	 * Start the thread if it isn't already running.
	 */
	private synchronized void startThread()
	{
		if(restartPending) return;

		restartPending = true;

		if(thread == null)
		{
			thread = new Thread(this, encodedStrings[0]);
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	/*
	 * Listen for changes to the Settings model object (this is where the port
	 * and proxy settings are stored).
	 */
	@Override
	public synchronized void modelEvent(Class modelClass, long oid, String event)
	{
		if(oid == this.settingsOid)
		{
			startThread();
		}
		else if(this.settingsOid == -1) // nothing in DB yet
		{
			if(event.equals(ModelListener.EVENT_INSERT)) startThread();
		}
	}

	@Override
	public void run()
	{
		try
		{
			while(true)
			{
				synchronized(this)
				{
					restartPending = false;
				}

				try
				{
					final Settings settings = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(), DSViewServer.getThisServer(), encodedStrings[15]);

					int port = DEFAULT_PORT;
					int type = PROXY_DISABLED;

					synchronized(this)
					{
						if((settings == null))
						{
							this.settingsOid = -1;
						}
						else
						{
							this.settingsOid = settings.getOid();

							try
							{
								port = Integer.parseInt(settings.getProperty(encodedStrings[14], "" + DEFAULT_PORT));
							}
							catch(final NumberFormatException nfe)
							{
							}
							
							proxy_status = Integer.parseInt(settings.getProperty(encodedStrings[16]));
							modemMode = Integer.parseInt(settings.getProperty(encodedStrings[1], ""));
							String appType = settings.getProperty(encodedStrings[10], encodedStrings[4]);
							onlyProxyForHtml5 = false;
							onlyProxyForJavaActiveX = false;
							if(appType.equalsIgnoreCase(encodedStrings[12]))
							    onlyProxyForHtml5 = true;
							else if(appType.equalsIgnoreCase(encodedStrings[7]))
								onlyProxyForJavaActiveX = true;

							if(proxy_status == 1 ){
							final String option = settings.getProperty(encodedStrings[3], encodedStrings[2]);
							if(option.equals(encodedStrings[17]))
							{
								type = PROXY_ALL;
							}
							else if(option.equals(encodedStrings[8]))
							{
								type = PROXY_NON_NETWORK;
							}
							else if(option.equals(encodedStrings[5]))
							{
								type = PROXY_RANGE;
								rangeSpec = settings.getProperty(encodedStrings[6], "");
							}
						}
						}
						
						// stop the running proxy when the port changed, the proxy is off or only HTML5 is proxied
						if((port != this.activePort) || (type == PROXY_DISABLED && modemMode == 0) || onlyProxyForHtml5)
						{
							final ProxyServer old = this.server;
							this.server = null;

							if(old != null)
							{
								old.stop();
							}
						}

						if((this.server == null) && (type != PROXY_DISABLED || modemMode == 1))
						{
							if(!onlyProxyForHtml5)
								this.server = new ProxyServer(port);
						}

						this.activePort = port;
						this.proxyType = type;
					}
				}
				catch(final SQLException sqle)
				{
					Trace.logError(encodedStrings[11], encodedStrings[9], sqle);
				}
				catch(final Exception ex)
				{
					Trace.logError(encodedStrings[13], encodedStrings[18], ex);
				}

				synchronized(this)
				{
					if(!restartPending)
					{
						this.thread = null;
						return;
					}
				}

				try
				{
					Thread.sleep(100);
				}
				catch(final Exception ex)
				{
				}
			}
		}
		finally
		{
			synchronized(this)
			{
				if(this.thread == Thread.currentThread())
				{
					this.thread = null;
				}
			}
		}
	}

	/**
	 * Get whether we should only proxy the modem 
	 */
	public static boolean isOnlyProxyforModem()
	{	
		if(modemMode == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Get whether we should only proxy for HTML5 application.
	 */
	public static boolean isOnlyProxyforHTML5()
	{
		return onlyProxyForHtml5;
	}

	/**
	 * Get whether we should only proxy for Java/ActiveX applications.
	 */
	public static boolean isOnlyProxyforJAVAActiveX()
	{
		return onlyProxyForJavaActiveX;
	}
	
	/**
	 * Get whether we should proxy based on rules and service state.
	 * 
	 * @return true when services is active and the client address or target server address passes the rules and false otherwise.
	 */
	public static boolean shouldProxy(final InetAddress viewerAddr, final InetAddress dvcServerAddr)
	{
		if (instance == null)
		{
			return false;
		}

		synchronized(instance)
		{
			ProxyRule rule = ProxyRule.getInstance(viewerAddr, rangeSpec);
			
			// only proxy when enabled
			if(proxy_status!= 1)
			{
				return false;
			}
			
			switch(instance.proxyType)
			{
				case PROXY_DISABLED:
					return rule.ignoreProxy();
					
				case PROXY_ALL:
					return rule.useProxy();
					
				case PROXY_NON_NETWORK:
					return rule.onNetwork(dvcServerAddr);
					
				case PROXY_RANGE:
					return rule.inRange();
			}
	
			return true;
		}
	}

	/**
	 * Register a server address and port with the proxy server for the purposes
	 * of allowing a session to be created.
	 * 
	 * @param serverAddr
	 * @return the id of the remote session.
	 */
	public static long createSession(final InetSocketAddress serverAddr)
	{
		if (instance == null)
		{
			throw new UnsupportedOperationException(encodedStrings[19]);
		}

		synchronized(instance)
		{
			final ProxyServer server = instance.server;
			
			// server could be null if the the proxy service is disabled
			if(server == null){
				throw new UnsupportedOperationException(encodedStrings[20]);
			}

			final String targetAdrr = serverAddr.getAddress().getHostAddress();
			final int targetPort = serverAddr.getPort();
	
			return server.createSession(targetAdrr, targetPort);
		}
	}

	/**
	 * Get the port that the proxy server is running on.
	 * 
	 * @return the port
	 */
	public static int getPort()
	{
		if (instance == null)
		{
			return DEFAULT_PORT;
		}

		synchronized(instance)
		{
			return instance.activePort;
		}
	}

	/**
	 * Gets the running status of the proxy server.
	 * 
	 * @return true if the proxy is running, false otherwise
	 */
	public static boolean isRunning()
	{
		if (instance == null || instance.server == null)
		{
			return false;
		}

		synchronized(instance)
		{
			return instance.server.isRunning();
		}
	}

	static ProxyService getInstance()
	{
		return ProxyService.instance;
	}

	static ProxyService setInstance(ProxyService proxyService)
	{
		return ProxyService.instance = proxyService;
	}

	static ProxyServer getServer(final ProxyService instance)
	{
		return instance.server;
	}

    private static final String[] encodedStrings = new String[] { charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")) }; 

    private static char[] stringToChars(final String string)
    {
        char[] charArray = string.toCharArray();
        if(charArray.length < 2)
            charArray[0] =  (char)(charArray[0] ^ 62);
        return charArray;
    }
    
    private static String charsToString(final char[] charArray)
    {
        int cnt = charArray.length;
        char[] arrayOfChar = charArray;
        for(int i = 0; i < cnt; i++)
        {
            char c = arrayOfChar[i];
            int key;
            switch(i % 5)
            {
                case 3:
                    key = 36;
                    break;
                case 2:
                    key = 61;
                    break;
                case 1:
                    key = 109;
                    break;
                case 0:
                    key = 23;
                    break;
                default:
                    key = 62;
            }
            arrayOfChar[i] = (char)(c ^ key);
        }
        final String returnString = new String(arrayOfChar);
        return returnString.intern();
    }

}
