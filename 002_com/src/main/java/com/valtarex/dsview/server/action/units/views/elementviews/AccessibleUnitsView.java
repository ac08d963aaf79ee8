/*
 * Presents, as an ElementView, the units the thread's user can reach. getMembers runs a stored
 * query for the active domain through RightsUnitFilter. isEmpty looks for any accessible dynamic
 * unit group. isMember accepts only target devices with some target right. Each method reads
 * User.getThreadUser() per call and answers a SQLException with an empty list, true or false
 * instead of throwing.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

class AccessibleUnitsView implements ElementView
{
	/**
	 * Private, so instances come only through the package-private constructor taking a
	 * TargetDeviceNode.
	 */
	private AccessibleUnitsView(){}

	// access constructor; the argument is unused
	AccessibleUnitsView(TargetDeviceNode tag) { this(); }

	/**
	 * Resolved once at class load through decodeChars and then decode. getMembers passes it to
	 * Unit.findAll with the active domain id and 27 as parameters.
	 */
	private static final String query = decode(decodeChars(""));
 
    /* (non-Javadoc)
     * @see ElementView#getMembers(boolean, java.lang.String)
     */
    public Collection getMembers(boolean localOnly, String group)
    {
        try
        {
        	 // local only doesn't apply
        	
            return Unit.findAll(query, new Object[]{new Long(User.getThreadUser().getActiveDomainId()), new Integer(27)}, new RightsUnitFilter());
            
        }
        catch (SQLException e)
        {
        }
        return Collections.EMPTY_LIST;
    }
    
    
    public boolean isEmpty(String group)
    {
        try
        {
        	// The scan stops at the first non-null group the user can access, and null entries are
        	// skipped. A SQLException from any step ends the scan with the group reported empty.
        	Collection views = DynamicUnitGroup.getViewTypes(User.getThreadUser().getActiveDomain(), group);
            Iterator itr = views.iterator();
            while(itr.hasNext())
            {
				DynamicUnitGroup dug = (DynamicUnitGroup) itr.next();
				try
				{
					if(dug != null && dug.isAccessible(User.getThreadUser()))
	                {
	                    return false;
	                }
				}
				catch (SQLException e1)
				{
					throw e1;
				}
            }
          
        }
        catch (SQLException e)
        {        	
        }
       return true;
    }
    
    
    /* (non-Javadoc)
     * @see ElementView#isMember(java.lang.Object, java.lang.String)
     */
    public boolean isMember(Object unit, String group)
    {
        if(unit == null || !(unit instanceof Unit))
        {
            return false;
        }
        
        try
        {
            // A unit needs some target right before its target-device flag is read. A SQLException
            // from either call yields false.
            if(!User.getThreadUser().getTargetRights((Unit)unit).hasAnyRight())
            {
                return false;
            }
            
            return ((Unit)unit).isTargetDevice();
            
        }
        catch (SQLException e)
        {
        }
        return false;
    }
    
    /**
     * XORs each char with the key byte at its index modulo five and interns the result.
     */
    private static String decode(char[] paramArrayOfChar)
    {
      byte[] arrayOfByte = { 47, 111, 19, 34, Byte.MAX_VALUE };
      for (int i = 0; i < paramArrayOfChar.length; i++)
        paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ arrayOfByte[(i % arrayOfByte.length)]);
      return new String(paramArrayOfChar).intern();
    }
    
    private static char[] decodeChars(String paramString){
      char[] arrayOfChar = paramString.toCharArray();
      if (arrayOfChar.length < 2){
          arrayOfChar[0] ^= Byte.MAX_VALUE;
      }

      return arrayOfChar;
    }

}
