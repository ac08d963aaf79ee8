package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.model.Unit;

public class AccessRightsNewAction$Units
{
    private Long oid;
    private String displayType;
    private String ipAddress;
    private String name;
    private int port;
    private boolean hasChildren;
    private static final String defaultName = decodeStrings(xorChars(""));
    Long level;
    final AccessRightsNewAction action;

    public AccessRightsNewAction$Units(AccessRightsNewAction action, Unit unit,
            int pToUse, long l)
    {
        this.action = action;
        hasChildren = false;
        level = 0L;
        displayType = "";
        ipAddress = "";
        name = "";

        oid = unit.getOid();
        displayType = unit.getDisplayType();
        ipAddress = unit.getIpAddress();
        name = unit.getName();
        
        port = pToUse;
        level = l;
    }

    public AccessRightsNewAction$Units(AccessRightsNewAction action, Unit unit,
            int pToUse, boolean hc)
    {
        this.action = action;
        hasChildren = false;
        level = 0L;
        displayType = "";
        ipAddress = "";
        name = "";

        oid = unit.getOid();
        displayType = unit.getDisplayType();
        ipAddress = unit.getIpAddress();
        name = unit.getName();

        port = pToUse;
    }

    public AccessRightsNewAction$Units(AccessRightsNewAction action, Unit unit,
            int pToUse, boolean hc, Long l)
    {
        this.action = action;
        hasChildren = false;
        level = 0L;
        displayType = "";
        ipAddress = "";
        name = "";

        oid = unit.getOid();
        displayType = unit.getDisplayType();
        ipAddress = unit.getIpAddress();
        name = unit.getName();
        
        port = pToUse;
        hasChildren = hc;
        level = l;
    }

    public Long getOid()
    {
        return oid;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getDisplayType()
    {
        return displayType;
    }

    public String getName()
    {
        return (name == null ? defaultName : name);
    }

    public int getPort()
    {
        return port;
    }

    public boolean getHasChildren()
    {
        return hasChildren;
    }

    public void setHasChildren(boolean hc)
    {
        hasChildren = hc;
    }

    public Long getLevel()
    {
        return level;
    }
    
    static boolean peekHasChildren(AccessRightsNewAction$Units units)
    {
        return units.hasChildren;
    }
    
    private static char[] xorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= chars[0] = 123;
        }
        return chars;
    }
    
    private static String decodeStrings(char chars[]) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                mask = 81;
                break;
            case 1:
                mask = 25;
                break;
            case 2:
                mask = 38;
                break;
            case 3:
                mask = 53;
                break;
            default:
                mask = 123;
                break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
