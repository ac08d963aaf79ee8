/*
 * Declares one operation that returns a session id for the connection settings it receives.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;

public interface DCPWerviceServiceUser {

  public String getSessionId(SetDCPEventSettingsRequestType dcpUserInfo);
}
