/*
 * Indexes a jar file once at construction, mapping every entry name to a URL made from text around
 * the file's URL followed by the entry name. Lookups by exact name or by regex go through that
 * map. getResource opens a non-caching jar connection for the URL and reads the whole entry into
 * memory. The jar is closed after indexing, so each read reopens it through its URL; helpers
 * describe entries and turn bytes into Properties.
 */
package com.valtarex.dsview.server.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class JarResources
{
    private File file;
    private String baseUrl;
    /**
     * Maps entry name to URL and is filled by indexJar; a name that appears more than once in the
     * jar keeps the URL of its last entry.
     */
    private Map resourceUrls;
    private static final String encodedStrings[] = {
        decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars(""))
        , decode(toEncodedChars("")), decode(toEncodedChars(""))
    };

    /**
     * Both constructors index the jar immediately, so an unreadable or non-jar file makes
     * construction fail with IOException.
     */
    public JarResources(String path)
            throws IOException{
        baseUrl = "";
        resourceUrls = new Hashtable();
        indexJar(new File(path));
    }

    public JarResources(File file)
            throws IOException{
        baseUrl = "";
        resourceUrls = new Hashtable();
        indexJar(file);
    }

    public List getUrlOfResources(String regex)
            throws IOException{
        ArrayList urls = new ArrayList();
        Pattern pattern = Pattern.compile(regex);
        for(Iterator iterator = resourceUrls.entrySet().iterator(); iterator.hasNext();){
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            // The regex must match the whole trimmed name because matches() is used:
            // "conf/.*\.properties" selects "conf/a.properties" but not "x/conf/a.properties".
            if(key == null || !pattern.matcher(key.trim()).matches()){
                continue;
            }
            URL url = getUrlOfResource(key);
            if(url != null){
                urls.add(url);
            }
        }

        return urls;
    }

    public Map getResources(String regex)
            throws IOException{
        HashMap resources = new HashMap();
        Pattern pattern = Pattern.compile(regex);
        for(Iterator iterator = resourceUrls.entrySet().iterator(); iterator.hasNext();){
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            if(key == null || !pattern.matcher(key.trim()).matches()){
                continue;
            }
            // Each matching entry is read fully into memory; entries that yield null are left out
            // of the result.
            byte resource[] = getResource(key);
            if(resource != null){
                resources.put(key, resource);
            }
        }

        return resources;
    }

    public URL getUrlOfResource(String name)
            throws IOException{
        return (URL)resourceUrls.get(name);
    }

    public byte[] getResource(String name)
            throws IOException{
        URL url = getUrlOfResource(name);
        if(url == null){
            return null;
        }else{
            JarURLConnection connection = null;
            InputStream stream = null;
            try{
                connection = getConnection(url);
                stream = connection.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte chunk[] = new byte[4096];
                int read = 0;
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                while((read = stream.read(chunk)) > 0)  {
                    buffer.write(chunk, 0, read);
                }
                byte bytes[] = buffer.toByteArray();
                return bytes;
            }
            finally{
                // Cleanup runs only when a stream was opened; it closes the stream and then the
                // connection's JarFile.
                if(stream != null){
                    try{
                        stream.close();
                        stream = null;
                    }
                    catch(IOException e) { }
                    close(connection);
                    connection = null;
                }
            }
        }
    }

    private void indexJar(File file)
            throws IOException{
        this.file = file;
        baseUrl = (new StringBuilder()).append(encodedStrings[6]).append(this.file.toURL().toString()).append(encodedStrings[7]).toString();
        // The JarFile is used only to list entries and is closed in the finally block; the stored
        // URLs stay usable because getResource opens its own connection.
        JarFile jar = new JarFile(this.file);
        try{
            Enumeration enumeration = jar.entries();
            while(enumeration.hasMoreElements())  {
                JarEntry entry = (JarEntry)enumeration.nextElement();
                URL url = new URL((new StringBuilder()).append(baseUrl).append(entry.getName()).toString());
                resourceUrls.put(entry.getName(), url);
            }
        }
        finally{
            if(jar != null){
                try{
                    jar.close();
                    jar = null;
                }
                catch(IOException e) { }
            }
        }
    }

    public String getJarEntryDescription(JarEntry entry){
        StringBuffer buffer = new StringBuffer();
        if(entry.isDirectory()){
            buffer.append(encodedStrings[0]);
        }else{
            buffer.append(encodedStrings[1]);
        }
        // Method 0 is ZipEntry.STORED and 8 is ZipEntry.DEFLATED; the compressed size is added
        // only for deflated entries, and getSize may be -1 when the size is unknown.
        if(entry.getMethod() == 0){
            buffer.append(encodedStrings[3]);
        }else{
            buffer.append(encodedStrings[5]);
        }
        buffer.append(entry.getName());
        buffer.append("\t");
        buffer.append((new StringBuilder()).append(encodedStrings[2]).append(entry.getSize()).toString());
        if(entry.getMethod() == 8){
            buffer.append((new StringBuilder()).append(encodedStrings[4]).append(entry.getCompressedSize()).toString());
        }
        return buffer.toString();
    }

    public static JarURLConnection getConnection(URL url)
            throws IOException{
        JarURLConnection connection = (JarURLConnection)url.openConnection();
        // With caching off, the connection's JarFile is not a shared cached instance, so
        // close(connection) may close it.
        connection.setUseCaches(false);
        return connection;
    }

    public static void close(JarURLConnection connection)
    {
        if(connection == null){
            return;
        }
        try{
            // Errors while closing are swallowed, so cleanup never throws.
            connection.getJarFile().close();
        }
        catch(Exception e) { }
    }

    public File getFile()
    {
        return file;
    }

    public static Properties loadProperties(byte data[])
            throws IOException{
        Properties properties = new Properties();
        BufferedInputStream stream = null;
        try{
            stream = new BufferedInputStream(new ByteArrayInputStream(data));
            // Properties.load(InputStream) decodes the bytes as ISO 8859-1.
            properties.load(stream);
        }
        finally{
            if(stream != null){
                try{
                    stream.close();
                }
                catch(Exception e) { }
            }
        }
        return properties;
    }

    private static char[] toEncodedChars(String s){
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 78;
        }
        return chars;
    }

    private static String decode(char chars[]){
        int j = chars.length;
        for(int i = 0;i < (j = j);i++){
            chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? 'N' : '>') : 'r') : 'Z') : '\022');
        }
        return (new String(chars)).intern();
    }
}
