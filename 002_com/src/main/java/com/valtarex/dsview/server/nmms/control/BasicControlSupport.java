/*
 * Carries out control requests on a unit by borrowing a pooled ASMP session for the given Unit,
 * writing one value to one MIB object through AsmpMibAccess, and returning the session to the pool
 * whether the write succeeded or failed. The delete, upgrade, USB-speed and VM-access operations
 * all follow that borrow, set, return path; the upgrade, USB-speed and VM-access ones first demand
 * a Map of parameters whose named entry is appended to the target OID. The two reboot operations
 * hand the work to RebootHelper instead. Every log text, parameter key and written value comes
 * from the static strings table, which decodeString builds when the class loads.
 */
package com.valtarex.dsview.server.nmms.control;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.dsview.server.util.RebootHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.io.IOException;
import java.util.Map;

/**
 * The m_sz OID fields used below are not declared here, so they come from AbstractControlSupport
 * or its supertypes. Each operation method works only from its arguments and those fields, and
 * keeps no state of its own between calls.
 */
public class BasicControlSupport extends AbstractControlSupport
{
   /**
    * These instance fields read the static strings table when an object is constructed. That works
    * because all static initialization, including the table at the end of the class, finishes
    * before any constructor runs.
    */
   private final String deleteOfflineRipsKey = strings[122];
   private final String upgradeRipKey        = strings[119];
   private final String rebootKey            = strings[125];
   private final String deleteOfflineSpcKey  = strings[121];
   private final String usbSpeedKey          = strings[118];
   private final String vmAccessKey          = strings[126];
   private final String rebootAndWaitKey     = strings[123];

   private final String setUsbSpeedHiKey     = strings[120];
   private final String setVmAccessDisabledKey = strings[124];

   private boolean flag = false;

   /**
    * Holds the timeout in milliseconds. It is set once, in the static block below, when the class
    * loads.
    */
   private static final long defaultTimeoutMs;

