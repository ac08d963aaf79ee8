package com.valtarex.dsview.server.linchpin.action.integration;

import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction;
import com.valtarex.dsview.server.linchpin.service.merge.IntegrationService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IntegrationAction extends AbstractDSViewAsyncCompleteAction
{

	@Inject
	IntegrationService integrationService;
	
	private static final String[] strings = {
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
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,boolean admin)
	{
		request.setAttribute(strings[8], strings[7]);
	}
	
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		return null;
	}
	
	@Override
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		boolean rvalue;
		try
		{
			rvalue = asyncComplete(mapping, form, errors, request, new MergeHandler(this));
			Trace.logInfo(strings[4], strings[5] + rvalue);
			request.setAttribute(strings[3], rvalue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.logError(strings[0], strings[6], e);
			request.setAttribute(strings[1], e);
			request.setAttribute(strings[2], false);
		}
	}
	
    private static char[] stringToChars(String i_String)
    {
        char[] charArray = i_String.toCharArray();
        if (charArray.length < 2)
        {
                  charArray[0] ^= 0x23;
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
				i_charArray[i] ^= 0x79;
				break;
			case 1:
				i_charArray[i] ^= 0x5f;
				break;
			case 2:
				i_charArray[i] ^= 0x1e;
				break;
			case 3:
				i_charArray[i] ^= 0x38;
				break;
			default:
				i_charArray[i] ^= 0x23;
				break;
			}
		}
		return new String(i_charArray).intern();
    }

}
