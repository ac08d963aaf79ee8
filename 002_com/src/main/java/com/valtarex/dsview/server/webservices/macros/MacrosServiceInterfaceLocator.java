/*
 * Provides an Apache Axis client service that builds MacrosServiceBindingStub proxies for a single
 * macros port. The endpoint address and the port name are kept in two mutable fields. Their
 * defaults come from the static encodedStrings table, and constructors and setters can replace
 * them. getMacrosServiceApi and both getPort overloads read those fields each time they build a
 * stub, so a changed address or name affects only stubs created afterwards. The encodedStrings
 * table is filled once at class initialisation by running prepareChars and then decodeString on
 * each literal.
 */
package com.valtarex.dsview.server.webservices.macros;

import org.apache.axis.client.Service;

public class MacrosServiceInterfaceLocator extends Service implements MacrosServiceInterface {

    // Use to get a proxy class for MacrosServiceApi
    private java.lang.String MacrosServiceApi_address = encodedStrings[11];

    public java.lang.String getMacrosServiceApiAddress() {
        return MacrosServiceApi_address;
    }

    /**
     * Port name applied to every stub this locator builds; defaults to entry 12.
     */
    private java.lang.String MacrosServiceApiWSDDServiceName = encodedStrings[12];

    public java.lang.String getMacrosServiceApiWSDDServiceName() {
        return MacrosServiceApiWSDDServiceName;
    }

    public void setMacrosServiceApiWSDDServiceName(java.lang.String name) {
        MacrosServiceApiWSDDServiceName = name;
    }

    /**
     * The stored address is parsed on every call, so an address set later takes effect on the next
     * stub; a malformed address surfaces as a ServiceException wrapping the MalformedURLException.
     */
    public MacrosPortTypes getMacrosServiceApi() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(MacrosServiceApi_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMacrosServiceApi(endpoint);
    }

    /**
     * An AxisFault while building the stub yields null instead of an exception, so callers of this
     * overload must check for null.
     */
    public MacrosPortTypes getMacrosServiceApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            MacrosServiceBindingStub _stub = new MacrosServiceBindingStub(portAddress, this);
            _stub.setPortName(getMacrosServiceApiWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setMacrosServiceApiEndpointAddress(java.lang.String address) {
        MacrosServiceApi_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // The stub is built only when the requested interface is MacrosPortTypes or a subtype
            // of it; a null interface makes isAssignableFrom throw, and the catch below wraps
            // that.
            if (com.valtarex.dsview.server.webservices.macros.MacrosPortTypes.class.isAssignableFrom(serviceEndpointInterface)) {
                MacrosServiceBindingStub _stub = new MacrosServiceBindingStub(new java.net.URL(MacrosServiceApi_address), this);
                _stub.setPortName(getMacrosServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the requested interface is not assignable to MacrosPortTypes; the
        // message is entry 7 followed by the class name, or by entry 8 when the interface is null.
        throw new javax.xml.rpc.ServiceException(encodedStrings[7] + (serviceEndpointInterface == null ? encodedStrings[8] : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, the lookup falls back to matching by interface class.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part of the port name is compared against entry 0; a match builds the
        // stub from the stored address, and any other name gets the class-based stub with its port
        // name replaced by the caller's full QName.
        if (encodedStrings[0].equals(inputPortName)) {
            return getMacrosServiceApi();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }


    /**
     * Decoded once at class initialisation; fields, constructors and methods refer to the entries
     * by index.
     */
    private static final String[] encodedStrings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };
    public javax.xml.namespace.QName getServiceName() {
        // Builds a new QName on each call, with entry 10 as the namespace and entry 9 as the local
        // part.
        return new javax.xml.namespace.QName(encodedStrings[10], encodedStrings[9]);
    }

    /**
     * Filled lazily by getPorts and reused on later calls.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            // The set holds a single port QName, with entry 14 as the namespace and entry 13 as
            // the local part.
            ports.add(new javax.xml.namespace.QName(encodedStrings[14], encodedStrings[13]));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

        // Only the port name equal to entry 4 is accepted; any other name, null included, throws a
        // ServiceException whose message is entry 3 followed by that name.
        if (encodedStrings[4].equals(portName)) {
            setMacrosServiceApiEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(encodedStrings[3] + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is matched, so the namespace of the given QName plays no part.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    /**
     * Keeps the field defaults from entries 11 and 12.
     */
    public MacrosServiceInterfaceLocator() {
    }

    public MacrosServiceInterfaceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
        // With an engine configuration, the address and port name come from entries 1 and 2
        // instead of the field defaults.
        MacrosServiceApi_address = encodedStrings[1];
        MacrosServiceApiWSDDServiceName = encodedStrings[2];
    }

    public MacrosServiceInterfaceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
        // With a WSDL location, the address comes from entry 6 and the port name from entry 5.
        MacrosServiceApi_address = encodedStrings[6];
        MacrosServiceApiWSDDServiceName = encodedStrings[5];
    }

    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();
        // A one-character input has its only char XORed with 112 first; decodeString then XORs
        // position 0 with 62, so that char ends up XORed with both values.
        if (c.length < 2)
            c[0] ^= 112;
        return c;
   }


   /**
    * Decodes a string by XOR-ing each character with a repeating five-value key.
    */
   private static String decodeString(char c[]) {
       int x = 0;
       for (int len = c.length; x < len; x++) {
           char a = c[x];
           // The key depends on the position modulo 5; for example, position 7 gives remainder 2
           // and key 10, and position 4 falls to the default branch and uses 112.
           int rem = x % 5;
           int b;
           switch (rem) {
           default:
             b = 112;
             break;
           case 1:
             b = 79;
             break;
           case 2:
             b = 10;
             break;
           case 3:
             b = 13;
             break;
           case 0:
             b = 62;
             break;
        }
        c[x] = (char) (a ^ b) ;
   }

   // Interning makes equal decoded strings share one instance.
   return new String(c).intern();
 }
}
