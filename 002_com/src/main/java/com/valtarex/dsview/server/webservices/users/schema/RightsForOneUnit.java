/*
 * Holds thirteen string-valued entries, one per right, for a single unit, and carries them through
 * Apache Axis bean serialization. Values enter through the full constructor or the setters and
 * leave through the getters, which equals, hashCode and the Axis bean serializer and deserializer
 * read. A static TypeDesc is filled once at class initialization with one element descriptor per
 * field, and every serializer and deserializer built by the two static factories shares it. The
 * names placed in that descriptor are produced at class load by passing literals through
 * toXorCharArray and then xorDecodeToString, so both helpers must stay in the class. equals and
 * hashCode are synchronized and use per-instance guard fields against re-entry.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import java.io.Serializable;

/**
 * Every field is a plain String with no validation, so the class sets no rule on which values are
 * allowed; null stands for an unset entry in both equals and hashCode.
 */
public class RightsForOneUnit  implements Serializable {
    private String viewSettings;

    private String reboot;

    private String flashUpgrade;

    private String settings;

    private String localUsers;

    private String viewerSessions;

    private String powerControl;

    private String VMSessions;

    private String reservedVMSessions;

    private String viewDataLogging;

    private String SPAccessBrowserSessions;

    private String SPAccessAutologinSessions;

    private String SPAccessvKVMSessions;

    /**
     * Leaves all thirteen fields null. Bean-style deserialization needs a public no-argument
     * constructor so it can create the object before filling it through the setters.
     */
    public RightsForOneUnit() {
    }

    public RightsForOneUnit(
           String viewSettings,
           String reboot,
           String flashUpgrade,
           String settings,
           String localUsers,
           String viewerSessions,
           String powerControl,
           String VMSessions,
           String reservedVMSessions,
           String viewDataLogging,
           String SPAccessBrowserSessions,
           String SPAccessAutologinSessions,
           String SPAccessvKVMSessions) {
           // Arguments are stored in declaration order with no null checks. All thirteen
           // parameters are Strings, so the compiler cannot catch two swapped arguments, and
           // callers must match this order exactly.
           this.viewSettings = viewSettings;
           this.reboot = reboot;
           this.flashUpgrade = flashUpgrade;
           this.settings = settings;
           this.localUsers = localUsers;
           this.viewerSessions = viewerSessions;
           this.powerControl = powerControl;
           this.VMSessions = VMSessions;
           this.reservedVMSessions = reservedVMSessions;
           this.viewDataLogging = viewDataLogging;
           this.SPAccessBrowserSessions = SPAccessBrowserSessions;
           this.SPAccessAutologinSessions = SPAccessAutologinSessions;
           this.SPAccessvKVMSessions = SPAccessvKVMSessions;
    }


    /**
     * Gets the viewSettings value for this RightsForOneUnit.
     * 
     * @return viewSettings
     */
    public String getViewSettings() {
        return viewSettings;
    }


    /**
     * Sets the viewSettings value for this RightsForOneUnit.
     * 
     * @param viewSettings
     */
    public void setViewSettings(String viewSettings) {
        // Each setter stores the reference as given. Changing any field changes the result of
        // hashCode, so an instance should not be modified while it is a key in a hash-based
        // collection.
        this.viewSettings = viewSettings;
    }


    /**
     * Gets the reboot value for this RightsForOneUnit.
     * 
     * @return reboot
     */
    public String getReboot() {
        return reboot;
    }


    /**
     * Sets the reboot value for this RightsForOneUnit.
     * 
     * @param reboot
     */
    public void setReboot(String reboot) {
        this.reboot = reboot;
    }


    /**
     * Gets the flashUpgrade value for this RightsForOneUnit.
     * 
     * @return flashUpgrade
     */
    public String getFlashUpgrade() {
        return flashUpgrade;
    }


    /**
     * Sets the flashUpgrade value for this RightsForOneUnit.
     * 
     * @param flashUpgrade
     */
    public void setFlashUpgrade(String flashUpgrade) {
        this.flashUpgrade = flashUpgrade;
    }


    /**
     * Gets the settings value for this RightsForOneUnit.
     * 
     * @return settings
     */
    public String getSettings() {
        return settings;
    }


