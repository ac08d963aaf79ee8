package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.protocols.app.ProxyClient;
import com.mindbright.nio.NetworkConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

class TelnetSession extends AbstractSession implements Runnable
{

	// defaults to 30 sec, it defines how long to wait for the
	// launched application to connect back to the pre-opened socket
	private static final int socketTimeout =
		Integer.getInteger(decodeString(toXorChars("")), 30000).intValue();
	
	// the timeout handed to the proxy client when the session
	// is proxied
	private static final int proxyTimeout =
		Integer.getInteger(decodeString(toXorChars("")), 10000).intValue();

	// the terminal state
	private final TerminalSettings terminalState = new TerminalSettings();
	
	// local socket connection to the client
	private volatile Socket socket;
	
	// the source reader/writer stream
	private volatile InputStream inputStream;
	private volatile OutputStream outputStream;
	
	// local lock
	private final Object lock = new Object();
	
	// local writer lock and stream
	private volatile SshSessionHandler stream;
	private ByteArrayOutputStream pendingOutput = new ByteArrayOutputStream();
	
	// has the session been killed?
	private volatile boolean killed = false;
	
	// true while a telnet command sequence is being collected
	private boolean inSubnegotiation = false;
	
	// options used to manage the sub-negotiation
	private int subOption = -1;
	private int subCommand = -1;
	private byte[] subBuffer = new byte[256];
	private int subLength = 0;
	
	// remote and local options
	private int[] localOptions = new int[256];
	private int[] remoteOptions = new int[256];

	public TelnetSession(String name, Map parameters)
	{
		super(name, parameters);
		
		Trace.logInfo(messages[63].intern(), messages[64].intern());
		
		// start the session on its own thread
		Thread runner = new Thread(this, messages[62].intern());
		runner.setPriority(Thread.MIN_PRIORITY);
		runner.setDaemon(false);
		runner.start();
	}

	/**
	 * Kill this session.
	 */
	protected void kill()
	{
		Trace.logInfo(messages[19].intern(), messages[20].intern());
		
		// simply shut down and let the calling thread unwind
		shutdown(true);
	}
	
	
	/**
	 * Shuts the session down, logging which side died.
	 */
	private synchronized void shutdown(boolean clientDied)
	{
		Trace.logInfo(messages[55].intern(), messages[56].intern() + clientDied);
		
		// log the failure reason
		killed = true;
		try
		{
			if (clientDied)
			{
				logSessionClientDied();
			}
			else
			{
				logSessionServerDied();
			}
			
			// shut down the socket and the existing session
			try
			{
				socket.close();
			}
			catch (Exception ignore)
			{
			}
			try
			{
				stream.close();
			}
			catch (Exception ignore)
			{
			}
		}
		finally
		{
			// this should catch leftover stuff
			destroy();
		}		
	}
	
	/**
	 * This is the runner thread who will actually do all of the work 
	 */
	public void run()
	{
		try
		{
			// launch the client application and wait for it to connect
			Trace.logInfo(messages[43].intern(), messages[51].intern());
			socket = launchAndAccept();
			Trace.logInfo(messages[46].intern(), messages[30].intern() + socket);
			
			if (socket == null)
			{
				return;
			}
			
			// open the I/O and start the fun
			Trace.logInfo(messages[50].intern(), messages[27].intern());
			
			try
			{
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			}
			catch (IOException ioe)
			{
				Trace.logError(messages[28].intern(), messages[33].intern(), ioe);
				shutdown(true);
				
				// at this point, the client went away, so just return now
				ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
							ThirdPartyTelnet.getMessage(messages[40].intern(), 
										new String[] {getName()}), 
						            ThirdPartyTelnet.getMessage(messages[41].intern(), (String[]) null));
				
				return;
			}
			
			// start the reading thread
			new ReaderThread(this, null);

			Trace.logInfo(messages[38].intern(), messages[35].intern());
			
			// prepare the session with the server
			SessionStatus status = prepareSession();

			// if we didn't make it, return now
			if (status == null)
			{
				return;
			}
			
			// now open the connection to the server
			Trace.logInfo(messages[42].intern(), messages[44].intern());
			NetworkConnection connection = openConnection(status);
			
			// if we didn't make it, return now
			if (connection == null)
			{
				return;
			}
			
			// connect and set up the session handler
			try
			{
				Trace.logInfo(messages[34].intern(), messages[52].intern());
				
				sendString(ThirdPartyTelnet.getMessage(messages[48].intern(), (String[]) null) + messages[47].intern());
				
				SshSessionHandler local = new SshSessionHandler(connection, status, terminalState);
				
				// publish the new handler
				synchronized (lock)
				{
					stream = local;
				}
			}
			catch (IOException ioe)
			{
				Trace.logError(messages[37].intern(), messages[32].intern(), ioe);
				shutdown(false);

				ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
							ThirdPartyTelnet.getMessage(messages[31].intern(), 
										new String[]{getName()}), 
						            ThirdPartyTelnet.getMessage(messages[45].intern(), 
						            		new String[] {ioe.getLocalizedMessage()}));
				
				// if we cannot connect, just return now
				return;
			}
			
