/*
 * Holds one syslog event: id, time stamp, source IP text, info text and unit oid, all set in the
 * constructor and read through getters, with no setters.
 */
package com.valtarex.dsview.server.service.logger;

public class SysLogEvent 
{

    private Integer eventId = null;
    private String  info = null;
    private String  timeStamp = null;
	private String ipAddress = null;
	private long unitOid = -1;

    public SysLogEvent(int id, String  time, String ipAddress, String data, long unitOid)
    {
        // Boxed so that getEventId returns an Integer, which SysLogEventFilter compares with
        // equals.
        this.eventId = new Integer(id);
        timeStamp = time;
		this.ipAddress = ipAddress;
        info = data;
		this.unitOid = unitOid;
    }

	public long getUnitOid()
	{
		return this.unitOid;
	}
    public Integer getEventId()
    {
        return eventId;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }
	
	public String getIpAddress()
	{
		return this.ipAddress;
	}
	
    public String getInfo()
    {
        return info;
    }
}
