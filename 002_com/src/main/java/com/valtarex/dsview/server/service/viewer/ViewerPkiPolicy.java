/*
 * Validates an X.509 certificate chain against one certificate parsed from embedded data when the
 * class loads. It also acts as the issuer locator for its own chain building. Each instance builds
 * a fixed list of validator factories and a chain factory whose locator calls back into
 * findIssuer. validateCertificate turns the array into a chain and hands that list to it. String
 * constants are kept encoded and recovered at class initialization by toXorChars followed by
 * decode.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.chains.CertificateChainFactory;
import com.valtarex.pki.x509.chains.SimpleCertificateChainFactory;
import com.valtarex.pki.x509.chains.locators.CertIssuerLocator;
import com.valtarex.pki.x509.chains.locators.ChainedCertIssuerLocator;
import com.valtarex.pki.x509.validation.PartialValidatorFactory;
import com.valtarex.pki.x509.validation.SignatureValidatorFactory;
import com.valtarex.pki.x509.validation.TrustValidatorFactory;
import com.valtarex.pki.x509.validation.UsageValidatorFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that is used to validate a certificate chain against a
 * hard coded trusted certificate.
 */
public class ViewerPkiPolicy implements CertIssuerLocator
{
   /**
    * Passed to the trust validator as the expected chain length, matching the three-certificate
    * chain noted in the constructor.
    */
   public static final int    CHAIN_DEPTH       = 3;
   public static final String SIGNING_CERT_LEVEL = decode(toXorChars(""));
   public static final String SUB_CA_LEVEL          = decode(toXorChars(""));
   public static final String ROOT_CA_LEVEL         = decode(toXorChars(""));
   public static final String ROOT_CA               = decode(toXorChars(""));

   /**
    * Shared by all instances and filled only by the static block; findIssuer reads just its first
    * element.
    */
   private static Collection trustedCertificates = new ArrayList();
   private static Map certificateLevels;

   static {
     // If parsing fails, the error is logged and the collection stays empty, so findIssuer then
     // always returns null.
     try {
       CertificateFactory     cf   = CertificateFactory.getInstance(decode(toXorChars("")));
       InputStream            sis  = new ByteArrayInputStream(StringUtilities.decodeBase64(
             decode(toXorChars(""))));
       X509Certificate        ldapServer = (X509Certificate) cf.generateCertificate(sis);
       trustedCertificates.add(ldapServer);
     } catch (Exception e) {
        Trace.logError(decode(toXorChars(""))
           , decode(toXorChars("")), e);
     }

     // Handed to LevelValidatorFactory to restrict which level each chain position may take.
     certificateLevels = new HashMap();
     
     certificateLevels.put("", decode(toXorChars("")));
     certificateLevels.put("", decode(toXorChars("")));
     certificateLevels.put("", decode(toXorChars("")));
   }

   /**
    * Factories are added in a fixed order: trust, signature, usage, partial, level.
    */
   private Collection validators;

   private CertificateChainFactory chainFactory;

   public ViewerPkiPolicy() {
      validators = new ArrayList();
      // validate the chain of three certificates
      validators.add(new TrustValidatorFactory(trustedCertificates, CHAIN_DEPTH));

      // validate certificate signatures
      validators.add(new SignatureValidatorFactory());

      // validate standard certificate usages
      validators.add(new UsageValidatorFactory());
      
      validators.add(new PartialValidatorFactory());
      
      // restrict the level each certificate in the chain may take
      validators.add(new LevelValidatorFactory(certificateLevels));
      
      // Wrapping this object as the only locator means chain building asks findIssuer for missing
      // issuers.
      chainFactory = new SimpleCertificateChainFactory(new ChainedCertIssuerLocator(new CertIssuerLocator[] { this }));
   }

   public Collection validateCertificate(X509Certificate[] chain)
   {
      // Builds the chain from the given array, then passes the shared validator list to its
      // validate call and returns that call's collection.
      return chainFactory.createCertificateChain(chain).validate("", validators);
   }

   public X509Certificate findIssuer(X509Certificate certificate)
   {
      // Only the first trusted certificate is tested; it is returned when CertHelper reports it as
      // the issuer.
      if (!trustedCertificates.isEmpty() && CertHelper.isIssuer(certificate, (X509Certificate) trustedCertificates.iterator().next()))
      {
         return (X509Certificate) trustedCertificates.iterator().next();
      }
      return null;
   }

         // decoding of the class's obfuscated string constants
         private static char[] toXorChars(String value){
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
               chars[0] ^= 54;
            }
            return chars;
         }
                  
         /**
          * Each character is XORed with one of five keys picked by its index mod 5; for example,
          * index 7 gives 7 % 5 = 2, so key 36 is used.
          */
         private static String decode(char[] incomming) {
            int len = incomming.length;
            for (int x = 0; x < len; x++) {
               int incom = (int) incomming[x];
               switch (x%5){
               case 0 :
                  incom = incom ^ 77;
                  break;
               case 1 :
                  incom = incom ^ 104;
                  break;
               case 2 :
                  incom = incom ^ 36;
                  break;
               case 3 :
                  incom = incom ^ 48;
                  break;
               default : 
                  incom = incom ^ 54;
               }
               // The caller's array is overwritten in place rather than copied.
               incomming[x] = (char) incom;
            }
            // Interning returns the canonical pooled instance of the decoded text.
            return (new String(incomming)).intern();
         }
}
