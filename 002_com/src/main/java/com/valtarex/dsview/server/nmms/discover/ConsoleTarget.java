/*
 * Immutable record of one console port: a type code from the constants below, a channel, a label
 * and an index, with getters for all but the channel.
 */
package com.valtarex.dsview.server.nmms.discover;

/**
 * Describes a console port
 */
class ConsoleTarget
{
    /**
     * Type codes for the constructor's type argument; nothing here checks that a given value is
     * one of them.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_DEDICATED_CLI = 1;
    public static final int TYPE_SERIAL_PORT = 2;
    public static final int TYPE_SOL_PORT = 3;
    public static final int TYPE_SPC = 4;
    public static final int TYPE_PMD = 5;    

    private int type;
    private int channel;
    private String label;
    private int index;
    
    ConsoleTarget(int type, int channel, String label, int index)
    {
        this.type = type;
        this.channel = channel;
        this.label = label;
        this.index = index;        
    }

    int getType()
    {
        return type;
    }

    String getLabel()
    {
       return label; 
    }
    
    int getIndex()
    {
        return index;
    }        
}
