package com.valtarex.dsview.server.webservices;

/*
 * UnitGroupService static Webservice and unit specifics attributes constants 
 * 
 */
public interface InterfaceUnitGroupService {

	//	Webservice version
	public static final String SERVICE_VERSION = "1.0";	
	
		//	Fault related constants
		public static final String WS_UNIT_GROUP_FAULT="webservice.unitgroup.faultstring";
		
		//	Unit Device (UD) related constants
		public static final String UD_OID = "avctUnitId";		
		public static final String UD_NAME = "avctUnitName";	
		public static final String UD_TYPE= "avctUnitType";
		
		//	Unit Group (UDG) related constants
		public static final String UDG_OID = "avctUnitGroupId";		
		public static final String UDG_NAME = "avctUnitGroupName";	
		public static final String UDG_TYPE= "avctUnitGroupType";
	
	
}
