/*
 * Holds what discovery found about one unit: a Properties map of raw values, plus lists of
 * connections, parent connections, user-side relationships and target-side relationships. Typed
 * getters read the map through keys at fixed positions in PROPERTY_KEYS, and the category tests
 * build on the parsed category list. Each list stays null until its first add or set call. Queries
 * on a null list return a new empty list or null instead of failing. A KVM port limit, unset at
 * -1, hides non-cascade KVM connections on ports above it, but only in getConnections and
 * getNonCascadeKvmConnections.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.model.UnitCategoryMappings;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The DiscoveredUnit object stores raw, or only slightly normalized
 * information about a unit that has been discovered. The properties
 * are kept in a Properties object.
 */
public class DiscoveredUnit {

	/**
	 * Stays null until addConnection or setConnections, so every reader checks for null before
	 * iterating.
	 */
	private List connections;
	/**
	 * Null until set or first added; getParentConnections turns null into an empty list.
	 */
	private List parentConnections;
	private List userSideRelationships;
	private List targetSideRelationships;
	
    /**
     * The constructor taking a Properties replaces this map with the caller's object, so later
     * setProperty calls write into that shared instance.
     */
    private Properties properties;
    
    /**
     * Stays false unless setIsDefaultName changes it; nothing in this class reads it except the
     * getter.
     */
    private boolean defaultName;
    
    /**
     * Starts true in every constructor and changes only through setIsManagable.
     */
    private boolean manageable;
    
    /**
     * Highest user-side port kept for non-cascade KVM connections; -1 means no limit.
     */
    protected int m_nMaxKvmPort;
    
    /**
     * Null unless passed to the two-argument Properties constructor; it is final, so it can't be
     * set later.
     */
    protected final Map m_originalUnitMap;

    // property keys, stored masked
    private static final String[] PROPERTY_KEYS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    
    /**
     * Delegates with a null original map.
     */
    public DiscoveredUnit(Properties props) {
    	this(props, null);
    }

    /**
     * props becomes this unit's map by reference, not by copy. A null props makes every later
     * getProperty call throw a NullPointerException.
     */
    public DiscoveredUnit(Properties props, Map originalUnitMap) {
        super();
        parentConnections = null;
        properties = new Properties();

        // default is false
        defaultName = false;
        
        // default is true
        manageable = true;
        
        m_nMaxKvmPort = -1;
        
        m_originalUnitMap = originalUnitMap;
        
        // save the properties
        setProperties(props);
        
    }

    /**
     * The target name is stored under key 18 and skipped if it is null. Key 19 is read from the
     * still-new map, then passed with the relationship type's decimal text to Utils.appendString.
     * The result is stored under key 17, and a null result is skipped.
     */
    public DiscoveredUnit(String targetName, int userSideRelationshipType) {
        super();
        parentConnections = null;
        properties = new Properties();

        // default is false
        defaultName = false;
        
        // default is true
        manageable = true;
        
        m_nMaxKvmPort = -1;
        
        m_originalUnitMap = null;
        
        // save the properties
        setProperty(PROPERTY_KEYS[18], targetName);
        String urs = getProperty(PROPERTY_KEYS[19]);
        urs = Utils.appendString(urs, Integer.toString(userSideRelationshipType));
        setProperty(PROPERTY_KEYS[17], urs);
    }
    
    /**
     * Each mapping writes its category id to the same key 2, so only the last mapping's id
     * remains; an empty list leaves that key unset. A null list throws a NullPointerException at
     * the iterator call.
     */
    public DiscoveredUnit(String categoryName, List categories) {
        super();
        parentConnections = null;
        properties = new Properties();

        // default is false
        defaultName = false;
        
        // default is true
        manageable = true;
        
        m_nMaxKvmPort = -1;

        m_originalUnitMap = null;
        
        // save the properties
        setProperty(PROPERTY_KEYS[1], categoryName);
        Iterator iter = categories.iterator();
        while (iter.hasNext()) {
            UnitCategoryMappings mapping = (UnitCategoryMappings) iter.next();
            setProperty(PROPERTY_KEYS[2], Integer.toString(mapping.getCategoryId()));
        }
    }
    
    public Map getOriginalDiscoveredEntityMap() {
    	return m_originalUnitMap;
    }
    
    /**
     * Return the specified property or null
     * if it is not defined in the set of Properties
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Overwrite the property value
     * If the value is null, the the property is not set
     */
    public void setProperty(String key, String value) {
        // Properties extends Hashtable, which rejects null values with a NullPointerException. A
        // null value is therefore ignored, and any earlier value under the key is kept, not
        // removed.
        if (value == null) {
            return;
        }

        properties.setProperty(key, value);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties props) {
        properties = props;
    }

