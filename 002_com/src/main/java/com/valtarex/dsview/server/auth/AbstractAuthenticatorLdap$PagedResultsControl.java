package com.valtarex.dsview.server.auth;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import javax.naming.ldap.Control;

public class AbstractAuthenticatorLdap$PagedResultsControl implements Control {
    public static final String PAGE_RESULTS_CONTROL_OID;
    private static final String strings;

    private int m_nPageSize;
    private byte[] m_abyCookie;
    private byte[] m_abyEncoded;

    AbstractAuthenticatorLdap$PagedResultsControl(byte[] encoded) {
        this.m_abyEncoded = encoded;
        BerDecoder decoder = new BerDecoder(encoded, 0, encoded.length);

        try {
            decoder.parseSeq(null);
            this.m_nPageSize = decoder.parseInt();
            this.m_abyCookie = decoder.parseOctetString(4, null);
        } catch (Exception e) {
            // a malformed value leaves the defaults in place
        }

    }

    AbstractAuthenticatorLdap$PagedResultsControl(int pageSize) {
        this(pageSize, new byte[0]);
    }

    AbstractAuthenticatorLdap$PagedResultsControl(int pageSize, byte[] cookie) {
        this.m_nPageSize = pageSize;
        this.m_abyCookie = cookie;
        BerEncoder encoder = new BerEncoder(cookie.length + 10);

        try {
            encoder.beginSeq(48);
            encoder.encodeInt(pageSize);
            encoder.encodeOctetString(cookie, 4);
            encoder.endSeq();
        } catch (Exception e) {
            // encoding errors are ignored; the trimmed buffer is used as is
        }

        this.m_abyEncoded = encoder.getTrimmedBuf();
    }

    public byte[] getCookie() {
        return this.m_abyCookie;
    }

    @Override
    public byte[] getEncodedValue() {
        return this.m_abyEncoded;
    }

    @Override
    public String getID() {
        return strings;
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 20;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ 4);
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ 41);
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 127);
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ 89);
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 20);
            }
        }

        return (new String(buffer)).intern();
    }

    static {
        PAGE_RESULTS_CONTROL_OID = xorDecode(toXorChars(""));
        strings = xorDecode(toXorChars(""));
    }
}
