package com.valtarex.dsview.server.auth;

import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

public class AbstractAuthenticatorLdap$PagedControlFactory extends ControlFactory {
    private static final String strings = xorDecode(toXorChars(""));

    public AbstractAuthenticatorLdap$PagedControlFactory() {
    }

    @Override
    public Control getControlInstance(Control control) {
        return control.getID().equals(strings) ? new AbstractAuthenticatorLdap$PagedResultsControl(control.getEncodedValue()) : null;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ 39);
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ 125);
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 52);
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ 29);
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 78);
            }
        }

        return (new String(buffer)).intern();
    }
}
