/*
 * Reads launch settings from JVM system properties and either starts a local client with them or
 * hands them to a local listener. `init` copies the named properties into `cmdMap`, writes a
 * certificate file and a command file through `AppletSessionHelper`, and builds `parameterMap` for
 * the launch URL. If the host is not in `knownHosts`, `init` launches at once. Otherwise
 * `sessionMode` chooses a UDP or TCP probe, and a failed probe falls back to `launchUrl`. The
 * `finally` block in `init` starts a `VideoSessionEvalTask` thread on every exit, including thrown
 * exceptions. The static `loopBreak` flag changes loop exits and early returns in every method
 * that reads it.
 */
package com.valtarex.dsview.client.viewer;

import java.applet.Applet;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Each literal message, property name and map key comes from `stringTable`, so only the index
 * links a lookup in `init` to the value written or sent later.
 */
public class VideoSessionManagerApplet extends Applet {
	/**
	 * While this stays false, all methods take their normal early returns. When true, loops stop
	 * after one pass, `init` carries on after a launch into the probes, and `launchUrl` also tries
	 * the second install path and `showDocument`.
	 */
	public static boolean loopBreak = false;
	// encoded strings, decoded once at class initialization
	private static final String stringTable[] = new String[] { 
		decode2(""),		// 0
		decode2(""),		// 1
		decode2(""),		// 2
		decode2(""),		// 3
		decode2(""),		// 4
		decode2(""),		// 5
		decode2(""),		// 6
		decode2(""),		// 7
		decode2(""),		// 8
		decode2(""),		// 9
		decode2(""),		// 10
		decode2(""),		// 11
		decode2(""),		// 12
		decode2(""),		// 13
		decode2(""),		// 14
		decode2(""),		// 15
		decode2(""),		// 16
		decode2(""),		// 17
		decode2(""),		// 18
		decode2(""),		// 19
		decode2(""),		// 20
		decode2(""),		// 21
		decode2(""),		// 22
		decode2(""),		// 23
		decode2(""),		// 24
		decode2(""),		// 25
		decode2(""),		// 26
		decode2(""),		// 27
		decode2(""),		// 28
		decode2(""),		// 29
		decode2(""),		// 30
		decode2(""),		// 31
		decode2(""),		// 32
		decode2(""),		// 33
		decode2(""),		// 34
		decode2(""),		// 35
		decode2(""),		// 36
		decode2(""),		// 37
		decode2(""),		// 38
		decode2(""),		// 39
		decode2(""),		// 40
		decode2(""),		// 41
		decode2(""),		// 42
		decode2(""),		// 43
		decode2(""),		// 44
		decode2(""),		// 45
		decode2(""),		// 46
		decode2(""),		// 47
		decode2(""),		// 48
		decode2(""),		// 49
		decode2(""),		// 50
		decode2(""),		// 51
		decode2(""),		// 52
		decode2(""),		// 53
		decode2(""),		// 54
		decode2(""),		// 55
		decode2(""),		// 56
		decode2(""),		// 57
		decode2(""),		// 58
		decode2(""),		// 59
		decode2(""),		// 60
		decode2(""),		// 61
		decode2(""),		// 62
		decode2(""),		// 63
		decode2(""),		// 64
		decode2(""),		// 65
		decode2(""),		// 66
		decode2(""),		// 67
		decode2(""),		// 68
		decode2(""),		// 69
		decode2(""),		// 70
		decode2(""),		// 71
		decode2(""),		// 72
		decode2(""),		// 73
		decode2(""),		// 74
		decode2(""),		// 75
		decode2(""),		// 76
		decode2(""),		// 77
		decode2(""),		// 78
		decode2(""),		// 79
		decode2(""),		// 80
		decode2(""),		// 81
		decode2(""),		// 82
		decode2(""),		// 83
		decode2("")		// 84
	};
	
	/**
	 * `init` compares this with two table entries to pick the UDP probe, the TCP probe or, if
	 * neither matches, no probe and no launch for a known host.
	 */
	private static final String sessionMode = decode2("");
	
	/**
	 * Set in `init` from a system property. When true, `launchUrl`'s last fallback uses
	 * `Desktop.browse` before (or, with `loopBreak`, as well as) `showDocument`.
	 */
	public boolean m_useOWS = false;
	
