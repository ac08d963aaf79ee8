/*
 * Holds the request data for adding rights to a user group: a group name plus arrays of units and
 * unit groups, carried as a bean that Apache Axis turns to and from XML. The static block builds
 * one shared Axis TypeDesc with three element descriptors, decoding each XML and field name
 * through toKeyedChars then decodeXorString. getSerializer and getDeserializer hand that TypeDesc
 * to Axis bean (de)serializers. equals and hashCode compare and hash field contents, using
 * per-instance flags so that a nested call on the same object returns at once instead of
 * recursing.
 */
package com.valtarex.dsview.server.webservices.usergroups.schema;

import java.io.Serializable;

/**
 * AddUserGroupRightsRequestType bean class
 */

public class AddUserGroupRightsRequestType implements Serializable {

	/**
	 * field for Usergroupname
	 */
	private UsergroupNameDetail localUsergroupname;

	/**
	 * field for Arrayofunits
	 */
	private UnitsDetail[] localArrayofunits;

	/**
	 * field for Arrayofunitgroups
	 */
	private UnitGroupsDetail[] localArrayofunitgroups;

	/**
	 * Holds the object under comparison while equals runs, so a nested equals call on this
	 * instance returns a plain identity check instead of comparing fields again; it is set back to
	 * null before equals returns.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * True only while hashCode is running, so a nested hashCode call on this instance returns 0
	 * instead of recursing.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * One descriptor shared by every instance; it is filled once in the static block below and
	 * passed to both the serializer and the deserializer.
	 */
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			AddUserGroupRightsRequestType.class, true);
	static {
		// Sets the XML type name that this bean maps to as a whole.
		typeDesc.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		// The first descriptor is for the single group-name value, so unlike the two array
		// descriptors it gets no item name.
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeXorString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		// Non-nillable, so the element is not declared as one that may carry an explicit nil.
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeXorString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setNillable(false);
		// The item name labels each entry of the units array; only the two array fields set one.
		elemField.setItemQName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(decodeXorString(toKeyedChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(
				decodeXorString(toKeyedChars("")),
				decodeXorString(toKeyedChars(""))));
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decodeXorString (char[] b) {
        // XORs each char in place with one of five key values chosen by its index modulo 5, so
        // indexes 0, 5 and 10 use 61 and index 7 uses 'p'; the caller's array is changed.
        int i = 0;
        for (int l = b.length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    b[i] ^= 61;
                    break;

                case 1:
                    b[i] ^= 'j';
                    break;

                case 2:
                    b[i] ^= 'p';
                    break;

                case 3:
                    b[i] ^= 'W';
                    break;

                default:
                    b[i] ^= 'l';
                    break;
            }
        }

        // Interning returns the one shared String instance for this text.
        return new String(b).intern();
    }

	private static final char[] toKeyedChars (String s) {
        char[] b = s.toCharArray();
        // Only an array shorter than 2 gets its first char XORed with 108 here; longer arrays are
        // passed on unchanged. A one-char string is thus XORed with 108 here and then with 61 in
        // decodeXorString.
        if (b.length < 2) {
            b[0] ^= 108;
        }

        return b;
    }

	/**
	 * Default constructor
	 */
	public AddUserGroupRightsRequestType() {
	}

	/**
	 * Constructor for all fields
	 */
	public AddUserGroupRightsRequestType(
			UsergroupNameDetail parmUsergroupname,
			UnitsDetail[] parmArrayofunits,
			UnitGroupsDetail[] parmArrayofunitgroups) {
		// The array references are stored as given, so later changes the caller makes to those
		// arrays show through this bean.
		this.localUsergroupname = parmUsergroupname;
		this.localArrayofunits = parmArrayofunits;
		this.localArrayofunitgroups = parmArrayofunitgroups;
	}

	/**
	 * @return Returns the usergroupname.
	 */
	public UsergroupNameDetail getUsergroupname() {
		return localUsergroupname;
	}

	/**
	 * @param usergroupname The usergroupname to set.
	 */
	public void setUsergroupname(UsergroupNameDetail usergroupname) {
		this.localUsergroupname = usergroupname;
	}

	/**
	 * @return Returns the arrayofunits.
	 */
	public UnitsDetail[] getArrayofunits() {
		return localArrayofunits;
	}

	/**
	 * @param arrayofunits The arrayofunits to set.
	 */
	public void setArrayofunits(UnitsDetail[] arrayofunits) {
		this.localArrayofunits = arrayofunits;
	}

	/**
	 * @return Returns the arrayofunitgroups.
	 */
	public UnitGroupsDetail[] getArrayofunitgroups() {
		return localArrayofunitgroups;
	}

	/**
	 * @param arrayofunitgroups The arrayofunitgroups to set.
	 */
	public void setArrayofunitgroups(
			UnitGroupsDetail[] arrayofunitgroups) {
		this.localArrayofunitgroups = arrayofunitgroups;
	}

	/**
	 * Compares this with another object.
	 * 
	 * @param obj
	 *            an object to compare this one with
	 * @return true if objects are the same, otherwise false
	 */
	@Override
	public synchronized boolean equals(java.lang.Object obj) {

		// A null argument fails instanceof, so null gives false at this point.
		if (!(obj instanceof AddUserGroupRightsRequestType))
			return false;
		AddUserGroupRightsRequestType other = (AddUserGroupRightsRequestType) obj;

		if (obj == null)
			return false;
		if (this == obj)
			return true;
		// A comparison is already under way on this instance, so only identity with that same
		// object counts.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;

		boolean _equals;
		// Each field matches when both sides are null, or when this side is non-null and equal;
		// the arrays use Arrays.equals, element by element in order. A null units array here
		// against an empty one on the other side gives false.
		_equals = ((this.localUsergroupname == null && other
				.getUsergroupname() == null) || (this.localUsergroupname != null && this.localUsergroupname
				.equals(other.getUsergroupname())))
				&& ((this.localArrayofunits == null && other.getArrayofunits() == null) || (this.localArrayofunits != null && java.util.Arrays
						.equals(this.localArrayofunits, other
								.getArrayofunits())))
				&& ((this.localArrayofunitgroups == null && other
						.getArrayofunitgroups() == null) || (this.localArrayofunitgroups != null && java.util.Arrays
						.equals(this.localArrayofunitgroups, other
								.getArrayofunitgroups())));
		// Cleared so the next call compares fields again.
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash is 1 plus the hashes of the name and of every array element; a name hash of 5
		// with unit hashes 2 and 3 gives 11, and int overflow wraps.
		int _hashCode = 1;
		if (getUsergroupname() != null) {
			_hashCode += getUsergroupname().hashCode();
		}
		if (getArrayofunits() != null) {
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getArrayofunits()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getArrayofunits(), i);
				// Null entries and entries that are themselves arrays add nothing, and since the
				// hashes are summed, element order does not change the result.
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getArrayofunitgroups() != null) {
			for (int i = 0; i < java.lang.reflect.Array
					.getLength(getArrayofunitgroups()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(
						getArrayofunitgroups(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * @return Returns the typeDesc
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {

		// mechType is ignored; the Axis bean serializer writes the fields that typeDesc lists.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 * 
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {

		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

}