   static 
   {
      // Reads the system property whose name decodeString produces and falls back to 5*60*1000 =
      // 300000 ms (five minutes). A value that is not a number makes Long.parseLong throw
      // NumberFormatException, which fails class initialization.
      defaultTimeoutMs = Long.parseLong(System.getProperty(decodeString(stringToChars("")), Long.toString(5*60*1000)));
   }
   
   
   /**
    * Writes strings[102] to m_szDeleteOfflineRipsOid on the unit and ignores oParams. The inner
    * catches sort failures from the set: SNMP and I/O errors become NmmCommunicationException, and
    * anything else becomes NmmOperationException, each logged before it is thrown.
    */
   public void deleteOfflineRipsOperation( Unit oUnitCtx, Object oParams ) throws NmmOperationException
   {
      Trace.logInfo(strings[105], strings[113]+ oUnitCtx.getName());
      
      AsmpKey          oAsmpKey     = null;
      ThreadAsmpSession oAsmpSession = null;
      
      try
      {
         try 
         {
            // Acquire thread session from the pool
            oAsmpKey       = AsmpConnPoolKeyFactory.createKey( oUnitCtx );
            // The cast expects the pool to hand out ThreadAsmpSession objects. The key comes from
            // AsmpConnPoolKeyFactory for this unit, so the session borrowed here must be returned
            // under that same key.
            oAsmpSession = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject( oAsmpKey );
         
            Trace.logInfo    ( strings[104], strings[111]);
            AsmpMibAccess oAsmpMibAccess = new AsmpMibAccess(oAsmpSession);
         
            oAsmpMibAccess.set( m_szDeleteOfflineRipsOid, strings[102]);
         }
         catch( SnmpOperationException e )
         {
            Trace.logError( strings[114], strings[109] + e );
            throw new NmmCommunicationException( e );
         }
         catch( IOException e )
         {
            Trace.logError( strings[112], strings[101] + e );
            throw new NmmCommunicationException( e );
         }
         catch( Exception e )
         {
            Trace.logError( strings[110], strings[106] + e );
            throw new NmmOperationException( e );
         }
      }
      catch( Throwable e )
      {
         // Return thread session to the pool
         try
         {
            AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
         }
         catch( Exception e1 )
         {
            // A failed return is only logged, so it never replaces the exception being rethrown on
            // the next line.
            Trace.logError( strings[107], strings[108], e1 );
         }
         throw e;
      }
      
      // Return thread session to the pool
      try
      {
         // This point is reached only after a successful set. A failure to return the session is
         // logged, and the operation still completes normally.
         AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
      }
      catch( Exception e )
      {
         Trace.logError( strings[103], strings[100], e );
      }
      
      return;
   }
   
   
   /**
    * Sends a flash-file upgrade request to the unit. The file name is read from the parameter Map
    * under strings[59] and becomes the end of the target OID. Any failure to build, borrow or set
    * ends in an exception after the session has been returned.
    */
   public void upgradeRipOperation( Unit oUnitCtx, Object oParams )
         throws NmmOperationException
   {
      Trace.logInfo(strings[61], strings[69] + oUnitCtx.getName());
      
      String szFlashFile = null;
      // A null oParams is rejected before any session is borrowed, so this path has nothing to
      // return to the pool. A non-Map argument makes the cast throw ClassCastException, which
      // passes through without being wrapped.
      if( oParams != null )
      {
         Map oMap = (Map) oParams;
         // Necessary parameters
         
         szFlashFile = (String) oMap.get( strings[59]);
         // The catch only rethrows what the null check throws. The net effect is that a missing
         // flash-file entry raises NmmOperationException with message strings[72].
         try
         {
			if( null == szFlashFile )
			{
				Trace.logError( strings[73], strings[55] );
				throw new NmmOperationException( strings[72] );
			}
         }
         catch (Exception e)
         {
        	 throw e;
         }
      }
      else
      {         
         Trace.logError( strings[63], strings[56] );
         throw new NmmOperationException( strings[58] );
      }
      
      AsmpKey          oAsmpKey     = null;
      ThreadAsmpSession oAsmpSession = null;
      
      try
      {
         try 
         {
            // Acquire thread session from the pool
            oAsmpKey       = AsmpConnPoolKeyFactory.createKey( oUnitCtx );
            oAsmpSession = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject( oAsmpKey );
         
            Trace.logInfo    ( strings[74], strings[62]);
            AsmpMibAccess oAsmpMibAccess = new AsmpMibAccess(oAsmpSession);
         
            // The OID is m_szUpgradeRipControlOid followed directly by the file name; for example,
            // prefix P and file f give Pf, and no separator is added here. The value written is
            // strings[67].
            oAsmpMibAccess.set( m_szUpgradeRipControlOid + "" 
                  + szFlashFile + "", strings[67]);
         }
         catch( SnmpOperationException e )
         {
            Trace.logError( strings[60], strings[71] + e );
            throw new NmmCommunicationException( e );
         }
         catch( IOException e )
         {
            Trace.logError( strings[65], strings[53] + e );
            throw new NmmCommunicationException( e );
         }
         catch( Exception e )
         {
            Trace.logError( strings[57], strings[66] + e );
            throw new NmmOperationException( e );
         }
      }
      catch( Throwable e )
      {
         // Return thread session to the pool
         try
         {
            AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
         }
         catch( Exception e1 )
         {
            Trace.logError( strings[68], strings[54], e1 );
         }
         throw e;
      }
      
      // Return thread session to the pool
      try
      {
         AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
      }
      catch( Exception e )
      {
         Trace.logError( strings[70], strings[64], e );
      }
      
      return;
   }

   /**
    * Reboots the unit through a RebootHelper built on m_szRebootOid, passing false as the second
    * argument, and ignores oParams. Any exception is logged and replaced by an
    * NmmOperationException carrying only message strings[24], so the original cause is not
    * chained.
    */
   public void rebootOperation(Unit oUnitCtx, Object oParams) throws NmmOperationException 
   {
      Trace.logInfo    ( strings[22], strings[23] + oUnitCtx.getName());
      try
      {
         new RebootHelper(m_szRebootOid).rebootAppliance(oUnitCtx, false);
      }
      catch(Exception e)
      {
         Trace.logError(strings[20], strings[21]  + e);
         throw new NmmOperationException(strings[24]);
      }
   }


   /**
    * Same wrapping as rebootOperation, but it calls rebootApplianceAndWait, so this method returns
    * only when that helper call returns. Any failure turns into NmmOperationException with
    * strings[1] and no chained cause.
    */
   public void rebootAndWaitOperation(Unit oUnitCtx, Object oParams) throws NmmOperationException 
   {
      Trace.logInfo(strings[3], strings[0]  + oUnitCtx.getName());
      try
      {
         new RebootHelper(m_szRebootOid).rebootApplianceAndWait(oUnitCtx, false);
      }
      catch(Exception e)
      {
         Trace.logError(strings[4], strings[2]  + e);
         throw new NmmOperationException(strings[1]);
      }      
   }


