/*
 * Concrete subclass of AbstractRPMTempSyslogFileRecord with no members of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempSyslogFileRecord extends AbstractRPMTempSyslogFileRecord {

}
