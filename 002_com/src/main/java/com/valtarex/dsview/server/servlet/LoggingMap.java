/*
 * A HashMap whose get() writes a Trace info entry naming the requested key and then returns the
 * stored value, so reading the options map that JaasConfiguration builds for its login entry
 * leaves one log line per lookup. The static string table is filled once at class load by passing
 * each literal through toCharArrayXor and then xorToString.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;

/**
 * Map which logs each get() call, used for the options of an AppConfigurationEntry.
 */
class LoggingMap extends HashMap
{
    final JaasConfiguration jaasConfiguration;
	
    /**
     * Entries 0 and 1 are the two Trace.logInfo arguments in get(), the second being joined with
     * the key.
     */
    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };
	
    LoggingMap(JaasConfiguration jaasConfiguration_)
    {
        super();
        jaasConfiguration = jaasConfiguration_;
    }
	
    /**
     * Logs on every lookup, misses included; the result is plain HashMap.get, so null means either
     * no entry or a stored null.
     */
    public Object get(Object key_)
    {
        Trace.logInfo(strings[0], strings[1] + key_);
        return(super.get(key_));
    }

    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 'Z');
        }
        return(arr);
    }

    /**
     * XORs each char with a key picked by its index mod 5, for example index 7 gives 2 and uses
     * 'I', then interns the string so equal results share one instance.
     */
    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 0x4);
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ '=');
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ 'I');
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ 'H');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ 'Z');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
