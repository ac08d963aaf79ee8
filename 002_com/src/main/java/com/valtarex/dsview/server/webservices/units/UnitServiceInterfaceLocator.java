/*
 * Locates the unit web service on the client side as an Apache Axis Service. It keeps a current
 * endpoint address and a service name, and each stub request builds a new UnitServiceBindingStub
 * bound to this locator from those two values. Lookups by interface or by port QName go through
 * the same stub creation, and setEndpointAddress changes the address that later stubs will use.
 * Every fixed name, message prefix and initial value is read from a static string table that is
 * filled once, when the class is loaded.
 */
package com.valtarex.dsview.server.webservices.units;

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

public class UnitServiceInterfaceLocator extends org.apache.axis.client.Service
        implements com.valtarex.dsview.server.webservices.units.UnitServiceInterface
{

    /**
     * Each constructor draws its initial address and service name from a different pair of table
     * entries (0/1, 11/12, 5/6). Each also leaves ports null, so that getPorts builds the port set
     * on its first call.
     */
    public UnitServiceInterfaceLocator()
    {
        UnitServiceApi_address = encodedStrings[0];
        UnitServiceApiWSDDServiceName = encodedStrings[1];
        ports = null;
    }

    public UnitServiceInterfaceLocator(EngineConfiguration config)
    {
        // The Axis engine configuration is handed to the superclass before the fields are set.
        super(config);
        UnitServiceApi_address = encodedStrings[11];
        UnitServiceApiWSDDServiceName = encodedStrings[12];
        ports = null;
    }

    public UnitServiceInterfaceLocator(String wsdlLoc, javax.xml.namespace.QName sName)
            throws ServiceException
    {
        super(wsdlLoc, sName);
        UnitServiceApi_address = encodedStrings[5];
        UnitServiceApiWSDDServiceName = encodedStrings[6];
        ports = null;
    }
    
    /**
     * The table is built once at class initialization, and each entry runs through toMaskedChars
     * and then decodeString. By index, the entries serve as initial values (0, 1, 5, 6, 11, 12),
     * port names compared on input (2, 4), exception-message prefixes (3, 10), the text used for a
     * null interface (9), the service QName's namespace and local part (8, 7), and the port
     * QName's namespace and local part (14, 13).
     */
    private static final String[] encodedStrings = new String[] {
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")) };

    // Use this to get the address of the service, given the protocol.
    private String UnitServiceApi_address;

    /**
     * This value is given to each new stub as its port name.
     */
    private String UnitServiceApiWSDDServiceName;

    /**
     * The set starts null and is filled by getPorts the first time it is called.
     */
    private HashSet ports;

    public String getUnitServiceApiAddress()
    {
        return UnitServiceApi_address;
    }

    public String getUnitServiceApiWSDDServiceName()
    {
        return UnitServiceApiWSDDServiceName;
    }

    public void setUnitServiceApiWSDDServiceName(String name)
    {
        UnitServiceApiWSDDServiceName = name;
    }

    public UnitPortTypes getUnitServiceApi() throws ServiceException
    {
        URL endpoint;
        // A malformed address surfaces as a ServiceException that wraps the MalformedURLException.
        try
        {
            endpoint = new URL(UnitServiceApi_address);
        }
        catch (MalformedURLException e)
        {
            throw new ServiceException(e);
        }
        return getUnitServiceApi(endpoint);
    }

    public UnitPortTypes getUnitServiceApi(URL portAddress)
            throws ServiceException
    {
        // Each call builds a new stub. If the stub constructor throws AxisFault, the method
        // returns null instead of throwing, so callers must check the result for null.
        try
        {
            UnitServiceBindingStub _stub = new UnitServiceBindingStub(
                    portAddress, this);
            _stub.setPortName(getUnitServiceApiWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    public void setUnitServiceApiEndpointAddress(String address)
    {
        UnitServiceApi_address = address;
    }

    public Remote getPort(Class serviceEndpointInterface)
            throws ServiceException
    {
        try
        {
            // isAssignableFrom succeeds only when the requested interface is UnitPortTypes or one
            // of its subtypes. Any Throwable raised while building the stub, including one from a
            // bad URL, is rethrown wrapped in a ServiceException.
            if (UnitPortTypes.class.isAssignableFrom(serviceEndpointInterface))
            {
                UnitServiceBindingStub _stub = new UnitServiceBindingStub(
                        new URL(UnitServiceApi_address), this);
                _stub.setPortName(getUnitServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            throw new ServiceException(t);
        }
        throw new ServiceException(encodedStrings[10]
                + (serviceEndpointInterface == null ? encodedStrings[9]
                        : serviceEndpointInterface.getName()));
    }

    public Remote getPort(javax.xml.namespace.QName portName,
            Class serviceEndpointInterface) throws ServiceException
    {
        // A null port name falls back to the lookup by interface alone.
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // A matching local part returns the default stub, which can be null as described for
        // getUnitServiceApi(URL). Any other name gets the stub for the interface, renamed to the
        // given QName.
        if (encodedStrings[4].equals(inputPortName))
        {
            return getUnitServiceApi();
        }
        else
        {
            Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName()
    {
        // A new QName is built on each call, with entry 8 as the namespace URI and entry 7 as the
        // local part.
        return new javax.xml.namespace.QName(encodedStrings[8],
                encodedStrings[7]);
    }

    public Iterator getPorts()
    {
        // The set is built only once; later calls return iterators over the same single-entry set.
        if (ports == null)
        {
            ports = new HashSet();
            ports.add(new javax.xml.namespace.QName(encodedStrings[14],
                    encodedStrings[13]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
            throws ServiceException
    {

        // The field is read only when a stub is built, so a new address affects stubs created
        // after this call. Any port name other than entry 2 is rejected.
        if (encodedStrings[2].equals(portName))
        {
            setUnitServiceApiEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new ServiceException(encodedStrings[3] + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName,
            String address) throws ServiceException
    {
        // Only the local part of the QName is compared, so its namespace is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    // Flips the first character of single-character strings before decoding.
    private static char[] toMaskedChars(String paramString)
    {
        char[] arrayOfChar = paramString.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x32;
        return arrayOfChar;
    }

    // XORs each character with a repeating five-value key and interns the result.
    private static String decodeString(char[] paramArrayOfChar)
    {
        // The key repeats every five characters; for example, position 7 gives 7 % 5 = 2 and is
        // XORed with 119, the same key value as position 2. The array is modified in place.
        for (int m = paramArrayOfChar.length, n = 0; n < m; n++)
        {
            int i1;
            switch (n % 5)
            {
                case 0:
                    i1 = 125;
                    break;
                case 1:
                    i1 = 12;
                    break;
                case 2:
                    i1 = 119;
                    break;
                case 3:
                    i1 = 95;
                    break;
                default:
                    i1 = 50;
            }
            paramArrayOfChar[n] = (char) (paramArrayOfChar[n] ^ i1);
        }
        // Interning means equal decoded values share a single String instance.
        return new String(paramArrayOfChar).intern();
    }
}
