/*
 * The applet gathers launch parameters from system properties into a map, saves them to temp files
 * through AppletSessionHelper, and decides whether to hand a session to the viewer. init builds
 * two maps. The full property map is passed to pingUdpHost or checkTcpSession, which talk to a
 * local process. A smaller map holds the query parameters that launchViewer encodes into a URL.
 * launchViewer runs when the host is not in knownHosts or when the local check for the configured
 * session mode fails; it tries installed executables, then the desktop browser or the applet
 * context. Whatever happens, init's finally block starts a VideoSessionManagerTask thread.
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
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class VideoSessionManagerApplet extends Applet
{
	/**
	 * Set in init to whether a property equals the empty string, which also holds when the
	 * property is unset; launchViewer uses it to try Desktop.browse before showDocument.
	 */
	public boolean m_useOWS = false;
	/**
	 * Each method copies this into a local flag on entry; while it is false, loops run to their
	 * natural end and init returns right after a launch.
	 */
	public static boolean abort;
	/**
	 * Code refers to entries only by position, as property names, map keys, log prefixes and
	 * charset names, so the order of this table must not change.
	 */
	private static final String[] strings = {
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};
	/**
	 * init compares this with two table entries to pick the UDP check, the TCP check, or neither.
	 */
	private static String sessionMode;
	/**
	 * isKnownHost matches these names case-insensitively.
	 */
	private static final String[] knownHosts;

	/**
	 * Static initializers run in source order, so this block runs after the strings table is
	 * built.
	 */
	static
	{
		sessionMode = decodeString(toXorChars(""));
		knownHosts = new String[]
		{
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
		};
	}

	public void init()
	{
		boolean flag = abort;
		System.out.println(strings[47]);
		try
		{
			HashMap hashmap = new HashMap();
			String s = System.getProperty(strings[57]);
			hashmap.put(strings[34], s);
			System.out.println(strings[32] + s);
			StringTokenizer stringtokenizer = new StringTokenizer(s, "");
			while(stringtokenizer.hasMoreTokens())
			{
				String s2 = stringtokenizer.nextToken();
				// Each token names a further property read under a common prefix; only non-null
				// values are stored, so the map holds only names that resolved.
				String s4 = System.getProperty(strings[39] + s2);
				try
				{
					if(s4 != null)
					{
						System.out.println(strings[35] + s2 + "" + s4);
						hashmap.put(s2, s4);
					}
				}
				catch(RuntimeException runtimeexception)
				{
					throw runtimeexception;
				}
				// While abort is false the loop goes on to the next token; otherwise it flips
				// AppletSessionHelper.bIsEnabled and stops after the first token.
				if(!flag)
					continue;
				AppletSessionHelper.bIsEnabled = !AppletSessionHelper.bIsEnabled;
				break;
			}
			boolean flag1;
			m_useOWS = System.getProperty(strings[23], "").equals("");
			String s1 = System.getProperty(strings[43]);
			// Makes a non-negative id from the hash, e.g. -12345 becomes 12345; Integer.MIN_VALUE
			// stays negative because its negation overflows, and a null property throws
			// NullPointerException here.
			int i = s1.hashCode();
			if(i < 0)
				i *= -1;
			String s3 = String.valueOf(i);
			// The same id s3 keys both the temp file and the cert file, so both names come from
			// one property.
			String s5 = AppletSessionHelper.getTempFileId(s3);
			try
			{
				if(s5 != null)
					hashmap.put(strings[31], s5);
			}
			catch(RuntimeException runtimeexception2)
			{
				throw runtimeexception2;
			}
			String s9 = AppletSessionHelper.getCertFileId(s3);
			String s10 = System.getProperty(strings[40]);
			try
			{
				// The map is rewritten only when a cert id exists and the write succeeds; the
				// entry read next must then be present, or replace throws NullPointerException.
				if(s9 != null && AppletSessionHelper.writeToFile(s9, s10))
				{
					hashmap.put(strings[48], s9);
					hashmap.remove(strings[54]);
					String s11 = (String)hashmap.get(strings[45]);
					String s12 = s11.replace(strings[49], strings[37]);
					hashmap.put(strings[38], s12);
				}
			}
			catch(RuntimeException runtimeexception3)
			{
				throw runtimeexception3;
			}
			flag1 = false;
			s1 = (String)hashmap.get(strings[46]);
			try
			{
				// flag1 decides whether three entries are copied into the outbound map below.
				if(s1 != null && s1.indexOf(strings[24]) != -1)
					flag1 = true;
			}
			catch(RuntimeException runtimeexception4)
			{
				throw runtimeexception4;
			}
			// The full map is saved to a second temp file; its id s6 goes to the viewer as a
			// parameter, not the map itself.
			String s6 = AppletSessionHelper.getTempFileId(s3, strings[36]);
			AppletSessionHelper.writeToFile(hashmap, s6);
			HashMap hashmap1 = new HashMap();
			try
			{
				if(flag1)
				{
					hashmap1.put(strings[27], (String)hashmap.get(strings[56]));
					hashmap1.put(strings[50], (String)hashmap.get(strings[33]));
					hashmap1.put(strings[52], (String)hashmap.get(strings[29]));
				}
			}
			catch(RuntimeException runtimeexception5)
			{
				throw runtimeexception5;
			}
			String s7 = System.getProperty(strings[42]);
			String s8 = (String)hashmap.get(strings[44]);
			String s13 = strings[28];
			// If the entry under one key is non-null, the value under a different key replaces the
			// default and may itself be null.
			if(hashmap.get(strings[25]) != null)
				s13 = (String)hashmap.get(strings[55]);
			try
			{
				hashmap1.put(strings[26], s13);
				hashmap.clear();
				hashmap1.put(strings[51], s6);
				// Unknown hosts, null included, go straight to launchViewer, and init then returns
				// while abort is false.
				if(!isKnownHost(s8))
				{
					System.out.println(strings[41]);
					launchViewer(s7, hashmap1);
					if(!flag)
						return;
				}
			}
			catch(RuntimeException runtimeexception6)
			{
				throw runtimeexception6;
			}
			try
			{
				// In UDP mode the viewer is launched only when no acknowledgement arrives.
				if(sessionMode.equals(strings[53]) && !pingUdpHost(hashmap))
				{
					launchViewer(s7, hashmap1);
					if(!flag)
						return;
				}
			}
			catch(RuntimeException runtimeexception7)
			{
				throw runtimeexception7;
			}
			try
			{
				if(sessionMode.equals(strings[30]) && !checkTcpSession(hashmap))
					launchViewer(s7, hashmap1);
			}
			catch(RuntimeException runtimeexception8)
			{
				throw runtimeexception8;
			}
		}
		finally
		{
			(new Thread(new VideoSessionManagerTask(this))).start();
		}
	}

	public static void main(String args[])
	{
		(new VideoSessionManagerApplet()).init();
	}

	/**
	 * Returns false at once for a null name, skipping the loop; otherwise it scans knownHosts and
	 * stops at the first case-insensitive match.
	 */
	private boolean isKnownHost(String hostname)
	{
		boolean flag = abort;
		boolean flag1 = false;
		int i = 0;
		check:
		{
			try
			{
				if(hostname == null)
				{
					System.out.println(strings[84]);
					if(!flag)
						break check;
				}
			}
			catch(RuntimeException runtimeexception2)
			{
				throw runtimeexception2;
			}
			System.out.println(strings[82] + hostname);
			do
			{
				if(i >= knownHosts.length)
					break;
				try
				{
					if(knownHosts[i].equalsIgnoreCase(hostname))
					{
						flag1 = true;
						if(!flag)
							break;
					}
					i++;
				}
				catch(RuntimeException runtimeexception1)
				{
					throw runtimeexception1;
				}
			} while(!flag);
		}
		System.out.println(strings[83] + flag1);
		return flag1;
	}

	/**
	 * Sends one datagram to port 63501 and waits for a matching reply; any exception, including
	 * the receive timeout, is caught and yields false.
	 */
	private boolean pingUdpHost(HashMap params)
	{
		boolean flag = abort;
		String s = joinEntries(params);
		DatagramSocket datagramsocket = null;
		try
		{
			InetAddress inetaddress = InetAddress.getByName(strings[80]);
			// Binds an ephemeral port on the same address the packet is sent to; the 250 ms
			// timeout bounds each receive call.
			datagramsocket = new DatagramSocket(new InetSocketAddress(inetaddress, 0));
			datagramsocket.setSoTimeout(250);
			String s1 = strings[75] + s;
			System.out.println(strings[74] + s1);
			byte abyte0[] = s1.getBytes(strings[73]);
			DatagramPacket datagrampacket = new DatagramPacket(abyte0, abyte0.length, inetaddress, 63501);
			datagramsocket.send(datagrampacket);
			// Replies longer than 100 bytes are truncated to fit this buffer before comparison.
			byte abyte1[] = new byte[100];
			DatagramPacket datagrampacket1 = new DatagramPacket(abyte1, abyte1.length);
			do
			{
				try
				{
					// Packets from other ports are skipped; a reply from 63501 that does not match
					// the expected text also keeps the loop waiting until the timeout fires.
					do
						datagramsocket.receive(datagrampacket1);
					while(datagrampacket1.getPort() != 63501 && !flag);
				}
				catch(Exception exception)
				{
					// Rethrown so the outer catch logs it and the method returns false.
					throw exception;
				}
				String s2 = new String(abyte1, 0, datagrampacket1.getLength(), strings[79]);
				if(!s2.equalsIgnoreCase(strings[76]))
					continue;
				System.out.println(strings[78]);
				return true;
			} while(true);
		}
		catch(Exception exception1)
		{
			exception1.printStackTrace();
		}
		finally
		{
			try
			{
				if(datagramsocket != null)
					datagramsocket.close();
			}
			catch(Exception exception2) { }
		}
		System.out.println(strings[77]);
		return false;
	}

	/**
	 * Returns true only when the local service echoes the first parameter plus a fixed suffix;
	 * missing parameters, no port, a send failure, a null response or any exception all return
	 * false.
	 */
	private boolean checkTcpSession(HashMap params)
	{
		String s = joinEntries(params);
		Socket socket = null;
		try
		{
			String s1 = (String)params.get(strings[59]);
			System.out.println(strings[70] + s1);
			String s2 = (String)params.get(strings[72]);
			System.out.println(strings[68] + s2);
			if(s1 == null || s2 == null)
			{
				System.out.println(strings[58]);
				return false;
			}
			// The helper returns -1 when no port is found for this value.
			int i = AppletSessionHelper.getTcpSocketPort(s2);
			if(i == -1)
			{
				System.out.println(strings[67]);
				return false;
			}
			System.out.println(strings[60] + i);
			socket = new Socket(strings[66], i);
			// Read calls fail after 3 seconds, so a silent peer yields false rather than a hang.
			socket.setSoTimeout(3000);
			String s3 = s1 + strings[61] + s;
			System.out.println(strings[62] + s3);
			if(!AppletSessionHelper.sendMsgOnSocket(socket, s3.getBytes(strings[65])))
				return false;
			String s4 = AppletSessionHelper.getResponseOnSocket(socket);
			if(s4 == null)
				return false;
			System.out.println(strings[69] + s4 + "");
			String s5 = s1 + strings[64];
			if(s4.equalsIgnoreCase(s5))
			{
				System.out.println(strings[63]);
				return true;
			}
			System.out.println(strings[71] + s5 + "");
			return false;
		}
		catch(Exception exception1)
		{
			exception1.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if(socket != null)
					socket.close();
			}
			catch(Exception exception2) { }
		}
	}

	/**
	 * Joins entries as key=value lines with no trailing newline, e.g. {a=1, b=2} gives "a=1\nb=2"
	 * in HashMap iteration order; an empty map gives an empty string, and non-String keys or
	 * values throw ClassCastException.
	 */
	private String joinEntries(Map map)
	{
		boolean flag = abort;
		String s = "";
		Iterator iterator = map.entrySet().iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			s = s + (String)entry.getKey() + '=' + (String)entry.getValue();
			if(iterator.hasNext())
				s = s + '\n';
		} while(!flag);
		System.out.println(strings[81] + s);
		return s;
	}

	/**
	 * Builds base?k1=v1&k2=v2 from the map with URLEncoder, so a value "a b" becomes a+b, then
	 * tries launchers in turn and falls back to the browser.
	 */
	private void launchViewer(String s, HashMap params)
	{
		boolean flag = abort;
		try
		{
			System.out.println(strings[18]);
			String s1 = s + '?';
			Iterator iterator = params.entrySet().iterator();
			do
			{
				if(!iterator.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				s1 = s1 + URLEncoder.encode((String)entry.getKey(), strings[20]) + '=' + URLEncoder.encode((String)entry.getValue(), strings[15]);
				if(iterator.hasNext())
					s1 = s1 + '&';
			} while(!flag);
			String s2 = System.getProperty(strings[19]);
			File file = new File(s2);
			String s3 = System.getProperty(strings[12]);
			boolean flag1;
			// flag1 picks the launcher set: when false only the two executables under file1 are
			// tried, when true only the one under file4.
			if(s3.contains(strings[8]))
			{
				flag1 = true;
			} else
			{
				flag1 = false;
			}
			// Falls back to a second subdirectory when the first is absent.
			File file1 = new File(file, strings[0]);
			if(!file1.exists())
				file1 = new File(file, strings[1]);
			// try the locally installed launchers before falling back to the browser
			launch:
			{
				if(!flag1)
				{
					File file2 = new File(file1, strings[21]);
					if(file2.exists())
					{
						String s7 = "" + file2.getAbsolutePath() + "";
						try
						{
							System.out.println(strings[22] + s7 + " " + s1);
							// Passing an array keeps the path and the URL as separate arguments
							// with no shell splitting; the method returns on the first process
							// that starts, and an IOException logs and moves to the next
							// candidate.
							Runtime.getRuntime().exec(new String[] {
								file2.getAbsolutePath(), s1
							});
							System.out.println(strings[6] + s7 + " " + s1);
							return;
						}
						catch(IOException ioexception)
						{
							System.out.println(strings[2] + s7 + " " + s1);
						}
					}
					File file3 = new File(file1, strings[9]);
					if(file3.exists())
					{
						try
						{
							System.out.println(strings[13] + file3.getAbsolutePath() + " " + s1);
							Runtime.getRuntime().exec(new String[] {
								file3.getAbsolutePath(), s1
							});
							System.out.println(strings[3] + file3.getAbsolutePath() + " " + s1);
							return;
						}
						catch(IOException ioexception1)
						{
							System.out.println(strings[7] + file3.getAbsolutePath() + " " + s1);
						}
					}
					// While abort is false this skips the file4 candidate, so the two launcher
					// sets never mix.
					if(!flag)
						break launch;
				}
				File file4 = new File(strings[4]);
				File file5 = new File(file4, strings[14]);
				if(file5.exists())
				{
					try
					{
						System.out.println(strings[16] + file5.getAbsolutePath() + " " + s1);
						Runtime.getRuntime().exec(new String[] {
							file5.getAbsolutePath(), s1
						});
						System.out.println(strings[5] + file5.getAbsolutePath() + " " + s1);
						return;
					}
					catch(IOException ioexception2)
					{
						System.out.println(strings[10] + file5.getAbsolutePath() + " " + s1);
					}
				}
			}
			// Reached only when no executable started; Desktop.browse is used and the method
			// returns, otherwise the applet context shows the URL.
			if(m_useOWS)
			{
				System.out.println(strings[11] + s1);
				Desktop.getDesktop().browse(new URI(s1));
				if(!flag)
					return;
			}
			System.out.println(strings[17] + s1);
			getAppletContext().showDocument(new URL(s1));
		}
		catch(Exception exception)
		{
			// Any failure is wrapped unchecked and propagates out through init's rethrows, after
			// which its finally block still starts the task thread.
			throw new RuntimeException(exception);
		}
	}

	/**
	 * A one-character string has its character XORed with 0x5b; longer strings are returned
	 * unchanged.
	 */
	private static char[] toXorChars(String str)
	{
		char ac[] = str.toCharArray();
		if(ac.length < 2)
		{
			ac[0] ^= 0x5b;
			return ac;
		} else
		{
			return ac;
		}
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decodeString(char ac[])
	{
		int i = ac.length;
		for(int j = 0; j < i; j++)
		{
			int k;
			// The key depends on position modulo 5; cases 0 to 3 are explicit and position 4 takes
			// the default.
			switch(j % 5)
			{
			default:
				k = '[';
				break;

			case 0: // '\0'
				k = ')';
				break;

			case 1: // '\001'
				k = '%';
				break;

			case 2: // '\002'
				k = ']';
				break;

			case 3: // '\003'
				k = '?';
				break;
			}
			ac[j] ^= k;
		}

		// Interning makes equal decoded strings share a single instance.
		return (new String(ac)).intern();
	}

}
