/*
 * Builds client-side access to the user web service on top of the Axis client Service. It holds an
 * endpoint address and a port name and turns them into a UserServiceBindingStub that callers use
 * through UserPortTypes. The constructors fill both fields from a static string table, and later
 * lookups of port names, the service name, the port set and error texts read that same table by
 * index. The setters can replace the address or port name at any time. Because each
 * getUserServiceApi or getPort call builds a new stub from the current values, a change affects
 * only stubs created afterwards.
 */
package com.valtarex.dsview.server.webservices.users;

import com.valtarex.dsview.server.auth.https.Handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class UserServiceInterfaceLocator extends Service implements UserServiceInterface {
    /**
     * Endpoint URL text read by getUserServiceApi() and getPort(Class) and replaced by
     * setUserServiceApiEndpointAddress; it must parse as a URL by the time a stub is requested.
     */
    private String UserServiceApi_address = "";

    /**
     * Port name applied to every new stub through setPortName; changing it does not rename stubs
     * already handed out.
     */
    private String UserServiceApiWSDDServiceName = "";

    /**
     * Created on the first getPorts call and reused afterwards; the check-then-create step has no
     * locking.
     */
    private HashSet ports = null;

    // Encoded string constants, decoded when the class is loaded
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * The three constructors read different table entries: this one uses entries 2 and 3, the
     * EngineConfiguration one uses 0 and 1, and the WSDL one uses 9 and 8, in address-then-name
     * order.
     */
    public UserServiceInterfaceLocator() {
        this.UserServiceApi_address = encodedStrings[2];
        this.UserServiceApiWSDDServiceName = encodedStrings[3];
    }

    public UserServiceInterfaceLocator(EngineConfiguration config) {
        super(config);
        this.UserServiceApi_address = encodedStrings[0];
        this.UserServiceApiWSDDServiceName = encodedStrings[1];
    }

    public UserServiceInterfaceLocator(java.lang.String wsdlLoc, QName sName)
            throws ServiceException {
        // If the superclass constructor throws ServiceException for the given WSDL location or
        // service name, construction fails before either field is assigned.
        super(wsdlLoc, sName);
        this.UserServiceApi_address = encodedStrings[9];
        this.UserServiceApiWSDDServiceName = encodedStrings[8];
    }

    @Override
    public java.lang.String getUserServiceApiAddress() {
        return UserServiceApi_address;
    }

    public java.lang.String getUserServiceApiWSDDServiceName() {
        return UserServiceApiWSDDServiceName;
    }

    public void setUserServiceApiWSDDServiceName(java.lang.String name) {
        UserServiceApiWSDDServiceName = name;
    }

    @Override
    public UserPortTypes getUserServiceApi() throws ServiceException {
        URL endpoint;
        // A malformed address is wrapped in ServiceException, so callers handle a single checked
        // exception type.
        try {
            endpoint = new URL(UserServiceApi_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getUserServiceApi(endpoint);
    }

    @Override
    public UserPortTypes getUserServiceApi(URL portAddress) throws ServiceException {
        try {
            UserServiceBindingStub _stub = new UserServiceBindingStub(portAddress, this);
            _stub.setPortName(getUserServiceApiWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            // An AxisFault while building the stub is swallowed and null is returned, so callers
            // of either getUserServiceApi overload must check for null.
            return null;
        }
    }

    public void setUserServiceApiEndpointAddress(java.lang.String address) {
        UserServiceApi_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // isAssignableFrom accepts UserPortTypes itself or any subinterface of it; any other
            // class skips this block and reaches the ServiceException below.
            if (UserPortTypes.class.isAssignableFrom(serviceEndpointInterface)) {
                UserServiceBindingStub _stub = new UserServiceBindingStub(new URL(
                        UserServiceApi_address), this);
                _stub.setPortName(getUserServiceApiWSDDServiceName());
                return _stub;
            }
        } catch (java.lang.Throwable t) {
            // Any failure while building the stub, such as a malformed address or an AxisFault,
            // becomes the cause of a ServiceException, unlike getUserServiceApi(URL), which
            // returns null on AxisFault.
            throw new ServiceException(t);
        }
        throw new ServiceException(encodedStrings[12]
                + (serviceEndpointInterface == null
                        ? encodedStrings[11] : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface)
            throws ServiceException {
        // With no port name, the lookup falls back to matching by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part of the QName is compared, so its namespace is ignored; a match goes
        // through getUserServiceApi(), which may return null.
        if (encodedStrings[10].equals(inputPortName)) {
            return getUserServiceApi();
        } else {
            // For any other name, a stub is made by interface and then renamed to the full QName
            // passed in; if the interface does not match, getPort(Class) throws before the cast.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        // A new QName is built from table entries 13 and 14 on every call.
        return new QName(encodedStrings[13], encodedStrings[14]);
    }

    public Iterator getPorts() {
        // The set holds exactly one port QName, and later calls return iterators over that same
        // set.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName(encodedStrings[4], encodedStrings[5]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address)
            throws ServiceException {

        // Only the port name in entry 7 is recognised; any other name skips the assignment and
        // throws, with entry 6 placed before the name.
        if (encodedStrings[7].equals(portName)) {
            setUserServiceApiEndpointAddress(address);
            // The method returns normally only when Handler.controlFlag is false. When it is true,
            // the address has already been stored, yet execution falls through to the exception,
            // so the caller sees a failure although the change took effect.
            if (!Handler.controlFlag) {
                return;
            }
        }
        // Unknown Port Name
        throw new ServiceException(encodedStrings[6] + portName);
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, java.lang.String address)
            throws ServiceException {
        // Delegates using the local part only, so the namespace is ignored; a null QName throws
        // NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        // A one-character array has the 0x20 bit of its single char flipped; arrays of two or more
        // characters pass through unchanged.
        if (result.length < 2)
            result[0] ^= 0x20;
        return result;
    }

    private static String decodeString(char[] chars) {
        char buffer[];
        // Works in place on the given array, so the caller's array is altered; new String then
        // copies the result.
        int length = (buffer = chars).length;
        for (int index = 0; index < length; index++) {
            char current = buffer[index];
            int key;
            // The key cycles with period five by position, for example index 7 gives 7 % 5 = 2,
            // which selects 14, while indexes 0, 5, 10 all use 'N'.
            switch (index % 5) {
                case 0:
                    key = 'N';
                    break;
                case 1:
                    key = '{';
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 'o';
                    break;
                case 4:
                default:
                    key = ' ';
                    break;
            }
            // XOR with the same key is its own inverse, so applying this method twice to one array
            // restores its original contents.
            buffer[index] = (char) (current ^ key);
        }
        // Interning returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }

}
