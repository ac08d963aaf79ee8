/*
 * A JSP tag for a checkbox that publishes itself as a request attribute while an included fragment
 * renders, so that fragment can call getProperty, getInitialValue and isEnabled on it. The
 * attribute is restored afterwards, whether the include succeeds or fails. Property and disabled
 * settings are stored as EL text and evaluated against the current pageContext on each call. The
 * initial value comes from the literal value when it matches one of two table entries, otherwise
 * from a bean property read with BeanUtils.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BeanUtils;

public class CheckBoxControlTag extends AbstractControlTag {

    private String m_szProperty;
    /**
     * Empty by default, so getInitialValue goes on to the bean lookup unless one of the two
     * special values is set.
     */
    private String m_szValue = "";
    /**
     * This reads the static table, which is initialized before any instance exists.
     */
    protected String m_szDisabled = encodedStrings[7];
    private static final String encodedStrings[] = {
    	decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars("")),
    	decrypt(stringToChars("")), decrypt(stringToChars("")), decrypt(stringToChars(""))};
    	// XOR-decodes an obfuscated string constant in place
    	private static final String decrypt(char[] chArray){
            // Same cycling XOR as the certificate tag but with different keys; for example index 6
            // gives 6 % 5 = 1 and key 40.
            for(int i = 0,len = chArray.length; i<len; i++){
                    int iKey;
                    switch(i % 5)
                    {
                    case 0: // '\0'
                            iKey = 111;
                            break;

                    case 1: // '\001'
                            iKey = 40;
                            break;

                    case 2: // '\002'
                            iKey = 16;
                            break;

                    case 3: // '\003'
                            iKey = 23;
                            break;

                    case 4: // '\004'
                            iKey = 31;
                            break;

                    default:
                            iKey = 31;
                            break;
                    }
                    chArray[i] ^= iKey;
            }
            return new String(chArray).intern();
        }
    private static final char[] stringToChars(String str){
    	char[] chArray = str.toCharArray();
    	// One-character inputs get a net key of 31 ^ 111 once decrypt applies key 111 at index 0.
    	if(chArray.length<2)	chArray[0] ^= 31;
    	return chArray;
    }
    public CheckBoxControlTag() {
    }

    public void setProperty(String property) {
        m_szProperty = property;
    }

    public java.lang.String getProperty() throws JspException {
        return ELEvaluator.evaluateString(m_szProperty, pageContext);
    }

    public void setValue(String value) {
        m_szValue = value;
    }

    public String getInitialValue() throws JspException {
        // These two table values are returned as they are, skipping the bean lookup.
        if(m_szValue != null && (m_szValue.equals(encodedStrings[12]) || m_szValue.equals(encodedStrings[10])))
            return m_szValue;
        try {
            String strProperty = getProperty();
            if(strProperty != null && strProperty.length() > 0)
            {
                // findAttribute searches page, request, session and application scope in turn. The
                // property is read as a string and then evaluated again as EL.
                Object obj = pageContext.findAttribute(encodedStrings[13]);
                return ELEvaluator.evaluateString(BeanUtils.getProperty(obj, strProperty), pageContext);
            }
        }
        catch(Exception e) {
            // Any failure, such as a missing bean or property or bad EL, yields a fixed fallback
            // instead of propagating.
            return encodedStrings[14];
        }
        // Reached when the evaluated property is null or empty.
        return encodedStrings[11];
    }
    public void setDisabled(String disabled)	throws JspException  {
        m_szDisabled = disabled;
    }
    
    public boolean isEnabled() throws JspException {
    	String szDisabled = ELEvaluator.evaluateString(m_szDisabled, pageContext);
    	// Either of two table values marks the box disabled; any other string leaves it enabled.
    	if (szDisabled.equals(encodedStrings[9])) {
    		return false;
    	} else if (szDisabled.equals(encodedStrings[8])) {
    		return false;
    	} else {
    		return true;
    	}	
    }

    public int doEndTag()
        throws JspException
    {
        Object objPrevious = pageContext.getAttribute(encodedStrings[0], PageContext.REQUEST_SCOPE);
        // The tag instance itself is the attribute value, giving the included fragment access to
        // its getters.
        pageContext.setAttribute(encodedStrings[5], this, PageContext.REQUEST_SCOPE);
        try {
            try {
	    	    inlineInclude(encodedStrings[2]);
            } catch (Exception err) {
        	    throw new JspException(err);
            }
        } catch (Throwable t) {
        	// Failure path: the previous attribute is restored, or removed if there was none,
        	// before the error is rethrown.
        	if(objPrevious == null)
                pageContext.removeAttribute(encodedStrings[6], PageContext.REQUEST_SCOPE);
            else
            pageContext.setAttribute(encodedStrings[3], objPrevious, PageContext.REQUEST_SCOPE);
            throw t;
        }
        if(objPrevious == null)
            pageContext.removeAttribute(encodedStrings[1], PageContext.REQUEST_SCOPE);
        else
            pageContext.setAttribute(encodedStrings[4], objPrevious, PageContext.REQUEST_SCOPE);
        return EVAL_PAGE;
    }
}
