/*
 * Copies a process's character stream into a Writer and checks each chunk read for two table
 * prefixes. A chunk that starts with either prefix spawns a DialupRequestThread carrying it.
 * Without a caller-supplied writer, output is buffered in a StringWriter, whose text getOutput
 * returns.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

class ProcessOutputReader implements Runnable
{
	ProcessOutputReader(InputStream istream, Writer writer)
	{
		reader = new InputStreamReader(istream);
		if(writer != null)
			this.writer = writer;
		else
			this.writer = new StringWriter();
	}

	String getOutput()
	{
		// Works for any StringWriter, including one the caller passed in; any other writer raises
		// IllegalStateException.
		if(writer instanceof StringWriter)
			return ((StringWriter)writer).toString();
		else
			throw new IllegalStateException(strings[4]);
	}

	public void run()
	{
		int bytesRead;
		String rcData = "";
		try
		{
			char buffer[] = new char[512];
			// The loop ends at end of stream, when read returns -1; an IOException is logged and
			// also ends it.
			while((bytesRead = reader.read(buffer)) > 0) 
			{
				writer.write(buffer, 0, bytesRead);
				// Builds the string from all 512 buffer characters, not just bytesRead, so a short
				// read keeps trailing characters from the previous chunk. A prefix is only seen
				// when it begins a chunk.
				rcData = new String(buffer);
				if(rcData.startsWith(strings[3]) || rcData.startsWith(strings[1]))
				    new DialupRequestThread(this, rcData);
			}
		}
		catch(IOException e)
		{
		    Trace.logInfo(strings[2], strings[0]);
		}
	}

	private InputStreamReader reader;
	private Writer writer;

private static final int CIPHERS[] = {
        118, 82, 33, 68, 'Z'
    };
    private static final char CIPHER_MAGIC = 'Z';

	private static final String strings[] = {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))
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
