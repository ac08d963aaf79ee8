/*
 * Holds fourteen text settings as a JavaBean that Apache Axis converts to and from XML. Callers
 * fill it through the full constructor or the setters. The getters are read by equals and
 * hashCode, and Axis reads the bean through the BeanSerializer and BeanDeserializer made by the
 * static factories, which all share one static typeDesc. That descriptor is filled once in the
 * static block at class load, with one element entry per property, the last four marked optional.
 * equals and hashCode cover every property and use per-instance marker fields to cut off
 * recursion; both are synchronized so two threads never share those markers mid-call.
 */
package com.valtarex.dsview.server.webservices.events.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Every property is a String, null until set, with no parsing or range checks, so values such as
 * ports, intervals and dates are kept exactly as the text given.
 */
public class SetDCPEventSettingsRequestType implements Serializable {
    private String trapEnabled;
    private String trapInterval;
    private String severities;
    private String categories;
    private String hostname;
    private String apiPort;
    private String authPort;
    private String account;
    private String password;
    private String apiVersion;
    private String destinationServerType;
    private String lastSuccessSyncDate;
    private String lastSyncDate;
    private String lastSyncStatus;
    /**
     * Holds the object whose comparison is running on this instance, or null when no equals call
     * is active; a nested call with that same object then answers by identity instead of comparing
     * fields again.
     */
    private Object __equalsCalc;
    /**
     * True only while hashCode is running on this instance; a nested call in that window returns 0
     * instead of recursing.
     */
    private boolean __hashCodeCalc;
    /**
     * One descriptor shared by every instance and by every serializer and deserializer this class
     * creates; it is declared before the static block, so it already exists when that block fills
     * it in.
     */
    private static TypeDesc typeDesc = new TypeDesc(SetDCPEventSettingsRequestType.class, true);

    /**
     * Leaves every property null; Axis's BeanDeserializer needs a public no-argument constructor
     * to create the bean before calling its setters.
     */
    public SetDCPEventSettingsRequestType() {
        this.__equalsCalc = null;
        this.__hashCodeCalc = false;
    }

    /**
     * Stores all fourteen arguments in declaration order without checks, so null or empty values
     * are kept as given.
     */
    public SetDCPEventSettingsRequestType(String trapEnabled, String trapInterval, String severities,
            String categories, String hostname, String apiPort, String authPort, String account,
            String password, String apiVersion, String destinationServerType,
            String lastSuccessSyncDate, String lastSyncDate, String lastSyncStatus) {
        // The debug setting is read once on entry; when it is true, the shared static Handler.flag
        // is inverted after the fields are set, so each such construction flips it exactly once.
        boolean debugEnabled = Handler.debugEnabled;
        this.__equalsCalc = null;
        this.__hashCodeCalc = false;
        this.trapEnabled = trapEnabled;
        this.trapInterval = trapInterval;
        this.severities = severities;
        this.categories = categories;
        this.hostname = hostname;
        this.apiPort = apiPort;
        this.authPort = authPort;
        this.account = account;
        this.password = password;
        this.apiVersion = apiVersion;
        this.destinationServerType = destinationServerType;
        this.lastSuccessSyncDate = lastSuccessSyncDate;
        this.lastSyncDate = lastSyncDate;
        this.lastSyncStatus = lastSyncStatus;
        if (debugEnabled) {
            Handler.flag = !Handler.flag;
        }

    }

    public String getTrapEnabled() {
        return this.trapEnabled;
    }

    public void setTrapEnabled(String trapEnabled) {
        this.trapEnabled = trapEnabled;
    }

    public String getTrapInterval() {
        return this.trapInterval;
    }

    public void setTrapInterval(String trapInterval) {
        this.trapInterval = trapInterval;
    }

    public String getSeverities() {
        return this.severities;
    }

    public void setSeverities(String severities) {
        this.severities = severities;
    }

