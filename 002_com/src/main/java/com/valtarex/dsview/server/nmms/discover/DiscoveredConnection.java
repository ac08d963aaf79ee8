/*
 * Holds one connection found during discovery, joining a user-side unit, port and label to a
 * target-side unit, port and label, with an id, an integer connection type, per-side relationship
 * codes, a status and string properties. Every constructor starts the connection as STATUS_ONLINE
 * and keeps the CONNECTED_TO relationship unless a non-null one is passed. The predicate methods
 * classify the connection only by reading these fields: the type code selects the cascade, power
 * and KVM cases, the target unit's categories split KVM connections, and the id is matched against
 * a pattern decoded once when the class loads.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.model.UnitConnection;

import java.util.Properties;
import java.util.regex.Pattern;

public class DiscoveredConnection
{
    private DiscoveredUnit userSideUnit;
    private int userSidePort;
    private String userSideLabel;
    private DiscoveredUnit targetSideUnit;
    private int targetSidePort;
    private String targetSideLabel;
    private String connectionId;
    private int connectionType;
    /**
     * Per-side relationship codes stay 0 when an object comes from a constructor that does not
     * take them.
     */
    private int userSideRelationshipType;
    private int targetSideRelationshipType;
    /**
     * Holds STATUS_ONLINE or STATUS_OFFLINE in normal use, but setConnectionStatus accepts any
     * int.
     */
    private int connectionStatus;
    /**
     * Starts as an empty map; the constructors that take a Properties argument replace it with the
     * caller's object.
     */
    private Properties properties = new Properties();
    private UnitConnection.RelationshipType connectionRelationshipType = UnitConnection.RelationshipType.CONNECTED_TO;
    
    /**
     * Leaves the per-side relationship codes at 0 and the properties empty; a null relationship
     * type keeps the CONNECTED_TO default.
     */
    public DiscoveredConnection(DiscoveredUnit userSideUnit, int userSidePort,
        String userSideLabel, DiscoveredUnit targetSideUnit, int targetSidePort,
        String targetSideLabel, String connectionId, int connectionType, UnitConnection.RelationshipType connectionRelationshipType)
    {
        this.userSideUnit = userSideUnit;
        this.userSidePort = userSidePort;
        this.userSideLabel = userSideLabel;
        this.targetSideUnit = targetSideUnit;
        this.targetSidePort = targetSidePort;
        this.targetSideLabel = targetSideLabel;
        this.connectionId = connectionId;
        this.connectionType = connectionType;
        this.connectionStatus = STATUS_ONLINE;
        if (connectionRelationshipType != null)
        {
            this.connectionRelationshipType = connectionRelationshipType;
        }
    }
    
    /**
     * Same as the first constructor, but the properties passed in become this connection's
     * properties.
     */
    public DiscoveredConnection(DiscoveredUnit userSideUnit, int userSidePort,
        String userSideLabel, DiscoveredUnit targetSideUnit, int targetSidePort,
        String targetSideLabel, String connectionId, int connectionType,
        Properties properties, UnitConnection.RelationshipType connectionRelationshipType)
    {
        this.userSideUnit = userSideUnit;
        this.userSidePort = userSidePort;
        this.userSideLabel = userSideLabel;
        this.targetSideUnit = targetSideUnit;
        this.targetSidePort = targetSidePort;
        this.targetSideLabel = targetSideLabel;
        this.connectionId = connectionId;
        this.connectionType = connectionType;
        this.connectionStatus = STATUS_ONLINE;
        setProperties(properties);
        if (connectionRelationshipType != null)
        {
            this.connectionRelationshipType = connectionRelationshipType;
        }
    }
    
    /**
     * Sets both per-side relationship codes but keeps the default empty properties.
     */
    public DiscoveredConnection(DiscoveredUnit userSideUnit, int userSidePort,
        String userSideLabel, DiscoveredUnit targetSideUnit, int targetSidePort,
        String targetSideLabel, String connectionId, int connectionType, int userSideRelationshipType,
        int targetSideRelationshipType, UnitConnection.RelationshipType connectionRelationshipType)
    {
        this.userSideUnit = userSideUnit;
        this.userSidePort = userSidePort;
        this.userSideLabel = userSideLabel;
        this.targetSideUnit = targetSideUnit;
        this.targetSidePort = targetSidePort;
        this.targetSideLabel = targetSideLabel;
        this.connectionId = connectionId;
        this.connectionType = connectionType;
        this.userSideRelationshipType = userSideRelationshipType;
        this.targetSideRelationshipType = targetSideRelationshipType;
        this.connectionStatus = STATUS_ONLINE;
        if (connectionRelationshipType != null)
        {
            this.connectionRelationshipType = connectionRelationshipType;
        }
    }
    
    /**
     * The only constructor that sets every field, including per-side relationship codes and
     * properties.
     */
    public DiscoveredConnection(DiscoveredUnit userSideUnit, int userSidePort,
        String userSideLabel, DiscoveredUnit targetSideUnit, int targetSidePort,
        String targetSideLabel, String connectionId, int connectionType, int userSideRelationshipType,
        int targetSideRelationshipType, Properties properties, UnitConnection.RelationshipType connectionRelationshipType)
    {
        this.userSideUnit = userSideUnit;
        this.userSidePort = userSidePort;
        this.userSideLabel = userSideLabel;
        this.targetSideUnit = targetSideUnit;
        this.targetSidePort = targetSidePort;
        this.targetSideLabel = targetSideLabel;
        this.connectionId = connectionId;
        this.connectionType = connectionType;
        this.userSideRelationshipType = userSideRelationshipType;
        this.targetSideRelationshipType = targetSideRelationshipType;
        this.connectionStatus = STATUS_ONLINE;
        setProperties(properties);
        if (connectionRelationshipType != null)
        {
            this.connectionRelationshipType = connectionRelationshipType;
        }
    }

    public DiscoveredUnit getUserSideUnit()
    {
        return this.userSideUnit;
    }
    
    public void setUserSideUnit(DiscoveredUnit userSideUnit)
    {
        this.userSideUnit = userSideUnit;
    }

    public int getUserSidePort()
    {
        return userSidePort;
    }

    public void setUserSidePort(int userSidePort)
    {
        this.userSidePort = userSidePort;
    }
    
    public String getUserSideLabel()
    {
        return this.userSideLabel;
    }
    
    public void setUserSideLabel(String userSideLabel)
    {
        this.userSideLabel = userSideLabel;
    }
    
    public DiscoveredUnit getTargetSideUnit()
    {
        return this.targetSideUnit;
    }
    
    public void setTargetSideUnit(DiscoveredUnit targetSideUnit)
    {
        this.targetSideUnit = targetSideUnit;
    }
    
    public int getTargetSidePort()
    {
        return this.targetSidePort;
    }
    
    public void setTargetSidePort(int targetSidePort)
    {
        this.targetSidePort = targetSidePort;
    }
    
    public String getTargetSideLabel()
    {
        return this.targetSideLabel;
    }
    

    public void setTargetSideLabel(String targetSideLabel)
    {
        this.targetSideLabel = targetSideLabel;
    }
    
    public String getConnectionId()
    {
        return this.connectionId;
    }

    public void setConnectionId(String connectionId)
    {
        this.connectionId = connectionId;
    }

    public int getConnectionType()
    {
        return this.connectionType;
    }

    public void setConnectionType(int connectionType)
    {
        this.connectionType = connectionType;
    }

    public int getUserSideRelationshipType()
    {
        return userSideRelationshipType;
    }

    public void setUserSideRelationshipType(int userSideRelationshipType)
    {
        this.userSideRelationshipType = userSideRelationshipType;
    }

    public int getTargetSideRelationshipType()
    {
        return targetSideRelationshipType;
    }

    public void setTargetSideRelationshipType(int targetSideRelationshipType)
    {
        this.targetSideRelationshipType = targetSideRelationshipType;
    }

    public int getConnectionStatus()
    {
        return this.connectionStatus;
    }
    
    public void setConnectionStatus(int connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }
    
    public void setConnectionRelationshipType(UnitConnection.RelationshipType connectionRelationshipType)
    {
        this.connectionRelationshipType = connectionRelationshipType;
    }
    
    public UnitConnection.RelationshipType getConnectionRelationshipType()
    {
        return this.connectionRelationshipType;
    }
        
    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties properties)
    {
        // Stores the reference itself, so changes made through either the caller's object or this
        // connection are seen by both; after a null here, getProperty and setProperty throw
        // NullPointerException when they dereference the map.
        this.properties = properties;
    }
    
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value)
    {
        // Properties rejects null values, so a null is ignored here instead; any value already
        // stored under the key is kept rather than removed.
        if (value == null)
        {
            return;
        }
        properties.setProperty(key, value);
    }
    
    /**
     * Only type 1 connections qualify, and among them a missing target or a target without
     * category 3 gives true; for example type 1 with target categories {2} gives true, while type
     * 4 gives false whatever the target.
     */
    public boolean isNonCascadeKvmConnection()
    {
        if (this.getConnectionType() != 1)
        {
            return false;
        }
        DiscoveredUnit target = this.getTargetSideUnit();
        if (target == null)
        {
            return true;
        }
        // a target outside category 3 makes this a non-cascade KVM connection
        try
        {
            if (!target.getCategories().contains(3))
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * True only for type 1 with a non-null target whose categories contain 3; a null target gives
     * false, the opposite of isNonCascadeKvmConnection.
     */
    public boolean isCascadeKvmConnection()
    {
        if (this.getConnectionType() != 1)
        {
            return false;
        }
        DiscoveredUnit target = this.getTargetSideUnit();
        if (target == null)
        {
            return false;
        }
        // a target in category 3 makes this a cascade KVM connection
        try
        {
            if (target.getCategories().contains(3))
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Combines three cases: type 4, type 11, or a type 1 connection whose target is in category 3;
     * for example type 1 to a category-3 target gives true and type 3 gives false.
     */
    public boolean isCascadeConnection()
    {
        if ((this.getConnectionType() == 4) || (this.getConnectionType() == 11) || isCascadeKvmConnection())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Covers only the type 4 part of isCascadeConnection.
     */
    public boolean isCascadeSpcConnection()
    {
        if (this.getConnectionType() == 4)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Covers only the type 11 part of isCascadeConnection.
     */
    public boolean isCascadePmdConnection()
    {
    	if (this.getConnectionType() == 11)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Type 3 is never counted as a cascade connection by isCascadeConnection.
     */
    public boolean isPowerConnection()
    {
        return (this.getConnectionType() == 3);
    }
    
    /**
     * Depends only on the target unit, so any connection type can be a controller connection; a
     * null target gives false.
     */
    public boolean isControllerConnection()
    {
        DiscoveredUnit target = this.getTargetSideUnit();
        if ((target != null) && target.isController())
        {
            return true;
        }
        return false;
    }

    /**
     * If setConnectionStatus stored a value other than the two constants, both this method and
     * isOnlineConnection return false.
     */
    public boolean isOfflineConnection()
    {
        if (getConnectionStatus() == STATUS_OFFLINE)
        {
            return true;
        }
        return false;
    }
    
    public boolean isOnlineConnection()
    {
        if (getConnectionStatus() == STATUS_ONLINE)
        {
            return true;
        }
        return false;
    }
    
    public boolean isRipInConnection()
    {
        boolean ripIn = false;
        String connectionId = getConnectionId();
        if (connectionId != null)
        {   
            // The pattern is compiled again on every call, matches case-insensitively, and find()
            // accepts a match anywhere in the id, not only the whole id; a null id gives false
            // without compiling.
            if (Pattern.compile(ripInPattern, Pattern.CASE_INSENSITIVE).matcher(connectionId).find())
            {
                ripIn = true;
            }
        }
        return ripIn;
    }
    
    // indicates the discovered connection is offline
    public static final int STATUS_OFFLINE = 1;

    // indicates the discovered connection is online
    public static final int STATUS_ONLINE = 2;
    
    /**
     * Converts the string to a char array for xorDecode; an input shorter than two characters
     * first has its first character XORed with the same mask that xorDecode applies at positions
     * where i % 5 is 4.
     */
    private static char[] xorChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            // inputs shorter than two characters get an extra mask on the first character
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * Works in place on the array it receives, XORing each character with one of five masks chosen
     * by its index modulo 5, so positions 0, 5 and 10 share a mask; interning the result makes
     * equal decoded strings share one instance.
     */
    private static String xorDecode(char chars[])
    {
        for (int i = 0, mask = 0, length = chars.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 0x78;
                    break;
                case 1:
                    mask = 0x15;
                    break;
                case 2:
                    mask = 0x2B;
                    break;
                case 3:
                    mask = 0x28;
                    break;
                default:
                    mask = 0x72;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
    
    /**
     * Computed once when the class initializes and used afterwards as the regular expression in
     * isRipInConnection.
     */
    private static final String ripInPattern = xorDecode(xorChars(""));
}
