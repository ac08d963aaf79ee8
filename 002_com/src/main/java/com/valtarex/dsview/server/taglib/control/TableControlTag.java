/*
 * Renders a table whose heading and rows come from nested tags. doStartTag evaluates the sort
 * expression and resets the header list and row counters. Nested header tags then call addHeader,
 * and nested row tags call writeRow, which writes each row to the page output straight away. The
 * table head is included from a separate page once, either before the first row or at the end tag
 * when no row came. The end tag then includes a closing page, and during each include this tag is
 * published as a request attribute.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.taglib.FormTag;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class TableControlTag extends AbstractControlTag
{
    /**
     * Headers in the order their tags ended; filled by addHeader and emptied at each doStartTag.
     */
    public List getHeaders()
    {
        return m_lHeaders;
    }

    /**
     * Stores the raw expression; it is evaluated once per use of the tag, in doStartTag.
     */
    public void setSort(String szSort) throws JspException
    {
        m_szSortEL = szSort;
    }

    /**
     * Returns the sort value evaluated in the latest doStartTag.
     */
    public String getSort()
    {
        return m_szSort;
    }

    @Override
    public int doStartTag() throws JspException
    {
        m_szSort = ELEvaluator.evaluateString(m_szSortEL, pageContext);
        m_lHeaders.clear();
        m_nRowCnt = 0;
        // Starting at 2 makes the first visible row flip to class 1.
        m_nRowClass = 2;
        return EVAL_BODY_INCLUDE;
    }

    private void includeTable() throws JspException
    {
        // The row count doubles as the guard. writeRow calls this before incrementing, so the head
        // is included once before the first row, and the call from doEndTag includes it only when
        // no row was written.
        if (m_nRowCnt == 0)
        {
            // Expose this tag to the included page, restoring the previous value afterwards
            Object newTblCtrl = pageContext.getAttribute(encodedStrings[13], PageContext.REQUEST_SCOPE);
            pageContext.setAttribute(encodedStrings[15], this, PageContext.REQUEST_SCOPE);
            try
            {
                // Inside a wizard control a different page is included; the ancestor is only
                // tested for presence.
                FormTag wizard = (FormTag) findAncestorWithClass(this, WizardControlTag.class);
                if (wizard == null)
                {
                    inlineInclude(encodedStrings[14]);
                }
                else
                {
                    inlineInclude(encodedStrings[19]);
                }
            }
            catch (Exception e)
            {
                throw new JspException(e);
            }
            finally
            {
                // This block runs even when the include fails, so the request attribute never
                // stays pointed at this tag after the include.
                if(newTblCtrl == null) {
                    pageContext.removeAttribute(encodedStrings[17], PageContext.REQUEST_SCOPE);
                } else {
                    pageContext.setAttribute(encodedStrings[20], newTblCtrl, PageContext.REQUEST_SCOPE);
                }
            }
        }
    }

    @Override
    public int doEndTag() throws JspException
    {
        // Makes sure the head is output even for a table with no rows.
        includeTable();
        
        // Uses the same publish-and-restore pattern as includeTable, here around the closing page.
        Object newTblCtrl = pageContext.getAttribute(encodedStrings[6], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(encodedStrings[1], this, PageContext.REQUEST_SCOPE);

        try
        {
            FormTag wizard = (FormTag) findAncestorWithClass(this, WizardControlTag.class);
            if (wizard == null)
            {
                inlineInclude(encodedStrings[4]);
            }
            else
            {
                inlineInclude(encodedStrings[2]);
            }
        }
        catch (Exception e)
        {
            throw new JspException(e);
        }
        finally
        {
            if(newTblCtrl == null) {
                pageContext.removeAttribute(encodedStrings[5], PageContext.REQUEST_SCOPE);
            } else {
                pageContext.setAttribute(encodedStrings[7], newTblCtrl, PageContext.REQUEST_SCOPE);
            }
        }
        return EVAL_PAGE;
    }

    void addHeader(TableControlTag$Header header)
    {
        m_lHeaders.add(header);
    }

    void writeRow(TableRowTag$Row row) throws JspException
    {
        includeTable();
        // The counter is incremented before the write, so a failed write still keeps the head from
        // being included again.
        m_nRowCnt++;
        try
        {
            // keep an alternating CSS pattern for the visible rows
            if (!row.isHidden())
            {
                // Hidden rows keep the previous class, so for visible, hidden and visible rows the
                // classes are 1, 1 and 2.
                if (m_nRowClass == 1)
                {
                    m_nRowClass = 2;
                }
                else
                {
                    m_nRowClass = 1;
                }
            }
            // Builds the whole row in one buffer: the opening fragment, the class number and a
            // closing quote, an extra fragment for hidden rows, then each column wrapped in the
            // cell fragments, then the row-end fragment.
            StringBuffer sz = new StringBuffer();
            sz.append(encodedStrings[8]);
            sz.append(m_nRowClass);
            sz.append('"');
            if (row.isHidden())
            {
                sz.append(encodedStrings[12]);
            }
            sz.append('>');

            Iterator iter = row.getColumns().iterator();
            while (iter.hasNext())
            {
                sz.append(encodedStrings[10]);
                sz.append((String) iter.next());
                sz.append(encodedStrings[11]);
            }
            sz.append(encodedStrings[9]);
            // Each row is written and flushed on its own; only a write failure becomes a
            // JspException.
            pageContext.getOut().write(sz.toString());
            try
            { // flush errors are ignored
                pageContext.getOut().flush();
            }
            catch (IOException e)
            {}
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
    }

    private List m_lHeaders = new ArrayList();
    /**
     * Package-visible so TableHeaderTag can compare its own sort key against the evaluated value
     * directly.
     */
    String m_szSort;
    String m_szSortEL;
    private int m_nRowCnt;
    private int m_nRowClass;
    private Pattern m_trim = Pattern.compile(TableControlTag.encodedStrings[21]);

    // Decodes the obfuscated string constants
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();        
        if (chars.length < 2) {
            int xorIndex = 0;
            int xored = (int)chars[xorIndex] ^ 0x74;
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
                    xorIndex = 28;      
                    break;      
                case 1:      
                    xorIndex = 16;      
                    break;  
                case 2:      
                    xorIndex = 93;      
                    break;      
                case 3:      
                    xorIndex = 9;      
                    break;      
                default:      
                    xorIndex = 116;      
            }
            
            int xored = (int)chars[i] ^ (int)xorIndex;
            chars[i] = (char)xored;  
        }    
     
        return new String(chars).intern();  
    }

    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
