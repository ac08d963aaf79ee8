/*
 * Wizard action that prepares the import form: it sets a number field, four Boolean flags and one
 * text field, and takes an export flag from the request. init also records the servlet context's
 * real path for the mapping parameter in a static field, read later through getRealPath2.
 * resetForm is the shared reset used by the page classes, and tranz is the static transaction
 * manager they all share.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.generic;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ImportDataWizard extends WizardAction
{
    /**
     * The field is static, so every instance and every request uses one TransactionManager.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Static and overwritten by each init call, so the most recent call determines the path.
     */
    private static String realPath;

    private static final String[] strings = {xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) )};

    public ImportDataWizard()
    {
        super();
    }

    @Override
    public void init(
        ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {
        int handlerCounter = Handler.counter;
        Trace.logInfo( strings[1], strings[6] );
        WizardActionForm importForm = (WizardActionForm) form;

        importForm.set( strings[7], new Integer( 0 ) );

        importForm.set( strings[2], new Boolean( false ) );
        importForm.set( strings[3], new Boolean( false ) );
        importForm.set( strings[8], new Boolean( false ) );
        importForm.set( strings[4], new Boolean( false ) );

        importForm.set( strings[9], strings[10] );

        // Boolean.valueOf returns true only for the text "true" in any case; a missing parameter
        // yields false.
        String exportStr = request.getParameter( strings[5] );
        Boolean export = Boolean.valueOf( exportStr );
        importForm.set( strings[0], export );

        // remember the real path of the mapping parameter
        realPath = super.getServlet().getServletContext().getRealPath(
            mapping.getParameter() );

        // A nonzero Handler.counter flips the static Handler.toggled on each init call.
        // ImportDataPage.action reads that flag.
        if ( handlerCounter != 0 )
            Handler.toggled = !Handler.toggled;
    }

    /**
     * Nulls several working fields and sets a number field back to 0.
     */
    private static void clearFormFields(WizardActionForm form)
    {
        form.set( strings[12], null );
        form.set( strings[15], null );
        form.set( strings[13], null );
        HashMap importData = (HashMap) form.get( strings[17] );
        if ( importData != null )
        {
            // The map is cleared in place, so any caller still holding the same map sees it empty.
            // The related field is nulled only when the map exists.
            importData.clear();
            form.set( strings[14], null );
        }
        form.set( strings[16], null );
        form.set( strings[11], new Integer( 0 ) );
    }

    /**
     * The real path captured by the last init call, or null if init has not run.
     */
    static String getRealPath2()
    {
        return realPath;
    }

    static void resetForm(WizardActionForm resetForm)
    {
        clearFormFields( resetForm );
    }

    /**
     * Copies s into a char array and XORs the first char with a fixed key when the array has fewer
     * than two chars.
     */
    private static char[] toXorChars( final String s ){ 
    	char[] parr = s.toCharArray();
    	if( parr.length < 2 ) parr[0] = ( char )( parr[0] ^( byte )110);	
    	return parr; 
    }
    
    /**
     * XORs each char in place with a key chosen by index mod 5 and returns the interned String.
     */
    private static String xorDecode( final char[] xorChars )
    {
        int i = 0, l = xorChars.length;
        for( ; l > i; ++i ) xorChars[i] = ( char )( xorChars[i] ^( ( i % 5 ==( int )1 )? ( byte )53: ( ( i % 5 ==( int )2 )? ( byte )44: ( i % 5 ==( int )3 )? ( byte )58:( i % 5 ==( int )4 )? ( byte )110: ( byte )9 ) ) );
        String str = new String( xorChars );
        return str.intern();
    }
}
