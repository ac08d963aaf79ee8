package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.UnitCategoryMappings;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewTopology
{
    public static final String VISIBLE_UNIT_TYPES_KEY = decodeString(decodeChars(""));

    public static final String VISIBLE_CONN_TYPES_KEY = decodeString(decodeChars(""));

    public static final String VISIBLE_UNIT_CATEGORIES_KEY = decodeString(decodeChars(""));

    public static final String HIDDEN_CONN_TYPES_KEY = decodeString(decodeChars(""));

    public static final String TRACE_CONTEXT = decodeString(decodeChars(""));

    private static final String[] decodedStrings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    String viewName;
    List visibleUnitTypes = null;
    List visibleConnTypes = null;
    List visibleUnitCategories = null;
    List hiddenConnTypes = null;

    public ViewTopology(String viewName, Map topologyInfo)
    {
        this.viewName = viewName;
        visibleUnitTypes = (List) topologyInfo.get(decodedStrings[5]);
        visibleConnTypes = (List) topologyInfo.get(decodedStrings[3]);
        visibleUnitCategories = (List) topologyInfo.get(decodedStrings[2]);
        hiddenConnTypes = (List) topologyInfo.get(decodedStrings[4]);
    }

    public boolean isVisible(TopologyLink link)
    {
        int type = link.getType();
        UnitConnection unitConnection = link.getUnitConnection();
        // Check white-list filtering if a white list of unit types is present
        if (visibleUnitTypes != null && visibleUnitTypes.size() > 0)
        {
            // If the link type is not in the white list of unit types, remove it
            if (!listContainsType(type, visibleUnitTypes))
            {
                return false;
            }
            
            // Determine if the link type is part of the white list of unit connection types
            boolean hasConnType = containsMappedConnType(visibleConnTypes, type);
            // Determine if the link type is part of the white list of unit categories
            boolean hasUnitType = containsMappedUnitType(visibleUnitCategories, type);
            
            // Link type is part of a white-list of types / categories
            if (hasConnType && hasUnitType)
            {
                // If it is part of both a list of connection types as well as a list of unit categories, check if either
                // the user side of the link matches any of the types / categories
                if (!matchesUserSideType(unitConnection, visibleConnTypes) &&
                    !matchesUserSideCategory(unitConnection, visibleUnitCategories))
                {
                    return false;
                }
            }
            else if (hasConnType && !hasUnitType)
            {
                // If it is part of connection types but not a unit category, check if the type of the connection
                // matches any of the types we're looking for
                if (!matchesUserSideType(unitConnection, visibleConnTypes))
                {
                    return false;
                }
            }
            else if (!hasConnType && hasUnitType)
            {
                // If it is a unit category but not part of connection types, check if the type of the connection
                // matches the unit categories we're looking for
                if (!matchesUserSideCategory(unitConnection, visibleUnitCategories))
                {
                    return false;
                }
            }

            // Links passing the white list are visible without black-list filtering
            return true;
        }
        
        // Check black-list filtering - for isVisible = true to isVisible = false, the unit must be part of the black list
        if (hiddenConnTypes != null && hiddenConnTypes.size() > 0)
        {
            if (listContainsType(type, hiddenConnTypes))
            {
                return false;
            }
        }

        return true;
    }

    private boolean containsMappedConnType(List visibleConnTypes, int type)
    {
        // Each element in the list is a Map that maps a connection type to a list of unit type names
        for (Iterator mapIter = visibleConnTypes.iterator(); mapIter.hasNext();)
        {
            Map m = (Map)mapIter.next();
            // Iterate over the connection types and return true if the type that we're looking for is in the
            // list
            for (Iterator entryIter = m.entrySet().iterator(); entryIter.hasNext(); )
            {
                Map.Entry e = (Map.Entry)entryIter.next();
                
                Integer connType = (Integer)e.getKey();
                List typeNamesWithTypeType = (List)e.getValue();
                
                // True if the connection type was found with a non-empty list of type names
                if  (connType.intValue() == type && typeNamesWithTypeType.size() > 0)
                {
                    return true;
                }    
            }    
        }
        return false;
    }

    private boolean containsMappedUnitType(List visibleUnitTypes, int type)
    {
        // Each element in the list is a Map that maps a connection type to a list of unit category IDs
        for (Iterator mapIter = visibleUnitTypes.iterator(); mapIter.hasNext();)
        {
            Map m = (Map)mapIter.next();
            for (Iterator entryIter = m.entrySet().iterator(); entryIter.hasNext(); )
            {
                Map.Entry e = (Map.Entry)entryIter.next();
                
                Integer connType = (Integer)e.getKey();
                List categoryIds = (List)e.getValue();
                
                if  (connType.intValue() == type && categoryIds.size() > 0)
                {
                    return true;
                }    
            }    
        }
        return false;
    }

    private boolean listContainsType(int type, List list)
    {
        // Check if the topology filter's list contains the connection / unit type
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            Integer intType = (Integer)iter.next();
            
            if (intType.intValue() == type)
            {
                return true;
            }
        }
            
        return false;
    }

    private boolean listContainsString(String unitName, List list)
    {
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            String string = (String)iter.next();
            if (string.equals(unitName))
            {
                return true;
            }
        }
            
        return false;
    }

    private boolean matchesUserSideType(UnitConnection unitConnection, List typeNamesByTypeList)
    {
        try
        {
            // Get the unit name of the user-side unit used by the Unit Connection
            String unitName = unitConnection.getUserSideUnit().getType();
            // Get the type of the Unit Connection
            int type = unitConnection.getType();
            
            // Look through the list of types 
            for (Iterator iter = typeNamesByTypeList.iterator(); iter.hasNext();)
            {
                Map typeNamesWithTypeType = (Map)iter.next();
                if (mapMatchesNameAndType(typeNamesWithTypeType, unitName, type))
                {
                    return true;
                }
            }
    
            return false;
        } catch (SQLException e)
        {
            Trace.logError(decodedStrings[6], decodedStrings[7], e);
        }
        
        return false;
    }

    private boolean matchesUserSideCategory(UnitConnection unitConnection, List categoryIdsWithConnType)
    {
        try
        {
            // Get the unit categories of the user-side unit used by the Unit Connection
            List userSideUnitCategories = unitConnection.getUserSideUnit().getCategories();
            // Get the type of the Unit Connection
            int type = unitConnection.getType();
            
            // Iterate through the unit's categories
            for (Iterator unitCategoryIter = userSideUnitCategories.iterator(); unitCategoryIter.hasNext();)
            {   
                UnitCategoryMappings unitCategory = (UnitCategoryMappings)unitCategoryIter.next();
                int categoryId = unitCategory.getCategoryId();

                // Iterate through unit categories in filter
                for (Iterator mapIter = categoryIdsWithConnType.iterator(); mapIter.hasNext();)
                {
                    Map m = (Map)mapIter.next();
                    if (mapMatchesCategoryAndType(m, categoryId, type))
                    {
                        return true;
                    }
                }
            }
            
            return false;
        } catch (SQLException e)
        {
            Trace.logError(decodedStrings[1], decodedStrings[0], e);
        }
        
        return false;
    }

    private boolean mapMatchesNameAndType(Map typeNamesWithTypeType, String unitName, int type)
    {
        // Iterate over the mapping of connection types to a list of unit names
        for (Iterator entryIter = typeNamesWithTypeType.entrySet().iterator(); entryIter.hasNext();)
        {
            Map.Entry e = (Map.Entry)entryIter.next();
            
            Integer connType = (Integer)e.getKey();
            List typeNames = (List)e.getValue();
            
            // True if the unit name and connection type matches what we're looking for
            if (connType.intValue() == type && listContainsString(unitName, typeNames))
            {
                return true;
            }
        }
        
        return false;
    }

    private boolean mapMatchesCategoryAndType(Map categoriesWithTypeType, int categoryId, int type)
    {
        // Iterate over the mapping of connection types to a list of category IDs
        for (Iterator entryIter = categoriesWithTypeType.entrySet().iterator(); entryIter.hasNext();)
        {
            Map.Entry e = (Map.Entry)entryIter.next();
            
            Integer connType = (Integer)e.getKey();
            List categoryIds = (List)e.getValue();
            
            // True if the category ID and connection type matches what we're looking for
            if (connType.intValue() == type && listContainsType(categoryId, categoryIds))
            {
                return true;
            }
        }
        
        return false;
    }

    private static char[] decodeChars(String encodedStr)
    {       
        char[] charArray = encodedStr.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= 15;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray)
    {
        int arrayLen = charArray.length;

        for (int i = 0; i < arrayLen; i++) 
        {
        	charArray[i] ^= i % 5 == 0 ? 60 :
        		i % 5 == 1 ? 30 :
        			i % 5 == 2 ? 73 :
        				i % 5 == 3 ? 88 : 15;
        }

        return (new String(charArray)).intern();
    }
}
