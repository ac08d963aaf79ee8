/*
 * Background thread that first sets a fixed group of telnet options on a TelnetSession. It then
 * repeatedly receives bytes and passes them to the session's input processing until the session
 * reports it is killed. The constructor starts the thread itself, so creating the object is enough
 * to begin work. Callers outside the class use the constructor that takes a ConstructorToken.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.dsview.server.auth.https.Handler;

class OptionsInitThread implements Runnable
{

    private OptionsInitThread(TelnetSession transport)
    {
        this.transport = transport;
        Thread readerThread = new Thread(this, threadName);
        // Priority 1 is Thread.MIN_PRIORITY; as a non-daemon thread, it keeps the JVM running
        // until run returns.
        readerThread.setPriority(1);
        readerThread.setDaemon(false);
        readerThread.start();
    }

    public void run()
    {
        boolean flag = Handler.flowBreak; 
        initializeOptions();
        byte buffer[] = new byte[2048];
        // The first receive happens before the killed check, so one read runs even for an already
        // killed session; each later pass processes the previous buffer and then reads again.
        int length = TelnetSession.receiveBytesFor(transport, buffer);
        while(!TelnetSession.isKilled(transport)) 
        {
            TelnetSession.processInputFor(transport, buffer, length);
            length = TelnetSession.receiveBytesFor(transport, buffer);
            if(flag) break;
        }
    }

    public void initializeOptions()
    {
        // These are telnet option codes: 1 echo, 3 suppress go-ahead, 24 terminal type and 31
        // window size, set either for this side or for the peer.
        TelnetSession.setLocalOptionFor(transport, 1, true);
        TelnetSession.setLocalOptionFor(transport, 3, true);
        TelnetSession.setRemoteOptionFor(transport, 31, true);
        TelnetSession.setRemoteOptionFor(transport, 3, true);
        TelnetSession.setRemoteOptionFor(transport, 24, true);
    }

    
    OptionsInitThread(TelnetSession transport, ConstructorToken token)
    {
        this(transport);
    }

    private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ '?');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 83, 66, 65, 123 or 63, so index 8 uses 123.
        	int mask = ((i % 5) == 0) ? 83 : ((i % 5) == 1) ? 66 : ((i % 5) == 2) ? 65 :
        		((i % 5) == 3) ? 123 : 63 + 0;		
        	
        	chars[i] = (char)(chars[i] ^ 	mask);
        } 
		return new String(chars).intern() ;   
		} 
	  
	final TelnetSession transport;
	private static final String threadName;

	static
	{
		 threadName = deff(prepare(""));
	}

}
