/*
 * Carries one scheduled task's state for a server: its guid and name, a numeric status and its
 * display name, the last and next run dates, and optional hub and spoke addresses. When either
 * full constructor gets a non-empty guid, it resolves the matching DSViewServer at once. A lookup
 * SQLException is only logged, and server then stays null. The run dates are rendered in the
 * DSViewI18n locale and time zone, with a short date and a medium time (DateFormat styles 3 and
 * 2). The UTC variants append an offset suffix worked out from the zone's raw offset.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the status and run times of a scheduled task on a server.
 */
public class ScheduledTaskInfo 
{
	private String serverGuid;
	private String serverName;		
	private int status;
	private String statusName;
	private Date nextRunTime;
	private Date lastRunTime;
	
	/**
	 * Filled by the constructors' guid lookup or by setServer, and null if the lookup failed or no
	 * guid was given.
	 */
	private DSViewServer server;

	private String hubServerIP;
	private String spokeServerIP;
	
	/**
	 * Built once at class load by passing each literal through stringToChars and decryptString.
	 * The entries serve below as log tags, log messages and pieces of the offset suffix.
	 */
	private static final String encodedStrings[] = {
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
			decryptString(stringToChars("")),
	};
	
	public String getHubServerIP() {
		return hubServerIP;
	}

	public void setHubServerIP(String hubServerIP) {
		this.hubServerIP = hubServerIP;
	}

	public String getSpokeServerIP() {
		return spokeServerIP;
	}

	public void setSpokeServerIP(String spokeServerIP) {
		this.spokeServerIP = spokeServerIP;
	}

	public String getServerGuid() {
		return serverGuid;
	}
	public void setServerGuid(String serverGuid) {
		this.serverGuid = serverGuid;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	
	/**
	 * Returns null when no last run is recorded. A new formatter is built on each call, so later
	 * locale or zone changes apply.
	 */
	public String getLastRunTimeShortMed() {
		if (lastRunTime == null)
			return null;

		DateFormat format = SimpleDateFormat.getDateTimeInstance(3, 2,
				DSViewI18n.getLocale());
		format.setTimeZone(DSViewI18n.getTimeZone());
		return format.format(lastRunTime);
	}

	public String getNextRunTimeShortMed() {
		if (nextRunTime == null)
			return null;

		DateFormat format = SimpleDateFormat.getDateTimeInstance(3, 2,
				DSViewI18n.getLocale());
		format.setTimeZone(DSViewI18n.getTimeZone());
		return format.format(nextRunTime);
	}	
	
	public Date getNextRunTime() {
		return nextRunTime;
	}
	public void setNextRunTime(Date nextRunTime) {
		this.nextRunTime = nextRunTime;
	}
	public Date getLastRunTime() {
		return lastRunTime;
	}
	public void setLastRunTime(Date lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

	/**
	 * @return the server
	 */
	public DSViewServer getServer() {
		return server;
	}

	/**
	 * @param server the server to set
	 */
	public void setServer(DSViewServer server) {
		this.server = server;
	}

	public ScheduledTaskInfo() {
	}
	
	public ScheduledTaskInfo (String serverGuid, String serverName, int status,String statusName,
			Date lastRunTime, Date nextRunTime) {
		this.serverGuid = serverGuid;
		this.serverName = serverName;
		this.status = status;
		this.statusName = statusName;
		this.nextRunTime = nextRunTime;
		this.lastRunTime = lastRunTime;
		
		// The lookup is skipped for a null or empty guid, so server stays null without a database
		// call.
		if (this.serverGuid != null && !this.serverGuid.isEmpty()) {
			try {
				this.server = DSViewServer.findByGuid(serverGuid);
			} catch (SQLException e1) {
				// The failure is logged and not rethrown, so the object is still built with only
				// the given fields.
				Trace.logError(encodedStrings[5], encodedStrings[4] + e1.getMessage());
			}
		}

	}

	public ScheduledTaskInfo (String serverGuid, String serverName, int status,String statusName,
			Date lastRunTime, Date nextRunTime, String hubServerIP, String spokeServerIP) {
		this.serverGuid = serverGuid;
		this.serverName = serverName;
		this.status = status;
		this.statusName = statusName;
		this.nextRunTime = nextRunTime;
		this.lastRunTime = lastRunTime;
		this.hubServerIP = hubServerIP;
		this.spokeServerIP = spokeServerIP;

		// This constructor matches the six-argument one and also stores the hub and spoke
		// addresses before the lookup.
		if (this.serverGuid != null && !this.serverGuid.isEmpty()) {
			try {
				this.server = DSViewServer.findByGuid(serverGuid);
			} catch (SQLException e1) {
				Trace.logError(encodedStrings[6], encodedStrings[7] + e1.getMessage());
			}
		}
	}

	/**
	 * Formats the date like the ShortMed getters, then appends an offset suffix. The suffix comes
	 * from getRawOffset, which leaves out daylight saving. The suffix is worked out even when date
	 * is null, but a null date returns null.
	 */
	public String convert2UT(Date date) {
		DateFormat format = SimpleDateFormat.getDateTimeInstance(3, 2,
				DSViewI18n.getLocale());
		format.setTimeZone(DSViewI18n.getTimeZone());

		// The raw offset in milliseconds is divided by 3,600,000 to give hours. For example,
		// 19,800,000 ms gives 5.5, so the whole hours are 5 and the minutes are 30.0.
		double offsetInHours = (Double.valueOf(DSViewI18n.getTimeZone()
				.getRawOffset()) / (60 * 60 * 1000));
		int wholeOffsetInHours = (int) offsetInHours;
		double minutes = (offsetInHours - wholeOffsetInHours) * 60;

		String timeZoneOffset = null;
		DecimalFormat df = new DecimalFormat(encodedStrings[1]);
		// A negative zone such as -12,600,000 ms gives -3.5, with whole hours -3 and minutes -30.
		// That case negates the minutes so they print as 30, while the sign stays on the hours. A
		// zero offset uses a fixed suffix.
		if (offsetInHours > 0) {
			timeZoneOffset = encodedStrings[2] + df.format(wholeOffsetInHours)
					+ "" + df.format(minutes) + "";
		} else if (offsetInHours < 0) {
			timeZoneOffset = encodedStrings[0] + df.format(wholeOffsetInHours)
					+ "" + df.format(-1 * minutes) + "";
		} else {
			timeZoneOffset = encodedStrings[3];
		}

		return (date == null) ? null : format.format(date) + timeZoneOffset;
	}

	public String getNextRunTimeUTC() {
		return convert2UT(this.nextRunTime);
	}

	public String getLastRunTimeUTC() {
		return convert2UT(this.lastRunTime);
	}

	/**
	 * A one-character string has its only character XORed with 77 before the per-position pass.
	 */
	private static char[] stringToChars(String string) {
		final char[] rv = string.toCharArray();
		if (rv.length < 2)
			rv[0] ^= 77;
		return rv;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions (10, 10, 45, 20,
	 * 77). The result is interned, so equal strings share one instance.
	 */
	private static String decryptString(char[] chars) {
		final int length = chars.length;
		for (int i = 0; i < length; ++i) {
			chars[i] ^= (char) (i % 5 == 0 ? 10
					: (i % 5 == 1 ? 10 : (i % 5 == 2 ? 45 : (i % 5 == 3 ? 20
							: 77))));
		}
		return (new String(chars)).intern();
	}
}
