/*
 * Axis bean for the body of a metric query, pairing a unit identifier with a metric name. Its
 * static TypeDesc registers the XML type and two non-nillable elements, and it is handed to every
 * BeanSerializer and BeanDeserializer this class creates. The two-argument constructor reads the
 * static Handler.flowCounter and flips Handler.flowSwitch when the counter is nonzero. GetMetric's
 * constructor reads that switch, so the order in which the two beans are built changes the shared
 * Handler state. equals and hashCode cover both fields, with guard fields for re-entrant calls.
 */
package com.valtarex.dsview.server.webservices.metric.schema;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.UnitIdType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetMetricRequestType implements Serializable {

    private UnitIdType unitId;
    private String metricName;
    /**
     * Non-null only while equals is running on this instance, where it marks the object under
     * comparison.
     */
    private Object __equalsCalc;
    /**
     * True only during hashCode, so a nested call on the same instance returns 0.
     */
    private boolean __hashCodeCalc;
    private static TypeDesc typeDesc = new TypeDesc(
            com.valtarex.dsview.server.webservices.metric.schema.GetMetricRequestType.class, true);

    static {
        typeDesc.setXmlType(new QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
        // Both element descriptors go into the same typeDesc; the second reuses the variable after
        // the first has been registered.
        ElementDesc elementdesc = new ElementDesc();
        elementdesc.setFieldName(decodeString(toXorChars("")));
        elementdesc
                .setXmlName(new QName(
                        decodeString(toXorChars("")),
                        decodeString(toXorChars(""))));
        elementdesc.setXmlType(new QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars("")))); 
        elementdesc.setNillable(false);
        typeDesc.addFieldDesc(elementdesc);
        elementdesc = new ElementDesc();
        elementdesc.setFieldName(decodeString(toXorChars("")));
        elementdesc
                .setXmlName(new QName(
                        decodeString(toXorChars("")),
                        decodeString(toXorChars("")))); 
        elementdesc.setXmlType(new QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars("")))); 
        elementdesc.setNillable(false);
        typeDesc.addFieldDesc(elementdesc);
    }

    public GetMetricRequestType() {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    public GetMetricRequestType(UnitIdType unitid, String s) {
        // Handler.flowCounter is sampled before any field is set. A nonzero value flips
        // Handler.flowSwitch; for example, a counter of 2 turns a false switch true, while 0
        // leaves it unchanged.
        int counter = Handler.flowCounter;
        __equalsCalc = null;
        __hashCodeCalc = false;
        unitId = unitid;
        metricName = s;
        if (counter != 0) {
            Handler.flowSwitch = !Handler.flowSwitch;
        }
    }

    public UnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(UnitIdType unitidtype) {
        unitId = unitidtype;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String s) {
        metricName = s;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        // Null fails instanceof and returns false here.
        if (!(obj instanceof GetMetricRequestType)) {
            return false;
        }
        GetMetricRequestType getmetricrequesttype = (GetMetricRequestType) obj;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (__equalsCalc != null) {
            return __equalsCalc == obj;
        }
        __equalsCalc = obj;
        boolean flag;
        // Equal only when unitId matches and then metricName matches, with null matching only null
        // for each field. unitId's own equals does the first comparison.
        if ((unitId == null && getmetricrequesttype.getUnitId() == null)
                || (unitId != null && unitId.equals(getmetricrequesttype.getUnitId()))) {
            if ((metricName == null && getmetricrequesttype.getMetricName() == null)
                    || (metricName != null && metricName.equals(getmetricrequesttype
                            .getMetricName()))) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        __equalsCalc = null;
        return flag;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The sum of 1 and the hash of each non-null field, wrapping on int overflow. For example,
        // a null unitId and metricName "a" give 1 + 97 = 98.
        int i = 1;
        if (getUnitId() != null) {
            i += getUnitId().hashCode();
        }
        if (getMetricName() != null) {
            i += getMetricName().hashCode();
        }
        __hashCodeCalc = false;
        return i;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String s, Class javaType, QName qname) {
        // A new serializer on each call, sharing the static typeDesc; the first argument is
        // ignored.
        return new BeanSerializer(javaType, qname, typeDesc);
    }

    public static Deserializer getDeserializer(String s, Class javaType, QName qname) {
        return new BeanDeserializer(javaType, qname, typeDesc);
    }

    // Extra XOR step applied to single-character literals.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '&');
        }
        return chars;
    }

    // Reverses the XOR encoding of a string literal with a five-character key.
    private static String decodeString(char chars[]) {
        // The given array is overwritten in place, because decoded is the same array. Character i
        // uses key character i % 5.
        char decoded[] = chars;
        for (int i = 0; i < chars.length; i++) {
            decoded[i] = (char) (decoded[i] ^ "tdJI&".charAt(i % 5));
        }
        return (new String(decoded)).intern();
    }
}