    /**
     * Scans in list order and returns the first connection matching both port and type, or null
     * when none matches. The KVM port limit is not applied here.
     */
    public DiscoveredConnection findConnection(int userSidePort, int connectionType) {
    	DiscoveredConnection rval = null;
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getUserSidePort() == userSidePort && con.getConnectionType() == connectionType) {
    			rval = con;
    			break;
    		}
    	}
    	return rval;
    }

    /**
     * Like findConnection, but collects every match into a new list, which is empty when nothing
     * matches.
     */
    public List findConnections(int userSidePort, int connectionType) {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getUserSidePort() == userSidePort && con.getConnectionType() == connectionType) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }
    
    /**
     * With no limit it returns a read-only view of the live list, so later adds show up in it.
     * With a limit it returns a filtered snapshot. For example, with a limit of 8, a non-cascade
     * KVM connection on port 9 is dropped, and one on port 8 or any other kind of connection is
     * kept.
     */
    public List getConnections() {
    	if (connections == null) {
    		return new ArrayList();
    	}
    	// Ignore any non-cascade kvm connection over the kvm limit
    	if(getKvmPortLimit() == -1) {
    		return Collections.unmodifiableList(connections);
    	} else {
    		List result = new ArrayList();
    		for (Object o : connections) {
    			DiscoveredConnection con = (DiscoveredConnection)o;
    			if(!con.isNonCascadeKvmConnection() || con.getUserSidePort() <= getKvmPortLimit()) {
    				result.add(con);
    			}
    		}
    		return Collections.unmodifiableList(result);
    	}
    }

    /**
     * Stores the caller's list by reference; removeConnectionsByType needs it to support
     * Iterator.remove.
     */
    public void setConnections(List connections) {
    	this.connections = connections;
    }

    public void addConnection(DiscoveredConnection con) {
    	if (connections == null) {
    		connections = new ArrayList();
    	}
    	connections.add(con);
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException while
     * looping.
     */
    public void removeConnectionsByType(int connectionType) {
    	if (connections == null) {
    		return;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == connectionType) {
    			itor.remove();
    		}
    	}

    }

    /**
     * The cascade test belongs to DiscoveredConnection; the result is a new list.
     */
    public List getCascadeConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.isCascadeConnection()) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    public List getCascadeKvmConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.isCascadeKvmConnection()) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Applies the same port limit as getConnections. For example, with a limit of 16, a
     * non-cascade KVM connection on port 17 is skipped.
     */
    public List getNonCascadeKvmConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.isNonCascadeKvmConnection()) {
    			// skip ports beyond the kvm port limit
    			if (getKvmPortLimit() != -1 && con.getUserSidePort() > getKvmPortLimit()) {
    				continue;
    			}
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects by raw type code 4, unlike the cascade queries above, which ask the connection
     * itself.
     */
    public List getCascadeSpcConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 4) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects connections with type code 11.
     */
    public List getCascadePmdConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 11) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects only type code 1, with no port limit, unlike getNonCascadeKvmConnections.
     */
    public List getKvmConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 1) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects connections with type code 3.
     */
    public List getPowerConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 3) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects connections with type code 2.
     */
    public List getSerialConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 2) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects connections with type code 12.
     */
    public List getSolConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 12) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * Selects connections with type code 10.
     */
    public List getCliConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == 10) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * The controller test belongs to DiscoveredConnection.
     */
    public List getControllerConnections() {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.isControllerConnection()) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    /**
     * A general form of the per-type getters above; a type with no connections gives an empty
     * list.
     */
    public List getConnectionsByType(int connectionType) {
    	List rval = new ArrayList();
    	if (connections == null) {
    		return rval;
    	}
    	for (Iterator itor = connections.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getConnectionType() == connectionType) {
    			rval.add(con);
    		}
    	}
    	return rval;
    }

    public void setParentConnections(List parentConnections) {
    	this.parentConnections = parentConnections;
    }

    /**
     * Returns a read-only view of the live list, not a copy.
     */
    public List getParentConnections() {
    	if (parentConnections == null) {
    		return new ArrayList();
    	}
    	return Collections.unmodifiableList(parentConnections);
    }

    public void addParentConnection(DiscoveredConnection con) {
    	if (parentConnections == null) {
    		parentConnections = new ArrayList();
    	}
    	parentConnections.add(con);
    }

    /**
     * Trims only when the name is over 64 characters, then cuts it to 64. For example, 70
     * characters ending in 10 spaces trims to 60 and is returned whole, while 70 characters
     * without spaces become the first 64. Names of 64 or fewer characters keep any surrounding
     * spaces.
     */
    public String getName() {
        //Limit name to no more than 64 characters.
        String name = getFullName();
        if (name == null)
            return name;
        if (name.length() > 64) {
            name = name.trim();
            if (name.length() > 64) {
                name = name.substring(0, 64);
            }
        }
        return name;
    }
    public String getFullName() {
        return getProperty(PROPERTY_KEYS[13]);
    }
    public String getAddress() {
        return getProperty(PROPERTY_KEYS[6]);
    }
    public String getMacAddress() {
        return getProperty(PROPERTY_KEYS[5]);
    }
    /**
     * Returns -1 when the property is absent. A value that isn't a decimal integer makes
     * Integer.parseInt throw a NumberFormatException.
     */
    public int getTelnetPort() {
        int port = -1;
        String portString = getProperty(PROPERTY_KEYS[0]);
        if (portString != null) {
            port = Integer.parseInt(portString);
        }
        return port;
    }
    public String getType() {
        return getProperty(PROPERTY_KEYS[4]);
    }
    public String getCategory() {
        return getProperty(PROPERTY_KEYS[8]);
    }

    /**
     * Parses the stored string into numbers on every call, so repeated category tests parse again
     * each time.
     */
    public List getCategories() {
        return Utils.stringToNumList(getProperty(PROPERTY_KEYS[22]));
    }

    public String getCascadeDeviceSubCategory() {
        return getProperty(PROPERTY_KEYS[20]);
    }
    public String getBrowserUrl() {
        return getProperty(PROPERTY_KEYS[11]);
    }
    public String getAssetTag() {
        return getProperty(PROPERTY_KEYS[21]);
    }


    public String getSysDescription() {
    	return getProperty(PROPERTY_KEYS[15]);
    }
    public String getSysObjectId() {
    	return getProperty(PROPERTY_KEYS[10]);
    }
    public String getSysContact() {
    	return getProperty(PROPERTY_KEYS[9]);
    }
    public String getSysLocation() {
    	return getProperty(PROPERTY_KEYS[16]);
    }
    public String getSysName() {
    	return getProperty(PROPERTY_KEYS[3]);
    }
    public String getPartNumber() {
    	return getProperty(PROPERTY_KEYS[14]);
    }
    public String getSerialNumber() {
    	return getProperty(PROPERTY_KEYS[7]);
    }
    public String getModelNumber() {
    	return getProperty(PROPERTY_KEYS[12]);
    }

    public boolean isDefaultName() {
        return defaultName;
    }
    
    public void setIsDefaultName(boolean def) {
        defaultName = def;
    }
    
    public boolean isManagable() {
    	return manageable;
    }
    
    public void setIsManagable(boolean m) {
    	manageable = m;
    }
    
    public void setKvmPortLimit(int nPortLimit) {
    	m_nMaxKvmPort = nPortLimit;
    }
    
    public int getKvmPortLimit() {
    	return m_nMaxKvmPort;
    }

    /**
     * This and the next three tests check for a fixed category id in getCategories.
     */
    public boolean isTargetDevice() {
        return containsCategory(2);
    }

    public boolean isCascadeDevice() {
        return containsCategory(3);
    }

    public boolean isAppliance() {
        return containsCategory(1);
    }

    public boolean isController() {
    	return containsCategory(101);
    }

    // returns true if this unit is a cascade device with the matching subcategory
    public boolean isCascadeSwitch() {
        if (isCascadeDevice()) {
            String subcategory = getCascadeDeviceSubCategory();
            if (subcategory != null && subcategory.equals(""))
                return true;
        }
        return false;
    }

    // returns true if this unit is a cascade device with the matching subcategory
	public boolean hasPowerControl() {
		if (isCascadeDevice()) {
			String subcategory = getCascadeDeviceSubCategory();
			if (subcategory != null && subcategory.equals(""))
				return true;
		}
		return false;
	}

    /**
     * Matches through equals against an Integer, so only Integer entries in the parsed list can
     * match.
     */
    public boolean containsCategory(int categoryId) {
        return getCategories().contains(new Integer(categoryId));
    }

    /**
     * Returns the first relationship in list order whose user-side port and relationship type both
     * match, or null.
     */
    public DiscoveredConnection findUserSideRelationship(int userSidePort, int userSideRelType) {
    	DiscoveredConnection rval = null;
    	
    	if (userSideRelationships == null) {
    		return rval;
    	}
    	
    	for (Iterator itor = userSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getUserSidePort() == userSidePort && con.getUserSideRelationshipType() == userSideRelType) {
    			rval = con;
    			break;
    		}
    	}
    	
    	return rval;
    }

    public List findUserSideRelationships(int userSidePort, int userSideRelType) {
    	List rval = new ArrayList();
    	
    	if (userSideRelationships == null) {
    		return rval;
    	}
    	
    	for (Iterator itor = userSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getUserSidePort() == userSidePort && con.getUserSideRelationshipType() == userSideRelType) {
    			rval.add(con);
    		}
    	}
    	
    	return rval;
    }
    
    /**
     * Copies into a new list before wrapping it, so the caller gets a read-only snapshot that
     * later adds do not change.
     */
    public List getUserSideRelationships() {    	
    	if (userSideRelationships == null) {
    		return new ArrayList();
    	}
    	
    	List rval = new ArrayList();
    	for (Iterator itor = userSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		rval.add(con);
    	}
    	
    	return Collections.unmodifiableList(rval);
    }

    public void setUserSideRelationships(List userSideRelationships) {
    	this.userSideRelationships = userSideRelationships;
    }

    public void addUserSideRelationship(DiscoveredConnection con) {
    	if (userSideRelationships == null) {
    		userSideRelationships = new ArrayList();
    	}
    	userSideRelationships.add(con);
    }

    /**
     * Removes in place through the iterator; a list given to setUserSideRelationships must support
     * removal.
     */
    public void removeUserSideRelationshipsByType(int userSideRelType) {
    	if (userSideRelationships == null) {
    		return;
    	}
    	
    	for (Iterator itor = userSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getUserSideRelationshipType() == userSideRelType) {
    			itor.remove();
    		}
    	}
    }

    /**
     * Matches on the target-side port and relationship type and returns the first hit or null.
     */
    public DiscoveredConnection findTargetSideRelationship(int targetSidePort, int targetSideRelType) {
    	DiscoveredConnection rval = null;
    	
    	if (targetSideRelationships == null) {
    		return rval;
    	}
    	
    	for (Iterator itor = targetSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getTargetSidePort() == targetSidePort && con.getTargetSideRelationshipType() == targetSideRelType) {
    			rval = con;
    			break;
    		}
    	}
    	
    	return rval;
    }

    public List findTargetSideRelationships(int targetSidePort, int targetSideRelType) {
    	List rval = new ArrayList();
    	
    	if (targetSideRelationships == null) {
    		return rval;
    	}
    	
    	for (Iterator itor = targetSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getTargetSidePort() == targetSidePort && con.getTargetSideRelationshipType() == targetSideRelType) {
    			rval.add(con);
    		}
    	}
    	
    	return rval;
    }
    
    /**
     * A read-only snapshot, like getUserSideRelationships.
     */
    public List getTargetSideRelationships() {
    	
    	if (targetSideRelationships == null) {
    		return new ArrayList();
    	}
    	
    	List rval = new ArrayList();
    	for (Iterator itor = targetSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		rval.add(con);
    	}

    	return Collections.unmodifiableList(rval);
    }

    public void setTargetSideRelationships(List targetSideRelationships) {
    	this.targetSideRelationships = targetSideRelationships;
    }

    public void addTargetSideRelationship(DiscoveredConnection con) {
    	if (targetSideRelationships == null) {
    		targetSideRelationships = new ArrayList();
    	}
    	targetSideRelationships.add(con);
    }

    /**
     * Removes every relationship of the given target-side type in place.
     */
    public void removeTargetSideRelationshipsByType(int targetSideRelType) {
    	if (targetSideRelationships == null) {
    		return;
    	}
    	
    	for (Iterator itor = targetSideRelationships.iterator(); itor.hasNext();) {
    		DiscoveredConnection con = (DiscoveredConnection)itor.next();
    		if (con.getTargetSideRelationshipType() == targetSideRelType) {
    			itor.remove();
    		}
    	}
    }
    
    /**
     * For units that aren't target devices, the type must be a decimal integer, or new Integer
     * throws a NumberFormatException. Round-tripping it through Integer normalizes the text before
     * lookup, so "007" is looked up as "7". Target devices return the stored type unchanged.
     */
    public String getDisplayType() {
    	String rval;
    	
    	if (!isTargetDevice()) {
    		rval = TypeUtil.getUnitDisplayType((new Integer(getType())).toString(), false);    		
    	} else {
    		rval = getType();
    	}
    	
    	return rval;
    }

    /**
     * Strings shorter than two characters have their first char XORed with 0x45; longer ones pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // xor-unmasks the characters with a repeating five-value key
    private static String decode(char[] chars) {
        // The key position is the index mod 5, so index 6 uses the same value as index 1. The
        // result is interned, so equal keys share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
