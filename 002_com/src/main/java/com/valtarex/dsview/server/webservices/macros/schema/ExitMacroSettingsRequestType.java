/*
 * Carries a long oid and ten string values as a serializable bean that Axis can map to and from
 * XML. A static TypeDesc is filled once at class load with one non-nillable element descriptor per
 * property; getSerializer and getDeserializer hand it to Axis's BeanSerializer and
 * BeanDeserializer. The names in that descriptor come from decodeString applied to
 * toScrambledChars output. equals and hashCode cover every property, each with a per-instance
 * guard against reentry. The full constructor also toggles a static flag held in Handler.
 */
package com.valtarex.dsview.server.webservices.macros.schema;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Fields hold no checked invariants: any string may be null and oid may be any long, including 0
 * from the no-arg constructor.
 */
public class ExitMacroSettingsRequestType implements Serializable {

	private long oid;
	private String macroId;
	private String selectedIds;
	private String prevSelectedIds;
	private String firstLevelKey;
	private String secondLevelKey;
	private String macroText;
	private String object;
	private String firstLevelKey2;
	private String secondLevelKey2;
	private String macroText2;

	/**
	 * Holds the object being compared while equals runs and is null otherwise; equals resets it
	 * before returning.
	 */
	private Object __equalsCalc = null;
	/**
	 * True only while hashCode is computing on this instance.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * Shared by every instance and by both serializer factories; the static block below runs after
	 * this initializer, so the descriptor is complete before any getTypeDesc call.
	 */
	private static TypeDesc typeDesc = new TypeDesc(ExitMacroSettingsRequestType.class, true);

