package com.valtarex.dsview.server.auth;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Provide a JAAS configuration that supplies a login module entry with fixed options
 * for the LdapSession application name, and defers all other names to a parent
 * configuration if one is provided.
 */
class JaasConfiguration extends Configuration
{
    /**
     * Initializes the wrapper with a session and default configuration to use
     */
    JaasConfiguration(LdapSession session, Configuration parent)
    {
        super();

        this.owner = session;
        this.parent = parent;
    }

    /**
     * Refreshes the parent configuration, if any.
     */
    public void refresh()
    {
        if (parent != null)
            parent.refresh();
    }
    
    public AppConfigurationEntry[] getAppConfigurationEntry(String name) 
    {
        // provide our own attributes for the custom session type, and defer to parent if provided
        if (name.equals(LdapSession.class.getName()))
        {
            HashMap options = new LoggingMap(this); 

            options.put(strings[0], strings[1]);
            options.put(strings[6], strings[3]);
            options.put(strings[2], strings[7]);
            options.put(strings[5], AbstractAuthenticatorLdap.getLoginOption());

            return new AppConfigurationEntry[] { new AppConfigurationEntry(
                strings[4],
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                options) }; 
        }
        
        if (parent != null) 
            return parent.getAppConfigurationEntry(name);
        
        return null; 
    }
    
    final Configuration parent;
    final LdapSession owner;
    
    private static final String strings[] = {decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};
    private static char[] toChars(String str){char ac[] = str.toCharArray();if (ac.length < 2){ac[0] = (char)(ac[0] ^ '4');} return ac;}
    private static String decode(char obf[]){
            int len;char seed = 52;int iterations = (len = obf.length);for (int i = 0; iterations > i; i++) {
switch(i % 5){case 0: seed = '\\'; break;case 1: seed = 'e'; break;case 2: seed = 'l'; break; case 3: seed = '}'; break;
default: seed='4';}
obf[i] = ((char) (((char)(seed ^ obf[i]))));}return new String(obf).intern();}
}
