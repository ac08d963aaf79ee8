/*
 * Subclass that adds nothing to AbstractMappingScheduledTask.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingScheduledTask extends
		AbstractMappingScheduledTask {
}
