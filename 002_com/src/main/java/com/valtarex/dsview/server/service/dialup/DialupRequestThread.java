/*
 * One-shot thread that ProcessOutputReader spawns for each matching output chunk. It cuts the
 * chunk at a marker from its table, logs the result and hands it to the DialupService singleton's
 * requestHandler.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

class DialupRequestThread extends Thread
{
	
	DialupRequestThread(ProcessOutputReader reader, String str)
	{
		owner = reader;
		request = str;
		// The thread starts as soon as the fields are assigned, so callers must not call start
		// again, and both fields must be set before this line.
		start();
	}

	public void run()
	{
		// Keeps only the text before the first marker; if the marker is absent, indexOf returns -1
		// and substring throws StringIndexOutOfBoundsException, ending this thread before the
		// handler runs.
		String remoteRequest = request.substring(0, request.indexOf(strings[0]));
		Trace.logInfo(strings[3], strings[5]);
		Trace.logInfo(strings[1], strings[2] + remoteRequest);
		Trace.logInfo(strings[6], strings[4]);

		DialupService.getInstance().requestHandler(remoteRequest);
	}

	private String request;
	final ProcessOutputReader owner;

private static final int CIPHERS[] = {
        76, 87, 62, 102, '\003'
    };
    private static final char CIPHER_MAGIC = '\003';

	private static final String strings[] = {
		decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
	};

	// Decodes the XOR-obfuscated string table
    private static char[] toXorChars(String s)
    {
        char aXorChars[] = s.toCharArray();
        if(aXorChars.length < 2)
            aXorChars[0] = (char)(aXorChars[0] ^ CIPHER_MAGIC);
        return aXorChars;
    }

    private static String decrypt(char aXorChars[])
    {
        for(int i = 0; i < aXorChars.length; i++)
            aXorChars[i] = (char)(aXorChars[i] ^ CIPHERS[i % CIPHERS.length]);

        return (new String(aXorChars)).intern();
    }

}
