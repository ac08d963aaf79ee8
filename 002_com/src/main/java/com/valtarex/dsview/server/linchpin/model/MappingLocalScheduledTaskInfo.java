/*
 * Subclass that adds nothing to AbstractMappingLocalScheduledTaskInfo.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingLocalScheduledTaskInfo extends
		AbstractMappingLocalScheduledTaskInfo {
}
