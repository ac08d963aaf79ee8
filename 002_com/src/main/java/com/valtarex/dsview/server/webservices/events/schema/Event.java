/*
 * Holds an event record of twelve string properties as a JavaBean for Apache Axis. A static block
 * fills one shared TypeDesc with the XML type name and twelve non-nillable element descriptors.
 * Every name in it comes from xorDecodeString(toXorChars(...)). getSerializer and getDeserializer
 * hand that descriptor to Axis bean serializers, which read and write the object through its
 * getters and setters. equals compares all twelve fields null-safely, hashCode sums their hashes,
 * and both guard against re-entry on the same instance. The twelve-argument constructor also
 * reads, and may rewrite, the static Handler.stateFlag.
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

public class Event implements Serializable {
    /**
     * The setters do no validation, so any of these strings may be null, and equals and hashCode
     * allow for that.
     */
    private String oid;
    private String utcDateTime;
    private String eventId;
    private String category;
    private String internalType;
    private String severity;
    private String state;
    private String dsviewServer;
    private String user;
    private String unit; 
    private String enterpriseOid; 
    private String detailDescription;

    /**
     * Non-null only while equals runs on this instance; it marks the object being compared.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode runs on this instance.
     */
    private boolean __hashCodeCalc = false;
    private static TypeDesc typeDesc =
        new TypeDesc(Event.class, true);
    
    static {
    	// Runs once at class load, before Axis can call getTypeDesc, so the metadata is complete
    	// when first used.
    	typeDesc.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        // Each block creates a new ElementDesc before reusing the variable, so descriptors already
        // added to typeDesc are not altered by later blocks.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        // Marks this element as not nillable in the type metadata Axis reads.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        // From here on the blocks follow the same pattern of field name, XML element name, XML
        // type, non-nillable and add.
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName(xorDecodeString(toXorChars("")));
        elemField.setXmlName(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setXmlType(new QName(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Bean deserialization creates the object through this constructor and then fills it through
     * the setters, so it must stay public and take no arguments; it leaves Handler.stateFlag
     * alone.
     */
    public Event()
	{
		super();
	}

    public Event(
           String oid,
           String utcDateTime,
           String eventId,
           String category,
           String internalType,
           String severity,
           String state,
           String dsviewServer,
           String user,
           String unit,
           String enterpriseOid,
           String detailDescription) {
           // Reads the static flag before any field is assigned; this is the value that the end of
           // the constructor may negate.
           boolean flag = Handler.stateFlag; 
           
    	   this.oid = oid;
           this.utcDateTime = utcDateTime;
           this.eventId = eventId;
           this.category = category;
           this.internalType = internalType;
           this.severity = severity;
           this.state = state;
           this.dsviewServer = dsviewServer;
           this.user = user;
           this.unit = unit;
           this.enterpriseOid = enterpriseOid;
           this.detailDescription = detailDescription;
           
           // Only when Handler.invertStateFlag is true is the shared static flag set to the
           // opposite of the value read on entry; otherwise it is left as it was.
           if (Handler.invertStateFlag) {
        	   Handler.stateFlag = !flag;
           }
    }


    public String getOid() {
        return oid;
    }


    public void setOid(String oid) {
        this.oid = oid;
    }


    public String getUtcDateTime() {
        return utcDateTime;
    }


    public void setUtcDateTime(String utcDateTime) {
        this.utcDateTime = utcDateTime;
    }


    public String getEventId() {
        return eventId;
    }


    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    public String getCategory() {
        return category;
    }


    public void setCategory(String category) {
        this.category = category;
    }


    public String getInternalType() {
        return internalType;
    }


    public void setInternalType(String internalType) {
        this.internalType = internalType;
    }


    public String getSeverity() {
        return severity;
    }


    public void setSeverity(String severity) {
        this.severity = severity;
    }


    public String getState() {
        return state;
    }


    public void setState(String state) {
        this.state = state;
    }


    public String getDsviewServer() {
        return dsviewServer;
    }


    public void setDsviewServer(String dsviewServer) {
        this.dsviewServer = dsviewServer;
    }


    public String getUser() {
        return user;
    }


    public void setUser(String user) {
        this.user = user;
    }


    public String getUnit() {
        return unit;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }


    public String getEnterpriseOid() {
        return enterpriseOid;
    }


    public void setEnterpriseOid(String enterpriseOid) {
        this.enterpriseOid = enterpriseOid;
    }


    public String getDetailDescription() {
        return detailDescription;
    }


    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    /**
     * A one-character input is XORed with 0x57; any longer input is returned as its raw
     * characters.
     */
    private static char[] toXorChars(String src) {
    	char[] xorArrays = src.toCharArray();
    	if (xorArrays.length < 2) {
    		xorArrays[0] = (char) (xorArrays[0] ^ 0x57);
    	}
    	
    	return xorArrays;
    }

	/**
	 * The XOR key cycles with index mod 5 through 31, 44, 4, 73 and 87; index 9 gives 9 % 5 = 4,
	 * so key 87. The loop writes into the given array and returns an interned String.
	 */
	private static String xorDecodeString(char[] src) {
		for (int i = 0, len = src.length; i < len; i++) {
			switch (i % 5) {
        		case 0:
        			src[i] = (char) (src[i] ^ 31);
        			break;
        		case 1:
        			src[i] = (char) (src[i] ^ 44);
        			break;
				case 2:
					src[i] = (char) (src[i] ^ 4);
					break;
				case 3:
					src[i] = (char) (src[i] ^ 73);
					break;
				default:
					src[i] = (char) (src[i] ^ 87);
        	}
		}
		
		return new String(src).intern();
	}
    
    /**
     * The instanceof test comes first, so a null argument or another type returns false before the
     * cast.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof Event)) return false;
        Event other = (Event) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry, such as a field whose equals leads back to this object, the answer is
        // identity with the object already under comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or when this side's value equals the other's
        // getter result. The && chain stops at the first mismatch, and the marker is still cleared
        // below because the assignment completes either way.
        _equals = true && 
            ((this.oid==null && other.getOid()==null) || 
             (this.oid!=null &&
              this.oid.equals(other.getOid()))) &&
            ((this.utcDateTime==null && other.getUtcDateTime()==null) || 
             (this.utcDateTime!=null &&
              this.utcDateTime.equals(other.getUtcDateTime()))) &&
            ((this.eventId==null && other.getEventId()==null) || 
             (this.eventId!=null &&
              this.eventId.equals(other.getEventId()))) &&
            ((this.category==null && other.getCategory()==null) || 
             (this.category!=null &&
              this.category.equals(other.getCategory()))) &&
            ((this.internalType==null && other.getInternalType()==null) || 
             (this.internalType!=null &&
              this.internalType.equals(other.getInternalType()))) &&
            ((this.severity==null && other.getSeverity()==null) || 
             (this.severity!=null &&
              this.severity.equals(other.getSeverity()))) &&
            ((this.state==null && other.getState()==null) || 
             (this.state!=null &&
              this.state.equals(other.getState()))) &&
            ((this.dsviewServer==null && other.getDsviewServer()==null) || 
             (this.dsviewServer!=null &&
              this.dsviewServer.equals(other.getDsviewServer()))) &&
            ((this.user==null && other.getUser()==null) || 
             (this.user!=null &&
              this.user.equals(other.getUser()))) &&
            ((this.unit==null && other.getUnit()==null) || 
             (this.unit!=null &&
              this.unit.equals(other.getUnit()))) &&
            ((this.enterpriseOid==null && other.getEnterpriseOid()==null) || 
             (this.enterpriseOid!=null &&
              this.enterpriseOid.equals(other.getEnterpriseOid()))) &&
            ((this.detailDescription==null && other.getDetailDescription()==null) || 
             (this.detailDescription!=null &&
              this.detailDescription.equals(other.getDetailDescription())));
        // Resetting the marker is needed, or every later equals on this instance would fall into
        // the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Synchronized with equals, so the two re-entry markers are not set by different threads at
     * once.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so an event with all fields null
        // hashes to 1. With only oid set to "a", the result is 1 + 97 = 98. The int sum wraps
        // silently on overflow.
        int _hashCode = 1;
        if (getOid() != null) {
            _hashCode += getOid().hashCode();
        }
        if (getUtcDateTime() != null) {
            _hashCode += getUtcDateTime().hashCode();
        }
        if (getEventId() != null) {
            _hashCode += getEventId().hashCode();
        }
        if (getCategory() != null) {
            _hashCode += getCategory().hashCode();
        }
        if (getInternalType() != null) {
            _hashCode += getInternalType().hashCode();
        }
        if (getSeverity() != null) {
            _hashCode += getSeverity().hashCode();
        }
        if (getState() != null) {
            _hashCode += getState().hashCode();
        }
        if (getDsviewServer() != null) {
            _hashCode += getDsviewServer().hashCode();
        }
        if (getUser() != null) {
            _hashCode += getUser().hashCode();
        }
        if (getUnit() != null) {
            _hashCode += getUnit().hashCode();
        }
        if (getEnterpriseOid() != null) {
            _hashCode += getEnterpriseOid().hashCode();
        }
        if (getDetailDescription() != null) {
            _hashCode += getDetailDescription().hashCode();
        }
        // Clearing the flag lets later calls compute the hash again rather than returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not read; every serializer gets the shared typeDesc filled by the static block.
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * The BeanDeserializer uses the same descriptor, so incoming element names map to the same
     * fields that serialization writes.
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
}
