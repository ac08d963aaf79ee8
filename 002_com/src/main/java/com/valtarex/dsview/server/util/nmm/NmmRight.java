package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class represent user rights defined by NMM Add-on that can be
 * assigned via DSView UI alongside other DSView rights.
 */
public class NmmRight
{
	/**
	 * Maps right names to right objects.
	 */
	private static final Map<String, NmmRight> rightsByName;

	/**
	 * Instantiate right objects from {@link Rights} fields.
	 */
	static
	{
		rightsByName = new HashMap<String, NmmRight>();
		Field[] rightFields = Rights.class.getDeclaredFields();
		for(int x = 0; x < rightFields.length; x++)
		{
			Field rightField = rightFields[x];

			// filter to consider static fields only
			if(!Modifier.isStatic(rightField.getModifiers()))
				continue;

			// filter to consider final fields only
			if(!Modifier.isFinal(rightField.getModifiers()))
				continue;

			// filter to consider "int" fields only
			if(rightField.getType() != Integer.TYPE)
				continue;

			// build the right id by capitalizing each part of the field name
			String nmmRightId = decodeChars(toMaskedChars(""));
			String[] nmmRightIdParts = rightField.getName().toLowerCase().split("");
			for(int y = 0; y < nmmRightIdParts.length; y++)
				nmmRightId = nmmRightId + nmmRightIdParts[y].substring(0, 1).toUpperCase() + nmmRightIdParts[y].substring(1);

			try { rightsByName.put(nmmRightId, new NmmRight(null, nmmRightId, rightField.getInt(null), rightField.getName().startsWith(decodeChars(toMaskedChars(""))))); } catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {}
		}
		Trace.logInfo(decodeChars(toMaskedChars("")), decodeChars(toMaskedChars("")) + rightsByName);
	}

	/**
	 * Returns an instance which represents the specified NMM right as defined by the given
	 * NMM Add-on.
	 */
	public static NmmRight getInstance(NmmAddOn nmmAddOn, String nmmRightId)
	{
		return nmmRightId.startsWith(prefix) ? rightsByName.get(nmmRightId) : null;
	}

	private final NmmAddOn addOn;

	private final String nmmRightId;

	private final int dsViewRightId;

	private final boolean domainRight;

	private static final String prefix = decodeChars(toMaskedChars(""));

	/**
	 * Constructor.
	 */
	private NmmRight(NmmAddOn addOn, String nmmRightId, int dsViewRightId, boolean domainRight)
	{
		this.addOn = addOn;
		this.nmmRightId = nmmRightId;
		this.dsViewRightId = dsViewRightId;
		this.domainRight = domainRight;
	}

	/**
	 * Returns the NMM Add-on owning this right.
	 */
	public NmmAddOn getNmmAddOn() { return addOn; }

	/**
	 * The name of the right.
	 */
	public String getNmmRightId() { return nmmRightId; }

	/**
	 * Returns the respective DSView right ID.
	 */
	public int getDSViewRightId() { return dsViewRightId; }

	/**
	 * Returns <code>true</code> if this right pertains to "domains".
	 */
	public boolean isDomainRight() { return domainRight; }

	/**
	 * Returns <code>true</code> if this right pertains to a Target "node".
	 */
	public boolean isTargetRight() { return !domainRight; }

	private static char[] toMaskedChars(String str) { final char[] chars = str.toCharArray(); if (chars.length < 2) { chars[0] ^= 0x39; } return chars; }

	private static String decodeChars(char[] chars) { for (int i = 0, length = chars.length; i < length; i++) { chars[i] ^= new int[] { 0x01, 0x1D, 0x14, 0x2E, 0x39 }[i % 5]; } return new String(chars).intern(); }

}
