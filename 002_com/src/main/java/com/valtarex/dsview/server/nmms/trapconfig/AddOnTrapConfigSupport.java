/*
 * Exposes an add-on's trap configuration through the fault management interface it provides.
 * createFeature checks that the add-on offers an add-on feature interface and a required method,
 * reads its identity to build a unique id, and only then returns an instance; every failed check
 * logs and yields null. getConfigurableTraps converts the add-on's trap maps into TrapConfig
 * objects, and configureTraps turns user settings into maps sent back in one call. Both trap
 * methods first confirm method support and a fault management interface, then build unit data with
 * NmmUnitInfo and do nothing when that data is empty.
 */
package com.valtarex.dsview.server.nmms.trapconfig;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapConfigFeatureInterface;
import com.valtarex.dsview.server.service.trap.TrapConfig;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * Both constructors are private, so createFeature is the only way other classes obtain an
 * instance.
 */
public class AddOnTrapConfigSupport implements TrapConfigFeatureInterface,
    DSViewConstantsInterface
{

  /**
   * Strings are picked by index throughout the class as feature names, method names, map keys and
   * log text, so entries must keep their positions; each is built once at class load by passing it
   * through encodeString and then decodeString.
   */
  private static final String[] encodedStrings = new String[] {
    // 0 - 0
    decodeString(encodeString("")),
    // 1 - 1
    decodeString(encodeString("")),
    // 2 - 2
    decodeString(encodeString("")),
    // 3 - 3
    decodeString(encodeString("")),
    // 4 - 4
    decodeString(encodeString("")),
    // 5 - 5
    decodeString(encodeString("")),
    // 6 - 6
    decodeString(encodeString("")),
    // 7 - 7
    decodeString(encodeString("")),
    // 8 - 8
    decodeString(encodeString("")),
    // 9 - 9
    decodeString(encodeString("")),
    // 10 - 10
    decodeString(encodeString("")),
    // 11 - 11
    decodeString(encodeString("")),
    // 12 - 12
    decodeString(encodeString("")),
    // 13 - 13
    decodeString(encodeString("")),
    // 14 - 14
    decodeString(encodeString("")),
    // 15 - 15
    decodeString(encodeString("")),
    // 16 - 16
    decodeString(encodeString("")),
    // 17 - 17
    decodeString(encodeString("")),
    // 18 - 18
    decodeString(encodeString("")),
    // 19 - 19
    decodeString(encodeString("")),
    // 20 - 20
    decodeString(encodeString("")),
    // 21 - 21
    decodeString(encodeString("")),
    // 22 - 22
    decodeString(encodeString("")),
    // 23 - 23
    decodeString(encodeString("")),
    // 24 - 24
    decodeString(encodeString("")),
    // 25 - 25
    decodeString(encodeString("")),
    // 26 - 26
    decodeString(encodeString("")),
    // 27 - 27
    decodeString(encodeString("")),
    // 28 - 28
    decodeString(encodeString("")),
    // 29 - 29
    decodeString(encodeString("")),
    // 30 - 30
    decodeString(encodeString("")),
    // 31 - 31
    decodeString(encodeString("")),
    // 32 - 32
    decodeString(encodeString("")),
    // 33 - 33
    decodeString(encodeString("")),
    // 34 - 34
    decodeString(encodeString("")),
    // 35 - 35
    decodeString(encodeString("")),
    // 36 - 36
    decodeString(encodeString("")),
    // 37 - 37
    decodeString(encodeString("")),
    // 38 - 38
    decodeString(encodeString("")), };
  /**
   * Set by the two-argument constructor and used by both trap methods to reach the add-on's
   * interfaces and source id.
   */
  protected Nmm m_nmm;

  /**
   * Built in createFeature from the add-on's identity name and version.
   */
  protected String m_szUniqueNmmId;

  private static String defaultSource =
      decodeString(encodeString(""));

  /**
   * Performs no initialization other than logging.
   *
   * @param nmm
   *          The nmm to initialize
   * @param mappingElement
   *          The mapping element for the nmm.
   * @throws ExceptionRequestFailed
   *           Nmm fails to be initialized.
   *
   */
  @Override
  public void init(Nmm nmm, Element mappingElement)
      throws ExceptionRequestFailed
  {
    // Only logs; the instance state comes from createFeature, so mappingElement is not read.
    Trace.logInfo(encodedStrings[36],
        encodedStrings[35]);
  }

  /**
   * @param nmm
   *          the nmm object associated with this Trap Config Support
   */
  private AddOnTrapConfigSupport(Nmm nmm, String uniqueNmmId)
  {
    // The log call is made only when tracing is on.
    if (Trace.isTraceEnabled())
    {
      Trace.logInfo(encodedStrings[37],
          encodedStrings[38]);
    }
    m_nmm = nmm;
    m_szUniqueNmmId = uniqueNmmId;
  }

  private AddOnTrapConfigSupport()
  {
  }

  /**
   * Static method to create a new AddOnTrapConfigSupport interface for an
   * AddOn if the AddOn supports the required NMM interface.
   */
  public static TrapConfigFeatureInterface createFeature(Nmm nmm)
  {
    if (Trace.isTraceEnabled())
    {
      Trace.logInfo(encodedStrings[2],
          encodedStrings[0]);
    }

    // Without this add-on feature interface no identity data can be read, so no instance can be
    // built.
    AddOnFeatureInterface addOnService =
        (AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[1]);

    if (addOnService == null)
    {
      /* The add-on does not have an Add-on feature interface. */
      String nmmUniqueId =
          encodedStrings[5];
      DebugHelper.showInfoMsg(nmm, encodedStrings[11],
          nmmUniqueId);
      return null;
    }

    // The add-on must report support for this method before an instance is returned; otherwise the
    // caller receives null.
    if (!NmmInterfaceHelper.isMethodSupported(nmm, encodedStrings[3],
        encodedStrings[4]))
    {
      String nmmUniqueId =
          encodedStrings[12];
      DebugHelper.showInfoMsg(nmm, encodedStrings[8],
          nmmUniqueId);
      return null;
    }

    String szUniqueNmmId = null;
    try
    {
      // A failure reading identity data is caught below and turned into a null return, so
      // createFeature passes no NmmOperationException to its caller.
      Identity nmmIdentity = addOnService.getIdentityData();

      String name =
          nmmIdentity.getProperty(encodedStrings[7]);
      String version =
          nmmIdentity.getProperty(encodedStrings[6]);

      szUniqueNmmId = NmmHelper.getUniqueNmmId(name, version);
    }
    catch (NmmOperationException nmmException)
    {
      String nmmUniqueId =
          encodedStrings[9];
      DebugHelper.showErrorMsg(nmm, encodedStrings[10],
          nmmUniqueId, nmmException);
      return null;
    }

    return new AddOnTrapConfigSupport(nmm, szUniqueNmmId);
  }

  /**
   * Returns a list of TrapConfig objects representing those traps configurable
   * on a specific NMM AddOn.
   *
   * @param unit
   *          The unit in question
   * @return Returns a list of TrapConfig objects representing those traps
   *         configurable on a specific unit
   * @throws NmmOperationException
   *           Nmm operation fails.
   */
  @Override
  public List getConfigurableTraps(Unit unit) throws NmmOperationException
  {
    // Stays empty when the method is unsupported, no fault management interface exists, or the
    // unit data is empty.
    List configList = new ArrayList();

    // Used below to replace raw plugin resources with localized text when a translation exists.
    ResourceBundle rb = DSViewI18n.getResourceBundle();

    try
    {
      if (NmmInterfaceHelper.isMethodSupported(m_nmm, encodedStrings[16],
          encodedStrings[14]))
      {
        FaultManagementInterface fm =
            NmmInterfaceHelper.getFaultManagementInterface(m_nmm);
        // The add-on may not provide a fault management interface
        if (fm != null)
        {
          NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, unit);
          // The add-on is queried only when this map has entries.
          Map unitInfo = nmmUnitInfo.getData();
          // if the unit info is empty, return the default empty configList
          if (!unitInfo.isEmpty())
          {
            List traps = fm.getConfigurableTraps(unitInfo);

            for (ListIterator i = traps.listIterator(); i.hasNext();)
            {
              Map trapConfigMap = (Map) i.next();
              // Entries of any other classification are skipped.
              if (MapHelper.isTrapConfigurationClassification(trapConfigMap))
              {
                TrapConfig trapConfig = new TrapConfig();
                trapConfig.setChange(0);
                // Marks each config built here as plugin defined; MIB-II and enterprise configs
                // built elsewhere are not given this flag here.
                trapConfig.setPluginDefined(true);

                // Entries failing this check are dropped entirely rather than added without a key.
                if (trapConfigMap
                    .containsKey(encodedStrings[21]) == true)
                {
                  trapConfig.setUniqueKey(
                      trapConfigMap
                          .get(encodedStrings[15])
                          .toString());
                  // The enterprise id is optional; without it the TrapConfig keeps whatever value
                  // it starts with.
                  if (trapConfigMap
                      .containsKey(encodedStrings[13]) == true)
                  {
                    trapConfig.setEnterpriseId(
                        trapConfigMap
                            .get(encodedStrings[24])
                            .toString());
                  }

                  if (trapConfigMap
                      .containsKey(encodedStrings[19]) == true)
                  {
                    String strTrapNumber = (String) trapConfigMap
                        .get(encodedStrings[20]);
                    // A value that is not a decimal integer raises NumberFormatException, which
                    // the DSViewException handler does not catch.
                    trapConfig.setTrapId(Integer.parseInt(strTrapNumber));
                  }
                  if (trapConfigMap
                      .containsKey(encodedStrings[17]) == true)
                  {
                    String szResource =
                        (String) trapConfigMap.get(encodedStrings[23]);
                    String szSource =
                        m_nmm.getId(encodedStrings[18]);
                    try
                    {
                      // The lookup key combines this add-on's source id with the raw resource; if
                      // the bundle has no entry for it, szResource keeps the raw value.
                      String szUniqueDataId =
                          NmmHelper.getUniqueDataId(szSource, szResource);
                      szResource = rb.getString(szUniqueDataId);
                    }
                    catch (MissingResourceException mre)
                    {
                      // Not localized; the raw resource is used.
                    }
                    trapConfig.setPluginResource(szResource);
                  }

                  configList.add(trapConfig);
                }
              }
            }
          }
        }
      }
    }
    catch (DSViewException e)
    {
      DebugHelper.showErrorMsg(m_nmm,
          encodedStrings[22], e.getMessage(), e);
      // The add-on's DSViewException is logged and rethrown as an NmmOperationException carrying
      // the same message and cause.
      throw NmmExceptionHelper.nmmException(e.getMessage(), e);
    }
    return configList;
  }

  /**
   * Configures the traps that can be set on the Nmm
   *
   * @param unit
   *          The unit in question
   * @param props
   *          trap keys paired with the user's configuration values
   * @throws NmmOperationException
   *           Nmm configuration fails.
   */
  @Override
  public void configureTraps(Unit unit, Properties props)
      throws NmmOperationException
  {
    try
    {
      if (NmmInterfaceHelper.isMethodSupported(m_nmm, encodedStrings[34],
          encodedStrings[31]))
      {
        FaultManagementInterface fm =
            NmmInterfaceHelper.getFaultManagementInterface(m_nmm);
        // The add-on may not provide a fault management interface
        if (fm != null)
        {
          // Collects one map per trap so the add-on receives every change in a single
          // configureTraps call.
          List list = new ArrayList();

          NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, unit);
          Map unitInfo = nmmUnitInfo.getData();
          // if the unit info is empty, nothing is configured
          if (!unitInfo.isEmpty())
          {
            for (Iterator i = props.keySet().iterator(); i.hasNext();)
            {
              String uniqueKey = (String) i.next();
              // Each property key is a trap's unique key; its value is the user's setting as text.
              String trapConfig = props.getProperty(uniqueKey);

              Map map = new HashMap();
              map.put(encodedStrings[29],
                  encodedStrings[25]);
              map.put(encodedStrings[32], uniqueKey);
              // A non-numeric setting throws NumberFormatException and stops the whole loop before
              // anything is sent.
              int trapConfigInt = Integer.parseInt(trapConfig);
              // Only settings 1 and 2 produce a map; for example props {a=1, b=2, c=0} yields maps
              // for a and b, and c is skipped.
              switch (trapConfigInt)
              {
                case 1 :
                  map.put(encodedStrings[33],
                      encodedStrings[28]);
                  break;
                case 2 :
                  map.put(encodedStrings[26],
                      encodedStrings[27]);
                  break;
                default :
                  // Other values are not sent to the add-on.
                  continue;
              }
              list.add(map);
            }
            // Called whenever the unit data is non-empty, even if every setting was skipped and
            // the list is empty.
            fm.configureTraps(unitInfo, list);
          }
        }
      }
    }
    catch (DSViewException e)
    {
      DebugHelper.showErrorMsg(m_nmm,
          encodedStrings[30], e.getMessage(), e);
      // Same wrapping as in getConfigurableTraps: logged, then rethrown as an
      // NmmOperationException.
      throw NmmExceptionHelper.nmmException(e.getMessage(), e);
    }
  }

  /**
   * Converts a string to a character array, masking a single character
   * string.
   *
   * @param str
   *         the string to convert
   * @return char[] the characters of the string
   */
  private static char[] encodeString(String str)
  {
    // toCharArray returns a new array, so the XOR steps here and in decodeString never change the
    // literal passed in.
    char strArr[] = str.toCharArray();
    // A single-character string gets one extra XOR so that, after decodeString, its character
    // carries two masks.
    if (strArr.length < 2)
      strArr[0] ^= 'i';
    return strArr;
  }

  /**
   * Removes the XOR key masking from the given characters.
   *
   * @param strArr
   *          the masked characters
   * @return String
   *         the unmasked, interned string
   */
  private static String decodeString(char[] strArr)
  {
    // Each character is XORed with one of five values chosen by its index mod 5; for example index
    // 7 gives 7 % 5 = 2 and uses the third value. XOR with the same value twice restores the
    // character.
    for (int ix = 0, len = strArr.length; ix < len; ix++)
    {
      switch (ix % 5)
      {
        case 0 :
          strArr[ix] ^= ((char) 25);
          break;
        case 1 :
          strArr[ix] ^= ((char) 68);
          break;
        case 2 :
          strArr[ix] ^= ((char) 25);
          break;
        case 3 :
          strArr[ix] ^= ((char) 90);
          break;
        default :
          strArr[ix] ^= ((char) 105);
      }
    }
    // Interning makes equal results share a single String instance.
    return (new String(strArr)).intern();
  }

}
