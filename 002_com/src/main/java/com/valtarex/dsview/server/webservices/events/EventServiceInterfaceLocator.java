/*
 * Client-side Axis service that creates stubs for the event port. It keeps a mutable endpoint
 * address and WSDD port name, initialised from a static table of strings that are decoded during
 * class initialisation. `getEventServiceApi` and `getPort` wrap a `URL` built from the current
 * address in an `EventServiceBindingStub` and label it with the port name. The setters change
 * which address later stubs use, and a stub created earlier keeps its own address.
 */
package com.valtarex.dsview.server.webservices.events;

public class EventServiceInterfaceLocator extends org.apache.axis.client.Service implements
        com.valtarex.dsview.server.webservices.events.EventServiceInterface
{

    /**
     * The default constructor reads table entries 13 and 14, while the other two constructors read
     * different entries (3/2 and 9/8). The starting address therefore depends on which constructor
     * was used.
     */
    public EventServiceInterfaceLocator()
    {
        // `encodedStrings` is static and is filled when the class initialises, before any instance
        // exists, so the constructors can read it even though it is declared further down.
        EventServiceApi_address = encodedStrings[13];
        EventServiceApiWSDDServiceName = encodedStrings[14];
    }

    public EventServiceInterfaceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
        EventServiceApi_address = encodedStrings[3];
        EventServiceApiWSDDServiceName = encodedStrings[2];
    }

    public EventServiceInterfaceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName)
            throws javax.xml.rpc.ServiceException
    {
        super(wsdlLoc, sName);
        EventServiceApi_address = encodedStrings[9];
        EventServiceApiWSDDServiceName = encodedStrings[8];
    }

    // Use to get a proxy class for EventServiceApi
    private java.lang.String EventServiceApi_address;

    public java.lang.String getEventServiceApiAddress()
    {
        return EventServiceApi_address;
    }

    /**
     * Port name applied to each stub this locator creates; it can be replaced through the setter.
     */
    private java.lang.String EventServiceApiWSDDServiceName;

    public java.lang.String getEventServiceApiWSDDServiceName()
    {
        return EventServiceApiWSDDServiceName;
    }

    public void setEventServiceApiWSDDServiceName(java.lang.String name)
    {
        EventServiceApiWSDDServiceName = name;
    }

    /**
     * Parses the current address; a malformed address surfaces as a `ServiceException` wrapping
     * the `MalformedURLException`.
     */
    public com.valtarex.dsview.server.webservices.events.EventPortTypes getEventServiceApi()
            throws javax.xml.rpc.ServiceException
    {
        java.net.URL endpoint;
        try
        {
            endpoint = new java.net.URL(EventServiceApi_address);
        }
        catch(java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getEventServiceApi(endpoint);
    }

    /**
     * If stub construction raises an `AxisFault`, this returns `null` instead of throwing, so
     * callers must check the result.
     */
    public com.valtarex.dsview.server.webservices.events.EventPortTypes getEventServiceApi(
            java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        try
        {
            EventServiceBindingStub _stub = new EventServiceBindingStub(portAddress, this);
            _stub.setPortName(getEventServiceApiWSDDServiceName());
            return _stub;
        }
        catch(org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    public void setEventServiceApiEndpointAddress(java.lang.String address)
    {
        EventServiceApi_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // Matches when the requested type is `EventPortTypes` itself or one of its supertypes,
            // because the check runs from `EventPortTypes` toward the argument.
            if(com.valtarex.dsview.server.webservices.events.EventPortTypes.class
                    .isAssignableFrom(serviceEndpointInterface))
            {
                EventServiceBindingStub _stub = new EventServiceBindingStub(new java.net.URL(
                        EventServiceApi_address), this);
                _stub.setPortName(getEventServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch(java.lang.Throwable t)
        {
            // Any throwable raised while the address is parsed or the stub is built is rethrown
            // wrapped in a `ServiceException`.
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the interface did not match; the message joins entry 4 with the
        // interface's class name, or with entry 5 when no interface was given.
        throw new javax.xml.rpc.ServiceException(encodedStrings[4]
                + (serviceEndpointInterface == null ? encodedStrings[5]
                        : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface)
            throws javax.xml.rpc.ServiceException
    {
        // With no port name, the lookup falls back to matching by interface alone.
        if(portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // A local part equal to entry 10 goes through `getEventServiceApi`, which can return
        // `null` on an `AxisFault`.
        if(encodedStrings[10].equals(inputPortName))
        {
            return getEventServiceApi();
        }
        else
        {
            // Any other name builds the stub by interface and then relabels it with the full
            // requested QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    /**
     * A new `QName` is built on every call from entries 1 (namespace) and 0 (local part).
     */
    public javax.xml.namespace.QName getServiceName()
    {
        return new javax.xml.namespace.QName(encodedStrings[1], encodedStrings[0]);
    }

    /**
     * Created lazily on the first `getPorts` call and then reused.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts()
    {
        if(ports == null)
        {
            ports = new java.util.HashSet();
            // The set only ever holds this one port QName.
            ports.add(new javax.xml.namespace.QName(encodedStrings[11], encodedStrings[12]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address)
            throws javax.xml.rpc.ServiceException
    {
        // Only a name equal to entry 6 is accepted; every other name is rejected with a
        // `ServiceException` whose message ends with that name.
        if(encodedStrings[6].equals(portName))
        {
            setEventServiceApiEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(encodedStrings[7] + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address)
            throws javax.xml.rpc.ServiceException
    {
        // Only the local part is compared, so the QName's namespace has no effect.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    private static final java.lang.String[] encodedStrings =
    { decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")) };

    /**
     * Uses the same scheme as the skeleton's helper, but XORs a lone character with '_' instead of
     * 'T'.
     */
    private static char[] encodeChars(String plainText)
    {
        char[] chars = plainText.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= '_';
        }

        return chars;
    }

    /**
     * The key cycle here is '(', ']', 't', 'f', '_'; for example, index 3 uses 'f' and index 9 (9
     * % 5 = 4) uses '_'.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char c = chars[i];

            switch(i % 5)
            {
            case 0:
                c ^= '(';
                break;

            case 1:
                c ^= ']';
                break;

            case 2:
                c ^= 't';
                break;

            case 3:
                c ^= 'f';
                break;

            default:
                c ^= '_';
                break;
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }

}
