/*
 * Single shared entry point for power operations, which hands work to a PowerController held in a
 * static field and created on first use. Each public call first runs ensureController, which
 * creates the controller when the field is null and reports whether one is available. The
 * operation and power-cycle calls forward to the controller and substitute a PowerResult with
 * request status 8 when they get no answer. Status and settings queries forward the same way but
 * return null when no controller is reported.
 */
package com.valtarex.dsview.server.service.power;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PowerService {
   private static final Logger logger;

   /**
    * Created in the static block; together with the private constructor, this makes getInstance
    * hand every caller the same object.
    */
   private static final PowerService instance;

   /**
    * Starts null and is set by ensureController the first time any call needs it.
    */
   private static PowerController controller;

   static private final String[] messages = new String[] {
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

   static {
      logger = Logger.getLogger(decode(toChars("")));
      instance = new PowerService();
      controller = null;
   }

   private PowerService() {
   }

   public static PowerService getInstance(){
      logger.info(messages[7]);
      // Running the check here means the controller already exists before the caller's first
      // operation; the boolean only decides whether an extra line is logged.
      if(ensureController()){
         logger.info(messages[6]);
      }
      return instance;
   }
   
   public void shutdown(){
      logger.info(messages[19]);
   }

   /**
    * Builds a request that holds the operation and a time-based id and returns it without
    * consulting the controller.
    */
   public PowerRequest performPowerOperation(long deviceId, String operation, Object endpointObj){
      logger.info(messages[9] + deviceId + messages[8] + operation);
      Object result = null;
      PowerRequest powerReq = new PowerRequest();
      powerReq.setPwrOperation(operation);
      // Example: a clock reading of 1234 ms gives the id "1234", so two calls within the same
      // millisecond get equal ids.
      powerReq.setRequestId(Long.valueOf(System.currentTimeMillis()).toString());

      return powerReq;
   }

   public PowerResult performPowerOperation(Map deviceMap, Map powerControlMap, String operation, Object endpointObj){
      logger.info(messages[16] + operation);
      Object result = null;
      PowerResult powerResult = null;
      if (ensureController()){
         logger.info(messages[17]);
         // The maps and endpoint object are passed through unchanged, and the controller
         // interprets them.
         powerResult = controller.performOperation(deviceMap, powerControlMap, operation, endpointObj);
         if (powerResult == null){
            logger.info(messages[18]);
            // A null answer and an unavailable controller lead to the same status-8 result, so
            // this method never returns null.
            powerResult = createResult(8);
         }
      } else {
         logger.info(messages[15]);
         powerResult = createResult(8);
      }

      return powerResult; 
   }

   public PowerResult performPowerCycle(List<Map> deviceMaps){
      logger.info(messages[3]);
      Object result = null;
      PowerResult powerResult = null;
      if (ensureController()) {
         logger.info(messages[5]);
         powerResult = controller.performPowerCycle(deviceMaps);
         if (powerResult == null) {
            logger.info(messages[2]);
            powerResult = createResult(8);
         }
      } else{
         logger.info(messages[4]);
         powerResult = createResult(8);
      }

      // Logged on both branches, just before the result, which is never null, is returned.
      logger.info(messages[1]);
      return powerResult;
   }

   public PowerResult getRequestStatus(String requestId){
      logger.info(messages[14] + requestId);
      PowerResult powerResult = null;
      if (ensureController()) {
         // No fallback here: the result is null when the controller is unavailable or itself
         // returns null, so callers must check it.
         powerResult = controller.getRequestStatus(requestId);
      }
      return powerResult;
   }

   public List getPowerSettings(long timeTaken){
      logger.info(messages[0] + timeTaken);
      List powerSettings = null;
      if (ensureController()){
         powerSettings = controller.getPowerSettings(timeTaken);
      }
      return powerSettings;
   }

   /**
    * Wraps a status code in a fresh PowerResult; the constructor sets the timestamp, and the other
    * fields keep their defaults.
    */
   private PowerResult createResult(int result)
   {
       PowerResult powerResult = new PowerResult();
       powerResult.setRequestStatus(result);
       return powerResult;
   }

   /**
    * Static so that getInstance can call it before returning the instance; it creates a controller
    * only while the static field is null, so later calls reuse the same one.
    */
   static boolean ensureController(){
      logger.info(messages[13]);
      boolean success = true;
      if (controller == null) {
         logger.info(messages[10]);
         controller = new PowerController();
         if (controller == null) {
            logger.info(messages[12]);
            success = false;
         }
      }
      logger.info(messages[11] + success);
      return success;
   }

   // First step of restoring a masked message string.
   private static char[] toChars(String s){
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x54;
      }
      return chars;
   }

   // Second step: XORs each character with a repeating five-value key.
   private static String decode(char[] chars){
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 98;
               break;
            case 1:
               key = 106;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 107;
               break;
            default:
               key = 84;
               break;
         }
         // Example: index 3 gives 3 % 5 = 3, so that character is XORed with 107.
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
