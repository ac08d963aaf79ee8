package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

public class OperationMetaData implements MetaDataReferenceResolver {

	private final String traceTag = strings[16];
	
	private String operationId;
	
	private String labelKey;
	
	private String confirmKey;

	// rights check rule, this value is optional
	private String rightsRule;

	private String deckId;

	private String imageSet;
	
	private String addOnId;
	
	// type information
	private String type;
	
	private int scope;
	
	private static final String[] strings; static {
		strings = new String[17];
		strings[0] = decodeXorString(toXorChars(""));
		strings[1] = decodeXorString(toXorChars(""));
		strings[2] = decodeXorString(toXorChars(""));
		strings[3] = decodeXorString(toXorChars(""));
		strings[4] = decodeXorString(toXorChars(""));
		strings[5] = decodeXorString(toXorChars(""));
		strings[6] = decodeXorString(toXorChars(""));
		strings[7] = decodeXorString(toXorChars(""));
		strings[8] = decodeXorString(toXorChars(""));
		strings[9] = decodeXorString(toXorChars(""));
		strings[10] = decodeXorString(toXorChars(""));
		strings[11] = decodeXorString(toXorChars(""));
		strings[12] = decodeXorString(toXorChars(""));
		strings[13] = decodeXorString(toXorChars(""));
		strings[14] = decodeXorString(toXorChars(""));
		strings[15] = decodeXorString(toXorChars(""));
		strings[16] = decodeXorString(toXorChars(""));
	}
	
	
	/**
	 * Method for creating an operation object. 
	 * Parses the operation element and saves its attributes.
	 * 
	 * @param operationNode
	 *            Operation element as parsed from a NMM (metadata) file.
	 * 
	 * @param addOnId
	 *            Id of the add-on the operation belongs to.
	 * 
	 * @throws ExceptionConstructorFailed
	 *             Validation meta-data error.
	 */
	public OperationMetaData(Element operationNode, String addOnId) throws ExceptionConstructorFailed {
		try {
			this.addOnId = addOnId;
		
			//Parse in the label key
			labelKey = operationNode.getAttribute( strings[8]);

			//Parse the type of this operation
			type = operationNode.getAttribute( strings[11]);
						
			//Parse the scope of this operation
			scope = NmmElementHelper.getXMLScope(operationNode.getAttribute( strings[13]));
						
			//Parse in the operation ID
			operationId = operationNode.getAttribute( strings[12]);
			
			//parse in the image set id for this operation
			imageSet = operationNode.getAttribute( strings[15]);
			
			//Parse the confirmation message key
			confirmKey = operationNode.getAttribute( strings[10]);
							
			//Parse the data selection id that should be used to check for operation rights
			rightsRule = operationNode.getAttribute( strings[9]);
			
			//Parse the deck id
			deckId = operationNode.getAttribute( strings[14]);
			
		} catch (ExceptionRequestFailed ex) {
			throw new ExceptionConstructorFailed(ex);
		}
	}
	
	/** 
	* This method returns the localized label of this operation, or null if no label key is set
	*/
	public String getLabel()
	{
		String result = null;
		//make sure the labelKey key is valid
		if (labelKey.length() > 0 )
		{
			result = DSViewI18n.getResourceBundle().getString( NmmHelper.getUniqueDataId(addOnId, labelKey));
		}
		return result;
	}
	
	/**
	 * Determines if meta-data references are correct.
	 * 
	 * @param addOn
	 * 		NMM meta-data being validated.
	 * 
	 * @throws ExceptionConstructorFailed
	 * 		Throws an exception if operation 
	 * 		meta-data is not correct or validation fails.
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed 
	{
		String imageSetKey = getImageSet();
		if( imageSetKey != null )
		{
			Images images = (Images)addOn.getXmlDataObject(strings[5]);
			if( images == null )
			{
				String msg = strings[2] + imageSetKey + strings[7] + strings[3];
				DebugHelper.showErrorMsg(strings[1], msg);
				throw new ExceptionConstructorFailed(msg);
			}
			else if( images.getChildren(imageSetKey) == null )
			{
				String msg = strings[4] + getImageSet() + strings[0];
				DebugHelper.showErrorMsg(strings[6], msg);
				throw new ExceptionConstructorFailed(msg);
			}
		}
		
	}
	/** 
	* This method return the operationId of this operation
	*/
	public String getId()
	{
		return operationId.length() == 0 ? null : operationId;
	}
	
	/** 
	* This method return the type of this operation
	*/
	public String getType()
	{
		return type.length() == 0 ? null : type;
	}
	
	/** 
	* This method return the scope of this operation
	*/
	public int getScope()
	{
		return scope;
	}
	
	/** 
	* This method return the rights rule of this operation
	*/
	public String getRightsRule()
	{
		return rightsRule.length() == 0 ? null : rightsRule;
	}
	
	/** 
	* This method return the deck id of this operation
	*/
	public String getDeckId()
	{
		return deckId.length() == 0 ? null : deckId;
	}
	
	/** 
	* This method return the image set id of this operation
	*/
	public String getImageSet()
	{
		return imageSet.length() == 0 ? null : imageSet;
	}
	
	public String getConfirmMsg()
	{
		String result = null;
		//make sure the confirmKey key is valid
		if (confirmKey.length() > 0 )
		{
			result = DSViewI18n.getResourceBundle().getString( NmmHelper.getUniqueDataId(addOnId, confirmKey));
		}
		return result;
	}

	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if (c.length < 2)
		{
			c[0] ^= 8;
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
					key = 114;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 8;
					break;
			}
			c[i] ^= key;
		}

		return (new String(c)).intern();
	}
}
