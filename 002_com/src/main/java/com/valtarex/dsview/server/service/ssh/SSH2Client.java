package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.lib.debug.Trace;
import com.mindbright.nio.NetworkConnection;
import com.mindbright.ssh2.SSH2;
import com.mindbright.ssh2.SSH2AuthPublicKey;
import com.mindbright.ssh2.SSH2Authenticator;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2Exception;
import com.mindbright.ssh2.SSH2HostKeyVerifier;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2SessionChannel;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2UserAuth;
import com.mindbright.util.SecureRandomAndPad;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSH2Client
{
    public static final String BUBBLEBABBLE_FOR_CPS;
    public static final String BUBBLEBABBLE_FOR_CCM;

    private volatile String pendingMessage = "";

    private String host = "";
    private int port = 22;
    private X509Certificate userCertificate = null;
    private X509Certificate hostCertificate = null;
    private PrivateKey userPrivateKey = null;
    public static SecureRandomAndPad m_secureRandom = null;
    public static RandomSeed m_randomSeed = null;
    private Properties properties;
    private NetworkConnection networkConnection;
    private SSH2Transport transport;
    private String userName = "";
    private boolean useCertificateAuth = true;
    private SSH2UserAuth userAuth;
    private SSH2Connection sshConnection;
    private SSH2SessionChannel sessionChannel;

    public static final int ROWS = 24;
    public static final int COLUMNS = 80;

    public static final byte SIGNAL_VINTR = '\u0003';
    public static final byte SIGNAL_VQUIT = '\u001C';
    public static final byte SIGNAL_VSUSP = '\u001A';
    public static final byte SIGNAL_VSTOP = '\u0013';
    public static final byte SIGNAL_VSTART = '\u0011';
    public static final byte SIGNAL_VERASE = '\u007F';
    public static final byte SIGNAL_VKILL = '\u0015';
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[92];
        BUBBLEBABBLE_FOR_CPS = xorDecode(toChars(""));
        BUBBLEBABBLE_FOR_CCM = xorDecode(toChars(""));
        strings[0] = xorDecode(toChars(""));
        strings[1] = xorDecode(toChars(""));
        strings[2] = xorDecode(toChars(""));
        strings[3] = xorDecode(toChars(""));
        strings[4] = xorDecode(toChars(""));
        strings[5] = xorDecode(toChars(""));
        strings[6] = xorDecode(toChars(""));
        strings[7] = xorDecode(toChars(""));
        strings[8] = xorDecode(toChars(""));
        strings[9] = xorDecode(toChars(""));
        strings[10] = xorDecode(toChars(""));
        strings[11] = xorDecode(toChars(""));
        strings[12] = xorDecode(toChars(""));
        strings[13] = xorDecode(toChars(""));
        strings[14] = xorDecode(toChars(""));
        strings[15] = xorDecode(toChars(""));
        strings[16] = xorDecode(toChars(""));
        strings[17] = xorDecode(toChars(""));
        strings[18] = xorDecode(toChars(""));
        strings[19] = xorDecode(toChars(""));
        strings[20] = xorDecode(toChars(""));
        strings[21] = xorDecode(toChars(""));
        strings[22] = xorDecode(toChars(""));
        strings[23] = xorDecode(toChars(""));
        strings[24] = xorDecode(toChars(""));
        strings[25] = xorDecode(toChars(""));
        strings[26] = xorDecode(toChars(""));
        strings[27] = xorDecode(toChars(""));
        strings[28] = xorDecode(toChars(""));
        strings[29] = xorDecode(toChars(""));
        strings[30] = xorDecode(toChars(""));
        strings[31] = xorDecode(toChars(""));
        strings[32] = xorDecode(toChars(""));
        strings[33] = xorDecode(toChars(""));
        strings[34] = xorDecode(toChars(""));
        strings[35] = xorDecode(toChars(""));
        strings[36] = xorDecode(toChars(""));
        strings[37] = xorDecode(toChars(""));
        strings[38] = xorDecode(toChars(""));
        strings[39] = xorDecode(toChars(""));
        strings[40] = xorDecode(toChars(""));
        strings[41] = xorDecode(toChars(""));
        strings[42] = xorDecode(toChars(""));
        strings[43] = xorDecode(toChars(""));
        strings[44] = xorDecode(toChars(""));
        strings[45] = xorDecode(toChars(""));
        strings[46] = xorDecode(toChars(""));
        strings[47] = xorDecode(toChars(""));
        strings[48] = xorDecode(toChars(""));
        strings[49] = xorDecode(toChars(""));
        strings[50] = xorDecode(toChars(""));
        strings[51] = xorDecode(toChars(""));
        strings[52] = xorDecode(toChars(""));
        strings[53] = xorDecode(toChars(""));
        strings[54] = xorDecode(toChars(""));
        strings[55] = xorDecode(toChars(""));
        strings[56] = xorDecode(toChars(""));
        strings[57] = xorDecode(toChars(""));
        strings[58] = xorDecode(toChars(""));
        strings[59] = xorDecode(toChars(""));
        strings[60] = xorDecode(toChars(""));
        strings[61] = xorDecode(toChars(""));
        strings[62] = xorDecode(toChars(""));
        strings[63] = xorDecode(toChars(""));
        strings[64] = xorDecode(toChars(""));
        strings[65] = xorDecode(toChars(""));
        strings[66] = xorDecode(toChars(""));
        strings[67] = xorDecode(toChars(""));
        strings[68] = xorDecode(toChars(""));
        strings[69] = xorDecode(toChars(""));
        strings[70] = xorDecode(toChars(""));
        strings[71] = xorDecode(toChars(""));
        strings[72] = xorDecode(toChars(""));
        strings[73] = xorDecode(toChars(""));
        strings[74] = xorDecode(toChars(""));
        strings[75] = xorDecode(toChars(""));
        strings[76] = xorDecode(toChars(""));
        strings[77] = xorDecode(toChars(""));
        strings[78] = xorDecode(toChars(""));
        strings[79] = xorDecode(toChars(""));
        strings[80] = xorDecode(toChars(""));
        strings[81] = xorDecode(toChars(""));
        strings[82] = xorDecode(toChars(""));
        strings[83] = xorDecode(toChars(""));
        strings[84] = xorDecode(toChars(""));
        strings[85] = xorDecode(toChars(""));
        strings[86] = xorDecode(toChars(""));
        strings[87] = xorDecode(toChars(""));
        strings[88] = xorDecode(toChars(""));
        strings[89] = xorDecode(toChars(""));
        strings[90] = xorDecode(toChars(""));
        strings[91] = xorDecode(toChars(""));
        STRINGS = strings;
    }

    public SSH2Client(String hostIP, int hostPort, X509Certificate hostCert,
            X509Certificate userCert, PrivateKey userKey) throws IOException
    {
        this.host = hostIP;
        this.port = hostPort;
        this.hostCertificate = hostCert;
        this.userCertificate = userCert;
        this.userPrivateKey = userKey;

        String method = STRINGS[17] + host + STRINGS[16] + port;
        Trace.logInfo(STRINGS[18], method);
        if (host == null)
        {
            throw new IOException(STRINGS[21]);
        }
        if (userCertificate == null)
        {
            throw new IOException(STRINGS[20]);
        }
        if (userPrivateKey == null)
        {
            throw new IOException(STRINGS[19]);
        }
        method = STRINGS[15];
        Trace.logInfo(STRINGS[14], method);
    }

    public SSH2SessionChannel buildSSH2ConnectionForDSView() throws IOException
    {
        Trace.logInfo(STRINGS[29], STRINGS[25]);
        initRandom();
        Trace.logInfo(STRINGS[32], STRINGS[31]);
        if (!connect())
        {
            throw new IOException(STRINGS[27]);
        }
        Trace.logInfo(STRINGS[30], STRINGS[26]);
        if ((transport.isConnected()) && (!authenticateUser()))
        {
            if (!transport.isConnected())
            {
                throw new IOException(STRINGS[24]);
            }
        }
        if (!transport.isConnected())
        {
            return null;
        }
        Trace.logInfo(STRINGS[33], STRINGS[28]);
        this.sessionChannel = openSession();
        return this.sessionChannel;
    }

    private void initRandom()
    {
        RandomSeed randomSeed = getRandomSeed();
        if (m_secureRandom == null)
        {
            byte[] seed = randomSeed.getBytesBlocking(20, false);
            m_secureRandom = new SecureRandomAndPad(new SecureRandom(seed));
            if (Handler.controlFlag)
            {
                int numBytes = randomSeed.getAvailableBits() / 8;
                if (numBytes > 20)
                    numBytes = 20;
                m_secureRandom.setSeed(randomSeed.getBytesBlocking(numBytes));
            }
        }
        else
        {
            int numBytes = randomSeed.getAvailableBits() / 8;
            if (numBytes > 20)
                numBytes = 20;
            m_secureRandom.setSeed(randomSeed.getBytesBlocking(numBytes));
        }

        byte[] padSeed = randomSeed.getBytes(20);
        m_secureRandom.setPadSeed(padSeed);
    }

    private static RandomSeed getRandomSeed()
    {
        if (m_randomSeed == null)
        {
            m_randomSeed = new RandomSeed(STRINGS[22], STRINGS[23]);
        }
        return m_randomSeed;
    }

    public SSH2Connection getConnection()
    {
        return sshConnection;
    }

    private boolean connect()
    {
        SSH2Preferences prefs = new SSH2Preferences(buildProperties());
        try
        {
            String connectingMsg = STRINGS[9] + host + "" + port;
            Trace.logInfo(STRINGS[3], connectingMsg);
            this.networkConnection = NetworkConnection.open(host, port);
            this.transport = new SSH2Transport(this.networkConnection, prefs, m_secureRandom);

            Trace.logInfo(STRINGS[12], STRINGS[4]);
            this.transport.setEventHandler(new SSH2ClientEventAdapter(this));

            Trace.logInfo(STRINGS[5], STRINGS[1]);
            this.transport.boot();

            Trace.logInfo(STRINGS[6], STRINGS[7]);
            this.transport.waitForKEXComplete();
            if (this.transport.isConnected())
            {
                return true;
            }
            return false;
        }
        catch (SocketTimeoutException ste)
        {
            Trace.logInfo(STRINGS[2], STRINGS[11]);
            return false;
        }
        catch (Exception e)
        {
            Trace.logError(STRINGS[8], STRINGS[10], e);
            e.printStackTrace();
        }
        return false;
    }

    private void exitSession(int exitValue, String sessionID)
    {
        if (this.sessionChannel != null)
        {
            this.sessionChannel.doExit(exitValue);
        }
        closeSSH2Connection(sessionID);
    }

    private boolean verifyHostKey(SSH2Signature hostKey)
    {

        Trace.logInfo(STRINGS[73], STRINGS[77]);
        String unknownHostKeyIdentityFingerprint = "";
        byte[] hostKeyFingerprint1 = this.hostCertificate.getExtensionValue(STRINGS[64]);
        if (hostKeyFingerprint1 == null)
        {
            Trace.logInfo(STRINGS[69], STRINGS[70]);
            hostKeyFingerprint1 = this.hostCertificate.getExtensionValue(STRINGS[76]);
        }
        if (hostKeyFingerprint1 == null)
        {
            Trace.logError(STRINGS[82], STRINGS[87]);
            Trace.logError(STRINGS[66], STRINGS[59]);
            RSAPublicKey serverPublicKey = (RSAPublicKey) this.hostCertificate.getPublicKey();
            PublicKey dsaPublicKey = null;
            try
            {
                dsaPublicKey = hostKey.getPublicKey();
            }
            catch (SSH2Exception e)
            {
                Trace.logError(STRINGS[68], STRINGS[60], e);
                return false;
            }
            if (dsaPublicKey instanceof RSAPublicKey)
            {
                Trace.logInfo(STRINGS[79], STRINGS[58]);
                RSAPublicKey rsaHostKey = (RSAPublicKey) dsaPublicKey;
                if (rsaHostKey.getPublicExponent().equals(serverPublicKey.getPublicExponent())
                        && rsaHostKey.getModulus().equals(serverPublicKey.getModulus()))
                {
                    Trace.logInfo(STRINGS[61], STRINGS[85]);
                    return true;
                }
                Trace.logInfo(STRINGS[80], STRINGS[81]);
                Trace.logInfo(STRINGS[67], STRINGS[57] + serverPublicKey.getPublicExponent());
                Trace.logInfo(STRINGS[65], STRINGS[75] + rsaHostKey.getPublicExponent());
            }
            Trace.logInfo(STRINGS[78], STRINGS[62]);
            return false;
        }
        try
        {
            unknownHostKeyIdentityFingerprint = new String(hostKeyFingerprint1, 2,
                    hostKeyFingerprint1.length - 2, STRINGS[63]);
        }
        catch (UnsupportedEncodingException uee)
        {
        }
        Trace.logInfo(STRINGS[83], STRINGS[84] + unknownHostKeyIdentityFingerprint);
        Trace.logInfo(STRINGS[86], STRINGS[72]);
        boolean verified = SSH2HostKeyVerifier.compareFingerprints(unknownHostKeyIdentityFingerprint, hostKey);
        Trace.logInfo(STRINGS[74], STRINGS[71] + verified);
        return verified;
    }

    private Properties buildProperties()
    {
        this.properties = new Properties();
        this.properties.put(STRINGS[91],
                SSH2.getPackageVersion(STRINGS[90], 1, 0, STRINGS[89]));
        if (Trace.isTraceEnabled())
        {
            this.properties.put(STRINGS[88], "");
        }
        return this.properties;
    }

    private boolean authenticateUser() throws IOException
    {
        try
        {
            String dn = this.userCertificate.getSubjectDN().getName();

            Pattern p = Pattern.compile(STRINGS[50]);
            Matcher m = p.matcher("" + dn);
            if (m.matches())
            {
                if (m.group(3) == null)
                {
                    this.userName = m.group(4);
                }
                else
                {
                    this.userName = m.group(3);
                }
            }
            try
            {
                String msg = STRINGS[41] + this.userName;
                Trace.logInfo(STRINGS[34], msg);
                int index = this.userName.indexOf(STRINGS[52]);
                if (index != -1)
                {
                    this.userName = this.userName.replace(STRINGS[35], "");
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            SSH2Authenticator sshAuth = new SSH2Authenticator(this.userName);
            Trace.logInfo(STRINGS[37], STRINGS[51]);
            if (this.useCertificateAuth)
            {
                Trace.logInfo(STRINGS[42], STRINGS[44]);
                try
                {
                    CertificateFactory cf = CertificateFactory.getInstance(STRINGS[45]);
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(this.userCertificate
                            .getEncoded()));
                    String derivedKeyID = Certificate.createPublicKeyHash(this.userCertificate
                            .getPublicKey());
                    Trace.logInfo(STRINGS[56], STRINGS[48] + derivedKeyID);
                    RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) this.userPrivateKey;
                    RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(rsaPrivateKey.getModulus(),
                            rsaPrivateKey.getPrivateExponent());
                    PrivateKey privateKey = KeyFactory.getInstance(STRINGS[36]).generatePrivate(privateKeySpec);
                    SSH2Signature signature = SSH2Signature.getInstance(STRINGS[46]);
                    signature.initSign(privateKey);
                    signature.setPublicKey(cert.getPublicKey());
                    sshAuth.addModule(STRINGS[54], new SSH2AuthPublicKey(
                            signature));
                }
                catch (Exception e)
                {
                    Trace.logError(STRINGS[38], STRINGS[49], e);
                    throw new IOException(STRINGS[39]);
                }
            }
            try
            {
                this.userAuth = new SSH2UserAuth(this.transport, sshAuth);
                if (!this.userAuth.authenticateUser(STRINGS[43]))
                {
                    Trace.logError(STRINGS[40], STRINGS[47] + this.userName);
                    this.transport.fatalDisconnect(11, STRINGS[55]);
                    throw new IOException(STRINGS[53]);
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            return true;
        }
        catch (Throwable localThrowable1)
        {
            throw localThrowable1;
        }
    }

    private SSH2SessionChannel openSession() throws IOException
    {
        try
        {
            this.sshConnection = new SSH2Connection(this.userAuth, this.transport);
            this.transport.setConnection(this.sshConnection);
            this.sessionChannel = this.sshConnection.newSession();
            this.sessionChannel.requestPTY(getTerminalType(), 24,
                    80, null);
            if (this.sessionChannel.openStatus() != 1)
            {
                throw new IOException(STRINGS[0]);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        return this.sessionChannel;
    }

    private String getTerminalType()
    {
        return STRINGS[13];
    }

    public void closeSSH2Connection(String sessionID)
    {
        if ((this.transport != null) && (sessionID != null))
        {
            this.transport.normalDisconnect(sessionID);
        }
    }

    static boolean verifyHostKeyOf(SSH2Client client, SSH2Signature hostKey)
    {
        return client.verifyHostKey(hostKey);
    }

    static void exitSessionOf(SSH2Client client, int exitValue, String sessionID)
    {
        client.exitSession(exitValue, sessionID);
    }

    // First step of decoding the encoded string constants
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    // Second step: XOR each char with a repeating five-value key
    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char currentValue = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 90;
                break;
            case 1:
                key = 5;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 37;
            }
            chars[index] = (char) (currentValue ^ key);
        }
        return new String(chars).intern();
    }
}
