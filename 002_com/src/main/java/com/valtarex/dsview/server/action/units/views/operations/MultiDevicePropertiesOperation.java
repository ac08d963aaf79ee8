/*
 * Element-view operation that is always available, does nothing when applied or given data, and
 * needs at least one selected item. Its real logic is isApplicable, which accepts a Unit with at
 * least one category that passes a fixed device rights rule through either RightsHelper check.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MultiDevicePropertiesOperation implements ElementViewOperation 
{
	
	/**
	 * Built once at class load and shared by every instance. Unlike in
	 * MultiAdjustTargetDeviceNamesOperation, the rule does not come from the data map.
	 */
	private static final String deviceRightsRule = decode(decodeChars(""));
	
	/**
	 * Replaced by the constructor argument, which is kept by reference.
	 */
	private Map data = new HashMap();
	
	public MultiDevicePropertiesOperation(Map data) 
	{
     this.data = data;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#apply(com.valtarex.dsview.server.framework.elementview.ElementViewNode, java.lang.String[], com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback)
	 */
	public Object apply(ElementViewNode view, String[] deviceIds,
			ElementViewOperationCallback callback) {		
		// do nothing
		return null;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isAvailable()
	 */
	public boolean isAvailable() {
		// Available regardless of user rights; per-unit rights are checked in isApplicable.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isApplicable(java.lang.Object)
	 */
	public boolean isApplicable(Object member) {

        if (member instanceof Unit) 
        {
        	try
        	{
        		// Units with no categories are rejected before the rights check. A SQLException
        		// from either step yields false.
        		if(((Unit)member).getCategories().size()<=0)
        			return false;

        		final Unit unit = (Unit)member;
                String rightsRule = deviceRightsRule;
                		
                // Either the standard or the Nmm rights check on the fixed rule is enough.
                if(RightsHelper.isRightsRuleApplicable(rightsRule, unit) || RightsHelper.isNmmRightsRuleApplicable(rightsRule, unit))
                {
                	return true;
                }
        	}
        	catch (SQLException e)
        	{
        		// do nothing
        	}
        	
        }
		return false;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMaxAllowed()
	 */
	public int getMaxAllowed() {
		return Integer.MAX_VALUE;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMinAllowed()
	 */
	public int getMinAllowed() {
		// At least one item must be selected, with no upper bound.
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isExclusive()
	 */
	public boolean isExclusive() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#addData(java.lang.String, java.lang.Object)
	 */
	public void addData(String key, Object data) {		
		// do nothing
	}
	
  /**
   * XORs each char with the key byte at its index modulo five and interns the result.
   */
  private static String decode(char[] paramArrayOfChar)
  {
    byte[] arrayOfByte = { 57, 21, 77, 88, 97 };
    for (int i = 0; i < paramArrayOfChar.length; i++)
      paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ arrayOfByte[(i % arrayOfByte.length)]);
    return new String(paramArrayOfChar).intern();
  }
  
  /**
   * A one-character input also has its char XORed with the key's last byte before decode runs.
   */
  private static char[] decodeChars(String paramString){
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2){
      arrayOfChar[0] ^= 97;
    }
    return arrayOfChar;
  }

}
