package com.valtarex.dsview.server.linchpin.action.integration;

import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.IntegrationService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

class MergeHandler implements Handler 
{
	private static final String[] strings = 
	{
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
	};

	final IntegrationAction action;

	MergeHandler(IntegrationAction action)
	{
		this.action = action;
	}

	@Override
	public String getName()
	{
		return strings[2];
	}

	@Override
	public boolean invoke() throws Exception
	{
		try
		{
			if (action.integrationService == null)
			{
				action.integrationService = GlobalInjectService.getService(IntegrationService.class);
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		boolean rvalue = action.integrationService.merge();
		Trace.logInfo(strings[1], strings[0]);
		return rvalue;
	}
	
	private static char[] stringToChars(String i_String)
    {
             char[] charArray = i_String.toCharArray();

             if (charArray.length < 2)
             {
                       charArray[0] ^= 0x17;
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
                                i_charArray[i] ^= 0x0c;
                                break;
                       case 1:
                                i_charArray[i] ^= 0x37;
                                break;
                       case 2:
                                i_charArray[i] ^= 0x64;
                                break;
                       case 3:
                                i_charArray[i] ^= 0x1e;
                                break;
                       default:
                                i_charArray[i] ^= 0x17;
                                break;
                       }
             }
             return new String(i_charArray).intern();
    }

}
