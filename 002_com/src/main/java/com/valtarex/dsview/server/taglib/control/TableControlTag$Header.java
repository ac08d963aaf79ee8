/*
 * Holds one table column heading: its width, label text, optional sort key and optional current
 * sort direction. TableHeaderTag builds one for each header tag and hands it to TableControlTag,
 * and pages included by that tag can then read it through the getters. A null sort key marks the
 * column as not sortable, and a null direction marks it as not currently sorted.
 */
package com.valtarex.dsview.server.taglib.control;

public class TableControlTag$Header {
    
    /**
     * Default width, kept when the constructor receives a null width.
     */
    private String width = TableControlTag$Header.encodedStrings[0];

    private String label;

    private String sortKey;

    private String sortDir;
    
    public TableControlTag$Header(String szWidth, String szSortKey, String szSortDir, String szLabel)
    {
        if(szWidth != null)
            width = szWidth;
        label = szLabel;
        sortKey = szSortKey;
        sortDir = szSortDir;
    }

    public String getWidth()
    {
        return width;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * A column is sortable only when a sort key was supplied.
     */
    public boolean getSortable()
    {
        return sortKey != null;
    }

    public String getSortKey()
    {
        // getSorted is tested first, so equals is never called on a null direction.
        boolean isSortedDir = getSorted() && getSortDir().equals(TableControlTag$Header.encodedStrings[1]);
        String prefix = (isSortedDir) ? "" : "";
        return prefix + sortKey; 
    }

    /**
     * TableHeaderTag sets a direction only when the table's evaluated sort matches this column, so
     * this is false for every other column.
     */
    public boolean getSorted()
    {
        return sortDir != null;
    }

    public String getSortDir()
    {
        return sortDir;
    }

    public boolean getSelectAllCheckBox()
    {
        // True when the label text contains the marker string held at index 2.
        return getLabel().contains(TableControlTag$Header.encodedStrings[2]);
    }

    // Decodes the obfuscated string constants
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();        
        if (chars.length < 2) {
            int xorIndex = 0;
            int xored = (int)chars[xorIndex] ^ 0x18;
            chars[xorIndex] = (char)xored;
        }
        
        return chars;
    }
    
    /**
     * XORs each char in place with one of five keys, picked by its position modulo 5, and returns
     * the interned result.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, len = chars.length; i < len; i++) {    
            int xorIndex;                    
            int indexMod = i % 5;   
            switch(indexMod) {      
                case 0:      
                    xorIndex = 69;      
                    break;      
                case 1:      
                    xorIndex = 119;      
                    break;  
                case 2:      
                    xorIndex = 42;      
                    break;      
                case 3:      
                    xorIndex = 22;      
                    break;      
                default:      
                    xorIndex = 24;      
            }
            
            int xored = (int)chars[i] ^ (int)xorIndex;
            chars[i] = (char)xored;  
        }    
     
        return new String(chars).intern();  
    }
    
    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
}