	/**
	 * Compared case-insensitively with the address value from `cmdMap` in `isKnownHost`.
	 */
	private static final String knownHosts[] = {
			decode2(""),
			decode2(""),
			decode2("")
			};
	
	@Override
	public void init() {
		System.out.println(stringTable[55]);

		try {
			// Gathers every setting for the session; it is written to the command file and is also
			// the payload both probes send.
			HashMap<String, String> cmdMap = new HashMap<String, String>();
			String args = System.getProperty(stringTable[67]);
	
			cmdMap.put(stringTable[41], args);
			
			System.out.println(stringTable[35] + args);
			
			// Each token names another property, read with a table prefix; only properties that
			// are present are copied under the bare token name.
			for (StringTokenizer st1 = new StringTokenizer(args, ""); st1.hasMoreTokens();) {
				String arg = (String)st1.nextToken();
			
				String value = System.getProperty(stringTable[65] + arg);
				try {

				if (value != null) {

					System.out.println(stringTable[57] + arg + "" + value);

					cmdMap.put(arg, value);

				}

				} catch (RuntimeException e) {
					throw e;
				}
		
				// With `loopBreak` set, only the first token is read, and
				// `AppletSessionHelper.enabled` is set to its own negation, since the expression
				// reduces to `!enabled`.
				if (loopBreak) {
					AppletSessionHelper.enabled = (!AppletSessionHelper.enabled && true || AppletSessionHelper.enabled && false)?true:false;
					break;
				}
			}
		
			m_useOWS = System.getProperty(stringTable[37], "").equals("");
			
			// session id built from the hash of a system property
			String tmp = System.getProperty(stringTable[56]);
			
			// The property must be present, because `hashCode` is called on it directly.
			int pidHash = tmp.hashCode();
			
			// A negative hash is made positive so the id has no sign, e.g. -42 becomes 42 and
			// `sid` is "42".
			if (pidHash < 0) pidHash *= -1;
			
			String sid = String.valueOf(pidHash);
	
			// `sid` is shared by the CA, certificate and command file names, so all temp files of
			// one run derive from the same id.
			String caFileName = AppletSessionHelper.getTempFileId(sid);
	
			try {
		
			if (caFileName != null) {
			
				cmdMap.put(stringTable[66], caFileName);
			
			}
			
			} catch (RuntimeException e) {
				throw e;
			}
			
			String sslTempPath = AppletSessionHelper.getCertFileId(sid);
	
			String encodedFileCert = System.getProperty(stringTable[63]);
	
			try {
	
			// The certificate path enters `cmdMap` only when the helper gave a path and the write
			// reported success. Only then is one key removed and a URL value rewritten by
			// substring replacement.
			if ( (sslTempPath != null) && AppletSessionHelper.writeToFile(sslTempPath, encodedFileCert)) {
	
			 // add the path of the written certificate file to the command map
	
			 cmdMap.put(stringTable[49], sslTempPath);
	
			 cmdMap.remove(stringTable[40]);
	
			 String newURL = ((String)cmdMap.get(stringTable[46])).replace(stringTable[59] , stringTable[58]);
	
			 cmdMap.put(stringTable[51], newURL);
		     }     
			} catch (RuntimeException e) {
				throw e;
			}
	
			boolean useOpenSSL = false;
			
			String sslPort = (String)cmdMap.get(stringTable[42]);
		
			try {
	
			// A missing port entry leaves `useOpenSSL` false; it becomes true only when the value
			// contains the table substring.
			if ((sslPort != null && sslPort.indexOf(stringTable[60]) != -1)) {
	
			    useOpenSSL = true;
			
			}
	
			} catch (RuntimeException e) {
				throw e;
			}

			// write all command information into a temporary command file
			String cmdFileName = AppletSessionHelper.getTempFileId(sid, stringTable[53]);
	
			// The command file is written before any launch because its name is passed to the
			// client in `parameterMap` below.
			AppletSessionHelper.writeToFile(cmdMap, cmdFileName);
		
			// parameterMap holds the keys and values passed to the client
			HashMap<String, String> parameterMap = new HashMap<String, String>();
			
			try {

	        // Three extra values are passed to the client only in the case detected above.
	        if(useOpenSSL == true) {

	                parameterMap.put(stringTable[50], (String)cmdMap.get(stringTable[47]) );
	                parameterMap.put(stringTable[48], (String)cmdMap.get(stringTable[61]) );
	                parameterMap.put(stringTable[45], (String) cmdMap.get(stringTable[43]));
	        }

			} catch (RuntimeException e) {
				throw e;
			}
	
			// `appUrl` is the base of the URL that `launchUrl` builds; `hostValue` keeps its table
			// default unless the checked key exists in `cmdMap`.
			String	appUrl = System.getProperty(stringTable[68]);
			String ipValue = (String) cmdMap.get(stringTable[36]);
			String hostValue = stringTable[54];	
				
			if ((cmdMap.get(stringTable[38])) != null) {
				hostValue = (String) cmdMap.get(stringTable[64]);
			}
	
			try {
	
			parameterMap.put(stringTable[52], hostValue);
	
			parameterMap.put(stringTable[44], cmdFileName);
		
			// launch directly unless the address is in the known host list
			if (!isKnownHost(ipValue)) {
	
				System.out.println(stringTable[34]);
	
				launchUrl(appUrl, parameterMap);
				// Normally an unknown host ends `init` here, so probing happens only for hosts in
				// `knownHosts`.
				if (!loopBreak) return;
			}
	
			if (sessionMode.equals(stringTable[62])) {
	
			   // launch the URL when the UDP probe fails
			   if (!probeUdp(cmdMap)){
	
				  launchUrl(appUrl, parameterMap);
				  // A successful probe means the listener received the settings, so no launch is
				  // made.
				  if (!loopBreak) return;
			   }
			}
	
			if(sessionMode.equals(stringTable[39]))
			{
				// launch the URL when the TCP probe fails
				if (!probeTcp(cmdMap))
				{
				    launchUrl(appUrl, parameterMap);
				}
			}
			// the probes have sent the command map
			cmdMap.clear();
			return;

			} catch (RuntimeException e) {
				throw e;
			}
		} finally {
			(new Thread(new VideoSessionEvalTask(this))).start();
		}
	}