			Trace.logInfo(messages[49].intern(), messages[39].intern());
			sendString(ThirdPartyTelnet.getMessage(messages[54].intern(), (String[]) null) + messages[29].intern());
			
			// log the session start
			logSessionStarted();

			// start the writing thread
			new OptionsInitThread(this, null);			
		}
		catch (Throwable t)
		{
			shutdown(true);
			ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
						ThirdPartyTelnet.getMessage(messages[36].intern(), 
									new String[]{getName()}), 
				ThirdPartyTelnet.getMessage(messages[53].intern(), 
						new String[] { t.getLocalizedMessage() }));
		}
	}		
	
	/**
	 * Launches the app and accepts the connection from the launched application and gives
	 * back a fully opened socket
	 */
	private Socket launchAndAccept()
	{
        ServerSocket server = null;
        
		try
		{
			// first, set up the pre-launch server listener
			Trace.logInfo(messages[123].intern(), messages[118].intern());
			InetAddress local = InetAddress.getByName(messages[128].intern());
			server = new ServerSocket(0, 1, local);
			
			// give it timeout
			server.setSoTimeout(socketTimeout);
			
			// launch the client application
			Trace.logInfo(messages[116].intern(), messages[124].intern());
	        Map metaData = new HashMap();
	        metaData.put(messages[120].intern(), local.getHostAddress());
	        metaData.put(messages[122].intern(), server.getLocalPort() + "");
			
			if (launchApplication(metaData))
			{
				// now wait for it to come back.
				Trace.logInfo(messages[129].intern(), messages[126].intern());
				
				Socket lSocket = server.accept();
				lSocket.setSoTimeout(0);
				lSocket.setKeepAlive(true);
				lSocket.setTcpNoDelay(true);
				
				// alright, we should have the other side - forget about the socket timeout
				Trace.logInfo(messages[119].intern(), messages[117].intern() + lSocket);
				
				return lSocket;
			}
		}
		catch (SocketTimeoutException e)
		{
			try
			{
				server.close();
			}
			catch (Exception ignore)
			{
			}
			return handleLaunchFailure(e);
		}
		catch (IOException e)
		{
			// the local listener could not be set up
			Trace.logError(messages[130].intern(), messages[125].intern(), e);
			ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
					ThirdPartyTelnet.getMessage(messages[121].intern(), 
						new String[] { getName() }), 
						ThirdPartyTelnet.getMessage(messages[127].intern(), (String[]) null));
			
			// notify the launcher of the shutdown
			notifyLauncherOfShutdown();
		}
		finally
		{
			try
			{
				server.close();
			}
			catch (Exception ignore)
			{				
			}
		}
		
		return null;
	}
	
	private Socket handleLaunchFailure(Exception e)
	{
		// the application was launched but never connected back
		Trace.logError(messages[132].intern(), messages[134].intern(), e);
                
		int check = ThirdPartyTelnet.showDialog(JOptionPane.QUESTION_MESSAGE, 
		                ThirdPartyTelnet.getMessage(messages[131].intern(), 
		                    new String[] { getName() }), 
				            ThirdPartyTelnet.getMessage(messages[133].intern(), (String[]) null));
		
		// fall back to the default client if the user agrees
		if (check == JOptionPane.YES_OPTION)
		{
			useDefaultClient();
		}
		
		// notify the launcher of the shutdown
		notifyLauncherOfShutdown();
		return null;
	}
	
	protected SessionStatus prepareSession()
	{
		// make sure we're ready for business
		Trace.logInfo(messages[18].intern(), messages[11].intern());
		sendString(ThirdPartyTelnet.getMessage(messages[14].intern(), new String[] { getName() }) + messages[15].intern());
		
		SessionStatus lStatus = super.prepareSession();
		
		if (lStatus == null || lStatus.getSessionStatusCode() != 0)
		{
			// failed for some reason
			Trace.logInfo(messages[17].intern(), 
					messages[12].intern() 
					+ getSessionStatusMessage(lStatus));

			shutdown(true);
			ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
			        ThirdPartyTelnet.getMessage(messages[13].intern(), 
			            new String[] { getName() }), 
			                getSessionStatusMessage(lStatus));			
			
			return null;
		}
		
		Trace.logInfo(messages[16].intern(), messages[10].intern());		
		
		return lStatus;
	}
	
	/**
	 * Handles opening up the connection to the server.
	 */
	private NetworkConnection openConnection(SessionStatus lStatus)
	{
		try
		{
			// tell the client we're talking to the server
			sendString(ThirdPartyTelnet.getMessage(messages[3].intern(), (String[]) null) + messages[5].intern());

			// Get the connection to the device derived from the given
			// session status object
			NetworkConnection connection;
			
			if (lStatus.isProxied())
			{
				// connect through the proxy
				Trace.logInfo(messages[2].intern(), messages[7].intern());
				ProxyClient client = 
					new ProxyClient(
						lStatus.getIpAddress().getHostAddress(),
									lStatus.getPort(),
										proxyTimeout);
				
				connection = client.openSocket(lStatus.getProxySessionId());
			}
			else
			{
				Trace.logInfo(messages[9].intern(), messages[8].intern());					
				
				// direct connection
				connection = NetworkConnection.open(lStatus.getIpAddress(), lStatus.getPort());
			}
			
			return connection;
		}
		catch (IOException e)
		{
			Trace.logError(messages[1].intern(), messages[6].intern(), e);
			ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
					ThirdPartyTelnet.getMessage(messages[4].intern(), 
						new String[]{getName()}), 
						ThirdPartyTelnet.getMessage(messages[0].intern(), (String[]) null));
			
			return null;
		}		
	}
	
	/**
	 *  Sends the given string to the client.
	 */
	private void sendString(String string)
	{
		try
		{
			Trace.logInfo(messages[25].intern(), messages[26].intern() + string);
			outputStream.write(string.getBytes(messages[24].intern()));
		}
		catch (IOException e)
		{
			shutdown(true);
		}
	}
	
	/**
	 * Processes the given bytes - takes a look to see if we have telnet commands
	 * in them that we need to handle
	 */
	private void processInput(byte[] bytes, int size)
	{
		// process the incoming bytes, passing the plain data on to the destination
		int base = 0;
		for (int i = 0; i < size; i++)
		{
			byte b = bytes[i];
			
			if (inSubnegotiation)
			{
				// we're collecting a command sequence
				if (subOption == -1)
				{
					subOption = b & 0xFF;
				}
				else if (subCommand == -1)
				{
					subCommand = b & 0xFF;
				}
				else
				{
					// add the byte to the sub-buffer
					if (subLength == subBuffer.length)
					{
						byte[] bigger = new byte[subBuffer.length + 256];
						System.arraycopy(subBuffer, 0, bigger, 0, subBuffer.length);
						subBuffer = bigger;
					}
					
					subBuffer[subLength++] = b;
				}
				
				if (handleSubnegotiation(subOption, subCommand, subBuffer, subLength))
				{
					subOption = -1;
					subCommand = -1;
					subLength = 0;
					inSubnegotiation = false;
					base = i + 1;
				}
			}
			else if (b == -1)
			{
				// pass on the data in front of the command
				if (i != base)
				{
					writeToStream(bytes, base, i - base);
				}
				
				inSubnegotiation = true;
			}
		}
		
		if (!inSubnegotiation && size != base)
		{
			writeToStream(bytes, base, size - base);
		}
	}
	
	private boolean handleSubnegotiation(int subOption, int subCommand, byte[] bytes, int size)
	{
		// are we done yet? otherwise, report "not yet"
		boolean done = false;
		if (subOption < 250 || subOption == 255)
		{
			// a single byte command or an escaped 0xFF, we're done
			done = true;
		}
		else if (subOption == 250)
		{
			// a sub-negotiation is done once it ends with 0xFF 0xF0
			if (size >= 2 && bytes[size - 2] == -1 && bytes[size - 1] == -16)
			{
				done = true;
				size -= 2;
			}
		}
		else if (subCommand != -1)
		{
			// option negotiation is done once the option is known
			done = true;
		}
		
		if (!done)
		{
			return false;
		}

		// process this guy
        switch (subOption)
        {
            case 241:
                Trace.logInfo(messages[71].intern(), messages[77].intern());
                break;

            case 242:
                Trace.logInfo(messages[99].intern(), messages[78].intern());
                break;

            case 243:
                Trace.logInfo(messages[90].intern(), messages[72].intern());
                writeToStream(new byte[] { 28 }, 0, 1);
                break;

            case 244:
                Trace.logInfo(messages[105].intern(), messages[110].intern());
                writeToStream(new byte[] { 3 }, 0, 1);
                break;

            case 245:
                Trace.logInfo(messages[85].intern(), messages[115].intern());
                break;

            case 246:
                Trace.logInfo(messages[101].intern(), messages[75].intern());
                sendBytes(new byte[] {}, 0, 3);
                break;

            case 247:
                Trace.logInfo(messages[89].intern(), messages[108].intern());
                writeToStream(new byte[] { 127 }, 0, 1);
                break;

            case 248:
                Trace.logInfo(messages[87].intern(), messages[102].intern());
                writeToStream(new byte[] { 21 }, 0, 1);
                break;

            case 249:
                Trace.logInfo(messages[104].intern(), messages[100].intern());
                break;

            case 250:
            {
                switch (subCommand)
                {
                    case 24:
                    {       
                        // change the terminal type
                        try
                        {
                            String type = new String(bytes, 1, size - 1, messages[106].intern());
                            Trace.logInfo(messages[81].intern(), messages[112].intern() + type);
                            
                            // set the appropriate data
                            terminalState.setType(type);
                        }
                        catch (UnsupportedEncodingException ignore)
                        {
                        }
                        
                        flushPending();
                        break;
                    }

                    case 31:
                    {
                        // window size change
                        int width = bytes[1] & 0xFF;
                        int height = bytes[3] & 0xFF;
                        
                        Trace.logInfo(messages[91].intern(), 
                        		messages[96].intern() + width + "" + height);

                        terminalState.setWidth(width);
                        terminalState.setHeight(height);
                        
                        flushPending();
                        break;
                    }
                    
                    default:
                        
                        Trace.logInfo(messages[92].intern(), 
                        		messages[79].intern() + 
                        		    subCommand + messages[76].intern() + 
                        		    	toHexString(bytes, 1, size - 1));
                        
                        break;
                }
                break;
            }

            case 251:
            {
                Trace.logInfo(messages[83].intern(), messages[114].intern() + subCommand);
                switch (subCommand)
                {
                    case 1:
                        Trace.logInfo(messages[109].intern(), messages[70].intern());
                        setLocalOption(subCommand, false);
                        break;

                    case 3:
                        Trace.logInfo(messages[74].intern(), messages[97].intern());
                        setRemoteOption(subCommand, true);
                        break;

                    case 24:
                    case 31:
                        Trace.logInfo(messages[107].intern(), messages[103].intern());
                        setRemoteOption(subCommand, true);
                        sendBytes(new byte[] {}, 0, 6);
                        break;

                    default:
                        Trace.logInfo(messages[86].intern(), messages[82].intern());
                        setRemoteOption(subCommand, false);
                        break;
                }
                break;
            }

            case 252:
                Trace.logInfo(messages[73].intern(), messages[84].intern() + subCommand);
                setRemoteOption(subCommand, false);
                break;

            case 253:
            {
                Trace.logInfo(messages[69].intern(), messages[98].intern() + subCommand);
                switch (subCommand)
                {
                    case 1:
                    case 3:
                        Trace.logInfo(messages[94].intern(), messages[95].intern());
                        setLocalOption(subCommand, true);
                        break;

                    default:
                        Trace.logInfo(messages[93].intern(), messages[88].intern());
                        setLocalOption(subCommand, false);
                        break;
                }
                break;
            }

            case 254:
                Trace.logInfo(messages[80].intern(), messages[111].intern() + subCommand);
                setLocalOption(subCommand, false);
                break;

            case 255:
                // an escaped 0xFF data byte
                Trace.logInfo(messages[68].intern(), messages[113].intern());
                writeToStream(new byte[] { -1 }, 0, 1);
                break;

            default:
                break;
        }
        
        // nothing can stop us now
        return true;
	}
	
	private void setLocalOption(int option, boolean enable)
	{
		int opt = (enable) ? 1 : 2;
		
		synchronized (localOptions)
		{
			if (localOptions[option] != opt)
			{
				localOptions[option] = opt;
				sendBytes(new byte[] 
          			{ 
				   		(byte)0xFF,
				   		(byte)(enable ? 0xFB : 0xFC),
				   		(byte)option			
				   	}, 0, 3);
			}
		}
	}
	
	private void setRemoteOption(int option, boolean enable)
	{
		int opt = (enable) ? 1 : 2;
		
		synchronized (remoteOptions)
		{
			if (remoteOptions[option] != opt)
			{
				remoteOptions[option] = opt;
				sendBytes(new byte[] 
    				{ 
					   	(byte)0xFF,
					   	(byte)(enable ? 0xFD : 0xFE),
					   	(byte)option			
				   	}, 0, 3);
			}
		}
	}
	
	/**
	 * Lets the session handler pick up changed terminal settings
	 */
	private void flushPending()
	{
		synchronized (lock)
		{
			if (stream != null)
			{
				stream.updateTerminal();
			}
		}
	}
	
	private void sendBytes(byte[] response, int offset, int length)
	{
		// write the response
		if (length > 0)
		{
			Trace.logInfo(messages[66].intern(), toHexString(response, offset, length));
		}
		
		synchronized(outputStream)
		{
			try
			{
				outputStream.write(response, offset, length);
			}
			catch (IOException e)
			{
				Trace.logError(messages[65].intern(), messages[67].intern(), e);
				shutdown(true);
			}		
		}
	}
	
	private int readInput(byte[] buf)
	{
		try
		{
			// read a chunk
			int read = inputStream.read(buf);
			if (read == -1)
			{
				// client going away? we're done
				Trace.logInfo(messages[58].intern(), messages[61].intern());
				shutdown(true);
				
				return 0;
			}

			if (read > 0)
			{
				Trace.logInfo(messages[59].intern(), toHexString(buf, 0, read));				
			}		

			return read;
		}
		catch (IOException e)
		{
			// log it
			Trace.logError(messages[57].intern(), messages[60].intern(), e);
			shutdown(true);
			
			return 0;
		}		
	}
	
	/**
	 * Delegates writing to the session handler 
	 */
	private void writeToStream(byte[] bytes, int offset, int length)
	{
		// we need to write to the stream
		if (length > 0)
		{
			Trace.logInfo(messages[22].intern(), toHexString(bytes, offset, length));
		}
		
		// if we have pending output, go ahead and send it now that there's a stream
		synchronized(lock)
		{
			try
			{
				if (stream != null && pendingOutput != null)
				{
					byte[] pending = pendingOutput.toByteArray();
					pendingOutput = null;
					stream.write(pending, 0, pending.length);
				}
				
				// now send what was just given to us, but then again, if 
				// the stream isn't ready yet, we save it for later.
				if (length > 0)
				{
					if (!(stream != null))
					{
						pendingOutput.write(bytes, offset, length);
						return;
					}
					stream.write(bytes, offset, length);
				}
			}
			catch (IOException e)
			{
				Trace.logError(messages[23].intern(), messages[21].intern(), e);
			}
		}
	}
	
	/**
	 * Delegates reading to the session handler
	 */
	private int readFromStream(byte[] bytes)
	{
		try
		{
			// read a chunk
			int read = stream.read(bytes);
			if (read == -1)
			{
				// server going away? we're done
				Trace.logInfo(messages[137].intern(), messages[135].intern());
				boolean lKill = killed;
				shutdown(false);

				if (!lKill)
				{
					ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
						ThirdPartyTelnet.getMessage(messages[139].intern(), 
							new String[]{getName()}), 
								ThirdPartyTelnet.getMessage(messages[142].intern(), (String[]) null));
				}
				
				return 0;
			}

			if (read > 0)
			{
				Trace.logInfo(messages[141].intern(), toHexString(bytes, 0, read));				
			}		

			return read;
		}
		catch (IOException e)
		{
			// log it
			Trace.logError(messages[136].intern(), messages[143].intern(), e);
			
			// shutdown
			boolean lKill = killed;
			shutdown(false);

			if (!lKill)
			{
				// only report it if the session was not killed already
				ThirdPartyTelnet.showDialog(JOptionPane.ERROR_MESSAGE, 
						ThirdPartyTelnet.getMessage(messages[138].intern(), 
							new String[] { getName() }), 
								ThirdPartyTelnet.getMessage(messages[140].intern(), (String[]) null));
			}
			
			return 0;
		}
	}
	
	private String toHexString(byte[] bytes, int offset, int length)
	{
		if (!Trace.isTraceEnabled())
		{
			return "";
		}		
		
		String ans = "";
		
		// two hex digits per byte
		for (int i = 0; i < length; i++)
		{
			String s = "0" + Integer.toHexString(bytes[i + offset] & 0xFF);

			ans += " " + s.substring(s.length() - 2);
		}
		
		return (length == 0) ? ans : ans.substring(1);
	}
	
	// package-level access for the session's reader and writer threads
	
	static int receiveBytesFor(TelnetSession session, byte[] buf)
	{
		return session.readInput(buf);
	}
	
	static boolean isKilled(TelnetSession session)
	{
		return session.killed;
	}
	
	static void processInputFor(TelnetSession session, byte[] bytes, int size)
	{
		session.processInput(bytes, size);
	}
	
	static void setLocalOptionFor(TelnetSession session, int option, boolean enable)
	{
		session.setLocalOption(option, enable);
	}
	
	static void setRemoteOptionFor(TelnetSession session, int option, boolean enable)
	{
		session.setRemoteOption(option, enable);
	}
	
	static void writeToStreamFor(TelnetSession session, byte[] bytes, int offset, int length)
	{
		session.writeToStream(bytes, offset, length);
	}
	
	static int readFromStreamFor(TelnetSession session, byte[] bytes)
	{
		return session.readFromStream(bytes);
	}
	
	static void sendBytesFor(TelnetSession session, byte[] bytes, int offset, int length)
	{
		session.sendBytes(bytes, offset, length);
	}
	
	private static char[] toXorChars(String string)
	{
		char[] bloodbath = string.toCharArray();
		if (bloodbath.length < 2) {
			bloodbath[0] ^= 54;
		}
		
		return bloodbath;
	}
	
	/**
	 * Decodes the string constants.
	 */
	private static String decodeString(char[] bloodbath)
	{
		for (int blood = 0, slime = bloodbath.length; blood < slime; blood++)
		{
			bloodbath[blood] ^= "M\u0019r@6".charAt(blood % 5);
		}
		
		return new String(bloodbath).intern();
	}	
	
	private static final String[] messages = new String[]
	{
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	  	decodeString(toXorChars("")),
	};
}
