/*
 * Builds client proxies for the unit-group service on top of the Axis client Service class. Each
 * constructor sets an endpoint address and a port service name from the static encodedStrings
 * table, which is filled once at class load. getUnitGroupServiceApi and getPort create a
 * UnitGroupServiceBindingStub for the stored address, label it with the current service name and
 * return it. The setters change the address and name that later stub requests use.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class UnitGroupServiceInterfaceLocator extends Service implements UnitGroupServiceInterface
{
    // Use to get a proxy class for UnitGroupServiceApi
    private String UnitGroupServiceApi_address;

    private String UnitGroupServiceApiWSDDServiceName;

    private HashSet ports;

    public UnitGroupServiceInterfaceLocator()
    {
        this.UnitGroupServiceApi_address = encodedStrings[3];
        this.UnitGroupServiceApiWSDDServiceName = encodedStrings[4];
        ports = null;
    }

    public UnitGroupServiceInterfaceLocator(EngineConfiguration config)
    {
        super(config);
        this.UnitGroupServiceApi_address = encodedStrings[11];
        this.UnitGroupServiceApiWSDDServiceName = encodedStrings[12];
        ports = null;
    }

    public UnitGroupServiceInterfaceLocator(String wsdlLoc, QName sName) throws ServiceException
    {
        super(wsdlLoc, sName);
        this.UnitGroupServiceApi_address = encodedStrings[6];
        this.UnitGroupServiceApiWSDDServiceName = encodedStrings[5];
        ports = null;

    }

    public String getUnitGroupServiceApiAddress()
    {
        return this.UnitGroupServiceApi_address;
    }

    public String getUnitGroupServiceApiWSDDServiceName()
    {
        return this.UnitGroupServiceApiWSDDServiceName;
    }

    public void setUnitGroupServiceApiWSDDServiceName(String name)
    {
        this.UnitGroupServiceApiWSDDServiceName = name;
    }

    /**
     * Builds the URL from the stored address and delegates to the URL overload. A
     * MalformedURLException is wrapped in a ServiceException, so callers only see the JAX-RPC
     * exception type.
     */
    public UnitGroupPortTypes getUnitGroupServiceApi() throws ServiceException
    {
        java.net.URL endpoint;
        try
        {
            endpoint = new java.net.URL(UnitGroupServiceApi_address);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return this.getUnitGroupServiceApi(endpoint);
    }

    /**
     * Creates a new stub on every call instead of reusing one. An AxisFault from stub creation is
     * not passed on; the method returns null instead, so callers must check for it.
     */
    public UnitGroupPortTypes getUnitGroupServiceApi(java.net.URL portAddress) throws ServiceException
    {
        try
        {
            UnitGroupServiceBindingStub _stub = new UnitGroupServiceBindingStub(portAddress, this);
            _stub.setPortName(this.getUnitGroupServiceApiWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    public void setUnitGroupServiceApiEndpointAddress(String address)
    {
        this.UnitGroupServiceApi_address = address;
    }

    /*
     * For the given interface, get the stub implementation.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException
    {
        // The requested class must be UnitGroupPortTypes or a subtype of it, so asking for Remote
        // alone fails this test. Any Throwable while creating the stub, including a malformed
        // address, becomes a ServiceException.
        try
        {
            if (UnitGroupPortTypes.class.isAssignableFrom(serviceEndpointInterface))
            {
                UnitGroupServiceBindingStub _stub = new UnitGroupServiceBindingStub(new java.net.URL(
                        this.UnitGroupServiceApi_address), this);
                _stub.setPortName(this.getUnitGroupServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the class test fails; the message ends with the requested interface's
        // name.
        throw new javax.xml.rpc.ServiceException(encodedStrings[10]
                + (serviceEndpointInterface == null ? encodedStrings[9] : serviceEndpointInterface.getName()));
    }

    /*
     * For the given interface, get the stub implementation. If this service has
     * no port for the given interface, then ServiceException is thrown.
     */
    public Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface)
            throws javax.xml.rpc.ServiceException
    {
        // A null port name falls back to the class-based lookup, so the QName is optional.
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the QName's namespace is ignored. A match returns
        // the address-based stub. Any other name still gets a stub from the class lookup,
        // relabelled with the caller's full QName.
        if (encodedStrings[0].equals(inputPortName))
        {
            return this.getUnitGroupServiceApi();
        }
        else
        {
            Remote _stub = this.getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName()
    {
        // Builds a new QName on each call, with entry 8 as the namespace and entry 7 as the local
        // part.
        return new javax.xml.namespace.QName(encodedStrings[8], encodedStrings[7]);
    }

    public Iterator getPorts()
    {
        // The set is created on the first call and reused after that, so later calls iterate the
        // same single-entry set.
        if (ports == null)
        {
            ports = new HashSet();
            ports.add(new javax.xml.namespace.QName(encodedStrings[13], encodedStrings[14]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException
    {

        // Only one port name is recognised. Any other value, including null, is rejected with a
        // ServiceException whose message ends with that name.
        if (encodedStrings[2].equals(portName))
        {
            setUnitGroupServiceApiEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(encodedStrings[1] + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address)
            throws javax.xml.rpc.ServiceException
    {
        // Only the local part is passed on, so a null QName throws NullPointerException here
        // rather than ServiceException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    /**
     * Returns the string's characters, but when the array is shorter than two, the first character
     * is XORed with 60 before decodeString receives it.
     */
    private static char[] encodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 60);
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // Changes the given array in place. Each character is XORed with a key chosen by its
        // position modulo five, so positions 0, 5 and 10 share one key, and position 7 falls in
        // case 2. The result is interned, so equal entries share one String instance.
        int count = chars.length;
        for (int i = 0; i < count; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
            case 0:
                c = (char) (c ^ (char) 23);
                break;
            case 1:
                c = (char) (c ^ (char) 72);
                break;
            case 2:
                c = (char) (c ^ (char) 57);
                break;
            case 3:
                c = (char) (c ^ (char) 14);
                break;
            default:
                c = (char) (c ^ (char) 60);
            }
            chars[i] = c;
        }
        return (new String(chars)).intern();
    }

    /**
     * Filled once when the class loads, before any constructor runs, and read by fixed index
     * throughout the class. Reordering the entries changes which value each constructor, port
     * check and message uses.
     */
    private static final String[] encodedStrings      = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
                                                 };
}