   // ------------------------------------------------------------------------- 
   /**
    * Deletes offline SPC devices operation
    * @param   oUnitCtx       unit into context
    * @param   oParams params
    * @throws  NmmOperationException
    *
    */ 
   // ------------------------------------------------------------------------- 
   public void deleteOfflineSpcDevicesOperation( Unit oUnitCtx, Object oParams )
         throws NmmOperationException
   {
      Trace.logInfo(strings[12], strings[14] + oUnitCtx.getName());
      
      AsmpKey           oAsmpKey     = null;
      ThreadAsmpSession oAsmpSession = null;
      
      // Uses the same borrow, set, return pattern as deleteOfflineRipsOperation, writing
      // strings[8] to m_szDeleteOfflineSpcDevicesOid. oParams is not read.
      try
      {
         try 
         {
            // Acquire thread session from the pool
            oAsmpKey       = AsmpConnPoolKeyFactory.createKey( oUnitCtx );
            oAsmpSession = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject( oAsmpKey );
         
            Trace.logInfo    ( strings[18], strings[19]);
            AsmpMibAccess oAsmpMibAccess = new AsmpMibAccess(oAsmpSession);
         
            oAsmpMibAccess.set( m_szDeleteOfflineSpcDevicesOid, strings[8]);
         }
         catch( SnmpOperationException e )
         {
            Trace.logError( strings[13], strings[10] + e );
            throw new NmmCommunicationException( e );
         }
         catch( IOException e )
         {
            Trace.logError( strings[9], strings[5] + e );
            throw new NmmCommunicationException( e );
         }
         catch( Exception e )
         {
            Trace.logError( strings[15], strings[7] + e );
            throw new NmmOperationException( e );
         }
      }
      catch( Throwable e )
      {
         // Return thread session to the pool
         try
         {
            AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
         }
         catch( Exception e1 )
         {
            Trace.logError( strings[11], strings[6], e1 );
         }
         throw e;
      }
      
      // Return thread session to the pool
      try
      {
         AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
      }
      catch( Exception e )
      {
         Trace.logError( strings[16], strings[17], e );
      }
      
      return;
   }

   // ------------------------------------------------------------------------- 
   /**
    * Set USB speed full speed
    * @param   oUnitCtx       unit into context
    * @param   oParams params
    * @throws  NmmOperationException
    *
    */ 
   // ------------------------------------------------------------------------- 
   public void setUsbSpeedToFullOperation( Unit oUnitCtx, Object oParams ) throws NmmOperationException
   {
      Trace.logInfo    ( strings[50], strings[52] + oUnitCtx.getName());
      // This differs from setUsbSpeedToHiOperation only in the szRange value passed on.
      // setUsbSpeed uses that value both to choose the OID prefix and as the value it writes.
      setUsbSpeed( oUnitCtx, oParams, strings[51]);
   }
   
   // ------------------------------------------------------------------------- 
   /**
    * set USB speed to hi-speed
    * @param   oUnitCtx       unit into context
    * @param   oParams params
    * @throws  NmmOperationException
    *
    */ 
   // ------------------------------------------------------------------------- 
   public void setUsbSpeedToHiOperation( Unit oUnitCtx, Object oParams ) throws NmmOperationException
   {
      Trace.logInfo    ( strings[116], strings[117] + oUnitCtx.getName());
      // The value strings[115] reaches the same setUsbSpeed path. Which OID it selects depends on
      // whether it equals strings[86].
      setUsbSpeed( oUnitCtx, oParams, strings[115]);
   }

