/*
 * Builds a display row for one outlet. The connection path end point supplies the outlet's
 * identity (the target-side segment oid and the target name), and the owning PDU unit supplies its
 * name, IP address and display type. All values are copied in the constructor, and the getters
 * return those copies.
 */
package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.server.model.Unit;

public class ApplianceMergeEndPointsAction$Outlets {
   private long oid;
   private String name;
   private String pduName;
   private String pduIP;
   private String pduType;
   final ApplianceMergeEndPointsAction action;
   private static final String defaultIpAddress = decodeString(decodeChars(""));

   /**
    * The point must carry a connection path with a target-side segment, because getConnOid reads
    * that segment at construction time. The unit is taken as the PDU side.
    */
   public ApplianceMergeEndPointsAction$Outlets(ApplianceMergeEndPointsAction action, Unit unit, ConnectionPathEndPoint point) {
      this.action = action;
      this.oid = point.getConnOid();
      this.name = point.getTargetName();
      this.pduName = unit.getName();
      // A null or empty PDU address becomes defaultIpAddress, so the two cases cannot be told
      // apart afterwards.
      this.pduIP = unit.getIpAddress() == null || "".equals(unit.getIpAddress())?defaultIpAddress:unit.getIpAddress();
      this.pduType = unit.getDisplayType();
   }

   public long getOid() {
      return this.oid;
   }

   public String getName() {
      return this.name;
   }

   public String getPduName() {
      return this.pduName;
   }

   public String getPduIP() {
      return this.pduIP;
   }

   public String getPduType() {
      return this.pduType;
   }

   // First stage of decoding an obfuscated string constant.
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 38);
      }

      return chars;
   }

   // Second stage: XORs each char with a key that cycles every five positions.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      for(; length > index; ++index) {
         int key = 38;
         switch(index % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 114;
            break;
         case 2:
            key = 119;
            break;
         case 3:
            key = 118;
         }

         buffer[index] = (char)(buffer[index] ^ key);
      }

      return (new String(buffer)).intern();
   }
}
