/*
 * Streams a stored file record's content to the HTTP response. execute reads the record id from
 * the form and looks the record up through the statically injected TransactionManager. It opens
 * the record's content as an InputStream, copies it to the servlet output stream in 4096-byte
 * chunks and sets status 200. A lookup that fails with SQLException or IOException ends with
 * sendError(404), and a null stream ends with status 404. Every path returns a null forward
 * because the response itself carries the result, and the outer finally closes the input stream.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class GetFileRecordAction extends Action {
    
    /**
     * Static and shared by every instance of the action; its value comes from injection and is
     * passed as-is to FileRecord.find.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Eleven texts filled by the static block and used by index for the form field name and the
     * log messages.
     */
    private static final String strings[];

    public GetFileRecordAction() {
        super();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
      
        DynaActionForm dynaActionForm = (DynaActionForm) form;
        Long fileRecordId = (Long) dynaActionForm.get(strings[4]);
        Trace.logInfo(strings[5], (new StringBuilder()).append(strings[6])
                .append(fileRecordId).toString());

        InputStream fileRecord = null;
        // The outer try exists so the finally below closes the input stream on every return path,
        // including the error returns.
        try {
            try {
                // Read file record from the database
                FileRecord f = FileRecord.find(transaction,  fileRecordId.longValue());
                fileRecord = f.readFileRecord();
            } catch (SQLException e) {
                Trace.logError(strings[10], strings[0], e);
                // sendError lets the container produce its error page, unlike the plain
                // setStatus(404) used when the record has no content.
                response.sendError(404);
                return null;
            } catch (IOException e) {
                Trace.logError(strings[1], strings[7], e);
                response.sendError(404);
                return null;
            } 
            if (fileRecord != null) {
                // Write file contents to the HTTP response
                ServletOutputStream output = null;
                try {
                    // Get the output stream to write to
                    Trace.logInfo(strings[3], strings[9]);
                    output = response.getOutputStream();
                    // Buffer for reading the file data
                    byte buffer[] = new byte[4096];
                    // Buffer length read from the file
                    int bufferLength = 0;
                    // read returns the number of bytes actually filled, which may be fewer than
                    // 4096, so only that many are written; -1 marks the end of the stream.
                    while ((bufferLength = fileRecord.read(buffer)) != -1) {
                        // Write the buffer to the output stream
                        output.write(buffer, 0, bufferLength);
                    }
                    // Send an HTTP success response
                    response.setStatus(200);
                }
                finally {
                    // Clean up the output stream
                    if (output != null) {
                        // Closing in finally releases the output stream even when a read or write
                        // throws.
                        output.close();
                    }
                }
                return null;
            } else {
                Trace.logInfo(strings[2], strings[8]);
                response.setStatus(404);
                return null;
            }
        }
        finally {
            // A failure while closing the input stream is swallowed so that it cannot replace the
            // value or exception already leaving the method.
            if(fileRecord != null){
                try {
                    fileRecord.close();
                } catch (Exception e) {}
            }
        }
    }
    

    
    static {
        String strTemp[] = new String[11];
        strTemp[0] = decryptString(stringToChars(""));
        strTemp[1] = decryptString(stringToChars(""));
        strTemp[2] = decryptString(stringToChars(""));
        strTemp[3] = decryptString(stringToChars(""));
        strTemp[4] = decryptString(stringToChars(""));
        strTemp[5] = decryptString(stringToChars(""));
        strTemp[6] = decryptString(stringToChars(""));
        strTemp[7] = decryptString(stringToChars(""));
        strTemp[8] = decryptString(stringToChars(""));
        strTemp[9] = decryptString(stringToChars(""));
        strTemp[10] = decryptString(stringToChars(""));
        strings = strTemp;
    }
    
    /**
     * A one-character input has its character XORed with '\020' before decryptString; longer
     * inputs pass through unchanged.
     */
    private static char[] stringToChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '\020';
        }
        return chars;
    }
    
    /**
     * XORs each character in place with one of five key values picked by its position modulo 5 and
     * returns the interned string.
     */
    private static String decryptString(char[] c){
        for(int i = 0; i < c.length; ++i){
            int lookup = 0;
            switch(i % 5){
                case 0:
                    lookup = 'b';
                    break;
                case 1:
                    lookup = 'W';
                    break;
                case 2:
                    lookup = '/';
                    break;
                case 3:
                    lookup = '&';
                    break;
                default:
                    lookup = '\020';
                    break;
            }
            c[i] ^= lookup;
        }
        return new String(c).intern();
    }
}
