/*
 * Copies a classpath resource into a file under the JNLP extension install path, then hands
 * control to another class's static method by reflection. main runs insertSuSEFonts first, then
 * loads the target class and invokes its method with the same arguments. The copy only happens
 * when a system property contains a given substring, and it is skipped when the target file
 * already exists, so repeated launches do not rewrite it. All names, paths and messages come from
 * the strings table built in the static initializer through prepare and deff.
 */
package com.valtarex.dsview.client.jreinstaller;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class SuSEInstallerBootStrap {

	private static final String[] strings;

	public static void insertSuSEFonts() {
		
        int flag = Handler.flowState;
		try {
                // The property value is lowercased before the substring test, so the match ignores
                // case on the property side only.
                String propertyValue = System.getProperty(strings[10]).toLowerCase();
                if(propertyValue.indexOf(strings[6]) == -1)
                    return;                
			
			
			ExtensionInstallerService installerService = null;
			try {
                // Without an ExtensionInstallerService, for example when not started through Java
                // Web Start, lookup throws, and the method prints a message and returns.
                installerService = (ExtensionInstallerService)ServiceManager.lookup(strings[4]);
            } catch(UnavailableServiceException e1) {
                System.err.println(strings[2]);
                return;
			}
			
			if(installerService==null) {
                System.err.println(strings[3]);
            }
			File homeDir = new File(installerService.getInstallPath());
			File appDir = new File(homeDir, strings[8]);
			File fontDir = new File(appDir, strings[11]);
			// mkdirs creates every missing directory in the chain; its result is not checked, so a
			// failure only shows up when the output stream is opened.
			fontDir.mkdirs();
			File fontFile = new File(fontDir, strings[7]);
			
			// An existing target file ends the method, so the copy happens at most once per
			// install directory.
			if(fontFile.exists())
			    return;
		
			InputStream in = null;
			OutputStream out = null;
			try
			    {
			        in = SuSEInstallerBootStrap.class.getResourceAsStream(strings[9]);
			        out = new FileOutputStream(fontFile);
			       
			        // Transfer bytes from in to out
			        byte[] buf = new byte[1024];
			        int len;
			        // Copies in 1024-byte chunks until read returns -1; write uses len, so a short
			        // final read of, say, 300 bytes writes exactly those 300.
			        while ((len = in.read(buf)) != -1) {out.write(buf, 0, len);}			        
			      
			} catch(IOException ioe) {
			    System.err.println(strings[5] + ioe.getMessage());			
			    
			} finally {			    
			    // Each close is wrapped on its own so that a null stream or a failing close on one
			    // does not stop the other from closing.
			    try{in.close();}catch(Exception e){};
			    try{out.close();}catch(Exception e){};	
			    
			}               

        } catch (Exception ue) {        
           throw ue;
        }    
	}
	

	public static void main(String[] args) throws Exception {
		
        int count = Handler.flowState;
	    insertSuSEFonts();
	    
		// The method is looked up with a single String[] parameter, matching a standard main
		// signature, and invoked statically with null as the receiver.
		Class mainClass = Class.forName(strings[0]);
		try{		
			Method mainMethod = mainClass.getMethod(strings[1], new Class[]{new String[0].getClass()});
			mainMethod.invoke(null, new Object[]{args});
			if(Handler.flowEnabled)Handler.flowState = ++count;
			
		}catch (Exception ex){
			throw ex;		
		}
	}
	private static char[] prepare(String preObfAppletElements) {
		char[] chars = preObfAppletElements.toCharArray();
		// Only single-character input gets this extra XOR with ';' before deff applies the
		// positional mask.
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ ';');
		return chars;				
	} 
	private static String deff(char[] chars) {                                                           
		for(int i = 0, len = chars.length; i < len; i++) {			             

			// The mask cycles by position through 91, 46, 43, 81 and 59, then repeats, so index 7
			// (7 % 5 = 2) is XORed with 43.
			int mask = ((i % 5) == 0)?91:(((i % 5) == 1)?46:(((i % 5) == 2)?43:
				(((i % 5) == 3)?81:59 + 0)));
			
			chars[i] = (char)(chars[i] ^ 	mask);
		} 
		return new String(chars).intern() ;   
	} 
	static {
		strings = new String[] { deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),  
				deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),
				deff(prepare("")), deff(prepare(""))
			        , deff(prepare("")),
			        deff(prepare(""))
		}; 
	} 	
}
