/*
 * Constants for code that implements this interface: action command names for power, IPMI,
 * non-wall power and appliance operations, plugin names, and timing values. Two of the timing
 * values can be overridden through system properties read once at class initialization.
 */
package com.valtarex.dsview.server.action.units.device;

/**
 * Every field here is implicitly public, static and final, so classes that implement the interface
 * use them as constants without qualification.
 */
public interface InterfaceActions
{
	public long WAIT_PERIOD = 250;
	public int LINKS_PER_ROW = 4;

	public String ACTION_SAVE = "SAVE";

	public String ACTION_POWER_ON = "POWER_ON";
	public String ACTION_POWER_OFF = "POWER_OFF";
	public String ACTION_POWER_CYCLE = "POWER_CYCLE";
	public String ACTION_POWER_LOCK = "POWER_LOCK";
	public String ACTION_POWER_UNLOCK = "POWER_UNLOCK";

	// Actions for something representing an entire IPMI managed Unit.
	public String ACTION_IPMI_POWER_ON = "";
	public String ACTION_IPMI_POWER_OFF = "IPMI_POWER_OFF";
	public String ACTION_IPMI_POWER_CYCLE = "IPMI_POWER_CYCLE";
	public String ACTION_IPMI_GRACEFUL_SHUTDOWN = "IPMI_GRACEFUL_SHUTDOWN";
	public String ACTION_IPMI_RESET = "";
	public String ACTION_IPMI_IDENTITY_ON = "IPMI_IDENTITY_ON";
	public String ACTION_IPMI_IDENTITY_OFF = "IPMI_IDENTITY_OFF";

	// Actions for something representing an entire Unit that has non-wall
	// Power.
	public String ACTION_NON_WALL_POWER_ON = "NON_WALL_POWER_ON";
	public String ACTION_NON_WALL_POWER_OFF = "NON_WALL_POWER_OFF";
	public String ACTION_NON_WALL_POWER_CYCLE = "NON_WALL_POWER_CYCLE";

	/**
	 * Read from the IDENTITY_ON_TIME system property with a default of 45. A value that is not a
	 * number makes Integer.parseInt throw, and the interface then fails to initialize.
	 */
	public int DEFAULT_IDENTITY_ON_TIME = Integer.parseInt(System.getProperty("IDENTITY_ON_TIME", Integer.toString(45)));
	/**
	 * The off time is the fixed value zero, unlike the on time above, which can be configured.
	 */
	public int IDENTITY_OFF_TIME = 0;

	// wait time for power commands
	public long POWER_CMD_WAIT = Long.parseLong(System.getProperty("POWER_CMD_WAIT", Long.toString(5000)));

	// Plugin names
	public String PLUGIN_PMP = "";
	public String PLUGIN_ACS = "";
	public String PLUGIN_DSR = "";
	
	/**
	 * These lower camel-case names are separate from the upper-case ACTION_ command strings above.
	 */
	public String SPECIAL_PLUGIN_DEFINED_POWER_ON = "powerOn";
	public String SPECIAL_PLUGIN_DEFINED_POWER_OFF = "powerOff";
	public String SPECIAL_PLUGIN_DEFINED_POWER_CYCLE = "powerCycle";
	public String ACTION_APPLIANCE_SHUTDOWN = "SHUT_DOWN";
	public String ACTION_APPLIANCE_REBOOT = "REBOOT";
}
