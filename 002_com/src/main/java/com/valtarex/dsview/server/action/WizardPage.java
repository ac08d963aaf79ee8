package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.https.Handler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every page in a particular Wizard should have an associated WizardPage
 * implementation. Every form validation and every action that occurs when the
 * user decides to move off of this page either by going back, forward, or
 * cancelling the entire wizard should be contained in the implementation of
 * this class.
 */
public class WizardPage {
	/**
	 * A button bit mask. This bit mask indicates that this page has a "Back"
	 * button.
	 */
	final public static int BUTTON_BACK = 1;

	/**
	 * A button bit mask. This bit mask indicates that this page has a "Next"
	 * button.
	 */
	final public static int BUTTON_NEXT = 2;

	/**
	 * A button bit mask. This bit mask indicates that this page has a "Finish"
	 * button.
	 */
	final public static int BUTTON_FINISH = 4;

	/**
	 * A button bit mask. This bit mask indicates that this page has a "Cancel"
	 * button.
	 */
	final public static int BUTTON_CANCEL = 8;

	/**
	 * A button bit mask. This bit mask represents the buttons contained on a
	 * welcome page.
	 */
	final public static int BUTTONS_WELCOME = BUTTON_CANCEL | BUTTON_NEXT;

	/**
	 * A button bit mask. This bit mask represents the buttons contained on a
	 * interior page.
	 */
	final public static int BUTTONS_INTERIOR = BUTTON_CANCEL | BUTTON_BACK
			| BUTTON_NEXT;

	/**
	 * A button bit mask. This bit mask represents the buttons contained on a
	 * completion page.
	 */
	final public static int BUTTONS_COMPLETE = BUTTON_FINISH;

	/**
	 * Reserved navigation item name. This constant is used by the wizard to
	 * determine the direction the user has decided to navigate.
	 */
	public static String NAV_NEXT = decodeString(toXorChars(""));

	/**
	 * Reserved navigation item name. This constant is used by the wizard to
	 * determine the direction the user has decided to navigate.
	 */
	public static String NAV_BACK = decodeString(toXorChars(""));

	/**
	 * This is the map of page navigation items that are associated with this
	 * page indexed by the {@link String} name.
	 */
	private HashMap navigations = new HashMap();

	/**
	 * Derived information about whether or not this page has been customized.
	 */
	private boolean customized = false;

