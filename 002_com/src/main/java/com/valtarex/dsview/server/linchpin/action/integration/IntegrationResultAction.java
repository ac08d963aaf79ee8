package com.valtarex.dsview.server.linchpin.action.integration;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IntegrationResultAction extends AbstractDSViewAction 
{
	private static final String[] strings={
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
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,HttpServletRequest request, boolean admin)
	{
		int counter = Handler.stateCounter;
		request.setAttribute(strings[0], strings[5]);
        Integer inactiveInt = (Integer) request.getSession()
                .getAttribute(strings[1]);
        if (inactiveInt != null) {
            request.getSession().setMaxInactiveInterval(inactiveInt);
        }
        request.getSession().removeAttribute(strings[2]);
        request.getSession().removeAttribute(strings[6]);
        request.getSession().removeAttribute(strings[3]);
        System.getProperties().remove(strings[4]);
        System.getProperties().remove(strings[7]);
        if(counter!=0)
        {
            Handler.stateFlag = (Handler.stateFlag == false);
        }
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,HttpServletRequest request)
	{

	return mapping.getInputForward();
	}
	private static char[] stringToChars(String i_String)
    {
             char[] charArray = i_String.toCharArray();

             if (charArray.length < 2)
             {
                       charArray[0] ^= 0x06;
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
                                i_charArray[i] ^= 0x2c;
                                break;
                       case 1:
                                i_charArray[i] ^= 0x01;
                                break;
                       case 2:
                                i_charArray[i] ^= 0x49;
                                break;
                       case 3:
                                i_charArray[i] ^= 0x48;
                                break;
                       default:
                                i_charArray[i] ^= 0x06;
                                break;
                       }
             }
             return new String(i_charArray).intern();
    }
}
