package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Custom tag used to define a button control for insertion into pages.
 */
public class ButtonControlTag extends AbstractControlTag
{
    private String m_szHref;
    private String m_szName;
    
    private String m_szDisabled = strings[11];
    private String m_szPressed = strings[12];
    
    private final static String[] strings = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask(""))
    };
    
    /**
     * Sets the href for this button control.
     */
    public void setHref(String szHref) throws JspException {
		this.m_szHref = szHref;
	}

    /**
     * Sets the name of this button control.
     */
    public void setName(String szName) throws JspException {
		this.m_szName = szName;
	}

    /**
     * Sets this control as disabled by way of a EL expression.
     */
    public void setDisabled(String szDisabled) throws JspException {
		this.m_szDisabled = szDisabled;
	}

    /**
     * Gets whether or not this control is enabled (processes the EL expression)
     */
    public boolean isEnabled() throws JspException {
		String disabled = ELEvaluator.evaluateString( m_szDisabled, pageContext );
		return( disabled.equals( strings[0] ) ? false : !disabled.equals( strings[1] ) );
	}
    
    /**
     * Sets this control as pressed by way of a EL expression.
     */
    public void setPressed( String szPressed )
    {
    	m_szPressed = szPressed;
    }
    
    /**
     * Gets whether or not this control is pressed (processes the EL expression)
     */
    public boolean isPressed() throws JspException
    {
    	String pressed = ELEvaluator.evaluateString( m_szPressed, pageContext );
    	return pressed.equals( strings[9] ) || pressed.equals( strings[10] );
    }
    
    /**
     * Getter for the name of this control.
     */
    public String getName( ) throws JspException {
    	return ELEvaluator.evaluateString( m_szName, pageContext );
    }

    /**
     * Getter for the href value for this control.
     */
    public String getHref( ) throws JspException {
    	return ELEvaluator.evaluateString( m_szHref, pageContext );
    }
    
    /**
     * Getter for the label associated with this button.
     */
    public String getLabel( )
    {
    	return bodyContent.getString();
    }
    
	/**
	 * Final tag method that renders the button onto the page.
	 * <p>
	 * This method exposes this control as a request attribute, includes the button
	 * page and then restores the previous attribute.
	 */
	@Override
	public int doEndTag() throws JspException
    {
    	  Object previous = pageContext.getAttribute( strings[7], PageContext.REQUEST_SCOPE );
    	  pageContext.setAttribute( strings[2], this, PageContext.REQUEST_SCOPE );
    	  
        	try {
				try {
					inlineInclude(strings[5]);
				} catch (Exception e) {
					throw new JspException( e );
				}
			} catch (Throwable t) {
				if ( previous == null )
					pageContext.removeAttribute( strings[4], PageContext.REQUEST_SCOPE );
				else
					pageContext.setAttribute( strings[8], previous, PageContext.REQUEST_SCOPE );
				throw t;
			}
			if ( previous == null )
				pageContext.removeAttribute( strings[3], PageContext.REQUEST_SCOPE );
			else
				pageContext.setAttribute( strings[6], previous, PageContext.REQUEST_SCOPE );
			return EVAL_PAGE;
    }    
    
    /**
     * First step of decoding the masked string constants.
     */
    private static char[] unmask( String szValue )
    {
        char[] chars = szValue.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x49;
        }
        return chars;
    }
    
    /**
     * Second step of decoding the masked string constants.
     */
    private static String decode( char[] chars )
    {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
}
