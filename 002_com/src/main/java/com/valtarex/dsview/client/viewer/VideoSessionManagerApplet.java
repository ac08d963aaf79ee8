/*
 * Collects system properties into a key/value command map, writes it to a temp file, and tries to
 * hand the session to a viewer already running on the local machine over UDP or TCP, depending on
 * a static protocol string. If the viewer type is not in the known list or the chosen probe fails,
 * launchViewer turns a smaller parameter map into a query-string URL. It passes that URL to a
 * local executable, or opens it in a browser or the applet context. mapToLines formats the map for
 * the probes, and launchViewer formats it for launches. The static tables are filled once at class
 * load, and init always finishes by starting a VideoSessionScriptRunner thread on this applet.
 */
package com.valtarex.dsview.client.viewer;

import java.applet.Applet;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class VideoSessionManagerApplet extends Applet
{
    /**
     * Set in init and read only by launchViewer, where true makes it open the URL with
     * Desktop.browse instead of the applet context once no executable could be started.
     */
    public boolean m_useOWS;
    /**
     * Indexed constants filled in the static block; every log prefix, property name, map key, host
     * and charset name below is looked up here by position, so entries must keep their order.
     */
    private static final String[] stringTable;
    /**
     * Compared in init against two table entries to pick the UDP probe, the TCP probe, or neither;
     * with neither, a known viewer type ends init without any launch.
     */
    private static String m_szProtocol;
    /**
     * Viewer names matched case-insensitively by isValtarexViewer to decide whether probing a
     * running viewer is worth trying.
     */
    private static final String[] VALTAREX_VIEWERS;
    
    public VideoSessionManagerApplet() {
        this.m_useOWS = false;
    }
    
    @Override
    public void init() {
        System.out.println(VideoSessionManagerApplet.stringTable[26]);
        try {
            // Full command map handed to the running viewer by the probes and also written to a
            // temp file; its keys are table entries.
            final HashMap<String, String> map = new HashMap<String, String>();
            final String property = System.getProperty(VideoSessionManagerApplet.stringTable[34]);
            map.put(VideoSessionManagerApplet.stringTable[30], property);
            System.out.println(VideoSessionManagerApplet.stringTable[36] + property);
            // A null property makes the StringTokenizer constructor throw, which skips straight to
            // the finally block.
            final StringTokenizer stringTokenizer = new StringTokenizer(property, "");
            while (stringTokenizer.hasMoreTokens()) {
                final String nextToken = stringTokenizer.nextToken();
                final String property2 = System.getProperty(VideoSessionManagerApplet.stringTable[37] + nextToken);
                // Tokens whose prefixed property is unset are skipped, so only supplied values
                // enter the map.
                if (property2 == null) {
                    continue;
                }
                System.out.println(VideoSessionManagerApplet.stringTable[35] + nextToken + "" + property2);
                map.put(nextToken, property2);
            }
            // The default makes this true when the property is unset, since the default then
            // compares equal.
            this.m_useOWS = System.getProperty(VideoSessionManagerApplet.stringTable[41], "").equals("");
            // The hash of this property, made non-negative, is the numeric id for the helper's
            // file names; for example a hash of -123 becomes "123".
            int hashCode = System.getProperty(VideoSessionManagerApplet.stringTable[54]).hashCode();
            if (hashCode < 0) {
                hashCode *= -1;
            }
            final String s = String.valueOf(hashCode);
            final String tempFileId = AppletSessionHelper.getTempFileId(s);
            // The temp file id is recorded only when the helper produced one.
            if (tempFileId != null) {
                map.put(VideoSessionManagerApplet.stringTable[28], tempFileId);
            }
            final String certFileId = AppletSessionHelper.getCertFileId(s);
            final String property3 = System.getProperty(VideoSessionManagerApplet.stringTable[53]);
            if (certFileId != null) {
                // The certificate branch runs only when an id exists and the write succeeds; it
                // needs a value under key [32], whose rewritten copy is stored under key [33].
                if (AppletSessionHelper.writeToFile(certFileId, property3)) {
                    map.put(VideoSessionManagerApplet.stringTable[25], certFileId);
                    map.remove(VideoSessionManagerApplet.stringTable[55]);
                    final String s2 = map.get(VideoSessionManagerApplet.stringTable[32]).replace(VideoSessionManagerApplet.stringTable[46], VideoSessionManagerApplet.stringTable[23]);
                    map.put(VideoSessionManagerApplet.stringTable[33], s2);
                }
            }
            // True when the value under key [39] contains entry [42]; only then are three extra
            // entries copied into the launch parameters.
            boolean b = false;
            final String s3 = map.get(VideoSessionManagerApplet.stringTable[39]);
            if (s3 != null && s3.indexOf(VideoSessionManagerApplet.stringTable[42]) != -1) {
                b = true;
            }
            // The whole map is written to this second temp file, and only its id goes into the
            // launch parameters, so a launched viewer gets a file reference, not the map itself.
            final String tempFileId2 = AppletSessionHelper.getTempFileId(s, VideoSessionManagerApplet.stringTable[48]);
            AppletSessionHelper.writeToFile(map, tempFileId2);
            // Smaller parameter set used only when building a launch URL.
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            if (b) {
                hashMap.put(VideoSessionManagerApplet.stringTable[49], map.get(VideoSessionManagerApplet.stringTable[44]));
                hashMap.put(VideoSessionManagerApplet.stringTable[50], map.get(VideoSessionManagerApplet.stringTable[57]));
                hashMap.put(VideoSessionManagerApplet.stringTable[38], map.get(VideoSessionManagerApplet.stringTable[51]));
            }
            final String property4 = System.getProperty(VideoSessionManagerApplet.stringTable[24]);
            final String s4 = map.get(VideoSessionManagerApplet.stringTable[52]);
            // The table default is used unless key [29] is present, in which case the value under
            // key [45] replaces it.
            String s5 = VideoSessionManagerApplet.stringTable[40];
            if (map.get(VideoSessionManagerApplet.stringTable[29]) != null) {
                s5 = map.get(VideoSessionManagerApplet.stringTable[45]);
            }
            hashMap.put(VideoSessionManagerApplet.stringTable[27], s5);
            hashMap.put(VideoSessionManagerApplet.stringTable[43], tempFileId2);
            // An absent or unlisted viewer type skips probing and launches directly.
            if (!isValtarexViewer(s4)) {
                System.out.println(VideoSessionManagerApplet.stringTable[56]);
                launchViewer(property4, hashMap);
                return;
            }
            if (VideoSessionManagerApplet.m_szProtocol.equals(VideoSessionManagerApplet.stringTable[31])) {
                // A successful probe means a running viewer answered, so nothing is launched for
                // this protocol.
                if (!probeViaUdp(map)) {
                    launchViewer(property4, hashMap);
                    return;
                }
            }
            if (VideoSessionManagerApplet.m_szProtocol.equals(VideoSessionManagerApplet.stringTable[47])) {
                if (!verifyOverTcp(map)) {
                    launchViewer(property4, hashMap);
                }
            }
            // the probes have sent the command map
            map.clear();
        }
        finally {
            // In finally so the runner thread starts even when a step above throws; the exception
            // still leaves init after the thread starts.
            new Thread(new VideoSessionScriptRunner(this)).start();
        }
    }
    
    /**
     * Runs the same startup flow from the command line.
     */
    public static void main(final String[] array) {
        new VideoSessionManagerApplet().init();
    }
    
    /**
     * Returns false for null after logging; otherwise does a linear case-insensitive scan, so
     * "ABC" matches a listed "abc".
     */
    private boolean isValtarexViewer(final String s) {
        boolean b = false;
        if (s == null) {
            System.out.println(VideoSessionManagerApplet.stringTable[59]);
        }
        else {
            System.out.println(VideoSessionManagerApplet.stringTable[60] + s);
            for (int i = 0; i < VideoSessionManagerApplet.VALTAREX_VIEWERS.length; ++i) {
                if (VideoSessionManagerApplet.VALTAREX_VIEWERS[i].equalsIgnoreCase(s)) {
                    b = true;
                    break;
                }
            }
        }
        System.out.println(VideoSessionManagerApplet.stringTable[58] + b);
        return b;
    }
    
    /**
     * Returns true only if a matching reply arrives; any exception, including the receive timeout,
     * is caught and yields false.
     */
    private boolean probeViaUdp(final HashMap map) {
        final String mapToLines = this.mapToLines(map);
        DatagramSocket datagramSocket = null;
        try {
            final InetAddress byName = InetAddress.getByName(VideoSessionManagerApplet.stringTable[65]);
            // Port 0 binds an ephemeral local port on the same address that the probe is sent to.
            datagramSocket = new DatagramSocket(new InetSocketAddress(byName, 0));
            // Each receive waits at most 250 ms, so a silent viewer costs about a quarter second
            // before the launch fallback.
            datagramSocket.setSoTimeout(250);
            final String string = VideoSessionManagerApplet.stringTable[63] + mapToLines;
            System.out.println(VideoSessionManagerApplet.stringTable[67] + string);
            // The request is a table prefix followed by the newline-separated map, encoded with
            // the charset named at [62].
            final byte[] bytes = string.getBytes(VideoSessionManagerApplet.stringTable[62]);
            datagramSocket.send(new DatagramPacket(bytes, bytes.length, byName, 63501));
            // Replies longer than 100 bytes are cut to 100, and the comparison uses only the
            // received length.
            final byte[] array = new byte[100];
            final DatagramPacket datagramPacket = new DatagramPacket(array, array.length);
            // wait for the expected reply from port 63501 until the receive times out
            do {
                datagramSocket.receive(datagramPacket);
            } while (datagramPacket.getPort() != 63501 || !new String(array, 0, datagramPacket.getLength(), VideoSessionManagerApplet.stringTable[69]).equalsIgnoreCase(VideoSessionManagerApplet.stringTable[64]));
            System.out.println(VideoSessionManagerApplet.stringTable[66]);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Closing happens in finally so the socket is released on success, timeout or error
            // alike.
            try {
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
            }
            catch (Exception ex2) {}
        }
        System.out.println(VideoSessionManagerApplet.stringTable[68]);
        return false;
    }
    
    /**
     * Returns true only when the viewer echoes the expected reply; missing inputs, no port, send
     * or read failure, a wrong reply or any exception give false.
     */
    private boolean verifyOverTcp(final HashMap map) {
        final String mapToLines = this.mapToLines(map);
        Socket socket = null;
        try {
            // The value under key [82] is both the message prefix and the base of the expected
            // reply; the value under key [75] is used to look up the port.
            final String s = (String) map.get(VideoSessionManagerApplet.stringTable[82]);
            System.out.println(VideoSessionManagerApplet.stringTable[77] + s);
            final String s2 = (String) map.get(VideoSessionManagerApplet.stringTable[75]);
            System.out.println(VideoSessionManagerApplet.stringTable[81] + s2);
            if (s == null || s2 == null) {
                System.out.println(VideoSessionManagerApplet.stringTable[73]);
                return false;
            }
            final int tcpSocketPort = AppletSessionHelper.getTcpSocketPort(s2);
            // -1 from the helper means no port could be found for this viewer, so no connection is
            // attempted.
            if (tcpSocketPort == -1) {
                System.out.println(VideoSessionManagerApplet.stringTable[72]);
                return false;
            }
            System.out.println(VideoSessionManagerApplet.stringTable[79] + tcpSocketPort);
            socket = new Socket(VideoSessionManagerApplet.stringTable[76], tcpSocketPort);
            // Reads block at most 3 s, so an unresponsive viewer makes the response read fail
            // instead of hanging init.
            socket.setSoTimeout(3000);
            final String string = s + VideoSessionManagerApplet.stringTable[84] + mapToLines;
            System.out.println(VideoSessionManagerApplet.stringTable[78] + string);
            if (!AppletSessionHelper.sendMsgOnSocket(socket, string.getBytes(VideoSessionManagerApplet.stringTable[83]))) {
                return false;
            }
            final String responseOnSocket = AppletSessionHelper.getResponseOnSocket(socket);
            if (responseOnSocket == null) {
                return false;
            }
            System.out.println(VideoSessionManagerApplet.stringTable[80] + responseOnSocket + "");
            // For example, a prefix "X" expects the reply "X" plus entry [71], compared ignoring
            // case.
            final String string2 = s + VideoSessionManagerApplet.stringTable[71];
            if (responseOnSocket.equalsIgnoreCase(string2)) {
                System.out.println(VideoSessionManagerApplet.stringTable[74]);
                return true;
            }
            System.out.println(VideoSessionManagerApplet.stringTable[70] + string2 + "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            }
            catch (Exception ex2) {}
        }
        return false;
    }
    
    /**
     * Joins entries as key=value with newlines between them and no trailing newline; {a=1, b=2}
     * gives "a=1\nb=2", in whatever order the HashMap iterates.
     */
    private String mapToLines(final Map map) {
        String s = "";
        final Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            // Keys and values must be Strings or the casts throw; a null value is appended as
            // "null".
            s = s + (String) entry.getKey() + '=' + (String) entry.getValue();
            if (iterator.hasNext()) {
                s += '\n';
            }
        }
        System.out.println(VideoSessionManagerApplet.stringTable[61] + s);
        return s;
    }
    
    /**
     * Builds base + '?' + URL-encoded key=value pairs joined by '&', so {k="a b"} gives
     * "base?k=a+b"; it then tries executables and finally a browser, wrapping any exception
     * unchecked.
     */
    private void launchViewer(final String s, final HashMap map) {
        final String s2 = s + '?';
        try {
            System.out.println(VideoSessionManagerApplet.stringTable[4]);
            String s3 = s2;
            final Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry entry = (Map.Entry)iterator.next();
                s3 = s3 + URLEncoder.encode((String) entry.getKey(), VideoSessionManagerApplet.stringTable[8]) + '=' + URLEncoder.encode((String) entry.getValue(), VideoSessionManagerApplet.stringTable[6]);
                if (iterator.hasNext()) {
                    s3 += '&';
                }
            }
            // The viewer directory is entry [2] under the directory named by property [9], or
            // entry [1] when [2] is absent; the fallback is not checked for existence.
            final File file = new File(System.getProperty(VideoSessionManagerApplet.stringTable[9]));
            // When property [20] contains entry [5], only the fixed path [22]/[10] is tried;
            // otherwise entry [12] and then entry [14] under the viewer directory.
            final boolean contains = System.getProperty(VideoSessionManagerApplet.stringTable[20]).contains(VideoSessionManagerApplet.stringTable[5]);
            File viewerParentDir = new File(file, VideoSessionManagerApplet.stringTable[2]);
            if (!viewerParentDir.exists()) {
                viewerParentDir = new File(file, VideoSessionManagerApplet.stringTable[1]);
            }
            if (!contains) {
                final File file2 = new File(viewerParentDir, VideoSessionManagerApplet.stringTable[12]);
                if (file2.exists()) {
                    final String s4 = "" + file2.getAbsolutePath() + "";
                    try {
                        System.out.println(VideoSessionManagerApplet.stringTable[7] + s4 + " " + s3);
                        // Passing the URL as one array element keeps it as a single argument even
                        // if it contains spaces.
                        Runtime.getRuntime().exec(new String[] { file2.getAbsolutePath(), s3 });
                        System.out.println(VideoSessionManagerApplet.stringTable[3] + s4 + " " + s3);
                        // Returning here skips the remaining candidates and the browser fallback
                        // once a process starts.
                        return;
                    }
                    catch (final IOException ex) {
                        // An IOException is logged and the next candidate is tried.
                        System.out.println(VideoSessionManagerApplet.stringTable[0] + s4 + " " + s3);
                    }
                }
                final File file3 = new File(viewerParentDir, VideoSessionManagerApplet.stringTable[14]);
                if (file3.exists()) {
                    try {
                        System.out.println(VideoSessionManagerApplet.stringTable[15] + file3.getAbsolutePath() + " " + s3);
                        Runtime.getRuntime().exec(new String[] { file3.getAbsolutePath(), s3 });
                        System.out.println(VideoSessionManagerApplet.stringTable[11] + file3.getAbsolutePath() + " " + s3);
                        return;
                    }
                    catch (final IOException ex2) {
                        System.out.println(VideoSessionManagerApplet.stringTable[16] + file3.getAbsolutePath() + " " + s3);
                    }
                }
            }
            else {
                final File file3 = new File(new File(VideoSessionManagerApplet.stringTable[22]), VideoSessionManagerApplet.stringTable[10]);
                if (file3.exists()) {
                    try {
                        System.out.println(VideoSessionManagerApplet.stringTable[17] + file3.getAbsolutePath() + " " + s3);
                        Runtime.getRuntime().exec(new String[] { file3.getAbsolutePath(), s3 });
                        System.out.println(VideoSessionManagerApplet.stringTable[18] + file3.getAbsolutePath() + " " + s3);
                        return;
                    }
                    catch (final IOException ex3) {
                        System.out.println(VideoSessionManagerApplet.stringTable[19] + file3.getAbsolutePath() + " " + s3);
                    }
                }
            }
            // Reached only when no candidate executable existed or every start failed.
            if (this.m_useOWS) {
                System.out.println(VideoSessionManagerApplet.stringTable[21] + s3);
                Desktop.getDesktop().browse(new URI(s3));
                return;
            }
            System.out.println(VideoSessionManagerApplet.stringTable[13] + s3);
            // Outside a browser this needs an applet stub, which main does not set.
            this.getAppletContext().showDocument(new URL(s3));
        }
        catch (Exception ex5) {
            // Bad URIs, encoding errors and exec failures all leave as an unchecked exception,
            // which propagates out of init after the finally block.
            throw new RuntimeException(ex5);
        }
    }
    
    // Reverses the XOR cipher applied to the string constants
    private static String decodeString(final char[] array) {
        // XORs each character in place with one of five keys chosen by position modulo 5; position
        // 7 gives 7 % 5 = 2, the third key.
        for (int length = array.length, n = 0; length > n; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 104;
                    break;
                }
                case 1: {
                    key = 17;
                    break;
                }
                case 2: {
                    key = 55;
                    break;
                }
                case 3: {
                    key = 97;
                    break;
                }
                default: {
                    key = 52;
                    break;
                }
            }
            array[n] ^= (char)key;
        }
        // Interning lets equal decoded entries share one String instance.
        return new String(array).intern();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // A one-character string gets its first character XORed with 52 before decodeString
        // applies its own key; longer strings pass through unchanged.
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= (char)52;
        }
        return charArray;
    }
    
    static {
        // Runs once at class load, before any instance exists, so init and the helpers can index
        // the table freely.
        stringTable = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        // Decoded on its own because init compares it to two table entries to choose the probe.
        VideoSessionManagerApplet.m_szProtocol = decodeString(toXorChars(""));
        // Three accepted viewer names for isValtarexViewer.
        VALTAREX_VIEWERS = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
    }
}