   // ------------------------------------------------------------------------- 
   /**
    * Sets the USB speed of the RIP named in the params to the given value
    * @param   oUnitCtx       unit into context
    * @param   oParams params
    * @param   szRange        speed value to set
    * @throws  NmmOperationException
    *
    */ 
   // ------------------------------------------------------------------------- 
   private void setUsbSpeed( Unit oUnitCtx, Object oParams, String szRange) throws NmmOperationException
   {
      // Validation matches upgradeRipOperation. A null oParams or a missing entry under
      // strings[85] throws NmmOperationException before any session is borrowed, and a non-Map
      // oParams throws ClassCastException.
      Trace.logInfo(strings[89], strings[87]);
      
      String szRipIdString = null;
      if( oParams != null ) 
      {
         Map oMap = (Map) oParams;
         // Necessary parameters    
         szRipIdString = (String) oMap.get( strings[85]);
         try
         {
			if( null == szRipIdString )
			{
				Trace.logError( strings[95], strings[90] );
				throw new NmmOperationException( strings[96] );
			}
         }
         catch (Exception e)
         {
        	 throw e;
         }
      }
      else
      {
         Trace.logError( strings[79], strings[78] );
         throw new NmmOperationException( strings[83] );
      }
      
      AsmpKey          oAsmpKey     = null;
      ThreadAsmpSession oAsmpSession = null;
      
      try
      {
         try 
         {
            // Acquire thread session from the pool
            oAsmpKey       = AsmpConnPoolKeyFactory.createKey( oUnitCtx );
            oAsmpSession = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject( oAsmpKey );
         
            Trace.logInfo    ( strings[84], strings[94] + szRange);
            AsmpMibAccess oAsmpMibAccess = new AsmpMibAccess(oAsmpSession);
         
            String szPrefix = m_szUsbSpeedFullOid;
            // Selecting the prefix: if szRange equals strings[86], the full-speed OID is used
            // unless Handler.flowFlag is true, in which case the hi-speed OID is used. Any other
            // szRange uses the hi-speed OID. With the flag false there are two outcomes; with it
            // true, both lead to m_szUsbSpeedHiOid. A null szRange would throw
            // NullPointerException here, which the Exception catch below turns into
            // NmmOperationException.
            if ( szRange.equals(strings[86]) )
            {
                szPrefix = m_szUsbSpeedFullOid;
                if (Handler.flowFlag)
                {
                    szPrefix = m_szUsbSpeedHiOid;
                }
            }
            else
            {
                szPrefix = m_szUsbSpeedHiOid;
            }
         
            // The RIP id from the params follows the chosen prefix directly to form the full OID.
            // The value written is always szRange, whichever prefix was picked.
            oAsmpMibAccess.set( szPrefix + "" 
                  + szRipIdString + "", szRange);
         }
         catch( SnmpOperationException e )
         {
            Trace.logError( strings[93], strings[98] + e );
            throw new NmmCommunicationException( e );
         }
         catch( IOException e )
         {
            Trace.logError( strings[97], strings[88] + e );
            throw new NmmCommunicationException( e );
         }
         catch( Exception e )
         {
            Trace.logError( strings[82], strings[91] + e );
            throw new NmmOperationException( e );
         }
      }
      catch( Throwable e )
      {
         // Return thread session to the pool
         try
         {
            AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
         }
         catch( Exception e1 )
         {
            Trace.logError( strings[99], strings[92], e1 );
         }
         // Precise rethrow again: only the exceptions built in the inner catches, or unchecked
         // ones, can reach this point.
         throw e;
      }
      
      // Return thread session to the pool
      try
      {
         AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
      }
      catch( Exception e )
      {
         Trace.logError( strings[80], strings[81], e );
      }
      
      return;
   }

   public void setVmAccessEnabledOperation(Unit oUnitCtx, Object oParams) throws NmmOperationException 
   {
      Trace.logInfo(strings[76], strings[77]  + oUnitCtx.getName());
      // Passes strings[75] as szRange. setVmAccess compares it with strings[36] to choose between
      // the enabled and disabled OIDs.
      setVmAccess(oUnitCtx, oParams, strings[75]);
   }

   public void setVmAccessDisabledOperation(Unit oUnitCtx, Object oParams) throws NmmOperationException 
   {
      Trace.logInfo(strings[27], strings[25]  + oUnitCtx.getName());
      // Passes strings[26] as szRange. Like the enable path, it goes through the same OID choice
      // and the same pool handling in setVmAccess.
      setVmAccess(oUnitCtx, oParams, strings[26]);
   }
   
