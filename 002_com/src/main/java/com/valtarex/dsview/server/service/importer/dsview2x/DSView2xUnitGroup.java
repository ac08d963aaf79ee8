/*
 * Holds a unit group's settings as string pairs in a Properties map with plain get and set
 * accessors; toString joins three stored values with fixed text. Keys and text come from
 * decodedStrings and the constants, each built at class load by toMaskedChars followed by
 * decodeString. GROUP_SEPARATOR is the one constant used as written, without that step.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import java.util.Properties;

public class DSView2xUnitGroup {

   private Properties properties = new Properties();

   public static final String GROUP_SEPARATOR = "";
   public static final String FULL_NAME_PROPERTY = decodeString(toMaskedChars(""));
   public static final String DSVIEW3X_ID_PROPERTY = decodeString(toMaskedChars(""));
   public static final String NAME_USED_PROPERTY = decodeString(toMaskedChars(""));

   private static final String decodedStrings[] = new String[]{
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars(""))};

   public void setProperty(String key,String value){
      // Properties rejects a null key or value with a NullPointerException.
      properties.setProperty(key, value);
   }

   public String getProperty(String key){
      return getProperty(key, null);
   }

   public String getProperty(String key,String defaultValue){
      // Returns defaultValue for a missing key; the one-argument form passes null.
      return properties.getProperty(key, defaultValue);
   }

   @Override
   public String toString(){
      StringBuffer sb = new StringBuffer();
      // Entries 5, 0 and 3 are looked up as keys, while 4, 1, 2 and 6 are fixed text. An unset key
      // contributes empty text.
      sb.append(decodedStrings[4]).append(getProperty(decodedStrings[5], "")).append(decodedStrings[1]);
      sb.append(getProperty(decodedStrings[0], "")).append(decodedStrings[2]).append(getProperty(decodedStrings[3], "")).append(decodedStrings[6]);
      return sb.toString();
   }



   // First step of string de-obfuscation: masks the first char of very short strings
   private static char[] toMaskedChars(String str) {
      char[] names = str.toCharArray();
      // For a string shorter than two chars, char 0 is first XORed with 0x6C, and decodeString
      // then applies its position mask on top.
      if (names.length < 2) names[0] = (char)(names[0] ^ 0x6C);
      return names;
   }

   // Second step: XORs each char with a key cycling over five values
   private static String decodeString(char[] names) {
      int l = names.length;
      // Position % 5 selects 53, 61, 74, 77 or 108; position 12 gives 12 % 5 = 2, so 74. Repeating
      // the pass restores the input, since XOR undoes itself.
      for (int i = 0; i < l; i++) {
         switch (i % 5) {
         case 0:
            names[i] = (char)(names[i] ^ 53);
            break;
         case 1:
            names[i] = (char)(names[i] ^ 61);
            break;
         case 2:
            names[i] = (char)(names[i] ^ 74);
            break;
         case 3:
            names[i] = (char)(names[i] ^ 77);
            break;
         default:
            names[i] = (char)(names[i] ^ 108);
            break;
         }
      }
      // intern() lets equal results share one instance.
      return new String(names).intern();
   }
}
