/*
 * Runs a Struts wizard that adds ports to a port group on a managed unit. The outer action's init
 * resolves the target unit from the form or a request parameter, checks access rights, and stores
 * the unit and a two-entry navigation bar for the page. The nested page's init loads the group's
 * current membership and the unit's port list, then fills the form with candidate ports and the
 * names of current members. On Next, navigate writes the chosen port indexes back to the group and
 * saves the view before handing control to the base wizard. Errors are recorded in ActionErrors
 * and flagged on the request, so later steps check isInError instead of return values.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Wraps Add Ports page within a Wizard shell
 */
public class AddEntitiesToGroupWizard extends WizardAction
{
	/**
	 * Tested in findUnit; if a unit fails this rule, the request is marked unauthorized and no
	 * unit is returned.
	 */
	private static final RightsRule accessRule = new RightsRule(decodeString(toXorChars("")));
	/**
	 * Unlike accessRule, failing this rule does not block the page; it only sets a request
	 * attribute, and the unit is still returned.
	 */
	private static final RightsRule viewRule = new RightsRule(decodeString(toXorChars("")));

	/**
	 * @see com.valtarex.dsview.server.action.WizardAction#init(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void init( ActionMapping mapping, ActionForm  form, ActionErrors errors, HttpServletRequest req )
	{
		Trace.logInfo( strings[19], strings[16] );
		
		// configure wizard form and request attributes
		Unit unit = resolveUnit(req, (WizardActionForm)form, errors);
		
		// resolveUnit returns null and flags the request on every failure, so this check keeps a
		// null unit out of the request and the form.
		if( isInError(req) ) {
			return;
		}
		
		req.setAttribute(strings[21], unit);
		
		// Both parameters may be absent and pass through as null; setupNavigation and the form
		// receive them unchanged.
		String portType = req.getParameter(strings[17]);
		String portId = req.getParameter(strings[15]);
	
		List nav = setupNavigation(req, portType, portId);

		((WizardActionForm)form).set(strings[18], portType);
		((WizardActionForm)form).set(strings[22], portId);
		((WizardActionForm)form).set(strings[20], nav);
	}

	/**
	 * Builds two breadcrumb entries. The first uses portType as its value and a localized pattern
	 * with portType filled in as its label. The second uses portId as its value, and its label
	 * comes from a bundle key built around portId.
	 */
	public static List setupNavigation( HttpServletRequest req, String portType, String portId )
	{
	    // navbar setup
	    ResourceBundle res = DSViewI18n.getResourceBundle();
	    String formatText = res.getString(strings[2]);
		new MessageFormat( formatText, DSViewI18n.getLocale() );
	    // Substitutes portType into the pattern's {0} placeholder; a null portType is rendered as
	    // the text "null".
	    String eMsg = MessageFormat.format( formatText, portType );
	    
		List nav = new ArrayList();
		NavResource res1 = new NavResource( strings[3], portType, eMsg );
		nav.add(res1);
		// The key changes with portId, so each port id needs its own bundle entry; a missing key
		// makes ResourceBundle.getString throw MissingResourceException.
		NavResource res2 = new NavResource( strings[0], portId, res.getString(strings[4] + portId + strings[1]) );
		nav.add(res2);
		return nav;
	}

	/**
	 * Resolves the unit in three steps: a unit already held in the form, then a unit id taken from
	 * the request, then a lookup with rights checks. A unit whose oid is -1 or below counts as not
	 * yet resolved.
	 */
	static Unit resolveUnit( HttpServletRequest req, WizardActionForm form, ActionErrors errors)
	{
		Unit unit = null;

		// Locate or derive target unit
		unit = (Unit) form.get(strings[8]);
		// A cached unit skips both the parameter lookup and the rights checks, so later wizard
		// steps reuse the first result.
		if( unit.getOid() > -1 ) {
			return unit;
		}

		// The id must be decimal text; for example "42" becomes Long 42, while non-numeric text
		// makes the Long constructor throw NumberFormatException, which is not caught here.
		String unitOid = req.getParameter(strings[5]);
		if( unitOid == null ) {
			errors.add(strings[11], new ActionError(strings[9]));
			markInError(req);
			return null;
		}

		unit = findUnit(new Long(unitOid), req, errors);
		// findUnit returns null both when the unit does not exist and when access is denied;
		// either case adds an error here and marks the request.
		if( unit == null ) {
			errors.add(strings[6], new ActionError(strings[10]));
			markInError(req);
			return null;
		}

		// Caching the unit in the form lets the nested page's init take the early return above.
		form.set(strings[7], unit);
		
		return unit;
	}