   // Sets the VM access of the RIP named in the params to the given value
   private void setVmAccess( Unit oUnitCtx, Object oParams, String szRange) throws NmmOperationException
   {
      Trace.logInfo(strings[39], strings[37]);
      
      // The RIP id is read under strings[30]. A null oParams or a null entry throws
      // NmmOperationException before the pool is touched, so no session needs to be returned on
      // those paths.
      String szRipIdString = null;
      if( oParams != null ) 
      {
         Map oMap = (Map) oParams;
         // Necessary parameters    
         szRipIdString = (String) oMap.get( strings[30]);
         try
         {
			if( null == szRipIdString )
			{
				Trace.logError( strings[46], strings[32] );
				throw new NmmOperationException( strings[38] );
			}
         }
         catch (Exception e)
         {
        	 throw e;
         }
      }
      else
      {
         Trace.logError( strings[41], strings[42] );
         throw new NmmOperationException( strings[34] );
      }
      
      AsmpKey          oAsmpKey     = null;
      ThreadAsmpSession oAsmpSession = null;
      
      try
      {
         try 
         {
            // Acquire thread session from the pool
            oAsmpKey       = AsmpConnPoolKeyFactory.createKey( oUnitCtx );
            oAsmpSession = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject( oAsmpKey );
         
            Trace.logInfo    ( strings[45], strings[48] + szRange);
            AsmpMibAccess oAsmpMibAccess = new AsmpMibAccess(oAsmpSession);
         
            String szPrefix = m_szVmAccessEnabled;
            // Follows the USB-speed selection rule: strings[36] picks m_szVmAccessEnabled unless
            // Handler.flowFlag is set, in which case it picks m_szVmAccessDisabled. Every other
            // szRange picks m_szVmAccessDisabled. The written value is still szRange.
            if ( szRange.equals(strings[36]) )
            {
               szPrefix = m_szVmAccessEnabled;
               if (Handler.flowFlag)
               {
                  szPrefix = m_szVmAccessDisabled;
               }
            }
            else
            {
               szPrefix = m_szVmAccessDisabled;
            }
         
            // The full OID is the prefix with the RIP id appended, and the set goes through the
            // session borrowed above. That session is returned on both the success path and the
            // failure path.
            oAsmpMibAccess.set( szPrefix + "" 
                  + szRipIdString + "", szRange);
         }
         catch( SnmpOperationException e )
         {
            Trace.logError( strings[35], strings[44] + e );
            throw new NmmCommunicationException( e );
         }
         catch( IOException e )
         {
            Trace.logError( strings[47], strings[28] + e );
            throw new NmmCommunicationException( e );
         }
         catch( Exception e )
         {
            Trace.logError( strings[29], strings[33] + e );
            throw new NmmOperationException( e );
         }
      }
      catch( Throwable e )
      {
         // Return thread session to the pool
         try
         {
            AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
         }
         catch( Exception e1 )
         {
            Trace.logError( strings[49], strings[31], e1 );
         }
         throw e;
      }
      
      // Return thread session to the pool
      try
      {
         AsmpConnectionPool.getInstance().returnObject( oAsmpKey, oAsmpSession );
      }
      catch( Exception e )
      {
         Trace.logError( strings[40], strings[43], e );
      }
      
      return;
   }

   /**
    * Always returns null and does nothing with its arguments. A caller that dispatches through
    * performOperation gets no PowerResult from this class.
    */
   @Override
   public PowerResult performOperation(Unit oUnit, String szOperation, String szSessionId, Object oCookie) throws Exception
   {
      return null;
   }
   
   /**
    * Copies the input to a new char array, and for a one-character input XORs that character with
    * 53. Longer inputs are returned unchanged. For example, 'a' (97) becomes 97^53 = 84 ('T').
    */
   private static char[] stringToChars(String input)
   {
       char[] out = input.toCharArray();
       
       if (out.length < 2)
       {
           out[0] ^= 53;
       }
       
       return out;
   }
   
   /**
    * XORs each character in place with a key that repeats every five positions, then builds a
    * String from the result. No copy is made, so the caller's array is changed too. Applying the
    * same XOR twice restores the original characters.
    */
   private static String decodeString(char[] in)
   {
       int inLength = in.length;
       char[] out = in;

       for (int i = 0; i < inLength; i++)
       {
           // Key by position: i%5 of 0,1,2,3,4 gives 22,53,89,44,53. For example, 'A' (65) at
           // index 0 becomes 65^22 = 87 ('W'). A one-character input has already been XORed with
           // 53 by stringToChars, so its total XOR is 53^22 = 35.
           char indBase = 89;
           switch (i % 5)
           {
           case 0: indBase = 22; break;
           case 1: indBase = 53; break;
           case 2: indBase = 89; break;
           case 3: indBase = 44; break;
           default: indBase = 53; break;
           }
           
           out[i] ^= indBase;
       }

       // intern() returns the pooled instance for these characters, so equal decoded texts share
       // one String object.
       return new String(out).intern();
   }

    /**
     * Every log text, Map key, compared value and written value used by the methods above is
     * indexed from this table. It is filled in textual order during static initialization, so a
     * changed or removed entry shifts every later index that the methods and key fields rely on.
     */
    private final static String strings[] 
    = 
    { 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), 
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
        decodeString(stringToChars("")), decodeString(stringToChars(""))
    };

}
