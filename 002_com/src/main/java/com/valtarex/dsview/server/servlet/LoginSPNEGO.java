/*
 * Holds SPNEGO login state behind static accessors that take the instance. The config file and GSS
 * context belong to each instance. The module option is static, so the last instance built sets it
 * for all of them. The context stays null until setContext is called.
 */
package com.valtarex.dsview.server.servlet;

import java.io.File;

import org.ietf.jgss.GSSContext;

/**
 * The SPNEGO login module's state: the Kerberos configuration file that SpnegoAcceptAction hands to the
 * JVM, the option that JaasConfiguration hands to the JAAS login module, and the GSS context of the
 * token being accepted.
 */
class LoginSPNEGO
{
    private static String moduleOption;
    private final File configFile;
    private GSSContext context;

    LoginSPNEGO(File configFile, String moduleOption_)
    {
        this.configFile = configFile;
        // Overwrites the option that any earlier instance set.
        moduleOption = moduleOption_;
    }

    static File getConfigFile(LoginSPNEGO spnego)
    {
        return spnego.configFile;
    }

    static GSSContext getContext(LoginSPNEGO spnego)
    {
        return spnego.context;
    }

    static void setContext(LoginSPNEGO spnego, GSSContext context)
    {
        spnego.context = context;
    }

    static String getModuleOption()
    {
        return moduleOption;
    }
}
