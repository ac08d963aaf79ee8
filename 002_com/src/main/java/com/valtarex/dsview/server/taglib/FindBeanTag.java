package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;

public class FindBeanTag
    extends AbstractModelTag
{
    private String m_szOid;
    
    private static final String[] strings = {
        
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
            
        
    };

    public void setOid ( String szOid )
        throws JspException
    {
        m_szOid = szOid;
    }

    protected Object execute ()
        throws JspException
    {
        try
        {
            Class cls = loadBeanClass ();
            Method meth = null;
            Object value = null;
            if ( m_szOid == null ) {
                meth = cls.getMethod ( strings[0], 
                    new Class[] {String.class, Object.class } );
                
                value = meth.invoke ( null, new Object[] {getWhere (), getParams ()} );
            } else {
                meth = cls.getMethod( strings[1],
                    new Class[] { long.class });
                value = meth.invoke( null, new Object[] { new Long(ELEvaluator.evaluateLong ( m_szOid, pageContext )) });
            }

            if (value instanceof AuthorizationTarget) {
                AuthorizationTarget target = (AuthorizationTarget)value;
                if (!(value instanceof UnitGroup)) {
                    User user = User.getThreadUser();
                    if (!user.getTargetRights ( target ).hasAnyRight ()) {
                        value = null;
                    }
                }                 
            }

            return value;
        }
        catch ( Exception e )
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
            chars[0] = (char) (chars[0] ^ 'T');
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
        int x[] = {0x40, 0x58, 0x75, 0x38, 0x54};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        return (new String(ca)).intern();
    }

}
