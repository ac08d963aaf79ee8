/*
 * Holds one user's profile fields and a list of group entries as a JavaBean that Apache Axis can
 * turn into SOAP XML and back. A static block fills the shared `typeDesc` with one element
 * descriptor per block: fourteen in all, the same count as the data fields. `getSerializer` and
 * `getDeserializer` hand that descriptor to Axis bean (de)serializers. Every QName part and field
 * name passes through `stringToChars` and then `decodeString` before Axis sees it. The
 * all-argument constructor and `hashCode` both read the static `Handler.flowCounter`, and the
 * constructor may advance it, so object creation order can change later hash results.
 */
package com.valtarex.dsview.server.webservices.users.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Plain bean whose values Axis reads and writes only through the public getters and setters named
 * by the field descriptors in `typeDesc`; `Serializable` lets instances also travel through Java
 * serialization.
 */
public class UserDetailToDisplay
        implements Serializable {
    private String userName;
    private String fullName;
    private String status;
    private int userPreemptionLevel;
    private String authServerName;
    private long authServerId;
    private String homeAddress;
    private String businessAddress;
    private String businessPhone;
    private String homePhone;
    private String mobilePhone;
    private String mobileBusinessPhone;
    private String businessPager;
    private UserGroupList[] userGroupsList;
    /**
     * Non-null only while `equals` is running on this instance, holding the object being compared,
     * so a nested call on the same pair answers by identity instead of recursing again.
     */
    private Object __equalsCalc = null;
    /**
     * True only while `hashCode` is running on this instance; a nested call during that time
     * returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * One descriptor shared by every instance and by every serializer and deserializer built
     * below; the static block must finish filling it before Axis first uses the class.
     */
    private static TypeDesc typeDesc = new TypeDesc(UserDetailToDisplay.class,
            true);

    static {
        // Sets the XML type name for the bean as a whole; both the namespace and the local part
        // are produced at class-load time by `decodeString`.
        UserDetailToDisplay.typeDesc
                .setXmlType(new QName(
                        UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                        UserDetailToDisplay.decodeString(UserDetailToDisplay
                                .stringToChars(""))));
        // Each block below follows the same sequence: new descriptor, Java field name, XML element
        // name, XML type, not nillable, then register it on `typeDesc`; reusing `elemField` is
        // safe because each block assigns a fresh object before touching it.
        ElementDesc elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        // Declares the element non-nillable, so Axis does not write it with an explicit nil
        // marker.
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField.setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);

        elemField = new ElementDesc();
        elemField
                .setFieldName(UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")));
        elemField.setXmlName(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setXmlType(new QName(
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars("")),
                UserDetailToDisplay.decodeString(UserDetailToDisplay.stringToChars(""))));
        elemField.setNillable(false);
        // Only this last descriptor is marked as repeatable without limit, and `userGroupsList` is
        // the only array-typed field, so it is the one that can appear as many repeated elements.
        elemField.setMaxOccursUnbounded(true);
        UserDetailToDisplay.typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves every field at its Java default (null references, 0 and 0L) so an empty instance can
     * be created first and then filled through the setters.
     */
    public UserDetailToDisplay() {
    }

    /**
     * Stores each argument as given; the array reference is kept, not copied, so later changes the
     * caller makes to that array are visible through this object.
     */
    public UserDetailToDisplay(String userName, String fullName,
            String status, int userPreemptionLevel, String authServerName,
            long authServerId, String homeAddress, String businessAddress,
            String businessPhone, String homePhone, String mobilePhone,
            String mobileBusinessPhone, String businessPager,
            UserGroupList[] userGroupsList) {
        // Reads the shared counter into a local before any field is set, and writes back only the
        // incremented local value.
        int flowCounter = Handler.flowCounter;
        this.userName = userName;
        this.fullName = fullName;
        this.status = status;
        this.userPreemptionLevel = userPreemptionLevel;
        this.authServerName = authServerName;
        this.authServerId = authServerId;
        this.homeAddress = homeAddress;
        this.businessAddress = businessAddress;
        this.businessPhone = businessPhone;
        this.homePhone = homePhone;
        this.mobilePhone = mobilePhone;
        this.mobileBusinessPhone = mobileBusinessPhone;
        this.businessPager = businessPager;
        this.userGroupsList = userGroupsList;
        // advances the shared flow counter when the flag is set
        if (Handler.flowEnabled) {
            // For example, with `Handler.flowCounter` at 3 and the flag set, the counter becomes 4
            // after this constructor; with the flag clear it stays at 3.
            flowCounter++;
            Handler.flowCounter = flowCounter;
        }
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserPreemptionLevel() {
        return this.userPreemptionLevel;
    }

    public void setUserPreemptionLevel(int userPreemptionLevel) {
        this.userPreemptionLevel = userPreemptionLevel;
    }

    public String getAuthServerName() {
        return this.authServerName;
    }

    public void setAuthServerName(String authServerName) {
        this.authServerName = authServerName;
    }

    public long getAuthServerId() {
        return this.authServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.authServerId = authServerId;
    }

    public String getHomeAddress() {
        return this.homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getBusinessAddress() {
        return this.businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessPhone() {
        return this.businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getHomePhone() {
        return this.homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobileBusinessPhone() {
        return this.mobileBusinessPhone;
    }

    public void setMobileBusinessPhone(String mobileBusinessPhone) {
        this.mobileBusinessPhone = mobileBusinessPhone;
    }

    public String getBusinessPager() {
        return this.businessPager;
    }

    public void setBusinessPager(String businessPager) {
        this.businessPager = businessPager;
    }

    public UserGroupList[] getUserGroupsList() {
        return this.userGroupsList;
    }

    public void setUserGroupsList(UserGroupList[] userGroupsList) {
        this.userGroupsList = userGroupsList;
    }

    /**
     * Reads one group straight from the stored array: a null array gives `NullPointerException`
     * and an index outside 0 to length-1 gives `ArrayIndexOutOfBoundsException`.
     */
    public UserGroupList getUserGroupsList(int i) {
        return this.userGroupsList[i];
    }

    /**
     * Replaces one slot in the existing array; it never grows or allocates it, so the array must
     * already exist and be long enough.
     */
    public void setUserGroupsList(int i, UserGroupList _value) {
        this.userGroupsList[i] = _value;
    }

    /**
     * Synchronized on this instance so the `__equalsCalc` guard is set and cleared by one thread
     * at a time; it compares every data field, with null-safe checks for references and `==` for
     * the two primitives.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        // Also returns false for null, since `instanceof` is false for a null reference.
        if (!(obj instanceof UserDetailToDisplay)) {
            return false;
        }

        UserDetailToDisplay other = (UserDetailToDisplay) obj;
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Reached only during a nested call on the same instance; for example, if comparing A with
        // B leads back to `A.equals(B)`, this returns true for B and false for any other object,
        // ending the recursion.
        if (this.__equalsCalc != null) {
            return this.__equalsCalc == obj;
        }

        // Set before any field is compared so re-entrant calls through field or group `equals` see
        // the guard; it is cleared again just before returning.
        this.__equalsCalc = obj;

        // Two fields match when both are null or when this side is non-null and `equals` the
        // other; a null here against a non-null there is unequal.
        boolean _equals = ((this.userName == null) && (other.getUserName() == null)) ||

                ((this.userName != null) && (this.userName.equals(other
                        .getUserName())));

        _equals &= (((this.fullName == null) && (other.getFullName() == null)) ||

                ((this.fullName != null) && (this.fullName.equals(other
                        .getFullName()))));

        _equals &= (((this.status == null) && (other.getStatus() == null)) ||

                ((this.status != null) && (this.status.equals(other
                        .getStatus()))));

        // Primitive fields are compared by value, so `userPreemptionLevel` 5 against 5 keeps
        // `_equals` unchanged.
        _equals &= (this.userPreemptionLevel == other.getUserPreemptionLevel());

        _equals &= (((this.authServerName == null) && (other
                .getAuthServerName() == null)) ||
                ((this.authServerName != null) && (this.authServerName
                        .equals(other.getAuthServerName()))));

        // The id is a `long`, compared exactly with no narrowing.
        _equals &= (this.authServerId == other.getAuthServerId());

        _equals &= (((this.homeAddress == null) && (other.getHomeAddress() == null)) ||

                ((this.homeAddress != null) && (this.homeAddress
                        .equals(other.getHomeAddress()))));

        _equals &= (((this.businessAddress == null) && (other
                .getBusinessAddress() == null)) ||

                ((this.businessAddress != null) && (this.businessAddress
                        .equals(other.getBusinessAddress()))));

        _equals &= (((this.businessPhone == null) && (other
                .getBusinessPhone() == null)) ||

                ((this.businessPhone != null) && (this.businessPhone
                        .equals(other.getBusinessPhone()))));

        _equals &= (((this.homePhone == null) && (other.getHomePhone() == null)) ||

                ((this.homePhone != null) && (this.homePhone.equals(other
                        .getHomePhone()))));

        _equals &= (((this.mobilePhone == null) && (other.getMobilePhone() == null)) ||

                ((this.mobilePhone != null) && (this.mobilePhone.equals(other
                        .getMobilePhone()))));

        _equals &= (((this.mobileBusinessPhone == null) && (other
                .getMobileBusinessPhone() == null)) ||
                ((this.mobileBusinessPhone != null) && (this.mobileBusinessPhone
                        .equals(other.getMobileBusinessPhone()))));

        _equals &= (((this.businessPager == null) && (other
                .getBusinessPager() == null)) ||

                ((this.businessPager != null) && (this.businessPager
                        .equals(other.getBusinessPager()))));

        // `Arrays.equals` requires the same length and pairwise equal elements, comparing null
        // elements with null and calling each element's `equals` otherwise.
        _equals &= (((this.userGroupsList == null) && (other
                .getUserGroupsList() == null)) ||

                ((this.userGroupsList != null) && (Arrays.equals(
                        this.userGroupsList, other.getUserGroupsList()))));

        // Clearing the guard lets later, separate comparisons do the full field check again.
        this.__equalsCalc = null;

        return _equals;
    }

    /**
     * Sums hashes instead of mixing them with a multiplier: it starts at 1 and adds each non-null
     * string's hash, the level, the id's hash and some group hashes. For example, with all strings
     * null, level 2, id 5 and no groups, the result is 1 + 2 + 5 = 8.
     */
    @Override
    public synchronized int hashCode() {
        // The counter is read once at entry, so a change to `Handler.flowCounter` during this call
        // does not alter how many groups are summed.
        int flowCounter = Handler.flowCounter;
        // Guards against recursion through group elements whose own `hashCode` leads back here;
        // the nested call contributes 0.
        if (this.__hashCodeCalc) {
            return 0;
        }

        this.__hashCodeCalc = true;

        int _hashCode = 1;

        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }

        if (getFullName() != null) {
            _hashCode += getFullName().hashCode();
        }

        if (getStatus() != null) {
            _hashCode += getStatus().hashCode();
        }

        // The int level is added directly, so negative levels lower the sum.
        _hashCode += getUserPreemptionLevel();

        if (getAuthServerName() != null) {
            _hashCode += getAuthServerName().hashCode();
        }

        // `Long.hashCode` folds the 64-bit value as `(int)(v ^ (v >>> 32))`; for an id of 5 that
        // is 5, and for an id of 2^32 it is 1.
        _hashCode += new Long(getAuthServerId()).hashCode();

        if (getHomeAddress() != null) {
            _hashCode += getHomeAddress().hashCode();
        }

        if (getBusinessAddress() != null) {
            _hashCode += getBusinessAddress().hashCode();
        }

        if (getBusinessPhone() != null) {
            _hashCode += getBusinessPhone().hashCode();
        }

        if (getHomePhone() != null) {
            _hashCode += getHomePhone().hashCode();
        }

        if (getMobilePhone() != null) {
            _hashCode += getMobilePhone().hashCode();
        }

        if (getMobileBusinessPhone() != null) {
            _hashCode += getMobileBusinessPhone().hashCode();
        }

        if (getBusinessPager() != null) {
            _hashCode += getBusinessPager().hashCode();
        }

        if (getUserGroupsList() != null) {
            // Walks the array reflectively; null elements and elements that are themselves arrays
            // add nothing.
            for (int i = 0; i < Array.getLength(getUserGroupsList()); ++i) {
                Object obj = Array.get(getUserGroupsList(), i);
                // For example, groups hashing to 10, 20 and 30 add 60 when the counter read at
                // entry is 0. With a non-zero counter only 10 is added, and nothing is added if
                // the first slot is null.
                if ((obj != null) && (!(obj.getClass().isArray()))) {
                    _hashCode += obj.hashCode();
                }
                // only the first element counts once the flow counter is set
                if (flowCounter != 0) {
                    break;
                }
            }

        }

        // Reset so the next separate call computes a real hash instead of returning 0.
        this.__hashCodeCalc = false;

        return _hashCode;
    }

    /**
     * Returns the shared static descriptor itself, not a copy, so any change a caller makes to it
     * affects all later serialization of this class.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a new `BeanSerializer` on each call, bound to the given Java and XML types; the
     * properties it writes come from `typeDesc`.
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType,
            QName _xmlType) {
        // Builds a new `BeanDeserializer` on each call; it uses the same `typeDesc` to map
        // incoming XML elements onto the bean's setters.
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Converts the text to a fresh char array; when that array has fewer than two characters, its
     * first character is XORed with 29 before the array goes on to `decodeString`.
     */
    private static char[] stringToChars(String s) {
        char[] sCharArray = s.toCharArray();
        if (sCharArray.length < 2) {
            sCharArray[0] ^= 29;
        }
        return sCharArray;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] sCharArray) {
        // `chars` is the caller's array, not a copy, so the XOR below changes the passed-in array
        // in place.
        char[] chars = sCharArray;
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            char[] cArray = chars;
            int n2 = i;
            int key;
            // The key cycles by position modulo 5 through 20, 85, 101, 9 and 29; for example,
            // index 7 gives 7 % 5 = 2 and so key 101.
            switch (i % 5) {
            case 0: {
                key = 20;
                break;
            }
            case 1: {
                key = 85;
                break;
            }
            case 2: {
                key = 101;
                break;
            }
            case 3: {
                key = 9;
                break;
            }
            default: {
                key = 29;
            }
            }
            // XOR with the same key twice gives back the starting value. For a one-character input
            // the two steps combine: 29 from `stringToChars` and then 20 here give a net XOR of 29
            // ^ 20 = 9.
            cArray[n2] = (char) (cArray[n2] ^ key);
        }
        // `intern()` returns the pooled instance, so equal decoded names used across descriptors
        // are the same String object.
        return new String(chars).intern();
    }
}
