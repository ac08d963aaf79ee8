/*
 * Supplies the channel layout for its kind of connection: one encrypted channel on port 22. The
 * channel's name is a constant built at class load by the XOR helper pair below.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.ConnectionPath;

public class CpsAdsap2SessionLaunchSupport extends AbstractAdsap2SessionLaunchSupport
{

    private static final String channelName = unscrambleToString(toScrambledChars(""));

    /**
     * connectionPath is not read, so every path gets the same single channel.
     */
    public void determineChannels(Adsap2SessionInfo sessionInfo, ConnectionPath connectionPath)
    {
        sessionInfo.addChannel(channelName, 22, true);
    }

    private static char[] toScrambledChars(String s)
    {
        char result[] = s.toCharArray();
        if(result.length < 2)
            result[0] = (char)(result[0] ^ 0x4a);
        return result;
    }

    /**
     * Rewrites the array in place, XORing each character with the key for its index modulo 5, and
     * interns the result; index 8, for example, gives 8 % 5 = 3 and uses key 113.
     */
    private static String unscrambleToString(char source[])
    {
        for(int i = 0; i < source.length; i++)
        {
            int lookup;
            switch(i % 5)
            {
            case 0: // '\0'
                lookup = 5;
                break;

            case 1: // '\001'
                lookup = 6;
                break;

            case 2: // '\002'
                lookup = 18;
                break;

            case 3: // '\003'
                lookup = 113;
                break;

            default:
                lookup = 74;
                break;
            }
            source[i] = (char)(source[i] ^ lookup);
        }

        return (new String(source)).intern();
    }
}
