/*
 * Background thread that pumps data into a TelnetSession: it reads from the session's stream and
 * sends each chunk through sendBytesFor until the session is killed. Like OptionsInitThread, it
 * starts itself in the constructor as a non-daemon thread at minimum priority.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.dsview.server.auth.https.Handler;

class ReaderThread implements Runnable
{

    
    private ReaderThread(TelnetSession transport)
    {
        this.transport = transport;
        Thread readerThread = new Thread(this, threadName);
        readerThread.setPriority(1);
        readerThread.setDaemon(false);
        readerThread.start();
    }

    public void run()
    {
        boolean flag = Handler.flowBreak; 
        byte buffer[] = new byte[2048];
        TelnetSession.writeToStreamFor(transport, new byte[0], 0, 0);
        int length = TelnetSession.readFromStreamFor(transport, buffer);
        while(!TelnetSession.isKilled(transport)) 
        {
            // Only the first length bytes are sent, so a read of 100 bytes forwards exactly bytes
            // 0 to 99 of the 2048-byte buffer.
            TelnetSession.sendBytesFor(transport, buffer, 0, length);
            length = TelnetSession.readFromStreamFor(transport, buffer);
            if(flag) break;
        }
    }

    ReaderThread(TelnetSession transport, ConstructorToken constructortoken)
    {
        this(transport);
    }

    private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ '\005');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 59, 83, 51, 106 or 5, so index 4 uses 5.
        	int mask = ((i % 5) == 0) ? 59 : ((i % 5) == 1) ? 83 : ((i % 5) == 2) ? 51 :
        		((i % 5) == 3) ? 106 : 5 + 0;		
        	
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
