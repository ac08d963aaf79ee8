package com.valtarex.dsview.server.service.ssh.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * LastLineExtractor reads the last lines to print to the users screen to provide
 * some context 
 *
 */
public class LastLineExtractor {
    private static final String[] encodedStrings = {
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed(""))
    };
    
    /**
     * @param inputStream - the stream to take the last lines from
     * @param lineCount - the number of lines to take
     * @return the last line count lines, each followed by a separator
     * @throws IOException - unexpected error 
     */
    public String readLastLines(InputStream inputStream, int lineCount)
            throws IOException {
        List<String> lines = new LinkedList<String>();
        InputStreamReader r = new InputStreamReader(inputStream, encodedStrings[1]);
        BufferedReader reader = new BufferedReader(r);
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(0, line);
        }
        
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Math.min(lineCount, lines.size()); ++i) {
            result.insert(0, lines.get(i) + encodedStrings[0]);
        }
        return result.toString();
    }
    
    private static char[] toCharKeyed(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String xorDecode(char in[])
    {
        for(int i = 0, len = in.length; i < len; i++)
        {
            in[i] ^= i % 5 == 0 ? 40 : i % 5 == 1 ? 63 : i % 5 == 2 ? 9 : i % 5 == 3 ? 18 : 13;
        }

        return new String(in).intern();
    }
}
