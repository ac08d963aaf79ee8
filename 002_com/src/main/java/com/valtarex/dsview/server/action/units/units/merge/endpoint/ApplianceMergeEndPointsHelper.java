/*
 * Reads and writes a per-unit merge status stored in appliance merge settings. The writers build a
 * one-entry map, keyed by the unit oid or owner id as a string, that maps to the status, and pass
 * it to MergeApplianceSettingsHelper. The readers fetch the settings and compare the entry under
 * the matching key with mergedMarker. The three-argument unit overload runs the write inside the
 * static TransactionManager and ends that transaction in finally.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.HashMap;

public class ApplianceMergeEndPointsHelper {
   /**
    * Static field that Guice fills. It is shared by every caller of the three-argument unit
    * overload, which needs it non-null.
    */
   @Inject
   protected static TransactionManager tranz;
   public static final String TRACE_CONTEXT = decodeString(decodeChars(""));
   private static String mergedMarker = decodeString(decodeChars(""));
   private static final String[] traceMessages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   /**
    * Delegates to the four-argument overload. If an exception reaches here, it marks the
    * transaction rollback-only and logs the error; end() runs in finally whether or not the call
    * failed.
    */
   public static void updateApplianceMergeStatus(Unit unit, UnitConnection connection, String status) {
      try {
         updateApplianceMergeStatus(tranz, unit, connection, status);
      } catch (Exception e) {
         tranz.setRollbackOnly();
         Trace.logError(traceMessages[2], traceMessages[3], e);
      } finally {
         tranz.end();
      }

   }

   /**
    * The key is the oid in decimal, so oid 42 gives the entry "42" mapped to status. Errors are
    * logged and swallowed, so the caller gets no signal that the write failed.
    */
   public static void updateApplianceMergeStatus(TransactionManager manager, Unit unit, UnitConnection connection, String status) {
      try {
         HashMap settings = new HashMap();
         settings.put("" + unit.getOid(), status);
         MergeApplianceSettingsHelper.updateAPPMergeSettingsInDB(manager, unit, connection, settings);
      } catch (Exception e) {
         Trace.logError(traceMessages[0], traceMessages[1], e);
      }

   }

   /**
    * Keys the entry by ownerId as given. Concatenating with "" turns a null ownerId into the key
    * "null".
    */
   public static void updateApplianceMergeStatus(String ownerId, String ownerType, String status) {
      HashMap settings = new HashMap();
      settings.put("" + ownerId, status);
      MergeApplianceSettingsHelper.updateAPPMergeSettingsInDB(ownerId, ownerType, settings);
   }

   /**
    * Reads the entry keyed by the settings' own owner id, not by an id taken from the connection.
    * The settings result is dereferenced without a null check, so the helper must return non-null
    * here.
    */
   public static boolean isConnectionToEndPointMerged(UnitConnection connection) {
      Settings settings = MergeApplianceSettingsHelper.getAPPMergeSettingsForConnection(connection);
      String property = settings.getProperty("" + settings.getOwnerId());
      // True only for an exact, case-sensitive match with mergedMarker; a null or empty property
      // gives false.
      return property != null && property.length() > 0 && property.equals(mergedMarker);
   }

   /**
    * Unlike the connection check, a missing settings object is handled and yields false.
    */
   public static boolean isApplianceMerged(Unit unit) {
      Settings settings = MergeApplianceSettingsHelper.getAPPMergeSettingsForUnit(unit);
      if(settings == null) {
         return false;
      } else {
         String property = settings.getProperty("" + unit.getOid());
         return property != null && property.length() > 0 && property.equals(mergedMarker);
      }
   }

   // First stage of decoding an obfuscated string constant.
   private static char[] decodeChars(String encoded) {
      // A single-character input is XORed with 127, the key decodeString uses at positions where
      // index % 5 is 4.
      char[] chars = encoded.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 127);
      }

      return chars;
   }

   // Second stage: XORs each char with a key that cycles every five positions.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      for(; length > index; ++index) {
         int key = 127;
         switch(index % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 5;
         }

         buffer[index] = (char)(buffer[index] ^ key);
      }

      return (new String(buffer)).intern();
   }
}