	/**
	 * Runs `init` with the current JVM's properties, outside an applet container.
	 */
	public static void main(String[] args) {
		VideoSessionManagerApplet app = new VideoSessionManagerApplet();
		app.init();
	}

	/**
	 * Logs the address and result; returns true only when an entry of `knownHosts` matches it
	 * ignoring case.
	 */
	private boolean isKnownHost(String host) {
		boolean knownHost = false;
	
		if (host == null) {
			System.out.println(stringTable[0]);
			// A null address yields false at once; with `loopBreak` set it falls through to the
			// scan, which cannot match null.
			if (!loopBreak) {
				System.out.println(stringTable[2] + knownHost);
				return knownHost;
			}
		}
	
		System.out.println(stringTable[1] + host);
	
		for (int i = 0; i < knownHosts.length; i++) {
			if (knownHosts[i].equalsIgnoreCase(host)) {
				knownHost = true;
				if (!loopBreak) break;
			}
			if (loopBreak) break;
		}
	
		System.out.println(stringTable[2] + knownHost);
		return knownHost;
	}

	/**
	 * Sends the map as `key=value` lines to fixed port 63501 and waits for one expected reply. It
	 * returns true only if a datagram from that port matches the table reply ignoring case. A
	 * timeout or any other exception makes it return false, and the socket is closed either way.
	 */
	private boolean probeUdp(HashMap<String, String> parameterMap) {
		String sendPayload = buildQueryString(parameterMap);

		int commPort = 63501; //this is hardcoded comm port for udp probing
		int timeOut = 250;
		
		DatagramSocket ds = null;

		try {
			InetAddress addr = InetAddress.getByName(stringTable[28]);
			// Port 0 lets the system choose the local port; the socket is bound to the same
			// address it sends to.
			SocketAddress sAddr = new InetSocketAddress(addr, 0);
			ds = new DatagramSocket(sAddr);
			// The 250 ms timeout applies to each receive, so a silent listener ends the probe via
			// `SocketTimeoutException`, but steady wrong replies keep it waiting.
			ds.setSoTimeout(timeOut);

			String sendMsg = stringTable[32] + sendPayload;

			System.out.println(stringTable[33] + sendMsg);

			byte[] sendBuf = sendMsg.getBytes(stringTable[26]);

			DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, addr, commPort);

			ds.send(sendPacket);

			byte[] recvBuf = new byte[100];

			DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);

