/*
 * Locates the remote session SOAP service for Apache Axis clients and builds binding stubs aimed
 * at a configurable endpoint. Each constructor seeds the endpoint address and the port name from a
 * static string table filled when the class loads, and the setters can replace either value before
 * a stub is requested. getRemoteSessionServiceApi() parses the stored address into a URL and
 * delegates to the URL overload, which creates a RemoteSessionServiceBindingStub tied to this
 * service and names its port. The generic getPort and setEndpointAddress methods select by
 * interface type or port name and then reach the same fields.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

import com.valtarex.dsview.server.auth.https.Handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

/**
 * Serves both as the Axis Service that the stubs are created with and as the
 * RemoteSessionServiceInterface that callers use.
 */
public class RemoteSessionServiceInterfaceLocator extends Service implements RemoteSessionServiceInterface {
    
    /**
     * The three constructors read different table indexes (0 and 1, 13 and 14, 5 and 4), so
     * reordering encodedStrings changes each constructor's defaults separately.
     */
    public RemoteSessionServiceInterfaceLocator() {        
        RemoteSessionServiceApi_address = encodedStrings[0];
        RemoteSessionServiceApiWSDDServiceName = encodedStrings[1];
    }

    
    public RemoteSessionServiceInterfaceLocator(EngineConfiguration config) {
        super(config);
        RemoteSessionServiceApi_address = encodedStrings[13];
        RemoteSessionServiceApiWSDDServiceName = encodedStrings[14];
    }

    public RemoteSessionServiceInterfaceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
        RemoteSessionServiceApi_address = encodedStrings[5];
        RemoteSessionServiceApiWSDDServiceName = encodedStrings[4];
    }

    /**
     * Kept as a string and parsed only when a stub is built, so a malformed address surfaces as a
     * ServiceException from a get call, not from the setter.
     */
    private String RemoteSessionServiceApi_address;

    @Override
    public String getRemoteSessionServiceApiAddress() {
        return RemoteSessionServiceApi_address;
    }

    /**
     * Port name copied onto every stub this locator creates through the address-based paths.
     */
    private String RemoteSessionServiceApiWSDDServiceName;

    public String getRemoteSessionServiceApiWSDDServiceName() {
        return RemoteSessionServiceApiWSDDServiceName;
    }

    public void setRemoteSessionServiceApiWSDDServiceName(String name) {
        RemoteSessionServiceApiWSDDServiceName = name;
    }

    @Override
    public RemoteSessionPortTypes getRemoteSessionServiceApi() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(RemoteSessionServiceApi_address);
        }
        catch (MalformedURLException e) {
            // Wraps the parse failure so callers only deal with the JAX-RPC exception type.
            throw new ServiceException(e);
        }
        return getRemoteSessionServiceApi(endpoint);
    }

    @Override
    public RemoteSessionPortTypes getRemoteSessionServiceApi(URL portAddress) throws ServiceException {
        try {
            // If building the stub raises AxisFault, this method returns null instead of throwing,
            // so callers of either getRemoteSessionServiceApi overload must handle a null result.
            RemoteSessionServiceBindingStub _stub = new RemoteSessionServiceBindingStub(portAddress, this);
            _stub.setPortName(getRemoteSessionServiceApiWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            return null;
        }
    }

    public void setRemoteSessionServiceApiEndpointAddress(String address) {
        RemoteSessionServiceApi_address = address;
    }

    
    /**
     * Succeeds only when the requested interface is RemoteSessionPortTypes or a subtype of it. Any
     * Throwable raised while checking or building, including a malformed address or the exception
     * isAssignableFrom throws for a null argument, is wrapped in ServiceException.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (com.valtarex.dsview.server.webservices.remoteSession.RemoteSessionPortTypes.class.isAssignableFrom(serviceEndpointInterface)) {
                RemoteSessionServiceBindingStub _stub = new RemoteSessionServiceBindingStub(new URL(RemoteSessionServiceApi_address), this);
                _stub.setPortName(getRemoteSessionServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached for an interface outside that hierarchy; the message joins table entry 6 with
        // the class name.
        throw new ServiceException(encodedStrings[6] + (((serviceEndpointInterface == null) ? encodedStrings[7] : serviceEndpointInterface.getName())));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // Without a port name, lookup falls back to the interface type alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the QName namespace plays no role in choosing this
        // branch.
        if (encodedStrings[10].equals(inputPortName)) {
            return getRemoteSessionServiceApi();
        }
        else  {
            // Other names still need a supported interface, and the returned stub is relabelled
            // with the full QName that was passed in.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    /**
     * Builds a new QName on every call from entries 11 and 12.
     */
    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName(encodedStrings[11], encodedStrings[12]);
    }

    /**
     * Filled on the first getPorts() call and reused afterwards; it holds exactly one QName.
     */
    private HashSet ports = null;

    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new javax.xml.namespace.QName(encodedStrings[3], encodedStrings[2]));
        }
        return ports.iterator();
    }

    /**
     * Only the port name in entry 9 is accepted. The address is stored before Handler.flowState is
     * read, and the method returns normally only when that shared value is zero; otherwise, or for
     * any other name, it throws with entry 8 followed by the name.
     */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        if (encodedStrings[9].equals(portName)) {
            setRemoteSessionServiceApiEndpointAddress(address);
            if (Handler.flowState == 0) {
                return;
            }
        }
        throw new ServiceException(encodedStrings[8] + portName);
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException {
        // Forwards only the local part of the QName.
        setEndpointAddress(portName.getLocalPart(), address);
    }


	/**
	 * Copies the string into a new array that the decoder can change in place. A one-character
	 * input is first XORed with 0x1a and then XORed again at index 0 by decodeString.
	 */
	private static char[] toCharBuffer(java.lang.String s) {
		char[] c = s.toCharArray();

		if (c.length < 2) 
			c[0] ^= 0x1a;
        
		return c;
	}

	/**
	 * Filled once at class load, in this order. Every use above refers to these entries by index,
	 * so inserting or removing an entry shifts all later references.
	 */
	static private final java.lang.String[] encodedStrings = new java.lang.String[] { 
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

	/**
	 * XORs each char with a key picked by position modulo 5: 0x18, 0x43, 0x11, 0x4A and then 0x1A.
	 * For example, index 7 gives 7 % 5 = 2 and uses 0x11. The input array is overwritten, and the
	 * interned result lets equal strings share one instance.
	 */
	private static java.lang.String decodeString(char[] c) {
		int xor_key = 5;

		for (int i = 0, len = c.length; i < len; i++)
			switch(i % xor_key) {
			case 0:
				c[i] = (char) (c[i] ^ 0x18);
				break;

			case 1:
				c[i] = (char) (c[i] ^ 0x43);
				break;

			case 2:
				c[i] = (char) (c[i] ^ 0x11);
				break;

			case 3:
				c[i] = (char) (c[i] ^ 0x4A);
				break;

			default:
				c[i] = (char) (c[i] ^ 0x1A);
				break;
			}

		return new java.lang.String(c).intern();
	}
}
