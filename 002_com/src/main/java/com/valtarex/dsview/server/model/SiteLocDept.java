package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * SiteLocDept as it is persisted (see AbstractSiteLocDept).
 */
@Entity
@DiscriminatorValue("SiteLocDept")
public class SiteLocDept extends AbstractSiteLocDept {
}
