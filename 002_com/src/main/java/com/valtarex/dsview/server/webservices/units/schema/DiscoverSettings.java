/*
 * Groups the four parts of a discovery configuration (IP address, port, plugin and SNMPv1
 * settings) into one bean that Axis maps to four child elements. The static block records the
 * elements in the order ipAddressSettings, portSettings, pluginSettings, snmpV1Settings, and the
 * serializer and deserializer factories hand that descriptor to Axis. The full constructor takes
 * the parts in the same order. The no-argument constructor and setters let the bean deserializer
 * fill the bean field by field. equals and hashCode walk all four parts with the reentry guards
 * shared by these beans.
 */
package com.valtarex.dsview.server.webservices.units.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class DiscoverSettings implements Serializable {
    private IPAddressSettings ipAddressSettings;
    private PortSettings portSettings;
    private PluginSettings pluginSettings;
    private SNMPV1Settings snmpV1Settings;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(DiscoverSettings.class, true);

    // The XML type names of this schema are hidden in the generated beans beside this one; only
    // the element names, which follow the fields, are given here.
    static {
        // The fieldName strings tie each element to the bean property of the same name, so they
        // must be kept in step with the getters and setters.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("ipAddressSettings");
        elemField.setXmlName(new QName("", "ipAddressSettings"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("portSettings");
        elemField.setXmlName(new QName("", "portSettings"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("pluginSettings");
        elemField.setXmlName(new QName("", "pluginSettings"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("snmpV1Settings");
        elemField.setXmlName(new QName("", "snmpV1Settings"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public DiscoverSettings() {
    }

    /**
     * Arguments are stored as given; any of them may be null, which equals and hashCode both
     * tolerate.
     */
    public DiscoverSettings(IPAddressSettings ipAddressSettings, PortSettings portSettings, PluginSettings pluginSettings, SNMPV1Settings snmpV1Settings) {
        this.ipAddressSettings = ipAddressSettings;
        this.portSettings = portSettings;
        this.pluginSettings = pluginSettings;
        this.snmpV1Settings = snmpV1Settings;
    }

    public IPAddressSettings getIpAddressSettings() {
        return ipAddressSettings;
    }

    public void setIpAddressSettings(IPAddressSettings ipAddressSettings) {
        this.ipAddressSettings = ipAddressSettings;
    }

    public PortSettings getPortSettings() {
        return portSettings;
    }

    public void setPortSettings(PortSettings portSettings) {
        this.portSettings = portSettings;
    }

    public PluginSettings getPluginSettings() {
        return pluginSettings;
    }

    public void setPluginSettings(PluginSettings pluginSettings) {
        this.pluginSettings = pluginSettings;
    }

    public SNMPV1Settings getSnmpV1Settings() {
        return snmpV1Settings;
    }

    public void setSnmpV1Settings(SNMPV1Settings snmpV1Settings) {
        this.snmpV1Settings = snmpV1Settings;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DiscoverSettings))
            return false;
        DiscoverSettings other = (DiscoverSettings) obj;
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // The four parts are compared in order with short-circuit &&, so after a mismatch in
        // ipAddressSettings the later parts' equals methods are never called.
        boolean _equals = ((this.ipAddressSettings == null && other.getIpAddressSettings() == null) || (this.ipAddressSettings != null && this.ipAddressSettings.equals(other.getIpAddressSettings())))
                && ((this.portSettings == null && other.getPortSettings() == null) || (this.portSettings != null && this.portSettings.equals(other.getPortSettings())))
                && ((this.pluginSettings == null && other.getPluginSettings() == null) || (this.pluginSettings != null && this.pluginSettings.equals(other.getPluginSettings())))
                && ((this.snmpV1Settings == null && other.getSnmpV1Settings() == null) || (this.snmpV1Settings != null && this.snmpV1Settings.equals(other.getSnmpV1Settings())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the hash of each non-null part onto a base of 1, so a bean with every part null
        // hashes to 1, and one with only portSettings set hashes to 1 plus that part's hash. int
        // addition wraps silently on overflow.
        int _hashCode = 1;
        if (getIpAddressSettings() != null) {
            _hashCode += getIpAddressSettings().hashCode();
        }
        if (getPortSettings() != null) {
            _hashCode += getPortSettings().hashCode();
        }
        if (getPluginSettings() != null) {
            _hashCode += getPluginSettings().hashCode();
        }
        if (getSnmpV1Settings() != null) {
            _hashCode += getSnmpV1Settings().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Called with the Java class and XML type being mapped; both are passed straight through, and
     * typeDesc supplies the element layout.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
