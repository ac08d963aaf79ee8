/*
 * A serializable Axis bean that carries one server string and four arrays of detail objects. A
 * static TypeDesc maps each field to an XML element, and Axis's bean serializer and deserializer
 * use it. The static block builds that descriptor once, when the class loads, and getSerializer
 * and getDeserializer pass it to each new BeanSerializer or BeanDeserializer. equals and hashCode
 * work field by field and use per-instance flags to stop recursion through cyclic object graphs.
 * Both the full constructor and hashCode read the shared counter in Handler, which changes how
 * many array elements hashCode visits.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import com.valtarex.dsview.server.auth.https.Handler;

public class ModifyRightsForADUserRequestType implements java.io.Serializable {

	private String adServer;
	private ADUserDetail[] adUsersDetail;
	private UnitDetail[] listOfUnits;
	private UnitGroupDetail[] listOfUnitGroups;
	private RightDetail[] toModifyRightsDetail;

	/**
	 * Holds the object being compared while equals runs, so a re-entrant call for the same pair
	 * answers by identity instead of recursing without end; it is cleared once the comparison
	 * finishes.
	 */
	private java.lang.Object __equalsCalc = null;
	/**
	 * True only while hashCode is running, so that a re-entrant call can return 0 instead of
	 * recursing.
	 */
	private boolean __hashCodeCalc = false;

	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ModifyRightsForADUserRequestType.class, true);

	static {
		// Names the XML type of the whole bean; both parts of the QName come from the helper pair
		// at the bottom of the file.
		typeDesc.setXmlType(new javax.xml.namespace.QName(scrambledToString(toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		// One ElementDesc is filled in and registered with addFieldDesc for each of the five
		// fields, in the order the block is written.
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(scrambledToString(toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		// None of the five element descriptors is marked nillable.
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setNillable(false);
		// Descriptors two to five also get an item QName, which names the element used for each
		// array entry; the first descriptor has none.
		elemField.setItemQName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(scrambledToString(toScrambledChars("")));
		elemField.setXmlName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setXmlType(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		elemField.setNillable(false);
		elemField.setItemQName(new javax.xml.namespace.QName(scrambledToString(
		toScrambledChars("")), scrambledToString(toScrambledChars(""))));
		// Only this last descriptor sets minOccurs to 0, marking its element as optional; the
		// other four leave it unset.
		elemField.setMinOccurs(0);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Leaves every field null; Axis bean deserialization builds the bean this way and then fills
	 * it through the setters.
	 */
	public ModifyRightsForADUserRequestType() {}

	/**
	 * Stores the five references as given, without copying the arrays. When Handler.counterEnabled
	 * is set, it writes back the counter value read on entry plus one: with a counter of 4,
	 * enabled gives 5 and disabled leaves 4.
	 */
	public ModifyRightsForADUserRequestType(
		String adServer,
		ADUserDetail[] adUsersDetail,
		UnitDetail[] listOfUnits,
		UnitGroupDetail[] listOfUnitGroups,
		RightDetail[] toModifyRightsDetail)
	{
		int openssl=Handler.counter;
		this.adServer = adServer;
		this.adUsersDetail = adUsersDetail;
		this.listOfUnits = listOfUnits;
		this.listOfUnitGroups = listOfUnitGroups;
		this.toModifyRightsDetail = toModifyRightsDetail;
		// bumps the shared counter when it is enabled
		if (Handler.counterEnabled) {
			openssl++;
			Handler.counter = openssl;
		}
	}

	public String getAdServer() {
		return adServer;
	}

	public void setAdServer(String adServer) {
		this.adServer = adServer;
	}

	/**
	 * Getters and setters share array references with the caller, so changes made to a returned or
	 * passed array show up in this bean.
	 */
	public ADUserDetail[] getAdUsersDetail() {
		return adUsersDetail;
	}

	public void setAdUsersDetail(ADUserDetail[] adUsersDetail) {
		this.adUsersDetail = adUsersDetail;
	}

	public UnitDetail[] getListOfUnits() {
		return listOfUnits;
	}

	public void setListOfUnits(UnitDetail[] listOfUnits) {
		this.listOfUnits = listOfUnits;
	}

	public UnitGroupDetail[] getListOfUnitGroups() {
		return listOfUnitGroups;
	}

	public void setListOfUnitGroups(UnitGroupDetail[] listOfUnitGroups) {
		this.listOfUnitGroups = listOfUnitGroups;
	}

	public RightDetail[] getToModifyRightsDetail() {
		return toModifyRightsDetail;
	}

	public void setToModifyRightsDetail(RightDetail[] toModifyRightsDetail) {
		this.toModifyRightsDetail = toModifyRightsDetail;
	}

	/**
	 * A null argument or another type fails the instanceof test first. A field matches when both
	 * sides are null, or when this side is non-null and equal. Arrays are compared element by
	 * element with Arrays.equals, so a null array never matches an empty one.
	 */
	@Override
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof ModifyRightsForADUserRequestType)) return false;
		ModifyRightsForADUserRequestType other = (ModifyRightsForADUserRequestType) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		// A comparison already in progress means equals was re-entered through a cycle; it answers
		// true only for the same object that started it.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = true &&
		((this.adServer == null && other.getAdServer() == null) || 
		(this.adServer != null &&
		this.adServer.equals(other.getAdServer()))) &&
		((this.adUsersDetail == null && other.getAdUsersDetail() == null) ||
		(this.adUsersDetail != null &&
		java.util.Arrays.equals(this.adUsersDetail, other.getAdUsersDetail()))) &&
		((this.listOfUnits == null && other.getListOfUnits() == null) ||
		(this.listOfUnits != null &&
		java.util.Arrays.equals(this.listOfUnits, other.getListOfUnits()))) &&
		((this.listOfUnitGroups == null && other.getListOfUnitGroups() == null) || 
		(this.listOfUnitGroups != null &&
		java.util.Arrays.equals(this.listOfUnitGroups, other.getListOfUnitGroups()))) &&
		((this.toModifyRightsDetail == null && other.getToModifyRightsDetail() == null) ||
		(this.toModifyRightsDetail != null &&
		java.util.Arrays.equals(this.toModifyRightsDetail, other.getToModifyRightsDetail())));
		// Clearing the marker lets the next, unrelated comparison run in full.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * Starts at 1 and adds the server string's hash and the hash of each visited element that is
	 * neither null nor an array. Example: with the counter at 0, a null server and one array
	 * holding elements that hash to 5 and 7 give 1+5+7 = 13. With a nonzero counter only the first
	 * element of each array is visited, giving 6.
	 */
	@Override
	public synchronized int hashCode() {
		// a nonzero shared counter stops each loop after its first element
		int openssl=Handler.counter;
		// A re-entrant call through a cycle contributes 0 so that the outer call can finish.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = 1;
		if (getAdServer() != null) {
			_hashCode += getAdServer().hashCode();
		}
		if (getAdUsersDetail() != null) {
			for (int i=0;
			i<java.lang.reflect.Array.getLength(getAdUsersDetail());
			i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getAdUsersDetail(), i);
				if (obj != null &&
				!obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (openssl!=0) {
					break;
				}
			}
		}
		if (getListOfUnits() != null) {
			for (int i=0;
			i<java.lang.reflect.Array.getLength(getListOfUnits());
			i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnits(), i);
				if (obj != null &&
				!obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (openssl!=0) {
					break;
				}
			}
		}
		if (getListOfUnitGroups() != null) {
			for (int i=0;
			i<java.lang.reflect.Array.getLength(getListOfUnitGroups());
			i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getListOfUnitGroups(), i);
				if (obj != null &&
				!obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (openssl!=0) {
					break;
				}
			}
		}
		if (getToModifyRightsDetail() != null) {
			for (int i=0;
			i<java.lang.reflect.Array.getLength(getToModifyRightsDetail());
			i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getToModifyRightsDetail(), i);
				if (obj != null &&
				!obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				if (openssl!=0) {
					break;
				}
			}
		}
		// Resetting the flag lets later calls compute the hash again.
		__hashCodeCalc = false;
		return _hashCode;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * mechType is ignored; each call returns a new BeanSerializer bound to the shared typeDesc, so
	 * the field mapping comes entirely from the static block.
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
	   String mechType,
	    Class _javaType,
	    javax.xml.namespace.QName _xmlType)
	{
		return 
		new  org.apache.axis.encoding.ser.BeanSerializer(
		_javaType, _xmlType, typeDesc);
	}

	/**
	 * Like getSerializer, it ignores mechType and builds a fresh BeanDeserializer over the same
	 * typeDesc.
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
	   String mechType,
	    Class _javaType,
	    javax.xml.namespace.QName _xmlType)
	{
		return 
		new  org.apache.axis.encoding.ser.BeanDeserializer(
		_javaType, _xmlType, typeDesc);
	}

	/**
	 * Copies the string into a new char array. For input shorter than two chars the first char is
	 * xored with 88. For a one-char input this combines with the 26 that scrambledToString applies
	 * at index 0, for a net xor of 66.
	 */
	private static char[] toScrambledChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 88);
		}
		return c;
	}

	// xors each char with a five-step repeating key
	private static String scrambledToString(char[] c) {
		// The key is chosen by position mod 5, so position 7 uses key 10. The passed array is
		// changed in place, and interning the result makes equal names share one String instance.
		int len = c.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 26);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 63);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 10);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 46);
				break;
			default:
				c[i] = (char) (c[i] ^ 88);
			}
		}
		return new String(c).intern();
	}

}
