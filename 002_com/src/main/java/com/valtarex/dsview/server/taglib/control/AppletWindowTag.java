package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Custom tag used in conjunction with AppletParamTag to define an applet in an HTML page.
 */
public class AppletWindowTag extends AbstractControlTag
{
    private String m_szTitle;
    private String m_szParams;
    
    private final static String[] strings = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask(""))
    };
    
    /**
     * Sets the title of the applet window.
     */
    public void setTitle( String szTitle )
    {
    	m_szTitle = szTitle;
    }
    
    /**
     * Returns the title of the applet window.
     */
    public String getTitle() throws JspException
    {
        return ELEvaluator.evaluateString(m_szTitle,pageContext);
    }
    
    /**
     * Returns the collected parameters of the embedded AppletParamTag instances.
     */
    public String getParams()
    {
    	return m_szParams;
    }
    
    /**
     * Tag method that clears the parameter list (to prepare for aggregation of
     * parameters from the AppletParamTag instances on the page).
     */
    @Override
    public int doStartTag()
    {
    	m_szParams = "";
    	    return EVAL_BODY_BUFFERED;
    }
    
    /**
     * Utility method that properly escapes some characters for scripts.
     */
    private String escapeForScript( String szStr )
    {
    	szStr = szStr.replaceAll( "", strings[17] );
    	szStr = szStr.replaceAll( "", strings[18] );
    	szStr = szStr.replaceAll( "", strings[16] );
    	szStr = szStr.replaceAll( "", strings[21] );
    	szStr = szStr.replaceAll( "\r", strings[20] );
    	szStr = szStr.replaceAll( "\n", strings[19] );
    	
    	return szStr;
    }
    
    /**
     * Utility method that determines if the user is using a Mozilla browser. 
     */
    public boolean isMozilla() {
    	HttpServletRequest httpServletRequest = (HttpServletRequest) pageContext.getRequest();
    	String header = httpServletRequest.getHeader( strings[14] );
    	return( header.indexOf( strings[15] ) != -1 && !isOpera());
    }
    
    /**
     * Utility method that determines if the user is using Microsoft Internet Explorer.
     */
    public boolean isMSIE() {
    	HttpServletRequest httpServletRequest = (HttpServletRequest) pageContext.getRequest();
    	String header = httpServletRequest.getHeader( strings[3] );
    	return( header.indexOf( strings[2] ) != -1 && !isOpera());
    	
    }
    
    /**
     * Utility method that determines if the user is using Opera.
     */
    public boolean isOpera() {
    	HttpServletRequest httpServletRequest = (HttpServletRequest) pageContext.getRequest();
    	String header = httpServletRequest.getHeader( strings[1] );
    	return( header.indexOf( strings[0] ) != -1 );    	
    }
    
    /**
     * Called by the embedded AppletParamTag instances, this method will append
     * name/value pairs to the list of applet parameters. Names and values are
     * escaped for script inclusion before they are appended.
     */
    protected void addParam( String szName, String szValue )
    {
    	  szName = escapeForScript( szName );
    	  szValue = escapeForScript( szValue );
    	 
    	  m_szParams +=strings[11]+szName+strings[12]+szValue+strings[13];
    }
    
    /**
     * Final tag method that runs after the AppletParamTag processing has been done
     * and parameter values collected. This method exposes this tag as a request
     * attribute, includes the applet page and then restores the previous attribute.
     */
    @Override
    public int doEndTag() throws JspException
    {
    	  Object previous = pageContext.getAttribute( strings[9], PageContext.REQUEST_SCOPE );
    	  pageContext.setAttribute( strings[6], this, PageContext.REQUEST_SCOPE );
    	  
        	try {
				try {
					inlineInclude(strings[8]);
				} catch (Exception e) {
					throw new JspException( e );
				}
			} catch (Throwable t) {
				if ( previous == null )
					pageContext.removeAttribute( strings[5], PageContext.REQUEST_SCOPE );
				else
					pageContext.setAttribute( strings[10], previous, PageContext.REQUEST_SCOPE );
				throw t;
			}
			if ( previous == null )
				pageContext.removeAttribute( strings[7], PageContext.REQUEST_SCOPE );
			else
				pageContext.setAttribute( strings[4], previous, PageContext.REQUEST_SCOPE );
			return EVAL_PAGE;
    }
    
    /**
     * First step of decoding the masked string constants.
     */
    private static char[] unmask( String szValue )
    {
        char[] chars = szValue.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x19;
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
                    key = 100;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
}
