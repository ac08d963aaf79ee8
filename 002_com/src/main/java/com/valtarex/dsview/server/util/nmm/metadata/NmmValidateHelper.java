package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Iterator;

/**
 * This helper class is responsible for validating objects parsed from the XML metadata file.
 */
public class NmmValidateHelper {	
	private static final String[] strings; static {
		strings = new String[6];
		strings[0] = decodeXorString(toXorChars(""));
		strings[1] = decodeXorString(toXorChars(""));
		strings[2] = decodeXorString(toXorChars(""));
		strings[3] = decodeXorString(toXorChars(""));
		strings[4] = decodeXorString(toXorChars(""));
		strings[5] = decodeXorString(toXorChars(""));
	}

	private NmmValidateHelper(){}


	/**
	 * Perform all validations up on the Nmm data now that all of the required xml files have been parsed by
	 * their helper class
	 * 
	 * @param nmmInstance
	 * 		NMM data to be validated
	 *
	 * @throws ExceptionConstructorFailed
	 * 		throws an exception if the validation fails 
	 */
	public static void validateAddOnNmm( NmmAddOn nmmInstance) throws ExceptionConstructorFailed 
	{
		//create an instance of this class
		NmmValidateHelper helper = new NmmValidateHelper();
		helper.checkDeckControllers( nmmInstance );
	}
	
	private void checkDeckControllers(NmmAddOn nmmInstance) throws ExceptionConstructorFailed
	{
		try 
		{
			//get the Decks data
			DecksMetaData decksData = (DecksMetaData)nmmInstance.getXmlDataObject( strings[3]);
			for (Iterator iter = decksData.getChildren().iterator(); iter.hasNext();) 
			{
				DeckMetaData element = (DeckMetaData) iter.next();
				
				//get the controller class name
				String controllerName = element.getController();
				
				//if there is one, determine if we can find it
				if (controllerName != null && controllerName.length() > 0) 
				{
					
					if( Class.forName(controllerName, false, nmmInstance.getClassLoader()) == null )
					{
						String msg = strings[1] + element.getDeckId() + strings[0] + controllerName;
						DebugHelper.showErrorMsg(strings[4], msg);
						throw new ExceptionConstructorFailed(msg);
						
					}
				}
			}
		}
		//catch any ClassNotFound Exceptions and wrap them up
		catch (ClassNotFoundException ex) 
		{
			String msg = strings[5] + ex.getMessage();
			DebugHelper.showErrorMsg(strings[2], msg);
			throw new ExceptionConstructorFailed(msg);
		}
	}

	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if (c.length < 2)
		{
			c[0] ^= 0x4d;
		}
		return c;
	}

	// Decodes an obfuscated string constant.
	private static String decodeXorString(char c[])
	{
		for (int i = 0, j = c.length; i < j; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 77;
					break;
			}
			c[i] ^= key;
		}

		return (new String(c)).intern();
	}
}
