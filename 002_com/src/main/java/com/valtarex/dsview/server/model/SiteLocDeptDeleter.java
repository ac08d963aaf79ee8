/*
 * Deletes each SiteLocDept record handed to filter, inside the given TransactionManager, and
 * counts the deletions. getCount reports the total once the traversal ends.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SiteLocDeptDeleter implements AbstractSiteLocDept.Filter {
  private TransactionManager tranz;
  private int count;
  
  private SiteLocDeptDeleter(TransactionManager tranz) {
    this.tranz = tranz;
  }

  @Override
  public int filter(SiteLocDept record) throws SQLException {
    record.delete(tranz);
    count++;
    return 2;
  }
  
  public int getCount() {
    return count;
  }

  // the tag argument only selects this constructor and is not used
  SiteLocDeptDeleter(TransactionManager tranz, SiteLocDeptAccessTag tag) {
    this(tranz);
  }
}
