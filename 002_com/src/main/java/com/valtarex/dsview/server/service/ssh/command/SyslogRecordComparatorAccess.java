package com.valtarex.dsview.server.service.ssh.command;

// Parameter type for the package constructor of SyslogRecordComparator.
class SyslogRecordComparatorAccess {
}
