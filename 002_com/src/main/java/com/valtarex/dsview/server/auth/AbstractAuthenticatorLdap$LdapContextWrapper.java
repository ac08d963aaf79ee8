package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.login.LoginContext;

public class AbstractAuthenticatorLdap$LdapContextWrapper {
    private static final String[] strings;

    final AbstractAuthenticatorLdap ldap;
    private final String kerberosRealm;
    private final InetSocketAddress address;
    private final Hashtable environment;
    private final Map properties;
    private LdapContext context;
    private LoginContext loginContext;

    public AbstractAuthenticatorLdap$LdapContextWrapper(AbstractAuthenticatorLdap ldap, String name, InetSocketAddress address, Hashtable environment) {
        this.ldap = ldap;
        this.properties = new HashMap();
        String realm = name.toUpperCase();
        if (realm.startsWith(strings[1])) {
            realm = realm.substring(3);
        } else {
            int index = realm.indexOf(strings[2]);
            if (index != -1) {
                realm = realm.substring(index + 4);
            }

            if (Handler.flowFlag) {
                realm = realm.substring(3);
            }
        }

        realm = realm.replaceAll(strings[3], strings[0]);
        this.kerberosRealm = realm;
        this.address = address;
        this.environment = environment;
    }

    private synchronized LoginContext getLoginContext() {
        return this.loginContext;
    }

    private synchronized void setLoginContext(LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public InetSocketAddress getAddress() {
        return this.address;
    }

    public synchronized LdapContext getContext() throws NamingException {
        if (this.context == null) {
            this.context = new InitialLdapContext(this.environment, null);
            this.context.reconnect(null);
        }

        return this.context;
    }

    public String getKerberosRealm() {
        return this.kerberosRealm;
    }

    private Hashtable getEnvironment() throws NamingException {
        return this.context == null ? this.environment : this.context.getEnvironment();
    }

    private synchronized void putEnvironment(String key, Object value) throws NamingException {
        if (this.context == null) {
            this.environment.put(key, value);
            if (!Handler.flowFlag) {
                return;
            }
        }

        this.context.addToEnvironment(key, value);
    }

    private synchronized void removeEnvironment(String key) throws NamingException {
        if (this.context == null) {
            this.environment.remove(key);
            if (!Handler.flowFlag) {
                return;
            }
        }

        this.context.removeFromEnvironment(key);
    }

    public Map getProperties() {
        return this.properties;
    }

    public void releaseContext(boolean discard) {
        AbstractAuthenticatorLdap.releaseContext(this.ldap, this, discard);
    }

    static Hashtable readEnvironment(AbstractAuthenticatorLdap$LdapContextWrapper wrapper) throws NamingException {
        return wrapper.getEnvironment();
    }

    static void writeEnvironment(AbstractAuthenticatorLdap$LdapContextWrapper wrapper, String key, Object value) throws NamingException {
        wrapper.putEnvironment(key, value);
    }

    static void deleteEnvironment(AbstractAuthenticatorLdap$LdapContextWrapper wrapper, String key) throws NamingException {
        wrapper.removeEnvironment(key);
    }

    static LoginContext readLoginContext(AbstractAuthenticatorLdap$LdapContextWrapper wrapper) {
        return wrapper.getLoginContext();
    }

    static void writeLoginContext(AbstractAuthenticatorLdap$LdapContextWrapper wrapper, LoginContext loginContext) {
        wrapper.setLoginContext(loginContext);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ '|');
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ 'm');
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 'x');
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ '3');
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 2);
            }
        }

        return (new String(buffer)).intern();
    }

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }
}
