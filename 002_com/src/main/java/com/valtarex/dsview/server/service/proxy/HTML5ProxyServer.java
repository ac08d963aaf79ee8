/*
 * Runs a listening TLS socket on its own thread. For each accepted client it opens a TLS
 * connection to a fixed target host and port, hands the pair to a DestToClientRelay and stores it
 * in a map keyed by the client socket. The constructor binds the socket, builds the outbound SSL
 * context and starts the thread. Accept timeouts drive housekeeping that prunes dead relays and
 * can end the loop. On exit every relay socket is closed, the map is cleared and the host's port
 * mapping is removed from HTML5ProxySerivce.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.spaccess.relay.SocketFactory;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class HTML5ProxyServer extends Thread
{
	SSLServerSocket serverSocket;
	String host;
	int port;
	/**
	 * Port dialled on host for every accepted client.
	 */
	int targetPort;
	SSLContext sslContext;
	/**
	 * Entries are removed only during accept-timeout housekeeping or at shutdown.
	 */
	ConcurrentHashMap<SSLSocket, DestToClientRelay> connections = 
			new ConcurrentHashMap<SSLSocket, DestToClientRelay>();
	/**
	 * running is cleared from outside through setflag, while active is cleared only by the timeout
	 * logic in run.
	 */
	private boolean running = true;
	private boolean active = true;
	private boolean enabled = true;
	private static final String[] encodedStrings = {
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
	/**
	 * These are static and each constructor overwrites them, so the last instance built sets them
	 * for all instances; 60*1000*2 = 120000 ms.
	 */
	static int soTimeout = 60*1000*2;		// server listening time out
	static int idleTimeout = 60*1000*3;		// relay idle time out
	/**
	 * Read from a system property, defaulting to 3.
	 */
	static int maxRetries = Integer.getInteger(fromXorChars(toXorChars("")), 3);

	/**
	 * Takes effect only when the loop next tests its condition, that is after the current accept
	 * returns or times out.
	 */
	public void setflag(boolean ind){
		running=ind;
	}
	public HTML5ProxyServer(int listenPort, String targetHost, int targetPort, boolean enabled,
			int serverSoTimeout, int relayIdleTimeout) 
					throws Exception
	{
		try {
			host = targetHost;
			this.port = listenPort;
			this.targetPort = targetPort;
			this.enabled = enabled;
			soTimeout = serverSoTimeout;
			idleTimeout = relayIdleTimeout;
			setName(encodedStrings[14] + host + "" + listenPort);
			serverSocket = (SSLServerSocket)
					SocketFactory.createSSLServerSocket(String.valueOf(listenPort));

			// The outbound context gets no key managers and a TrustAllManager as its only trust
			// manager.
			TrustManager[]  tm = new TrustManager[] {new TrustAllManager(this)};

			sslContext = SSLContext.getInstance(encodedStrings[12]);
			sslContext.init(null, tm, new SecureRandom());
			// Without this timeout, accept would block forever and the housekeeping in run would
			// never happen.
			serverSocket.setSoTimeout(soTimeout);
			start();
		}
		catch(Exception ex){
			Trace.logError(encodedStrings[11], encodedStrings[13] + host + listenPort + ex.toString());
			// Callers get a bare Exception, and the detail is only logged.
			throw new Exception();
		}
	}

	@Override
	public void run()
	{
		int retries = 0;
		try { 
			while (running && active) 
			{	                    //loop until this server is instructed to stop
				try
				{
					SSLSocket client = (SSLSocket)serverSocket.accept(); 
					SSLSocket dest = (SSLSocket)
							sslContext.getSocketFactory().createSocket(host, targetPort);
					client.setSoTimeout(0);
					dest.setSoTimeout(0);
					// A handshake failure throws before the relay is registered and falls to the
					// outer catch, which stops the whole server.
					dest.startHandshake();
					connections.put(client, new DestToClientRelay(this, client, dest));
					if(retries > 0)
						retries--;
				}
				catch (SocketTimeoutException ste)
				{
					Trace.logError(encodedStrings[0], encodedStrings[7] + port 
							+ encodedStrings[4] + connections.size());
					// accept timed out: keep listening while any relay is still alive
					active = false;
					for(DestToClientRelay i : connections.values())
					{
						if(i.isAlive())
						{
							active = true;
							retries = 0;
							break;		// still running, exit loop
						}
					}
					// remove dead connections from map

					for(Iterator<Map.Entry<SSLSocket, DestToClientRelay>> iterator = connections.entrySet().iterator(); iterator.hasNext(); )
					{
						Map.Entry<SSLSocket, DestToClientRelay> entry = iterator.next();
						if(!entry.getValue().isAlive())
							iterator.remove();
					}

					// With maxRetries 3, idle timeouts take retries to 1 and 2 and active is
					// restored each time; the third reaches 3, so active stays false and the loop
					// ends. Each accepted connection lowers retries by one.
					if(!active)
						retries++;
					if(retries < maxRetries)
						active = true;
				}
			}

			// Both sockets are closed separately, so a failure closing one still lets the other
			// close.
			for(DestToClientRelay connection : connections.values())
			{
				try{
					connection.dest.close();
				}
				catch(Exception e){
					Trace.logError(encodedStrings[1], encodedStrings[5] + port + e);
				}
				try{
					connection.client.close();
				}
				catch(Exception e){
					Trace.logError(encodedStrings[6], encodedStrings[3] + port + e);
				}
				connection.client = null;
				connection.dest = null;	                    	
			}
			serverSocket.close();
			serverSocket = null;
		}
		catch(Exception se) 
		{ 
			try
			{
				serverSocket.close();
			}
			catch(IOException ex)
			{
				Trace.logError(encodedStrings[9], encodedStrings[10] + port + ex);
			}
			serverSocket = null;
			Trace.logError(encodedStrings[8], encodedStrings[2] + port + se);
			return;
		}
		finally
		{
			// Runs even after the return in the catch above.
			connections.clear();

			HTML5ProxySerivce.removePortMapping(host);
		}
	}

	/**
	 * Changes only the first char, and only when the string has length 1; longer strings come back
	 * unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) { 
			chars[0] = (char)(chars[0] ^ 0x5E);
		}

		return chars;
	}

	/**
	 * XORs each char with a key picked by its index mod 5, so index 7 uses 0x2F, and returns the
	 * interned result.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
			case 0: chars[i] ^= 0x60; break;
			case 1: chars[i] ^= 0x4B; break;
			case 2: chars[i] ^= 0x2F; break;
			case 3: chars[i] ^= 0x48; break;
			default: chars[i] ^= 0x5E; break;
			}
		}
		return new String(chars).intern();
	}

}
