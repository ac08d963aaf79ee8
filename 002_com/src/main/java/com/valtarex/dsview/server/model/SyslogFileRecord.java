package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * SyslogFileRecord as it is persisted (see AbstractSyslogFileRecord).
 */
@Entity
@DiscriminatorValue("SyslogFileRecord")
public class SyslogFileRecord extends AbstractSyslogFileRecord {
}
