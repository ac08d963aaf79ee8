/*
 * Enrolment step that fetches the X.509 certificate at the unit's IP address through
 * CycladesHttpsHelper. It saves the certificate, owned by the unit's OID, inside the caller's
 * transaction. De-enrolment does nothing, so a saved certificate stays in place.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.enrollment.EnrollmentOperationInterface;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.Properties;

public class ObtainCertificateOperation implements EnrollmentOperationInterface {

	/**
	 * Decoded once at class load by the helpers below, and used as the message when saving fails.
	 */
	private static final String errorMessage = decodeString(toXorChars(""));

	@Override
	public void enroll(TransactionManager tm, Unit unit, boolean discovery, Properties properties) throws NmmOperationException {
		try {
			// Each call obtains a fresh Certificate instance from the injection service.
			Certificate certificate = GlobalInjectService.getService(Certificate.class);
			certificate.setOwnerId(unit.getOid());
			certificate.setX509Certificate(CycladesHttpsHelper.getCertificate(unit.getIpAddress()));
			certificate.save(tm);
		} catch (SQLException e) {
			// Only an SQLException is wrapped into NmmOperationException here; unchecked
			// exceptions pass through unchanged.
			throw new NmmOperationException(errorMessage, e);
		}
	}


	@Override
	public void deenroll(TransactionManager tm, Unit unit, Properties properties) throws NmmOperationException {
		// DO NOTHING
	}
	private static char[] toXorChars(String pString)
	{
		char[] c = pString.toCharArray();
		if (c.length < 2)
		c[0] ^= 0x05;
		return c;
	}

	/**
	 * Uses the same in-place scheme as the other classes but with its own five keys; for example,
	 * index 3 uses 0x49 and index 9 uses 0x05.
	 */
	private static String decodeString(char[] c)
	{
		for (int i=0; i<c.length; i++)
		{
			switch (i%5)
			{
				case 0:
					c[i] ^= 0x6E;
					break;
				case 1:
					c[i] ^= 0x52;
					break;
				case 2:
					c[i] ^= 0x65;
					break;
				case 3:
					c[i] ^= 0x49;
					break;
				default:
					c[i] ^= 0x05;
					break;
			}
		}

		return new String(c).intern();

	}
}
