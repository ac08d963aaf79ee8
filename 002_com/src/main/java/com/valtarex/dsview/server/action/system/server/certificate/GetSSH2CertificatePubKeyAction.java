package com.valtarex.dsview.server.action.system.server.certificate;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;
import com.maverick.ssh.components.SshKeyPair;
import com.maverick.ssh.components.jce.Ssh2RsaPrivateCrtKey;
import com.maverick.ssh.components.jce.Ssh2RsaPublicKey;
import com.sshtools.publickey.SshPublicKeyFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetSSH2CertificatePubKeyAction extends Action 
{

	private final String label = lookupStrings[26];
    
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws java.sql.SQLException, java.io.IOException 
	{
		
	    ActionErrors errors = new ActionErrors();
	    // write download file if requested
	    boolean downloadCertFile = request.getParameter(lookupStrings[16]).equals(
	            lookupStrings[21]);
	    File certDir = new File(lookupStrings[11]);
	    String publicKeyFileSpec = null;
	    
	    //if ssh key pair directory does not exist, create it
	    if (! certDir.exists())
	    {
	        if (!certDir.isDirectory())
	        {
	         certDir.mkdir();   
	        }
	    }
	    
	    publicKeyFileSpec = certDir.getCanonicalPath();
	    
	    Trace.logInfo(lookupStrings[4], lookupStrings[19]);
	    
	    //get the key size
	    int keySize = 1024;
	    
	    Settings s = (Settings)request.getAttribute(lookupStrings[12]);
        
        if (s != null)
        {
            String cKS = s.getProperties().getProperty(lookupStrings[13]);
            keySize = Integer.parseInt(cKS);
        }
	    
	    //get the rsa x509 certificate 
	    java.security.cert.X509Certificate x509 = 
	    	Certificate.findByOwnerAndLength((DSViewServer)null, keySize).getX509Certificate();
	    
	    //get the private key
	    PrivateKey pk = 
	    	Certificate.findByOwnerAndLength((DSViewServer)null, keySize).getPrivateKey();
	    
	    //get the key name from the certificate issuer
	    String keyName = x509.getIssuerDN() + lookupStrings[10];
	    keyName = extractAfterMarker(keyName); 
        
	    //build the output file path
	    SimpleDateFormat sdf = new SimpleDateFormat(lookupStrings[17]);
	    Date date = new Date();
	    String dateString = sdf.format(date);
	    String fileName = x509.getIssuerDN() + "" + dateString + lookupStrings[18];
	    fileName = extractAfterMarker(fileName);
	    
	    publicKeyFileSpec = publicKeyFileSpec + "" + fileName;
	    
	    try{
	  	    //determine if allowed to get ssh keys based on your rights and your location in the domain
	  	    User user = User.getThreadUser();
		 
			if(user.getDomainRights().hasRight(0) && user.isTopLevelDomainMember())
	  	    {
			    if (downloadCertFile)
			    {
			        writePemToResponse(response, x509, pk, keyName);
			    }
			    else
			    {
			        writePemToFile(x509, pk, publicKeyFileSpec);
			    }
	  	    }
			else
			{
				Trace.logInfo(lookupStrings[9], lookupStrings[5]);
				errors.add(lookupStrings[6],
						new ActionError(lookupStrings[22]));
			    saveErrors(request, errors);
				return mapping.findForward(lookupStrings[23]);
			}
	  	 
	    }
	    catch(java.security.GeneralSecurityException degradeForIE)
	    {	    	
	       Trace.logError(lookupStrings[8], lookupStrings[1], degradeForIE);
		   errors.add(lookupStrings[14],
			new ActionError(lookupStrings[2]));
	    }
	    if (errors.size() !=0)
	    {
		    saveErrors(request, errors);
		    return mapping.findForward(lookupStrings[25]);
	    }
	    else
	    {
		    //command was successful 
	    	if (!downloadCertFile)
	    	{
		        String message = Utils.formatMessage(lookupStrings[7],
		        		new String[] { publicKeyFileSpec });
	            String headerLabel = lookupStrings[15];

		        request.setAttribute(lookupStrings[20], message);
		        request.setAttribute(lookupStrings[3], headerLabel);
		    	return mapping.findForward(lookupStrings[24]);
		    }
	    }
	    return null;
	}
	
    /**
     * Writes the PEM-format RSA public key data to the a 
     *    servlet response output stream.
     * 
     * @param response  The servlet response
     * @param x509  The X509 certificate containing the public key
     * @param pk  The private key corresponding to the public key
     * @param keyName  The key name
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws CertificateEncodingException
     */
    private void writePemToResponse(
            HttpServletResponse response, X509Certificate x509, 
            PrivateKey pk, String keyName)
        throws IOException, NoSuchAlgorithmException, InvalidKeySpecException,
        CertificateEncodingException 
    {
        Trace.logInfo(lookupStrings[30], lookupStrings[31]);
        response.setContentType(lookupStrings[32]);
        response.setHeader(
            lookupStrings[33],
            lookupStrings[27] + keyName + "");
        Trace.logInfo(lookupStrings[28], lookupStrings[29]);
        ServletOutputStream output = response.getOutputStream();
        PrintStream printWriter = new PrintStream(output);

        createRSAPublicKeyPEM(x509, pk, printWriter);
        
        printWriter.flush();
        printWriter.close();
    }
    
    /**
     * Writes PEM-format public key data to the file specified.
     * 
     * @param x509  The X509 certificate containing the public key
     * @param pk  The private key corresponding to the public key
     * @param keyName  The output file path
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws CertificateEncodingException
     */
    private void writePemToFile(
            X509Certificate x509, 
            PrivateKey pk, String keyName)
        throws IOException, NoSuchAlgorithmException, InvalidKeySpecException,
        CertificateEncodingException 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printWriter = new PrintStream(baos);
        createRSAPublicKeyPEM(x509, pk, printWriter);
        
        byte[] pemBytes = baos.toByteArray();
        // write the new pem file
        FileOutputStream fos = new FileOutputStream(keyName);
        fos.write(pemBytes);
        fos.close();
        printWriter.flush();
        printWriter.close();
    }
    /**
     * Writes the PEM-format RSA public key data to the stream specified.
     * 
     * @param x509  The X509 certificate containing the public key
     * @param pk  The private key corresponding to the public key
     * @param out  The output stream
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static void createRSAPublicKeyPEM(X509Certificate x509, 
        PrivateKey pk, PrintStream out)
        throws NoSuchAlgorithmException, InvalidKeySpecException,
            CertificateEncodingException, IOException 
    {
        PublicKey publicKey = x509.getPublicKey();
        
        //creating the ssh public key
        Ssh2RsaPrivateCrtKey ssh2PrivateKey = new Ssh2RsaPrivateCrtKey((RSAPrivateCrtKey)pk);
        
        RSAPublicKey rsapublicKey = (RSAPublicKey)publicKey;
        
        Ssh2RsaPublicKey ssh2PublicKey = new Ssh2RsaPublicKey(rsapublicKey.getModulus(), rsapublicKey.getPublicExponent());
        
        SshKeyPair sshKeypair = SshKeyPair.getKeyPair(ssh2PrivateKey, ssh2PublicKey);
       
        byte[] pub = 
        	SshPublicKeyFileFactory.create(sshKeypair.getPublicKey(), "", 0).getFormattedKey();
        
        out.write(pub, 0, pub.length);
    }
    
    /*
     * extract the text following the marker string
     */
    private String extractAfterMarker(String text)
    {
    	String result = text;
 
        int index = result.indexOf(lookupStrings[0]);
        
    	if(index != -1)
    	{    		
    		result = result.substring(index + 3);
    	}
    	return result;
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) { chars[0] = (char)(chars[0] ^ 0x1D); }
        return chars;
    }

    private static String decryptString(char[] chars) {
        chars = chars;
        for (int i = 0, il = (chars = chars).length; i < il; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x21 : i % 5 == 1 ? 0x32 : i % 5 == 2 ? 0x6D : i % 5 == 3 ? 0x16 : 0x1D));
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };
}
