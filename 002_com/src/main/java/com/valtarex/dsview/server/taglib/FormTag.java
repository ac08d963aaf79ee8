/*
 * Extends the Struts EL form tag so that a form bean the base tag creates is filled from another
 * object, and one extra line is written after the opening form markup. doStartTag finds the action
 * mapping for the evaluated action expression. It reads the bean stored under the mapping's name
 * from request or session scope both before and after the base tag runs, and treats a different
 * non-null object afterwards as newly created. renderFocusJavascript builds the focus script from
 * decodedStrings entries around the bean name, the focus field and an optional index.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.strutsel.taglib.html.ELFormTag;

public class FormTag extends ELFormTag {
	/**
	 * EL expression for the object whose properties are copied into a newly created form bean; a
	 * null result leaves the bean as the base tag built it.
	 */
	private String m_szItem;

	public void setItem(String szItem) {
		m_szItem = szItem;
	}

	public int doStartTag() throws JspException {
		// in order to preserve any field values (for the next tag), the
		// following is done:
		// get the action and determine if a new bean should be stored in form
		// or whether we should reuse the one that already exists in the scope.
		org.apache.struts.action.ActionMapping ac = ActionServletDSView.findActionMapping(ELEvaluator.evaluateString(getActionExpr(), pageContext));
		String szScope = ac.getScope();
		Object objFormBeanBefore = null;
		try {
			// A null scope or one equal to decodedStrings[1] reads the request attribute; any
			// other scope reads the session attribute.
			objFormBeanBefore = (szScope == null || szScope.equals(decodedStrings[1])) ? pageContext.getRequest().getAttribute(ac.getName()) : pageContext.getSession().getAttribute(ac.getName());
		} catch (Exception e) {
			throw e;
		}
		boolean bIsSet = (objFormBeanBefore != null);

		// call the base tag
		int nRetVal = super.doStartTag();

		// see if the form existed before, or if is a new object
		Object objFormBeanAfter = null;
		try {
			objFormBeanAfter = (szScope == null || szScope.equals(decodedStrings[0])) ? pageContext.getRequest().getAttribute(ac.getName()) : pageContext.getSession().getAttribute(ac.getName());
		} catch (Exception e) {
			throw e;
		}
		// Identity comparison: a reused bean is the same reference, so properties are copied only
		// when the base tag stored a new object, e.g. before is null and after is a fresh bean.
		if (objFormBeanAfter != objFormBeanBefore && objFormBeanAfter != null) {
			// the bean is new, use our bean of choice
			Object objOurBean = ELEvaluator.evaluate(m_szItem, pageContext);
			if (objOurBean != null) {
				try {
					// Copies the matching properties from the chosen object onto the form bean; a
					// failure is only printed and rendering continues.
					org.apache.commons.beanutils.BeanUtils.copyProperties(objFormBeanAfter, objOurBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// Written after the base tag's output, so it follows the opening form markup; an IO
			// failure is dropped and the base return value still goes back.
			pageContext.getOut().println(decodedStrings[2]);
		} catch (IOException ioe) {
			// ignore
		}

		return nRetVal;
	}

	/**
	 * Lines are separated by lineEnd; the element reference joins decodedStrings[8], beanName,
	 * [7], focus and [3], with focusIndex appended only when set, then the reference is wrapped in
	 * [4] and [5].
	 */
	protected String renderFocusJavascript() {
		boolean db = Handler.db;
		StringBuffer jsFocusBuffer = new StringBuffer();
		jsFocusBuffer.append(lineEnd);
		jsFocusBuffer.append(decodedStrings[10]);
		jsFocusBuffer.append(lineEnd);
		StringBuffer sbElementRef = new StringBuffer(decodedStrings[8]);
		sbElementRef.append(beanName);
		sbElementRef.append(decodedStrings[7]);
		sbElementRef.append(focus);
		sbElementRef.append(decodedStrings[3]);
		String szFocusIndex = "";
		if (focusIndex != null) {
			StringBuffer buff = new StringBuffer(
					"");
			buff.append(focusIndex);
			buff.append("");
			szFocusIndex = buff.toString();
		}
		jsFocusBuffer.append(decodedStrings[4] + sbElementRef.toString() + szFocusIndex + decodedStrings[5]);
		jsFocusBuffer.append(lineEnd);
		jsFocusBuffer.append(decodedStrings[9]);
		jsFocusBuffer.append(lineEnd);
		jsFocusBuffer.append(decodedStrings[6]);
		jsFocusBuffer.append(lineEnd);
		String returnStringNEW = jsFocusBuffer.toString();
		
		// When the toggle is on, each call flips the shared Handler.db flag relative to the value
		// read at method entry.
		if (Handler.dbToggle) {
			boolean temp = !db;
			Handler.db = temp;
		}
		return returnStringNEW;
	}
	
		private static final String[] decodedStrings = new String[] {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))
		};
	
		private static char[] toXorChars(String str) {
			char[] chars = str.toCharArray();
			if(chars.length < 2) {
				chars[0] = (char) (chars[0] ^ 34);
			}
			return chars;
		}
		
		/**
		 * XORs each char in place with a key picked by position modulo 5, so the passed array is
		 * changed, and returns the interned string.
		 */
		private static String decrypt(char[] carr){
			int LEN = carr.length;
			char key = 34;
			for(int i=0; LEN>i; i++) {
				switch(i%5) {
				case 0 : key = 60;
					break;
				case 1 : key = 56;
					break;
				case 2 : key = 96;
					break;
				case 3 : key = 54;
					break;
				default : key = 34;
				}
				carr[i] = (char) (carr[i] ^ key);
			}
			return new String(carr).intern();
		}
}
