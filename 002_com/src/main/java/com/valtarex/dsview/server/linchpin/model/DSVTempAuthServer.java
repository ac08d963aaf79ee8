/*
 * Maps an authentication-server entity whose settings are stored as a Properties text blob in the
 * params bytes, with a parsed copy kept in a transient field. getProperties parses params on first
 * use and caches the result; getPort, getHost, getUserNameType and getProperty all read through
 * that cache. Edits to the cached Properties reach params only when syncProperties is called, and
 * populateProperties re-reads params and discards such edits. isSame compares this server with an
 * RPMTempAuthServer, first by mapped domain and then by type-specific fields. Property keys and
 * log texts come from a static string table built when the class loads.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("AuthServer")
public class DSVTempAuthServer extends com.valtarex.dsview.server.linchpin.model.AbstractDSVTempAuthServer
{
    /**
     * Parsed form of params, not persisted by JPA; null means not yet loaded, and getProperties
     * fills it on first call.
     */
    @Transient
    private Properties m_properties;

    // auth server types
    public static final int AUTH_SERVER_TYPE_INTERNAL = 1;
	/**
	 * Type codes returned by getType; isSame matches only some of them, and the others reach its
	 * default branch and compare as different.
	 */
	public static final int AUTH_SERVER_TYPE_LDAP = 2;
	public static final int AUTH_SERVER_TYPE_ACTIVE_DIRECTORY = 3;
	public static final int AUTH_SERVER_TYPE_RADIUS = 4;
	public static final int AUTH_SERVER_TYPE_NT = 5;
	public static final int AUTH_SERVER_TYPE_SECUREID = 6;
	public static final int AUTH_SERVER_TYPE_TACACS = 7;
	public static final int AUTH_SERVER_TYPE_TACACS_BACKUP = 8;
	
    public DSVTempAuthServer()
    {
        super();
    }

    /**
     * Looks up this server's domain id in the MappingDomain duplex map for the current
     * transaction, then compares the mapped id with mpt's domain id. It returns false when there
     * is no mapping or when the lookup throws, and logs the error in that case.
     */
    public boolean isSameDomain(RPMTempAuthServer mpt) {
        Long mptDomainId;
        try {
        	Boolean ret = false;
        	Long mptId = (Long) DuplexMapFactory.getInstance()
        			.getDuplexMap(MappingDomain.class.getName(), this.transaction).getByKey(this.getDomainId());

        	// A null result means this domain has no mapped counterpart, so ret stays false.
        	if (mptId != null) {
	        	mptDomainId = mpt.getDomainId();
	            ret = mptId.equals(mptDomainId);
        	}

            return ret;
        } catch (SQLException se) {
        	Trace.logError(encodedStrings[9], se.getMessage());
        } catch (ClassNotFoundException ex) {
    		Trace.logError(encodedStrings[8], ex.getMessage());
        }

        return false;
    }

    /**
     * Needs the domains to match first, then compares by type. INTERNAL needs equal types only;
     * LDAP, RADIUS and TACACS need equal name, type, port and host; ACTIVE_DIRECTORY also needs
     * equal user name type. NT passes on to the name and domain-name check below.
     */
    public boolean isSame(RPMTempAuthServer mpt)
    {
        boolean ret = false;
    	
	    if(!isSameDomain(mpt)) {
			return ret;
    	} 

    	// mpt's type is checked inside each case, so an LDAP server against an INTERNAL one
    	// reaches no return true and falls through to false.
    	switch (getType())
        {
	    	case AUTH_SERVER_TYPE_INTERNAL:
	    		if (getType() == mpt.getType()) {
	                return true;
	            }
    			break;
	    	case AUTH_SERVER_TYPE_LDAP:
	    	case AUTH_SERVER_TYPE_RADIUS:
	    	case AUTH_SERVER_TYPE_TACACS:
	            if (getName().equals(mpt.getName()))
	            {
	                if (getType() == mpt.getType())
	                {
	                    if (getPort().equals(mpt.getPort()))
	                    {
	                        if (getHost().equals(mpt.getHost()))
	                        {
	                            return true;
	                        }   
	                    }   
	                }  
	            } 
	            break;
	        case AUTH_SERVER_TYPE_ACTIVE_DIRECTORY:
	            if (getName().equals(mpt.getName()))
	            {
	                if (getType() == mpt.getType())
	                {
	                    if (getPort().equals(mpt.getPort()))
	                    {
	                        if (getUserNameType().equals(mpt.getUserNameType()))
	                        {
	                            if (getHost().equals(mpt.getHost()))
	                            {
	                                return true;
	                            }   
	                        }   
	                    }   
	                }  
	            } 
	            break;
	        // Sets ret instead of returning, so NT servers get the extra name and domain-name
	        // check that follows the switch.
	        case AUTH_SERVER_TYPE_NT:
	            ret = true;
	            break;
	        default:
	            break;
        }

    	if (ret) {
    		String domainName1 = "";
    		String domainName2 = "";

            // If either getDomain call throws, each name not yet read stays an empty string, and
            // the comparison below uses those values.
            try{
            	domainName1 = getDomain().getName();
            	domainName2 = mpt.getDomain().getName();
            }catch(SQLException ex) {
                Logger.getLogger(DSVTempAuthServer.class.getName()).log(Level.SEVERE, null, ex);
            }

    		// names and domain names must both match
    		if (!getName().equals(mpt.getName())|| !domainName1.equals(domainName2)) {
    			ret = false;
    		}
    	}
        return ret;
    }

    /**
     * Returns an empty string for a missing key, so the equals calls in isSame get a value instead
     * of null.
     */
    public String getPort()
    {
        String result = getProperties().getProperty(encodedStrings[7]);
        return result != null ? result : "";
    }

    /**
     * Tries the first key, then the second key, and returns an empty string if neither is set.
     */
    public String getHost()
    {
        Properties p = getProperties();
        String result = p.getProperty(encodedStrings[4]);
        if (result == null)
        {
            result = p.getProperty(encodedStrings[3], "");
        }
        return result;
    }
    
    /**
     * Loads lazily and caches, so callers share the same Properties object and changes to it
     * persist until the cache is replaced. Null params give an empty Properties.
     */
    public Properties getProperties()
    {
        Properties ret = m_properties;
        if (ret == null)
        {
            ret = new Properties();
            byte[] bytes;
            try
            {
                bytes = getParams();
                try
                {
                    if (bytes != null)
                    {
                        ret.load(new ByteArrayInputStream(bytes));
                    }
                }
                catch (IOException e)
                {
                    // Rethrown so that the outer handler is the only place a load failure is
                    // logged.
                    throw e;
                }
            }
            catch (IOException e)
            {
                 Trace.logError(encodedStrings[11], encodedStrings[10], e);
            }

            // Cached even after a failed load, so later calls do not retry; populateProperties
            // forces a reload.
            m_properties = ret;
        }
        return ret;
    }

    public void syncProperties()
    {
    	// If the cache was never loaded there is nothing to write, and params is left unchanged.
    	if (m_properties != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
            	m_properties.store(out, "");
    		} catch (IOException ex) {
                Trace.logError(encodedStrings[1], encodedStrings[2], ex);
    		}
            // Runs even after a store failure, so whatever bytes were written before the error
            // become the new params.
            super.setParams(out.toByteArray());	            	
        }
    }

    /**
     * Always rebuilds the cache from params, even if one exists, so unsynced edits are lost.
     */
    public void populateProperties()
    {
        m_properties = new Properties();
        byte[] bytes;
        try
        {
            bytes = getParams();
            try
            {
                if (bytes != null)
                {
                    m_properties.load(new ByteArrayInputStream(bytes));
                }
            }
            catch (IOException e)
            {
                throw e;
            }
        }
        catch (IOException e)
        {
            Trace.logError(encodedStrings[6], encodedStrings[5], e);
        }
    }

    /**
     * Replaces the cache without touching params; call syncProperties to write it back.
     */
    public void setProperties(Properties p)
    {
        m_properties = p;
    }

    /**
     * Unlike getPort, returns null for a missing key.
     */
    public String getProperty(String key)
    {
        return getProperties().getProperty(key);
    }

    public String getUserNameType()
    {
        String result = getProperties().getProperty(encodedStrings[0]);
        return result != null ? result : "";
    }

    public boolean isTrustedService()
    {
        // A parent id of -1 means no parent; any other value marks the server as trusted.
        return getParentId() != -1L;
    }

    public String getTypeName()
    {
        // The bundle key is a prefix followed by the numeric type, for example prefix plus "2" for
        // LDAP. ResourceBundle.getString throws MissingResourceException if the key is absent.
        String baseName = DSViewI18n.getResourceBundle().getString(encodedStrings[12] + getType());
        if (isTrustedService())
        {
            // Trusted servers get a separator and a second localized label, looked up with another
            // prefix and the same type number.
            baseName = baseName + encodedStrings[14] + DSViewI18n.getResourceBundle().getString(encodedStrings[13] + getType());
        }
        return baseName;
    }
    
    // XORs each char with a repeating five-value key
    private static String decodeString(char[] charArray) {
        // Works on the passed array in place. The key depends only on i % 5, so index 7 uses the
        // case-2 key 50; the default branch cannot be reached.
        char[] array = charArray;
        int lmsk = array.length;
        
        for (int i = 0; i < lmsk; i++) {
            int key = 16;
            switch (i % 5) {
                case 0:{
                    key = (char)54;
                    break;
                }
                case 1:{
                    key = (char)69;
                    break;
                }
                case 2:{
                    key = (char)50;
                    break;
                }
                case 3:{
                    key = (char)74;
                    break;
                }
                case 4:{
                    key = (char)16;
                    break;
                }
                default:{
                    key = (char)16;
                    break;
                }

            }
            array[i] ^= key;
        }

        // Interned, so equal decoded strings share one instance.
        return new String(array).intern();
    }
    
    // string table, decoded at class load
    private static final String encodedStrings[] = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

	
	private static char[] toCharBuffer(final String value) {
		// toCharArray returns a new array, so the in-place XOR in decodeString leaves the literal
		// unchanged.
		char[] retChars = value.toCharArray();
		
		if(retChars.length < 2) {
			retChars[0] ^= 0x10;
		}
		
		return retChars;
	}
}
