package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The type rather than the model. Holds the static switch type info read
 * from the resource bundle.
 * 
 */
public class CascadeSwitchTypeInfo implements Comparable
{
	protected static HashMap switchTypeMap = new HashMap();
    protected static ArrayList switchTypeList = new ArrayList();

    /**
     * data for the "unspecified" switch model type
    */
    protected static CascadeSwitchTypeInfo UNSPECIFIED_SWITCH_TYPE = null;

    protected String  m_szTypeName = null;
    protected int     m_nUserPortCount = 0;
	protected int		m_nTypeId = 0;

    protected int     m_nTargetSidePortCount = 0;
    protected ArrayList  m_portLabelList = null;

    // XOR key used by decodeString; declared before the static initializer that uses it
    private static int[] xorChars = {57, 118, 126, 46, 24};

    /**
     * Loads the switch types from the resource bundle
    */
    static 
    {
        ResourceBundle pRes = DSViewI18n.getResourceBundle();
		String sUnspecified = pRes.getString(decodeString(toXorChars("")));

        // set up default, UNSPECIFIED item
        UNSPECIFIED_SWITCH_TYPE =
            new CascadeSwitchTypeInfo(0, sUnspecified, 0, 0, null);

		
		String    sDeviceIds    = pRes.getString(decodeString(toXorChars("")));
		StringTokenizer pTokens = new StringTokenizer(sDeviceIds, "");
		while (pTokens.hasMoreTokens())
        {
			int nTypeId = Integer.parseInt(pTokens.nextToken());
            
			String sTypeName = TypeUtil.getUnitDisplayType(new Integer(
				nTypeId).toString(), false);

			String sUserPortCount = pRes.getString(
                decodeString(toXorChars("")) + nTypeId + 
                decodeString(toXorChars("")));

			String sTargetPortCount = pRes.getString(
                decodeString(toXorChars("")) + nTypeId + 
                decodeString(toXorChars("")));
			
			int nUserPortCount = Integer.parseInt(sUserPortCount);
			int nTargetPortCount = Integer.parseInt(sTargetPortCount);

            ArrayList labelList = null;
            try
            {
                String sLabels = pRes.getString(
                    decodeString(toXorChars("")) + nTypeId + 
                    decodeString(toXorChars("")));

                if (sLabels != null)
                {
                    labelList = new ArrayList();
                    StringTokenizer pLabelTokens = new StringTokenizer(sLabels, "");
        			while (pLabelTokens.hasMoreTokens())
                    {
                        labelList.add(pLabelTokens.nextToken());
                    }
                }
            }
            catch(MissingResourceException e )
            {
			}

			switchTypeList.add(new CascadeSwitchTypeInfo(
                nTypeId, 
                sTypeName, 
                nUserPortCount,
                nTargetPortCount, 
                labelList));
		}

        // map the list
		for (int i = 0; i < switchTypeList.size(); i++)
		{
			CascadeSwitchTypeInfo item = getTypeAt(i);
			switchTypeMap.put("" + item.getTypeId(), item);
		}
    
	}

    /**
     * CascadeSwitchTypeInfo constructor
     */
    public CascadeSwitchTypeInfo(
        int nTypeId, 
        String sTypeName,
        int nUserPortCount, 
        int nTargetSidePortCount,
        ArrayList  sSwitchPortLabels
    )
    {
		m_nTypeId = nTypeId;
		m_szTypeName = sTypeName;
        m_nUserPortCount = nUserPortCount;
        m_nTargetSidePortCount = nTargetSidePortCount;
        m_portLabelList = sSwitchPortLabels;
	}

    /**
     * Get the name
    */
    public String getName()
    {
        return m_szTypeName;
    }

	/**
	 * Get user port count
    */
    public int getUserPortCount()
	{
        return m_nUserPortCount;
    }

	/**
	 * Get target port count
    */
    public int getTargetSidePortCount()
	{
        return m_nTargetSidePortCount;
    }

    /**
     * Get the type id
     */
	public int getTypeId()
	{
        return m_nTypeId;
    }

    /**
     * Get the type id as a string
     */
	public String getTypeIdString()
	{
        return "" + m_nTypeId;
    }

    /**
     * True if this type has more than one user port
     */
    public boolean isMultiUserSwitch()
    {
        return (m_nUserPortCount > 1);
    }

    /**
     * Number of loaded switch types
     */
    public static int getTypeCount()
	{
		return switchTypeList.size();
    }

    /**
     * Switch type at the given index
     */
    public static CascadeSwitchTypeInfo getTypeAt(int index)
    {
        return (CascadeSwitchTypeInfo)switchTypeList.get(index);
    }

    /**
     * Read-only map from type id string to switch type
     */
    public static Map getTypeMap()
	{
		return Collections.unmodifiableMap(switchTypeMap);
	}

    /**
     * Read-only list of the switch types
     */
    public static List getTypeList()
    {
        // notice that list is not sorted
        return Collections.unmodifiableList(switchTypeList);
    }

    /**
     * The type string is the type id
     */
    public static CascadeSwitchTypeInfo getForTypeString(String sType)
    {
        return (CascadeSwitchTypeInfo)switchTypeMap.get(sType);
    }

    /**
     * Find the switch type with the given id, or null if there is none
     */
    public static CascadeSwitchTypeInfo getForId(int nId)
    {
		for (int i = 0; i < getTypeCount(); i++)
		{
			CascadeSwitchTypeInfo item = getTypeAt(i);
            if (item.getTypeId() == nId)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Return true if this switch model has predefined port labels from
     * the resource bundle, else return false
     */
    public boolean hasCustomPortLabels()
    {
        if ((m_portLabelList == null) || (m_portLabelList.size() <= 0))
        {
            return false;
        }
        return true;
    }

    /**
     * Get the label for a port
     */
    public String getCustomPortLabelAt(int nPort)
    {
        if ((m_portLabelList == null) || (m_portLabelList.size() <= nPort))
        {
            return null;
        }

        return m_portLabelList.get(nPort).toString();
    }

    /** 
     * Compare on name
    */
	@Override
	public int compareTo(Object obj)
	{
        if (obj == null)
        {
            return 1;
        }

        // items of different classes are ordered by class name
        if (!getClass().equals(obj.getClass()))
        {
            return DSViewI18n.getCollator().compare(
                getClass().getName(), 
                obj.getClass().getName());
        }
			
        return DSViewI18n.getCollator().compare(
            getName(), 
            ((CascadeSwitchTypeInfo)obj).getName());
	}

    // first decoding step: a single-character string is XORed with a fixed value
    private static char[] toXorChars(String szString) {
        char[] aryChars = szString.toCharArray();
        if (aryChars.length < 2)
            aryChars[0] = (char) (aryChars[0] ^ 0x18);
        return aryChars;
    }

    // second decoding step: XOR each character with the repeating key
    private static String decodeString(char[] aryChars) {
        char[] chars = aryChars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ xorChars[i % 5]);
        }

        return new String(chars).intern();
    }
}
