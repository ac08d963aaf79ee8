/*
 * Builds client stubs for the metric web service on top of the Axis Service base class. Each
 * constructor fills the endpoint address and the port name from entries of lookupStrings.
 * getMetricServiceApi, getPort and the endpoint setters all read or replace those two fields, so a
 * stub built after setEndpointAddress targets the new address. The service name and port names are
 * looked up by index in the same table, and the port set is built lazily on the first call to
 * getPorts.
 */
package com.valtarex.dsview.server.webservices.metric;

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

public class MetricServiceInterfaceLocator extends Service implements MetricServiceInterface {

    /**
     * Decoded once when the class loads. Entries are referenced below only by index, so reordering
     * this array changes which address, names and messages each method uses.
     */
    private static final String[] lookupStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")) };

    /**
     * Each constructor takes its address and port name from a different pair of indexes (7/6,
     * 11/12, 0/1), so the defaults depend on which constructor was used. ports is cleared so that
     * getPorts builds its set on first use.
     */
    public MetricServiceInterfaceLocator() {
        MetricServiceApi_address = lookupStrings[7];
        MetricServiceApiWSDDServiceName = lookupStrings[6];
        ports = null;
    }

    public MetricServiceInterfaceLocator(EngineConfiguration engineconfiguration) {
        super(engineconfiguration);
        MetricServiceApi_address = lookupStrings[11];
        MetricServiceApiWSDDServiceName = lookupStrings[12];
        ports = null;
    }

    public MetricServiceInterfaceLocator(String s, QName qname) throws ServiceException {
        super(s, qname);
        MetricServiceApi_address = lookupStrings[0];
        MetricServiceApiWSDDServiceName = lookupStrings[1];
        ports = null;
    }

    @Override
    public String getMetricServiceApiAddress() {
        return MetricServiceApi_address;
    }

    public String getMetricServiceApiWSDDServiceName() {
        return MetricServiceApiWSDDServiceName;
    }

    public void setMetricServiceApiWSDDServiceName(String s) {
        MetricServiceApiWSDDServiceName = s;
    }

    @Override
    public MetricPortTypes getMetricServiceApi() throws ServiceException {
        // The address is parsed on every call, so a value set through
        // setMetricServiceApiEndpointAddress takes effect on the next stub. A bad address surfaces
        // as a ServiceException rather than a MalformedURLException.
        URL url;
        try {
            url = new URL(MetricServiceApi_address);
        } catch (MalformedURLException malformedurlexception) {
            throw new ServiceException(malformedurlexception);
        }
        return getMetricServiceApi(url);
    }

    @Override
    public MetricPortTypes getMetricServiceApi(URL url) throws ServiceException {
        try {
            // The stub is given this locator, and its port name comes from the current WSDD
            // service name field.
            MetricServiceBindingStub metricServiceBindingStub = new MetricServiceBindingStub(url, this);
            metricServiceBindingStub.setPortName(getMetricServiceApiWSDDServiceName());
            return metricServiceBindingStub;
        } catch (AxisFault axisfault) {
            return null;
        }
    }

    public void setMetricServiceApiEndpointAddress(String s) {
        MetricServiceApi_address = s;
    }

    public Remote getPort(Class portClass) throws ServiceException {
        try {
            // Only a request for MetricPortTypes or one of its subtypes yields a stub. Any failure
            // while building it, including a malformed address, is wrapped in a ServiceException.
            if (com.valtarex.dsview.server.webservices.metric.MetricPortTypes.class.isAssignableFrom(portClass)) {
                MetricServiceBindingStub metricServiceBindingStub = new MetricServiceBindingStub(new URL(MetricServiceApi_address), this);
                metricServiceBindingStub.setPortName(getMetricServiceApiWSDDServiceName());
                return metricServiceBindingStub;
            }
        } catch (Throwable throwable) {
            throw new ServiceException(throwable);
        }
        // Reached for any other class. The message is lookupStrings[4] followed by the class name.
        throw new ServiceException((new StringBuilder()).append(lookupStrings[4]).append(portClass != null ? portClass.getName() : lookupStrings[5]).toString());
    }

    public Remote getPort(QName qname, Class portClass) throws ServiceException {
        // A null name behaves exactly like getPort(Class).
        if (qname == null)
            return getPort(portClass);
        String s = qname.getLocalPart();
        // A local part equal to lookupStrings[10] ignores portClass and returns the default stub.
        // Any other name still needs a matching portClass, and the stub's port name is then set to
        // the full qname.
        if (lookupStrings[10].equals(s))
            return getMetricServiceApi();
        Remote remote = getPort(portClass);
        ((Stub) remote).setPortName(qname);
        return remote;
    }

    public QName getServiceName() {
        // A new QName is built on each call, with namespace lookupStrings[3] and local part
        // lookupStrings[2].
        return new QName(lookupStrings[3], lookupStrings[2]);
    }

    public Iterator getPorts() {
        // Built once and cached; later calls return an iterator over the same one-element set
        // until a constructor runs again.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName(lookupStrings[13], lookupStrings[14]));
        }
        return ports.iterator();
    }

    public void setEndpointAddress(String s, String s1) throws ServiceException {
        // The address is replaced before Handler.flowState is checked. When flowState is nonzero,
        // the new address stays set even though a ServiceException is thrown. A name that does not
        // match throws without changing anything.
        if (lookupStrings[9].equals(s)) {
            setMetricServiceApiEndpointAddress(s1);
            if (Handler.flowState == 0) {
                return;
            }
        }
        throw new ServiceException((new StringBuilder()).append(lookupStrings[8]).append(s).toString());
    }

    public void setEndpointAddress(QName qname, String s) throws ServiceException {
        // Only the local part is compared, so the namespace of the name is ignored.
        setEndpointAddress(qname.getLocalPart(), s);
    }

    // Extra XOR step applied to single-character literals.
    private static char[] toXorChars(String str) {
        // toCharArray gives a fresh array, so the XOR below never alters the literal itself.
        // Arrays of two or more characters pass through unchanged.
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '5');
        }
        return chars;
    }

    // Reverses the XOR encoding of a string literal with a five-character key.
    private static String decodeString(char chars[]) {
        // decoded is the same array as chars, so the input is overwritten in place. The key
        // position cycles with i % 5; for example, index 7 uses key character 2. intern makes
        // equal results share one String instance.
        char decoded[] = chars;
        for (int i = 0; i < chars.length; i++) {
            decoded[i] = (char) (decoded[i] ^ "D\b@b5".charAt(i % 5));
        }

        return (new String(decoded)).intern();
    }

    private String MetricServiceApi_address;
    private String MetricServiceApiWSDDServiceName;
    private HashSet ports;
}
