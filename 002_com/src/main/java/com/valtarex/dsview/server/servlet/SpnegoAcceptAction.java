/*
 * Accepts a client's SPNEGO token on the server side. The constructor sets system properties and
 * installs a JaasConfiguration wrapping the current one, so a later JAAS lookup for LoginSPNEGO
 * receives options that include this action's service name. run() creates accept-only credentials
 * for that service name, builds a GSSContext, stores it on the LoginSPNEGO object and feeds it the
 * token. The returned byte array is the reply token, if any, for the client.
 */
package com.valtarex.dsview.server.servlet;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.login.Configuration;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * PrivilegedAction which validates an SPNEGO token sent by a client.
 */
class SpnegoAcceptAction implements PrivilegedExceptionAction
{
    final LoginSPNEGO spnego;

    /** The incoming token. */
    private byte[] token;

    /** User name given to this action. */
    private String userName;

    /** Service name we know about. */
    private String serviceName;

    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };    
    
    /**
     * Constructor.
     * @param token_ the incoming token
     * @param userName_ the expected user name
     * @param serviceName_ the service name
     */
    public SpnegoAcceptAction(LoginSPNEGO spnego_, byte[] token_, String userName_, String serviceName_)
    {
        spnego = spnego_;
        token = null;
        userName = null;
        serviceName = null;
        // A null token becomes an empty array, so run() can pass token.length without a null
        // check.
        token = (token_ != null) ? token_ : new byte[0];
        userName = userName_;
        serviceName = serviceName_;

        // Store the canonical path of the login module's configuration file in a system property, then set a second property
        try {
            // If the canonical path cannot be resolved the IOException is dropped and this
            // property is simply not set.
            System.setProperty(strings[1], LoginSPNEGO.getConfigFile(spnego).getCanonicalPath());
        } catch (IOException ioe) {
        }
        System.setProperty(strings[2], strings[3]);

        // Give ourselves a JaasConfiguration.
        Configuration cfg = null;
        try {
            // If no configuration can be obtained, the JaasConfiguration gets a null parent and
            // then answers only the LoginSPNEGO entry, returning null for every other name.
            cfg = Configuration.getConfiguration();
        } catch (Exception e) {
        }		
        // Replaces the JVM-wide configuration each time an action is built; the new one holds this
        // action, so the service name option comes from the most recently constructed action.
        Configuration.setConfiguration(new JaasConfiguration(this, spnego, cfg));			
    }

    /*
     * @see java.security.PrivilegedExceptionAction#run()
     */
    public Object run() throws Exception
    {		
        // strings[0] is passed as the mechanism Oid for the credential.
        Oid krb5OID = new Oid(strings[0]);        
        GSSManager manager = GSSManager.getInstance();	
        // A null name type makes GSSManager use its default name syntax for the service name.
        GSSName myName = manager.createName(serviceName, null);
        GSSCredential myCred = manager.createCredential(myName, GSSCredential.DEFAULT_LIFETIME, krb5OID, GSSCredential.ACCEPT_ONLY);
        GSSContext context = manager.createContext(myCred);
        // The context is stored on the LoginSPNEGO object before the token is accepted, and the
        // accept call goes through that stored context; acceptSecContext may return null when no
        // reply token is needed.
        LoginSPNEGO.setContext(spnego, context);
        byte[] info = LoginSPNEGO.getContext(spnego).acceptSecContext(token, 0, token.length);
        return(info);
    }

    /**
     * Static accessor that JaasConfiguration uses to fill its service name option.
     */
    static String getServiceName(SpnegoAcceptAction action_)
    {
        return action_.serviceName;
    }
    
    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 'N');
        }
        return(arr);
    }

    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 'R');
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 0x13);
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ 'h');
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ 'X');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ 'N');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
