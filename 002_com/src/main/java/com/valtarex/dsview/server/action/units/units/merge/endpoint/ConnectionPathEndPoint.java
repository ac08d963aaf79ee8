/*
 * Wraps one ConnectionPath to a target along with its id, target name and merged flag. The
 * connection type and connection oid are read from the path's target-side segment on each call,
 * not cached. The target oid comes from the path's target-side unit, and that lookup can throw
 * SQLException.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.server.model.ConnectionPath;

import java.sql.SQLException;

public class ConnectionPathEndPoint {
   private String id;
   private ConnectionPath connectionPath;
   private String targetName;
   /**
    * The initializer is always overwritten by the constructor's argument.
    */
   private boolean merged = false;

   public ConnectionPathEndPoint(String id, ConnectionPath connectionPath, String targetName, boolean merged) {
      this.id = id;
      this.connectionPath = connectionPath;
      this.targetName = targetName;
      this.merged = merged;
   }

   public String getId() {
      return this.id;
   }

   public ConnectionPath getConnectionPath() {
      return this.connectionPath;
   }

   public int getConnType() {
      return this.connectionPath.getTargetSideSegment().getType();
   }

   public long getConnOid() {
      return this.connectionPath.getTargetSideSegment().getOid();
   }

   public long getTargetOid() throws SQLException {
      return this.connectionPath.getTargetSideUnit().getOid();
   }

   public String getTargetName() {
      return this.targetName;
   }

   public boolean isMerged() {
      return this.merged;
   }
}
