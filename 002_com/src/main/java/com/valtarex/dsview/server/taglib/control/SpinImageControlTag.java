/*
 * Renders an image-based spinner. Attributes are stored raw and evaluated as EL only when a getter
 * is called. doEndTag publishes this tag in request scope and renders a fragment through
 * inlineInclude, which can read those getters. The image source puts the current integer value
 * into the base image name; that value comes from the value attribute or, when it is empty, from a
 * bean property. Fixed strings come from encodedStrings, built once at class load.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BeanUtils;

public class SpinImageControlTag extends AbstractControlTag {
    //propertes of the rendered spinner
    private String m_szProperty;
    private String m_szValue = "";
    private String m_szHeight = "";
    private String m_szWidth = "";
    private String m_szBaseImgName = "";
    private String m_szMin = "";
    /**
     * Default maximum comes from the static table, which is filled when the class loads, before
     * any instance field is set.
     */
    private String m_szMax = encodedStrings[10];
    private String m_szAlt = "";

    /**
     * Each entry is passed through toXorChars and then decodeString, once, at class load.
     */
    private static final String[] encodedStrings = {
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars(""))};
    
    public SpinImageControlTag(){
    }

    public void setProperty(String szProperty) throws JspException {
        m_szProperty = szProperty;
    }

    public String getProperty() throws JspException {
        return ELEvaluator.evaluateString(m_szProperty, pageContext);
    }

    /**
     * Component unique id
     * 
     */
    public String getSpinID() throws JspException {
        String spinid;
        //remove the el expression
        spinid = m_szProperty.replaceAll(encodedStrings[9], "");
        spinid = ELEvaluator.evaluateString(spinid, pageContext);
        return spinid;
    }

    public void setValue(String szValue) throws JspException {
        m_szValue = szValue;
    }

    /**
     * @return
     * @throws JspException
     */
    public int getValueInt() throws JspException {
    	// With no value attribute, it reads a bean found by findAttribute under a fixed key, using
    	// the raw, unevaluated property text as the bean property name. Any failure there is
    	// swallowed, and control falls through to evaluating the empty value attribute.
    	if(m_szValue.length() == 0) {
    		try {
    			return ELEvaluator.evaluateInt(BeanUtils.getProperty(pageContext.findAttribute(encodedStrings[0]), m_szProperty), pageContext);
    		} catch(Exception e) {
    		}
    	}
        return ELEvaluator.evaluateInt(m_szValue, pageContext);
    }
    
    public void setBaseImgName(String szBaseImgName){
        m_szBaseImgName = szBaseImgName;
    }

    public String getBaseImgName(){
        return m_szBaseImgName;
    }
    
    public void setMin(String szMin) throws JspException {
        m_szMin = szMin;
    }

    /**
     * @return
     * @throws JspException
     */
    public int getMinInt() throws JspException {
        return ELEvaluator.evaluateInt(m_szMin, pageContext);
    }

    public void setMax(String szMax) throws JspException {
        m_szMax = szMax;
    }

    /**
     * @return
     * @throws JspException
     */
    public int getMaxInt() throws JspException {
        return ELEvaluator.evaluateInt(m_szMax, pageContext);
    }
    
    public String getSrc() throws JspException {
    	// Every regex match in the base name is replaced by the current value; for example, value
    	// 3 turns each match into 3.
    	String src = m_szBaseImgName.replaceAll(encodedStrings[8], getValueInt()+"");
        return src;
    }

    public void setAlt( String szAlt ){
        m_szAlt = szAlt;
    }

    public String getAlt() throws JspException{
        return ELEvaluator.evaluateString(m_szAlt, pageContext);
    }
    
    public void setHeight(String szHeight) throws JspException {
        m_szHeight = szHeight;
    }

    public int getHeightInt() throws JspException {
        return ELEvaluator.evaluateInt(m_szHeight, pageContext);
    }

    public void setWidth(String szWidth) throws JspException {
        m_szWidth = szWidth;
    }

    public int getWidthInt() throws JspException {
        return ELEvaluator.evaluateInt(m_szWidth, pageContext);
    }
    
    @Override
    public int doEndTag() throws JspException
    {
        Object oldSpin;

        // Save any current values to restore at the end of the tag
        // call. Allows embedded spin image components to work.
        oldSpin = pageContext.getAttribute(encodedStrings[5], PageContext.REQUEST_SCOPE);
        // The included fragment reaches this tag through this request attribute.
        pageContext.setAttribute(encodedStrings[3], this, PageContext.REQUEST_SCOPE);

        try
        {
            try
            {
                inlineInclude(encodedStrings[4]);
            }
            catch( Exception e )
            {
                // Checked failures from the include are wrapped, so the outer catch sees them and
                // resets request attributes before rethrowing.
                throw new JspException( e );
            }
        }
        catch( Throwable t )
        {
            // Clean up the request context
            if( oldSpin == null )
                pageContext.removeAttribute(encodedStrings[7], PageContext.REQUEST_SCOPE);
            else
                pageContext.setAttribute(encodedStrings[2], oldSpin, PageContext.REQUEST_SCOPE);
            // Rethrown unchanged after the cleanup, so callers still see the failure.
            throw t;
        }

        // Clean up the request context
        if( oldSpin == null )
            pageContext.removeAttribute(encodedStrings[1], PageContext.REQUEST_SCOPE);
        else
            pageContext.setAttribute(encodedStrings[6], oldSpin, PageContext.REQUEST_SCOPE);

        return EVAL_PAGE;
    }
	/**
	 * Decodes a character buffer by XOR-ing each character with a key that
	 * repeats every five characters.
	 * 
	 * @param cBuffer the char array to be decoded
	 * @return the decoded, interned string
	 */
	private static String decodeString(char[] cBuffer){
		// For example, index 7 gives 7 % 5 = 2 and uses the case 2 key. XOR is its own inverse, so
		// applying the same key twice restores a character.
		long val = (long) 0;
		int len = cBuffer.length;
		for(int i=0;i<len;i++){
			char c = cBuffer[i];
			switch(i%5){
				case 0: val = 43; break;
				case 1: val = 78; break;
				case 2: val = 20; break;
				case 3: val = 80; break;
				default: val = 68; break;
			}
			cBuffer[i] = (char)((long)c ^ val);
		}    
		// Interned, so equal entries share one String instance.
		String retStr = new String(cBuffer).intern();
		return retStr;
	}
	
	/**
	 * Converts the string to a char array, XOR-ing the first character
	 * when the string is shorter than two characters.
	 */
	private static char[] toXorChars(String encodedStr){
		char[] retChars = encodedStr.toCharArray();
		// Only arrays shorter than two characters get this extra XOR of their first character.
		if(retChars.length < 2){
			retChars[0] = (char)((long)retChars[0] ^ 68);
		}
		return retChars;
	}
	
}
