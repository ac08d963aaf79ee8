/*
 * Orders syslog file records by ascending modified date-time. The private constructor is reached
 * only through the package constructor that takes an access token.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.model.SyslogFileRecord;

import java.util.Comparator;

class SyslogRecordComparator implements Comparator<SyslogFileRecord>{
	
	private SyslogRecordComparator() {
	}

	@Override
	public int compare(final SyslogFileRecord left, 
			final SyslogFileRecord right) {
		return left.getModifiedDateTime().compareTo(right.getModifiedDateTime());
	}

	SyslogRecordComparator(final SyslogRecordComparatorAccess access) {
		this();
	}
	
}
