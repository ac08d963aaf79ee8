/*
 * Drives a Struts wizard that changes which users of a Unit belong to one group. The wizard's init
 * resolves the unit, reads a group ID and a return mode from request parameters, builds a
 * two-entry navigation list, and stores all of these in the shared WizardActionForm. The nested
 * page's init reads that form state, fetches two Amp views from the unit, and stores the candidate
 * users and a joined string of user IDs back into the form. On Next, the page's navigate compares
 * the posted selection with each changed user's group assignments and saves one user at a time
 * through a single Amp. Failures add ActionErrors and mark the request in error, and callers check
 * that mark before going on.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpValue;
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

/************************************************************************
 *
 *
 * Add Group to Users Wizard
 *
 *
 ************************************************************************/


public class AddGroupToUsersWizard extends WizardAction
{
	/**
	 * Rights a user must hold on the unit; findUnit treats a failed test as unauthorized and
	 * returns no unit.
	 */
	private static final RightsRule requiredRights = new RightsRule(
		decodeString( prepareChars( "" ) ) );

	/**
	 * Rights whose absence does not block access: when this test fails, findUnit only sets a
	 * request attribute to TRUE and still returns the unit.
	 */
	private static final RightsRule optionalRights = new RightsRule(
		decodeString( prepareChars( "" ) ) );

