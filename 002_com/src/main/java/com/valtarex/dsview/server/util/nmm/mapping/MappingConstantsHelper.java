/*
 * Converts between the text constants of the plug-in API and the server's integer constants. It
 * covers power status, session type, connector type, launch mode, session status, NMM and unit
 * operational status, sync result codes and server roles. Most conversions keep parallel arrays
 * that the two private map overloads search in a straight line. Text to int falls back to a
 * per-kind default for unknown text, and int to text falls back to null. Launch modes and server
 * roles are looked up by array index instead, so their value is simply the position in the text
 * array. All state is static and final.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationalStatus;
import com.valtarex.dsview.server.service.unitstatus.AbstractStatus;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.Connector;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncActionResult;

/**
 * Maps the values of the plug-in API (the texts of {@link DSViewConstantsInterface})
 * to the server's own constants and back.
 */
public class MappingConstantsHelper implements DSViewConstantsInterface
{
    /**
     * Paired by index with POWER_STATUS_VALUES; reordering one array without the other would
     * mismatch every status from that point on.
     */
    private static final String[] POWER_STATUS_TEXTS = {
        POWER_STATUS_UNKNOWN, POWER_STATUS_ON, POWER_STATUS_OFF, POWER_STATUS_LOCKED_ON,
        POWER_STATUS_LOCKED_OFF, POWER_STATUS_PENDING_ON, POWER_STATUS_PENDING_OFF};
    private static final int[] POWER_STATUS_VALUES = {
        ConnectionStatus.POWER_UNKNOWN, ConnectionStatus.POWER_ON, ConnectionStatus.POWER_OFF,
        ConnectionStatus.POWER_LOCKED_ON, ConnectionStatus.POWER_LOCKED_OFF,
        ConnectionStatus.POWER_PENDING_ON, ConnectionStatus.POWER_PENDING_OFF};

    /**
     * SESSION_TYPE_TEXTS, SESSION_TYPE_VALUES and SESSION_CONNECTOR_TYPES must keep the same
     * length and order, because entry i of each describes the same session type.
     */
    private static final String[] SESSION_TYPE_TEXTS = {
        SESSION_TYPE_SERIAL, SESSION_TYPE_KVM, SESSION_TYPE_VM, SESSION_TYPE_SOL,
        SESSION_TYPE_PLUGIN_DEFINED, SESSION_TYPE_DIRECT_CMD, SESSION_TYPE_SPACCESS_BROWSER,
        SESSION_TYPE_SPACCESS_AUTOLOGIN, SESSION_TYPE_SPACCESS_KVM};
    private static final int[] SESSION_TYPE_VALUES = {
        ConnectionStatus.SESSION_TYPE_SERIAL, ConnectionStatus.SESSION_TYPE_KVM,
        ConnectionStatus.SESSION_TYPE_VM, ConnectionStatus.SESSION_TYPE_SOL,
        ConnectionStatus.SESSION_TYPE_PLUGIN_DEFINED, ConnectionStatus.SESSION_TYPE_DIRECT_CMD,
        ConnectionStatus.SESSION_TYPE_SPACCESS_BROWSER, ConnectionStatus.SESSION_TYPE_SPACCESS_AUTOLOGIN,
        ConnectionStatus.SESSION_TYPE_SPACCESS_KVM};

    private static final int[] SESSION_CONNECTOR_TYPES = {
        Connector.SERIAL_TYPE, Connector.KVM_TYPE, Connector.VM_TYPE, Connector.SOL_TYPE,
        Connector.PLUGIN_DEFINED_TYPE, Connector.DIRECT_CMD_TYPE, Connector.SPACCESS_BROWSER_TYPE,
        Connector.SPACCESS_AUTOLOGIN_TYPE, Connector.SPACCESS_KVM_TYPE};

    /** Session launch modes, by their value: normal 0, stealth 1, scan 2. */
    private static final String[] SESSION_LAUNCH_MODE_TEXTS = {
        SESSION_MODE_NORMAL, SESSION_MODE_STEALTH, SESSION_MODE_SCAN};

