/*
 * Parses INI-style text into named sections, each held as a Properties object in a map keyed by
 * section name, and serves lookups and listings from that map. load() feeds setProperty(), which
 * creates a section on first use; a later value for the same section and key replaces the earlier
 * one.
 */
package com.valtarex.dsview.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class IniProperties
{
    /**
     * Maps section name to Properties; iteration order is unspecified, so list() and
     * categoryIterator() show sections in no fixed order.
     */
    private HashMap sections;
    private static final String encodedStrings[] = {
        decode(toEncodedChars(""))
        , decode(toEncodedChars(""))
    };

    public IniProperties(){
        sections = new HashMap();
    }

    public void setProperty(String category, String key, String value){
        Properties properties = (Properties)sections.get(category);
        if(properties == null){
            properties = new Properties();
            sections.put(category, properties);
        }
        properties.setProperty(key, value);
    }

    public String getProperty(String category, String key){
        Properties properties = (Properties)sections.get(category);
        if(properties == null){
            return null;
        }else{
            return properties.getProperty(key);
        }
    }

    public String getProperty(String category, String key, String defaultValue){
        String value = getProperty(category, key);
        if(value == null){
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns the section's live Properties, so changes made through it show in later lookups;
     * returns null for an unknown section.
     */
    public Properties getProperties(String category){
        return (Properties)sections.get(category);
    }

    public void load(InputStream stream)
            throws IOException{
        String category = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            // A header needs at least one character between the brackets; "[]" has length 2, falls
            // through to key parsing and ends in an IOException.
            if(trimmed.length() > 2 && trimmed.charAt(0) == '[' && trimmed.charAt(trimmed.length() - 1) == ']'){
                category = trimmed.substring(1, trimmed.length() - 1);
                continue;
            }
            if(trimmed.length() <= 0){
                continue;
            }
            // Non-blank lines before the first header are rejected; comment lines get no special
            // treatment, so they also need a section and an '='.
            if(category == null){
                throw new IOException(encodedStrings[0]);
            }
            int index = trimmed.indexOf('=');
            if(index <= -1){
                throw new IOException(encodedStrings[1]);
            }
            // Only the whole line was trimmed, so spaces around '=' stay: "a = b" gives key "a "
            // and value " b", and "a=" gives an empty value.
            String key = trimmed.substring(0, index);
            String value = "";
            if(index < trimmed.length() - 1){
                value = trimmed.substring(index + 1);
            }
            setProperty(category, key, value);
        }
    }

    public void list(PrintStream printstream)
    {
        PrintWriter printwriter = new PrintWriter(printstream);
        list(printwriter);
        printwriter.flush();
    }

    public Iterator categoryIterator()
    {
        return sections.keySet().iterator();
    }

    public void list(PrintWriter printwriter){
        Map.Entry entry;
        String category;
        Properties properties;
        // The update clause lists each section's properties after the body has printed that
        // section's header line.
        for(Iterator iterator = sections.entrySet().iterator(); iterator.hasNext(); properties.list(printwriter)){
            entry = (Map.Entry)iterator.next();
            category = (String)entry.getKey();
            properties = (Properties)entry.getValue();
            printwriter.println((new StringBuilder()).append("").append(category).append("").toString());
        }

    }

    private static char[] toEncodedChars(String s){
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 40;
        }
        return chars;
    }

    private static String decode(char chars[]){
        int j = chars.length;
        for(int i = 0;i < (j = j);i++){
            chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? '(' : ',') : 'e') : '4') : 'b');
        }
        return (new String(chars)).intern();
    }
}