			// wait for the expected reply until the socket times out
			while (true) {

				// Datagrams from other ports are skipped; replies over 100 bytes are cut to the
				// buffer size before comparison.
				do {
					ds.receive(recvPacket);  
				} while (recvPacket.getPort() != commPort && !loopBreak);

				if (new String(recvBuf, 0, recvPacket.getLength(), stringTable[30]).equalsIgnoreCase(stringTable[29]))
					break;
			}

			System.out.println(stringTable[31]);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {if (ds != null) ds.close();} catch (Exception e) {}
		}

		System.out.println(stringTable[27]);

		return false;
	}
	/**
	 * Needs two map entries: one used as a message prefix and one mapped to a port by the helper,
	 * where -1 means no port. It connects with a 3 second read timeout, sends prefix, separator
	 * and payload, and succeeds only if the reply equals the prefix plus a table suffix, ignoring
	 * case. Every failure path, exception included, returns false after closing the socket.
	 */
	private boolean probeTcp(HashMap<String, String> parameterMap) {
		
		String sendPayload = buildQueryString(parameterMap);
		Socket sock = null;
		
		try
		{
			
			String lastEntryDSview = (String) parameterMap.get(stringTable[73]);
			
			System.out.println(stringTable[74] + lastEntryDSview);
			
			String selectedTargetPort = (String) parameterMap.get(stringTable[83]);
			System.out.println(stringTable[72] + selectedTargetPort);
			
			if (lastEntryDSview != null && selectedTargetPort != null) {
				
				int probePort = AppletSessionHelper.getTcpSocketPort(selectedTargetPort);
				
				if (probePort == -1) {

					System.out.println(stringTable[76]);
					return false;	
				}
				
				System.out.println(stringTable[75] + probePort);

				sock = new Socket(stringTable[71], probePort);
				
				sock.setSoTimeout(3000);
		
			    String sendMsg = lastEntryDSview + stringTable[77] + sendPayload;
		
			    System.out.println(stringTable[79] + sendMsg);
			    if (!AppletSessionHelper.sendMsgOnSocket(sock, sendMsg.getBytes(stringTable[81])))
			    {
					return false;
					
				}
			    
			    String response = AppletSessionHelper.getResponseOnSocket(sock);
			    
				if (response == null)
				{
					return false;
				}
				
				System.out.println(stringTable[70] + response + "");
				String expectedOkResponse = lastEntryDSview + stringTable[78];
			
				if (response.equalsIgnoreCase(expectedOkResponse)){
							
					System.out.println(stringTable[84]);
					return true;
				}
				else 
				{
					System.out.println(stringTable[80]+ expectedOkResponse + "");
				    return false;
				
				}
			}else 
			{
			    System.out.println(stringTable[82]);
			    return false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try {if (sock != null) sock.close();}
			catch (Exception e) {}
		}
			
		return false;				
	}

	/**
	 * Joins entries as `key=value` separated by '\n', with no trailing newline, e.g. a=1 and b=2
	 * give "a=1\nb=2". HashMap iteration order decides the line order, and values are not escaped.
	 */
	private String buildQueryString(Map map) {
		String sendMsg = "";
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry pairs = (Map.Entry) iterator.next();
			sendMsg = sendMsg + pairs.getKey() + '=' + pairs.getValue();
			if(iterator.hasNext())
			{
				sendMsg = sendMsg + '\n';
			}
			if (loopBreak) break;
		}
		System.out.println(stringTable[69] + sendMsg);
		return sendMsg;
	}

	/**
	 * Builds `appUrl?k=v&k=v` with each key and value URL-encoded, so a key "a b" becomes "a+b".
	 * It then tries local executables in order and falls back to the desktop browser or the applet
	 * context. Any exception is rethrown as a `RuntimeException`, which `init` passes on.
	 */
	private void launchUrl(String appUrl, HashMap<String, String> parameterMap) {
		try {
			System.out.println(stringTable[9]);
			
			String url = appUrl + '?';

			for (Iterator<Map.Entry<String, String>> iterator = parameterMap.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry<String, String> pairs =  iterator.next();

				url = url + URLEncoder.encode(pairs.getKey(), stringTable[25]) + '=' + URLEncoder.encode(pairs.getValue(), stringTable[3]);

				if (iterator.hasNext()) url = url + '&';
				
				if (loopBreak) break;
			}
			
			File home = new File(System.getProperty(stringTable[24]));
			boolean isWindows64 = System.getProperty(stringTable[6]).contains(stringTable[21]);
			File programFiles = new File(home, stringTable[17]);
			// The second table folder name is used under the home directory only if the first does
			// not exist.
			if (!programFiles.exists()) programFiles = new File(home, stringTable[16]);
			
			// Executables are tried in order; the first successful `exec` returns, while an
			// `IOException` is logged and the next choice is tried.
			if (!isWindows64) {
				
				File exec = new File(programFiles, stringTable[12]);
	
				if (exec.exists()) {
					String cmd = "" + exec.getAbsolutePath() + "";
					try {
						System.out.println(stringTable[10] + cmd + " " + url);
						// The array form passes the URL as its own argument instead of splitting
						// one command string on spaces.
						Runtime.getRuntime().exec(new String[] {cmd, url});
						System.out.println(stringTable[8] + cmd + " " + url);
						return;
					} catch (IOException ioe0) {
						System.out.println(stringTable[18] + cmd + " " + url);
					}
				}
	
				File browser = new File(programFiles, stringTable[23]);
	
				if (browser.exists()) {
					try {
						System.out.println(stringTable[7] + browser.getAbsolutePath() + " " + url);
						Runtime.getRuntime().exec(new String[] {browser.getAbsolutePath(), url});
						System.out.println(stringTable[13] + browser.getAbsolutePath() + " " + url);
						return;
					} catch (IOException ioe0) {
						System.out.println(stringTable[14] + browser.getAbsolutePath() + " " + url);
					}
				}
			}
			
			// This path uses a fixed install directory rather than the home-based folder.
			if (isWindows64 || loopBreak) {
				File dsViewInstallDir = new File(stringTable[15]);

				File exec = new File(dsViewInstallDir, stringTable[19]);

				if (exec.exists()) {
					try {
						System.out.println(stringTable[22] + exec.getAbsolutePath() + " " + url);
						Runtime.getRuntime().exec(new String[] {exec.getAbsolutePath(), url});
						System.out.println(stringTable[5] + exec.getAbsolutePath() + " " + url);
						return;
					} catch (IOException ioe0) {
						System.out.println(stringTable[4] + exec.getAbsolutePath() + " " + url);
					}
				}
			}
	
			// no local client was launched: open the URL with the default behavior
			if (m_useOWS) {
				System.out.println(stringTable[11] + url);
				Desktop.getDesktop().browse(new URI(url));
				if (!loopBreak) return;
			}
			System.out.println(stringTable[20] + url);
			// Reached when no executable ran and `m_useOWS` is false, or after `browse` when
			// `loopBreak` is set.
			getAppletContext().showDocument(new URL(url));
			return;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	// Decodes an entry of the obfuscated string table
	private static String decode2(String src) {
		char[] chars = src.toCharArray();
		
		// Inputs shorter than two chars get their first char XORed with 20 before the positional
		// pass, so a one-char input ends up XORed with 20 and then 60, a net 40.
		if(chars.length < 2){
				chars[0] ^= 20;
		}
		
		return decode(chars);
	}
	
	/**
	 * XORs each char in place with a key picked by position mod 5 (60, 120, 64, 88, 20), e.g.
	 * index 7 gives 7 % 5 = 2 and key 64. Because XOR undoes itself, the same pass both encodes
	 * and decodes. The result is interned.
	 */
	private static String decode(char[] chars) {
	
		for (int i=0, l=chars.length; i<l; ++i) {
			switch (i%5) {
			case 0:
		        chars[i] ^= 60;
		        break;
			case 1:
		        chars[i] ^= 120;
		        break;
			case 2:
		        chars[i] ^= 64;
		        break;
			case 3:
		        chars[i] ^= 88;
		        break;
		    default:
		    	chars[i] ^= 20;
		    	break;
			}
		}
		
		return new String(chars).intern();
	}
}
