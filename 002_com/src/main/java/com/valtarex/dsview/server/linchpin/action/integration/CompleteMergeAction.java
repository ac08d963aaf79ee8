package com.valtarex.dsview.server.linchpin.action.integration;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CompleteMergeAction extends AbstractDSViewAsyncCompleteAction
{
	private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
	};

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, 
            HttpServletRequest request, boolean admin)
	{
		request.setAttribute(strings[1], strings[0]);
	}

	@Override
	public ActionForward startAction(ActionMapping mapping,
			ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		return mapping.getInputForward();
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request)
	{
		// fully qualified: the inherited nested Handler type would hide a plain import
		int counter = com.valtarex.dsview.server.auth.https.Handler.stateCounter;
        try
        {
	        asyncComplete(mapping, form, errors, request, new CompleteIntegrationHandler(this));
	        request.setAttribute(strings[6], true);
	        System.setProperty(strings[5], strings[8]);
	        Trace.logInfo(strings[3], strings[9]);
        }
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.logError(strings[2], strings[11], e);
			request.setAttribute(strings[7], false);
			System.getProperties().remove(strings[10]);
			System.getProperties().remove(strings[4]);
		}
		// Advances the shared counter while the shared flag is set
		if (com.valtarex.dsview.server.auth.https.Handler.stateFlag)
		{
			counter++;
			com.valtarex.dsview.server.auth.https.Handler.stateCounter = counter;
		}
}
	private static char[] stringToChars(String i_String)
    {
             char[] charArray = i_String.toCharArray();

             if (charArray.length < 2)
             {
                       charArray[0] ^= 0x03;
             }

             return charArray;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(char[] i_charArray)
    {
             int length = i_charArray.length;
             
             for (int i = 0; i < length; i++)
             {
                       switch(i % 5)
                       {
                       case 0:
                                i_charArray[i] ^= 0x0a;
                                break;
                       case 1:
                                i_charArray[i] ^= 0x4f;
                                break;
                       case 2:
                                i_charArray[i] ^= 0x0c;
                                break;
                       case 3:
                                i_charArray[i] ^= 0x70;
                                break;
                       default:
                                i_charArray[i] ^= 0x03;
                                break;
                       }
             }
             return new String(i_charArray).intern();
    }

}
