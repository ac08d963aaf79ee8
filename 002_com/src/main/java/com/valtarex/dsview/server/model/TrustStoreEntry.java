/*
 * Persists a certificate as raw bytes and parses it on demand into an X509Certificate. That parsed
 * form is cached in a field excluded from persistence. Both setters keep the bytes and the cache
 * in step. Setting bytes directly drops the cache so the next read parses them again. The subject,
 * common-name, validity and serial accessors all go through getX509Certificate, so they share the
 * cache and its parse errors.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.pki.x509.RDN;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue(value = "TrustStoreEntry")
public class TrustStoreEntry extends AbstractTrustStoreEntry
{
  @Transient
  private X509Certificate m_certificate = null;
  private static final String encodedStrings[] = {
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars("")),
      decryptString(stringToChars(""))
   };

  /**
   * Parses only when nothing is cached. Later calls return the same object until a setter clears
   * or replaces it.
   */
  public X509Certificate getX509Certificate()
  {
    if (m_certificate == null)
    {
      try
      {
        byte[] certBytes = super.getCertificate();
        // With no stored bytes this returns null and caches nothing.
        if (certBytes == null) return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);      
        CertificateFactory cf = CertificateFactory.getInstance(encodedStrings[3]);
        m_certificate = (X509Certificate) cf.generateCertificate(bais);
      }
      catch (CertificateException e)
      {
        // A parse failure is logged, then rethrown as an unchecked IllegalArgumentException, so
        // callers need no checked exception.
        Trace.logError(encodedStrings[0], encodedStrings[2], e);
        throw new IllegalArgumentException(encodedStrings[1]);
      }
    }
    return m_certificate;
  }
  
  /**
   * A null certificate clears both the bytes and the cache. Otherwise the encoded form is stored
   * first and cached only after getEncoded succeeds.
   */
  public void setX509Certificate(X509Certificate cert) 
  {
    if (null == cert) {
      super.setCertificate(null);
      m_certificate = null;
    } else {
      try {
        super.setCertificate(cert.getEncoded());
        m_certificate = cert;
      } catch (CertificateException e) {
        Trace.logError(encodedStrings[6], encodedStrings[8], e);
        throw new IllegalArgumentException(encodedStrings[7]);
      }
    }
  }
  
  /**
   * This sets the certificate bytes, it also invalidates any old certificate. Warning: Certificate
   * bytes are not verified here.
   */
  @Override
  public void setCertificate(byte[] certificate)
  {
    m_certificate = null;
    super.setCertificate(certificate);
  }
  
  /**
   * Looks for a relative name with no sibling whose key matches encodedStrings[4],
   * case-insensitively, and returns the first such value. If none matches, it keeps the last
   * single entry matching encodedStrings[5]. If that also fails, it returns the whole subject
   * string.
   */
  public String getCertCN()
  {
    String cn = null;
    
    List<RDN> list = RDN.parseDN(getCertSubject());
    
    for (RDN rdn : list)
    {
        if (!rdn.hasSibling() && rdn.getKey().equalsIgnoreCase(encodedStrings[4]))
        {
            return rdn.getValue();
        }
    }
    
        // otherwise take the last single entry with the second key
    for (RDN rdn : list)
    {
        if (!rdn.hasSibling() && rdn.getKey().equalsIgnoreCase(encodedStrings[5]))
        {
	        cn = rdn.getValue();
        }
    }
    
        // if no such entry was found fall back to the entire DN
    if (cn == null)
    {
    	cn = getCertSubject();
    }
    
    return cn;
  }

  /**
   * The subject comes from getSubjectDN().getName() on the cached certificate.
   */
  public String getCertSubject()
  {
    String subject = "";
    X509Certificate x509 = getX509Certificate();
    subject = x509.getSubjectDN().getName();    
    return subject;
  }
  
  public String getCertNotBefore()
  {
    X509Certificate x509 = getX509Certificate();
    // Both validity dates use the short date and short time styles in the DSViewI18n locale.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, DSViewI18n.getLocale());
    return df.format(x509.getNotBefore());
  }
  
  public String getCertNotAfter()
  {
    X509Certificate x509 = getX509Certificate();
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, DSViewI18n.getLocale());
    return df.format(x509.getNotAfter());
  }
  
  public BigInteger getCertSerialNumber()
  {
    X509Certificate x509 = getX509Certificate();
    return x509.getSerialNumber();
  }
  
  /**
   * A one-character string is XORed with 125 before the per-position pass.
   */
  private static char[] stringToChars(String string) {
	  final char[] rv = string.toCharArray();
	  if (rv.length < 2) {
		  rv[0] ^= (char) 125;
	  }
	  return rv;
  }  
  /**
   * XORs each character in place with a key that repeats every five positions (41, 68, 7, 84,
   * 125), then interns the result.
   */
  private static String decryptString(char[] chars) {
	  final int length = chars.length;
	  for (int i = 0; i < length; ++i) {
		  chars[i] ^= (char) ((i % 5 == 0 ? 41 : (i % 5 == 1 ? 68 : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 84 : 125)))));
	  }
	  return (new String(chars)).intern();
  }
}
