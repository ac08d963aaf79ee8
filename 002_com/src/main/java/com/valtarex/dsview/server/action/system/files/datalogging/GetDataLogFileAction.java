/*
 * Streams a stored system log file back as the HTTP response body, picking the file by a numeric
 * record id taken from the request. If this server owns the record, it opens the file on local
 * disk, may skip some bytes, and checks the file's signature. If signing fails, a warning line is
 * written before the file bytes. Otherwise it asks a peer server for the same record over HTTPS
 * and passes on that server's content type, one header and the body. Any failure adds an
 * ActionError and forwards to an error mapping. The close-error key and prefix change as the
 * request ends, so the finally block logs a stream-close failure with the right context.
 */
package com.valtarex.dsview.server.action.system.files.datalogging;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.logger.SystemLogService;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetDataLogFileAction extends Action
{
    public ActionForward execute(ActionMapping aMapping, ActionForm aForm, 
        HttpServletRequest aRequest, HttpServletResponse aResponse) throws 
        IOException
    {
        ActionErrors tErrors = new ActionErrors();
        URLConnection tConnection = null;
        InputStream tInputStream = null;
        // Log key and message prefix used when closing the stream fails; they depend on how the request ended
        String tCloseErrorKey = encodedStrings[20];
        String tCloseErrorPrefix = encodedStrings[9];

        try {
        	aRequest.getParameter(encodedStrings[4]);
            ResourceBundle tBundle = DSViewI18n.getResourceBundle();
            DSViewServer tThisDSViewServer = DSViewServer.getThisServer();
            Trace.logInfo(encodedStrings[56], encodedStrings[52]);
            // A missing or non-numeric id makes Long.parseLong throw NumberFormatException, which
            // the generic Exception handler turns into the error forward.
            SyslogFileRecord tRecord = SyslogFileRecord.find(
            		Long.parseLong(aRequest.getParameter(encodedStrings[10])));
            Trace.logInfo( encodedStrings[46], encodedStrings[5]); 
            
            // With no record, nothing is opened or written; control falls through to the success
            // key assignment, but the added error still sends the request to the error forward.
            if (tRecord == null) {
                tErrors.add(encodedStrings[51], 
                    new ActionError(encodedStrings[58]));
            } else {
                // Starts true so that a file fetched from a peer never gets the local warning
                // text; only the local branch can set it false.
                boolean successfullyVerifiedFileSign = true;
                
                // File contents in local disk
                if (tThisDSViewServer.getOid() == tRecord.getDSViewServerId()) 
                {
                	Trace.logInfo(encodedStrings[48],encodedStrings[12]);
                    String fileName = tRecord.getFileName();
                    // The skip runs before the signature check, and the check takes the file name
                    // rather than this stream, so skipping does not affect verification.
                    tInputStream = SystemLogService.getFileInputStream(fileName);
                    // Skip the requested number of bytes
                    skipStreamBy(tInputStream, aRequest.getParameter(encodedStrings[21]));
                    successfullyVerifiedFileSign = SystemLogService.verifySyslogFileSign(fileName);
                } else { // File contents are on another server
                	Trace.logInfo(encodedStrings[18], encodedStrings[2]); 
                    
                    String tIPAddress = null;
                	int tKvmuPort = 0;
                    // This server has role 1: fetch from the server that owns the record
                	if (tThisDSViewServer.getRole() == 1) {
                		Trace.logInfo(encodedStrings[38], encodedStrings[54]); 
                		
                		DSViewServer tDSViewServer = DSViewServer.find(tRecord.getDSViewServerId());
                		// A role-1 server contacts the owner through its backup address, while
                		// other servers use the primary address of the role-1 server.
                		tIPAddress = tDSViewServer.getBackupAddress(); 
                		
                		tKvmuPort = tDSViewServer.getPort();
                    // Otherwise fetch from the server with role 1
            		} else {
                		Trace.logInfo(encodedStrings[23], encodedStrings[1]); 
                		DSViewServer tDSViewServer = DSViewServer.find(encodedStrings[19], 
                				new Object[]{new Integer(1)});
                		tIPAddress= tDSViewServer.getPrimaryAddress(); 
                		tKvmuPort = tDSViewServer.getPort();
            		}

                    URL tUrl = null;
    				try {
                		String tURLString = null;
                		
                		ActionForward tForward = ActionServletDSView.findActionForward(encodedStrings[36]); 
                    	// The request path is built from the configured forward's path followed by
                    	// the record oid, so the peer serves the same record id.
                    	tURLString = encodedStrings[49] + 
		                tForward.getPath() + encodedStrings[13] + 
		                tRecord.getOid(); 
                    	// The query is extended with a further request parameter only when the
                    	// request carries one, so the peer can apply it too.
                    	if (aRequest.getParameter(encodedStrings[6]) != null) {
                    		tURLString += encodedStrings[29] + 
	                                aRequest.getParameter(encodedStrings[55]); 
                    	}
                    	
                		// This is the protocol, host, port, file form of the URL constructor; the
                		// host and port come from whichever branch above ran.
                		tUrl = new URL(encodedStrings[42], 
                            tIPAddress, 
                            tKvmuPort,
                            tURLString);
							
					} catch (MalformedURLException tException) {
                		Trace.logError(encodedStrings[61], encodedStrings[45],tException);
                		// Rethrown as IOException, this still lands in the generic Exception
                		// handler below, not the SQLException one.
                		throw new IOException(encodedStrings[27]);
					} 
                    tConnection = tUrl.openConnection();

    				HttpsURLConnection tResponse = (HttpsURLConnection) tConnection;
                    // getResponseCode sends the request; any status other than 200 aborts before a
                    // byte of the body reaches the client.
                    if (tResponse.getResponseCode() != HttpServletResponse.SC_OK) {	
                        Trace.logError(
                            encodedStrings[62], encodedStrings[22]);
                        throw new IOException(encodedStrings[14]); 
                    }

                    // tConnection stays set after this, because the header-relay branch below
                    // reads the peer's content type and header from it.
                    tInputStream = tConnection.getInputStream();
                }

                // Turning a null stream into an exception sends the user to the error forward
                // instead of returning an empty body.
                if (tInputStream == null) {
                	Trace.logInfo(encodedStrings[47], encodedStrings[41]);
                    throw new Exception(encodedStrings[26]); 			
                }

                Trace.logInfo(encodedStrings[59], encodedStrings[44]);                    

                int buffersize = 4096;
                // The warning branch below replaces buf with the message bytes, so in that case
                // the copy loop then reads in chunks of the message's length, not 4096.
                byte[] buf = new byte[buffersize];
                int i = 0;
                int p = 0;
                ServletOutputStream tOutputStream = aResponse.getOutputStream();

                // If this DSView server serves this log
                if (tThisDSViewServer.getOid() == tRecord.getDSViewServerId()) {
                    // Content type and headers must be set before the first write to
                    // tOutputStream, which is why the warning text is written only after them.
                    aResponse.setContentType(encodedStrings[28]);
                    aResponse.setHeader(
                        encodedStrings[39], 
                        encodedStrings[25] + 
                        tRecord.getFileName().replaceAll(encodedStrings[15], encodedStrings[43]) + "");
                    if (!successfullyVerifiedFileSign) {
                    	// The warning text comes from the resource bundle followed by a system
                    	// property, and is sent ahead of the file contents.
                    	String msg = tBundle.getString(encodedStrings[16]) + System.getProperty(encodedStrings[24]);
                    	buf = msg.getBytes();
                    	tOutputStream.write(buf, 0, buf.length);
                    }                    	
                // Log fetched from another server
                } else {
                    aResponse.setContentType(tConnection.getContentType());
                    // A header is copied only when the peer sent the checked field; otherwise only
                    // the content type is passed on.
                    if (tConnection.getHeaderField(encodedStrings[40]) != null) {
                        aResponse.setHeader(
                            encodedStrings[8], 
                            tConnection.getHeaderField(encodedStrings[17])
                        );
                    }                    	
				}

                // Only i bytes are written each time because the last read is usually partial; a
                // 10000-byte file with a 4096 buffer is copied as 4096, 4096 and 1808 bytes.
                while((i = tInputStream.read(buf)) != -1) {
                    tOutputStream.write(buf, 0, i);
                    p += i;
                }
            }
            // Reached only when no exception was thrown, including the null-record case.
            tCloseErrorKey = encodedStrings[35];
            tCloseErrorPrefix = encodedStrings[7];
        } catch (SQLException aException) {
            // SQLException from the record or server lookups gets its own log and error keys,
            // separate from the generic handler.
            Trace.logError(encodedStrings[0], encodedStrings[30],aException);
            tErrors.add(encodedStrings[34], new ActionError(encodedStrings[60]));
            tCloseErrorKey = encodedStrings[57];
            tCloseErrorPrefix = encodedStrings[31];
        } catch (Exception tException) {
        	Trace.logError(encodedStrings[11], encodedStrings[50],tException);
            tErrors.add(encodedStrings[37], new ActionError(encodedStrings[53]));
            tCloseErrorKey = encodedStrings[3];
            tCloseErrorPrefix = encodedStrings[32];
        } finally {
            // The stream is closed whatever the outcome; a failure while closing is logged with
            // the key chosen by whichever path ran, and it does not change the response.
            if (tInputStream != null) {
               	try {
               		tInputStream.close();
               	} catch ( Exception tException ) {
               		Trace.logError(tCloseErrorKey, tCloseErrorPrefix + 
               			tException.getMessage());	   
               	}	
			}
        }
             
        // Returning null tells Struts the response has already been written; any saved error
        // instead sends the request to the error mapping.
        if (tErrors.size() != 0) {
            saveErrors(aRequest, tErrors);
            return aMapping.findForward(encodedStrings[33]);
        } else {
            return null;
        }
    }

    // Skips the given number of bytes; a negative value counts back from the end of the available data
    private void skipStreamBy(InputStream is, String lineString) throws IOException {
    	// With no parameter the stream is read from the start.
    	if (null == lineString) return;
    	try {
	    	int line = Integer.parseInt(lineString);
	    	// A negative value counts back from the end using available(); with 5000 available,
	    	// "-1000" skips 4000, while "-6000" gives -1000 and Math.max clamps it to 0.
	    	if (line < 0) line = is.available() + line;

	    	is.skip(Math.max(0, line));
    	} catch (NumberFormatException e) {
    		// A non-numeric value is only logged, and the stream is then read from the start.
    		Trace.logInfo(encodedStrings[63], encodedStrings[64] + lineString);
    	}
    }	
    
	// Array of encoded strings
	private static final String [] encodedStrings = new String [] {
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars(""))
	};
	
	/**
	 * Arrays shorter than two characters have their first character XORed with 'e' before they are
	 * passed to decodeChars.
	 */
	private static char [] toScrambledChars(String s) {
		char [] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 'e';	
		}
		return c;
	}
	private static String decodeChars(char chars [] ) {
		for (int i = 0, n = chars.length; i < n ; i++)
			chars[i] ^= (i%5==0?'K':i%5==1?' ':i%5==2?'\u0013':i%5==3?'f':'e');
		return new String(chars).intern();
	}
}
