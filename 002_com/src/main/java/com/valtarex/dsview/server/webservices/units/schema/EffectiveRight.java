package com.valtarex.dsview.server.webservices.units.schema;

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

public class EffectiveRight implements java.io.Serializable {
    private String name;
    private String oid;
    private String type;
    private UserRight[] rights;
    private Object __equalsCalc = null;
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc = new TypeDesc(EffectiveRight.class, true);

    static {
        typeDesc.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(decodeString(decodeChars("")));
        elemField.setXmlName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setXmlType(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        elemField.setNillable(false);
        elemField.setItemQName(new QName(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        typeDesc.addFieldDesc(elemField);
    }

    public EffectiveRight() {
    }

    public EffectiveRight(String name, String oid, String type, UserRight[] rights) {
        this.name = name;
        this.oid = oid;
        this.type = type;
        this.rights = rights;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserRight[] getRights() {
        return rights;
    }

    public void setRights(UserRight[] rights) {
        this.rights = rights;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof EffectiveRight))
            return false;
        EffectiveRight other = (EffectiveRight) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = ((this.name == null && other.getName() == null) || (this.name != null && this.name
                .equals(other.getName())))
                && ((this.oid == null && other.getOid() == null) || (this.oid != null && this.oid
                        .equals(other.getOid())))
                && ((this.type == null && other.getType() == null) || (this.type != null && this.type
                        .equals(other.getType())))
                && ((this.rights == null && other.getRights() == null) || (this.rights != null && Arrays
                        .equals(this.rights, other.getRights())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        int controlFlag = Handler.controlFlag ? 1 : 0;
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getOid() != null) {
            _hashCode += getOid().hashCode();
        }
        if (getType() != null) {
            _hashCode += getType().hashCode();
        }
        if (getRights() != null) {
            for (int i = 0; i < Array.getLength(getRights()); i++) {
                Object obj = Array.get(getRights(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
                if (controlFlag != 0) {
                    break;
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
            QName _xmlType) {
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType,
            Class _javaType, QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

    private static char[] decodeChars(String in) {
        char[] ciphertext = in.toCharArray();

        // A string shorter than two chars gets its first char XORed with an extra key
        if (ciphertext.length < 2) {
            ciphertext[0] = (char) (ciphertext[0] ^ 73);
        }
        return ciphertext;
    }

    // XOR each char with a key cycling over five values
    private static String decodeString(char[] str) {
        int ciphertext_length = str.length;
        for (int i = 0; i < ciphertext_length; i++) {
            switch (i % 5) {
            case 0:
                str[i] = (char) (str[i] ^ '\f');
                break;
            case 1:
                str[i] = (char) (str[i] ^ '\u0010');
                break;
            case 2:
                str[i] = (char) (str[i] ^ '\u0003');
                break;
            case 3:
                str[i] = (char) (str[i] ^ 'N');
                break;
            default:
                str[i] = (char) (str[i] ^ 'I');
            }
        }
        return new String(str).intern();
    }
}
