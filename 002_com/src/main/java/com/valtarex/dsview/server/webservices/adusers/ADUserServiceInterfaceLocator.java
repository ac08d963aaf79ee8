/*
 * Axis client-side service locator that hands out ADUserServiceBindingStub proxies for the ADUser
 * web service. Each instance holds an endpoint address string and a WSDD port name. Both are
 * seeded from the static encodedStrings table by whichever constructor is used, and both can be
 * changed through setters. Every stub is built from the address current at the time of the call.
 * getPort and setEndpointAddress route by comparing names with fixed table entries, and getPorts
 * builds its port set lazily on first use.
 */
package com.valtarex.dsview.server.webservices.adusers;

import com.valtarex.dsview.server.auth.https.Handler;

import java.net.URL;
import java.util.HashSet;

/**
 * JAX-RPC service locator for ADUser web service.
 */
public class ADUserServiceInterfaceLocator extends org.apache.axis.client.Service implements com.valtarex.dsview.server.webservices.adusers.ADUserServiceInterface
{
    // Use to get a proxy class for ADUserServiceApi
    private String ADUserServiceApi_address;

    // The WSDD service name of the port.
    private String ADUserServiceApiWSDDServiceName;

    // A HashSet containing the JAX-RPC ports defined on this service.
    private HashSet ports;

    /**
     * Fifteen strings computed once during class initialization by passing each literal through
     * the two private static helpers at the end of the class; every other member reads them only
     * by index.
     */
    private static final String[] encodedStrings = {decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars(""))};

    /**
     * Address comes from slot 7 and the WSDD name from slot 8; ports stays null until getPorts
     * first runs.
     */
    public ADUserServiceInterfaceLocator()
    {
        ADUserServiceApi_address = encodedStrings[7];
        ADUserServiceApiWSDDServiceName = encodedStrings[8];
        ports = null;
    }

    /**
     * Passes the Axis engine configuration to the superclass first, then takes address and WSDD
     * name from slots 9 and 10.
     */
    public ADUserServiceInterfaceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
        ADUserServiceApi_address = encodedStrings[9];
        ADUserServiceApiWSDDServiceName = encodedStrings[10];
        ports = null;
    }

    /**
     * The slot order differs from the other constructors: the address comes from slot 12 and the
     * name from slot 11, after the superclass constructor receives the WSDL location and service
     * QName.
     */
    public ADUserServiceInterfaceLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException
    {
        super(wsdlLoc, sName);
        ADUserServiceApi_address = encodedStrings[12];
        ADUserServiceApiWSDDServiceName = encodedStrings[11];
        ports = null;
    }

    @Override
    public String getADUserServiceApiAddress()
    {
        return ADUserServiceApi_address;
    }

    public String getADUserServiceApiWSDDServiceName()
    {
        return ADUserServiceApiWSDDServiceName;
    }

    /**
     * The name set here becomes the port name of every stub built afterwards by
     * getADUserServiceApi or getPort(Class).
     */
    public void setADUserServiceApiWSDDServiceName(String name)
    {
        ADUserServiceApiWSDDServiceName = name;
    }

    @Override
    public ADUserPortTypes getADUserServiceApi() throws javax.xml.rpc.ServiceException
    {
        // The address string is parsed on every call, so a changed endpoint takes effect for the
        // next proxy; a malformed value surfaces as a ServiceException wrapping the
        // MalformedURLException.
        URL endpoint;
        try
        {
            endpoint = new URL(ADUserServiceApi_address);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getADUserServiceApi(endpoint);
    }

    @Override
    public ADUserPortTypes getADUserServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        // Unlike getPort(Class), an AxisFault while constructing the stub is swallowed and null is
        // returned, so callers of this overload must check for null.
        try
        {
            ADUserServiceBindingStub _stub = new ADUserServiceBindingStub(portAddress, this);
            _stub.setPortName(getADUserServiceApiWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    /**
     * Replaces only the string; stubs built earlier keep the URL they were created with.
     */
    public void setADUserServiceApiEndpointAddress(String address)
    {
        ADUserServiceApi_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        // Any Throwable from URL parsing or stub construction is wrapped in a ServiceException;
        // when the interface is not ADUserPortTypes or a subtype of it, the message is slot 5
        // followed by the class name.
        try
        {
            if (com.valtarex.dsview.server.webservices.adusers.ADUserPortTypes.class.isAssignableFrom(serviceEndpointInterface))
            {
                ADUserServiceBindingStub _stub = new ADUserServiceBindingStub(new java.net.URL(ADUserServiceApi_address), this);
                _stub.setPortName(getADUserServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException(encodedStrings[5] + (serviceEndpointInterface == null ? encodedStrings[4] : serviceEndpointInterface.getName()));
    }

    /**
     * For the given port name, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        // Without a port name the lookup is by interface alone.
        if (portName == null)
            return getPort(serviceEndpointInterface);

        String inputPortName = portName.getLocalPart();
        // A local part equal to slot 6 gets the default proxy with the stored WSDD name; any other
        // name builds a stub by interface and then overrides its port name with the full QName
        // passed in.
        if (encodedStrings[6].equals(inputPortName))
            return getADUserServiceApi();
        else
        {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName()
    {
        // A new QName is made on each call, with slot 14 as namespace URI and slot 13 as local
        // part.
        return new javax.xml.namespace.QName(encodedStrings[14], encodedStrings[13]);
    }

    public java.util.Iterator getPorts()
    {
        // The set is filled once with a single QName (namespace from slot 3, local part from slot
        // 2); later calls return iterators over the same set.
        if (ports == null)
        {
            ports = new HashSet();
            ports.add(new javax.xml.namespace.QName(encodedStrings[3], encodedStrings[2]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException
    {
        // Returns normally only when portName equals slot 0 and Handler.dz is false; in every
        // other case the exception message is slot 1 followed by the given name, even when the
        // address was already stored.
        if (encodedStrings[0].equals(portName))
        {
            setADUserServiceApiEndpointAddress(address);
            if (!Handler.dz)
                return;
        }
        throw new javax.xml.rpc.ServiceException(encodedStrings[1] + portName);
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws javax.xml.rpc.ServiceException
    {
        // Only the local part of the QName is compared, so its namespace plays no role; a null
        // QName throws NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    /**
     * Copies the string into a fresh char array and XORs element 0 with 61 when the array holds
     * fewer than two characters; longer arrays come back unchanged.
     */
    private static char[] toObfuscatedChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 61;

        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 (0x75, 0x29, 0x5f,
     * 0x40, 0x3d in turn, so index 7 uses 0x5f), then builds a String and interns it so equal
     * results share one instance.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] ^= 0x75;
                break;

            case 1:
                chars[i] ^= 0x29;
                break;

            case 2:
                chars[i] ^= 0x5f;
                break;

            case 3:
                chars[i] ^= 0x40;
                break;

            default:
                chars[i] ^= 0x3d;
                break;
            }
        }
        return (new String(chars)).intern();
    }
}
