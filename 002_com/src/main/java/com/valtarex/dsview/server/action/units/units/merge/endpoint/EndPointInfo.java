/*
 * A mutable bean that holds an end point's data as flat values: the path as a String, the oids and
 * connection type as numbers, and a merged flag. It has no logic. Each getter returns what its
 * setter last stored, or the Java default (null, 0 or false) before any set.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

public class EndPointInfo {
   private String id;
   private String connectionPath;
   private String targetName;
   private int connType;
   private long connOid;
   private long targetOid;
   /**
    * The initializer matches the Java default for boolean, so a new instance reports false until
    * setMerged is called.
    */
   private boolean merged = false;

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getConnectionPath() {
      return this.connectionPath;
   }

   public void setConnectionPath(String connectionPath) {
      this.connectionPath = connectionPath;
   }

   public String getTargetName() {
      return this.targetName;
   }

   public void setTargetName(String targetName) {
      this.targetName = targetName;
   }

   public int getConnType() {
      return this.connType;
   }

   public void setConnType(int connType) {
      this.connType = connType;
   }

   public long getConnOid() {
      return this.connOid;
   }

   public void setConnOid(long connOid) {
      this.connOid = connOid;
   }

   public long getTargetOid() {
      return this.targetOid;
   }

   public void setTargetOid(long targetOid) {
      this.targetOid = targetOid;
   }

   public boolean isMerged() {
      return this.merged;
   }

   public void setMerged(boolean merged) {
      this.merged = merged;
   }
}
