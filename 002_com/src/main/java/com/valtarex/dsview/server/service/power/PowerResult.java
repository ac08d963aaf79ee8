/*
 * Carries the outcome of a power operation: a request id, a power status string, an integer
 * request status, a delay, an execution time, and oid and operation-id strings. PowerService
 * creates one through the no-argument constructor, which stamps the creation time, and sets only
 * the request status when it builds a fallback result. Every setter and getter writes its value to
 * the debug log, with a prefix taken from the static messages table. Like the logger, that table
 * is built during class initialisation.
 */
package com.valtarex.dsview.server.service.power;

import java.util.Date;

import org.apache.log4j.Logger;

public class PowerResult {

   private static final Logger logger;

   private long timestamp;
   private String powerStatus;
   private String requestId;
   private int requestStatus;
   /**
    * Held as a Date reference rather than as milliseconds, unlike timestamp, so the setter stores
    * the caller's own object.
    */
   private Date executionTimestamp;
   private long delayTime;

   /**
    * oid and operationId start non-null, unlike the other reference fields, so reading them before
    * any setter runs never yields null.
    */
   private String oid = "";
   private String operationId = "";

   /**
    * Twenty-five log prefixes whose index order does not follow field order, e.g. setDelayTime
    * uses entry 24 and getOperationId uses entry 0.
    */
   static private final String[] messages = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")) };

   static {
      logger = Logger.getLogger(decode(toChars("")));
   }

   public PowerResult(){
      // Stamping here means even a result that carries only a status code, as built by
      // PowerService.createResult, still has a creation time.
      setTimestamp();
   }

   public void setTimestamp(){
      timestamp = new Date().getTime();
      logger.debug(messages[18] + timestamp);
   }

   public void setTimestamp(Date timestamp){
      this.timestamp = timestamp.getTime();
      logger.debug(messages[19] + this.timestamp);
   }

   public void setTimestamp(long timestamp){
      this.timestamp = timestamp;
      logger.debug(messages[3] + this.timestamp);
   }

   public long getTimestamp(){
      logger.debug(messages[7] + timestamp);
      return timestamp;
   }

   public void setPowerStatus(String powerStatus){
      this.powerStatus = powerStatus;
      logger.debug(messages[1] + this.powerStatus);
   }

   public String getPowerStatus(){
      logger.debug(messages[6] + powerStatus);
      return powerStatus;
   }

   public void setRequestId(String requestId){
      this.requestId = requestId;
      logger.debug(messages[21] + this.requestId);
   }

   public String getRequestId(){
      logger.debug(messages[15] + requestId);
      return requestId;
   }

   public void setRequestStatus(int requestStatus){
      this.requestStatus = requestStatus;
      logger.debug(messages[20] + this.requestStatus);
   }

   public int getRequestStatus(){
      logger.debug(messages[23] + requestStatus);
      return requestStatus;
   }

   public void setDelayTime(long delayTime){
      this.delayTime = delayTime;
      logger.debug(messages[24] + this.delayTime);
   }

   public long getDelayTime(){
      logger.debug(messages[5] + delayTime);
      return delayTime;
   }

   public void setExecutionTimestamp(Date executionTimestamp){
      this.executionTimestamp = executionTimestamp;
      logger.debug(messages[2] + this.executionTimestamp);
   }

   public Date getExecutionTimestamp(){
      logger.debug(messages[16] + executionTimestamp);
      return executionTimestamp;
   }

   public void setOid(String oid){
      this.oid = oid;
      logger.debug(messages[22] + this.oid);
   }

   public String getOid(){
      logger.debug(messages[4] + oid);
      return oid;
   }

   public void setOperationId(String operationId){
      this.operationId = operationId;
      logger.debug(messages[17] + this.operationId);
   }

   public String getOperationId(){
      logger.debug(messages[0] + operationId);
      return operationId;
   }

   @Override
   public String toString(){
      logger.debug(messages[8]);
      // Reads only strings and primitives, so unset fields print as null or 0 rather than failing;
      // executionTimestamp and delayTime are not included.
      return messages[14] + timestamp + messages[10] + requestId + messages[11] + powerStatus + 
         messages[12] + requestStatus + messages[13] + oid + messages[9] + operationId;
   }

   // First step of restoring a masked message string.
   private static char[] toChars(String s){
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x14;
      }
      return chars;
   }

   // Second step: XORs each character with a repeating five-value key.
   private static String decode(char[] chars){
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 11;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 55;
               break;
            default:
               key = 20;
               break;
         }
         // Example: index 4 takes the default branch because 4 % 5 = 4, giving key 20, and index 5
         // wraps back to key 11.
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
