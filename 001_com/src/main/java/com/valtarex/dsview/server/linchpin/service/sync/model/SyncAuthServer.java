/*
 * Holds one authentication-server record for sync, with its settings kept in params as bytes in
 * java.util.Properties text format. getProperties parses those bytes once into a cached Properties
 * object, and getHost, getPort, getProperty and getUserNameType all read from that cache. Changes
 * made to the cache reach params only when syncProperties writes it back through setParams.
 * setParams does not clear the cache, so new bytes are seen only after populateProperties or
 * setProperties.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.persistence.Transient;

public class SyncAuthServer 
{
	private long timestamp;
	private long oid;
	private long domainId;
	private int type;
	private String name;
	private byte [] params;
	private long parentid;
	private long disabled;
	/**
	 * Parsed view of params, filled lazily by getProperties; marked transient so persistence maps
	 * only params.
	 */
	@Transient
	private Properties m_properties;
		
	public long getDisabled()
	{
		return disabled;
	}

	public void setDisabled(long disabled)
	{
		this.disabled = disabled;
	}

	public long getDomainId()
	{
		return domainId;
	}

	public void setDomainId(long domainId)
	{
		this.domainId = domainId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public byte [] getParams()
	{
		return params;
	}

	/**
	 * Rejects null and arrays over 8192 bytes with IllegalArgumentException: a length of 8192
	 * passes and 8193 fails. Stores the array reference given and leaves the cached properties
	 * untouched.
	 */
	public void setParams(byte [] abyParams)
	{
		if(abyParams == null)
		{
			throw new IllegalArgumentException("Params cannot be null.");
		}
		if(abyParams != null && abyParams.length > 8192)
		{
			throw new IllegalArgumentException("Params too long. May only be 8192 bytes long.");
		}
		this.params = abyParams;		
	}
	
	public long getParentid()
	{
		return parentid;
	}

	public void setParentid(long parentid)
	{
		this.parentid = parentid;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

    public String getPort()
	{
    	String port;
    	Properties props;
    	
    	props = getProperties();
		port = props.getProperty("port");
		// A missing "port" key yields an empty string, never null.
		if(port == null)
		{
			port = "";
		}
		
		return port;	
	}	

	public String getHost()
	{
		String host;
		Properties props;
		
		props = getProperties();
		host = props.getProperty("domain");
		// "domain" wins over "host": with domain=a and host=b the result is "a"; with neither key
		// the result is "".
		if(host == null)
		{
			host = props.getProperty("host", "");
		}
		
    	return host;
	}
    
	public Properties getProperties()
	{
		Properties props;

		props = m_properties;
		// Parses only on first use; if loading throws, the error is logged and the partly filled
		// Properties is still cached, so later calls do not parse again.
		if(props == null)
		{
			props = new Properties();
			try
			{
				byte [] abyData;
				
				abyData = getParams();
				if(abyData != null)
				{
					props.load(new ByteArrayInputStream(abyData));
				}
			}
			catch(IOException ioe)
			{
				Trace.logError("AuthServer", "Could Not Load Properties", ioe);
			}
			m_properties = props;
		}
		return props;
	}

	public void syncProperties()
	{
		ByteArrayOutputStream baos;
		
		// Does nothing if the cache was never built; if the stored text exceeds 8192 bytes,
		// setParams throws IllegalArgumentException.
		if(m_properties != null)
		{
			baos = new ByteArrayOutputStream();
			try
			{
				m_properties.store(baos, "");
			}
			catch(IOException ioe)
			{
				Trace.logError("AuthServer:syncProperties", "Error Writing Properties", ioe);
			}
			setParams(baos.toByteArray());
		}
	}
	
	public void populateProperties()
	{
		// Unlike getProperties, always discards the cache and reparses the current params.
		m_properties = new Properties();
		try
		{
			byte [] abyData;
			
			abyData = getParams();
			if(abyData != null)
			{
				m_properties.load(new ByteArrayInputStream(abyData));
			}
		}
		catch(IOException ioe)
		{
			Trace.logError("AuthServer", "Could Not Load Properties", ioe);
		}		
	}
	
	public void setProperties(Properties properties)
	{
		// Used as given; a null makes the next getProperties reparse params.
		m_properties = properties;
	}
	
	public String getProperty(String szName)
	{
		Properties props;
		
		props = getProperties();
		return props.getProperty(szName);
	}
	
	public String getUserNameType()
	{
		String host;
		Properties props;
		
		props = getProperties();
		// Reads "adUserNamePref", returning "" when the key is absent.
		host = props.getProperty("adUserNamePref");
		if(host == null)
		{			
			host = "";
		}
		
    	return host;
	}
}
