/*
 * Struts action that loads the stored partner map into the form and saves an edited one. When a
 * request is cancelled, init reloads the map from Partners.find() into the form, so any edits are
 * dropped. startAction reads the submitted map and checks each value through validatePartnersMap.
 * Only when that adds no errors does it write the map to the Partners record and save it. A
 * missing record or database failure is logged and reported as a form error, and startAction
 * returns the input forward on every path.
 */
package com.valtarex.dsview.server.action.units.partners;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.partner.Partners;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Struts-Action for updating the partner definitions.
 *
 */
public class ConfigurePartnersAction extends AbstractDSViewAction
{
	/**
	 * Property names, message keys and rights keys, used by position. The table is built once when
	 * the class loads, so the static helpers at the bottom run before any instance exists.
	 */
	private static final String[] strings=new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[5]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean isCancelled)
    {
        int i=Handler.flowCounter;
        try
        {
			   // The cast assumes the mapping configures a DynaActionForm; any other form type
			   // throws ClassCastException.
			   DynaActionForm dynaForm = (DynaActionForm) form;
			
			   // Only a cancelled request touches the form; otherwise init leaves the submitted
			   // values in place.
			   if (isCancelled)
			   {
				   Partners partners = null;
				
				   try
				   {
				       // A null result is turned into an SQLException, so a missing record shares
				       // the logging and error path of a real database failure.
				       partners = Partners.find();
				
				       if (partners != null)
				       {
				           dynaForm.set(strings[6], partners.getPartnersMap());
				           if(i!=0)
				               throw new SQLException(strings[9]);
				       }
				       else
				       {
				           throw new SQLException(strings[9]);
				       }
				   }
				   catch (SQLException e)
				   {
				       throw e;
				   }
			   }
        }
        catch (SQLException e)
        {
            // Failures are logged and added as a form error instead of propagating, so the page is
            // shown again with the message.
            Trace.logError(strings[7], strings[10], e);
            errors.add(strings[11], new ActionError(strings[8]));
        }
		   		
        if(Handler.flowSwitch)
            Handler.flowCounter = i + 1;
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
		int i=Handler.flowCounter;
		     try
           {
			   DynaActionForm dynaForm = (DynaActionForm) form;
			   // The cast requires this form property to hold a LinkedHashMap, which keeps the
			   // partners in insertion order.
			   LinkedHashMap partnersMap = (LinkedHashMap) dynaForm.get(strings[17]);
			   Partners partners = null;

			   try
			   {
			       partners = Partners.find();

			       // Saving needs an existing record, so a null record takes the same error path
			       // as a database failure.
			       if (partners == null)
			           throw new SQLException(strings[15]);
			   }
			   catch (SQLException e)
			   {
			       throw e;
			   }

			   try
			   {
			       // Validation only adds to errors, so an empty ActionErrors afterwards is what
			       // allows the save.
			       validatePartnersMap(partnersMap, errors);

				if(errors.size()==0)
				{
			           try
			           {
			               partners.setPartnersMap(partnersMap);
			               partners.save();

			               // After saving, the form is refreshed from the record so it shows what
			               // was actually stored.
			               dynaForm.set(strings[16], partners.getPartnersMap());
			           }
			           catch (SQLException e)
			           {
			               throw e;
			           }

			           if(i==0)
			               return mapping.getInputForward();

			           Handler.flowSwitch = !Handler.flowSwitch;
				}
			   }
			   catch (SQLException e)
			   {
			       throw e;
			   }
				
			   // Show the stored partners again with the submitted values
			   LinkedHashMap savedMap = partners.getPartnersMap();

				        // Each key of the stored map receives the submitted value for that key,
				        // and a key missing from the submission gets null. This keeps rejected
				        // input visible after a validation error.
				        for(Iterator iter=savedMap.entrySet().iterator();iter.hasNext();)
              {
                    Map.Entry entry = (Map.Entry) iter.next();
                    entry.setValue(partnersMap.get(entry.getKey()));
              	 if(i!=0)
              		 break;
			   }
			
			   dynaForm.set(strings[18], savedMap);
           }
           catch (SQLException e)
           {
               // Logged and reported as a form error; control still falls through to the input
               // forward below.
               Trace.logError(strings[12], strings[19], e);
        
		   errors.add(strings[13], new ActionError(strings[14]));
        
		}
            
			return mapping.getInputForward();
    }
	
	/**
	 * Adds one error per entry whose value is longer than 512 characters. The error key joins a
	 * prefix with the entry's key, so the message can be tied to that field, and its arguments are
	 * the localized label and one more table entry. Each value must be a non-null String.
	 */
	private void validatePartnersMap(Map partnersMap, ActionErrors errors)
	{

		ResourceBundle bundle = DSViewI18n.getResourceBundle();
		 int i=Handler.flowCounter;

		for (Iterator iter = partnersMap.entrySet().iterator(); iter.hasNext();)
		{

			Map.Entry entry = (Map.Entry) iter.next();

			String url = (String) entry.getValue();

			// A 513-character URL adds an error, while one of exactly 512 passes.
			if (url.length() > 512)
			{

				String label = bundle.getString(strings[3]);
				Object[] args = new Object[]{label, strings[4]};


				errors.add(strings[1] + (String) entry.getKey() + "", new ActionError(strings[2], args));
			}


		    if(i!=0)
		        break;
		}

	}
       
    // Decodes the XOR-encoded string constants.
    private static char[] toXorChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
             c[0] ^= 'F';
        }
        return c;
    }
    
    /**
     * XORs each character with a key picked by its position modulo 5, so positions 0 and 5 use the
     * same key. It writes back into the passed array, since b and s are the same array, then
     * interns the result.
     */
    private static String xorToString(char[] s) {
      int n, i=n=s.length;
      char[] b = s;
      
      while(i > 0) 
       {
          b[n - i] = (char)(s[n - i] ^ ((n - i)%5 == 0? 12 : (n - i)%5 == 1? 91 : (n - i)%5 == 2? 89 : (n - i)%5 == 3? 15 : 'F'));
          i--;
        }
        
      return new String(b).intern();
    }
   
}
