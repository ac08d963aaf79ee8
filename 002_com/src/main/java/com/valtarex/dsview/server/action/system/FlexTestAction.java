package com.valtarex.dsview.server.action.system;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class FlexTestAction extends AbstractDSViewAction
{

    /**
     * The flexTest properties file name and path.
     */
    public static final String FLEXTEST_PROPERTIES_FILE = xorToString(toXorChars(""));

    /**
     * Masked string constants.
     */
    private static final String[] strings = new String[] {
            xorToString(toXorChars("")),// 0
            xorToString(toXorChars("")),// 1
            xorToString(toXorChars("")),// 2
            xorToString(toXorChars("")),// 3
            xorToString(toXorChars("")),// 4
            xorToString(toXorChars("")),// 5
            xorToString(toXorChars("")),// 6
            xorToString(toXorChars("")),// 7
            xorToString(toXorChars("")),// 8
            xorToString(toXorChars("")),// 9
            xorToString(toXorChars("")),// 10
            xorToString(toXorChars("")),// 11
            xorToString(toXorChars("")),// 12
            xorToString(toXorChars("")) // 13
    };

    /**
     * The mirror flexTest properties.
     */
    private static Properties properties = new Properties();

    /**
     * Flag to indicate if the FlexTest is enabled.
     */
    private static boolean flexTestEnabled = false;
    
    /**
     * A convenience string for the enabled property.
     */
    private static String enabledKey = xorToString(toXorChars(""));

    /**
     * Constructor.
     */
    public FlexTestAction()
    {
        super();
    }

    /**
     * @see AbstractDSViewAction#getReadRightsRule()
     */
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    /**
     * @see AbstractDSViewAction#getWriteRightsRule()
     */
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[1]);
    }

    /**
     * @see AbstractDSViewAction#init(ActionMapping, ActionForm, ActionErrors,HttpServletRequest,
     *  boolean)
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean cancel)
    {
        try
        {
            // check if current user is a top level domain member 
            User currentUser = User.getThreadUser();
            if (!currentUser.isTopLevelDomainMember())
            {
                markUnauthorized(request);
            }
            else
            {
                // get a reference to the form so we can set properties on it
                DynaActionForm dynaForm = (DynaActionForm) form;

                // when the flag is set, load the settings from the properties file
                if (cancel == true)
                {
                    // Read properties file into an object
                    File file = new File(strings[10]);
                    Properties tempProperties = new Properties();
                    FileInputStream inStream = new FileInputStream(file);
                    tempProperties.load(inStream);
                    inStream.close();
                    
                    // Save the properties to our mirror properties object
                    properties.putAll(tempProperties);
        
                    // Init the form
                    boolean tempFlexTestEnabled = readEnabledFlag(properties);
                    dynaForm.set(enabledKey, new Boolean(tempFlexTestEnabled));
        
                    flexTestEnabled = tempFlexTestEnabled;
                }
            }
        }
        catch (IOException ioe)
        {
            DynaActionForm dynaForm = (DynaActionForm) form;
            properties.put(enabledKey, strings[13]);
            dynaForm.set(enabledKey, new Boolean(false));
            flexTestEnabled = false;
        }
        catch (SQLException se)
        {
            errors.add(strings[12], new ActionError(strings[11]));
        }
    }

    /**
     * @see AbstractDSViewAction#startAction(ActionMapping, ActionForm,ActionErrors,  HttpServletRequest)
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Get a local reference to the form.
        DynaActionForm dynaForm = (DynaActionForm) form;

        // Check to see what button was pressed...save or cancel.
        String button = (String) dynaForm.get(strings[5]);
        boolean saveButton = (button != null && button.equals(strings[8]));

        // Write to the mirror properties, if needed.
        File file = new File(strings[9]);
        String comments = "";

        if (dynaForm.get(enabledKey) != null)
        {
            dynaForm.set(enabledKey, new Boolean(true));
            comments = strings[6];
            properties.put(enabledKey, comments);
            flexTestEnabled = true;
        }
        else
        {
            dynaForm.set(enabledKey, new Boolean(false));
            comments = strings[4];
            properties.put(enabledKey, comments);
            flexTestEnabled = false;
        }

        // Write out the the properties to disk as well, if ok.
        if (saveButton)
        {
            try
            {
                FileOutputStream out = new FileOutputStream(file);
                properties.store(out, "");
                out.close();
            }
            catch (IOException ioe)
            {
                errors.add(strings[7], new ActionError(strings[3]));
            }
        }
        return mapping.getInputForward();
    }

    /**
     * Read the enable flag from the given properties file.
     * 
     * @param properties
     *            the properties
     * @return <code>true</code> if the feature is enabled; <code>false</code> otherwise
     */
    private boolean readEnabledFlag(Properties properties)
    {
        // Read the properties and return the enabled property.
        return new Boolean(properties.getProperty(enabledKey, strings[2]).trim()).booleanValue();
    }

    /**
     * Creates an XOR mask string.
     * @param inputString A string to mask.
     * @return A mask string.
     */
    private static char[] toXorChars( String inputString ) {
    	char[] b = inputString.toCharArray();
        if (b.length < 2) {
        	b[0] = (char) (b[0] ^ 10);
        }
	return b;
    }

    /**
     * XOR unmask a character array and return as a String.
     * @param cs The masked character array.
     * @return The unmasked string.
     */
    private static String xorToString(char[] cs) {
        for ( int i = 0; i < cs.length; i++) {
            switch (i % 5) {
            case 0:
        		cs[i] = (char) (cs[i] ^ 119);
        		break;
            case 1:
        		cs[i] = (char) (cs[i] ^ 39);
        		break;
            case 2:
        		cs[i] = (char) (cs[i] ^ 2);
        		break;
            case 3:
        		cs[i] = (char) (cs[i] ^ 99);
        		break;
            default:
        		cs[i] = (char) (cs[i] ^ 10);
            }
        }
        return new String(cs).intern();
    }

    public static boolean isFlexTestEnabled()
    {
        return flexTestEnabled;
    }
}
