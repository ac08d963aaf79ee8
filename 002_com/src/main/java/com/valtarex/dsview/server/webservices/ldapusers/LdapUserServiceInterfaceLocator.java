/*
 * Builds client stubs for the LDAP user service on top of the Axis Service base class, from an
 * endpoint address and a WSDD port name held in two fields. Callers get a
 * LdapUserServiceBindingStub either through getLdapUserServiceApi or through the getPort
 * overloads, which choose by endpoint interface or by port QName. Each stub reads the stored
 * address when it is created, so setEndpointAddress must run before the stub is requested for the
 * new address to apply. The three constructors load both fields from the STRINGS table, and the
 * set of port names is built on the first call to getPorts.
 */
package com.valtarex.dsview.server.webservices.ldapusers;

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

public class LdapUserServiceInterfaceLocator
    extends Service
    implements LdapUserServiceInterface
{

    /**
     * Read each time getLdapUserServiceApi() or getPort(Class) builds a stub; changing it later
     * leaves stubs already returned on their old address.
     */
    private String LdapUserServiceApi_address;

    private String LdapUserServiceApiWSDDServiceName;

    /**
     * Stays null until getPorts first runs, and all three constructors reset it to null.
     */
    private HashSet ports;

    /**
     * Built once when the class is loaded, by passing each entry through toScrambledChars and then
     * unscrambleString; later code uses the entries only by index.
     */
    private static final String[] STRINGS = {
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars(""))
    };

    public String getLdapUserServiceApiAddress()
    {
        return LdapUserServiceApi_address;
    }

    public String getLdapUserServiceApiWSDDServiceName()
    {
        return LdapUserServiceApiWSDDServiceName;
    }

    public void setLdapUserServiceApiWSDDServiceName(String name)
    {
        LdapUserServiceApiWSDDServiceName = name;
    }

    public LdapUserPortTypes getLdapUserServiceApi()
        throws ServiceException
    {
        URL endpoint;
        try
        {
            // A malformed address becomes a ServiceException that wraps the MalformedURLException,
            // so callers see one exception type for both failure kinds.
            endpoint = new URL(LdapUserServiceApi_address);
        } catch (MalformedURLException e)
        {
            throw new ServiceException(e);
        }
        return getLdapUserServiceApi(endpoint);
    }

    public LdapUserPortTypes getLdapUserServiceApi(URL portAddress)
        throws ServiceException
    {
        try
        {
            LdapUserServiceBindingStub _stub = new LdapUserServiceBindingStub(portAddress, this);
            _stub.setPortName(getLdapUserServiceApiWSDDServiceName());
            return _stub;
        } catch (AxisFault e)
        {
            // Callers of this overload get null, not an exception, when the stub cannot be built,
            // so a caller that uses the result at once can fail with a NullPointerException.
            return null;
        }
    }

    public void setLdapUserServiceApiEndpointAddress(String address)
    {
        LdapUserServiceApi_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface)
        throws ServiceException
    {
        try
        {
            // Matches when the given class is LdapUserPortTypes or extends it; a null class makes
            // isAssignableFrom throw, and the catch below turns that into a ServiceException.
            if (LdapUserPortTypes.class.isAssignableFrom(serviceEndpointInterface))
            {
                LdapUserServiceBindingStub _stub = new LdapUserServiceBindingStub(new URL(
                        LdapUserServiceApi_address), this);
                _stub.setPortName(getLdapUserServiceApiWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t)
        {
            // Wraps every failure: a bad stored address, an AxisFault from the stub, or the
            // null-class case.
            throw new ServiceException(t);
        }
        // Reached only when the interface does not match; the message joins STRINGS[0] with the
        // class name.
        throw new ServiceException(STRINGS[0]
                + (serviceEndpointInterface == null ? STRINGS[1] : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface)
        throws ServiceException
    {
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // On a match the interface argument is ignored and a stub for the stored address is
        // returned; any other name gets the interface-based stub, which is then given the caller's
        // port name.
        if (STRINGS[12].equals(inputPortName))
        {
            return getLdapUserServiceApi();
        } else
        {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName()
    {
        return new QName(STRINGS[14], STRINGS[13]);
    }

    public Iterator getPorts()
    {
        // Filled once and reused, so every later call iterates the same single-entry set.
        if (ports == null)
        {
            ports = new HashSet();
            ports.add(new QName(STRINGS[10], STRINGS[11]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
        throws ServiceException
    {
        // For the matching name the address is stored first; Handler.controlFlowFlag then decides
        // the outcome: when false the method returns, when true it goes on to throw even though
        // the address is already changed. Any other name throws and stores nothing.
        if (STRINGS[2].equals(portName))
        {
            setLdapUserServiceApiEndpointAddress(address);
            if (!Handler.controlFlowFlag)
            {
                return;
            }
        }
        // Unknown Port Name
        throw new ServiceException(STRINGS[3] + portName);
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address)
        throws ServiceException
    {
        // Only the local part is compared, so the namespace of portName plays no part in the
        // match.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    public LdapUserServiceInterfaceLocator()
    {
        // Each constructor takes its address and name from its own pair of STRINGS entries.
        LdapUserServiceApi_address = STRINGS[7];
        LdapUserServiceApiWSDDServiceName = STRINGS[6];
        ports = null;
    }

    public LdapUserServiceInterfaceLocator(EngineConfiguration config)
    {
        super(config);
        LdapUserServiceApi_address = STRINGS[5];
        LdapUserServiceApiWSDDServiceName = STRINGS[4];
        ports = null;
    }

    public LdapUserServiceInterfaceLocator(String wsdlLoc, QName sName)
        throws ServiceException
    {
        // The base class loads the service from the WSDL location and name, and its
        // ServiceException reaches the caller.
        super(wsdlLoc, sName);
        LdapUserServiceApi_address = STRINGS[8];
        LdapUserServiceApiWSDDServiceName = STRINGS[9];
        ports = null;
    }

    /**
     * Returns a fresh array; a one-character string has its char XORed with 0x5a, and longer
     * strings come back unchanged.
     */
    private static char[] toScrambledChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x5a);
        return ac;
    }

    /**
     * Each char is XORed with a key picked by its index mod 5, cycling through five fixed values;
     * for example index 7 gives 7 % 5 = 2, key 81. The result is interned, so equal results share
     * one String instance.
     */
    private static String unscrambleString(char ac[])
    {
        int i = ac.length;
        for (int j = 0; i > j; j++)
        {
            char c = ac[j];
            int k;
            switch (j % 5)
            {
            case 0:
                k = 124;
                break;

            case 1:
                k = 36;
                break;

            case 2:
                k = 81;
                break;

            case 3:
                k = 117;
                break;

            default:
                k = 90;
                break;
            }
            ac[j] = (char) (c ^ k);
        }
        return (new String(ac)).intern();
    }
}
