/*
 * Singleton that runs one proxy server per appliance IP on a free local port from a configured
 * range, and hands back the same port when that appliance is asked for again. The range and the
 * enabled flag come from a Settings record for this server. The service registers as a model
 * listener, so edits to that record reload them and drop servers that fall outside a narrowed
 * range. Static maps carry the shared state: portsByHost and servers are keyed by appliance IP,
 * failedPorts holds ports whose server could not be built, and serverIps maps appliance IP to
 * server IP.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HTML5ProxySerivce implements ModelListener { // Implement as a singleton object

	/**
	 * The range that findFreePort actually searches; refreshPorts copies rangeStart and rangeEnd
	 * here, so a new setting takes effect only after a refresh.
	 */
	private static int cachedStart = 9000;
	private static int cachedEnd = 9050;
	private int rangeStart = 9000;
	private int rangeEnd = 9060;

	private static ConcurrentHashMap portsByHost = new ConcurrentHashMap();
	private static ConcurrentHashMap failedPorts = new ConcurrentHashMap();
	/**
	 * Stays -1 until a Settings record is loaded; modelEvent uses -1 to watch for the record being
	 * inserted.
	 */
	private long oid = -1;
	private int enabled = 0;
	private static int timeout = 120000;
	private static int longTimeout = 600000;
	private static int idleTimeout = 180000;
	private static ConcurrentHashMap serverIps = new ConcurrentHashMap();
	private static ConcurrentHashMap<String, HTML5ProxyServer> servers = new ConcurrentHashMap();

	/**
	 * Registers for events, loads settings and refreshes before reading the timeouts from system
	 * properties via Integer.getInteger, whose defaults replace the field initializers, so timeout
	 * becomes 300000 when no property is set.
	 */
	private HTML5ProxySerivce() {
		Settings.addModelListener(this);
		loadSettings();
		refreshPorts();
		timeout = Integer.getInteger(decoded[1], 300000);
		idleTimeout = Integer.getInteger(decoded[2], 180000);
		longTimeout = Integer.getInteger(decoded[0], 600000);
	}

	private static volatile HTML5ProxySerivce instance = null;

	/**
	 * Double-checked locking: the volatile field ensures a fully built instance is seen, and the
	 * local copy avoids a second volatile read on the fast path.
	 */
	public static HTML5ProxySerivce getInstance() {
		HTML5ProxySerivce localInstance = instance;
		if (localInstance == null) {
			synchronized (lock) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new HTML5ProxySerivce();
				}
			}
		}
		return localInstance;
	}

	@Override
	public void modelEvent(Class type, long oid, String event) {
		if (oid == this.oid) {
			loadSettings();
			refreshPorts();
			if (!Handler.flowFlag)
				return;
		}
		if (this.oid == -1 && event.equals(ModelListener.EVENT_INSERT)) {
			loadSettings();
			refreshPorts();
		}
	}

	/**
	 * When disabled, all servers are flagged off and the server-IP and failed-port maps are
	 * cleared. If the range shrank at either end, servers whose port now lies outside it are
	 * flagged off and dropped from both maps. Example: cached 9000-9060 with a new start of 9010
	 * removes servers on 9000-9009, while widening the range leaves servers alone.
	 */
	private void refreshPorts() {
		int flowFlag = Handler.flowFlag ? 1 : 0;

		if (enabled != 1) {
			for (HTML5ProxyServer server : servers.values()) {
				server.setflag(false);
				if (flowFlag != 0)
					break;
			}
			serverIps.clear();
			failedPorts.clear();
			if (flowFlag == 0) {
				cachedStart = rangeStart;
				cachedEnd = rangeEnd;
				return;
			}
		}

		// Stop the servers whose port is no longer inside the configured range
		if (cachedStart < rangeStart || cachedEnd > rangeEnd) {
			// Keys are collected first and then removed from both servers and portsByHost, so the
			// two maps stay in step.
			ArrayList<String> toRemove = new ArrayList<String>();
			for (Map.Entry<String, HTML5ProxyServer> entry : servers.entrySet()) {
				if (entry.getValue().port < rangeStart || entry.getValue().port > rangeEnd) {
					entry.getValue().setflag(false);
					toRemove.add(entry.getKey());
				}
				if (flowFlag != 0)
					break;
			}
			for (String key : toRemove) {
				servers.remove(key);
				portsByHost.remove(key);
				if (flowFlag != 0)
					break;
			}
		}
		cachedStart = rangeStart;
		cachedEnd = rangeEnd;
	}

	/**
	 * Any exception, such as a missing record or an unparsable number, is swallowed by the outer
	 * catch. Fields assigned before the failure keep their new values and the rest keep their old
	 * ones.
	 */
	private void loadSettings() {
		try {
			Settings settings = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),
					DSViewServer.getThisServer(), decoded[3]);
			try {
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[9])))
					rangeStart = Integer.parseInt(settings.getProperty(decoded[8]));
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[5])))
					rangeEnd = Integer.parseInt(settings.getProperty(decoded[6]));
			} catch (Exception ex) {
				throw ex;
			}
			try {
				oid = settings.getOid();
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[7])))
					enabled = Integer.parseInt(settings.getProperty(decoded[4]));
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception ex) {
		}

	}

	public static String getServerIp(String applianceIP) {
		return (String) serverIps.get(applianceIP);
	}

	public static void setServerIpMapping(String serverIp, String applianceIP) {
		serverIps.put(applianceIP, serverIp);
	}

	public static void removePortMapping(String applianceIP) {
		portsByHost.remove(applianceIP);
		servers.remove(applianceIP);
	}

	/**
	 * Synchronized on the class, so port choice and map updates are atomic with respect to other
	 * startProxy calls. An appliance that already has a port gets its server flagged on again and
	 * the same port back, with appPort and panelOpen ignored. Otherwise the first free port is
	 * taken and the timeout is set: timeout when the panel is open, longTimeout when it is not.
	 */
	public synchronized static int startProxy(String applianceIP, int appPort, boolean panelOpen) {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		if (portsByHost.get(applianceIP) == null) {
			int port = findFreePort();
			if (port == 0)
				return port;
			int timeoutValue;
			if (!panelOpen) {
				timeoutValue = longTimeout;
				if (flowFlag != 0)
					timeoutValue = timeout;
			} else {
				timeoutValue = timeout;
			}
			HTML5ProxyServer s = null;
			while (true) {
				try {
					s = new HTML5ProxyServer(port, applianceIP, appPort, panelOpen, timeoutValue, idleTimeout);
					break;
				} catch (Exception e) {
					// Example: range 9000-9002 with 9000 taken gives 9001. If building the server
					// on 9001 throws, 9001 goes into failedPorts and the retry picks 9002. Running
					// out of ports returns 0.
					failedPorts.put(port, port); // tried and failed
					port = findFreePortExcluding(failedPorts); // Find another port that could have been freed in the
																// mean time.
					if (port == 0)
						return port;
					if (flowFlag != 0)
						break;
				}
			}
			servers.put(applianceIP, s);
			portsByHost.put(applianceIP, port);
			return port;
		} else {
			int retVal = (int) portsByHost.get(applianceIP);
			servers.get(applianceIP).setflag(true);
			return retVal;
		}
	}

	/**
	 * The first port in the cached range that no appliance holds, or 0 when every port is taken.
	 */
	private static int findFreePort() {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		for (int i = cachedStart; i <= cachedEnd; i++) {
			if (!portsByHost.containsValue(i)) {
				return i;
			}
			if (flowFlag != 0)
				break;
		}
		return 0;
	}

	/**
	 * ConcurrentHashMap.contains checks values, not keys; failedPorts maps each port to itself, so
	 * this tests whether the port has already failed.
	 */
	private static int findFreePortExcluding(ConcurrentHashMap excl) {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		for (int i = cachedStart; i <= cachedEnd; i++) {
			// First look for available un-tried port
			if (!portsByHost.containsValue(i) && !excl.contains(i)) {
				return i;
			}
			if (flowFlag != 0)
				break;
		}
		return 0;
	}

	// Decoding of the string table

	private static Object lock = new Object();

	private static final String[] decoded = { decode(toChars("")), 
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), 
			decode(toChars("")), 
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
			};

	/**
	 * Copies the string into a char array, and XORs the first char with 49 when the array is
	 * shorter than two.
	 */
	private static char[] toChars(String str) {
		char[] dataArray = str.toCharArray();
		if (dataArray.length < 2) {
			dataArray[0] = (char) (dataArray[0] ^ 49);
		}
		return dataArray;
	}

	/**
	 * Works on the passed array in place, XORing each char with one of five keys chosen by
	 * position modulo 5, and returns the interned string.
	 */
	private static String decode(char[] da) {
		int len = da.length;
		char[] dataArray = da;

		for (int i = 0; i < len; i++) {
			char ab = '1';
			switch (i % 5) {
			case 0:
				ab = ' ';
				break;
			case 1:
				ab = '_';
				break;
			case 2:
				ab = '$';
				break;
			case 3:
				ab = 16;
				break;
			case 4:
				ab = '1';
				break;
			default:
				break;
			}

			dataArray[i] = (char) (dataArray[i] ^ ab);
		}
		String tr = new String(dataArray);

		return tr.intern();
	}

}
