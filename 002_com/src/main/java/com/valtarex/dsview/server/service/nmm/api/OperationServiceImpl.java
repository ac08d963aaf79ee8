package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.OperationService;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.dsview.server.util.operations.OperationInfo;
import com.valtarex.dsview.server.util.operations.unit.UnitOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OperationServiceImpl
 *
 */
public class OperationServiceImpl implements OperationService
{
   private NmmApi nmmApi;

   public OperationServiceImpl( NmmApi nmmApi )
   {
      this.nmmApi = nmmApi;
   }

   /**
    * Returns the list of operations supported for a unit.
    * <br>The list is empty if the unit is not in the database or no
    * client session id is given.
    * @param classificationInfo information about a classification in the repository
    * @param operationInputInfo operation input information
    * @return list of supported operations
    * @throws DSViewException
    *   <br>1005 - the operation module classification is missing or not
    *   supported, or the classification is not a unit
    */
   public List getOperationList (Map classificationInfo, Map operationInputInfo)
      throws DSViewException
   {
      final String methodCalled = encodedStrings[13];

      DebugHelper.showInfoMsg (nmmApi.getNmm(), methodCalled, encodedStrings[10]);
      
      /** result information */
      List entityInfo = new ArrayList();

      Nmm nmm = nmmApi.getNmm();
      
      OperationInfo operationInfo = new OperationInfo (nmm, operationInputInfo);
      
      NmmHelper.checkNmmDisabled (nmmApi.getNmm());
      
      String classification = (String)operationInputInfo.get(
         encodedStrings[9]);
      
      if (classification == null || (classification.equals (
         encodedStrings[17]) == false) )
      {
         String errorMessage =  encodedStrings[14];
         DebugHelper.showNmmErrorMsg (nmmApi.getNmm(), methodCalled, errorMessage);
         throw new DSViewException(encodedStrings[11], 1005);      
      }
      
      if (MapHelper.isUnitClassification(classificationInfo))
      {
         NmmUnitInfo unitInfo = new NmmUnitInfo (null, classificationInfo);

         Unit unit = unitInfo.getUnitFromDbase ();
         if (unit != null)
         {                        
            /** client session section */
            String sessionId = operationInfo.getClientSessionId ();
            if ((sessionId != null) && (sessionId.length() > 0))
            {
               // obtain our operation wrapper for a unit
                  UnitOperation unitOperation = new UnitOperation (nmm,
                     unit, sessionId);
               entityInfo = unitOperation.getOperationData();
            }
         }
      }
      else
      {
         String errorMessage =  encodedStrings[15];
         DebugHelper.showNmmErrorMsg (nmmApi.getNmm(), methodCalled, errorMessage);
         throw new DSViewException(encodedStrings[16], 1005);
      }
      DebugHelper.showInfoMsg (nmmApi.getNmm(), methodCalled, encodedStrings[12]);
      return entityInfo;
   }

   /**
    * Executes an operation on a unit.
    * <br>An empty map is returned if the unit is not in the database or
    * no client session id is given.
    * @param classificationInfo information about a classification in the repository
    * @param operationInputInfo information about the operation to perform
    * @return operation results
    * @throws DSViewException
    *   <br>1005 - the operation module classification is missing or not
    *   supported, or the classification is not a unit
    */
   public Map executeOperation (Map classificationInfo, Map operationInputInfo)
      throws DSViewException
   {
      final String methodCalled = encodedStrings[3];

      DebugHelper.showInfoMsg (nmmApi.getNmm(), methodCalled, encodedStrings[7]);
      
      Map entityInfo = new HashMap(); // the result map
      
      Nmm nmm = nmmApi.getNmm();
      OperationInfo operationInfo = new OperationInfo (nmm, operationInputInfo);
      
      NmmHelper.checkNmmDisabled (nmmApi.getNmm());
      
      String classification = (String)operationInputInfo.get(
         encodedStrings[4]);
      
      if (classification == null || (classification.equals (
         encodedStrings[1]) == false))
      {
         String errorMessage =  encodedStrings[8];
         DebugHelper.showNmmErrorMsg (nmmApi.getNmm(), methodCalled, errorMessage);
         throw new DSViewException(encodedStrings[5], 1005);      
      }
      
      if (MapHelper.isUnitClassification(classificationInfo))
      {
         NmmUnitInfo unitInfo = new NmmUnitInfo (null, classificationInfo);

         Unit unit = unitInfo.getUnitFromDbase ();
         if (unit != null)
         {                        
            /** client session section */
            String sessionId = operationInfo.getClientSessionId ();
            if ((sessionId != null) && (sessionId.length() > 0))
            {
            	// obtain our operation wrapper for a unit
                UnitOperation unitOperation = new UnitOperation (nmm,
                   unit, sessionId);
                entityInfo = unitOperation.execute (operationInfo);

               return entityInfo;
            }
         }
         DebugHelper.showInfoMsg (nmmApi.getNmm(), methodCalled, encodedStrings[6]);
         return entityInfo;
      }

      String errorMessage =  encodedStrings[0];
      DebugHelper.showNmmErrorMsg (nmmApi.getNmm(), methodCalled, errorMessage);
      throw new DSViewException(encodedStrings[2], 1005);
   }

   // encoded strings
   private static final String[] encodedStrings; 
   static{
      encodedStrings = new String[]{
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) )
      };
   } 
   private static char[] toXorChars( String s ) { 
      char[] xorChars = s.toCharArray(); 
      if( xorChars.length < 2 ) { 
         xorChars[0] ^= 0x7f;  
      } 
      return xorChars; 
   } 

   // decodes a string obfuscated with a repeating five-key XOR
   private static String xorDecode( char[] xorChars ) { 
      int length = xorChars.length, xVal; 
      char[] decoded = xorChars; 
      for( int i = 0; i < length; ++i ) {
          switch( i % 5 ){ 
              case 0: xVal = 105; break;  
              case 1: xVal = 55; break;  
              case 2: xVal = 61; break;  
              case 3: xVal = 122; break;  
              default: xVal = 127;  
          } 
          decoded[i] ^= xVal; 
      } 
      return ( new String( decoded ) ).intern();  
   } 

}
