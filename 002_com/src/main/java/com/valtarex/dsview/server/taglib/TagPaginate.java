/*
 * Evaluates three EL expressions at the end tag: the item list, the page size and the requested
 * page number. It clamps the page number into the range of existing pages and builds a
 * TagPaginate$PageSetBean that slices the list into per-page beans. That bean is exported through
 * exportVariable before the superclass end-tag handling runs. The setters only store raw
 * expression text; evaluation happens in doEndTag against the current pageContext.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;

import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Tag that paginates a list of items.
 * Provides pagination support for the jsp.
 */
public class TagPaginate extends AbstractTagExportVar
{
    /**
     * Unevaluated expression strings supplied as tag attributes; doEndTag reads them and the
     * setters do not change them.
     */
    String m_szItems;
    String m_szPageSize;
    String m_szPage;

    public void setItems(String szItems) throws JspException
    {
        m_szItems = szItems;
    }

    public void setPageSize(String szSize) throws JspException
    {
        m_szPageSize = szSize;
    }

    public void setPage(String szPage) throws JspException
    {
        m_szPage = szPage;
    }

    @Override
    public int doEndTag() throws JspException
    {
        //get the items
        List items = (List)ELEvaluator.evaluate(m_szItems, pageContext, List.class);
        
        try{
        // A null result from the items expression is logged together with the original expression
        // text.
        if(items == null)
        {
            Trace.logError(encodedStrings[0], encodedStrings[2] + m_szItems + encodedStrings[1]); 
        }
        } catch (RuntimeException e){
        	throw e;   // rethrow caught exception
        }
        
        //pagesize
        int iPageSize = ELEvaluator.evaluateInt(m_szPageSize, pageContext);
        //current page number
        int iPage = ELEvaluator.evaluateInt(m_szPage, pageContext);
        
        //get number of pages
        int iNumPages = (items.size() + iPageSize - 1) / iPageSize;

        // limit selected page to last or first page 
        if (iPage > iNumPages)
            iPage = iNumPages;
        // The lower clamp runs last, so an empty list (0 pages) first drops the page to 0 and then
        // raises it to 1; page 5 of 3 becomes 3.
        if (iPage < 1)
            iPage = 1;
        
        // The bean numbers pages from 1, stores zero-based inclusive item indexes per page, and
        // marks the page equal to iPage as current.
        exportVariable(new TagPaginate$PageSetBean(items, iPageSize, iPage));
        return super.doEndTag();
    }

    /********* string table decoding ******************************/

    private static char[] toXorChars(String szStr)
    {
        // Single-character strings get one extra XOR with a fixed value before the per-position
        // pass.
        char[] chars = szStr.toCharArray();
        if(chars.length < 2) { chars[0] = (char)(chars[0] ^ 0x65); }
        return chars;
    }

    private static String xorDecode(char[] szChars)
    {
        // Each character is XORed in place with one of five constants picked by its index modulo
        // 5, and the result is interned.
        for(int i = 0, m = (int)(szChars.length); i < m; ++i)
        {
            switch(i % 5)
            {
                case 0:
                    szChars[i] = (char)(szChars[i] ^ 86);
                    break;
                case 1:
                    szChars[i] = (char)(szChars[i] ^ 65);
                    break;
                case 2:
                    szChars[i] = (char)(szChars[i] ^ 47);
                    break;
                case 3:
                    szChars[i] = (char)(szChars[i] ^ 29);
                    break;
                default:
                    szChars[i] = (char)(szChars[i] ^ 101);
                    break;
            }
        }
        return new String(szChars).intern();
    }

    /**
     * Built once at class initialisation; doEndTag uses these entries for the log category and
     * message text.
     */
    private static final String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
       xorDecode(toXorChars(""))};
}
