/*
 * Holds one connection type as an immutable value for display: the constructor sets all four
 * fields and only getters follow.
 */
package com.valtarex.dsview.server.action.system.server;

/**
 * A connection type as a setting: its value in the database, its display name and whether
 * the setting is on.
 */
public class ConnTypeSetting
{
    /**
     * These defaults are always overwritten, because the constructor is the only way to build an
     * instance.
     */
    private String hint = "";
    private int dbaseValue = -1;
    private String displayValue = "";
    private boolean enabled = false;

    public ConnTypeSetting(String hint, int dbaseValue, String displayValue, boolean enabled)
    {
        this.hint = hint;
        this.dbaseValue = dbaseValue;
        this.displayValue = displayValue;
        this.enabled = enabled;
    }

    public String getHint()
    {
        return hint;
    }

    public int getDbaseValue()
    {
        return dbaseValue;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
