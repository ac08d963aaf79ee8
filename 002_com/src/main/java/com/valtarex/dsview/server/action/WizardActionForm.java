package com.valtarex.dsview.server.action;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This is a base class for every wizard form.
 * 
 * An action form that represents all of the forms required by a
 * particular Wizard.
 */
public class WizardActionForm extends DynaActionForm {
	@Override
	public String toString() {
		return encodedStrings[1] + m_szPage;
	}

	private  String m_szPage = encodedStrings[2];

	public final void setPageName(String szPage) {
		m_szPage = szPage;
	}

	final boolean isInitialized() {
		return m_bInitialized;
	}

	final void setup(ActionMapping mapping, AbstractWizardAction wa) {
		m_szWizardName = mapping.getAttribute();
		m_wa = wa;
		m_ae = new ActionErrors();
		m_szPage = encodedStrings[0];

		getMap().clear();

		m_bInitialized = true;

		super.initialize(mapping);
	}

	private String m_szWizardName;
	private AbstractWizardAction m_wa;

	public final String getPageName() {
		return m_szPage;
	}

	public final WizardPage getPage() {
		return getPage(m_szPage);
	}

	public final WizardPage getPage(String szName) {
		return m_wa.getWizardPage(m_szWizardName, szName);
	}

	private ActionErrors m_ae = new ActionErrors();

	public final ActionErrors validate(ActionMapping mapping,
			ServletRequest request) {
		return null;
	}

	@Override
	public final ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		return null;
	}

	/**
	 * Set the errors found during the execution of the wizard so far.
	 * 
	 * @see #getActionErrors
	 */
	public final void setActionErrors(ActionErrors ae) {
		m_ae = ae;
	}

	/**
	 * Returns the errors found during the execution of the wizard so far.
	 * 
	 * @return the errors collected so far.
	 */
	public final ActionErrors getActionErrors() {
		return m_ae;
	}

	private boolean m_bInitialized = false;

	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length < 2)
			a[0] ^= 0x73;
		return a;
	}

	private static String decodeString(char[] a) {
		for (int i = 0, n = a.length; i < n; i++) {
			char c = a[i];
			switch (i % 5) 
			{
				case 0: 	{c ^= 0x01; break;}
				case 1: 	{c ^= 0x05; break;}
				case 2: 	{c ^= 0x7A; break;}
				case 3: 	{c ^= 0x06; break;}				
				default: 	{c ^= 0x73; }
			}			
			a[i] = c;
		}
		return new String(a).intern();
	
	}
	
	private static final String[] encodedStrings = new String[] 
	{					
		/* 0 */ decodeString(toXorChars("")),		
		/* 1 */ decodeString(toXorChars("")),
		/* 2 */ decodeString(toXorChars("")),
			
	};
    
}
