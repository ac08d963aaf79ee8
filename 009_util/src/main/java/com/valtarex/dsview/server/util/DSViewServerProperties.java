/*
 * Loads the server's settings from dsview-server.properties when the class is first used, and
 * exits the process if a required key is missing or the file can't be read. init stores four
 * required values in static fields, which the getters return. It then reads
 * ../etc/system.properties to decide whether DHE TLS ciphers are enabled or disabled in the JVM. A
 * separate command-line entry prints the HTTPS port taken from files under an install directory.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class DSViewServerProperties
{
    /**
     * File name resolved against the working directory; init opens this file and the static block
     * names it in errors.
     */
    public final static String DSVIEW_PROPERTIES_FILE = "dsview-server.properties";

    //=====================================================================
    // STATICS

    private static Properties m_propertiesServer = new Properties();
    private static String m_szInstallDate;
    private static String m_szName;
    private static String m_szGuid;
    private static String m_szTimeValue;

    /**
     * Both paths are appended to the install directory passed to getHttpsPort.
     */
    private static final String PORTS_CFG_FILE = "bin/ports.properties";
    private static final String HTTPS_CFG_FILE = "etc/https.cfg";

    /**
     * Runs once on class load, so the getters never see unset values in a live process. Exit code
     * 4 means a required key was absent or blank, and 3 means the file could not be read.
     */
    static
    {
        try
        {
            init(DSVIEW_PROPERTIES_FILE);
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("DSViewServerProperties", "Invalid Property " + erf.getMessage()
                    + " in " + DSVIEW_PROPERTIES_FILE);
            System.exit(4);
        }
        catch (IOException ioe)
        {
            Trace.logError("DSViewServerProperties", "Unable to read " + DSVIEW_PROPERTIES_FILE
                    + " Error:" + ioe.getMessage());
            System.exit(3);
        }
    }

    /**
     * Usage is args[0] as the install directory and args[1] as "port" (any case). Loading this
     * class first runs the static block, so dsview-server.properties must be valid even for this
     * call.
     */
    public static void main(String[] args) {

        if (args.length > 1)
        {
            if ("port".equalsIgnoreCase(args[1]))
            {
                getHttpsPort(args[0]);
            }
        }
    }

    private DSViewServerProperties()
    {
    }

    /**
     * Required keys are checked in order and are trimmed. The first absent or blank one throws
     * ExceptionRequestFailed carrying the key name, so fields set before it keep their new values.
     */
    public static void init(String szPropertiesFile) throws ExceptionRequestFailed, IOException
    {
        Trace.logInfo("DSViewServerProperties", "Reading " + DSVIEW_PROPERTIES_FILE);

        File fileProperties = new File(DSVIEW_PROPERTIES_FILE);
        Trace.logInfo("DSViewServerProperties", "Absolute Path is " + fileProperties.getAbsolutePath());

        FileInputStream fisProperties = null;
        try
        {
            fisProperties = new FileInputStream(fileProperties);
            // load adds to the shared static Properties without clearing it, so a repeat call
            // keeps keys that are not in the new file.
            m_propertiesServer.load(fisProperties);
        }
        finally
        {
            if (fisProperties != null)
            {
                try
                {
                    fisProperties.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        Trace.logInfo("DSViewServerProperties", "------------ DSView Server Properties ------------");
        // Dumps every loaded key and value to the trace log before validation, which helps when a
        // required key turns out to be missing.
        Enumeration<?> eKeys = m_propertiesServer.keys();
        while (eKeys.hasMoreElements())
        {
            String szKey = (String) eKeys.nextElement();
            String szValue = m_propertiesServer.getProperty(szKey);
            Trace.logInfo("DSViewServerProperties", szKey + " = " + szValue);
        }
        Trace.logInfo("DSViewServerProperties", "---------- End DSView Server Properties ----------");

        m_szInstallDate = m_propertiesServer.getProperty("InstallDate", "").trim();
        if (m_szInstallDate.length() == 0)
        {
            throw new ExceptionRequestFailed("InstallDate");
        }

        m_szName = m_propertiesServer.getProperty("ComputerName", "").trim();
        if (m_szName.length() == 0)
        {
            throw new ExceptionRequestFailed("ComputerName");
        }

        m_szGuid = m_propertiesServer.getProperty("MachineGUID", "").trim();
        if (m_szGuid.length() == 0)
        {
            throw new ExceptionRequestFailed("MachineGUID");
        }
        
        m_szTimeValue = m_propertiesServer.getProperty("TimeValue", "").trim();
        if (m_szTimeValue.length() == 0)
        {
            throw new ExceptionRequestFailed("TimeValue");
        }  

        //If system.properties includes a custom ssl cipher config, adjust the JVM TLS ciphers accordingly
        File file = new File("../etc/system.properties");
        // Any failure in this block is logged and not rethrown, so init still returns normally and
        // the cipher setting is left as it was.
        if ( file.exists() )
        {
            Properties props = new Properties();
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                props.load(fis);
                String configBrowser = props.getProperty("BrowserLevel");
                String configAppliance = props.getProperty("ApplianceLevel");
                String browserCiphers = props.getProperty("AvailableBrowser","");
                String applianceCiphers = props.getProperty("AvailableADSAP2","");
        
                // Both levels custom, with non-empty lists that hold no "_DHE_" suite. The "_DHE_"
                // test does not match ECDHE names, because the text before DHE is "EC", not "_".
                if ( null != configBrowser && configBrowser.equals("custom") && null != browserCiphers && browserCiphers.length() > 0 && !browserCiphers.contains("_DHE_") && null != configAppliance && configAppliance.equals("custom") && null != applianceCiphers && applianceCiphers.length() > 0 && !applianceCiphers.contains("_DHE_"))
                {//disable cipher list if both browser and appliance ciphers have no DHE.
                    com.valtarex.dsview.server.action.system.server.ConfigureCiphersAction.adjustTLSciphersJavaSecurity("disable");
                }
                else if ( null != configBrowser && configBrowser.equals("custom") && null != browserCiphers && browserCiphers.length() > 0 && !browserCiphers.contains("_DHE_") && !"custom".equals(configAppliance) ||  null != configAppliance && configAppliance.equals("custom") && null != applianceCiphers && applianceCiphers.length() > 0 && !applianceCiphers.contains("_DHE_") && !"custom".equals(configBrowser))
                {//disable cipher list if either nonDHE browser or nonDHE appliance ciphers 
                    com.valtarex.dsview.server.action.system.server.ConfigureCiphersAction.adjustTLSciphersJavaSecurity("disable");
                }
                else if ( null != configBrowser && configBrowser.equals("custom") && null != browserCiphers && browserCiphers.length() > 0 && browserCiphers.contains("_DHE_") ||  null != configAppliance && configAppliance.equals("custom") && null != applianceCiphers && applianceCiphers.length() > 0 && applianceCiphers.contains("_DHE_"))
                {//custom ciphers with at least one DHE cipher-suite (browser or appliance).
                    com.valtarex.dsview.server.action.system.server.ConfigureCiphersAction.adjustTLSciphersJavaSecurity("enable");
                }
                else if ( null != configBrowser && configBrowser.equals("custom") || null != configAppliance && configAppliance.equals("custom") )
                {//custom level without ciphers: do nothing.
                     Trace.logInfo("DSViewServerProperties", "No need to update SSL ciphers during Init!");
                }
                else //neither browser nor appliance level is custom: keep DHE enabled
                    com.valtarex.dsview.server.action.system.server.ConfigureCiphersAction.adjustTLSciphersJavaSecurity("enable");
            }
             catch (Exception e)
             {
               Trace.logError("DSViewServerProperties", "Failed to load file " + file.getName(), e);
             }
            finally
            {
                if ( null != fis )
               {
                   try
                   {
                       fis.close();
                   }
                   catch (Exception ec) 
                   {
                       Trace.logError("DSViewServerProperties", "Failed to close file " + file.getName(), ec);
                   }
               }
            }		
       }
    }
    
    public static String getInstallDate()
    {
        return m_szInstallDate;
    }

    public static String getName()
    {
        return m_szName;
    }

    public static String getGUID()
    {
        return m_szGuid;
    }
    
    public static String getTimeValue()
    {
        return m_szTimeValue;
    }
    
    public static void getHttpsPort(String Dir)
    {
        String szInstallPath = Dir;
        // Default used when ports.properties gives no "https" key.
        int nPort = 443;
        Properties properties = new Properties();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(szInstallPath + "/" + PORTS_CFG_FILE);
            properties.load(fis);
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                fis.close();
            }
            catch (Exception e)
            {
            }
        }
        // If ports.properties could not be opened, the Properties object is empty and "443"
        // applies. A value that isn't a number throws NumberFormatException out of this method.
        nPort = Integer.parseInt(properties.getProperty("https", "443"));

        fis = null;
        try
        {
            fis = new FileInputStream(szInstallPath + "/" + HTTPS_CFG_FILE);
            int highByte = fis.read();
            // https.cfg holds the port as two bytes, high byte first. Bytes 0x01 and 0xBB give (1
            // << 8) | 187 = 443. If the file can't be opened, the port from ports.properties is
            // kept.
            nPort = ((highByte << 8) | fis.read());
            
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                fis.close();
            }
            catch (Exception e)
            {
            }
        }
        // The port is written to standard output rather than returned, so callers read it from the
        // process output.
        System.out.println(nPort);
    }
}
