/*
 * Turns a per-unit status map into UnitStatus and ConnectionStatus objects for the unit given to
 * the constructor. The map is keyed by element id strings, and each value is a property map for
 * that element. The root element supplies the unit's operational status. Each non-root element
 * becomes one connection status, whose ports, route and device name come from the unit's stored
 * connection paths matched by element ids. The Nmm is used both to load those paths and to report
 * errors before an NmmOperationException is thrown. The data map can be replaced through setData,
 * and each conversion reads it again.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NmmUnitStatusInfo implements DSViewConstantsInterface
{
   Nmm m_nmm = null;
   Unit m_unit = null;
   /**
    * Keys are element id strings and values are property maps; every method below casts them to
    * these types, so other types fail with a ClassCastException.
    */
   Map m_data = null;

   /**
    * Indexed text for the error messages and property keys used below, built once when the class
    * loads.
    */
   private static final String[] strings =
      new String[]{
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
      };

   public NmmUnitStatusInfo(Nmm nmm, Unit unit, Map data)
   {
      m_nmm = nmm;
      m_unit = unit;
      m_data = data;
   }

   public Map getData()
   {
      return m_data;
   }

   public void setData(Map data)
   {
      m_data = data;
   }

   /**
    * Returns null only when the data has neither a root entry nor a non-root entry. Otherwise the
    * root supplies the starting UnitStatus, or, when there is no root, one is created from the
    * unit oid at the first non-root entry.
    */
   public UnitStatus convertUnitStatusData(boolean completeIndicator)
      throws NmmOperationException
   {
      UnitStatus unitStatusResults = null;

      NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, m_unit);
      // The paths are read from the database once here and shared by every element in the loop,
      // rather than being loaded again for each element.
      List connPaths = nmmUnitInfo.getConnPathsFromDbase();
      // findRootStatus throws on any invalid id it meets before reaching the root; the loop below
      // checks every id again, so an invalid id anywhere still aborts the whole conversion.
      unitStatusResults = findRootStatus();
      Iterator i = m_data.entrySet().iterator();
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry) i.next();
         String id = (String) entry.getKey();
         Map values = (Map) entry.getValue();
         NmmElemSequence elemSeq = new NmmElemSequence(id);
         if (!elemSeq.isValid())
         {
            String details = strings[0] + id + strings[2];
            DebugHelper.showErrorMsg(m_nmm, strings[1], details);
            throw new NmmOperationException(details);
         }

         // Root entries were already consumed by findRootStatus, so only non-root entries add
         // connection statuses here.
         if (!elemSeq.isRoot())
         {
            if (unitStatusResults == null)
            {
               long oid = m_unit.getOid();
               unitStatusResults = new UnitStatus(oid);
            }
            ConnectionStatus connStatus =
               buildConnectionStatus(nmmUnitInfo, connPaths, elemSeq, values);

            unitStatusResults.addConnectionStatus(connStatus);
         }
      }

      if (unitStatusResults != null)
      {
         // The indicator can only be stored when a result exists; a null result carries no flag.
         unitStatusResults.setCompleteStatusIndicator(completeIndicator);
      }

      return (unitStatusResults);
   }

   /**
    * Unlike convertUnitStatusData, bad input is tolerated here. Ids absent from the data are
    * skipped silently, and invalid ids are logged and skipped, so the list may be shorter than
    * elemIds and follows its order. Root ids are not filtered out.
    */
   public List getConnectionStatusList(List elemIds)
      throws NmmOperationException
   {
      List connStatusList = new ArrayList();

      NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, m_unit);
      List connPaths = nmmUnitInfo.getConnPathsFromDbase();
      Iterator i = elemIds.iterator();
      while (i.hasNext())
      {
         String elemId = (String) i.next();
         Map values = (Map) m_data.get(elemId);
         if (values == null)
         {
            continue;
         }

         NmmElemSequence elemSeq = new NmmElemSequence(elemId);
         if (!elemSeq.isValid())
         {
            String details = strings[7] + elemId + strings[8];
            DebugHelper.showErrorMsg(m_nmm, strings[6], details);
            continue;
         }
         ConnectionStatus connStatus =
            buildConnectionStatus(nmmUnitInfo, connPaths, elemSeq, values);
         if (connStatus != null)
         {
            connStatusList.add(connStatus);
         }
      }

      return (connStatusList);
   }

   /**
    * Returns false only when a root entry exists but no valid non-root entry does. For example,
    * empty data gives true, data holding just the root gives false, and a root plus one device
    * entry gives true.
    */
   public boolean isUnitStatusComplete() throws NmmOperationException
   {
      boolean rootStatusPresent = false;
      boolean deviceStatusPresent = false;
      UnitStatus queryResultStatus = findRootStatus();
      if (queryResultStatus != null)
      {
         rootStatusPresent = true;
      }
      Iterator i = m_data.entrySet().iterator();
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry) i.next();
         String id = (String) entry.getKey();
         Map values = (Map) entry.getValue();
         NmmElemSequence elemSuquence = new NmmElemSequence(id);
         if (elemSuquence.isValid() && !elemSuquence.isRoot())
         {
            deviceStatusPresent = true;
            // One valid device entry is enough to decide the result, so the scan stops here.
            break;
         }
      }

      boolean result = false;
      if (rootStatusPresent == false || deviceStatusPresent == true)
      {
         result = true;
      }
      return (result);
   }

   /**
    * Returns at the first root met in the map's iteration order, with only the unit oid and the
    * mapped operational status, or null when there is no root. Ids visited before the root are
    * validated and throw if invalid.
    */
   private UnitStatus findRootStatus() throws NmmOperationException
   {
      Iterator i = m_data.entrySet().iterator();
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry) i.next();
         String id = (String) entry.getKey();
         Map values = (Map) entry.getValue();
         NmmElemSequence elemSeq = new NmmElemSequence(id);
         if (!elemSeq.isValid())
         {
            String details = strings[15] + id + strings[13];
            DebugHelper.showErrorMsg(m_nmm, strings[14], details);
            throw new NmmOperationException(details);
         }

         if (elemSeq.isRoot())
         {
            long unitOid = m_unit.getOid();
            String dsOperationalStatus = getOperationalStatus(values);
            int operationalStatus =
               MappingConstantsHelper.mapOperationalStatus(dsOperationalStatus);
            return (new UnitStatus(unitOid, false, operationalStatus));
         }
      }
      return (null);
   }

   /**
    * Ports default to 0 and the route and device name to empty strings when no stored path matches
    * the element ids.
    */
   private ConnectionStatus buildConnectionStatus(
      NmmUnitInfo nmmUnitInfo,
      List connPaths,
      NmmElemSequence elemSeq,
      Map values)
      throws NmmOperationException
   {
      int userPort = 0;
      int subUnitPort = 0;
      int sharedDevicePort = 0;
      String rip = "";
      String deviceName = "";

      String elemIds = elemSeq.getElementIds();
      ConnectionPath connPath =
         NmmElemHelper.getConnectionPath(connPaths, elemIds);
      if (connPath != null)
      {
         userPort = connPath.getUserSidePort();
         subUnitPort = connPath.getCascadeDevicePort();
         // When the cascade port is 0, the chassis target port fills the cascade field instead; if
         // that is also 0, the field stays 0.
         if(subUnitPort==0)
         {
         	subUnitPort = connPath.getChassisTargetPort();
         }	
         sharedDevicePort = connPath.getControllerDevicePort();
         rip = connPath.getRip();
         try
         {
            Unit device = connPath.getTargetDevice();
            if (device != null)
            {
               deviceName = device.getName();
            }
         }
         catch (SQLException e)
         {
            // A database failure while loading the target device is rethrown as an
            // NmmOperationException, so callers only handle that one exception type.
            throw new NmmOperationException(e);
         }
      }

      String dsPowerStatus = getPowerStatus(values);
      int powerStatus = MappingConstantsHelper.mapPowerStatus(dsPowerStatus);

      Map sessionMap = getSessionMap(values);
      // An absent or empty session map takes this shortcut, so no session validation is done for
      // such elements.
      if (sessionMap.size() == 0)
      {
         ConnectionStatus result =
            new ConnectionStatus(
               userPort,
               subUnitPort,
               powerStatus,
               rip,
               0,
               0,
               sharedDevicePort);
         result.setConnPath(connPath);
         result.setSessionDetails("", deviceName, "", false, -1);
         return (result);
      }

      ConnectionStatus result = new ConnectionStatus();
      result.setConnPath(connPath);
      result.setPort(userPort);
      result.setCascade(subUnitPort);
      result.setRip(rip);
      result.setPowerStatus(powerStatus);
      result.setController(sharedDevicePort);
      // Each key is a session type and its value is that type's status. A pair refused by
      // isSessionStatusAllowed aborts the whole element with an exception, so no partial result is
      // returned.
      Iterator i = sessionMap.entrySet().iterator();
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry) i.next();
         String dsSessionType = (String) entry.getKey();
         String dsSessionStatus =
            MapHelper.getMapValueAsString(sessionMap, dsSessionType, "");
         int sessionType = MappingConstantsHelper.mapSessionType(dsSessionType);
         int sessionStatus =
            MappingConstantsHelper.mapSessionStatus(dsSessionStatus);
         if (!isSessionStatusAllowed(sessionType, sessionStatus))
         {
            String details =
               strings[9]
                  + dsSessionType
                  + strings[10]
                  + dsSessionStatus
                  + strings[12];
            DebugHelper.showErrorMsg(m_nmm, strings[11], details);
            throw new NmmOperationException(details);
         }
         result.setSessionStatus(sessionType, sessionStatus);
      }
      // Both branches set the same session details: empty function and user, not shared, and
      // session id -1.
      result.setSessionDetails(
         "", //functionPerformed,
         deviceName,
         "", //initiatingUser, 
         false,//isShared, 
         -1);//sessionId);
      return (result);
   }

   // Only unknown session types are rejected; every listed type ends up allowed.
   private boolean isSessionStatusAllowed(int sessionType, int sessionStatus)
   {
      switch (sessionType)
      {
         case 1 :
         case 4 :
         case 6 :
            switch (sessionStatus)
            {
               case 1 :
               case 2 :
                  return (true);
               default :
                  ;
            }
            break;
         case 2 :
         case 3 :
            switch (sessionStatus)
            {
               case 1 :
               case 2 :
               case 4 :
                  return (true);
               default :
                  ;
            }
            break;
         case 5 :
            return (true);
         default :
            return (false);
      }
      return (true);
   }

   private String getOperationalStatus(Map propertyMap)
      throws NmmOperationException
   {
      // A missing operational status yields an empty string, which is then passed to the status
      // mapping.
      return (MapHelper.getMapValueAsString(propertyMap, strings[3], ""));
   }

   private String getPowerStatus(Map propertyMap) throws NmmOperationException
   {
      // A missing power status likewise becomes an empty string before it is mapped.
      return (MapHelper.getMapValueAsString(propertyMap, strings[5], ""));
   }

   private Map getSessionMap(Map propertyMap) throws NmmOperationException
   {
      // The empty default sends elements without sessions down the no-session branch of
      // buildConnectionStatus.
      return (
         MapHelper.getMapValueAsMap(propertyMap, strings[4], new HashMap()));
   }

   /**
    * Applies a fixed XOR to the first character when the value is shorter than two characters;
    * longer values pass through unchanged.
    */
   private static char[] prepareChars(String value)
   {
      char[] chars = value.toCharArray();

      if (chars.length < 2)
      {
         chars[0] = (char) (chars[0] ^ 0x06);
      }

      return chars;
   }

   /**
    * XORs each character in place with one of five masks, cycling by index: index 0 and index 5
    * both use 14, and index 2 uses 16. Returns the interned result.
    */
   private static String decodeString(char[] chars)
   {
      for (int i = 0, size = chars.length; i < size; ++i)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 6;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 5;
               break;
            default:
               mask = 6;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }

      return new String(chars).intern();
   }
}
