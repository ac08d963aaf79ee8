/*
 * Builds Axis client stubs for the IPMIProxy interface, bound to an endpoint address and port name
 * held in this locator. Each constructor seeds both values from the class's string table, and the
 * setters can replace them; every stub created afterwards reads the current values.
 * getIPMIProxyService parses the stored address into a URL and builds the stub, while the two
 * getPort methods reach the same stub construction by interface or by port name. The string table
 * is filled at class load by passing each entry through scramble and then unscramble.
 */
package com.valtarex.osa.ipmi;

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

public class IPMIProxyService_ServiceLocator extends Service implements
        IPMIProxyService_Service {

    /**
     * Kept as text and parsed into a URL only when a stub is requested, so a malformed address
     * fails at that point rather than in the setter.
     */
    private String IPMIProxyService_address;

    /**
     * Port name applied to every stub this locator creates.
     */
    private String IPMIProxyServiceWSDDServiceName;

    /**
     * Built on the first getPorts call and reused by later calls.
     */
    private HashSet ports = null;

    /**
     * Entries are read by index across the class, so reordering them changes which text each use
     * receives.
     */
    private static final String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /**
     * Each constructor reads a different pair of table entries for the address and port name.
     */
    public IPMIProxyService_ServiceLocator() {
        IPMIProxyService_address = strings[11];
        IPMIProxyServiceWSDDServiceName = strings[12];
    }

    public IPMIProxyService_ServiceLocator(EngineConfiguration config) {
        super(config);
        IPMIProxyService_address = strings[4];
        IPMIProxyServiceWSDDServiceName = strings[5];
    }

    /**
     * The superclass constructor can throw ServiceException before either field is set.
     */
    public IPMIProxyService_ServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
        IPMIProxyService_address = strings[13];
        IPMIProxyServiceWSDDServiceName = strings[14];
    }

    @Override
    public String getIPMIProxyServiceAddress() {
        return IPMIProxyService_address;
    }

    public String getIPMIProxyServiceWSDDServiceName() {
        return IPMIProxyServiceWSDDServiceName;
    }

    public void setIPMIProxyServiceWSDDServiceName(String name) {
        IPMIProxyServiceWSDDServiceName = name;
    }

    @Override
    public IPMIProxy getIPMIProxyService() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(IPMIProxyService_address);
        } catch (MalformedURLException e) {
            // Wraps the parse failure so callers see only ServiceException.
            throw new ServiceException(e);
        }
        return getIPMIProxyService(endpoint);
    }

    @Override
    public IPMIProxy getIPMIProxyService(URL portAddress)
            throws ServiceException {
        // An AxisFault during stub construction yields null rather than an exception, so callers
        // of this method must check for null.
        try {
            IPMIProxyServiceBindingStub _stub = new IPMIProxyServiceBindingStub(
                    portAddress, this);
            _stub.setPortName(getIPMIProxyServiceWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    public void setIPMIProxyServiceEndpointAddress(String address) {
        IPMIProxyService_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has
     * no port for the given interface, then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface)
            throws ServiceException {
        try {
            // Accepts IPMIProxy itself or any interface that extends it.
            if (IPMIProxy.class.isAssignableFrom(serviceEndpointInterface)) {
                IPMIProxyServiceBindingStub _stub = new IPMIProxyServiceBindingStub(
                        new URL(IPMIProxyService_address), this);
                _stub.setPortName(getIPMIProxyServiceWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            // Any failure here, such as a malformed address or an AxisFault, surfaces as
            // ServiceException.
            throw new ServiceException(t);
        }
        // Reached only when the interface is not compatible with IPMIProxy.
        throw new ServiceException(strings[7]
                + (serviceEndpointInterface == null ? strings[6]
                        : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation. If this service has
     * no port for the given interface, then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface)
            throws ServiceException {
        // Without a port name the lookup falls back to the interface alone.
        if (portName == null)
            return getPort(serviceEndpointInterface);
        String inputPortName = portName.getLocalPart();
        // A matching name uses the configured port name; any other name builds a stub by interface
        // and then replaces its port name with the QName given.
        if (strings[10].equals(inputPortName))
            return getIPMIProxyService();
        else {
            // getPort(Class) returns only IPMIProxyServiceBindingStub instances or throws, so the
            // cast below holds when this line returns.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        // A new QName is created on every call.
        return new QName(strings[3], strings[2]);
    }

    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName(strings[1], strings[0]));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
            throws ServiceException {
        // Only one port name is recognised; any other is rejected with a ServiceException that
        // includes the name.
        if (strings[8].equals(portName))
            setIPMIProxyServiceEndpointAddress(address);
        else
            throw new ServiceException(strings[9] + portName);
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address)
            throws ServiceException {
        // Only the local part is compared, so the namespace of portName is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    /**
     * Copies the characters and changes the first one only when the array holds fewer than two.
     */
    private static char[] scramble(final String s) {
        char cac[] = s.toCharArray();
        if (cac.length < 2)
            cac[0] ^= 0x47;
        return cac;
    }

    /**
     * Each character is XORed in place with a key chosen by its position modulo five; for example
     * position 7 gives 7 % 5 = 2, so key 46. Interning makes equal results share one String
     * instance.
     */
    private static String unscramble(final char[] cac) {
        // convert back and return a new String instance
        for (int j = 0, k = cac.length; j < k; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 11;
                break;
            case 1:
                key = 7;
                break;
            case 2:
                key = 46;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 71;
                break;
            }
            cac[j] ^= key;
        }
        return (new String(cac)).intern();
    }

}