    /**
     * Sets the settings value for this RightsForOneUnit.
     * 
     * @param settings
     */
    public void setSettings(String settings) {
        this.settings = settings;
    }


    /**
     * Gets the localUsers value for this RightsForOneUnit.
     * 
     * @return localUsers
     */
    public String getLocalUsers() {
        return localUsers;
    }


    /**
     * Sets the localUsers value for this RightsForOneUnit.
     * 
     * @param localUsers
     */
    public void setLocalUsers(String localUsers) {
        this.localUsers = localUsers;
    }


    /**
     * Gets the viewerSessions value for this RightsForOneUnit.
     * 
     * @return viewerSessions
     */
    public String getViewerSessions() {
        return viewerSessions;
    }


    /**
     * Sets the viewerSessions value for this RightsForOneUnit.
     * 
     * @param viewerSessions
     */
    public void setViewerSessions(String viewerSessions) {
        this.viewerSessions = viewerSessions;
    }


    /**
     * Gets the powerControl value for this RightsForOneUnit.
     * 
     * @return powerControl
     */
    public String getPowerControl() {
        return powerControl;
    }


    /**
     * Sets the powerControl value for this RightsForOneUnit.
     * 
     * @param powerControl
     */
    public void setPowerControl(String powerControl) {
        this.powerControl = powerControl;
    }


    /**
     * Gets the VMSessions value for this RightsForOneUnit.
     * 
     * @return VMSessions
     */
    public String getVMSessions() {
        return VMSessions;
    }


    /**
     * Sets the VMSessions value for this RightsForOneUnit.
     * 
     * @param VMSessions
     */
    public void setVMSessions(String VMSessions) {
        this.VMSessions = VMSessions;
    }


    /**
     * Gets the reservedVMSessions value for this RightsForOneUnit.
     * 
     * @return reservedVMSessions
     */
    public String getReservedVMSessions() {
        return reservedVMSessions;
    }


    /**
     * Sets the reservedVMSessions value for this RightsForOneUnit.
     * 
     * @param reservedVMSessions
     */
    public void setReservedVMSessions(String reservedVMSessions) {
        this.reservedVMSessions = reservedVMSessions;
    }


    /**
     * Gets the viewDataLogging value for this RightsForOneUnit.
     * 
     * @return viewDataLogging
     */
    public String getViewDataLogging() {
        return viewDataLogging;
    }


    /**
     * Sets the viewDataLogging value for this RightsForOneUnit.
     * 
     * @param viewDataLogging
     */
    public void setViewDataLogging(String viewDataLogging) {
        this.viewDataLogging = viewDataLogging;
    }


    /**
     * Gets the SPAccessBrowserSessions value for this RightsForOneUnit.
     * 
     * @return SPAccessBrowserSessions
     */
    public String getSPAccessBrowserSessions() {
        return SPAccessBrowserSessions;
    }


    /**
     * Sets the SPAccessBrowserSessions value for this RightsForOneUnit.
     * 
     * @param SPAccessBrowserSessions
     */
    public void setSPAccessBrowserSessions(String SPAccessBrowserSessions) {
        this.SPAccessBrowserSessions = SPAccessBrowserSessions;
    }


    /**
     * Gets the SPAccessAutologinSessions value for this RightsForOneUnit.
     * 
     * @return SPAccessAutologinSessions
     */
    public String getSPAccessAutologinSessions() {
        return SPAccessAutologinSessions;
    }


    /**
     * Sets the SPAccessAutologinSessions value for this RightsForOneUnit.
     * 
     * @param SPAccessAutologinSessions
     */
    public void setSPAccessAutologinSessions(String SPAccessAutologinSessions) {
        this.SPAccessAutologinSessions = SPAccessAutologinSessions;
    }


    /**
     * Gets the SPAccessvKVMSessions value for this RightsForOneUnit.
     * 
     * @return SPAccessvKVMSessions
     */
    public String getSPAccessvKVMSessions() {
        return SPAccessvKVMSessions;
    }


