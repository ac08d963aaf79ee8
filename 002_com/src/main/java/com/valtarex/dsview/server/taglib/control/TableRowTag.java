/*
 * Collects the cell texts of one table row and hands them to the enclosing table control tag when
 * the row ends. doStartTag empties the column list, and addColumn appends each cell in call order.
 * doEndTag evaluates the hidden expression and passes the row to writeRow, which writes it out at
 * once.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TableRowTag extends BodyTagSupport
{
        
    @Override
    public int doStartTag() throws JspException
    {
        m_lRow.clear();
        return EVAL_BODY_INCLUDE;
    }

    public void addColumn(String szTxt)
    {
        // Cells made only of whitespace are replaced by the emptyCell text.
        if(szTxt.trim().length() == 0) {
            szTxt = emptyCell;
        }
        
        m_lRow.add(szTxt);
    }

    @Override
    public int doEndTag() throws JspException
    {
        TableControlTag controlWidget = (TableControlTag) findAncestorWithClass(this, TableControlTag.class);
        // The row receives this tag's own list, not a copy. writeRow uses it at once, before the
        // next doStartTag clears it, and false is passed as the evaluator's default for the hidden
        // flag.
        controlWidget.writeRow(new TableRowTag$Row(ELEvaluator.evaluateBoolean(m_szHidden, pageContext, false), m_lRow));
        return EVAL_PAGE;
    }

    public void setHidden(String szHidden)
    {
        m_szHidden = szHidden;
    }

    /**
     * The same list is reused for every row handled by this tag instance.
     */
    private ArrayList m_lRow = new ArrayList();
    private String m_szHidden = null;
    private static final String emptyCell = decodeString(toXorChars(""));

    // Decodes the obfuscated string constants
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();        
        if (chars.length < 2) {
            int xorIndex = 0;
            int xored = (int)chars[xorIndex] ^ 0x63;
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
                    xorIndex = 111;      
                    break;      
                case 1:      
                    xorIndex = 10;      
                    break;  
                case 2:      
                    xorIndex = 116;      
                    break;      
                case 3:      
                    xorIndex = 125;      
                    break;      
                default:      
                    xorIndex = 99;      
            }
            
            int xored = (int)chars[i] ^ (int)xorIndex;
            chars[i] = (char)xored;  
        }    
     
        return new String(chars).intern();  
    }
}
