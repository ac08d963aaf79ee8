/*
 * Holds the data for one power request: an operation name, a request id, a creation time, a
 * numeric state, two maps and an endpoint object, each set and read through plain accessors. The
 * constructor stamps the current time, and the accessors for timestamp, request id and operation
 * write their value to the debug log using entries of the static messages table. The logger and
 * message table are both built while the class initialises, so they are ready before any instance
 * exists.
 */
package com.valtarex.dsview.server.service.power;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class PowerRequest {
   /**
    * Assigned in the static block below, which runs after the messages array initializer because
    * static initializers run in textual order.
    */
   private static final Logger logger;

   private long timestamp;
   private String requestId;
   private String pwrOperation;
   private int requestState;
   private Map targetMap;
   private Map controllerMap;
   private Object endPointObj;

   /**
    * Debug prefixes used by the accessors and toString; the index order does not follow member
    * order, e.g. the no-argument setTimestamp uses entry 15 and getPwrOperation uses entry 0.
    */
   static private final String[] messages = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

   static {
      logger = Logger.getLogger(decode(toChars("")));
   }

   public PowerRequest(){
      // Every new request starts stamped with its construction time in epoch milliseconds; callers
      // may overwrite it with any setTimestamp overload.
      setTimestamp();
   }

   public void setTimestamp(){
      // Date.getTime() gives milliseconds since the epoch, the same unit that the long overload
      // stores directly.
      timestamp = new Date().getTime();
      logger.debug(messages[15] + timestamp);
   }

   public void setTimestamp(Date timestamp){
      // Only the millisecond value is kept, so later changes to the passed Date do not affect this
      // request.
      this.timestamp = timestamp.getTime();
      logger.debug(messages[14] + this.timestamp);
   }

   public void setTimestamp(long timestamp){
      this.timestamp = timestamp;
      logger.debug(messages[4] + this.timestamp);
   }

   public long getTimestamp(){
      logger.debug(messages[13] + timestamp);
      return timestamp;
   }

   public void setRequestId(String requestId){
      this.requestId = requestId;
      logger.debug(messages[2] + this.requestId);
   }

   public String getRequestId(){
      logger.debug(messages[1] + requestId);
      return requestId;
   }
   public void setTargetMap(Map targetMap1){
      targetMap = targetMap1;
   }
   public Map getTargetMap(){
      return targetMap;
   }
   public void setControllerMap(Map controllerMap1){
      controllerMap = controllerMap1;
   }
   public Map getControllerMap(){
      return controllerMap;
   }

   public void setPwrOperation(String pwrOperation){
      this.pwrOperation = pwrOperation;
      logger.debug(messages[3] + this.pwrOperation);
   }

   public String getPwrOperation(){
      logger.debug(messages[0] + pwrOperation);
      return pwrOperation;
   }

   public void setRequestState(int requestState){
      this.requestState = requestState;
   }

   public int getRequestState(){
      return requestState;
   }

   public void setEndPointObj(Object endPointObj){
      this.endPointObj = endPointObj;
   }

   public Object getEndPointObj(){
      return endPointObj;
   }

   @Override
   public String toString(){
      logger.debug(messages[10]);
      // Joins all fields using prefix entries 5, 8, 7, 9, 11, 6 and 12; targetMap, controllerMap
      // and endPointObj are dereferenced, so they must be set before calling, while null string
      // fields simply print as null.
      return messages[5] + timestamp + messages[8] + requestId + messages[7] + pwrOperation +
         messages[9] + requestState + messages[11] + targetMap.toString() + messages[6] + controllerMap.toString() + messages[12] + 
         endPointObj.toString();
   }

   // First step of restoring a masked message string.
   private static char[] toChars(String s){
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x37;
      }
      return chars;
   }

   // Second step: XORs each character with a repeating five-value key.
   private static String decode(char[] chars){
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 122;
               break;
            case 2:
               key = 44;
               break;
            case 3:
               key = 53;
               break;
            default:
               key = 55;
               break;
         }
         // Example: index 7 gives 7 % 5 = 2, so that character is XORed with 44; XORing again with
         // the same key restores the original character.
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns the pooled instance, so equal results share one String object.
      return new String(chars).intern();
   }
}
