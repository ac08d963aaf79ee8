/*
 * Prepares the first page of the firmware flash wizard by working out which unit it targets. init
 * uses the unit id already on the form. When that is empty, it falls back to a request parameter
 * and copies the parameter onto the form. It then looks up the unit and exposes it as a request
 * attribute.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class UpdateFlashFirmwareWizard$WelcomePage extends WizardPage {
public UpdateFlashFirmwareWizard$WelcomePage() {
super();
}
@Override
public void init (HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
String unitString = (String)form.get(strings[4]);
String testString = unitString;
// Only an empty form value triggers the fallback. If the parameter is absent too, unitString stays
// null and no lookup is made.
if (testString.length() == 0) {
unitString = request.getParameter(strings[2]);
if (unitString != null) {
form.set(strings[0], unitString);
}
}
try {
if (unitString != null) {
// A null result from find is still set as the attribute. A non-numeric id throws
// NumberFormatException, which this catch does not handle.
Unit unit = Unit.find(java.lang.Long.valueOf(unitString).longValue());
request.setAttribute(strings[3], unit);
}
}
catch (java.sql.SQLException _e) {
errors.add(strings[1], new ActionError(strings[5]));
WizardAction.markInError(request);
}
}
private static final char[] toXorChars (String s) {
char s_[] = s.toCharArray();
if (s_.length < 2) {
s_[0] ^= 0xf;
}
return s_;
}

/**
 * XORs each char in place with a key chosen by its index mod 5; for example, index 3 uses 0xa.
 */
private static final String decodeString (char s_[]) {
for (int i_ = 0; i_ < s_.length; i_++)
switch (i_ % 5) {
case 0: s_[i_] ^= 0x7e; break;
case 1: s_[i_] ^= 0x4f; break;
case 2: s_[i_] ^= 0x20; break;
case 3: s_[i_] ^= 0xa; break;
default: s_[i_] ^= 0xf; break;
}
return new String(s_).intern();
}

private static final String[] strings = {decodeString(toXorChars("")),
decodeString(toXorChars("")), decodeString(toXorChars("")),
decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
