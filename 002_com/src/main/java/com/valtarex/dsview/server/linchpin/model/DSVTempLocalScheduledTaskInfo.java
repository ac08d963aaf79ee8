/*
 * Adds nothing to AbstractDSVTempLocalScheduledTaskInfo and only gives it a concrete class.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempLocalScheduledTaskInfo extends AbstractDSVTempLocalScheduledTaskInfo {
}
