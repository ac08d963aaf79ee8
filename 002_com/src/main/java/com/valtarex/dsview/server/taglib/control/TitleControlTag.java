/*
 * Renders a title by including one page while this tag is published as a request attribute, then
 * putting that attribute back into its earlier state. Pages that can reach this tag get the title
 * text through getLabel, which returns the tag's buffered body.
 */
package com.valtarex.dsview.server.taglib.control;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class TitleControlTag extends AbstractControlTag
{
    @Override
    public int doEndTag() throws JspException
    {
        // Remembers the earlier value so the finally block can either remove the attribute or
        // restore that value.
        Object newTag = pageContext.getAttribute(encodedStrings[0], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(encodedStrings[6], this, PageContext.REQUEST_SCOPE);
        try
        {
            inlineInclude(encodedStrings[4]);
        }
        catch (Exception e)
        {
            throw new JspException(e);
        }
        finally
        {
            // This also runs when the include throws, so the attribute is restored whether or not
            // the include succeeded.
            if(newTag == null) {
                pageContext.removeAttribute(encodedStrings[1], PageContext.REQUEST_SCOPE);
            } else {
                pageContext.setAttribute(encodedStrings[2], newTag, PageContext.REQUEST_SCOPE);
            }
        }
        return EVAL_PAGE;
    }

    /**
     * Reads the body text on each call, so it needs the body to have been buffered before it is
     * used.
     */
    public String getLabel()
    {
        return bodyContent.getString();
    }

    // Decodes the obfuscated string constants
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();        
        if (chars.length < 2) {
            int xorIndex = 0;
            int xored = (int)chars[xorIndex] ^ 0x50;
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
                    xorIndex = 47;      
                    break;      
                case 1:      
                    xorIndex = 63;      
                    break;  
                case 2:      
                    xorIndex = 99;      
                    break;      
                case 3:      
                    xorIndex = 79;      
                    break;      
                default:      
                    xorIndex = 80;      
            }
            
            int xored = (int)chars[i] ^ (int)xorIndex;
            chars[i] = (char)xored;  
        }    
     
        return new String(chars).intern();  
    }
    
    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