    /**
     * Paired by index with SESSION_STATUS_VALUES, like the NMM and operational status pairs below.
     */
    private static final String[] SESSION_STATUS_TEXTS = {
        SESSION_STATUS_IDLE, SESSION_STATUS_ACTIVE, SESSION_STATUS_BLOCKED, SESSION_STATUS_SUSPENDED};
    private static final int[] SESSION_STATUS_VALUES = {
        ConnectionStatus.SESSION_STATUS_IDLE, ConnectionStatus.SESSION_STATUS_ACTIVE,
        ConnectionStatus.SESSION_STATUS_BLOCKED, ConnectionStatus.SESSION_STATUS_SUSPENDED};

    private static final String[] NMM_STATUS_TEXTS = {
        NMM_OPER_STATUS_INACTIVE, NMM_OPER_STATUS_ACTIVE, NMM_OPER_STATUS_INITIALIZING,
        NMM_OPER_STATUS_SHUTTING_DOWN, NMM_OPER_STATUS_UPGRADING, NMM_OPER_STATUS_CONSOLIDATING};
    private static final int[] NMM_STATUS_VALUES = {
        NmmOperationalStatus.STATUS_INACTIVE, NmmOperationalStatus.STATUS_ACTIVE,
        NmmOperationalStatus.STATUS_INITIALIZING, NmmOperationalStatus.STATUS_SHUTTING_DOWN,
        NmmOperationalStatus.STATUS_UPGRADING, NmmOperationalStatus.STATUS_CONSOLIDATING};

    /**
     * UNAVAILABLE is both the third entry here and the default of mapOperationalStatus, so unknown
     * text and NOT_AVAILABLE give the same result.
     */
    private static final String[] OPERATIONAL_STATUS_TEXTS = {
        OPERATIONAL_STATUS_RESPONDING, OPERATIONAL_STATUS_NOT_RESPONDING, OPERATIONAL_STATUS_NOT_AVAILABLE,
        OPERATIONAL_STATUS_CONSISTENCY_ERROR};
    private static final int[] OPERATIONAL_STATUS_VALUES = {
        AbstractStatus.RESPONDING, AbstractStatus.NOT_RESPONDING, AbstractStatus.UNAVAILABLE,
        AbstractStatus.CONSISTENCY_ERROR};

    /**
     * The API's no-change code maps to RESULT_CODE_NO_ACTION_NECESSARY, whose name differs from
     * the text constant's.
     */
    private static final String[] RESULT_CODE_TEXTS = {RESULT_CODE_SUCCESS, RESULT_CODE_FAILED, RESULT_CODE_NO_CHANGE};
    private static final int[] RESULT_CODE_VALUES = {
        UnitSyncActionResult.RESULT_CODE_SUCCESS, UnitSyncActionResult.RESULT_CODE_FAILED,
        UnitSyncActionResult.RESULT_CODE_NO_ACTION_NECESSARY};

    /** Server roles, by their value: unaffiliated 0, primary 1, backup 2. */
    private static final String[] SERVER_ROLE_TEXTS = {
        SERVER_ROLE_UNAFFILIATED, SERVER_ROLE_PRIMARY, SERVER_ROLE_BACKUP};

    /**
     * Only static members, so no instance is needed.
     */
    private MappingConstantsHelper()
    {
    }

    /**
     * Returns values[i] for the first i whose text equals the argument. equals is called on the
     * array entry, so a null text matches nothing and gets the default. If two texts were equal,
     * the earlier one would win.
     */
    private static int map(String text, String[] texts, int[] values, int otherwise)
    {
        for (int i = 0; i < texts.length; i++)
        {
            if (texts[i].equals(text))
            {
                return values[i];
            }
        }
        return otherwise;
    }

