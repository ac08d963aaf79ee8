package com.valtarex.dsview.server.webservices.unitgroups.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;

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
 * DeleteUnitsFromUnitGroupRequestType.java
 */

public class DeleteUnitsFromUnitGroupRequestType  implements Serializable {

	/**
	 * Id of the Unit Group to be edited
	 */
	private String unitGroupId;
	/**
	 * Array of details needed to identify the list of Units to be deleted from
	 * the Unit Group
	 */
	private UnitDetail[] unitListDetail;
	private Object __equalsCalc = null;
	private boolean __hashCodeCalc = false;
	private static TypeDesc typeDesc;

	static {
	typeDesc =new TypeDesc(DeleteUnitsFromUnitGroupRequestType.class, true);
	typeDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	ElementDesc fieldDesc = new ElementDesc();
	fieldDesc.setFieldName(decodeString(toKeyChars("")));
	fieldDesc.setXmlName(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setNillable(false);
	typeDesc.addFieldDesc(fieldDesc);
	fieldDesc = new ElementDesc();
	fieldDesc.setFieldName(decodeString(toKeyChars("")));
	fieldDesc.setXmlName(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setXmlType(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	fieldDesc.setNillable(false);
	fieldDesc.setItemQName(new QName(decodeString(toKeyChars("")), decodeString(toKeyChars(""))));
	typeDesc.addFieldDesc(fieldDesc);
	}

	public DeleteUnitsFromUnitGroupRequestType() {
	}

	public DeleteUnitsFromUnitGroupRequestType(
				String unitGroupId,
				UnitDetail[] unitListDetail) {
		int _enter = Handler.checkCount;
		this.unitGroupId = unitGroupId;
		this.unitListDetail = unitListDetail;
		if (Handler.checkEnabled) {
			_enter++;
			Handler.checkCount = _enter;
		}
	}

	
	/**
	 * Gets the unitGroupId value for this DeleteUnitsFromUnitGroupRequestType.
	 * 
	 * @return unitGroupId   Id of the Unit Group to be edited
	 */
	public String getUnitGroupId() {
		return unitGroupId;
	}


	/**
	 * Sets the unitGroupId value for this DeleteUnitsFromUnitGroupRequestType.
	 * 
	 * @param unitGroupId   Id of the Unit Group to be edited
	 */
	public void setUnitGroupId(String unitGroupId) {
		this.unitGroupId = unitGroupId;
	}


	/**
	 * Gets the unitListDetail value for this DeleteUnitsFromUnitGroupRequestType.
	 * 
	 * @return unitListDetail   Array of details needed to identify the list of
	 * Units to be deleted from the Unit Group
	 */
	public UnitDetail[] getUnitListDetail() {
		return unitListDetail;
	}


	/**
	 * Sets the unitListDetail value for this DeleteUnitsFromUnitGroupRequestType.
	 * 
	 * @param unitListDetail   Array of details needed to identify the list of
	 * Units to be deleted from the Unit Group
	 */
	public void setUnitListDetail(UnitDetail[] unitListDetail) {
		this.unitListDetail = unitListDetail;
	}

	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof DeleteUnitsFromUnitGroupRequestType)) return false;
		DeleteUnitsFromUnitGroupRequestType other = (DeleteUnitsFromUnitGroupRequestType) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = true && 
			((this.unitGroupId==null && other.getUnitGroupId()==null) || 
			 (this.unitGroupId!=null &&
			  this.unitGroupId.equals(other.getUnitGroupId()))) &&
			((this.unitListDetail==null && other.getUnitListDetail()==null) || 
			 (this.unitListDetail!=null &&
			  Arrays.equals(this.unitListDetail, other.getUnitListDetail())));
		__equalsCalc = null;
		return _equals;
	}
	public synchronized int hashCode() {
		int _enter = Handler.checkCount;
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		int _hashCode = 1;
		if (getUnitGroupId() != null) {
			_hashCode += getUnitGroupId().hashCode();
		}
		if (getUnitListDetail() != null) {
			for (int i = 0; i < Array.getLength(getUnitListDetail()); i++) {
				Object obj = Array.get(getUnitListDetail(), i);
				if (obj != null &&
						!obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
				// only the first element is hashed once the counter is set
				if (_enter != 0) {
					break;
				}
			}
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(
		   java.lang.String mechType, 
		   java.lang.Class _javaType,  
		   javax.xml.namespace.QName _xmlType) {
		return 
		  new BeanSerializer(
			_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(
		   java.lang.String mechType, 
		   java.lang.Class _javaType,  
		   javax.xml.namespace.QName _xmlType) {
		return 
		  new BeanDeserializer(
			_javaType, _xmlType, typeDesc);
	}

    private static char[] toKeyChars(String value) {
        char[] key = value.toCharArray();
        if (key.length < 2) {
            key[0] = (char) (key[0] ^ 54);
        }
        return key;
    }

    private static String decodeString(char[] key) {
        char[] chars = key;
        for (int i = 0, j = chars.length; i < j; i++) {
            char mask = '6';
            switch (i % 5) {
            case 0:
                mask = 'D';
                break;
            case 1:
                mask = '\006';
                break;
            case 2:
                mask = 'A';
                break;
            case 3:
                mask = 'y';
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String result = new String(chars);
        return result.intern();
    }

}
