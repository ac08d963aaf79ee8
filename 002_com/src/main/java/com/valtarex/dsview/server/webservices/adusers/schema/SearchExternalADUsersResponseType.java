/*
 * Reply to an external user search that adds an array of ADUserDetail results to
 * CommonResponseType, described to Axis by a static TypeDesc. equals and hashCode first use the
 * inherited comparison and hash, then fold in the array element by element, under per-instance
 * re-entry guards.
 */
package com.valtarex.dsview.server.webservices.adusers.schema;

import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import java.io.Serializable;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SearchExternalADUsersResponseType
        extends
            CommonResponseType
        implements
            Serializable {

    /**
     * May be null when the element is absent from the message; that is distinct from an empty
     * array.
     */
    private ADUserDetail[] _return;

    private Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * The true flag lets Axis search the parent class description for inherited elements.
     */
    private static TypeDesc typeDesc = new TypeDesc(SearchExternalADUsersResponseType.class,
            true);

    static {
        ElementDesc elemField;

        elemField = new ElementDesc();
        elemField.setFieldName("_return");
        // minOccurs 0 lets a reply omit the results element entirely, leaving _return null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public SearchExternalADUsersResponseType() {
    }

    public SearchExternalADUsersResponseType(ADUserDetail[] _return) {
        this._return = _return;
    }

    public ADUserDetail[] get_return() {
        return _return;
    }

    public void set_return(ADUserDetail[] _return) {
        this._return = _return;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SearchExternalADUsersResponseType)) {
            return false;
        }
        SearchExternalADUsersResponseType other = (SearchExternalADUsersResponseType) obj;
        if (this == obj)
            return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        // Inherited state must match first. The arrays then compare element by element in order,
        // and a null array equals only another null array, never an empty one.
        boolean _equals = super.equals(obj)
                && ((this._return == null && other.get_return() == null) || (this._return != null && java.util.Arrays.equals(this._return, other.get_return())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Begins with the inherited hash and adds each non-null, non-array element's hash. A null
        // array and an empty array add nothing, so they hash alike even though equals tells them
        // apart.
        int _hashCode = super.hashCode();
        if (get_return() != null) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(get_return()); i++) {
                Object obj = java.lang.reflect.Array.get(get_return(), i);
                if (obj != null && !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Resetting the flag lets the next call compute a real hash instead of 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static Serializer getSerializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; each call returns a new BeanSerializer bound to the static
        // descriptor.
        return new BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return new BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
