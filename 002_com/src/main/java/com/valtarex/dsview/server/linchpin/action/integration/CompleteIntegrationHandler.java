package com.valtarex.dsview.server.linchpin.action.integration;

import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction.Handler;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;

class CompleteIntegrationHandler implements Handler
{
	private static final String name = decodeString(stringToChars(""));

	final CompleteMergeAction action;

	CompleteIntegrationHandler(CompleteMergeAction action)
	{
		this.action = action;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean invoke() throws Exception
	{
		SymmDSViewHubMngr.getInstance().completeIntegration();
		return true;
	}
	
	private static char[] stringToChars(String i_String)
    {
             char[] charArray = i_String.toCharArray();

             if (charArray.length < 2)
             {
                       charArray[0] ^= 0x2f;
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
                                i_charArray[i] ^= 0x15;
                                break;
                       case 1:
                                i_charArray[i] ^= 0x38;
                                break;
                       case 2:
                                i_charArray[i] ^= 0x5b;
                                break;
                       case 3:
                                i_charArray[i] ^= 0x74;
                                break;
                       default:
                                i_charArray[i] ^= 0x2f;
                                break;
                       }
             }
             return new String(i_charArray).intern();
    }

}
