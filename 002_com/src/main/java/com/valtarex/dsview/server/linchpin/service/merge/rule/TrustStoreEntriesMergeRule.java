/*
 * Decides whether a trust-store entry from the RPM side and one from the DSV side describe the
 * same thing, through static checks a merge can call. The domain check maps the DSV domain id
 * through MappingDomain to an RPM oid. The certificate check parses both stored byte arrays and
 * compares their subject names. The certificate type string is built once at class initialization
 * by the two private char helpers.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.server.linchpin.model.DSVTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempTrustStoreEntry;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrustStoreEntriesMergeRule {
    /**
     * Computed once when the class initializes and passed to CertificateFactory.getInstance on
     * every certificate comparison.
     */
    private static final String certificateType = decodeString(stringToChars(""));

    /**
     * Compare the domainId from two objects
     * @param rpmDSVTempTrustStoreEntry the RPMTempTrustStoreEntry entry
     * @param dsvDSVTempTrustStoreEntry the DSVTempTrustStoreEntry entry
     * @return true if both object has the same domain else return false
     */
    static public boolean isSameDomain(RPMTempTrustStoreEntry rpmDSVTempTrustStoreEntry,
                                       DSVTempTrustStoreEntry dsvDSVTempTrustStoreEntry) throws SQLException {
        // A DSV domain absent from the mapping cannot match any RPM domain, so the check stops
        // here.
        if (!MappingDomain.mappingMap.contains(dsvDSVTempTrustStoreEntry.getDomainId())){
            return false ;
        }
        // A null mapping counts as no match; otherwise the mapped oid is unboxed and compared by
        // value, e.g. DSV domain 7 mapped to 42 matches an RPM entry in domain 42 but not one in
        // 43.
        if((MappingDomain.getRPMTempOid(dsvDSVTempTrustStoreEntry.getDomainId()) == null) ||
                (MappingDomain.getRPMTempOid(dsvDSVTempTrustStoreEntry.getDomainId()).longValue() != rpmDSVTempTrustStoreEntry.getDomainId())){
            return false ;
        }
        return true ;
    }

    /**
     * Compare the certificate from two objects
     * @param rpmDSVTempTrustStoreEntry the RPMTempTrustStoreEntry entry
     * @param dsvDSVTempTrustStoreEntry the DSVTempTrustStoreEntry entry
     * @return true if both object has the same certificate else return false
     */
    static public boolean isSameCertificate(RPMTempTrustStoreEntry rpmDSVTempTrustStoreEntry,
                                            DSVTempTrustStoreEntry dsvDSVTempTrustStoreEntry) {
        boolean isSame = false;
        X509Certificate dsvX509Certificate, rpmX509Certificate;
        ByteArrayInputStream bis = null;
        ByteArrayInputStream rpmBis = null;
        try {
            // The factory is fetched on each call; an unknown type raises CertificateException,
            // which is handled below as no match.
            CertificateFactory certFactory =
                CertificateFactory.getInstance(certificateType);

            bis = new ByteArrayInputStream(dsvDSVTempTrustStoreEntry.getCertificate());
            rpmBis = new ByteArrayInputStream(rpmDSVTempTrustStoreEntry.getCertificate());
            // The DSV bytes are parsed first, so if they fail the RPM bytes are never parsed and
            // the method returns false.
            dsvX509Certificate =
                (X509Certificate)certFactory.generateCertificate(bis);
            rpmX509Certificate =
                (X509Certificate)certFactory.generateCertificate(rpmBis);

            // Only subject distinguished names are compared, as getName strings in RFC 2253 form;
            // issuer, serial and key are ignored, so two different certificates with equal
            // subjects count as the same.
            if (dsvX509Certificate.getSubjectX500Principal().getName().equals(rpmX509Certificate.getSubjectX500Principal().getName())) {
                isSame = true;
                return isSame;
            }
        } catch (CertificateException e1) {
            Logger.getLogger(TrustStoreEntriesMergeRule.class.getName()).log(Level.SEVERE, null, e1);
        }
        return isSame;
    }


        /**
         * XORs each char in place with a five-char repeating key chosen by index mod 5, so the
         * caller's array is changed and returned as an interned String.
         */
        private static String decodeString(char[] inputCharArray) {
        char[] outputCharArray = inputCharArray;
        char characterBlob;
        for (int charBlob = 0; charBlob < outputCharArray.length; charBlob++) {
            switch (charBlob % 5) {
                case 0:
                    characterBlob = 'v';
                    break;
                case 1:
                    characterBlob = '$';
                    break;
                case 2:
                    characterBlob = '0';
                    break;
                case 3:
                    characterBlob = 'u';
                    break;
                default:
                    characterBlob = '6';
                    break;
            }
            // XOR with the same key restores the input, so this one routine serves both
            // directions.
            outputCharArray[charBlob] ^= characterBlob;
        }
        return (new String(outputCharArray)).intern();
    }

    /**
     * Converts the literal to chars and, for inputs shorter than two chars, XORs the first char
     * with the value the key uses at index 4.
     */
    private static char[] stringToChars(String inputString) {
        char[] inputCharArray = inputString.toCharArray();
        char characterBlob = '6';
        if (inputCharArray.length < 2) {
            inputCharArray[(0)] ^= characterBlob;
        }
        return inputCharArray;
    }
}
