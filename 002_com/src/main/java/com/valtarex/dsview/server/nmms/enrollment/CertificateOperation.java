/*
 * Performs the certificate step of enrollment for a unit. enroll asks the unit's Nmm for its
 * certificate feature and sets the certificate, while deenroll fetches the feature again and
 * clears the certificate. Each direction fails with NmmOperationException when the Nmm does not
 * report the feature as supported. Neither method reads the properties it receives, and enroll
 * ignores recoverOnFailure.
 */
package com.valtarex.dsview.server.nmms.enrollment;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.CertificateFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class CertificateOperation implements EnrollmentOperationInterface
{
    /**
     * The feature interface is fetched anew from the unit's Nmm on every call, and the result of
     * getFeatureInterface is cast straight to CertificateFeatureInterface.
     */
    public void enroll(TransactionManager transactionManager, Unit unit,
                       boolean recoverOnFailure, Properties properties)
        throws NmmOperationException
    {
        Trace.logInfo(strings[8], strings[9]);
        Nmm nmm = unit.getNmm();
        if (nmm.isFeatureSupported(strings[11]))
        {
            CertificateFeatureInterface certificateInterface =
                (CertificateFeatureInterface)
                    nmm.getFeatureInterface(strings[7]);
            try
            {
                certificateInterface.setCertificate(transactionManager, unit);
            }
            catch (NmmOperationException e)
            {
                // Rethrown unchanged; inside BasicEnrollmentSupport.enroll this triggers the undo
                // of the steps that ran before this one.
                throw e;
            }
        }
        else
        {
            Trace.logError(strings[10], strings[6]);
            // Thrown with no cause or message, so the only detail is the error logged just above.
            throw new NmmOperationException();
        }
    }
    
    
    /**
     * Mirror of enroll, reached during rollback or full deenrollment with a unit refreshed by the
     * caller. An unsupported feature fails here too, which ends BasicEnrollmentSupport's reverse
     * loop at this step.
     */
    public void deenroll(TransactionManager transactionManager, Unit unit,
                         Properties properties) throws NmmOperationException
    {
        Trace.logInfo(strings[0], strings[2]);
        Nmm nmm = unit.getNmm();
        if (nmm.isFeatureSupported(strings[4]))
        {
            CertificateFeatureInterface certificateInterface =
                (CertificateFeatureInterface)
                nmm.getFeatureInterface(strings[3]);
            try
            {
                certificateInterface.clearCertificate(transactionManager, unit);
            }
            catch (NmmOperationException e)
            {
                throw e;
            }
        }
        else
        {
            Trace.logError(strings[5], strings[1]);
            throw new NmmOperationException();
        }
    }
    
    
    /**
     * Texts for log messages and feature names, each built once at class load through the helpers
     * below.
     */
    private static final String[] strings = {
        xorDecode(toXorChars("")), //0
        xorDecode(toXorChars("")), //1
        xorDecode(toXorChars("")), //2
        xorDecode(toXorChars("")), //3
        xorDecode(toXorChars("")), //4
        xorDecode(toXorChars("")), //5
        xorDecode(toXorChars("")), //6
        xorDecode(toXorChars("")), //7
        xorDecode(toXorChars("")), //8
        xorDecode(toXorChars("")), //9
        xorDecode(toXorChars("")), //10
        xorDecode(toXorChars("")), //11
    };

    private static char[] toXorChars(String s)
    {
        char[] chrArray = s.toCharArray();
        if (chrArray.length < 2) {
            chrArray[0] = (char)(chrArray[0] ^ 'f');
        }
        return chrArray;
    }
    
    /**
     * Uses the same position-based XOR as BasicEnrollmentSupport, but with this class's own first
     * four key values; only the fifth key is the same in both classes.
     */
    private static String xorDecode(char[] chrArray)
    {
        int key = 0;
        for (int i=0, len=chrArray.length; i< len; i++) {
            switch(i % 5) {
            case 0: key = 0x31; break;
            case 1: key = 0x14; break;
            case 2: key = 0x16; break;
            case 3: key = 0x42; break;
            default: key = 0x66; break;
            }
            chrArray[i] = (char)(chrArray[i] ^ key);
        }
        return new String(chrArray).intern();
    }
}
