package com.valtarex.dsview.server.servlet;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Custom JAAS Configuration which supplies the entry for LoginSPNEGO and passes
 * all other requests on to the original configuration.
 */
class JaasConfiguration extends Configuration
{
    /** The SPNEGO login module we're intercepting configuration for. */
    final LoginSPNEGO spnego;

    /** The original Configuration. */
    final Configuration parent;

    /**
     * The action whose service name is handed back to Jaas.
     */
    final SpnegoAcceptAction action;

    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };    
    
    /**
     * Constructor.
     * @param action_ the SpnegoAcceptAction
     * @param spnego_ the SPNEGO login module
     * @param parent_ the configuration object from the JVM
     */
    JaasConfiguration(SpnegoAcceptAction action_, LoginSPNEGO spnego_, Configuration parent_)
    {
        super();
        action = action_;
        spnego = spnego_;
        parent = parent_;
    }
	
    /*
     * @see javax.security.auth.login.Configuration#refresh()
     */
    public void refresh()
    {
        // Pass refresh request along to parent.
        if (parent != null) {
            parent.refresh();
        }
    }

    /**
     * Return the AppConfigurationEntry for the given key.
     * @param str_ the configuration key of interest
     * @return the entry, if any
     */
    public AppConfigurationEntry[] getAppConfigurationEntry(String str_)
    {
        // Are we looking up the one module we care about?
        if (str_.equals(LoginSPNEGO.class.getName())) {
            LoggingMap options = new LoggingMap(this);
            options.put(strings[18], strings[9]);
            options.put(strings[15], strings[4]);
            options.put(strings[5], strings[8]);
            options.put(strings[1], strings[21]);
            options.put(strings[16], LoginSPNEGO.getModuleOption());
            options.put(strings[0], strings[11]);
            options.put(strings[17], SpnegoAcceptAction.getServiceName(action));
            options.put(strings[12], strings[13]);
            options.put(strings[7], strings[19]);
            options.put(strings[20], strings[22]);
            options.put(strings[2], strings[14]);
            options.put(strings[6], strings[10]);

            AppConfigurationEntry[] entries = new AppConfigurationEntry[1];
            entries[0] = new AppConfigurationEntry(strings[3],
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                    options);
			
            return entries;
        } else {
            // No; pass the request on to our parent.
            if (parent != null) {
                return parent.getAppConfigurationEntry(str_);
            } else {
                return null;
            }
        }
    }
    
    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 0x19);
        }
        return(arr);
    }

    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 0x14);
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 0x7);
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ '@');
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ 'v');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ 0x19);
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
