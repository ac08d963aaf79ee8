/*
 * Struts 2 form tag that writes outputLine to the page once the base tag has started, and exposes
 * a styleClass property. outputLine is computed once at class load by decrypt over toXorChars,
 * which XORs each char with a key cycling by position modulo five.
 */
package com.valtarex.dsview.server.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class FormTag2 extends org.apache.struts2.views.jsp.ui.FormTag {
	/**
	 * Only stored and returned; doStartTag does not read it.
	 */
	String styleClass;

	
	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public int doStartTag() throws JspException {
		// call the base tag
		int nRetVal = super.doStartTag();
		
		try {
			// An IO failure is ignored so the base tag's return value is still passed on.
			pageContext.getOut().println(outputLine);
		} catch (IOException ioe) {
			// ignore
		}
		
		return nRetVal;
	}
	
	private static final String outputLine = decrypt(toXorChars(""));
		
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 95);
		}
		return chars;
	}
		
	private static String decrypt(char[] carr){
		int LEN = carr.length;
		char key = 95;
		for(int i=0; LEN>i; i++) {
			switch(i%5) {
			case 0 : key = 114;
				break;
			case 1 : key = 8;
				break;
			case 2 : key = 33;
				break;
			case 3 : key = 25;
				break;
			default : key = 95;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
