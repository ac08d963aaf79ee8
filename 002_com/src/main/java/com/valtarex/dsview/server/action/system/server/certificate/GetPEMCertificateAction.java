/*
 * Exports the public key of the server's certificate as base64 text between two markers, for users
 * who hold domain right 0 and are top-level domain members. It first makes sure a certificate
 * directory exists. It takes a key length from the request's Settings (default 1024) and looks up
 * the certificate with a null owner and that length. Depending on a request parameter, it either
 * streams the key into the response or writes it to a dated file in that directory. Errors are
 * saved on the request and lead to a forward. The file case forwards with a message naming the
 * file, while the inline case returns null because the response has already been written.
 */
package com.valtarex.dsview.server.action.system.server.certificate;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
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

public class GetPEMCertificateAction extends Action {
    public GetPEMCertificateAction() {
        super();
    }

    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws SQLException, IOException {
        ActionErrors errors = new ActionErrors();
        X509Certificate cert;
        String certDirPath;
        int certDirExists = 0;
        File certDir;
        // The directory is created when absent so the file branch has somewhere to write; its
        // canonical path becomes the prefix of the output file name.
        certDir = new File(encodedStrings[22]);
        certDirExists = certDir.exists() ? 1 : 0;
        if (certDirExists == 0) {
            certDir.mkdir();
        }
        certDirPath = certDir.getCanonicalPath();
        // Only this exact value selects streaming the key in the response; any other value writes
        // a file instead.
        boolean showInline = request.getParameter(encodedStrings[30]).equals(encodedStrings[24]);
        Trace.logInfo(encodedStrings[15], encodedStrings[16]);
        // The default of 1024 is used when the request carries no Settings attribute. When
        // Settings is present, parseInt throws NumberFormatException on a missing or non-numeric
        // property.
        int keyLength = 1024;
        Settings settings = (Settings) request.getAttribute(encodedStrings[32]);
        if (null != settings) {
            keyLength = Integer.parseInt(settings.getProperties().getProperty(encodedStrings[29]));
        }

        cert = Certificate.findByOwnerAndLength((DSViewServer) null, keyLength).getX509Certificate();
        Trace.logInfo(encodedStrings[23], cert.toString());
        // issuerName names the download in the response header. datedName appends the current
        // date, formatted by the pattern, so exports made at different times get different file
        // names down to that pattern's resolution.
        String issuerName = stripPrefix(cert.getIssuerDN() + encodedStrings[25]);
        SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[14]);
        Date date = new Date();
        String datedName =
                stripPrefix(cert.getIssuerDN() + "" + sdf.format(date)
                        + encodedStrings[19]);
        String fileName = certDirPath + "" + datedName;
        try {
            User user = User.getThreadUser();

            // Both conditions are required. A user lacking either gets an error and an immediate
            // return through a separate forward, so the error check below is never reached.
            if (user.getDomainRights().hasRight(0)
                    && user.isTopLevelDomainMember()) {
                if (showInline) {
                    writeCertificateToResponse(response, issuerName, cert);
                } else {
                    writeCertificateToFile(cert, fileName);
                }
            } else {
                Trace.logInfo(encodedStrings[17], encodedStrings[20]);
                errors.add(
                        encodedStrings[13],
                        new ActionError(encodedStrings[27]));
                saveErrors(request, errors);
                return mapping.findForward(encodedStrings[18]);
            }
        } catch (GeneralSecurityException gse) {
            Trace.logError(encodedStrings[34], encodedStrings[28], gse);
            errors.add(
                    encodedStrings[31],
                    new ActionError(encodedStrings[21]));
        }
        // Report any errors back to the form
        if (errors.size() != 0) {
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[11]);
        }

        // When written to a file, forward with a message naming it
        if (!showInline) {
            // The full path is the single argument of the formatted message. That message and a
            // forward name are stored as request attributes for the next page.
            String encodedFileName = Utils.formatMessage(
                    encodedStrings[33],
                    new String[]{ fileName});
            String forward = encodedStrings[36];
            request.setAttribute(
                    encodedStrings[26],
                    encodedFileName);
            request.setAttribute(
                    encodedStrings[12],
                    forward);
            return (mapping.findForward(encodedStrings[35]));
        } else {
            // Null tells Struts that no forward is needed, since the key has already been written
            // into the response.
            return null;
        }
    }

    private void writeCertificateToResponse(HttpServletResponse response, String issuerName, X509Certificate cert)
            throws GeneralSecurityException, IOException {
        Trace.logInfo(encodedStrings[6], encodedStrings[3]);
        // The content type and header are set before getOutputStream is taken, because headers set
        // after the response is committed have no effect.
        response.setContentType(encodedStrings[10]);
        response.setHeader(
                encodedStrings[7],
                encodedStrings[9] + issuerName
                        + "");
        Trace.logInfo(encodedStrings[5], encodedStrings[8]);
        ServletOutputStream os = response.getOutputStream();
        // Closing this writer also closes the servlet output stream, which ends the response body.
        Writer writer = new OutputStreamWriter(os, Charset.forName(encodedStrings[4]));
        createRSAPublicKeyPEM(cert, writer);
        writer.flush();
        writer.close();
    }

    private void writeCertificateToFile(X509Certificate cert, String fileName)
            throws NoSuchAlgorithmException, InvalidKeySpecException, CertificateEncodingException,
            IOException {
        // FileWriter replaces any existing file with this name and writes in the platform default
        // charset.
        FileWriter writer = new FileWriter(fileName);
        createRSAPublicKeyPEM(cert, writer);
        writer.flush();
        writer.close();
    }

    /*
     * Writes the certificate's public key, base64-encoded in lines of 64 characters,
     * between a leading and a trailing marker.
     */
    public static void createRSAPublicKeyPEM(X509Certificate cert, Writer writer)
            throws NoSuchAlgorithmException, InvalidKeySpecException, CertificateEncodingException,
            IOException {
        // getEncoded on an X.509 certificate's public key gives its standard X.509
        // (SubjectPublicKeyInfo) encoding, which is then base64-encoded.
        String hashedPublicKeyString;
        /* get certificate encoded public key in base64 */
        hashedPublicKeyString = StringUtilities.encodeAsBase64(cert.getPublicKey().getEncoded());

        char hashedPublicKeyBytes[] = hashedPublicKeyString.toCharArray();
        writer.write(encodedStrings[1]);

        int count = 0;
        int bytesWritten = 0;

        // 64 base64 bytes per line
        for (count = 0; count < hashedPublicKeyBytes.length; count++) {
            writer.write(hashedPublicKeyBytes, count, 1);
            if (++bytesWritten >= 64) {
                writer.write("\n");
                bytesWritten = 0;
            }
        }

        // End the data with \n
        if (bytesWritten < 64) {
            writer.write("\n");
        }
        writer.write(encodedStrings[0]);
    }

    /*
     * Strips everything up to and including the leading three-character prefix, if present.
     */
    private String stripPrefix(String name) {
        String stripped = null;
        int index = -1;

        // Only the first occurrence counts, and anything before it is dropped as well. A marker
        // found at index 5 yields the text from index 8 on, and a name without the marker is
        // returned unchanged.
        index = name.indexOf(encodedStrings[2]);

        if (index != -1) {
            // +3 to skip over the prefix
            stripped = name.substring(index + 3);
        } else {
            stripped = name;
        }
        return stripped;
    }

    // First step of the string decoding: single characters get an extra XOR
    private static char[] toXorChars(String s) {
        // A one-character string is XORed with 0x29 here and again with the position-0 key 35 in
        // decodeString.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        // The key cycles by i % 5 through 35, 78, 50, 60, 41; for example, index 9 gives 9 % 5 = 4
        // and key 41.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The entries are decoded once, at class initialization, and the methods above select them by
     * index, so inserting or reordering entries changes which value each call gets.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
}
