/*
 * Builds a PKCS#10 certification request from the server's stored certificate and private key for
 * a chosen key length, and either stops there or also writes it as a PEM file and forwards to a
 * result page. execute checks the user's rights, takes the key size from a Settings request
 * attribute, looks up the certificate by this server's oid and that size, and asks
 * BouncyCastelCertificateUtil for the request. writeCsrToFile handles the PEM output. All
 * parameter names, forward names, error keys and log texts come from the static table built at
 * class load.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.BouncyCastelCertificateUtil;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.util.io.pem.PemObject;

public class GetCsrAction extends Action 
{
    /**
     * Every entry is built once, when the class loads, by passing it through charsFromString and
     * then decodeString. execute and writeCsrToFile pick entries by index, so reordering them
     * changes which text each use gets.
     */
    private static final String[] strings = {
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString("")),
        decodeString(charsFromString(""))};

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws IOException 
	{
		ActionErrors errors = new ActionErrors();
    	DSViewServer thisServer = DSViewServer.getThisServer();
    	// The branches at 132 and 150 write and report a file only when the parameter read at 98
    	// sets this to false.
    	boolean isCSROnly = true;
    	
    	// The file will be named after the server's name and the current date
    	String fileName = thisServer.getName() + "" + new SimpleDateFormat(strings[23]).format(new Date()) + strings[6];
    	File csrdirFile = new File(strings[20]);
        // create the output directory
        if(!csrdirFile.exists()) {
	        // mkdir creates only the last path level, and its boolean result is ignored.
	        if(!csrdirFile.isDirectory()){
	       	 csrdirFile.mkdir();
	        }
        }
        // A relative directory resolves against the process working directory, so the reported
        // path is absolute.
        String csrPath = csrdirFile.getCanonicalPath();
    	String absPath = csrPath +File.separator+ fileName;
        
        try{

    		// The request counts as CSR-only only when the parameter exactly equals strings[2].
    		// The comparison is case-sensitive.
    		isCSROnly = request.getParameter(strings[15]).equals(strings[2]);
    		User thisUser = User.getThreadUser();
    		// Both domain right 0 and top-level domain membership are required. Otherwise the
    		// action forwards to strings[34] before any key or certificate is touched.
    		if(!thisUser.getDomainRights().hasRight(0) || !thisUser.isTopLevelDomainMember()){
            	Trace.logInfo(strings[24],strings[22]);
    			errors.add(strings[33], new ActionError(strings[18]));
                saveErrors(request, errors);
                return (mapping.findForward(strings[34]));
    		}
    		
    		// Generate a CSR for the certificate with the requested key size
    		Trace.logInfo(strings[28], strings[11]);
    	
    		// Used only when no Settings attribute is present. When Settings exists, its property
    		// must parse as an integer: a NumberFormatException is not caught below and leaves
    		// execute.
    		int key_size = 2048;
    		Settings settings = (Settings) request.getAttribute(strings[25]);
    		if (settings != null)
    		{
    			key_size = Integer.parseInt(settings.getProperties().getProperty(strings[31]));
        	}
    	
    		long oid = thisServer.getOid();
    		Certificate cert = DSViewServer.getThisServer().getCertificateByLength(oid,key_size); 
    	
    	
    		X509Certificate x509Cert = null;
    		x509Cert = cert.getX509Certificate();
    		PKCS10CertificationRequest csr = null;
    	
        	try {
    			// Any failure is rethrown as a GeneralSecurityException carrying the same message,
    			// so it lands in the catch at 137 and gets that error key.
    			csr = BouncyCastelCertificateUtil.getCSR(x509Cert, cert.getPrivateKey());
        	} catch (Exception e) {
    			Trace.logError(strings[27],strings[8],e);
    	       throw new GeneralSecurityException(e.getMessage());
        	}
           // only write the CSR to a file when this is not a CSR-only request
           if(!isCSROnly)writeCsrToFile(absPath, csr);
           
        } catch (SignatureException e) {
			// Each catch records its own error key, and the check at 144 then decides the forward.
			Trace.logError(strings[29], strings[19], e);
            errors.add(strings[1], new ActionError(strings[16]));
        } catch (GeneralSecurityException e) {
			Trace.logError(strings[7], strings[30], e);
            errors.add(strings[32], new ActionError(strings[4]));
        } catch (SQLException e) {
			Trace.logError(strings[26], strings[21], e);
            errors.add(strings[12], new ActionError(strings[17]));
        }
        // Any recorded error sends the user to strings[3] instead of the success page.
        if(errors.size() != 0){
            saveErrors(request, errors);
            return (mapping.findForward(strings[3]));
        }
        
        // report the written file
        if(!isCSROnly){
            // The absolute file path fills the message template, and the target URL goes into the
            // request for the page behind strings[5].
            String message = Utils.formatMessage(strings[9], new String[] { absPath });
            String targetUrl = strings[14];
            request.setAttribute(strings[10], message);
            request.setAttribute(strings[13], targetUrl);
            return mapping.findForward(strings[5]);
        }
       
		// Returning null tells Struts that no forward follows, which is the outcome for a CSR-only
		// request.
		return null;
	}
	
    /**
     * Encodes into memory first with the PEM type label in strings[0], then writes the whole text
     * in one call. Any existing file at path is overwritten.
     */
    private void writeCsrToFile(String path, PKCS10CertificationRequest csr) throws IOException, SignatureException
    {
        //
        // Output the certification request object to the pem file
        //
    	
        PemObject pemCSR = new PemObject(strings[0], csr.getEncoded());
        // PEM-encode into a string first
        StringWriter  stringWriter = new StringWriter();
        PEMWriter pemWriter = new PEMWriter(stringWriter);
        pemWriter.writeObject(pemCSR);
        // Closing flushes the PEM text into the StringWriter, so toString at 177 sees all of it.
        pemWriter.close();
        stringWriter.close();
        
        //write the PEM encoded certification request object to file
        BufferedWriter st = new BufferedWriter(new FileWriter(path));
        st.write(stringWriter.toString());
        st.close();
    }

    private static char[] charsFromString(String str)
    {
        char[] c = str.toCharArray();
        // A one-character input gets its single char XORed with 0x7D before decodeString.
        if (c.length < 2) c[0] = (char)(c[0] ^ 0x7D);
        return c;
    }

    private static String decodeString(char[] str)
    {
        int iLen = str.length;
        for (int i = 0; i < iLen; i++)
        {
            // The key repeats every five positions: 0x6A, 0x2B, 0x2A, 0x1F, 0x7D. For example,
            // position 7 gives 7 % 5 = 2 and is XORed with 0x2A.
            str[i] = (char)(str[i] ^ (i % 5 == 0 ? 0x6A : (i % 5 == 1 ? 0x2B : (i % 5 == 2 ? 0x2A : (i % 5 == 3 ? 0x1F : 0x7D)))));
        }

        return new String(str).intern();
    }
}
