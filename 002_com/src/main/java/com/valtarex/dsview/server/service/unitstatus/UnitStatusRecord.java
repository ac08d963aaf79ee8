/*
 * Mutable holder of one unit's power flags and connection counters, tied to an owner. Both
 * constructors need a ConstructorTag; the tagged one delegates to the private one, which clears
 * the flags and counters and sets m_nStatus to 9999.
 */
package com.valtarex.dsview.server.service.unitstatus;

class UnitStatusRecord {
    public long m_lOid;
    public boolean bPowerOnFound;
    public boolean bPowerOffFound;
    public int m_nTotalKvmConnections;
    public int m_nBlockedKvmConnections;
    public int m_nSuspendedConnections;
    public int m_nStatus;
    final UnitStatusRecordOwner owner;    
   
    private UnitStatusRecord(UnitStatusRecordOwner data) {
    	owner = data;
        bPowerOnFound = false;
        bPowerOffFound = false;
        m_nTotalKvmConnections = 0;
        m_nBlockedKvmConnections = 0;
        m_nSuspendedConnections = 0;
        m_nStatus = 9999;
    }
    
    UnitStatusRecord(UnitStatusRecordOwner data, ConstructorTag tag) {
		this(data);
		
	}
}
