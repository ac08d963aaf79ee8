/*
 * Holds the unit web service version and the attribute keys for a unit's id, name, address, type,
 * supported actions, sessions, three custom fields, notes, and power, reboot and shutdown values,
 * all sharing the avctUnit prefix.
 */
package com.valtarex.dsview.server.webservices;

/*
 * UnitService static Webservice and unit specifics attributes constants 
 * 
 */
public interface InterfaceUnitService {

	//	Webservice version
	public static final String SERVICE_VERSION = "2.1";	
	
		//	Unit Device (UD) related constants
		public static final String UD_OID = "avctUnitId";		
		public static final String UD_NAME = "avctUnitName";
		public static final String UD_ADDRESS = "avctUnitAddress";
		public static final String UD_TYPE = "avctUnitType";
		public static final String UD_ACTIONS = "avctUnitSupportedActions";
		public static final String UD_SESSIONS= "avctUnitSessions";
		/**
		 * Three custom field keys, numbered from 0 to 2.
		 */
		public static final String UD_CUSTOM0 = "avctUnitCustom0";
		public static final String UD_CUSTOM1 = "avctUnitCustom1";
		public static final String UD_CUSTOM2 = "avctUnitCustom2";
		public static final String UD_NOTES = "avctUnitNotes";
        public static final String UD_POWER = "avctUnitPower";
        public static final String UD_REBOOT = "avctUnitReboot";
        public static final String UD_SHUTDOWN = "avctUnitShutdown";		
        
        
	
}
