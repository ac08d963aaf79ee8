/*
 * Proxy service in which servers are keyed by port and one server can serve several clients.
 * portMap maps each (client IP, appliance IP) pair to a port, and each server's clientFrames holds
 * one bean per client IP. startProxy reuses the pair's own port, else a port another client holds,
 * else a live server, else starts a new server on a free port. The range and enabled flag come
 * from a Settings record, and a second property can force the service off. appPorts remembers the
 * latest appliance port per appliance.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HTML5ProxySerivce1 implements ModelListener { // Implement as a singleton object

	private static int cachedStart = 9000;
	private static int cachedEnd = 9050;
	private int rangeStart = 9000;
	private int rangeEnd = 9060;

	private static HTML5MutiKeyValueMap portMap = new HTML5MutiKeyValueMap();
	private static ConcurrentHashMap failedPorts = new ConcurrentHashMap();
	private long oid = -1;
	private int enabled = 0;
	private static int timeout = 120000;
	private static int longTimeout = 600000;
	private static int idleTimeout = 60000;
	private static ConcurrentHashMap serverIps = new ConcurrentHashMap();
	private static ConcurrentHashMap<String, Integer> appPorts = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Keyed by proxy port, so a server is found from the value portMap returns.
	 */
	private static ConcurrentHashMap<Integer, HTML5ProxyServer1> servers = new ConcurrentHashMap();

	/**
	 * Same start-up order as the single-client service, but the idle timeout defaults to 60000.
	 */
	private HTML5ProxySerivce1() {
		Settings.addModelListener(this);
		loadSettings();
		refreshPorts();
		timeout = Integer.getInteger(decoded[1], 300000);
		idleTimeout = Integer.getInteger(decoded[0], 60000);
		longTimeout = Integer.getInteger(decoded[2], 600000);
	}

	private static volatile HTML5ProxySerivce1 instance = null;

	public static HTML5ProxySerivce1 getInstance() {
		HTML5ProxySerivce1 localInstance = instance;
		if (localInstance == null) {
			synchronized (lock) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new HTML5ProxySerivce1();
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
	 * The two cases are exclusive. When disabled, servers are flagged off and the server-IP,
	 * failed-port and appliance-port maps are cleared, while servers and portMap are kept. When
	 * enabled and the range shrank, each out-of-range server first loses all its clients' pairs
	 * from portMap and its entry in servers, then is flagged off. ConcurrentHashMap allows removal
	 * while its entrySet is iterated.
	 */
	private void refreshPorts() {

		if (enabled != 1) {
			for (HTML5ProxyServer1 server : servers.values()) {
				server.setflag(false);
			}
			serverIps.clear();
			failedPorts.clear();
			appPorts.clear();
		} else if (cachedStart < rangeStart || cachedEnd > rangeEnd) {
			// Stop the servers whose port is no longer inside the configured range
			for (Map.Entry<Integer, HTML5ProxyServer1> entry : servers.entrySet()) {
				if (entry.getValue().port < rangeStart || entry.getValue().port > rangeEnd) {
					HTML5ProxyServer1 server = entry.getValue();
					removePortMapping(server.clientFrames, server.port);
					server.setflag(false);
				}
			}
		}
		cachedStart = rangeStart;
		cachedEnd = rangeEnd;
	}

	private void loadSettings() {
		try {
			Settings settings = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),
					DSViewServer.getThisServer(), decoded[11]);
			try {
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[3])))
					rangeStart = Integer.parseInt(settings.getProperty(decoded[4]));
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[5])))
					rangeEnd = Integer.parseInt(settings.getProperty(decoded[12]));
			} catch (Exception ex) {
				throw ex;
			}
			try {
				oid = settings.getOid();
				if (!"".equalsIgnoreCase(settings.getProperty(decoded[7])))
					enabled = Integer.parseInt(settings.getProperty(decoded[8]));
			} catch (Exception ex) {
				throw ex;
			}
			// Read with a default, so the comparison also runs when the property is absent; a
			// match forces enabled to 0 after the earlier parse.
			String setting = settings.getProperty(decoded[9], decoded[6]);
			try {
				if (setting.equalsIgnoreCase(decoded[10])) {
					enabled = 0;
				}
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
	
	/**
	 * Returns null when no appliance port has been recorded for that key.
	 */
	public static Integer getAppPortMapping(String applianceIP) {
		return appPorts.get(applianceIP);
	}
	
	/**
	 * startProxy passes the appliance IP as the first argument, so keys are appliance IPs despite
	 * the parameter name.
	 */
	public static void setAppPortMapping(String serverIp, int appPort) {
		appPorts.put(serverIp, appPort);
	}

	/**
	 * Drops every pair served by the server, then the server entry itself; the server is not
	 * flagged off here, and refreshPorts does that afterwards.
	 */
	public static void removePortMapping(ConcurrentHashMap<String, HTML5ProxyPortBean> clientFrames,int port) {
		for(Map.Entry<String, HTML5ProxyPortBean> entry : clientFrames.entrySet()){
			portMap.remove(entry.getValue().getClientIp(),entry.getValue().getApplianceIp());
		}
		servers.remove(port);
	}
	
	/**
	 * A null bean is ignored. Only the pair's portMap entry goes, while the server and its
	 * clientFrames are left unchanged.
	 */
	public static void removePortMapping(HTML5ProxyPortBean HTML5ProxyPortBean) {
		if(HTML5ProxyPortBean!=null)
		portMap.remove(HTML5ProxyPortBean.getClientIp(),HTML5ProxyPortBean.getApplianceIp());
	}

	/**
	 * Records the appliance port first, whatever the outcome. A result of 0 from portMap means the
	 * pair has no port yet. An existing port has its server flagged on and the client's bean
	 * replaced. Because clientFrames is keyed by client IP, each server keeps one bean per client.
	 */
	public synchronized static int  startProxy(String applianceIP,String clientIp,int appPort, boolean panelOpen) {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		setAppPortMapping(applianceIP,appPort);
		if (portMap.get(clientIp,applianceIP) == 0) {
			
				// Example: with portMap holding (B,x)->9000, client A asking for appliance y gets
				// 9000, and (A,y)->9000 is added.
				int port= portMap.findAvaOpenPort(clientIp);
				if(port > 0) {
					servers.get(port).setflag(true);
					servers.get(port).clientFrames.put(clientIp, new HTML5ProxyPortBean(clientIp,applianceIP,appPort,port));
					portMap.put(clientIp,applianceIP,port);
					return port;
				}
				// Servers are visited in map order, not port order. A live server without this
				// client is shared, and a live server that already has the client is reused when
				// its cleanup returns a positive port.
				if(servers.size() > 0){
					for(Iterator<Map.Entry<Integer, HTML5ProxyServer1>> i = servers.entrySet().iterator(); i.hasNext();) {
						HTML5ProxyServer1 server= i.next().getValue();
						// a running proxy that does not serve this client yet is shared
						if(server.isAlive() && !server.clientFrames.containsKey(clientIp)) {
							server.setflag(true);
							server.clientFrames.put(clientIp, new HTML5ProxyPortBean(clientIp,applianceIP,appPort,port));
							portMap.put(clientIp,applianceIP,server.port);
							return server.port;
						}
						if(server.isAlive() && server.clientFrames.containsKey(clientIp)) {
							port= server.cleanup(clientIp);
							if(port > 0) {
								server.setflag(true);
								server.clientFrames.put(clientIp, new HTML5ProxyPortBean(clientIp,applianceIP,appPort,port));
								portMap.put(clientIp,applianceIP,server.port);
								return server.port;
							}
						}
						if (flowFlag != 0)
							break;
					}
				} 
				
				// New-server path: takes the first port no pair holds and retries past ports whose
				// constructor failed, the same as the single-client service. It returns 0 once the
				// range is used up.
				port = findFreePort();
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
				HTML5ProxyServer1 s = null;
				while (true) {
					try {
						s = new HTML5ProxyServer1(port, applianceIP, clientIp,appPort, panelOpen, timeoutValue, idleTimeout);
						break;
					} catch (Exception e) {
						failedPorts.put(port, port); // tried and failed
						port = findFreePortExcluding(failedPorts); // Find another port that could have been freed in the
																	// mean time.
						if (port == 0)
							return port;
						if (flowFlag != 0)
							break;
					}
				}
				// Stored under the port that was actually built, after any retries.
				servers.put(port, s);
				portMap.put(clientIp,applianceIP,port);
				return port;
			}else {
				int retVal = portMap.get(clientIp,applianceIP);
						servers.get(retVal).setflag(true);
						servers.get(retVal).clientFrames.put(clientIp, new HTML5ProxyPortBean(clientIp,applianceIP,appPort,retVal));
						return retVal;
			}
		
	}

	/**
	 * A port is free when no (client, appliance) pair in portMap maps to it, or 0 is returned when
	 * every port is taken.
	 */
	private static int findFreePort() {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		for (int i = cachedStart; i <= cachedEnd; i++) {
			if (!portMap.containsValue(i)) {
				return i;
			}
			if (flowFlag != 0)
				break;
		}
		return 0;
	}

	/**
	 * failedPorts maps each port to itself, so the value check done by contains also tells whether
	 * the port has already failed.
	 */
	private static int findFreePortExcluding(ConcurrentHashMap excl) {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		for (int i = cachedStart; i <= cachedEnd; i++) {
			// First look for available un-tried port
			if (!portMap.containsValue(i) && !excl.contains(i)) {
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
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), 
			decode(toChars(""))
			};

	/**
	 * Same as the other service's helper, but a string shorter than two chars has its first char
	 * XORed with 58.
	 */
	private static char[] toChars(String str) {
		char[] dataArray = str.toCharArray();
		if (dataArray.length < 2) {
			dataArray[0] = (char) (dataArray[0] ^ 58);
		}
		return dataArray;
	}

	/**
	 * Same in-place XOR as the other service, with its own set of five position keys, and returns
	 * the interned string.
	 */
	private static String decode(char[] da) {
		int len = da.length;
		char[] dataArray = da;

		for (int i = 0; i < len; i++) {
			char ab = '1';
			switch (i % 5) {
			case 0:
				ab = '4';
				break;
			case 1:
				ab = '\t';
				break;
			case 2:
				ab = 'V';
				break;
			case 3:
				ab = 'C';
				break;
			case 4:
				ab = ':';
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
