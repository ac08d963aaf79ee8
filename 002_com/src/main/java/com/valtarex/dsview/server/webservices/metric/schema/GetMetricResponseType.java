/*
 * Axis bean for the metric response: it extends CommonResponseType with one metric string and
 * registers that element in a static TypeDesc used by the serializer factories. equals and
 * hashCode fold in the superclass result, so two responses are equal only when both the inherited
 * state and the metric string match. Guard fields short-circuit re-entrant equals and hashCode
 * calls on the same instance.
 */
package com.valtarex.dsview.server.webservices.metric.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class GetMetricResponseType extends CommonResponseType implements Serializable {

    private String metric;
    /**
     * Holds the object under comparison during equals and is cleared afterwards.
     */
    private Object __equalsCalc;
    private boolean __hashCodeCalc;
    /**
     * Describes only the field declared here; the static block adds one non-nillable element for
     * it.
     */
    private static TypeDesc typeDesc = new TypeDesc(
            com.valtarex.dsview.server.webservices.metric.schema.GetMetricResponseType.class, true);

    static {
        typeDesc.setXmlType(new QName(
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))));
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
    }

    public GetMetricResponseType() {
        __equalsCalc = null;
        __hashCodeCalc = false;
    }

    /**
     * Sets only the metric. Inherited fields keep whatever CommonResponseType's no-argument
     * constructor gives them.
     */
    public GetMetricResponseType(String s) {
        __equalsCalc = null;
        __hashCodeCalc = false;
        metric = s;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String s) {
        metric = s;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetMetricResponseType)) {
            return false;
        }
        GetMetricResponseType getmetricresponsetype = (GetMetricResponseType) obj;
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
        // super.equals runs first and short-circuits, so the metric strings are compared only when
        // the inherited comparison succeeds. Two null metrics match.
        boolean flag = super.equals(obj) && ((metric == null && getmetricresponsetype.getMetric() == null) || (metric != null && metric
                .equals(getmetricresponsetype.getMetric())));
        __equalsCalc = null;
        return flag;
    }

    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited hash and adds the metric's hash. For example, metric "ab" adds
        // 97*31 + 98 = 3105 to super.hashCode().
        int i = super.hashCode();
        if (getMetric() != null) {
            i += getMetric().hashCode();
        }
        __hashCodeCalc = false;
        return i;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(String s, Class javaType, QName qname) {
        // Each call builds a new serializer bound to the shared typeDesc; the first argument is
        // unused.
        return new BeanSerializer(javaType, qname, typeDesc);
    }

    public static Deserializer getDeserializer(String s, Class javaType, QName qname) {
        return new BeanDeserializer(javaType, qname, typeDesc);
    }

    // Extra XOR step applied to single-character literals.
    private static char[] toXorChars(String str) {
        // Arrays of two or more characters skip the XOR branch and are returned unchanged.
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'N');
        }
        return chars;
    }

    // Reverses the XOR encoding of a string literal with a five-character key.
    private static String decodeString(char chars[]) {
        // The same array is overwritten and returned as an interned String. Character i is XORed
        // with key character i % 5.
        char decoded[] = chars;
        for (int i = 0; i < chars.length; i++) {
            decoded[i] = (char) (decoded[i] ^ "v\u001dT^N".charAt(i % 5));
        }
        return (new String(decoded)).intern();
    }
}