	/**
	 * Looks up the unit by id and applies both rights rules; any checked exception from the lookup
	 * or the rules is rethrown wrapped in a RuntimeException.
	 */
	static Unit findUnit(Long unitOid, HttpServletRequest req, ActionErrors errors)
	{
		try {
			Unit unit = Unit.find(unitOid.longValue());
			if( unit == null ) {
				errors.add(strings[13], new ActionError(strings[12]));
				markInError(req);
				return null;
			}

			// test rights
			if( !accessRule.test(unit) ) {
				markUnauthorized(req);
				return null;
			}

			// Sets a Boolean flag that the page can read; the unit is still returned.
			if( !viewRule.test(unit) ) {
				req.setAttribute(strings[14], Boolean.TRUE);
			}
			
			return unit;
		} 
		catch( Exception ex ) {
			throw new RuntimeException(ex);
		}		
	}

	/**
	 * Fixed key and message texts used by the outer class, addressed only by array index; each
	 * entry is built once when the class is initialized.
	 */
	private static final String strings[] = {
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
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	// Strings for obfuscation
    private static char[] toXorChars(String s1) { char[] r1 = s1.toCharArray(); if(r1.length<2) { r1[0] ^= 13; } return r1; }
    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * resulting String.
     */
    private static String decodeString(char[] a1) { int l1 = a1.length; char[] r1; char[] r2 = a1; String result = null; int[] x = { 0x6B, 5, 0x51, 0x18, 13 };
    for (int i = 0; i < l1; i++) { r1 = r2; r2[i] = (char) ( r1[i] ^ x[i%5] ); } result = new String(r2); return result.intern(); }

	/**
	 * Initializes page elements for adding ports to a group
	 */
	public static class AddEntitiesToGroupPage extends WizardPage
	{

		/**
		 * @see com.valtarex.dsview.server.action.WizardPage#init(
		 *      javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, 
		 *      org.apache.struts.action.ActionErrors)
		 */
		@Override
		public void init( HttpServletRequest req, WizardActionForm form, ActionErrors errors )
		{
			// Page setup repeats unit resolution, which normally returns the unit cached in the
			// form by the outer action's init.
			Trace.logInfo( strings[5], strings[15] );
			
			// configure wizard form and request attributes
			Unit unit = AddEntitiesToGroupWizard.resolveUnit(req, form, errors);
			if( WizardAction.isInError(req) ) {
				return;
			}
			
			req.setAttribute(strings[6], unit);

			// Ports view should exist
			Amp ampView = PortSettingsHelper.getAmpView(unit, strings[28]);
			if( ampView == null ) {
				Trace.logInfo( strings[26], strings[11] );
				errors.add(strings[18], new AmpError(Amp.COMM_ERROR_KEY));
				WizardAction.markInError(req);
				return;
			}
			
			// load base group info
			String groupId = (String)form.get(strings[16]);
			// Finds the group's bean by a key built from groupId; an unknown group stops with an
			// error that names the group id.
			AmpMap groupMap = AmpHelper.findBean(ampView.getAmpMap().getBeanMap(strings[0]), strings[4] + groupId + strings[17] );
			if( groupMap == null ) {
				Trace.logInfo( strings[9], strings[24] + groupId + "" );
				errors.add(strings[20], new ActionError(strings[14], groupId));
				WizardAction.markInError(req);
				return;
			}
						
			// retrieve port membership
			List membership = new ArrayList();
			// The group's membership arrives as raw bytes and is converted into a list. The loop
			// below tests it against the decimal text of each port index, so index 3 matches the
			// entry "3".
			byte[] members = (byte[])((byte[])groupMap.getAmpValue(strings[27]).getValue());
			membership = PortSettingsHelper.entityMembershipToList(members);
			
			// save portsView
			form.set(strings[31], ampView);
			
			// build port list
			Amp portView = PortSettingsHelper.getAmpView(unit, strings[23]);
			if( portView == null ) {
				Trace.logInfo( strings[8], strings[30] );
				errors.add(strings[12], new AmpError(Amp.COMM_ERROR_KEY));
				WizardAction.markInError(req);
				return;
			}
			
			// Turns the view's port beans into display rows, each a HashMap of fields, and then
			// filters the rows.
			List portsList = AmpHelper.createDisplayList(portView.getAmpMap().getBeanMap(strings[34]));
			AmpHelper.filterDisplayList(portsList, strings[7]);
					
			List members_list = new ArrayList();
			List members_list_indexes = new ArrayList();
			
			Amp local_unit_view = PortSettingsHelper.getAmpView( unit, strings[32] );
			if (local_unit_view == null) {
	            Trace.logInfo( strings[10], strings[21] );
	            errors.add( strings[3], new AmpError( Amp.COMM_ERROR_KEY ) );
	            WizardAction.markInError( req );
	            return;
	        }

	        Integer local_unit_index = (Integer) local_unit_view.getAmpMap().getAmpValue( strings[22] ).getValue();

	        // Iterate over the ports list
			for (Iterator it = portsList.iterator(); it.hasNext();) {
				HashMap current = (HashMap) it.next();
				Integer index = (Integer) current.get(strings[19]);
				String type = (String) current.get(strings[1]);
				if (type.equalsIgnoreCase(DSViewI18n.getResourceBundle().getString(strings[2])) || 
				        type.equalsIgnoreCase(DSViewI18n.getResourceBundle().getString(strings[33]))) {
					String string_index = index.toString();
					String name = (String) current.get(strings[13]);
					members_list.add(current);
					if (membership.contains(string_index))
						members_list_indexes.add(name);
				}
			}

			// The candidate rows and the delimited string of current member names are stored in
			// the form for the page to render.
			form.set(strings[25], members_list);
			form.set(strings[29], PortSettingsHelper.toDelimitedString(members_list_indexes,""));
		}

		/**
		 * @see com.valtarex.dsview.server.action.WizardPage#navigate(
		 *      java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, 
		 *      org.apache.struts.action.ActionErrors)
		 */
		@Override
		public String navigate( String dir, HttpServletRequest req, WizardActionForm form, ActionErrors errors )
		{
			// Only the Next direction writes to the device; any other direction goes straight to
			// the base wizard.
			if(dir.equals(NAV_NEXT)) {
	 
				Unit unit = (Unit)form.get(strings[45]);
				
				String groupId = (String)form.get(strings[38]);
				// Splits the submitted selection string into a list of entries, which are matched
				// below against each row's index field and its numeric index.
				List allowedMembers = PortSettingsHelper.convertToList((String)form.get(strings[55]), "");

				Amp ampView = PortSettingsHelper.getAmpView(unit, strings[36]);
				if( ampView == null ) {
					Trace.logInfo( strings[50], strings[39] );
					errors.add(strings[66], new AmpError(Amp.COMM_ERROR_KEY));
					WizardAction.markInError(req);
					// Each failure returns a fixed target from the table instead of calling
					// super.navigate.
					return strings[44];
				}
							
				List portsList = (List)form.get(strings[68]);

				// Inform backing object of what user is doing.
				ampView.getAmpMap().getAmpValue(strings[64]).setValue(strings[54]);
				
				AmpMap groupMap = AmpHelper.findBean(ampView.getAmpMap().getBeanMap(strings[42]), strings[61] + groupId + strings[56] );
				if( groupMap == null ) {
					Trace.logInfo( strings[43], strings[48] + groupId + strings[65]);
					errors.add(strings[60], new ActionError(strings[46], groupId));
					WizardAction.markInError(req);
					return strings[41];
				}
			
				StringBuffer newNames = new StringBuffer();
				// A row is selected if the selection holds either its index field or the text of
				// its numeric index. For example, rows with numeric indexes 4 and 7, both
				// selected, give "4", a separator, then "7".
				for( Iterator it1 = portsList.iterator(); it1.hasNext(); ) {
				
					HashMap port = (HashMap)it1.next();
					String index = (String) port.get(strings[49]);
					Integer real_index = (Integer) port.get(strings[67]);
					
				    if((allowedMembers.contains(index))
				       || (allowedMembers.contains(real_index.toString()))) {
						newNames.append(real_index.toString());
					    if (it1.hasNext()) newNames.append( "" );
					}
				}

				try {
					// The group id and the new member list are written into the view first; save
					// then sends them, and a false result or an IOException adds an error instead
					// of continuing.
					ampView.getAmpMap().getAmpValue(strings[63]).setValue(groupId);
					ampView.getAmpMap().getAmpValue(strings[51]).setValue(newNames.toString());
					
					if( !ampView.save() ) {
						Trace.logError( strings[47], strings[40] + groupId + "" );
						errors.add(strings[58], new ActionError(strings[35], new Object [] { strings[52] }));
						WizardAction.markInError(req);
						return strings[57];
					}
				}
				catch( IOException ioex ) {
					Trace.logError( strings[53], strings[59], ioex );
					errors.add(strings[37], new ActionError(Amp.COMM_ERROR_KEY));
					WizardAction.markInError(req);
					return strings[62];
				}
			}

			// Reached after a successful save or for any direction other than Next.
			return super.navigate(dir, req, form, errors);
		}

		private static final String strings[] = {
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
			decodeString(toXorChars(""))
		};

		// Strings for obfuscation
	    private static char[] toXorChars(String s1) { char[] r1 = s1.toCharArray(); if(r1.length<2) { r1[0] ^= 93; } return r1; }
	    /**
	     * Same scheme as the outer class's decoder, with a different repeating five-entry key.
	     */
	    private static String decodeString(char[] a1) { int l1 = a1.length; char[] r1; char[] r2 = a1; String result = null; int[] x = { 0x5C, 0x30, 0x63, 0x08, 93 };
	    for (int i = 0; i < l1; i++) { r1 = r2; r2[i] = (char) ( r1[i] ^ x[i%5] ); } result = new String(r2); return result.intern(); }
	}
}