	/* Encoded string data */
	private static final String[] encodedStrings = { decodeString( prepareChars(
		"" ) ), decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ),
		decodeString( prepareChars( "" ) ) };

	/************************************************************************
	 *
	 * init Method
	 *
	 * @see WizardAction#init(ActionMapping, ActionForm, ActionErrors,
	 *      HttpServletRequest)
	 *
	 ***********************************************************************/

	public void init( ActionMapping mapping, ActionForm actionForm,
		ActionErrors actionErrors, HttpServletRequest request )
	{
		Trace.logInfo( encodedStrings[12],
			encodedStrings[10] ); //$NON-NLS-1$

		WizardActionForm form = ( WizardActionForm ) actionForm;

		// Resolution must run first. On failure it has already added errors and marked the
		// request, so init stops before touching the request attributes or the form.
		Unit unit = resolveUnit( request, form, actionErrors );
		if( isInError( request ) )
		{
			return;
		}

		// Exposes the resolved unit to the view for this request.
		request.setAttribute( encodedStrings[11],
			unit ); //$NON-NLS-1$

		String groupID = request
			.getParameter( encodedStrings[5] );
		String returnMode = request
			.getParameter( encodedStrings[7] );

		List nav = setupNavigation( request, groupID, returnMode );

		// Keeps the group ID, return mode and navigation list in the form, so later steps read
		// them from the form rather than from the request parameters.
		form.set( encodedStrings[8], groupID ); //$NON-NLS-1$
		form.set( encodedStrings[6],
			returnMode ); //$NON-NLS-1$
		form.set( encodedStrings[9], nav ); //$NON-NLS-1$

	}

	/**
	 * Builds a two-entry navigation list. The first entry's label is the localized title pattern
	 * with groupID filled in. The second entry's label is looked up under a key made from a fixed
	 * prefix, returnMode and a fixed suffix.
	 */
	public static List setupNavigation( HttpServletRequest request,
		String groupID, String returnMode )
	{

		ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

		String title = resourceBundle
			.getString( encodedStrings[2] );
		MessageFormat mf = new MessageFormat( title, DSViewI18n.getLocale() );

		// groupID fills placeholder {0}; for a pattern "Group {0}" and groupID "G5", the label is
		// "Group G5".
		String pageTitle = MessageFormat.format( title, new Object[]
		{ groupID } );

		List nav = new ArrayList();
		nav.add( new NavResource( encodedStrings[3], groupID,
			pageTitle ) );
		// The resource key varies with returnMode, so each return mode needs its own bundle entry;
		// an absent key makes getString throw MissingResourceException.
		nav.add( new NavResource( encodedStrings[4], returnMode,
			resourceBundle.getString( encodedStrings[0] + returnMode
				+ encodedStrings[1] ) ) );

		return nav;
	}

	/**
	 * Returns the form's unit when its oid is above -1; otherwise it loads the unit from the
	 * request's unit ID and caches it in the form. On a missing parameter or a failed lookup it
	 * adds an error, marks the request in error and returns null, so callers test isInError before
	 * using the result.
	 */
	static Unit resolveUnit( HttpServletRequest request, WizardActionForm form,
		ActionErrors errors )
	{
		// a unit already held by the form is reused
		Unit unit = ( Unit ) form
			.get( encodedStrings[25] ); //$NON-NLS-1$
		if( unit.getOid() > -1 )
		{
			return unit;
		}

		String unitId = request.getParameter( encodedStrings[19] );
		if( unitId == null )
		{
			errors.add( encodedStrings[21], new ActionError(
				encodedStrings[23] ) ); //$NON-NLS-1$
			markInError( request );
			return null;
		}

		// new Long parses the parameter, and a non-numeric ID throws NumberFormatException out of
		// this method instead of adding an error.
		unit = findUnit( new Long( unitId ), request, errors );

		// Reached when findUnit returned null, whether the unit was absent or the required-rights
		// check failed; either way an error is added here and the request is marked.
		if( unit == null )
		{
			errors.add( encodedStrings[24], new ActionError(
				encodedStrings[22] ) ); //$NON-NLS-1$
			markInError( request );

			return null;

		}
		// Caching the unit lets the next call return it at the oid check without another lookup.
		form.set( encodedStrings[20], unit );

		return unit;
	}

	/**
	 * Looks up the unit by ID and checks rights in order. An absent unit adds an error and gives
	 * null. A failed required check marks the request unauthorized and gives null, with no error
	 * entry. A failed optional check sets a request flag, but the unit is still returned.
	 */
	static Unit findUnit( Long id, HttpServletRequest request, ActionErrors errors )
	{
		Unit unit = null;
		try
		{
			unit = Unit.find( id.longValue() );
			if( unit == null )
			{
				errors.add( encodedStrings[18], new ActionError(
					encodedStrings[16] ) );
				markInError( request );
				return null;
			}
			if( !requiredRights.test( unit ) )
			{
				markUnauthorized( request );
				return null;
			}
			if( !optionalRights.test( unit ) )
			{
				request.setAttribute( encodedStrings[17], Boolean.TRUE ); //$NON-NLS-1$
			}
		}
		catch (Exception e)
		{
			// Any exception from the lookup or the rights tests is rethrown unchecked, so callers
			// get no ActionError for it.
			throw new RuntimeException( e );
		}
		return unit;
	}

	/************************************************************************
	 * Filter Users Functions
	 ***********************************************************************/
	static List filterUsers( String currentGroupID, List usersByGroup,
		Amp ampGroups, Amp ampUsers )
	{
		// filter users by avail mem
		return filterUsersByAvailMem( currentGroupID, usersByGroup, ampGroups,
			ampUsers );
	}

	/************************************************************************
	 *
	 * filterUsersByAvailMem Method
	 *
	 * Adds the users of usersByGroup whose member count reaches the limit
	 * held by ampUsers to the users returned by
	 * PortSettingsHelper.getUsersByAvailMem
	 *
	 ***********************************************************************/

	private static List filterUsersByAvailMem( String currentGroupID,
		List usersByGroup, Amp ampGroups, Amp ampUsers )
	{
		// The per-user limit is read as an Integer from ampUsers, which the page passes as its
		// system view.
		Integer userMax = ( Integer ) ampUsers
									.getAmpMap()
									.getAmpValue( encodedStrings[15] )
									.getValue();
		// get all of the free user slots
		List usersWithFreeUserSlots = PortSettingsHelper.getUsersByAvailMem(
			ampGroups, ampUsers );

		HashMap userHash = null;
		for( Iterator it = usersByGroup.iterator(); it.hasNext(); )
		{
			userHash = ( HashMap ) it.next();
			String userID = ( String ) userHash
				.get( encodedStrings[14] ); //$NON-NLS-1$
			// Does this user have members
			String memberString = ( String ) userHash
				.get( encodedStrings[13] ); //$NON-NLS-1$
			List members = PortSettingsHelper.convertToList( memberString,
				"" );
			// Example: with a limit of 4, a user listing 4 or more members is appended and one
			// listing 3 is not. Users are appended directly to the list returned by
			// getUsersByAvailMem.
			if( members.size() >= userMax.intValue() )
			{
				usersWithFreeUserSlots.add( userHash );
			}
		}
		return usersWithFreeUserSlots;
	}

	/**
	 * Returns the string's characters as an array; a one-character string also has its character
	 * XORed with 0x33 before decodeString runs.
	 */
	private static char[] prepareChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length < 2 )
		{
			chars[0] ^= 0x33;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its index modulo 5, so index 7
	 * (7 % 5 = 2) uses 78 and index 9 uses 51; arr and chars are the same array. The result is
	 * interned, so equal constants share one String instance.
	 */
	private static String decodeString( char[] chars )
	{
		int len = chars.length;
		char[] arr = chars;
		for( int x = 0; x < len; x++ )
		{
			switch( x % 5 )
			{
			case 0:
				arr[x] = (char) ( chars[x] ^ 6 );
				break;
			case 1:
				arr[x] = (char) ( chars[x] ^ 71 );
				break;
			case 2:
				arr[x] = (char) ( chars[x] ^ 78 );
				break;
			case 3:
				arr[x] = (char) ( chars[x] ^ 125 );
				break;
			default:
				arr[x] = (char) ( chars[x] ^ 51 );
				break;
			}
		}
		return new String( arr ).intern();
	}

	/************************************************************************
	 *
	 *
	 * Add Group to Users Page
	 *
	 *
	 ***********************************************************************/

	public static class AddGroupToUsersPage extends WizardPage
	{
		private static final String[] encodedStrings = { decodeString( toXorChars(
			"" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ) };

		public AddGroupToUsersPage()
		{

		}

		/**
		 * Repeats unit resolution, reusing the form's unit when one is set. It then fetches the
		 * two Amp views in order and stops with a communication error at the first one that comes
		 * back null. The system view is kept in the form; the access view is used here only to
		 * list and filter the group's users.
		 */
		public void init( HttpServletRequest request, WizardActionForm form,
			ActionErrors actionErrors )
		{

			Trace.logInfo( encodedStrings[23], encodedStrings[30] );

			Unit unit = AddGroupToUsersWizard.resolveUnit( request, form,
				actionErrors );
			if( WizardAction.isInError( request ) )
			{
				return;
			}

			request.setAttribute( encodedStrings[31], unit );

			Amp systemView = PortSettingsHelper.getAmpView( unit,
				encodedStrings[27] );
			if( systemView == null )
			{
				Trace.logInfo( encodedStrings[26], encodedStrings[25] );
				actionErrors.add( encodedStrings[33], new AmpError(
					Amp.COMM_ERROR_KEY ) );
				WizardAction.markInError( request );
				return;
			}

			// Stored before the access view is fetched, so it stays set in the form even if the
			// second fetch fails.
			form.set( encodedStrings[28], systemView );

			Amp accessView = PortSettingsHelper.getAmpView( unit,
				encodedStrings[22] );
			if( accessView == null )
			{
				Trace.logInfo( encodedStrings[24], encodedStrings[34] );
				actionErrors.add( encodedStrings[32], new AmpError(
					Amp.COMM_ERROR_KEY ) );
				WizardAction.markInError( request );
				return;
			}

			String currentGroupID = ( String ) form
				.get( encodedStrings[35] ); //$NON-NLS-1$
			List usersByGroup = PortSettingsHelper.getUsersByGroup( accessView,
				currentGroupID );
			// Argument order matters: the access view becomes ampGroups and the system view
			// becomes ampUsers, which supplies the member limit.
			List availableUsers = AddGroupToUsersWizard.filterUsers( currentGroupID,
				usersByGroup, accessView, systemView );
			form
				.set( encodedStrings[37], availableUsers ); //$NON-NLS-1$

			// Joins the IDs from usersByGroup, not from the filtered list, with the separator
			// literal between entries and none after the last; an empty usersByGroup gives an
			// empty string.
			StringBuffer availableUserIDs = new StringBuffer();
			for( Iterator it = usersByGroup.iterator(); it.hasNext(); )
			{
				HashMap user = ( HashMap ) it.next();
				String userID = ( String ) user
					.get( encodedStrings[29] ); //$NON-NLS-1$
				availableUserIDs.append( userID );
				if( it.hasNext() )
				{
					availableUserIDs.append( "" );
				}
			}
			form.set( encodedStrings[36], //$NON-NLS-1$
				availableUserIDs.toString() );

		}

		/**
		 * Only the Next button triggers saves. Every button, including Next after all saves
		 * succeed, ends in the superclass navigation.
		 */
		public String navigate( String button, HttpServletRequest request,
			WizardActionForm form, ActionErrors errors )
		{
			if( button.equals( NAV_NEXT ) )
			{
				String groupID = ( String ) form.get( encodedStrings[11] );
				String modifiedUsers = ( String ) form.get( encodedStrings[2] );
				// The posted selection string becomes a list. A changed user in it is added to the
				// group, and one missing from it is removed, per the branches below.
				List unassignedUsers = PortSettingsHelper.convertToList(
					modifiedUsers, "" );
				List changedUsers = ( List ) form.get( encodedStrings[6] );
				Unit unit = ( Unit ) form.get( encodedStrings[12] );
				StringBuffer errorMessage = new StringBuffer();

				Amp userAmp = ( Amp ) form.get( encodedStrings[10] );
				// Sets a fixed value on one field of the shared Amp before the loop; the loop then
				// reuses the same userName and members values for every user.
				userAmp.getAmpMap().getAmpValue( encodedStrings[21] ).setValue(
					encodedStrings[8] );

				AmpValue userName = userAmp.getAmpMap().getAmpValue(
					encodedStrings[5] );
				AmpValue members = userAmp.getAmpMap().getAmpValue(
					encodedStrings[3] );
				HashMap changedUser = null;
				for( Iterator i = changedUsers.iterator(); i.hasNext(); )
				{
					changedUser = ( HashMap ) i.next();

					String user = ( String ) changedUser
						.get( encodedStrings[0] ); //$NON-NLS-1$
					String userGroupAssignments = ( String ) changedUser
						.get( encodedStrings[19] ); //$NON-NLS-1$
					List assignedGroups = PortSettingsHelper.convertToList(
						userGroupAssignments, "" );
					String newMembers = "";
					// Example: the user is selected, the assignments are "g1" and groupID is "g2",
					// so the new members are "g1", the separator literal and "g2"; with empty
					// assignments the result is just "g2".
					if( unassignedUsers.contains( user )
						&& ( assignedGroups.contains( groupID ) == false ) )
					{
						// append the ID to the current members list
						if( userGroupAssignments.length() != 0 )
						{
							newMembers = userGroupAssignments + ""
								+ groupID;
						}
						else
						{
							newMembers = groupID;
						}
					}
					else if( unassignedUsers.contains( user ) == false
						&& assignedGroups.contains( groupID ) )
					{
						// List.remove drops only the first matching entry; the remaining groups
						// are rejoined with the separator literal.
						assignedGroups.remove( groupID );
						newMembers = PortSettingsHelper.toDelimitedString(
							assignedGroups, "" );
					}
					else
					{
						// membership already matches the selection
						continue;
					}

					// update the user, members
					userName.setValue( user );
					members.setValue( newMembers );
					try
					{
						// Each user is saved separately. When a save fails or throws, the method
						// returns at once, and users saved earlier in the loop are not revisited.
						boolean success = userAmp.save();
						if( !success )
						{
							Trace.logError(
								encodedStrings[20],
								encodedStrings[17] + groupID
									+ encodedStrings[18] );
							errors
								.add(
									encodedStrings[15],
									new ActionError(
										encodedStrings[1],
										new Object[]
										{ encodedStrings[16] } ) );
							WizardAction.markInError( request );
							// Returning this name skips super.navigate for the rest of the
							// request.
							return encodedStrings[13];
						}
					}
					catch( IOException ioe )
					{
						Trace.logError( encodedStrings[9],
							encodedStrings[14],
							ioe );
						// An IOException is reported as a communication error rather than as a
						// save failure.
						errors.add( encodedStrings[7],
							new ActionError( Amp.COMM_ERROR_KEY ) );
						WizardAction.markInError( request );
						return encodedStrings[4];
					}
				}
			}

			return super.navigate( button, request, form, errors );
		}

		/**
		 * Same as the outer prepareChars, but a one-character string has its character XORed with
		 * 0x26.
		 */
		private static char[] toXorChars( String s )
		{
			char[] chars = s.toCharArray();
			if( chars.length < 2 )
			{
				chars[0] ^= 0x26;
			}
			return chars;
		}

		/**
		 * Same scheme as the outer decodeString, with keys 0x1b, 0x78, 0x52, 0x14 and 0x26 for
		 * index modulo 0 to 4; index 6 (6 % 5 = 1) uses 0x78.
		 */
		private static String decodeString( char[] chars )
		{
			int len = chars.length;
			char[] arr = chars;
			for( int x = 0; x < len; x++ )
			{
				switch( x % 5 )
				{
				case 0:
					arr[x] = (char) ( chars[x] ^ 0x1b );
					break;
				case 1:
					arr[x] = (char) ( chars[x] ^ 0x78 );
					break;
				case 2:
					arr[x] = (char) ( chars[x] ^ 0x52 );
					break;
				case 3:
					arr[x] = (char) ( chars[x] ^ 0x14 );
					break;
				default:
					arr[x] = (char) ( chars[x] ^ 0x26 );
					break;
				}
			}
			return new String( arr ).intern();
		}
	}
}
