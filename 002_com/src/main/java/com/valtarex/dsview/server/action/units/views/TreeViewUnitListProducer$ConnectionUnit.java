/*
 * Wraps a TopologyLink as a Unit so that a tree node with no unit of its own can still be shown.
 * The id and type come from the link, while the name and status name are fixed resource-bundle
 * texts. Their keys sit in a static table built once at class load by the two private helpers
 * below.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

public class TreeViewUnitListProducer$ConnectionUnit extends Unit {
   TopologyLink m_link;
   private static final String[] strings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

   private TreeViewUnitListProducer$ConnectionUnit(TopologyLink link) {
      this.m_link = link;
   }

   public long getOid() {
      return this.m_link.getOid();
   }

   public String getName() {
      return DSViewI18n.getResourceBundle().getString(strings[0]);
   }

   public String getStatusName() {
      return DSViewI18n.getResourceBundle().getString(strings[1]);
   }

   public String getDisplayType() {
      // The display type is derived from the link's numeric type, and the -1 and false arguments
      // are passed to TypeUtil as they are.
      return TypeUtil.getConnectionDisplayType(this.m_link.getType(), -1, false);
   }

   public String getType() {
      // String concatenation turns the int type into its decimal text, so 7 becomes "7".
      return "" + this.m_link.getType();
   }

   // Access constructor; the second argument is only a marker and is ignored.
   TreeViewUnitListProducer$ConnectionUnit(TopologyLink link, TopologyLinkFilter marker) {
      this(link);
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 66);
      }

      return chars;
   }

   /**
    * Each char is XORed in place with one of five keys, chosen by its index modulo 5, and the
    * resulting string is interned so that equal table entries share one instance.
    */
   private static String decodeXor(char[] input) {
      int i = 0;
      char[] chars = input;

      for(int length = input.length; i < length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 102;
            break;
         default:
            key = 66;
         }

         chars[i] ^= key;
      }

      return (new String(chars)).intern();
   }
}
