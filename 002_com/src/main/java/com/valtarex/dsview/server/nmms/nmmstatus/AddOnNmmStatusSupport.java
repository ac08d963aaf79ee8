/*
 * Provides a status feature for an NMM that reports its operational status by querying the NMM's
 * management interface. createFeature is the only way to get an instance, and it returns one only
 * when the NMM offers an add-on feature interface and supports NmmManagementInterface.
 * getOperationalStatus reads three text values from the map that the interface returns. It turns
 * the status text into a numeric state and wraps all three in an NmmOperationalStatus. Log
 * messages and lookup keys come from a string table that s builds when the class loads.
 */
package com.valtarex.dsview.server.nmms.nmmstatus;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationalStatus;
import com.valtarex.dsview.server.service.nmm.NmmStatusFeatureInterface;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class AddOnNmmStatusSupport implements NmmStatusFeatureInterface
{

  /**
   * The logger name also comes from s, which needs no static state, so it is ready even though the
   * table below is declared later.
   */
  private static final Logger logger = Logger.getLogger(s(""));

  /**
   * The NMM queried by getOperationalStatus; only the one-argument constructor, called from
   * createFeature, sets it.
   */
  private Nmm nmm;

 

  /**
   * Entries are used by position below, so reordering or inserting an entry shifts the meaning of
   * every index.
   */
  private static final String[] strings = { s("") , s("") ,
      s(""), s(""),
      s(""),
      s(""),
      s(""),
      s(""),
      s(""),
      s(""),
      s(""),
      s(""),
      s(""), s(""), s(""), s(""),
      s(""), s(""),
      s(""), s(""), s(""), s(""),
      s(""), s("") };

 
  private AddOnNmmStatusSupport()
  {
    // private default constructor
  }

  private AddOnNmmStatusSupport(Nmm nmm)
  {
    this.nmm = nmm;
  }

  /**
   * Only logs, because the NMM comes from createFeature and the configuration element is not read.
   */
  @Override
  public void init(Nmm parent, Element nmmElement) throws ExceptionRequestFailed
  {
    Trace.logInfo(strings[22],
        strings[23]);
  }

  /**
   * Both checks return null rather than throwing, so callers must treat null as "feature
   * unavailable"; the add-on lookup runs before the interface check.
   */
  public static NmmStatusFeatureInterface createFeature(Nmm nmm)
  {
    AddOnFeatureInterface addOnFeatureInterface = (AddOnFeatureInterface) nmm.getFeatureInterface(strings[17]);

    if (addOnFeatureInterface == null)
    {
      Trace.logInfo(strings[21],
          strings[20]);
      return null;
    }
    boolean isSupported = NmmInterfaceHelper.isInterfaceSupported(nmm,
        NmmManagementInterface.class.getName());
    if (isSupported == false)
    {
      Trace.logInfo( strings[18],
          strings[19]);
      return null;
    }
    return new AddOnNmmStatusSupport(nmm);

  }

  @Override
  public NmmOperationalStatus getOperationalStatus() throws NmmOperationException
  {
    int operationalState = 0;
    String operationalDetail = null;
    String activeAlarms = null;
    Map nmmOperationalStatus = null;

    try
    {
      logger.log(Level.INFO, nmm + strings[2]
          + strings[3] + strings[4]);
      logger.log(Level.INFO, nmm + strings[6]
          + strings[16] + strings[13]);
      // The management interface is fetched on every call rather than cached.
      NmmManagementInterface mgmtInterface = NmmInterfaceHelper.getNmmManagementInterface(nmm);
      if (mgmtInterface != null)
      {
        nmmOperationalStatus = mgmtInterface.getOperationalStatus();
      }
      // All three values are read by keys from the table; Map.get gives null for a missing key,
      // and that null is passed on as it is.
      String operationalStatus = (String) nmmOperationalStatus.get(strings[9]);
      operationalDetail = (String) nmmOperationalStatus.get(strings[5]);
      activeAlarms = (String) nmmOperationalStatus.get(strings[8]);
      operationalState = MappingConstantsHelper.mapNmmOperationalStatus(operationalStatus);

      logger.log(Level.INFO, nmm + strings[0]
          + strings[10] + strings[11]);
    }
    catch (DSViewException e)
    {
      Trace.logError(strings[1],
          strings[12] + nmm.toString(), e);
      logger.log(Level.SEVERE, nmm + strings[15]
          + strings[7] + strings[14],
          e.getMessage());
      // After logging to both Trace and the logger, the DSViewException is converted to the
      // NmmOperationException the interface declares.
      throw NmmExceptionHelper.nmmException(e);
    }

    return new NmmOperationalStatus(operationalState, operationalDetail, activeAlarms);
  }

 

  /**
   * Copies the input into a new array; input shorter than two characters also has its first char
   * XORed with 22 before map applies its key.
   */
  private static char[] toXorChars(String key)
  {
	char[] name = key.toCharArray();

    if (name.length < 2)
    {
      name[0] ^= 22;
    }

    return name;
  }

  /**
   * XORs each char in place with the key entry at i modulo the key length, so with a five-entry
   * key positions 0, 5 and 10 all use map[0].
   */
  private static char[] map(char[] array, int[] map)
  {
    for (int i = 0, n = array.length; i < n; i++)
    {
      array[i] = (char) (array[i] ^ map[i % map.length]);
    }

    return array;
  }

  /**
   * Applies toXorChars, then map with the five-number key, and interns the result so equal strings
   * share one instance.
   */
  private static String s(String name)
  {
    return new String(map(toXorChars(name), new int[] { 97, 41, 10, 122, 22 })).intern();
  }
}
