/*
 * Takes a snapshot of a Unit for display. The constructor copies the unit's oid, name, IP address
 * and display type once, and the getters return those copies, so later changes to the Unit do not
 * show here. A null or empty IP address is replaced by a fixed default string built once when the
 * class loads.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.server.model.Unit;

public class ApplianceMergeEndPointsAction$AvilAppliance {
   private long oid;
   private String name;
   private String ipAddress;
   private String type;
   /**
    * Enclosing action supplied by the caller; it is stored but no method here reads it.
    */
   final ApplianceMergeEndPointsAction action;
   private static final String defaultIpAddress = decodeString(decodeChars(""));

   public ApplianceMergeEndPointsAction$AvilAppliance(ApplianceMergeEndPointsAction action, Unit unit) {
      this.action = action;
      this.oid = unit.getOid();
      this.name = unit.getName();
      // Both null and "" fall back to defaultIpAddress, so the two cases look the same to callers
      // of getIpAddress.
      this.ipAddress = unit.getIpAddress() == null || "".equals(unit.getIpAddress()) ? defaultIpAddress : unit.getIpAddress();
      this.type = unit.getDisplayType();
   }

   public long getOid() {
      return this.oid;
   }

   public String getName() {
      return this.name;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public String getType() {
      return this.type;
   }

   // First stage of decoding an obfuscated string constant.
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 107);
      }

      return chars;
   }

   // Second stage: XORs each char with a key that cycles every five positions.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      for(; length > index; ++index) {
         int key = 107;
         switch(index % 5) {
         case 0:
            key = 43;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 31;
            break;
         case 3:
            key = 21;
         }

         buffer[index] = (char)(buffer[index] ^ key);
      }

      return (new String(buffer)).intern();
   }
}
