/*
 * Holds one trap's audit category, audit id and configuration id, with no setters to change them
 * after construction; the trap counts as configurable only when its configuration id is non-null
 * and non-empty.
 */
package com.valtarex.dsview.server.nmms.trap;

public class TrapInfo {

  private int auditCategory;
  private int auditId;
  private String configurationId;

  public TrapInfo(int auditCategory, int auditId, String configurationId) {
    this.auditCategory = auditCategory;
    this.auditId = auditId;
    this.configurationId = configurationId;
  }

  public int getAuditCateogry() {
    return auditCategory;
  }

  public int getAuditId() {
    return auditId;
  }

  public String getConfigurationId() {
    return configurationId;
  }

  public boolean isConfigurable() {
    if (configurationId != null && configurationId.length() > 0) {
      return true;
    }
    return false;
  }

}
