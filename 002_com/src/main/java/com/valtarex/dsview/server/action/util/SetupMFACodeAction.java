/*
 * Handles multi-factor setup for the current user in three cases, chosen by the submitted action
 * and code fields. With both empty it creates a new secret, puts it and a QR image of it on the
 * request, flags whether the global MFA status is 1, and shows the input page. With the expected
 * action and a code, it stores the code with status 3 when the global status is 1 and 4 otherwise,
 * clears a session attribute, and then logs out or goes home depending on a system property. Any
 * other input stores the code with status 2 and goes home.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SetupMFACodeAction extends Action {

	/**
	 * Empty; execute never calls it.
	 */
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
			HttpServletRequest request, boolean isReadOperation) {
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		User user = User.getThreadUser();
		DynaActionForm dynaForm = (DynaActionForm) form;
		String qrCodeSrc = "";
		String secretStr = "";
		String mfaCode = "";
		String action = "";
		// If reading either field throws, both count as empty and the request takes the setup
		// branch below.
		try {			
			 action = (String) dynaForm.get(strings[14]); 
			 mfaCode= (String) dynaForm.get(strings[5]); 
		} catch (Exception e) {
			action="";
			mfaCode="";
		}
		try {
			if (action.equalsIgnoreCase("") && mfaCode.equalsIgnoreCase("")) {
				// No action and no code yet: offer a new secret and its QR code.
				boolean isMFAEmailMandatory = false;
				
				if(MFAAuthenticator.getMFAStatus() == 1){
					isMFAEmailMandatory = true;
				}
				request.setAttribute(strings[9], isMFAEmailMandatory);
				
				secretStr = MFAAuthenticator.genSecret();
				request.setAttribute(strings[13],
						secretStr);
			

				// The QR text is built from the user name, a fixed string and the new secret.
				String qrcodeText = String.format(strings[0],
						user.getName(), strings[1], secretStr);
				// A failure to build the image is only logged; the page is still shown, without
				// the image attribute.
				try {
					qrCodeSrc = strings[10]
							+ MFAAuthenticator.createQRImage(qrcodeText, 125,
									strings[3]);
					request.setAttribute(strings[4], qrCodeSrc);
				} catch (WriterException e) {
					Logger.getLogger(SetupMFACodeAction.class.getName()).log(Level.SEVERE,
							null, e);
				} catch (IOException e) {
					Logger.getLogger(SetupMFACodeAction.class.getName()).log(Level.SEVERE,
							null, e);
				}
				return mapping.getInputForward();

			} else if (strings[8].equalsIgnoreCase(action) && !mfaCode.equalsIgnoreCase("")) {
				
				// For example, when getMFAStatus() returns 1 the code is stored with status 3, and
				// with any other value it is stored with status 4.
				int status = 4;
				
				if(MFAAuthenticator.getMFAStatus() == 1){
					status = 3;
				}
				
				MFAAuthenticator.setUserMFATokenSecretAndStatus(user, mfaCode , status);
				HttpSession session = request.getSession(true);
				session.removeAttribute(strings[11]);
				// The property is read with a fixed default, so an unset property still yields a
				// value to compare.
				String webProperty = System.getProperties().getProperty(strings[6], strings[2]);
				if (strings[12].equalsIgnoreCase(webProperty)) {
					LoginHelper.logoutAndRedirect(request, response);
					// LoginHelper has already written the response, so no forward is returned.
					return null;
				} else {
					LoginHelper.goHome(request, response);
					return null;
				}

			} else {
				// Any other request stores the code with status 2.
				MFAAuthenticator.setUserMFATokenSecretAndStatus(user,
						mfaCode, 2);
				HttpSession session = request.getSession(true);
				session.removeAttribute(strings[7]);
				LoginHelper.goHome(request, response);
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}
	private static final String[] strings = { 
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars(""))};
private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2) {
			c[0] ^= (char) 81;
		}
		return c;
	}
	/**
	 * XORs each character in place with one of five values, chosen by index modulo 5, and returns
	 * the interned String.
	 */
	private static String decodeString(char[]str){
	for(int i = 0,len = str.length;i<len;i++){
		str[i] = (char) (str[i]^(char) (i%5 == 0 ? 85:i%5 == 1 ? 66:i%5 == 2 ? 76:i%5 == 3 ? 36:81));}
	return new String(str).intern();
}

}
