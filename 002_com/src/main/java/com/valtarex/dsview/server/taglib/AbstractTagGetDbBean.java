package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import javax.servlet.jsp.JspException;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public abstract class AbstractTagGetDbBean
    extends AbstractTagExportVar
{
    private long itemId;

    public final void setItemId ( String szItemId )
        throws JspException
    {
        try
        {
            itemId = ((Long)ExpressionEvaluatorManager.evaluate ( messages[1], szItemId, Long.class, this, pageContext )).longValue ();
        }
        catch ( Exception e )
        {
            throw new JspException ( messages[0], e );
        }
    }

    public final int doEndTag ()
        throws JspException
    {
        try
        {
            Object bean = getBean ( itemId );
            
            if (bean instanceof AuthorizationTarget) {
                AuthorizationTarget target = (AuthorizationTarget)bean;
                if (!(bean instanceof UnitGroup)) {
                    User user = User.getThreadUser();
                    if (!user.getTargetRights ( target ).hasAnyRight ()) {
                        bean = null;
                    }
                }
            }
            
            
            exportVariable ( bean );
        }
        catch ( ExceptionNoValue e )
        {
            exportVariable ( null );
        }
        catch ( Exception e )
        {
            throw new JspException ( e );
        }
        
        return super.doEndTag ();
    }

    protected abstract Object getBean ( long l )
        throws Exception;

    private static final String[] messages = {
        // 0
        xorDecode(toXorChars("")),
        // 1
        xorDecode(toXorChars("")),
        

    };
    
    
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
            chars[0] = (char) (chars[0] ^ 0x7F);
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
        int x[] = {0x68, 0x69, 0x21, 0x02, 0x7F};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        return (new String(ca)).intern();
    }

    
    
}