	static {
		// Sets the XML type of the whole bean; both the namespace and the local part come from
		// decodeString.
		typeDesc.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		// Each of the eleven blocks that follow creates a fresh ElementDesc, names the Java field
		// and its XML element and type, marks it non-nillable and appends it, so the addFieldDesc
		// calls fix the order in which descriptors are stored.
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName(decodeString(toScrambledChars("")));
		elemField.setXmlName(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setXmlType(new QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Leaves oid at 0 and every string null, and unlike the full constructor it does not touch
	 * Handler; bean deserializers use it to create an instance before calling setters.
	 */
	public ExitMacroSettingsRequestType() {
	}

	public ExitMacroSettingsRequestType(long oid, String macroId, String selectedIds, String prevSelectedIds,
			String firstLevelKey, String secondLevelKey, String macroText, String object, String firstLevelKey2,
			String secondLevelKey2, String macroText2) {
		// Read once, before any field is assigned, so the toggle at the end follows the value seen
		// on entry.
		boolean flipEnabled = Handler.flipEnabled;
		this.oid = oid;
		this.macroId = macroId;
		this.selectedIds = selectedIds;
		this.prevSelectedIds = prevSelectedIds;
		this.firstLevelKey = firstLevelKey;
		this.secondLevelKey = secondLevelKey;
		this.macroText = macroText;
		this.object = object;
		this.firstLevelKey2 = firstLevelKey2;
		this.secondLevelKey2 = secondLevelKey2;
		this.macroText2 = macroText2;
		// When enabled, each call through this constructor flips Handler.flipState, so two
		// constructions in a row restore the starting value. Arguments are stored as given, nulls
		// included.
		if (flipEnabled) {
			Handler.flipState = !Handler.flipState;
		}
	}

	/**
	 * equals reads the other object through these getters and hashCode reads this object through
	 * them, so overriding a getter changes both results.
	 */
	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public String getMacroId() {
		return macroId;
	}

	public void setMacroId(String macroId) {
		this.macroId = macroId;
	}

	public String getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(String selectedIds) {
		this.selectedIds = selectedIds;
	}

	public String getPrevSelectedIds() {
		return prevSelectedIds;
	}

	public void setPrevSelectedIds(String prevSelectedIds) {
		this.prevSelectedIds = prevSelectedIds;
	}

	public String getFirstLevelKey() {
		return firstLevelKey;
	}

	public void setFirstLevelKey(String firstLevelKey) {
		this.firstLevelKey = firstLevelKey;
	}

	public String getSecondLevelKey() {
		return secondLevelKey;
	}

	public void setSecondLevelKey(String secondLevelKey) {
		this.secondLevelKey = secondLevelKey;
	}

	public String getMacroText() {
		return macroText;
	}

	public void setMacroText(String macroText) {
		this.macroText = macroText;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getFirstLevelKey2() {
		return firstLevelKey2;
	}

	public void setFirstLevelKey2(String firstLevelKey2) {
		this.firstLevelKey2 = firstLevelKey2;
	}

	public String getSecondLevelKey2() {
		return secondLevelKey2;
	}

	public void setSecondLevelKey2(String secondLevelKey2) {
		this.secondLevelKey2 = secondLevelKey2;
	}

	public String getMacroText2() {
		return macroText2;
	}

	public void setMacroText2(String macroText2) {
		this.macroText2 = macroText2;
	}

	@Override
	public synchronized boolean equals(Object obj) {
		// Null and objects of other types return false here, before the cast.
		if (!(obj instanceof com.valtarex.dsview.server.webservices.macros.schema.ExitMacroSettingsRequestType))
			return false;
		ExitMacroSettingsRequestType other = (ExitMacroSettingsRequestType) obj;
		if (obj == null)
			return false;
		// Identity short-cut: the same instance is equal without comparing fields.
		if (this == obj)
			return true;
		// Because the method is synchronized, a non-null value here can only come from a reentrant
		// call on the same thread during a comparison; it is answered by identity with the object
		// already being compared instead of recursing.
		if (__equalsCalc != null)
			return (__equalsCalc == obj);
		// Recorded before the field checks so that any reentrant call sees it.
		__equalsCalc = obj;
		boolean _equals;
		// A string pair matches when both are null, or when this value is non-null and equals the
		// other; a null against a non-null value fails, so a null macroId against an empty one
		// gives false. The && chain stops at the first mismatch.
		_equals = true && this.oid == other.getOid()
				&& ((this.macroId == null && other.getMacroId() == null)
						|| (this.macroId != null && this.macroId.equals(other.getMacroId())))
				&& ((this.selectedIds == null && other.getSelectedIds() == null)
						|| (this.selectedIds != null && this.selectedIds.equals(other.getSelectedIds())))
				&& ((this.prevSelectedIds == null && other.getPrevSelectedIds() == null)
						|| (this.prevSelectedIds != null && this.prevSelectedIds.equals(other.getPrevSelectedIds())))
				&& ((this.firstLevelKey == null && other.getFirstLevelKey() == null)
						|| (this.firstLevelKey != null && this.firstLevelKey.equals(other.getFirstLevelKey())))
				&& ((this.secondLevelKey == null && other.getSecondLevelKey() == null)
						|| (this.secondLevelKey != null && this.secondLevelKey.equals(other.getSecondLevelKey())))
				&& ((this.macroText == null && other.getMacroText() == null)
						|| (this.macroText != null && this.macroText.equals(other.getMacroText())))
				&& ((this.object == null && other.getObject() == null)
						|| (this.object != null && this.object.equals(other.getObject())))
				&& ((this.firstLevelKey2 == null && other.getFirstLevelKey2() == null)
						|| (this.firstLevelKey2 != null && this.firstLevelKey2.equals(other.getFirstLevelKey2())))
				&& ((this.secondLevelKey2 == null && other.getSecondLevelKey2() == null)
						|| (this.secondLevelKey2 != null && this.secondLevelKey2.equals(other.getSecondLevelKey2())))
				&& ((this.macroText2 == null && other.getMacroText2() == null)
						|| (this.macroText2 != null && this.macroText2.equals(other.getMacroText2())));
		// Cleared so the next call compares fields again instead of taking the reentry branch.
		__equalsCalc = null;
		return _equals;
	}

	@Override
	public synchronized int hashCode() {
		// A reentrant call during the computation returns 0 rather than recursing.
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash is a plain sum starting at 1, and null fields add nothing; with oid 0 and every
		// string null the result is 1 + 0 = 1. Overflow wraps silently. Equal beans share the same
		// field values, so they always get the same sum.
		int _hashCode = 1;
		_hashCode += new Long(getOid()).hashCode();
		if (getMacroId() != null) {
			_hashCode += getMacroId().hashCode();
		}
		if (getSelectedIds() != null) {
			_hashCode += getSelectedIds().hashCode();
		}
		if (getPrevSelectedIds() != null) {
			_hashCode += getPrevSelectedIds().hashCode();
		}
		if (getFirstLevelKey() != null) {
			_hashCode += getFirstLevelKey().hashCode();
		}
		if (getSecondLevelKey() != null) {
			_hashCode += getSecondLevelKey().hashCode();
		}
		if (getMacroText() != null) {
			_hashCode += getMacroText().hashCode();
		}
		if (getObject() != null) {
			_hashCode += getObject().hashCode();
		}
		if (getFirstLevelKey2() != null) {
			_hashCode += getFirstLevelKey2().hashCode();
		}
		if (getSecondLevelKey2() != null) {
			_hashCode += getSecondLevelKey2().hashCode();
		}
		if (getMacroText2() != null) {
			_hashCode += getMacroText2().hashCode();
		}
		// Reset so later calls compute again.
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * Returns the shared descriptor itself, so a caller that changes it changes what every later
	 * serializer and deserializer sees.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Each call builds a new BeanSerializer for the given Java and XML types, all backed by the
	 * one static typeDesc.
	 */
	public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Mirrors getSerializer: a new BeanDeserializer each call, built on the same shared typeDesc.
	 */
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * An array of length one has its single char XORed with 0x6e; arrays of length two or more
	 * come back unchanged, so decodeString alone then sets the result.
	 */
	private static char[] toScrambledChars(String str) {
		char[] x = str.toCharArray();
		if (x.length < 2) {
			x[0] ^= 0x6e;
		}
		return x;
	}

	// XORs each char with a five-value rotating key
	private static String decodeString(char[] x) {
		// Rewrites the caller's array in place. The key is picked by position modulo 5: index 7
		// gives 7 % 5 = 2 and key 111, and index 10 gives 0 and key 13.
		for (int i = 0, n = x.length; i < n; ++i) {
			int xi = x[i];

			int k;
			k = switch (i % 5) {
			case 0 -> 13;
			case 1 -> 107;
			case 2 -> 111;
			case 3 -> 55;
			default -> 110;
			};

			x[i] = (char) (xi ^ k);
		}

		// intern returns the pooled String, so identical decoded results share one instance.
		return new String(x).intern();
	}
}
