/*
 * Holds one domain entry's settings as string key/value pairs in a Properties map, read and
 * written through setProperty/getProperty and a few helpers that use fixed keys. Every key and
 * text fragment is built once at class load: each literal goes through toMaskedChars and then
 * decodeString. isAddedAsNtDomain and isAddedAsAdDomain compare stored values without regard to
 * letter case. toString places three stored values between fixed fragments.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import java.util.Properties;

public class DSView2xNtDomain {

   private Properties properties = new Properties();

   public static final String AD_DOMAIN_TYPE = decodeString(toMaskedChars(""));

   public static final String AD_DOMAIN_NAME_PROPERTY = decodeString(toMaskedChars(""));

   public static final String ADDED_AS_PROPERTY = decodeString(toMaskedChars(""));

   public static final String NT_DOMAIN_TYPE = decodeString(toMaskedChars(""));

   public static final String DOMAIN_NAME_PROPERTY = decodeString(toMaskedChars(""));


   /**
    * Static initializers run in textual order, so the public constants above are built before this
    * array. The methods below refer to entries only by index, so reordering these elements changes
    * which key each method uses.
    */
   private static final String decodedStrings[] = new String[]{
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars(""))
   };

   public void setProperty(String key,String value){
      // Properties extends Hashtable, so a null key or value throws NullPointerException.
      properties.setProperty(key, value);
   }

   public String getProperty(String key){
      return getProperty(key, null);
   }

   public String getProperty(String key,String defaultValue){
      // Returns defaultValue when the key is absent; the one-argument form passes null, so callers
      // of it see null for a missing key.
      return properties.getProperty(key, defaultValue);
   }

   public void setAddedAs(String addedAs) {
      setProperty(decodedStrings[11], addedAs);
   }
   public boolean isAddedAsNtDomain() {
      // The empty default keeps a missing value from yielding null, so equalsIgnoreCase can be
      // called directly.
      return getProperty(decodedStrings[10], "").equalsIgnoreCase(decodedStrings[9]);
   }
   public boolean isAddedAsAdDomain() {
      return getProperty(decodedStrings[0], "").equalsIgnoreCase(decodedStrings[1]);
   }

   @Override
   public String toString(){
      StringBuffer sb = new StringBuffer();
      // A missing property shows up as empty text between the fixed pieces rather than as "null".
      sb.append(decodedStrings[6]).append(getProperty(decodedStrings[4], "")).append(decodedStrings[5]);
      sb.append(getProperty(decodedStrings[2], "")).append(decodedStrings[8]).append(getProperty(decodedStrings[3], "")).append(decodedStrings[7]);
      return sb.toString();
   }



   // First step of string de-obfuscation: masks the first char of very short strings
   private static char[] toMaskedChars(String str) {
      char[] names = str.toCharArray();
      // Only a string shorter than two chars gets this extra XOR on its first char; decodeString
      // then masks it again, so such a string goes through both masks.
      if (names.length < 2) names[0] = (char)(names[0] ^ 0x50);
      return names;
   }

   // Second step: XORs each char with a key cycling over five values
   private static String decodeString(char[] names) {
      int l = names.length;
      // The mask depends on position modulo 5: index 7 gives 7 % 5 = 2, which picks 0x19, and
      // index 10 picks 0x28 again. XOR undoes itself, so running the same pass twice restores the
      // input.
      for (int i = 0; i < l; i++) {
         switch (i % 5) {
         case 0:
            names[i] = (char)(names[i] ^ 0x28);
            break;
         case 1:
            names[i] = (char)(names[i] ^ 0x40);
            break;
         case 2:
            names[i] = (char)(names[i] ^ 0x19);
            break;
         case 3:
            names[i] = (char)(names[i] ^ 0xF);
            break;
         default:
            names[i] = (char)(names[i] ^ 0x50);
            break;
         }
      }
      // intern() returns the canonical instance, so equal results from separate calls are the same
      // object.
      return new String(names).intern();
   }
}