    /**
     * This is the reverse lookup: the first matching int decides, and an unknown value gives null
     * rather than a default.
     */
    private static String map(int value, int[] values, String[] texts)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == value)
            {
                return texts[i];
            }
        }
        return null;
    }

    /** @return the ConnectionStatus.POWER_ value of a power status text; POWER_UNKNOWN for others */
    public static int mapPowerStatus(String powerStatus)
    {
        return map(powerStatus, POWER_STATUS_TEXTS, POWER_STATUS_VALUES, ConnectionStatus.POWER_UNKNOWN);
    }

    /** @return the power status to show: a locked outlet shows as on or off */
    public static int mapDisplayPowerStatus(int powerStatus)
    {
        // Only the locked states are collapsed to their plain state; pending, unknown and any
        // other values pass through unchanged.
        switch (powerStatus)
        {
            case ConnectionStatus.POWER_LOCKED_ON:
                return ConnectionStatus.POWER_ON;
            case ConnectionStatus.POWER_LOCKED_OFF:
                return ConnectionStatus.POWER_OFF;
            default:
                return powerStatus;
        }
    }

    /** @return the ConnectionStatus.SESSION_TYPE_ value of a session type text; NOT_APPLICABLE for others */
    public static int mapSessionType(String sessionType)
    {
        return map(sessionType, SESSION_TYPE_TEXTS, SESSION_TYPE_VALUES, ConnectionStatus.NOT_APPLICABLE);
    }

    /** @return the session type text of a ConnectionStatus.SESSION_TYPE_ value; null for others */
    public static String getSessionLaunchType(int sessionType)
    {
        // The inverse of mapSessionType over the same two arrays.
        return map(sessionType, SESSION_TYPE_VALUES, SESSION_TYPE_TEXTS);
    }

    /** @return the Connector type of a session type text; 0 for others */
    public static int mapSessionConnectorType(String sessionType)
    {
        return map(sessionType, SESSION_TYPE_TEXTS, SESSION_CONNECTOR_TYPES, 0);
    }

    /** @return the session mode text without the API's value prefix, the part a resource string is named by */
    public static String mapSessionModeForResourceString(String sessionMode)
    {
        // Only a leading prefix equal to the constant is removed; a null mode or one without the
        // prefix is returned as is.
        if (sessionMode != null && sessionMode.startsWith(VALTAREX_VALUE))
        {
            return sessionMode.substring(VALTAREX_VALUE.length());
        }
        return sessionMode;
    }

    /** @return the session mode text of a launch mode value; null for others */
    public static String getSessionLaunchMode(int launchMode)
    {
        // The launch mode is the array index: 0 gives SESSION_MODE_NORMAL and 2 gives
        // SESSION_MODE_SCAN, while 3 or any negative value gives null.
        return launchMode >= 0 && launchMode < SESSION_LAUNCH_MODE_TEXTS.length ? SESSION_LAUNCH_MODE_TEXTS[launchMode] : null;
    }

    /** @return the ConnectionStatus.SESSION_STATUS_ value of a session status text; NOT_APPLICABLE for others */
    public static int mapSessionStatus(String sessionStatus)
    {
        return map(sessionStatus, SESSION_STATUS_TEXTS, SESSION_STATUS_VALUES, ConnectionStatus.NOT_APPLICABLE);
    }

    /** @return the NmmOperationalStatus.STATUS_ value of an NMM status text; STATUS_UNKNOWN for others */
    public static int mapNmmOperationalStatus(String status)
    {
        return map(status, NMM_STATUS_TEXTS, NMM_STATUS_VALUES, NmmOperationalStatus.STATUS_UNKNOWN);
    }

    /** @return the AbstractStatus value of a unit's operational status text; UNAVAILABLE for others */
    public static int mapOperationalStatus(String status)
    {
        return map(status, OPERATIONAL_STATUS_TEXTS, OPERATIONAL_STATUS_VALUES, AbstractStatus.UNAVAILABLE);
    }

    /** @return the UnitSyncActionResult.RESULT_CODE_ value of a result code text; RESULT_CODE_FAILED for others */
    public static int mapResultCode(String resultCode)
    {
        return map(resultCode, RESULT_CODE_TEXTS, RESULT_CODE_VALUES, UnitSyncActionResult.RESULT_CODE_FAILED);
    }

    /** @return the role value of a server role text; -1 for others */
    public static int getServerRole(String role)
    {
        // The role value is the array index, so SERVER_ROLE_BACKUP gives 2, and a null role
        // matches nothing.
        for (int i = 0; i < SERVER_ROLE_TEXTS.length; i++)
        {
            if (SERVER_ROLE_TEXTS[i].equals(role))
            {
                return i;
            }
        }
        return -1;
    }

    /** @return the text of a server role value; null for others */
    public static String getServerRole(int role)
    {
        // Bounds are checked before indexing, so 3 or -1 gives null instead of an exception.
        return role >= 0 && role < SERVER_ROLE_TEXTS.length ? SERVER_ROLE_TEXTS[role] : null;
    }
}
