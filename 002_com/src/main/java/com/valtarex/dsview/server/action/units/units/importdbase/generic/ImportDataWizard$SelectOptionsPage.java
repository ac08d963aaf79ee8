/*
 * Collects the import choices from the form into one Properties object when the user moves to the
 * next page. All other navigation goes to WizardPage unchanged. Field names come from a table of
 * constants built at class load.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.generic;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Wizard page that collects the chosen import options into a Properties
 * object stored in the form.
 */
public class ImportDataWizard$SelectOptionsPage extends WizardPage{

    /**
     * Constants looked up by index, each built once by toXorChars and then xorDecode.
     */
    private static final String[] strings = {xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) )};
	
	 @Override
	 @SuppressWarnings("unchecked")
	 public Set getRawFields()
	 {
	     // A new set on every call, holding the two form field names this page returns for
	     // WizardPage.
	     HashSet set = new HashSet();
	     set.add( strings[17] );
	     set.add( strings[18] );
	     return set;
	 } 


	@Override
	public String navigate(String navigation, HttpServletRequest request,
	        WizardActionForm importForm, ActionErrors errors) {

	    // Only the next action builds options; any other navigation returns without touching the
	    // form.
	    if( !navigation.equals( NAV_NEXT )) {
			return super.navigate( navigation, request, importForm, errors);
		}

	    Trace.logInfo( strings[0], strings[12]);

	    // A fresh Properties object each time, so earlier choices are never merged in.
	    Properties options = new Properties();


        // Each value is stored with toString, so these four Booleans and the three later fields
        // must be non-null in the form.
        Boolean aclOption = (Boolean)importForm.get( strings[9] );
        options.setProperty( strings[15], aclOption.toString() );

       
        Boolean userOption = (Boolean)importForm.get( strings[2] );
		    options.setProperty( strings[6], userOption.toString() );
		    
        Boolean authServerOption = (Boolean)importForm.get( strings[7] );
		    options.setProperty( strings[4], authServerOption.toString() );
		    
        Boolean unitOption = (Boolean)importForm.get( strings[3] );
        options.setProperty( strings[13], unitOption.toString() );
        
        // Store options
        options.setProperty( strings[14], importForm.get( strings[10] ).toString() );
        options.setProperty( strings[5], importForm.get( strings[11] ).toString() );
        options.setProperty( strings[16], importForm.get( strings[8] ).toString() );

        // Stored before the base navigation runs, so the following pages can read the options from
        // the form.
        importForm.set( strings[1], options );
        return super.navigate( navigation, request, importForm, errors);

	}


    private static char[] toXorChars( final String s ){ 
    	char[] parr = s.toCharArray();
    	if( parr.length < 2 ) parr[0] = ( char )( parr[0] ^( byte )38);	
    	return parr; 
    }
    
    private static String xorDecode( final char[] xorChars )
    {
        int i = 0, l = xorChars.length;
        for( ; l > i; ++i ) xorChars[i] = ( char )( xorChars[i] ^( ( i % 5 ==( int )1 )? ( byte )87: ( ( i % 5 ==( int )2 )? ( byte )29: ( i % 5 ==( int )3 )? ( byte )19:( i % 5 ==( int )4 )? ( byte )38: ( byte )106 ) ) );
        String str = new String( xorChars );
        return str.intern();
    }
}
