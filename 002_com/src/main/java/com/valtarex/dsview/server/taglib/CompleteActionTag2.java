package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.action.AbstractDSViewAction2;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CompleteActionTag2
    extends TagSupport
{
   
    private static final String attributeKey=xorDecode(toXorChars(""));

    public int doEndTag ()
        throws JspException
    {
        AbstractDSViewAction2 action =
            (AbstractDSViewAction2)pageContext.getRequest ().
                getAttribute ( attributeKey );
        try
        {
            if ( action != null )
                action.completeAction (); 
            return EVAL_PAGE;
        } catch ( RuntimeException e ) {
            throw e;
        }

    }
    
    
    /**
     * Converts a string to a character array, XOR-ing the character of a single-character
     * string with a fixed key. Used together with xorDecode(char[]) to recover string constants.
     * 
     * @param str The string to be converted.
     * @return The character array of the input string
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 'V');
            return chars;
        }

        return chars;
    }
    
    /**
     * XORs each character with a repeating five-value key and returns the interned string.
     * 
     * @param ca The character array to be unscrambled.
     * @return The resulting string.
     */
    private static String xorDecode(char[] ca) {
        int x[] = {0x48, 0x5E, 0x56, 0x28, 0x56};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        return (new String(ca)).intern();
    }



}
