/*
 * Builds lists of ConnectionPathEndPoint objects for connections whose target-side unit is a
 * target device. Each builder loads connections, walks every path to the end point, and keeps one
 * end point per distinct path text, in first-seen order. All three read Handler.loopGuard once on
 * entry. When it is nonzero, the loops stop after their first step and merged connections are not
 * skipped. getPowerConnEndPointList flips Handler.guardToggle, and getPowerConnEndPointList3
 * raises Handler.loopGuard, so the order of calls changes later results.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionPathEndPointList {
   public static String TRACE_CONTEXT = decodeString(decodeChars(""));
   /**
    * Held only for getList and setList; none of the builders read or fill it.
    */
   private List list = new ArrayList();
   private static final String[] traceMessages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   public List getList() throws SQLException {
      return this.list;
   }

   public List getPowerConnEndPointList() throws SQLException {
      // Copied once at entry, so any change to Handler.loopGuard during this call is not seen
      // until the next call.
      int loopGuard = Handler.loopGuard;
      Trace.logInfo(traceMessages[8], traceMessages[10]);
      ArrayList endPoints = new ArrayList();
      // Loads connections with query traceMessages[7] and the single parameter Integer 3.
      List connections = UnitConnection.findAll(traceMessages[7], new Object[]{new Integer(3)});
      ArrayList seenPaths = new ArrayList();
      Trace.logInfo(traceMessages[6], traceMessages[12] + connections.size());

      try {
         Iterator connectionIterator = connections.iterator();

         while(connectionIterator.hasNext()) {
            UnitConnection connection = (UnitConnection)connectionIterator.next();
            // Uses MergeEndPointsHelper, which is a different helper from the
            // ApplianceMergeEndPointsHelper used in getPowerConnEndPointList3.
            boolean merged = MergeEndPointsHelper.isConnectionToEndPointMerged(connection);
            // With loopGuard 0, a merged connection is skipped. Otherwise it flips guardToggle and
            // is still processed. Because a nonzero guard ends the outer loop after one
            // connection, each call flips the flag at most once.
            if(merged) {
               if(loopGuard == 0) {
                  continue;
               }

               Handler.guardToggle = !Handler.guardToggle;
            }

            Unit targetUnit = connection.getTargetSideUnit();
            // A connection with no target-side unit, or one whose unit is not a target device,
            // adds nothing but still counts as the first step for the loopGuard break below.
            if(targetUnit != null && targetUnit.isTargetDevice()) {
               Iterator pathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(connection).iterator();

               while(pathIterator.hasNext()) {
                  ConnectionPath path = (ConnectionPath)pathIterator.next();
                  String pathId = UnitSyncConnPathHelper.getConnPathIdToTarget(path);
                  // The merged flag is passed as true for every path, whatever the check above
                  // returned.
                  ConnectionPathEndPoint point = new ConnectionPathEndPoint(pathId, path, targetUnit.getName(), true);
                  String pathText = point.getConnectionPath().toString();
                  // Paths are deduplicated by their toString text, so two distinct path objects
                  // with the same text yield one end point. ArrayList.contains is linear, which
                  // makes this quadratic in the number of paths.
                  if(!seenPaths.contains(pathText)) {
                     endPoints.add(point);
                     seenPaths.add(pathText);
                  }

                  // With a nonzero guard, at most the first path of the first connection is kept.
                  // For example, 3 connections with 2 paths each give at most 1 end point.
                  if(loopGuard != 0) {
                     break;
                  }
               }
            }

            if(loopGuard != 0) {
               break;
            }
         }

         Trace.logInfo(traceMessages[11], traceMessages[9]);
         return endPoints;
      } catch (SQLException e) {
         throw e;
      }
   }

   public void setList(List list) {
      this.list = list;
   }

   /**
    * Works like getPowerConnEndPointList, except that connections come from findPowerList(filter),
    * merged connections are never skipped, and guardToggle is left untouched.
    */
   public List getPowerConnEndPointList2(String filter) throws SQLException {
      int loopGuard = Handler.loopGuard;
      Trace.logInfo(traceMessages[17], traceMessages[16]);
      ArrayList endPoints = new ArrayList();
      List connections = UnitConnection.findPowerList(filter);
      ArrayList seenPaths = new ArrayList();
      Trace.logInfo(traceMessages[15], traceMessages[13] + connections.size());

      try {
         Iterator connectionIterator = connections.iterator();

         while(connectionIterator.hasNext()) {
            UnitConnection connection = (UnitConnection)connectionIterator.next();
            Unit targetUnit = connection.getTargetSideUnit();
            if(targetUnit != null && targetUnit.isTargetDevice()) {
               Iterator pathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(connection).iterator();

               while(pathIterator.hasNext()) {
                  ConnectionPath path = (ConnectionPath)pathIterator.next();
                  String pathId = UnitSyncConnPathHelper.getConnPathIdToTarget(path);
                  ConnectionPathEndPoint point = new ConnectionPathEndPoint(pathId, path, targetUnit.getName(), true);
                  String pathText = point.getConnectionPath().toString();
                  if(!seenPaths.contains(pathText)) {
                     endPoints.add(point);
                     seenPaths.add(pathText);
                  }

                  if(loopGuard != 0) {
                     break;
                  }
               }
            }

            // Breaks after the first connection whenever the guard is nonzero, even if that
            // connection added nothing.
            if(loopGuard != 0) {
               break;
            }
         }

         Trace.logInfo(traceMessages[18], traceMessages[14]);
         return endPoints;
      } catch (SQLException e) {
         throw e;
      }
   }

   /**
    * Follows getPowerConnEndPointList2, but skips merged connections when the guard is 0, using
    * ApplianceMergeEndPointsHelper. At the end it may write a raised guard back to Handler.
    */
   public List getPowerConnEndPointList3(String filter) throws SQLException {
      int loopGuard = Handler.loopGuard;
      Trace.logInfo(traceMessages[4], traceMessages[5]);
      ArrayList endPoints = new ArrayList();
      List connections = UnitConnection.findPowerList(filter);
      ArrayList seenPaths = new ArrayList();
      Trace.logInfo(traceMessages[0], traceMessages[2] + connections.size());

      try {
         Iterator connectionIterator = connections.iterator();

         while(connectionIterator.hasNext()) {
            UnitConnection connection = (UnitConnection)connectionIterator.next();
            boolean merged = ApplianceMergeEndPointsHelper.isConnectionToEndPointMerged(connection);
            // A merged connection is only skipped when the guard is 0; with a nonzero guard it is
            // processed like any other.
            if(merged && loopGuard == 0) {
               continue;
            }

            Unit targetUnit = connection.getTargetSideUnit();
            if(targetUnit != null && targetUnit.isTargetDevice()) {
               Iterator pathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(connection).iterator();

               while(pathIterator.hasNext()) {
                  ConnectionPath path = (ConnectionPath)pathIterator.next();
                  String pathId = UnitSyncConnPathHelper.getConnPathIdToTarget(path);
                  ConnectionPathEndPoint point = new ConnectionPathEndPoint(pathId, path, targetUnit.getName(), true);
                  String pathText = point.getConnectionPath().toString();
                  if(!seenPaths.contains(pathText)) {
                     endPoints.add(point);
                     seenPaths.add(pathText);
                  }

                  if(loopGuard != 0) {
                     break;
                  }
               }
            }

            if(loopGuard != 0) {
               break;
            }
         }

         Trace.logInfo(traceMessages[3], traceMessages[1]);
         // guardToggle is read after the loops, and the value written is the entry snapshot plus
         // one. For example, a snapshot of 0 with the toggle set makes Handler.loopGuard 1, so the
         // next call to any builder stops after its first path and keeps merged connections.
         if(Handler.guardToggle) {
            ++loopGuard;
            Handler.loopGuard = loopGuard;
         }

         return endPoints;
      } catch (SQLException e) {
         throw e;
      }
   }

   /**
    * Returns an end point for the first path only. It returns null when there are no paths or when
    * an SQLException is logged at SEVERE. When a path exists, the connection's target-side unit
    * must be non-null, because its name is read.
    */
   public static ConnectionPathEndPoint getConnectionPathEndPoinByUnitConnection(UnitConnection connection) {
      try {
         Iterator pathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(connection).iterator();
         if(pathIterator.hasNext()) {
            ConnectionPath path = (ConnectionPath)pathIterator.next();
            String pathId = UnitSyncConnPathHelper.getConnPathIdToTarget(path);
            return new ConnectionPathEndPoint(pathId, path, connection.getTargetSideUnit().getName(), true);
         }
      } catch (SQLException e) {
         Logger.getLogger(ConnectionPathEndPointList.class.getName()).log(Level.SEVERE, (String)null, e);
      }

      return null;
   }

   // First stage of decoding an obfuscated string constant.
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 67);
      }

      return chars;
   }

   // Second stage: XORs each char with a key that cycles every five positions.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      for(; length > index; ++index) {
         int key = 67;
         switch(index % 5) {
         case 0:
            key = 58;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 53;
            break;
         case 3:
            key = 33;
         }

         buffer[index] = (char)(buffer[index] ^ key);
      }

      return (new String(buffer)).intern();
   }
}
