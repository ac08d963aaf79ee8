/*
 * Subclass that adds nothing to AbstractMappingSyslogFileRecord.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingSyslogFileRecord extends
		AbstractMappingSyslogFileRecord {
}
