/*
 * Base class for one field definition read from an XML element. One attribute goes to the
 * FieldName constructor, and a permission attribute sets optional read and write overrides.
 * Subclasses supply getFieldInfo and pass their own defaults through isReadable and isWriteable,
 * which return the overrides instead when set.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;

import org.w3c.dom.Element;

public abstract class AbstractFieldData extends FieldName {

	/**
	 * Null means the element gave no recognised permission, so the caller's default stands.
	 */
	private Boolean readable = null;
	private Boolean writeable = null;

	private static final String attributeValues[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	public AbstractFieldData(Element element) {
	    super(element.getAttribute(attributeValues[1]));
		// Matching ignores case. The three recognised values give read-only, write-only or
		// read-write, and any other value leaves both overrides null.
		String perm = element.getAttribute(attributeValues[3]);
		if (perm.equalsIgnoreCase(attributeValues[0])) {
			readable = Boolean.TRUE;
			writeable = Boolean.FALSE;
			return;
		}
		if (perm.equalsIgnoreCase(attributeValues[4])) {
			readable = Boolean.FALSE;
			writeable = Boolean.TRUE;
			return;
		}
		if (perm.equalsIgnoreCase(attributeValues[2])) {
			readable = Boolean.TRUE;
			writeable = Boolean.TRUE;
		}
	}

	protected abstract DataFieldInfo getFieldInfo();


	/**
	 * Returns the override when set, otherwise the caller's default; for example, a read-only
	 * field gives true here even when called with false.
	 */
	protected boolean isReadable(boolean canRead) {
		if (readable != null) {
			canRead = readable.booleanValue();
		}
		return canRead;
	}


	/**
	 * For example, a read-only field returns false from isWriteable(true).
	 */
	protected boolean isWriteable(boolean canWrite) {
		if (writeable != null) {
			canWrite = writeable.booleanValue();
		}
		return canWrite;
	}

	// utility methods for decoding strings
	private static char[] toXorChars(String pString)
	{
		char[] c = pString.toCharArray();
		 if (c.length < 2)
			 c[0] ^= 0x1F;
		 return c;
	}

	/**
	 * Applies the same in-place XOR with five keys chosen by index mod 5; here key 0x30 is used at
	 * index 0, 5, 10 and so on.
	 */
	private static String decodeString(char[] c)
	{
		for (int i=0; i<c.length; i++)
		{
			switch (i%5)
			{
			case 0:
			    c[i] ^= 0x30;
				break;
			case 1:
			    c[i] ^= 0x2C;
					break;
			case 2:
				c[i] ^= 0x0E;
					break;
			case 3:
				 c[i] ^= 0x5C;
					break;
				 default:
					 c[i] ^= 0x1F;
					 break;
				 }
				 }
		return new String(c).intern();
	}
}
