/*
 * Loads, shows and stores two per-user Settings records, a view record and a session record,
 * through the form of a rights-checked action. init takes both from request attributes, creating
 * and storing any that is missing with the current user as owner and target, and on read
 * operations fills the form from their properties. It also gives a fixed default value to form
 * keys drawn from the mapping parameter when they have none. startAction later merges the whole
 * form into both records and saves them, reporting a database failure as a form error.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SetViewAction extends AbstractDSViewAction {

	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(strings[9]);

	}

	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(strings[0]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
			HttpServletRequest request, boolean isReadOperation) {
		Trace.logInfo(strings[10],
				strings[14]);
		DynaActionForm dynaForm = (DynaActionForm) form;

		// Settings already stored as request attributes are reused; only a missing one is created
		// below.
		Settings viewSettings = (Settings) request.getAttribute(strings[18]);
		Settings sessionSettings = (Settings) request.getAttribute(strings[15]);
		User user = User.getThreadUser();
		if (viewSettings == null) {
			// The new record belongs to and targets the current user, and is put on the request so
			// later steps can find it.
			viewSettings = GlobalInjectService.getService(Settings.class);
			viewSettings.setOwnerId(user.getOid());
			viewSettings.setTargetId(user.getOid());
			viewSettings.setName(strings[12]);
			request.setAttribute(strings[13], viewSettings);
		}
		if (sessionSettings == null) {
			sessionSettings = GlobalInjectService.getService(Settings.class);
			sessionSettings.setOwnerId(user.getOid());
			sessionSettings.setTargetId(user.getOid());
			sessionSettings.setName(strings[11]);
			request.setAttribute(strings[17], sessionSettings);
		}
		
		
		// The session properties are copied after the view properties, so a shared key takes the
		// session value: with view k=a and session k=b the form gets k=b.
		if (isReadOperation) {
			dynaForm.getMap().putAll(viewSettings.getProperties());
			dynaForm.getMap().putAll(sessionSettings.getProperties());
		}
		
		// Give each field listed in the mapping parameter a default value
		// when the form has none.
		String param = mapping.getParameter();
		if (param != null) {
			String[] boxes = param.split("");
			for (String box : boxes) {
				// Only keys that are absent or null receive the default; a value already in the
				// form is kept.
				Object defaultValue = dynaForm.getMap().get(box);
				if (defaultValue == null) {
					dynaForm.getMap().put(box, strings[16]);
				}
			}
		}
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request) {
		Trace.logInfo(strings[3], strings[8]);
		DynaActionForm dynaForm = (DynaActionForm) form;
		// Both attributes must hold Settings here, because getProperties is called on each without
		// a null check.
		Settings viewSettings = (Settings) request.getAttribute(strings[4]);
		Settings sessionSettings = (Settings) request.getAttribute(strings[5]);
		
		Properties props = viewSettings.getProperties();
		// Every form entry is copied into both records, and a form value overwrites a stored
		// property with the same key.
		props.putAll(dynaForm.getMap());
		viewSettings.setProperties(props);
		
		props = sessionSettings.getProperties();
		props.putAll(dynaForm.getMap());
		sessionSettings.setProperties(props);
		
		try {
			// The view record is saved first; if that save throws, the session record is not
			// saved.
			viewSettings.save();
			sessionSettings.save();
		} catch (SQLException e) {
			Trace.logError(strings[1], strings[6], e);
			errors.add(strings[2], new ActionError(strings[7]));
		}
		// The input page is returned whether the save worked or not; on failure the errors carry
		// the message.
		return mapping.getInputForward();
	}
	private static final String[] strings = { 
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
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars(""))};
private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2) {
			c[0] ^= (char) 55;
		}
		return c;
	}
	/**
	 * XORs each character in place with one of five values, chosen by index modulo 5, and returns
	 * the interned String.
	 */
	private static String decodeString(char[]str){
	for(int i = 0,len = str.length;i<len;i++){
		str[i] = (char) (str[i]^(char) (i%5 == 0 ? 39:i%5 == 1 ? 13:i%5 == 2 ? 60:i%5 == 3 ? 9:55));}
	return new String(str).intern();
}

}
