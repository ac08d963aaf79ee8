/*
 * Reads break-sequence settings for the local server and turns them into BreakSequenceInfo
 * objects. Each public method loads a Settings record whose owner and target are both
 * DSViewServer.getThisServer(), named by an entry of the static key table, and then reads
 * properties by key. Keys for one sequence are built by appending the position number to fixed key
 * parts. The whole key table is built once, at class load, by passing each literal through
 * toCharKeyed and then xorDecode.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DSViewBreakSequenceSource implements BreakSequenceSource {
    private static final String[] encodedStrings = {
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
    };
    
    /**
     * Number of positions getBreakSequenceInfo() builds, 0 through 9; it is static and not final,
     * so a change affects every instance.
     */
    private static int breakSequenceCount = 10;

    @Override
    public int getBreakDelay() throws SQLException {
        Settings settings = Settings.findByOwnerAndTargetAndName(
                DSViewServer.getThisServer(), DSViewServer.getThisServer(),
                                                                encodedStrings[5]);
        // The delay property must hold integer text; Integer.parseInt throws NumberFormatException
        // otherwise.
        return Integer.parseInt(settings.getProperty(encodedStrings[4]));
    }

    @Override
    public BreakSequenceInfo[] getBreakSequenceInfo() throws SQLException {
        Settings settings = Settings.findByOwnerAndTargetAndName(
                DSViewServer.getThisServer(), DSViewServer.getThisServer(),
                encodedStrings[0]);
        // The returned array has exactly breakSequenceCount entries, one per position, in position
        // order.
        List<BreakSequenceInfo> breakSequences = new ArrayList<BreakSequenceInfo>(
                breakSequenceCount);
        for (int i = 0; i < breakSequenceCount; ++i) {
            breakSequences.add(createBreakSequenceInfo(i, settings));
        }
        return breakSequences.toArray(new BreakSequenceInfo[breakSequences.size() ]);
    }

    /**
     *
     * @param position
     * @param settings
     *            the settings to read the break sequence from
     * @return the break sequence at the given position
     */
    private BreakSequenceInfo createBreakSequenceInfo(int position,
            Settings settings) {
        String delay;
        String sequence;
        // The delay key is prefix, position and suffix, so position 2 reads encodedStrings[2] +
        // "2" + encodedStrings[3]; the sequence key below has only a prefix.
        delay = settings.getProperty(encodedStrings[2]
                + Integer.toString(position) + encodedStrings[3]);
        sequence = settings.getProperty(encodedStrings[1] + Integer.toString(position));
        return new BreakSequenceInfo(sequence, delay);
    }

    @Override
    public BreakSequenceInfo getBreakSequenceInfo(int location)
            throws SQLException {
        // Reads from a Settings record named by a different table entry than the list version
        // (index 6, not 0), and location is not range-checked.
        Settings settings = Settings.findByOwnerAndTargetAndName(
                DSViewServer.getThisServer(), DSViewServer.getThisServer(),
                                                                     encodedStrings[6]);
        return createBreakSequenceInfo(location, settings);
    }

    
    private static char[] toCharKeyed(String s)
    {
        char chars[] = s.toCharArray();
        // Only arrays shorter than two characters get this extra XOR before xorDecode.
        if(chars.length < 2) {
            chars[0] ^= 61;
        }
        return chars;
    }

    private static String xorDecode(char in[])
    {
        for(int i = 0, len = in.length; i < len; i++)
        {
            // Each character is XORed in place with one of five key values chosen by its index
            // modulo 5; intern() makes equal results share one String instance.
            in[i] ^= i % 5 == 0 ? 93 : i % 5 == 1 ? 101 : i % 5 == 2 ? 121 : i % 5 == 3 ? 86 : 61;
        }

        return new String(in).intern();
    }
}
