/*
 * Provides an Nmm's control feature (start, stop, upgrade, consolidate) by forwarding each call to
 * the Nmm's management interface. createFeature returns an instance only when the Nmm exposes the
 * add-on feature interface and reports NmmManagementInterface as supported; otherwise it returns
 * null. Each operation follows the same sequence: log, look up the management interface through
 * NmmInterfaceHelper, invoke the matching method, and convert a DSViewException into an
 * NmmOperationException. It then reads three entries from the response map and maps the code
 * through MappingConstantsHelper into an NmmOperationalStatus. All log texts, response-map keys
 * and the logger name come from the same two static helpers.
 */
package com.valtarex.dsview.server.nmms.nmmcontrol;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationalStatus;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class AddOnNmmControlSupport implements NmmControlFeatureInterface {

  /**
   * Shared by every instance; its name is produced by the same helper pair as the strings table.
   */
  private static final Logger logger = Logger.getLogger(toXorChars(decodeText("")));
  private Nmm nmm;

  /**
   * Each caller owns a fixed block of indexes: start 0–16, upgrade 17–33, consolidate 34–50, init
   * 51–52, stop 53–69 and createFeature 70–74. Moving an entry therefore changes the log text or
   * response-map key read at every site that uses it.
   */
  private static final String[] strings = {
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")),
    toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText("")), toXorChars(decodeText(""))
  };

  /**
   * Never called in the shown code; instances come only from createFeature through the
   * one-argument constructor.
   */
  private AddOnNmmControlSupport()
  // should not use this constructor
  {}

  // private constructor
  private AddOnNmmControlSupport(Nmm nmm)
  {
    this.nmm = nmm;
  }

  @Override
  public void init(Nmm nmm, Element el) throws ExceptionRequestFailed
  {
    // nothing to do in AddOnNmmControlSupport
    Trace.logInfo(strings[52], strings[51]);
  }

  // NmmControlFeatureInterface factory
  //
  public static NmmControlFeatureInterface createFeature(Nmm nmm)
  {
    // this implementation of NmmControlFeatureInterface depends on the
    // AddOnFeatureInterface being present
    AddOnFeatureInterface addOnFeatureIF = (AddOnFeatureInterface) nmm.getFeatureInterface(strings[72]);

    // The add-on interface is only checked for presence; the instance keeps just the Nmm, not the
    // interface.
    if (addOnFeatureIF == null)
    {
      Trace.logInfo(strings[70], strings[74]);
      return null;
    }
    // check if NmmManagementInterface is supported
    else if (!NmmInterfaceHelper.isInterfaceSupported(nmm, NmmManagementInterface.class.getName()))
    {
      // The second requirement fails here, so the method logs and returns null; each created
      // instance thus refers to an Nmm that reported management support at creation time.
      Trace.logInfo(strings[73], strings[71]);
      return null;
    }
    return new AddOnNmmControlSupport(nmm);
  }

  @Override
  public NmmOperationalStatus start() throws NmmOperationException
  {
    Map response = null;

    logger.log(Level.INFO,  nmm + strings[11] + strings[1] + strings[4]);
    try
    {
      // The interface is looked up again on every call rather than cached, so the next operation
      // sees any change in what the helper returns.
      NmmManagementInterface nmmIf = NmmInterfaceHelper.getNmmManagementInterface(nmm);
      logger.log(Level.INFO, nmm + strings[14] + strings[10] + strings[6]);
      if (nmmIf != null)
      {
        response = nmmIf.start();
      }
    }
    catch (DSViewException e)
    {
      // The failure is recorded twice, in Trace with the exception and in the JDK logger at SEVERE
      // with the message as a parameter, before NmmExceptionHelper converts it into the
      // NmmOperationException that is thrown.
      Trace.logError(strings[9],  strings[0], e);
      logger.log(Level.SEVERE, nmm + strings[12] + strings[8] + strings[16],  e.getMessage());
      throw NmmExceptionHelper.nmmException(e);
    }

    // The three values are cast to String, so a response entry of another type raises
    // ClassCastException here.
    String statusCode = (String) response.get(strings[7]);
    String statusText = (String) response.get(strings[2]);
    String statusInfo = (String) response.get(strings[15]);

    // Only the code is translated; the text and info pass into NmmOperationalStatus unchanged.
    int operatonalStatus = MappingConstantsHelper.mapNmmOperationalStatus(statusCode);
    logger.log(Level.INFO,  nmm + strings[3] + strings[13] + strings[5]);
    return new NmmOperationalStatus(operatonalStatus, statusText, statusInfo);
  }

  @Override
  public NmmOperationalStatus stop() throws NmmOperationException
  {
    Map response = null;
    logger.log(Level.INFO, nmm + strings[57] + strings[59] + strings[55]);
    try
    {
      // Same sequence as start, using the stop block of string indexes for logging and response
      // keys.
      NmmManagementInterface nmmIf = NmmInterfaceHelper.getNmmManagementInterface(nmm);
      logger.log(Level.INFO, nmm + strings[65] + strings[63] + strings[58]);
      if (nmmIf != null)
      {
        response = nmmIf.stop();
      }
    }
    catch (DSViewException e)
    {
      Trace.logError(strings[68],  strings[54], e);
      logger.log(Level.SEVERE, nmm + strings[67] + strings[66] + strings[53], e.getMessage());
      // The DSViewException is converted and rethrown as in start, so callers handle only
      // NmmOperationException.
      throw NmmExceptionHelper.nmmException(e);
    }

    String statusCode = (String) response.get(strings[64]);
    String statusText = (String) response.get(strings[62]);
    String statusInfo = (String) response.get(strings[61]);
    int operatonalStatus = MappingConstantsHelper.mapNmmOperationalStatus(statusCode);
    logger.log(Level.INFO,  nmm + strings[69] + strings[60] + strings[56]);
    return new NmmOperationalStatus(operatonalStatus, statusText, statusInfo);
  }

  @Override
  public NmmOperationalStatus upgrade(Map swFile) throws NmmOperationException
  {
    Map response = null;
    logger.log(Level.INFO, nmm + strings[30] + strings[21] + strings[31]);
    try
    {
      NmmManagementInterface nmmIf = NmmInterfaceHelper.getNmmManagementInterface(nmm);
      logger.log(Level.INFO, nmm + strings[24] + strings[17] + strings[22]);
      if (nmmIf != null)
      {
        // swFile is handed to the management interface as received; this class neither reads nor
        // checks it.
        response = nmmIf.upgrade(swFile);
      }
    }
    catch (DSViewException e)
    {
      Trace.logError(strings[32],  strings[27], e);
      logger.log(Level.SEVERE, nmm + strings[26] + strings[29] + strings[18], e.getMessage());
      // Converted and rethrown in the same way as in start and stop.
      throw NmmExceptionHelper.nmmException(e);
    }

    String statusCode = (String) response.get(strings[25]);
    String statusText = (String) response.get(strings[28]);
    String statusInfo = (String) response.get(strings[23]);

    int operatonalStatus = MappingConstantsHelper.mapNmmOperationalStatus(statusCode);

    logger.log(Level.INFO, nmm + strings[20] + strings[19] + strings[33]);
    return new NmmOperationalStatus(operatonalStatus, statusText, statusInfo);
  }

  @Override
  public NmmOperationalStatus consolidate(Map arg) throws NmmOperationException
  {

    Map response = null; 

    logger.log(Level.INFO, nmm + strings[48] + strings[43] + strings[35]);

    try
    {
      NmmManagementInterface nmmIf = NmmInterfaceHelper.getNmmManagementInterface(nmm);
      logger.log(Level.INFO, nmm + strings[47] + strings[45] + strings[34]);
      if (nmmIf != null)
      {
         // arg is forwarded unchanged, like swFile in upgrade.
         response = nmmIf.consolidate(arg);
      }
    }
    catch (DSViewException e)
    {
      Trace.logError(strings[49],  strings[41], e);
      logger.log(Level.SEVERE, nmm + strings[39] + strings[36] + strings[44], e.getMessage());
      throw NmmExceptionHelper.nmmException(e);
    }

    // Response keys come from the consolidate block of the table, not from the keys used by the
    // other operations.
    String statusCode = (String) response.get(strings[46]);
    String statusText = (String) response.get(strings[38]);
    String statusInfo = (String) response.get(strings[50]);

    int operatonalStatus = MappingConstantsHelper.mapNmmOperationalStatus(statusCode);

    logger.log(Level.INFO, nmm + strings[40] + strings[37] + strings[42]);
    return new NmmOperationalStatus(operatonalStatus, statusText, statusInfo);
  }

  // flips the first character of strings shorter than two characters
  private static char[] decodeText(String s)
  {
    // Arrays of length two or more pass through unchanged; only shorter input has its first
    // character XORed with 0x53.
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x53;
    }
    return chars;
  }

  // XORs each character with a key cycling over five values
  private static String toXorChars(char[] chars)
  {
    // The key is picked by index modulo 5; for example, index 7 gives 7 % 5 = 2, so key 59.
    // Applying the same pass twice restores the characters.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 31;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the pooled canonical instance, so equal results share one String object.
    return new String(chars).intern();
  }
}
