package com.valtarex.dsview.server.action.units.units.importdbase.generic;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class ImportDataWizard$SelectFilePage extends WizardPage
{
    private static final String[] strings = {xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) )};

    /**
     * Copies the uploaded file into a temporary file and goes on to the next
     * page. An empty file keeps the user on this page.
     * @return the name of the next forward
     */
    @Override
	public String navigate(String navigation, HttpServletRequest request,
            WizardActionForm importForm, ActionErrors errors) {
		int handlerCounter = Handler.counter;
		if (!navigation.equals(NAV_NEXT)) {
			return super.navigate(navigation, request, importForm, errors);
		}

		Trace.logInfo(strings[10], strings[29]);
		BufferedReader reader = null;
		BufferedWriter writer = null;

		String currentPage;
		try {
			// get the uploaded file
			FormFile formFile = (FormFile) importForm.get(strings[12]);

			// get the file input stream
			InputStream stream = formFile.getInputStream();
			reader = new BufferedReader(new InputStreamReader(stream,
					strings[0]));

			Trace.logInfo(strings[20], strings[7]
					+ formFile.getFileName() + strings[1]
					+ formFile.getFileSize());

			// empty file not allowed
			if (formFile.getFileSize() == 0) {
				Trace.logInfo(strings[30], strings[16]);
				errors.add(strings[6], new ActionError(
						strings[34]));

				return strings[26];
			}
			// create a temporary file
			File tempFile = File.createTempFile(strings[21],
					strings[32]);

			// open a writer for the temporary file
			writer = new BufferedWriter(new FileWriter(tempFile), 4096);

			Trace.logInfo(strings[8], strings[28]
					+ tempFile.getName() + strings[2]
					+ tempFile.getAbsolutePath());
			String line = null;
			// copy the uploaded file to disk
			do {
				line = reader.readLine();
				if (line == null) {
					break;
				}

				writer.write(line);
				writer.newLine();

				if (handlerCounter != 0) {
					break;
				}
			} while (true);

			// flush to make sure everything written to disk
			writer.flush();

			// delete the temporary file on exit
			tempFile.deleteOnExit();

			Trace.logInfo(strings[9], strings[23]);

			// store the temporary file in the form
			importForm.set(strings[15], tempFile);

			importForm.set(strings[31], new Integer(1));
			importForm.set(strings[24], strings[22]);

			// continue with the import process
			return super.navigate(navigation, request, importForm, errors);
		} catch (FileNotFoundException ex) {

			Trace.logError(strings[14], strings[33], ex);
			errors.add(strings[18], new ActionError(strings[3]));

			importForm.set(strings[27], new Integer(0));

			currentPage = strings[4];
		} catch (IOException ex) {

			Trace.logError(strings[13], strings[11], ex);

			errors.add(strings[19], new ActionError(
					strings[25]));

			importForm.set(strings[17], new Integer(0));

			currentPage = strings[5];
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
					// ignore it: at least we tried to close the file.
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					// ignore it: at least we tried to close the upload file.
				}
			}
		}

		return currentPage;

	}

    private static char[] toXorChars( final String s ){ 
    	char[] parr = s.toCharArray();
    	if( parr.length < 2 ) parr[0] = ( char )( parr[0] ^( byte )84);	
    	return parr; 
    }
    
    private static String xorDecode( final char[] xorChars )
    {
        int i = 0, l = xorChars.length;
        for( ; l > i; ++i ) xorChars[i] = ( char )( xorChars[i] ^( ( i % 5 ==( int )1 )? ( byte )15: ( ( i % 5 ==( int )2 )? ( byte )39: ( i % 5 ==( int )3 )? ( byte )127:( i % 5 ==( int )4 )? ( byte )84: ( byte )126 ) ) );
        String str = new String( xorChars );
        return str.intern();
    }
}
