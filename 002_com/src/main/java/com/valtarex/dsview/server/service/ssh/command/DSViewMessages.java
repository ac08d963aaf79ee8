/*
 * Supplies every SshPassthroughtMessages text by looking it up in a ResourceBundle, one getter per
 * message. Each getter calls bundle.getString with a key taken from the static encodedStrings
 * table, built once at class load. Nothing is cached, so each call does a fresh lookup, and
 * ResourceBundle.getString throws MissingResourceException when a key is absent. Table indexes do
 * not follow getter order: the start marker uses index 1, the end marker 14, the abort message 23.
 */
package com.valtarex.dsview.server.service.ssh.command;

import java.util.ResourceBundle;

/**
 * This class gets all the messages for dsview
 */
public class DSViewMessages implements SshPassthroughtMessages {
    /** our bundle of messages **/
    private ResourceBundle bundle;

    /**
     * All 24 entries, indexes 0 to 23, are used, each by exactly one getter below, so adding a
     * message means adding an entry and pointing its getter at the new index.
     */
    private static final String[] encodedStrings = {
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed("")),
    };
    /**
     * Create the messages from the given bundle
     * 
     * @param bundle
     */
    public DSViewMessages(ResourceBundle bundle) {
        // Stored without a null check; a null bundle fails with NullPointerException on the first
        // getter call.
        this.bundle = bundle;
    }

    @Override
    public String getStartOfMessageMarker() {
        // CommandInterpretor prints this once both escape characters have been seen, before any
        // command byte is parsed.
        return bundle.getString(encodedStrings[1]);
    }

    @Override
    public String getEndOfMessageMarker() {
        // Appended after texts such as the disconnect and aborted-command messages to close the
        // block opened by the start marker.
        return bundle.getString(encodedStrings[14]);
    }

    @Override
    public String getAbortedCommandMessage() {
        // Printed, followed by the end marker, when every candidate command aborted while parsing.
        return bundle.getString(encodedStrings[23]);
    }

    @Override
    public String getReadWriteHelpMessage() {
        // Help and status texts come in read-write and read-only variants with separate keys, so
        // each access mode can show its own text.
        return bundle.getString(encodedStrings[3]);
    }

    @Override
    public String getReadOnlyHelpMessage() {
        return bundle.getString(encodedStrings[9]);
    }

    @Override
    public String getDoneEscapeRedefinition() {
        return bundle.getString(encodedStrings[8]);
    }

    @Override
    public String getStartEscapeRedefinition() {
        return bundle.getString(encodedStrings[5]);
    }

    @Override
    public String getDisconnectMessage() {
        // DisconnectCommand prints this, with the end marker, just before it closes the channel.
        return bundle.getString(encodedStrings[15]);
    }

    @Override
    public String getBreakStart() {
        // The break-related getters here and below each use their own key, so start, list, sent,
        // not-sent, syntax-error and delay texts can differ.
        return bundle.getString(encodedStrings[21]);
    }

    @Override
    public String getBeginListBreakSequence() {
        return bundle.getString(encodedStrings[16]);
    }

    @Override
    public String getBreakSentMessage() {
        return bundle.getString(encodedStrings[2]);
    }

    @Override
    public String getBreakNotSentMessage() {
        return bundle.getString(encodedStrings[11]);
    }

    @Override
    public String getBreakSyntaxError() {
        return bundle.getString(encodedStrings[0]);
    }

    @Override
    public String getDelayMessage() {
        return bundle.getString(encodedStrings[4]);
    }
    
    @Override
    public String getFailedToRetreiveDataLogMessage() {
        return bundle.getString(encodedStrings[7]);
    }

    @Override
    public String getForceReadOnlyMessage() {
        return bundle.getString(encodedStrings[20]);
    }

    @Override
    public String getForceReadWriteMessage() {
        return bundle.getString(encodedStrings[13]);
    }

    @Override
    public String getSwitchReadWriteMessage() {
        return bundle.getString(encodedStrings[10]);
    }

    @Override
    public String getReadOnlyMessage() {
        return bundle.getString(encodedStrings[19]);
    }

    @Override
    public String getInitialReadOnlyMessage() {
        return bundle.getString(encodedStrings[6]);
    }

    @Override
    public String getNoRightsToDataLog() {
        return bundle.getString(encodedStrings[22]);
    }

    @Override
    public String getNoDatalogsAvailable() {
        return bundle.getString(encodedStrings[18]);
    }

    @Override
    public String getWriteAccessMessage() {
        return bundle.getString(encodedStrings[12]);
    }

    @Override
    public String getInitialReadWriteMessage() {
        return bundle.getString(encodedStrings[17]);
    }
    
    private static char[] toCharKeyed(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            // Same scheme as the other key tables in this package, but with its own
            // single-character key value.
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String xorDecode(char[] in)
    {
        for(int i = 0, len = in.length; i < len; i++)
        {
            // Each character is XORed in place with a key chosen by index modulo 5; the five
            // values differ from those in the other classes, so tables cannot be shared between
            // them.
            in[i] ^= i % 5 == 0 ? 89 : i % 5 == 1 ? 122 : i % 5 == 2 ? 42 : i % 5 == 3 ? 30 : 39;
        }

        return new String(in).intern();
    }
}
