/*
 * Gives out certificate validators that look through a certificate's extended key usage OIDs for
 * one starting with LEVEL_OID. The part after that OID's last dot is looked up in m_levelsMap, and
 * the level name found there is stored on the certificate as its "Level" property. Each
 * createValidator call returns a new inner validator, but all of them read the factory's one
 * m_levelsMap when validate runs.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.pki.x509.X509Certificate;
import com.valtarex.pki.x509.validation.Validator;
import com.valtarex.pki.x509.validation.ValidatorFactory;

import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.DERObjectIdentifier;

public class LevelValidatorFactory implements ValidatorFactory {

  public static final String LEVEL_OID = decode(toChars(""));
  /**
   * Keys are the text after an OID's last dot and values are level names; the constructor keeps
   * the caller's map itself, not a copy.
   */
  public Map m_levelsMap;

  public LevelValidatorFactory(Map levelsMap) {
    m_levelsMap = levelsMap;
  }

  public Validator createValidator() {
    return new LevelValidator();
  }

  private class LevelValidator implements Validator {
    public void validate(X509Certificate x509Certificate)
        throws CertificateException {
      List<DERObjectIdentifier> oids = x509Certificate.getExtendedKeyUsage();
      // Only the first matching OID is used because of the return below. If no OID matches,
      // validate returns without setting "Level" and without throwing.
      for (DERObjectIdentifier oid : oids) {
        String oidString = oid.getId();
        if (oidString.startsWith(LEVEL_OID)) {
          // For an OID id ending in ".7", the lookup key is "7".
          String levelName =
              (String) m_levelsMap.get(oidString
                  .substring(oidString.lastIndexOf('.') + 1));
          // A matching OID with no mapping, or an empty one, rejects the certificate instead of
          // leaving it without a level.
          if (levelName == null || levelName.length() == 0) {
            throw new CertificateException("Level unknown");
          }
          x509Certificate.putProperty("Level", levelName);
          return;
        }
      }
    }
  }
  private static char[] toChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x28;
    }
    return chars;
  }

  private static String decode(char[] data) {
    for (int i = 0, len = data.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          data[i] ^= 0x14;
          break;
        case 1:
          data[i] ^= 0x65;
          break;
        case 2:
          data[i] ^= 0x4C;
          break;
        case 3:
          data[i] ^= 0x41;
          break;
        default:
          data[i] ^= 0x28;
          break;
      }
    }
    return new String(data).intern();
  }
}
