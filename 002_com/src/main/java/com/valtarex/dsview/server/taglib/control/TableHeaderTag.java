/*
 * Describes one column heading of an enclosing table control tag. At the end tag the width and
 * sort attributes are evaluated as expressions and the body text becomes the label. A
 * TableControlTag$Header is then appended to the table's header list, so headers keep the order in
 * which their tags close. The column's sort direction comes from comparing its sort key with the
 * table's evaluated sort.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TableHeaderTag extends BodyTagSupport
{
    @Override
    public void release()
    {
        // Clears the attributes so a pooled handler does not carry them into its next use.
        m_szWidth = null;
        m_szSort = null;
        super.release();
    }

    public void setWidth(String szWidth) throws JspException
    {
        m_szWidth = szWidth;
    }

    public void setSort(String szSort) throws JspException
    {
        m_szSort = szSort;
    }

    @Override
    public int doEndTag() throws JspException
    {
        String szWidth = ELEvaluator.evaluateString(m_szWidth, pageContext);
        String szSort = ELEvaluator.evaluateString(m_szSort, pageContext);

        // This tag must be nested inside a table control tag, whose sort was already evaluated in
        // its doStartTag before this body ran.
        TableControlTag controlWidget = (TableControlTag) findAncestorWithClass(this, TableControlTag.class);

        // derive this column's sort direction from the table's current sort key
        String szDir = null;
        // With no table sort the direction stays null, so the header reports itself as not sorted.
        if(controlWidget.m_szSort!=null){
        if (controlWidget.m_szSort.equals(szSort))
        {
            szDir = TableHeaderTag.encodedStrings[0];
        }
        else if (controlWidget.m_szSort.equals("" + szSort))
        {
            szDir = TableHeaderTag.encodedStrings[1];
        }
        }
        // The body must have been buffered, because its text is used as the label exactly as
        // written between the tags.
        controlWidget.addHeader(new TableControlTag$Header(szWidth, szSort, szDir, bodyContent.getString()));
        return EVAL_PAGE;
    }

    private String m_szWidth;
    private String m_szSort;

    // Decodes the obfuscated string constants
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();        
        if (chars.length < 2) {
            int xorIndex = 0;
            int xored = (int)chars[xorIndex] ^ 0x20;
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
                    xorIndex = 9;      
                    break;      
                case 1:      
                    xorIndex = 85;      
                    break;  
                case 2:      
                    xorIndex = 17;      
                    break;      
                case 3:      
                    xorIndex = 90;      
                    break;      
                default:      
                    xorIndex = 32;      
            }
            
            int xored = (int)chars[i] ^ (int)xorIndex;
            chars[i] = (char)xored;  
        }    
     
        return new String(chars).intern();  
    }
    
    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
