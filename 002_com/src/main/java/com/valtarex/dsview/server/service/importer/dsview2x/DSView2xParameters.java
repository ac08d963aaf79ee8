/*
 * Keeps importer settings in an IniProperties store keyed by category and name. The no-argument
 * constructor seeds a fixed set of defaults, and further settings can then be read from a stream.
 * All keys, category names and log text come from decodedStrings, which is filled at class load by
 * toMaskedChars followed by decodeString. setProperty and getProperty always pass a fixed
 * category, so callers never name one. dump walks the categories and writes their entries to the
 * trace log, and stops early when Handler.controlFlag is set.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.IniProperties;
import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DSView2xParameters {

   /**
    * Every method here shares this store; the category argument that IniProperties takes is fixed
    * inside setProperty and getProperty.
    */
   private IniProperties properties = new IniProperties();

   public static final String INCLUDE_EXPORT_PROPERTY = decodeString(toMaskedChars(""));

   public static final String AUTH_POLL_PROPERTY = decodeString(toMaskedChars(""));

   public static final String ADDING_APPLIANCE_PROPERTY = decodeString(toMaskedChars(""));

   public static final String INSTALL_MANDATORY_PROPERTY = decodeString(toMaskedChars(""));

   public static final String DELETE_OLD_LOGS_PROPERTY = decodeString(toMaskedChars(""));

   public static final String AUDIT_FILE_LOC_PROPERTY = decodeString(toMaskedChars(""));

   public static final String SNMP_INSTALL_PROPERTY = decodeString(toMaskedChars(""));

   public static final String AUTH_CACHE_NAMES_PROPERTY = decodeString(toMaskedChars(""));

   public static final String TFTP_SERVER_PROPERTY = decodeString(toMaskedChars(""));

   public static final String INSTALL_VER_PROPERTY = decodeString(toMaskedChars(""));

   public static final String CA_SERIAL_PROPERTY = decodeString(toMaskedChars(""));

   public static final String VIEW_IN_USE_PROPERTY = decodeString(toMaskedChars(""));

   public static final String GLOBAL_CATEGORY = decodeString(toMaskedChars(""));

   public static final String LOOKUP_SID_PROPERTY = decodeString(toMaskedChars(""));

   public static final String DSR_LOCALPORT_TERM_PROPERTY = decodeString(toMaskedChars(""));

   public static final String LOG_TRAP_PROPERTY = decodeString(toMaskedChars(""));

   public static final String ALLOW_AUTO_SHARE_PROPERTY = decodeString(toMaskedChars(""));

   public static final String SESSION_TIMEOUT_PROPERTY = decodeString(toMaskedChars(""));

   public static final String OVERWRITE_EXPORT_PROPERTY = decodeString(toMaskedChars(""));

   public static final String EXPORT_FILENAME_PROPERTY = decodeString(toMaskedChars(""));

   public static final String VIEW_POLL_PROPERTY = decodeString(toMaskedChars(""));

   public static final String SNMP_COMMUNITY_PROPERTY = decodeString(toMaskedChars(""));

   /**
    * Entries 0 to 22 serve the constructor as keys or default values. Entries 23 and 28 are the
    * categories for reads and writes, and 24 to 27 are log text in dump.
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
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars("")),
         decodeString(toMaskedChars(""))};

   /**
    * Seeds 21 keys. Only two get a non-empty default, taken from entries 16 and 20; the rest start
    * as empty strings. Each write goes through setProperty, so all of them use the category at
    * index 28.
    */
   public DSView2xParameters() throws Exception{
      setProperty(decodedStrings[8], decodedStrings[16]);
      setProperty(decodedStrings[18], "");
      setProperty(decodedStrings[12], "");
      setProperty(decodedStrings[0], "");
      setProperty(decodedStrings[10], "");
      setProperty(decodedStrings[2], "");
      setProperty(decodedStrings[22], "");
      setProperty(decodedStrings[9], decodedStrings[20]);
      setProperty(decodedStrings[6], "");
      setProperty(decodedStrings[14], "");
      setProperty(decodedStrings[19], "");
      setProperty(decodedStrings[1], "");
      setProperty(decodedStrings[7], "");
      setProperty(decodedStrings[3], "");
      setProperty(decodedStrings[17], "");
      setProperty(decodedStrings[5], "");
      setProperty(decodedStrings[15], "");
      setProperty(decodedStrings[11], "");
      setProperty(decodedStrings[4], "");
      setProperty(decodedStrings[21], "");
      setProperty(decodedStrings[13], "");
   }


   /**
    * this() must run first so the defaults exist before loadProperties reads the source. Any
    * exception from the load propagates to the caller.
    */
   public DSView2xParameters(InputStream source) throws Exception{
      this();
      loadProperties(source);
   }

   public void loadProperties(InputStream source) throws Exception{
      properties.load(source);
   }

   /**
    * Writes use the category at index 28 and reads use index 23, so which category a value lands
    * in and is read from depends on those two entries.
    */
   public void setProperty(String key,String value){
      properties.setProperty(decodedStrings[28], key, value);
   }

   public String getProperty(String key){
      return getProperty(key, null);
   }

   public String getProperty(String key,String defaultValue){
      return properties.getProperty(decodedStrings[23], key, defaultValue);
   }

   public void dump(){
      // The static flag is read once up front, so a change to it while dump runs does not affect
      // this call.
      int controlFlag = Handler.controlFlag ? 1 : 0;
      Iterator<String> iter = properties.categoryIterator();
      while(iter.hasNext()){
         String category = iter.next();
         Properties props = properties.getProperties(category);

         // One header line is logged per category before its entries, even when the category holds
         // none.
         Trace.logInfo(decodedStrings[24], decodedStrings[26] + category + "");
         Iterator<?> iterator =  props.entrySet().iterator();
         while (iterator.hasNext()) {
            // Keys and values are cast to String, so every entry must hold Strings.
            Map.Entry entry =  (Map.Entry)iterator.next();
            String keyString = (String)entry.getKey();
            String valueString = (String)entry.getValue();

            Trace.logInfo(decodedStrings[25], "" + keyString + decodedStrings[27] + valueString + "");
            // With the flag set, only the first entry of a category is logged.
            if (controlFlag != 0) {
               break;
            }
         }
         // The method then returns after the first category. With the flag set, at most one header
         // and one entry are written; with it clear, every category and entry is logged.
         if (controlFlag != 0) {
            return;
         }
      }
   }


   // First step of string de-obfuscation: masks the first char of very short strings
   private static char[] toMaskedChars(String str) {
      char[] names = str.toCharArray();
      // A string shorter than two chars has its first char XORed with 0x43 before decodeString
      // masks it again.
      if (names.length < 2) names[0] = (char)(names[0] ^ 0x43);
      return names;
   }

   // Second step: XORs each char with a key cycling over five values
   private static String decodeString(char[] names) {
      int l = names.length;
      // The mask cycles by index % 5 through 0x2B, 0x51, 0x66, 0x1F and 0x43; index 6 gives 6 % 5
      // = 1, so 0x51.
      for (int i = 0; i < l; i++) {
         switch (i % 5) {
         case 0:
            names[i] = (char)(names[i] ^ 0x2B);
            break;
         case 1:
            names[i] = (char)(names[i] ^ 0x51);
            break;
         case 2:
            names[i] = (char)(names[i] ^ 0x66);
            break;
         case 3:
            names[i] = (char)(names[i] ^ 0x1F);
            break;
         default:
            names[i] = (char)(names[i] ^ 0x43);
            break;
         }
      }
      // intern() makes equal keys the same instance.
      return new String(names).intern();
   }

}