    /**
     * Sets the SPAccessvKVMSessions value for this RightsForOneUnit.
     * 
     * @param SPAccessvKVMSessions
     */
    public void setSPAccessvKVMSessions(String SPAccessvKVMSessions) {
        this.SPAccessvKVMSessions = SPAccessvKVMSessions;
    }

    /**
     * Holds the object being compared while equals runs and is null otherwise, which lets a nested
     * call on the same instance stop instead of recursing.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false here; instances of
        // subclasses pass this test.
        if (!(obj instanceof RightsForOneUnit)) return false;
        RightsForOneUnit other = (RightsForOneUnit) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null guard means equals is already running on this instance further up the stack.
        // The nested call answers by identity against the object in progress instead of comparing
        // fields again, so a re-entrant comparison cannot recurse without end.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and
        // String.equals holds; null on one side and non-null on the other fails. Fields of this
        // object are read directly, while the other object is read through its getters. The &&
        // chain stops at the first mismatch.
        _equals = true && 
            ((this.viewSettings==null && other.getViewSettings()==null) || 
             (this.viewSettings!=null &&
              this.viewSettings.equals(other.getViewSettings()))) &&
            ((this.reboot==null && other.getReboot()==null) || 
             (this.reboot!=null &&
              this.reboot.equals(other.getReboot()))) &&
            ((this.flashUpgrade==null && other.getFlashUpgrade()==null) || 
             (this.flashUpgrade!=null &&
              this.flashUpgrade.equals(other.getFlashUpgrade()))) &&
            ((this.settings==null && other.getSettings()==null) || 
             (this.settings!=null &&
              this.settings.equals(other.getSettings()))) &&
            ((this.localUsers==null && other.getLocalUsers()==null) || 
             (this.localUsers!=null &&
              this.localUsers.equals(other.getLocalUsers()))) &&
            ((this.viewerSessions==null && other.getViewerSessions()==null) || 
             (this.viewerSessions!=null &&
              this.viewerSessions.equals(other.getViewerSessions()))) &&
            ((this.powerControl==null && other.getPowerControl()==null) || 
             (this.powerControl!=null &&
              this.powerControl.equals(other.getPowerControl()))) &&
            ((this.VMSessions==null && other.getVMSessions()==null) || 
             (this.VMSessions!=null &&
              this.VMSessions.equals(other.getVMSessions()))) &&
            ((this.reservedVMSessions==null && other.getReservedVMSessions()==null) || 
             (this.reservedVMSessions!=null &&
              this.reservedVMSessions.equals(other.getReservedVMSessions()))) &&
            ((this.viewDataLogging==null && other.getViewDataLogging()==null) || 
             (this.viewDataLogging!=null &&
              this.viewDataLogging.equals(other.getViewDataLogging()))) &&
            ((this.SPAccessBrowserSessions==null && other.getSPAccessBrowserSessions()==null) || 
             (this.SPAccessBrowserSessions!=null &&
              this.SPAccessBrowserSessions.equals(other.getSPAccessBrowserSessions()))) &&
            ((this.SPAccessAutologinSessions==null && other.getSPAccessAutologinSessions()==null) || 
             (this.SPAccessAutologinSessions!=null &&
              this.SPAccessAutologinSessions.equals(other.getSPAccessAutologinSessions()))) &&
            ((this.SPAccessvKVMSessions==null && other.getSPAccessvKVMSessions()==null) || 
             (this.SPAccessvKVMSessions!=null &&
              this.SPAccessvKVMSessions.equals(other.getSPAccessvKVMSessions())));
        // Clearing the guard before returning is required; otherwise every later call on this
        // instance would take the identity shortcut above and skip the field comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance, so a nested call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the String hash of each non-null field, and null fields add
        // nothing. Example: with only reboot set to "a" (hash 97), the result is 1 + 97 = 98.
        // Addition ignores which field holds which value, so swapping two values gives the same
        // hash, and overflow wraps silently. Equal objects hold equal strings in every field, so
        // they get equal hashes.
        int _hashCode = 1;
        if (getViewSettings() != null) {
            _hashCode += getViewSettings().hashCode();
        }
        if (getReboot() != null) {
            _hashCode += getReboot().hashCode();
        }
        if (getFlashUpgrade() != null) {
            _hashCode += getFlashUpgrade().hashCode();
        }
        if (getSettings() != null) {
            _hashCode += getSettings().hashCode();
        }
        if (getLocalUsers() != null) {
            _hashCode += getLocalUsers().hashCode();
        }
        if (getViewerSessions() != null) {
            _hashCode += getViewerSessions().hashCode();
        }
        if (getPowerControl() != null) {
            _hashCode += getPowerControl().hashCode();
        }
        if (getVMSessions() != null) {
            _hashCode += getVMSessions().hashCode();
        }
        if (getReservedVMSessions() != null) {
            _hashCode += getReservedVMSessions().hashCode();
        }
        if (getViewDataLogging() != null) {
            _hashCode += getViewDataLogging().hashCode();
        }
        if (getSPAccessBrowserSessions() != null) {
            _hashCode += getSPAccessBrowserSessions().hashCode();
        }
        if (getSPAccessAutologinSessions() != null) {
            _hashCode += getSPAccessAutologinSessions().hashCode();
        }
        if (getSPAccessvKVMSessions() != null) {
            _hashCode += getSPAccessvKVMSessions().hashCode();
        }
        // Resetting the flag matters for the same reason as in equals: if it stayed true, every
        // later call would return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RightsForOneUnit.class, true);

    static {
        // Static initializers run in textual order, so the typeDesc initializer above has already
        // run by this point. This line sets the XML type QName of the whole bean from a namespace
        // URI and a local part.
        typeDesc.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        // Each of the thirteen blocks that follow builds one ElementDesc holding the Java property
        // it maps, its XML element name and its XML schema type, then registers it with
        // addFieldDesc. The local variable is reused for each new descriptor after the previous
        // one has been registered.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        // Marks the element as not nillable in the type description. All thirteen descriptors get
        // the same setting.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // This is the last of the thirteen descriptors, one for each field. A new field needs its
        // own descriptor block here for its XML name and type to be described.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(xorDecodeToString(toXorCharArray("")));
        elemField.setXmlName(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setXmlType(new javax.xml.namespace.QName(xorDecodeToString(toXorCharArray("")), xorDecodeToString(toXorCharArray(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared instance built by the static initializer rather than a copy,
        // so a caller that changes it changes it for every serializer.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. Every call builds a new BeanSerializer bound to the caller's Java
        // class and XML type and to the shared typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: mechType is ignored, and each call builds a new BeanDeserializer
        // over the same shared typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    // First step of decoding an encoded literal: single-char strings get an extra XOR.
    private static char[] toXorCharArray(String string) {
        // toCharArray returns a fresh array, so the later in-place XOR in xorDecodeToString leaves
        // the input String unchanged.
        char[] cArray = string.toCharArray();
        // Only arrays shorter than two get the extra step on element 0, and longer arrays are
        // returned as they are. For a one-char input, index 0 is XORed with 0x77 here and with 118
        // (0x76) in xorDecodeToString, so the net change is XOR with 1.
        if (cArray.length < 2) {
            char c = cArray[0];
            cArray[0] = (char)(c ^ 0x77);
        }
        return cArray;
    }

    // Second step of decoding: XOR each char with a repeating five-value key.
    private static String xorDecodeToString(char[] cArray) {
        int length = cArray.length;
        // The key for each position is chosen by i % 5 from five values and repeats every five
        // characters. For example, index 7 gives 7 % 5 = 2 and uses 14, and index 10 starts the
        // cycle again with 118.
        for (int i = 0; length > i; ++i) {
            int n2;
            switch (i % 5) {
                case 0: {
                    n2 = 118;
                    break;
                }
                case 1: {
                    n2 = 95;
                    break;
                }
                case 2: {
                    n2 = 14;
                    break;
                }
                case 3: {
                    n2 = 116;
                    break;
                }
                // default covers remainder 4, the only value left after cases 0 to 3.
                default: {
                    n2 = 119;
                }
            }
            // The array is changed in place. XOR is its own inverse, so applying the same key at
            // the same index twice gives back the original char.
            cArray[i] = (char)(cArray[i] ^ n2);
        }
        // intern returns the canonical pooled String, so equal results from separate calls share
        // one instance.
        return new String(cArray).intern();
    }
}
