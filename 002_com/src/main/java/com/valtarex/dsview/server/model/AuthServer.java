package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthenticatorFactory;
import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.util.CryptUtility;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Query;
import javax.persistence.Transient;

/**
 * Authentication service data object.<br><br>
 *
 * Client should use getProperties() to get properties that
 * are relative to this authserver.<br><br>
 */
@Entity
@DiscriminatorValue(value="AuthServer")
public class AuthServer extends AbstractAuthServer
{
    public final static int AUTH_SERVER_TYPE_INTERNAL         = 1;
    public final static int AUTH_SERVER_TYPE_LDAP             = 2;
    public final static int AUTH_SERVER_TYPE_ACTIVE_DIRECTORY = 3;
    public final static int AUTH_SERVER_TYPE_RADIUS           = 4;
    public final static int AUTH_SERVER_TYPE_NT               = 5;
    public final static int AUTH_SERVER_TYPE_SECUREID         = 6;
    public final static int AUTH_SERVER_TYPE_TACACS           = 7;
    public final static int AUTH_SERVER_TYPE_TACACS_BACKUP    = 8;
    public final static int AUTH_SERVER_TYPE_RADIUS_BACKUP    = 9;

    @Transient
    private java.util.Properties m_properties; //To hold parameters

    /**
     * Deserialize the params into a properties object.
     */
    public void populateProperties()
    {
        m_properties = new java.util.Properties();
        try
        {
            byte[] params = this.getParams();
            if (params != null)
            {
                m_properties.load(new java.io.ByteArrayInputStream(params));
                getTmpProps(false);
            }
        }
        catch(Exception e)
        {
            Trace.logError(encodedStrings[26], encodedStrings[27], e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.dsview.server.model.AbstractAuthServer#copy()
     */
    @Override
    public AuthServer copy()
    {
        AbstractAuthServer authServer = trueCopy();

        if (authServer == null)
            return null;

        // Set ID to -1 to force a creation of a new object
        authServer.setOid(-1L);

        // And populate the properties to be sure the information is set
        // to the good form
        AuthServer server = (AuthServer) authServer;
        server.populateProperties();

        return server;
    }

    /**
     * Get a specified property
     *
     * @param key
     */
    public String getProperty(String key)
    {
        return this.getProperties().getProperty(key);
    }

    /**
     * Get a specified property or return the default value if the property does not exist
     *
     * @param key
     * @param defaultValue
     */
    public String getProperty(String key, String defaultValue)
    {
        return this.getProperties().getProperty(key, defaultValue);
    }

    /**
     * Set a specified property
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value)
    {
        this.getProperties().setProperty(key, value);
    }

    /**
     * Get the list of properties of this auth service.
     */
    public java.util.Properties getProperties()
    {
        java.util.Properties p = m_properties;

        if (p == null)
        {
            p = new java.util.Properties();

            try
            {
                byte[] params = this.getParams();

                if (params != null)
                    p.load(new java.io.ByteArrayInputStream(params));

                // Cache the result
                m_properties = p;
                getTmpProps(false);
                p = m_properties;
            }
            catch(Exception e)
            {
                Trace.logError(encodedStrings[17], encodedStrings[18], e);
            }
        }

        return p;
    }

    @Override
    public byte[] getParams()
    {
        serializeProperties();
        return super.getParams();
    }

    @Override
    public void setParams(byte[] params)
    {
        // Force deserialization
        m_properties = null;

        super.setParams(params);
    }

    /**
     * Set the list of properties of this auth service.
     */
    public void setProperties(java.util.Properties props)
    {
        // Just set the property list...it will be
        // serialized later.
        m_properties = props;
    }

    @Override
    public void save() throws java.sql.SQLException
    {
        serializeProperties();
        try 
        {
            getTmpProps(true);
            super.save();
            getTmpProps(false);
        }
        catch(Exception e)
        {
            Trace.logError(encodedStrings[56], encodedStrings[55], e);
        }
    }

    @Override
    public void save(TransactionManager manager) throws java.sql.SQLException
    {
        serializeProperties();
        try
        {
            getTmpProps(true);
            super.save(manager);
            getTmpProps(false);
        }
        catch(Exception e)
        {
            Trace.logError(encodedStrings[69], encodedStrings[70], e);
        }

    }

    public long findAuthServerId(TransactionManager manager, int type, String host_port) throws java.sql.SQLException
    {
        long auth_server_id = 0;
        String QUERY_FIND_AUTH_SERVER = encodedStrings[57];

        Query q = manager.getEntityManager().createNativeQuery(QUERY_FIND_AUTH_SERVER);
        q.setParameter(1, type);
        q.setParameter(2, host_port);

        // The last result wins
        for (Object temp: q.getResultList())
        {
            auth_server_id = Long.valueOf(temp.toString());
        }
        return auth_server_id;
    }

    /**
     * Get a string describing the type of this service.
     *
     * @return a string describing the type of this service.
     */
    public String getTypeName()
    {
        // Get the type name
        String typeName = DSViewI18n.getResourceBundle().getString(encodedStrings[1] + this.getType());

        // Build the complete name
        if (this.isTrustedService())
        {
            // The auth service is trusted
            typeName += encodedStrings[2] + DSViewI18n.getResourceBundle().getString(encodedStrings[0] + this.getType());
        }

        return typeName;
    }

    /**
     * Return the usability status
     *
     * @return the usability status
     */
    public String getUsabilityStatus()
    {
        Boolean enabled = !isDisabled();
        return DSViewI18n.getResourceBundle().getString(encodedStrings[11] + enabled.toString());
    }

    /**
     * Get the server host
     *
     * @return the server host
     */
    public String getHost()
    {
        java.util.Properties props = this.getProperties();

        String host = props.getProperty(encodedStrings[67]);
        if (host == null)
            host = props.getProperty(encodedStrings[68], "");

        return host;
    }

    /**
     * Return true if the 'use truested server' option is enabled. False otherwise.
     *
     * @return true if the 'use truested server' option is enabled. False otherwise.
     */
    public boolean isUseTrustedServicesEnabled()
    {
        java.util.Properties props = getProperties();
        String useTrustedSvcStr = props.getProperty(encodedStrings[19], java.lang.Boolean.FALSE.toString());

        return (new Boolean(useTrustedSvcStr)).booleanValue();
    }

    /**
     * Return the number of user using this service
     *
     * @return the number of user using this service
     */
    public int getNumUsers() throws SQLException
    {
        return User.count(encodedStrings[3], new Object[]{this, Boolean.FALSE});
    }

    /**
     * Return the name of this service. Reserve a specific name for an internal auth service.
     */
    @Override
    public String getName()
    {
        if (this.getType() == AUTH_SERVER_TYPE_INTERNAL)
        {
            return DSViewI18n.getResourceBundle().getString(encodedStrings[9]);
        }
        else
        {
            return super.getName();
        }
    }

    /**
     * Get the AuthenticatorInterface that represents this AuthServer
     * @return the authenticator or null (if an eeror occurs)
     */
    public AuthenticatorInterface getAuthenticator()
    {
        try
        {
            return AuthenticatorFactory.getAuthenticator(this.getOid());
        }
        catch(ExceptionRequestFailed eRF)
        {
            Trace.logError(encodedStrings[4], encodedStrings[7], eRF);
        }
        catch(ExceptionNoValue eNV)
        {
            Trace.logError(encodedStrings[6], encodedStrings[5], eNV);
        }
        return null;
    }

    private void serializeProperties()
    {
        if (m_properties != null)
        {
            java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();

            try
            {
                this.getTmpProps(true);
                m_properties.store(os, "");
                this.getTmpProps(false);
            }
            catch(Exception e)
            {
                Trace.logError(encodedStrings[28], encodedStrings[29], e);
            }
            super.setParams(os.toByteArray());
         }
    }

    /**
     * Search for a main service with the specified type.
     *
     * @param serviceType the type of the service to find
     * @return <code>true</code> if the service exists and is enabled. Return <code>false</code> otherwise
     * @throws SQLException
     */
    public static boolean mainServiceExistsEnabled(int serviceType) throws SQLException
    {
        // Find the service...do not look in trusted service
        AuthServer service = (AuthServer) find(encodedStrings[30], new Object[]{new Integer(serviceType), new java.lang.Long(-1), Boolean.valueOf(false)});
        if (service == null)
            return false;
        else
            return true;
    }

    /**
     * Return true if the auth service is trusted. False otherwise.
     *
     * @return <code>true</code> if the auth service is trusted. False otherwise.
     */
    public boolean isTrustedService()
    {
        return this.getParentId() != -1;
    }

    /**
     * Return true if this auth service is a main service. False otherwise
     *
     * @return <code>true</code> if this auth services is a main service otherwise <code>false</code>
     */
    public boolean isMainService()
    {
        return this.getParentId() == -1;
    }

    /**
     * Find all the enabled main services of a domain. The specified domain can be <code>null</code>.
     *
     * @param domain the domain that contains the services. The value can be <code>null</code>
     * @return all the found services
     * @throws SQLException
     */
    public static List findAllEnabledMainServicesByDomain(Domain domain) throws SQLException
    {
        return findAllEnabledMainServicesByDomain(domain, null);
    }

    /**
     * Find all the enabled main services of a domain. The specified domain can be <code>null</code>.
     *
     * @param domain the domain that contains the services. The value can be <code>null</code>
     * @param manager the transaction manager
     * @return all the found services
     * @throws SQLException
     */
    public static List findAllEnabledMainServicesByDomain(Domain domain, TransactionManager manager) throws SQLException
    {
        long domainID = -1;
        if(domain != null)
        {
            domainID = domain.getOid();
        }

        List services = null;

        if(manager == null)
            services = findAll(encodedStrings[10], new Object[]{domainID, new java.lang.Long(-1), false});
        else
            services = findAll(manager, encodedStrings[10], new Object[]{domainID, new java.lang.Long(-1), false});

        return services;
    }

    /**
     * Find all the enabled services of a domain. The specified domain can be <code>null</code>.
     *
     * @param domain the domain that contains the services. The value can be <code>null</code>
     * @return all the found services
     * @throws SQLException
     */
    public static List findAllEnabledServicesByDomain(Domain domain) throws SQLException
    {
        return findAllEnabledServicesByDomain(domain, null);
    }

    /**
     * Find all the enabled services of a domain. The specified domain can be <code>null</code>.
     *
     * @param domain the domain that contains the services. The value can be <code>null</code>
     * @param manager the transaction manager
     * @return all the found services
     * @throws SQLException
     */
    public static List findAllEnabledServicesByDomain(Domain domain, TransactionManager manager) throws SQLException
    {
        long domainID = -1;
        if(domain != null)
        {
            domainID = domain.getOid();
        }

        List services = null;

        if(manager == null)
            services = findAll(encodedStrings[16], new Object[]{domainID, false});
        else
            services = findAll(manager, encodedStrings[16], new Object[]{domainID, false});

        return services;
    }

    /**
     * Find all enabled authServers from the database.
     *
     * @param queryString the query to execute
     * @param parameters the parameters of the query
     * @param manager the transaction manager
     * @return a list containing the enable service
     * @throws SQLException
     */
    public static List findAllEnabledServices(String queryString, Object parameters, TransactionManager manager) throws SQLException
    {
        List services = null;

        if(manager == null)
            services = findAll(queryString, parameters);
        else
            services = findAll(manager, queryString, parameters);

        java.util.Iterator iter = services.iterator();
        while (iter.hasNext())
        {
            AuthServer authServer = (AuthServer) iter.next();
            if (authServer.isDisabled())
                iter.remove();
        }

        return services;
    }

    /**
     * Find all enabled authServers from the database.
     *
     * @param queryString the query to execute
     * @param parameters the parameters of the query
     * @return a list containing the enable service
     * @throws SQLException
     */
    public static List findAllEnabledServices(String queryString, Object parameters) throws SQLException
    {
        return findAllEnabledServices(queryString, parameters, null);
    }


    /**
     * Return true if the given name already exists for an AuthServer object.
     *
     * @param name the auth service name
     * @return <code>true</code> if the given name is already used for a service otherwise <code>false</code>
     * @throws SQLException
     */
    public static boolean nameExists(String name) throws SQLException
    {
        // Find the entry in the DB
        AuthServer server = (AuthServer) AuthServer.find(encodedStrings[64], new Object[]{new String(name)});
        // If the entry is found, then return true otherwise return false
        return (server != null);
    }

    /**
     * This method is used to return the enabled auth services from all known trusted forests.
     *
     * @param manager
     *            TransactionManager
     * @return all the enabled services
     * @throws SQLException
     */
    public List getEnabledServicesFromTrustedForests(TransactionManager manager) throws SQLException
    {
        Trace.logInfo(encodedStrings[60], encodedStrings[61]);
        List trustedAuthServices = null;

        // Set the main server ID
        long mainServerId = this.getParentId();
        if (mainServerId == -1)
            mainServerId = this.getOid();

        trustedAuthServices = findAllEnabledServices(encodedStrings[59], new Object[]{this.getDomainId(), mainServerId, mainServerId, false}, manager);

        if(Trace.isTraceEnabled())
        {
            String authService = "";
            if(trustedAuthServices != null)
            {
                for(java.util.Iterator iter=trustedAuthServices.iterator(); iter.hasNext();)
                {
                    AuthServer authSer = (AuthServer) iter.next();
                    authService += authSer.getName() + encodedStrings[62];
                }
            }
            Trace.logInfo(encodedStrings[63], encodedStrings[58] + authService);
        }

        return trustedAuthServices;
    }

    /**
     * Return all the user groups
     *
     * @param manager
     *            TransactionManager
     * @return all the groups
     * @throws SQLException
     */
    public List getUserGroupsFromTrustedForests(TransactionManager manager) throws SQLException
    {
        Trace.logInfo(encodedStrings[15], encodedStrings[12]);
        List userGroups = new ArrayList(); // list of user groups

        List listTrustedAuthServers =  getEnabledServicesFromTrustedForests(manager);

        for(java.util.Iterator iter = listTrustedAuthServers.iterator(); iter.hasNext();)
        {
            AuthServer as = (AuthServer) iter.next();
            userGroups.addAll(as.getUserGroups(manager));
        }

        // If trusted domains are enabled, also retrieve the groups from them
        if (isUseTrustedDomainsEnabled())
        {
            Trace.logInfo(encodedStrings[13], encodedStrings[14]);

            userGroups.addAll(getUserGroupsFromTrustedDomains(manager));
        }
        
        return userGroups;
    }

    /**
     * This method is used to get user groups from all known Trusted Domains
     * 
     * 
     * @param manager
     *            TransactionManager
     * @return all the groups
     * @throws SQLException
     */
    public List getUserGroupsFromTrustedDomains(TransactionManager manager) throws SQLException
    {
        Trace.logInfo(encodedStrings[65], encodedStrings[66]);
        List userGroups = new ArrayList(); // list of user groups
        List trustedServices = getEnabledServicesFromTrustedDomains(manager);
        for(java.util.Iterator iter = trustedServices.iterator(); iter.hasNext();)
        {
            AuthServer as = (AuthServer) iter.next();
            userGroups.addAll(as.getUserGroups(manager));
        }
        return userGroups;
    }
    
    
    /**
     * This method is used to returns all known Trusted DC servers corresponding to all the configured trusted Domains 
     *
     * @param manager
     *            TransactionManager
     * @return all the enabled services
     * @throws SQLException
     */
    public List getEnabledServicesFromTrustedDomains(TransactionManager manager) throws SQLException
    {
        Trace.logInfo(encodedStrings[21], encodedStrings[22]);
        List trustedAuthServices = null;

        // Set the main server ID
        long mainServerId = this.getParentId();
        if (mainServerId == -1)
            mainServerId = this.getOid();
        trustedAuthServices = findAllEnabledServices(encodedStrings[20], new Object[]{this.getDomainId(), mainServerId, mainServerId, false, AuthServer.AUTH_SERVER_TYPE_ACTIVE_DIRECTORY}, manager);
        if(Trace.isTraceEnabled())
        {
            String authService = "";
            if(trustedAuthServices != null)
            {
                for(java.util.Iterator iter=trustedAuthServices.iterator(); iter.hasNext();)
                {
                    AuthServer authSer = (AuthServer) iter.next();
                    authService += authSer.getName() + encodedStrings[24];
                }
            }
            Trace.logInfo(encodedStrings[23], encodedStrings[25] + authService);
        }
        return trustedAuthServices;
    }
    
    

    /**
     * Return true if the 'use truested domains' option is enabled. False otherwise.
     * 
     * @return true if the 'use truested server' option is enabled. False otherwise.
     */
    public boolean isUseTrustedDomainsEnabled()
    {
        java.util.Properties props = getProperties();
        String useTrustedDomainsStr = props.getProperty(encodedStrings[8], java.lang.Boolean.FALSE.toString());
        return (new Boolean(useTrustedDomainsStr)).booleanValue();
    }
    


	/**
     * Convert the protected properties between their stored and their plain form.
     * For each of these properties, a value made of three separated parts is
     * considered encrypted; otherwise, it is plain text.
     * 
     * @param update true to register the plain values before they are stored,
     *               false to decrypt the stored values.
     * @throws Exception
     */
    public void getTmpProps(boolean update)
            throws Exception
    {
        String encryptPass = null;
        String hostPass = null;

		String combined = m_properties.getProperty(encodedStrings[41]);
        try
        {
            if (null == combined)
            {
				Trace.logInfo(encodedStrings[31],
						encodedStrings[33]);
            }
            else
            {
				String[] parts = combined.split(Pattern.quote(encodedStrings[48]));
                if (true == update) {
                    if (3 != parts.length) {
                        encryptPass =
                                IntAuthenticationEntry.regIntTmpEntry(combined);

						m_properties.setProperty(encodedStrings[39],
								encryptPass);
                    }
                }
                else if (3 == parts.length) {
                    hostPass = CryptUtility.decrypt(parts[0], parts[1], parts[2]);
                    hostPass = hostPass.trim();

					m_properties.setProperty(encodedStrings[34], hostPass);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        combined = m_properties.getProperty(encodedStrings[46]);
        try
        {
            if (null == combined)
            {
				Trace.logInfo(encodedStrings[53],
						encodedStrings[36]);
            }
            else
            {
				String[] parts = combined.split(Pattern.quote(encodedStrings[49]));
                if (true == update) {
                    if (3 != parts.length) {
                        encryptPass =
                                IntAuthenticationEntry.regIntTmpEntry(combined);

						m_properties.setProperty(encodedStrings[54], encryptPass);
                    }
                }
                else if (3 == parts.length) {
                    hostPass = CryptUtility.decrypt(parts[0], parts[1], parts[2]);
                    hostPass = hostPass.trim();

					m_properties.setProperty(encodedStrings[47], hostPass);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        combined = m_properties.getProperty(encodedStrings[43]);
        try
        {
            if (null == combined)
            {
				Trace.logInfo(encodedStrings[42],
						encodedStrings[44]);
            }
            else
            {
				String[] parts = combined.split(Pattern.quote(encodedStrings[52]));
                if (true == update) {
                    if (3 != parts.length) {
                        encryptPass =
                                IntAuthenticationEntry.regIntTmpEntry(combined);

						m_properties.setProperty(encodedStrings[51], encryptPass);
                    }
                }
                else if (3 == parts.length) {
                    hostPass = CryptUtility.decrypt(parts[0], parts[1], parts[2]);
                    hostPass = hostPass.trim();

					m_properties.setProperty(encodedStrings[32], hostPass);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        combined = m_properties.getProperty(encodedStrings[35]);
        try
        {
            if (null == combined)
            {
				Trace.logInfo(encodedStrings[45],
						encodedStrings[37]);
                return;
            }
			String[] parts = combined.split(Pattern.quote(encodedStrings[38]));
            if (true == update) {
                if (3 != parts.length) {
                    encryptPass =
                            IntAuthenticationEntry.regIntTmpEntry(combined);

					m_properties.setProperty(encodedStrings[40], encryptPass);
                }
                return;
            }

            if (3 != parts.length) {
                return;
            }
            hostPass = CryptUtility.decrypt(parts[0], parts[1], parts[2]);
            hostPass = hostPass.trim();

			m_properties.setProperty(encodedStrings[50], hostPass);

        }
        catch (Exception e)
        {
            throw e;
        }

    }

    private static final String[] encodedStrings = {
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars(""))
    };
    static private char[] encodeToChars(String instr)
  	{
  		char chars[] = instr.toCharArray();
  		if (chars.length < 2) {
  		    chars[0] = (char) (chars[0] ^ ((char) 33));
  		}
  		return chars;
  	}

   static private String decodeToString(char[] instr)
	{
		for (int i = 0, n = instr.length; i < n; i++)
		{
			switch(i % 5)
			{
				case 0: instr[i] = (char) (instr[i] ^ ((char)84)); break;
				case 1: instr[i] = (char) (instr[i] ^ ((char)54)); break;
				case 2: instr[i] = (char) (instr[i] ^ ((char)118)); break;
				case 3: instr[i] = (char) (instr[i] ^ ((char)91)); break;
				default: instr[i] = (char) (instr[i] ^ ((char)33)); break;
			}
		}
		return new String(instr).intern();
  	}

}
