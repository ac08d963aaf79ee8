/*
 * Deletes each SyslogFileRecord passed to filter within the given TransactionManager, and keeps a
 * running total. getCount reads that total after the records have been walked.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SyslogFileRecordDeleter implements AbstractSyslogFileRecord.Filter {
  private TransactionManager tranz;
  private int count;
  
  private SyslogFileRecordDeleter(TransactionManager tranz) {
    this.tranz = tranz;
  }

  @Override
  public int filter(SyslogFileRecord record) throws SQLException {
    record.delete(tranz);
    count++;
    return 2;
  }
  
  public int getCount() {
    return count;
  }

  // the tag argument only selects this constructor and is not used
  SyslogFileRecordDeleter(TransactionManager tranz, EventTypeOrdinalMap tag) {
    this(tranz);
  }
}
