/*
 * Each run queues the same fixed request key on DialupService.requestQueue, so scheduling this
 * task on a Timer produces periodic requests.
 */
package com.valtarex.dsview.server.service.dialup;

import java.util.TimerTask;

final class RequestTimerTask extends TimerTask
{

	public void run()
	{	
		DialupService.requestQueue.addRequest(requestKey);
	}

private static final int CIPHERS[] = {
            64, 59, 85, 88, 's'
        };
        private static final char CIPHER_MAGIC = 's';

	/**
	 * Computed once at class load, after CIPHERS is set, so every run shares one interned key.
	 */
	private static final String requestKey = decrypt(toXorChars(""));

	// Decodes the XOR-obfuscated string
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