	/**
	 * Public explicit no-arg constructor for a page.
	 */
	public WizardPage() {
		try {
			Method m = getClass().getDeclaredMethod(encodedStrings[5], new Class[]{HttpServletRequest.class, WizardActionForm.class, ActionErrors.class});
			try { 
				if (!m.getDeclaringClass().equals(WizardPage.class))
					customized = true;
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			// Ignored: the method is not declared by this class
		}
	}

	public Set getRawFields() {
		return new HashSet();
	}

	/**
	 * Initializes the page state from the request.
	 * 
	 * @param request
	 *            the request object is entered here.
	 * @param form
	 *            the wizard form.
	 */
	public void init(HttpServletRequest request, WizardActionForm form,
			ActionErrors errors) {
		Object oValue = request.getAttribute(encodedStrings[0]);
		if (oValue != null) {
			firstPage = (Boolean)oValue;
			if (!Handler.controlFlag) return;
		}
		
		firstPage = Boolean.valueOf(encodedStrings[1]);
	}

	/**
	 * Returns the name of the next page in the wizard flow. If a particular
	 * wizard has a linear flow, there is no need to override this method. By
	 * default, this will return the next page definition.
	 * 
	 * @param id
	 *            the of the page being navigated.
	 * 
	 * @param request
	 *            the request object is entered here.
	 * 
	 * @param form
	 *            the wizard form.
	 * 
	 * @return the next page name.
	 */
	public String navigate(String id, HttpServletRequest request,
			WizardActionForm form, ActionErrors errors) {
		PageNavItem _item = (PageNavItem) navigations.get(id);
		return (_item != null) ? PageNavItem.resolveName(_item, form) : null;
	}

	/**
	 * Validate the set of data that is present on this page. By default, no
	 * validation occurs; all validation is deferred to being completed at
	 * {@link #action} time.
	 * 
	 * @param request
	 *            the servlet request object.
	 * @param form
	 *            the wizard action form.
	 * @param errors
	 *            place the errors found into this ActionErrors object.
	 */
	public void validate(String id, HttpServletRequest request,
			WizardActionForm form, ActionErrors errors) {
	}

	/**
	 * Perform an 'action' on the page. An action occurs when the user
	 * 
	 * <ul>
	 * <li>clicks (exits) on a page via the "Finish" button.</li>
	 * <li>clicks (exits) on a page via the "Cancel" button.</li>
	 * <li>clicks (exits) on a page via the "Next" button.</li>
	 * <li>clicks (exits) on a page via the "Back" button.</li>
	 * </ul>
	 * 
	 * @param request
	 *            the servlet request object.
	 * @param form
	 *            the wizard action form.
	 * @param errors
	 *            place the errors found into this ActionErrors object.
	 * @return the new page name to use for rendering.
	 */
	public String action(HttpServletRequest request, WizardActionForm form,
			ActionErrors errors) {
		return null;
	}

	private boolean isNavigable(String key) {
		PageNavItem _item = (PageNavItem) navigations.get(key);
		return (_item != null) ? PageNavItem.isEnabledItem(_item) : false;
	}

	/**
	 * This method returns a buttons map for this particular page based upon the
	 * navigable entries defined for this page. This can be overridden by
	 * concrete implementations if needed.
	 * 
	 * @param form
	 *            the wizard action form.
	 * @return return an integer mask that will be used to derive which buttons
	 *         will be rendered.
	 */
	public int getButtons(WizardActionForm form) {
		boolean canFinish = isNavigable(NAV_NEXT);
		boolean canGoBack = isNavigable(NAV_BACK);

		// On the first page, override the back state.
		if (firstPage)
			canGoBack = Boolean.valueOf(encodedStrings[4]);

		// While we are in this definition, if we have defined no items
		// in the navigations map, we must be the last page.
		boolean mustFinish = !customized && !canFinish
				&& (canGoBack && (navigations.size() == 1) 
				|| (navigations.size() == 0));

		if (mustFinish) {
			PageNavItem _item = (PageNavItem) navigations.get(NAV_BACK);
			// By default, we will not go back unless we have a back button.
			boolean showBack = (_item != null)
					&& PageNavItem.isVisible(_item, form);

			return BUTTON_FINISH | (showBack ? BUTTON_BACK : 0);
		}

		if (canFinish && !canGoBack)
			return BUTTONS_WELCOME;

		return (canFinish ? BUTTON_NEXT : 0) | (canGoBack ? BUTTON_BACK : 0)
				| BUTTON_CANCEL;
	}

	final void loadNavigations(Node source) {
		boolean flag = Handler.controlFlag;
		NodeList nl = source.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) 
		{
			Node item = nl.item(i);
			if ((item instanceof Element) && ((Element) item).getTagName().equals(encodedStrings[2]))
			{			
				navigations.put(((Element) item).getAttribute(encodedStrings[3]), new PageNavItem(this, item, null));
			}
			if (flag) break;
		}
	}
	
	private Boolean firstPage = false;
	
	/**
	 * Determines if this page can be navigated to.
	 * @return true if this page can be navigated to, false otherwise.
	 */
	private boolean isEnabled() {
		return true;
	}

	/**
	 * @see #isEnabled
	 */
	static boolean checkEnabled(WizardPage wp) {
		return wp.isEnabled();		
	}
	
	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length < 2)
			a[0] ^= 0x5;
		return a;
	}

	private static String decodeString(char[] a) {
		for (int i = 0, n = a.length; i < n; i++) {
			char c = a[i];
			switch (i % 5) 
			{
				case 0: 	{c ^= 0x34; break;}
				case 1: 	{c ^= 0x4F; break;}
				case 2: 	{c ^= 0x52; break;}
				case 3: 	{c ^= 0x66; break;}				
				default: 	{c ^= 0x05;}
			}
			a[i] = c;
		}
		return new String(a).intern();
	
	}
	
	private static final String[] encodedStrings = new String[] {					
			/* 0 */ decodeString(toXorChars("")),
			/* 1 */ decodeString(toXorChars("")),
			/* 2 */ decodeString(toXorChars("")),
			/* 3 */ decodeString(toXorChars("")),
			/* 4 */ decodeString(toXorChars("")),
			/* 5 */ decodeString(toXorChars("")),		
		};
            
}
