/*
 * Holds one computer's settings as string key/value pairs in a Properties map. The no-arg
 * constructor fills it with defaults, and the stream constructor then overlays values read from
 * line-oriented text. loadProperties trims and splits each line and maps recognized keys onto
 * three stored keys. Each key check accepts two spellings, ignoring case, and one of the stored
 * keys is turned into a boolean string. Key names and toString fragments come from the strings
 * table, which static initialization builds by running each constant through toXorChars and
 * decrypt. toString places three stored values between fixed fragments.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class DSView2xComputer {

    public final static String DOMAIN_NAME_PROPERTY = decrypt(toXorChars(""));

    public final static String DOMAIN_CONTROLLER_PROPERTY = decrypt(toXorChars(""));

    public final static String COMPUTER_NAME_PROPERTY = decrypt(toXorChars(""));

    /**
     * Backing store for every get and set call; loadProperties writes into it directly rather than
     * through setProperty.
     */
    private Properties properties = new Properties();
    /**
     * Entries are used by hard-coded index throughout the class, so inserting or reordering one
     * changes which key or fragment every later index refers to.
     */
    private final static String[] strings = {decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),};

    /**
     * Seeds three entries so getProperty finds them before any stream is loaded; the second one
     * defaults to the text false.
     */
    public DSView2xComputer() {
        setProperty(strings[0], "");
        setProperty(strings[1], Boolean.FALSE.toString());
        setProperty(strings[2], "");
    }

    public DSView2xComputer(InputStream properties_Stream) throws Exception {

        // Defaults go in first, so values read from the stream overwrite them, and keys absent
        // from the stream keep their defaults.
        this();
        loadProperties(properties_Stream);
    }

    /**
     * Reads until the end of the stream; the reader is never closed here, so closing the caller's
     * stream stays with the caller. Lines with unrecognized keys change nothing, and a later line
     * for the same key replaces an earlier value.
     */
    public void loadProperties(InputStream properties_InputStream) throws Exception {

        int cx = Handler.cx;
        BufferedReader reader = new BufferedReader(new InputStreamReader(properties_InputStream));
        String line;

        while ((line = reader.readLine()) != null) {
            line = line.trim();

            // Blank lines are skipped, unless cx is nonzero.
            if (line.length() <= 0 && cx == 0) {
                continue;
            }

            String[] lineParts = line.split("");

            // When cx is zero, only lines that split into exactly two parts go on, which
            // guarantees lineParts[1] exists for the key checks below.
            if (lineParts.length != 2 && cx == 0) {
                continue;
            }

            // only the first matching key is applied to a line
            lineHandled: {
                // The value part is stored unchanged under strings[8].
                if (lineParts[0].equalsIgnoreCase(strings[11]) || lineParts[0].equalsIgnoreCase(strings[3])) {
                    properties.setProperty(strings[8], lineParts[1]);
                    if (cx == 0) {
                        break lineHandled;
                    }
                }

                // The stored value becomes true only when the value equals strings[5], ignoring
                // case; any other text is stored as false, so a difference in case alone still
                // yields true.
                if (lineParts[0].equalsIgnoreCase(strings[7]) || lineParts[0].equalsIgnoreCase(strings[4])) {
                    String bValue = Boolean.FALSE.toString();

                    if (lineParts[1].equalsIgnoreCase(strings[5])) {
                        bValue = Boolean.TRUE.toString();
                    }

                    properties.setProperty(strings[9], bValue);
                    if (cx == 0) {
                        break lineHandled;
                    }
                }

                // The last branch needs no break because the labeled block ends right after it.
                if (lineParts[0].equalsIgnoreCase(strings[6])
                    || lineParts[0].equalsIgnoreCase(strings[12])) {
                    properties.setProperty(strings[10], lineParts[1]);
                }
            }

            // With cx nonzero, only the first line is processed and the rest of the stream is left
            // unread.
            if (cx != 0)
                break;
        }
    }

    public void setProperty(String key, String value) {

        properties.setProperty(key, value);
    }

    /**
     * Returns null for a key that was never set and has no default.
     */
    public String getProperty(String key) {

        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {

        return properties.getProperty(key, defaultValue);
    }

    public String toString() {

        // The empty-string default makes a missing value print as nothing instead of null, so the
        // fixed fragments always appear.
        return ((strings[18] + getProperty(strings[19], "") + strings[13]) + getProperty(strings[14], "") + strings[17]) + getProperty(strings[15], "") + strings[16];
    }

    /**
     * A one-character input has its char XORed with 126 before decrypt applies its own keys;
     * longer inputs come back as their unchanged char array.
     */
    private static char[] toXorChars(String ret) {
        char[] l = ret.toCharArray();
        if (l.length < 2) {
            l[0] ^= 126;
        }
        return l;
    }

    // Decodes an obfuscated string literal with a repeating five-key XOR.
    private static String decrypt(char[] data) {
        char[] buffer = data;
        int i_bytes = buffer.length;
        for (int ii = 0; (i_bytes = i_bytes) > ii; ++ii) {
            char[] inputs = buffer;
            int i = ii;
            char c = buffer[ii];
            int xor2;
            // The key cycles with the index: positions 0 to 4 use 38, 70, 36, 91 and 126, then
            // repeat, so index 7 uses 36.
            switch (ii % 5) {
                case 0: {
                    xor2 = 38;
                    break;
                }
                case 1: {
                    xor2 = 70;
                    break;
                }
                case 2: {
                    xor2 = 36;
                    break;
                }
                case 3: {
                    xor2 = 91;
                    break;
                }
                default: {
                    xor2 = 126;
                }
            }
            // Writes back into the array that was passed in, so the input is changed in place.
            // Because XOR undoes itself, applying the same keys twice restores the original chars.
            inputs[i] = (char) (c ^ xor2);
        }
        // Interning makes each result share a single instance with any equal interned string.
        return new String(buffer).intern();
    }
}
