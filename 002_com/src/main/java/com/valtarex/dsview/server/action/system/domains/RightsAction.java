package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.DomainRightsMap;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RightsAction extends AbstractDSViewAction {

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean load) {
		DynaActionForm rightsForm = (DynaActionForm) form;
		try {
			long id = ((Long) rightsForm.get(keys[14])).longValue();
			Domain domain = Domain.find(id);
			if (domain == null) {
				errors.add(keys[15], new ActionError(keys[10]));
				markInError(request);
				return;
			}
			if (domain.getOid() == User.getThreadUser().getDomainId()) {
				request.setAttribute(keys[24], true);
			} else {
				request.setAttribute(keys[6], false);
			}
			request.setAttribute(keys[20], domain);
			request.setAttribute(keys[17], keys[9]);
			request.setAttribute(keys[11], keys[12]);
			if (load) {
				BeanUtils.copyProperties(rightsForm, domain);
				byte[] rights = domain.getRights();
				String rightsStr = getAccessStates(rights);
				rightsForm.set(keys[21], rightsStr);
				if (domain.getOid() == Domain.findTopLevelDomain().getOid()
						|| domain.getDomainId() == Domain.findTopLevelDomain().getOid()) {
					rightsForm.set(keys[19], keys[7]);
				} else {
					Domain parent = domain.getDomain();
					rightsForm.set(keys[8], getAccessRigthsAvaliable(parent
							.getRights()));
				}
			}
		} catch (SQLException e) {
			errors.add(keys[23], new ActionError(keys[13]));
			markInError(request);
		} catch (InvocationTargetException e) {
			errors.add(keys[18], new ActionError(keys[22]));
			markInError(request);
		} catch (IllegalAccessException e) {
			errors.add(keys[25], new ActionError(keys[16]));
			markInError(request);
		}
	}

	/**
	 * Builds the new allow mask from the submitted rights string and saves it
	 * through a DomainRightsMap, then logs the change with the AuditLogService.
	 *
	 * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(ActionMapping, ActionForm, ActionErrors, HttpServletRequest)
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request) {
		DynaActionForm rightsForm = (DynaActionForm) form;
		try {
			Domain domain = (Domain) request.getAttribute(keys[4]);
			String rightsStr = (String) rightsForm.get(keys[1]);
			rightsStr = rightsStr.substring(0, 32);
			Rights rights = new Rights();
			byte[] newRightByte = getAccessRights(rightsStr);

			Rights newRights = new Rights(newRightByte, rights.getDenyMask(),
					rights.getDenyMask());
			DomainRightsMap map = new DomainRightsMap(newRights);
			domain.updateDomainRights(map);

			// Audit Log Support: Domain Rights modified
			String userName = User.getThreadUser().getName();
			ResourceBundle bundle = DSViewI18n.getResourceBundle();
			String auditMessage = userName
					+ "" + User.getThreadUser().getDomain().getName();
			AuditLogService.log(domain,
					AuditEvent.EVENT_DOMAIN_MODIFIED,
					auditMessage, new String[] {
							bundle.getString(keys[2]),
							domain.getName() });
			String[] auditArguments = new String[] {
					bundle.getString(keys[0]),
					domain.getName() };
			AuditLogService.log(User.getThreadUser().getDomain(),
					AuditEvent.EVENT_DOMAIN_MODIFIED,
					userName, auditArguments);

		} catch (SQLException e) {
			errors.add(keys[3],
					new ActionError(keys[5]));
		}
		return mapping.getInputForward();
	}

	protected String getAccessStates(byte[] rights) {
		RightsHelper helper = new RightsHelper();
		String rightsStates = null;

		if (rights != null) {
			byte[] denyArray = new byte[0];
			Rights r = new Rights(rights, denyArray, denyArray);
			Map<Integer, Rights> list = new HashMap<Integer, Rights>();
			list.put(Integer.valueOf(1), r);
			rightsStates = RightsHelper.getRightStates(0,
					list);
			String denyStates = rightsStates.replace('T', 'X');
			denyStates = denyStates.replace('F', 'T');
			denyStates = denyStates.replace('X', 'F');
			rightsStates = rightsStates + denyStates;
		} else {
			rightsStates = RightsHelper.getEmptyRightsString()
					+ RightsHelper.getEmptyRightsString();
		}

		return rightsStates;
	}

	protected byte[] getAccessRights(String states) {
		Rights r = new Rights();

		int index = 0;
		for (int position = 0; position < states.length(); position++) {
			char state = states.charAt(index);
			switch (state) {
			case 'T':
			case 't':
				r.setAllowFlag(position, true);
				break;
			case 'F':
			case 'f':
				r.setAllowFlag(position, false);
			}
			index++;
		}
		return r.getAllowMask();
	}

	protected String getAccessRigthsAvaliable(byte[] rights) {
		RightsHelper helper = new RightsHelper();
		String rightsStates = null;
		StringBuilder stringbuilder = new StringBuilder();

		if (rights != null) {
			byte[] denyArray = new byte[0];
			Rights r = new Rights(rights, denyArray, denyArray);
			Map<Integer, Rights> list = new HashMap<Integer, Rights>();
			list.put(Integer.valueOf(1), r);
			rightsStates = RightsHelper.getRightStates(0,
					list);
			int index = 0;
			for (int position = 0; position < rightsStates.length(); position++) {
				char state = rightsStates.charAt(index);
				switch (state) {
				case 'T':
				case 't':
					if (stringbuilder.length() > 0) {
						stringbuilder = stringbuilder.append(',');
					}
					stringbuilder = stringbuilder.append(position);
					break;
				}
				index++;
			}
		} else {
			return "";
		}
		return stringbuilder.toString();
	}
	private static final String[] keys = {
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars(""))};

	/** 
	 * Converts the string to a char array, XOR-ing the character
	 * of a one-character input.
	 * 
	 * @param str The string to prepare
	 * @return The prepared char array
	 */
	private static char[] toXorChars(String str) {
		char [] ca = str.toCharArray();
		if(ca.length < 2) {
			ca[0] = (char) (ca[0] ^ Character.valueOf(')').charValue());
		}
		return ca;		
	}

	/**
	 * Reverses the XOR obfuscation of the chars and interns the result.
	 * 
	 * @param ca The obfuscated group of chars
	 * @return The string represented by input
	 */
	private static String xorToString(char[] ca) {
		for (int i = 0, len = ca.length; i < len; i++) {
			switch(i % 5) {
				case 0: ca[i] = (char) (ca[i] ^ 'i');  break;
				case 1: ca[i] = (char) (ca[i] ^ '\u0002');	break;
				case 2: ca[i] = (char) (ca[i] ^ 'u');  break;
				case 3: ca[i] = (char) (ca[i] ^ '6');  break;
				default: ca[i] = (char) (ca[i] ^ ')');
			}
		}
		return new String(ca).intern();
	}
}
