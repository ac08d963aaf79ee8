/*
 * Builds a class loader for add-on jars. Each jar URL is copied into a temporary file under the
 * add-on temp directory, and that file is added to the search path, after an optional patch
 * location if one is enabled. Names matching an add-on prefix or the servlet prefix are loaded
 * through the thread context loader captured at construction; all other names use normal
 * parent-first delegation. The temp files are handed to a cleanup runnable registered with
 * ResourceMonitor. The static block clears leftover temp files when the class is first loaded.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.service.nmm.NmmService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddOnClassLoader extends URLClassLoader {

    /**
     * Copied in the constructor, so later changes to the caller's list do not affect name
     * matching.
     */
    private final List addOnPrefixes;
    /**
     * Shared by reference with the cleanup runnable, so every file that processJar appends is also
     * deleted later.
     */
    private final List addOnFiles;
    /**
     * May be null, in which case prefixed names fall back to normal delegation.
     */
    private final ClassLoader parentLoader;

    static {
        // cleanup left over temp files
        File tmpdir = new File(NmmService.NMM_ADDON_TMP_FILE_PATH);
        // listFiles returns null when the directory does not exist, so on a first run nothing is
        // deleted and mkdirs creates the directory.
        File[] subfiles = tmpdir.listFiles();
        if (subfiles != null) {
            for (int i = 0; i < subfiles.length; i++) {
                subfiles[i].delete();
            }
        }
        tmpdir.mkdirs();
    }

    public AddOnClassLoader(List addOnPrefixes, List urls) throws IOException {
        // Starts with no URLs and uses the system loader as parent, so super.loadClass asks the
        // system loader before this loader's own URLs.
        super(new URL[0],ClassLoader.getSystemClassLoader());
        
        this.addOnPrefixes = new ArrayList(addOnPrefixes);
        
        File fPatch = new File(NmmService.NMM_ADDON_PATCH_DROP);
        // The patch is added first, so URLClassLoader searches it before any add-on jar and its
        // classes take precedence.
        if(fPatch.exists()) {
            if( NmmService.NMM_ADDON_PATCH_ENABLED ) {         
                super.addURL(fPatch.toURI().toURL());
            }
        }

        // Must exist before the loop because processJar appends to it.
        addOnFiles = new ArrayList();
        for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
            processJar((URL) iterator.next());
        }
           
        parentLoader = Thread.currentThread().getContextClassLoader();

        // The first parameter is the object that we will monitor
        // The second parameter is the resource collector object
        // (an instance of an object that implements the Runnable interface)
        // where its job is to cleanup the resources
        ResourceMonitor.registerResource(this, new AddOnClassLoader$Cleanup(addOnFiles));
    }

    public void processJar(URL url) throws IOException {
        // The file is recorded before copying, so it is still cleaned up if the copy throws.
        File f = File.createTempFile(strings[2], strings[1], new File(NmmService.NMM_ADDON_TMP_FILE_PATH));
        f.deleteOnExit();
        addOnFiles.add(f);

        InputStream in = null;
        OutputStream out = null;
        JarURLConnection connection = null;
        try {
            connection = JarResources.getConnection(url);
            
            in = connection.getInputStream();
            out = new FileOutputStream(f);
            
            // Copy the bytes from the jar entry to the temp file.
            byte[] buffer = new byte[4096];
            int l = in.read(buffer);
            while (l != -1) {
                out.write(buffer, 0, l);
                l = in.read(buffer);
            }
        } finally {
            // Each close has its own try block, so a failure or a null stream does not skip the
            // other closes; exceptions from the copy still propagate.
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                JarResources.close(connection);
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }            
        }
        // Reached only after a complete copy.
        super.addURL(f.toURL());
    }
    
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, false);
    }

    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Matching names bypass both this loader's URLs and the system loader.
        if (isAddOnPath(name) || isServletPath(name)) {
            if (parentLoader != null) {
                Class clazz = parentLoader.loadClass(name);
                if (resolve) {
                    resolveClass(clazz);
                }
                return clazz;
            }
        }
        
        return super.loadClass(name, resolve);
    }
    
    public boolean isServletPath(String name) {
        return name.startsWith(strings[0]);
    }
    
    public boolean isAddOnPath(String name) {
        // replace '/' with '.'
        name = name.replace('/', '.');
        
        while (name.startsWith("")) { 
        	name = name.substring(1);                           
        }

        Iterator iterator = addOnPrefixes.iterator();
        while (iterator.hasNext()) {
            String prefix = (String) iterator.next();
            // The first matching prefix wins; an empty prefix list returns false.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        
        return false;
    }

    // decoded strings of this class
    private static final String[] strings = {  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer(""))};
    
    /**
    * Switch the encoded char buffer to char.
    *
    * @param s - a string
    * @return char[]
    */
    private static char[] toCharBuffer(String s) { 
	char[] b = s.toCharArray();
	if (b.length < 2) {
	    b[0] ^= (char)0x53;
	}

	return b;
    }
    
    /**
    * Decode the encoded string to char array.
    *
    * @param b - a char array
    * @return string
    */    
    private static String decodeString(char[] b) {
	// Each char is XORed in place with one of five keys chosen by its index mod 5, and the result
	// is interned.
	for (int i = 0, l = b.length; i < l; ++i) {
	    b[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x53 : 0x37 : 0x22 : 0x70 : 0x3c);
	}
	return (new String(b)).intern();
    }
}
