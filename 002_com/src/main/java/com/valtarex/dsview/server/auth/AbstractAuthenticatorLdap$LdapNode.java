package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Iterator;
import java.util.List;

public class AbstractAuthenticatorLdap$LdapNode {
    private static final String[] strings;

    final AbstractAuthenticatorLdap ldap;
    private String name;
    private String dsviewName;
    private String host;
    private int port;
    private boolean ssl;

    public AbstractAuthenticatorLdap$LdapNode(AbstractAuthenticatorLdap ldap, String relativeName, String baseName, String rootName) {
        boolean flag = Handler.flowFlag;
        this.ldap = ldap;
        this.host = null;
        this.port = 389;
        this.dsviewName = null;
        if (relativeName.charAt(0) == '"' && relativeName.charAt(relativeName.length() - 1) == '"') {
            relativeName = relativeName.substring(1, relativeName.length() - 1);
        }

        int pos = 0;
        while (pos < relativeName.length()) {
            int index = relativeName.indexOf(strings[1], pos);
            int otherIndex = relativeName.indexOf(strings[2], pos);
            if (index == -1 || otherIndex != -1 && otherIndex < index) {
                index = otherIndex;
            }

            if (index != -1) {
                relativeName = relativeName.substring(0, index) + relativeName.substring(index + 1);
                pos = index + 2;
                if (flag) {
                    pos = relativeName.length();
                }
            } else {
                pos = relativeName.length();
            }

            if (flag) {
                break;
            }
        }

        relativeName = relativeName + "" + baseName;
        this.name = relativeName;
        List nameParts = AbstractAuthenticatorLdap.splitName(this.name);
        List rootParts = AbstractAuthenticatorLdap.splitName(rootName);
        int remaining = nameParts.size() - rootParts.size();
        Iterator iterator = nameParts.iterator();

        // parts come in pairs; the second of each pair is prepended
        while(remaining > 0) {
            iterator.next();
            String part = ((String)iterator.next()).replaceAll(strings[0], strings[3]);
            prepend:
            {
                if (this.dsviewName == null) {
                    this.dsviewName = part;
                    if (!flag) {
                        break prepend;
                    }
                }

                this.dsviewName = part + "" + this.dsviewName;
            }
            remaining -= 2;
            if (flag) {
                break;
            }
        }

        if (this.dsviewName != null && ldap.m_bTrustedService) {
            this.dsviewName = "" + ldap.m_szDomain + "" + this.dsviewName;
        }

    }

    public String getName() {
        return this.name;
    }

    public String getDSViewName() {
        return this.dsviewName;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isSSL() {
        return this.ssl;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ 'h');
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ 'X');
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 8);
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ 4);
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 38);
            }
        }

        return (new String(buffer)).intern();
    }

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }
}