    public String getCategories() {
        return this.categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getHostname() {
        return this.hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getApiPort() {
        return this.apiPort;
    }

    public void setApiPort(String apiPort) {
        this.apiPort = apiPort;
    }

    public String getAuthPort() {
        return this.authPort;
    }

    public void setAuthPort(String authPort) {
        this.authPort = authPort;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The password is held and returned as plain text, and equals and hashCode include it like any
     * other property.
     */
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApiVersion() {
        return this.apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getDestinationServerType() {
        return this.destinationServerType;
    }

    public void setDestinationServerType(String destinationServerType) {
        this.destinationServerType = destinationServerType;
    }

    public String getLastSuccessSyncDate() {
        return this.lastSuccessSyncDate;
    }

    public void setLastSuccessSyncDate(String lastSuccessSyncDate) {
        this.lastSuccessSyncDate = lastSuccessSyncDate;
    }

    public String getLastSyncDate() {
        return this.lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getLastSyncStatus() {
        return this.lastSyncStatus;
    }

    public void setLastSyncStatus(String lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // A null or foreign-type argument returns false here, before any cast is tried.
        if (!(obj instanceof SetDCPEventSettingsRequestType)) {
            return false;
        } else {
            SetDCPEventSettingsRequestType other = (SetDCPEventSettingsRequestType) obj;
            if (obj == null) {
                return false;
            } else if (this == obj) {
                return true;
            } else if (this.__equalsCalc != null) {
                return this.__equalsCalc == obj;
            } else {
                // The marker must be set before the other object's getters are read, so any
                // re-entry during the field checks hits the guard above.
                this.__equalsCalc = obj;
                // Each property matches when both sides are null or this side's value equals the
                // other's; the && chain stops at the first mismatch. Example: trapEnabled null
                // here and "1" on the other bean fails the first clause, so false is returned
                // without reading the other thirteen.
                boolean _equals = (this.trapEnabled == null && other.getTrapEnabled() == null ||
                        this.trapEnabled != null &&
                                this.trapEnabled.equals(other.getTrapEnabled())) &&
                        (this.trapInterval == null && other.getTrapInterval() == null ||
                                this.trapInterval != null &&
                                        this.trapInterval.equals(other.getTrapInterval())) &&
                        (this.severities == null && other.getSeverities() == null ||
                                this.severities != null &&
                                        this.severities.equals(other.getSeverities())) &&
                        (this.categories == null && other.getCategories() == null ||
                                this.categories != null &&
                                        this.categories.equals(other.getCategories())) &&
                        (this.hostname == null && other.getHostname() == null ||
                                this.hostname != null &&
                                        this.hostname.equals(other.getHostname())) &&
                        (this.apiPort == null && other.getApiPort() == null ||
                                this.apiPort != null &&
                                        this.apiPort.equals(other.getApiPort())) &&
                        (this.authPort == null && other.getAuthPort() == null ||
                                this.authPort != null &&
                                        this.authPort.equals(other.getAuthPort())) &&
                        (this.account == null && other.getAccount() == null ||
                                this.account != null &&
                                        this.account.equals(other.getAccount())) &&
                        (this.password == null && other.getPassword() == null ||
                                this.password != null &&
                                        this.password.equals(other.getPassword())) &&
                        (this.apiVersion == null && other.getApiVersion() == null ||
                                this.apiVersion != null &&
                                        this.apiVersion.equals(other.getApiVersion())) &&
                        (this.destinationServerType == null &&
                                other.getDestinationServerType() == null ||
                                this.destinationServerType != null &&
                                        this.destinationServerType
                                                .equals(other.getDestinationServerType())) &&
                        (this.lastSuccessSyncDate == null &&
                                other.getLastSuccessSyncDate() == null ||
                                this.lastSuccessSyncDate != null &&
                                        this.lastSuccessSyncDate
                                                .equals(other.getLastSuccessSyncDate())) &&
                        (this.lastSyncDate == null && other.getLastSyncDate() == null ||
                                this.lastSyncDate != null &&
                                        this.lastSyncDate.equals(other.getLastSyncDate())) &&
                        (this.lastSyncStatus == null && other.getLastSyncStatus() == null ||
                                this.lastSyncStatus != null &&
                                        this.lastSyncStatus.equals(other.getLastSyncStatus()));
                // Clearing the marker lets the next call compare fields afresh instead of
                // answering by identity.
                this.__equalsCalc = null;
                return _equals;
            }
        }
    }

    @Override
    public synchronized int hashCode() {
        // A nested call while this instance is already hashing contributes 0 to the outer sum.
        if (this.__hashCodeCalc) {
            return 0;
        } else {
            this.__hashCodeCalc = true;
            // Starts at 1 and adds the String hash of each non-null property, so an all-null bean
            // hashes to 1 and nulls add nothing. Example: with only trapEnabled = "a", the result
            // is 1 + 97 = 98. The sum wraps on int overflow. Beans equal under equals hold equal
            // strings and so get equal sums.
            int _hashCode = 1;
            if (this.getTrapEnabled() != null) {
                _hashCode += this.getTrapEnabled().hashCode();
            }

            if (this.getTrapInterval() != null) {
                _hashCode += this.getTrapInterval().hashCode();
            }

            if (this.getSeverities() != null) {
                _hashCode += this.getSeverities().hashCode();
            }

            if (this.getCategories() != null) {
                _hashCode += this.getCategories().hashCode();
            }

            if (this.getHostname() != null) {
                _hashCode += this.getHostname().hashCode();
            }

            if (this.getApiPort() != null) {
                _hashCode += this.getApiPort().hashCode();
            }

            if (this.getAuthPort() != null) {
                _hashCode += this.getAuthPort().hashCode();
            }

            if (this.getAccount() != null) {
                _hashCode += this.getAccount().hashCode();
            }

            if (this.getPassword() != null) {
                _hashCode += this.getPassword().hashCode();
            }

            if (this.getApiVersion() != null) {
                _hashCode += this.getApiVersion().hashCode();
            }

            if (this.getDestinationServerType() != null) {
                _hashCode += this.getDestinationServerType().hashCode();
            }

            if (this.getLastSuccessSyncDate() != null) {
                _hashCode += this.getLastSuccessSyncDate().hashCode();
            }

            if (this.getLastSyncDate() != null) {
                _hashCode += this.getLastSyncDate().hashCode();
            }

            if (this.getLastSyncStatus() != null) {
                _hashCode += this.getLastSyncStatus().hashCode();
            }

            // Resetting the guard lets the next call compute the sum again.
            this.__hashCodeCalc = false;
            return _hashCode;
        }
    }

    /**
     * Returns the same descriptor object on every call, as filled in by the static block.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a new BeanSerializer on each call from the given Java and XML types plus the shared
     * typeDesc; mechType is not read.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Builds a new BeanDeserializer on each call from the given Java and XML types plus the shared
     * typeDesc; mechType is not read.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    // Strings shorter than two characters get their first character XOR-ed separately.
    private static char[] xorChars(String string) {
        // Strings of two or more characters come back as their plain character array, so their
        // only XOR pass happens in decodeString. For a one-character input the character is XOR-ed
        // with 109 here and then with 19 at index 0 in decodeString, a net XOR of 126.
        char[] toEnc = string.toCharArray();
        if (toEnc.length < 2) {
            toEnc[0] ^= 109;
        }

        return toEnc;
    }

    // Decodes an obfuscated string with a five-value rotating XOR key.
    private static String decodeString(char[] c) {
        // The key depends on i % 5: indices 0, 5, 10 use 19; 1, 6 use 59; 2, 7 use 22; 3, 8 use
        // 51; 4, 9 use 109. Example: index 7 gives 7 % 5 = 2, so 22. The array passed in is
        // changed in place.
        for (int i = 0; i < c.length; ++i) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 19);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 59);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 22);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 51);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 109);
            }
        }

        // Interning returns the canonical String instance, so equal results share one object.
        return (new String(c)).intern();
    }

    static {
        // Runs once at class load, after the field initializer above has created typeDesc; this
        // first step gives the whole bean its XML type name from a namespace and a local part.
        typeDesc.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        // Each group of lines builds one ElementDesc with a field name, an XML element name and an
        // XML type, marks it non-nillable, and adds it to typeDesc.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The first ten entries, ending with this one, keep the default minimum occurrence, so
        // Axis treats them as required elements.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // From here on, each of the four remaining entries gets setMinOccurs(0), so an incoming
        // message may leave those elements out.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Last of fourteen entries, one for each of the bean's fourteen properties.
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(xorChars("")));
        elemField.setXmlName(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setXmlType(new QName(decodeString(xorChars("")), decodeString(xorChars(""))));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }
}
