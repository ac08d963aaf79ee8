/*
 * Concrete subclass of AbstractRPMTempLocalScheduledTaskInfo with no members of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

public class RPMTempLocalScheduledTaskInfo extends AbstractRPMTempLocalScheduledTaskInfo {

}
