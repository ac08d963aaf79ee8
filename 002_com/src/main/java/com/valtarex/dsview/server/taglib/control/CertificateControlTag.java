/*
 * A JSP tag that turns an EL expression into a Certificate model object, publishes it with an
 * optional error collection as request attributes, renders the content passed to inlineInclude,
 * and then puts back whatever those request attributes held before. The expression may yield an
 * X509Certificate, an existing Certificate, or a Base64 string that parseCertificate reads as a
 * certificate. The string table is decoded once at class load and supplies, by index, the
 * attribute names, message suffixes, include target and certificate type.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class CertificateControlTag extends AbstractControlTag{
    /**
     * Raw EL expression text, evaluated only in doEndTag and also used as the prefix of its error
     * messages.
     */
    private String m_szCert;
    /**
     * Raw EL expression that must evaluate to null or a Collection.
     */
    private String m_szErrors;
    
    /**
     * Each entry passes through stringToChars and then decrypt during static initialization, so
     * every entry is ready before any tag instance runs.
     */
    private static final String encodedStrings[] = {
    	decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")),
    	decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")),
    	decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars(""))};

    // XOR-decodes an obfuscated string constant in place
    private static final String decrypt(char[] chArray){
        // The key is picked by i % 5 and repeats every five characters; for example index 7 gives
        // 7 % 5 = 2 and key 86. XORing twice with the same key restores a character, and the
        // default branch is unreachable for non-negative i.
        for(int i = 0,len = chArray.length; i<len; i++){
                int iKey;
                switch(i % 5)
                {
                case 0: // '\0'
                        iKey = 113;
                        break;

                case 1: // '\001'
                        iKey = 15;
                        break;

                case 2: // '\002'
                        iKey = 86;
                        break;

                case 3: // '\003'
                        iKey = 99;
                        break;

                case 4: // '\004'
                        iKey = 87;
                        break;

                default:
                        iKey = 87;
                        break;
                }
                chArray[i] ^= iKey;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chArray).intern();
    }
    private static final char[] stringToChars(String str){
    	char[] chArray = str.toCharArray();
    	// A one-character input is XORed with 87 here and with 113 at index 0 in decrypt, so its
    	// net key is 87 ^ 113 = 38.
    	if(chArray.length<2)	chArray[0] ^= 87;
    	return chArray;
    }
    public CertificateControlTag()     {}
    public void setCertificate(String cert)    {
        m_szCert = cert;
    }
    public void setErrors(String errors)    {
        m_szErrors = errors;
    }
    public int doEndTag()
        throws JspException
    {
        Certificate cert = null;
        // Null or any type other than the three handled below reaches the final else and fails.
        Object objCert = ELEvaluator.evaluate(m_szCert, pageContext);
        if(objCert instanceof X509Certificate){
          // A raw X509Certificate is wrapped in a model object obtained from the injection
          // service.
          Certificate clientCert = GlobalInjectService.getService(Certificate.class);
            clientCert.setX509Certificate((X509Certificate)objCert);
            cert = clientCert;
        }else if(objCert instanceof Certificate)
            cert = (Certificate)objCert;
         else if(objCert instanceof String){
            // Null here means the string could not be decoded or parsed.
            X509Certificate x509cert = parseCertificate((String)objCert);
            if(x509cert == null)
                throw new JspException(m_szCert+encodedStrings[4]);
          Certificate clientCert = GlobalInjectService.getService(Certificate.class);
            clientCert.setX509Certificate(x509cert);
            cert = clientCert;
        } else
        {
            throw new JspException(m_szCert+encodedStrings[5]);
        }

        Object errors = ELEvaluator.evaluate(m_szErrors, pageContext);
        if(errors != null && !(errors instanceof Collection))
            throw new JspException(m_szErrors+encodedStrings[10]);
        // An empty collection counts as no errors, so the errors attribute is removed rather than
        // set to an empty list.
        if(errors != null && ((Collection)errors).size() == 0)
            errors = null;
        // Earlier values are captured before this tag overwrites its attributes so that outer
        // values survive the include.
        Object previousCert    = pageContext.getAttribute(encodedStrings[13], PageContext.REQUEST_SCOPE);
        Object previousErrors = pageContext.getAttribute(encodedStrings[11], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(encodedStrings[0], cert, PageContext.REQUEST_SCOPE);
        if(errors == null)
            pageContext.removeAttribute(encodedStrings[2], PageContext.REQUEST_SCOPE);
        else
            pageContext.setAttribute(encodedStrings[3], errors, PageContext.REQUEST_SCOPE);
        // The inner catch wraps checked exceptions in JspException. The outer catch restores the
        // request attributes on any failure, including unchecked ones, before rethrowing.
        try {
            try {
	    	    inlineInclude(encodedStrings[16]);
            } catch (Exception err) {
        	    throw new JspException(err);
            }
        } catch (Throwable t) {
        	if(previousCert == null)
                pageContext.removeAttribute(encodedStrings[7], PageContext.REQUEST_SCOPE);
            else
                pageContext.setAttribute(encodedStrings[14], previousCert, PageContext.REQUEST_SCOPE);
            if(previousErrors == null)
                pageContext.removeAttribute(encodedStrings[1], PageContext.REQUEST_SCOPE);
            else
                pageContext.setAttribute(encodedStrings[9], previousErrors, PageContext.REQUEST_SCOPE);	
            throw t;
        }
        // Same restoration as the failure path, applied after a successful include.
        if(previousCert == null)
            pageContext.removeAttribute(encodedStrings[6], PageContext.REQUEST_SCOPE);
        else
            pageContext.setAttribute(encodedStrings[12], previousCert, PageContext.REQUEST_SCOPE);
        if(previousErrors == null)
            pageContext.removeAttribute(encodedStrings[8], PageContext.REQUEST_SCOPE);
        else
            pageContext.setAttribute(encodedStrings[15], previousErrors, PageContext.REQUEST_SCOPE);
        
        // EVAL_PAGE lets the rest of the page keep processing.
        return EVAL_PAGE;
    }
    /**
     * Any exception returns null: an unknown certificate type, failed decoding or a malformed
     * certificate. doEndTag then reports it as a JspException.
     */
    private X509Certificate parseCertificate(String x509str){
        try {
            CertificateFactory cf = CertificateFactory.getInstance(encodedStrings[17]);
            byte[] decodedBase64 = StringUtilities.decodeBase64(x509str);
            ByteArrayInputStream bis = new ByteArrayInputStream(decodedBase64);
            return (X509Certificate)cf.generateCertificate(bis);
        } catch (Exception e){
            return null;
        }
    }
}
