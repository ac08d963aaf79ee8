package com.valtarex.dsview.server.taglib;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class EscapeTag
    extends BodyTagSupport
{
    private static final Map m_transformsTo = new HashMap ();
    
    static
    {
        m_transformsTo.put ( xorDecode(toXorChars("")),
            new IdentityTransformer (null)
        );
        m_transformsTo.put ( xorDecode(toXorChars("")),
            new JsStringEscaper ()
        );
        m_transformsTo.put ( xorDecode(toXorChars("")),
            new JsStringEscaper ()
        );
        m_transformsTo.put ( "",
            new JsStringEscaper ()
        );
        m_transformsTo.put ( xorDecode(toXorChars("")),
            new JsStringEscaper ()
        );
        m_transformsTo.put ( xorDecode(toXorChars("")),
            new HtmlEscaper ()
        );
    }
    
    private static final String[] strings = {
        
        xorDecode(toXorChars("")),    
            xorDecode(toXorChars("")),
        

    };
    
    
    
    
    
    private StringTransformer m_outputTransform = (StringTransformer)m_transformsTo.get ( strings[1] );
    
    public void setFormat ( String szFormat )
    {
        if ( !m_transformsTo.containsKey ( szFormat ) )
            throw new IllegalArgumentException ( strings[0] + szFormat );
        
        m_outputTransform = (StringTransformer)m_transformsTo.get ( szFormat );
    }
    
    public int doEndTag ()
        throws JspException
    {
        try
        {
            JspWriter out = getPreviousOut ();
            out.write ( m_outputTransform.transform ( getBodyContent().getString () ) );

            return EVAL_PAGE;
        }
        catch ( IOException e )
        {
            throw new JspException ( e );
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
            chars[0] = (char) (chars[0] ^ 0x07);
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
        int x[] = {0x51, 0x7B, 0x61, 0x18, 0x07};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        return (new String(ca)).intern();
    }
}
