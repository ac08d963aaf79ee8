package com.valtarex.dsview.server.nmms.trapconfig;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.trap.TrapInfo;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapConfigFeatureInterface;
import com.valtarex.dsview.server.service.nmm.TrapFeatureInterface;
import com.valtarex.dsview.server.service.trap.SnmpTrapService;
import com.valtarex.dsview.server.service.trap.TrapConfig;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public abstract class AbstractTrapConfigSupport
                    implements TrapConfigFeatureInterface {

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
      decodeString(encodeString(""))
  };

  /**
   * The trap control OID read from the mapping element.
   */
  protected String m_szTrapControlOid = null;

  /**
   * The value of the trap control OID that enables the generation of a trap.
   */
  protected String m_szEnableTrapValue;

  /**
   * The value of the trap control OID that disables the generation of a trap.
   */
  protected String m_szDisableTrapValue;

  @Override
  public void init(Nmm nmm, Element mappingElement) throws ExceptionRequestFailed
  {
    Trace.logInfo(encodedStrings[4], encodedStrings[6]);

    m_szTrapControlOid = mappingElement.getAttribute(encodedStrings[3]);
    m_szEnableTrapValue =
        mappingElement.getAttribute(encodedStrings[0]);
    m_szDisableTrapValue =
        mappingElement.getAttribute(encodedStrings[5]);

    // All three trap control attributes are required.
    if ((m_szTrapControlOid == null) || (m_szEnableTrapValue == null)
        || (m_szDisableTrapValue == null))
    {
      Trace.logError(encodedStrings[1], encodedStrings[2]);
      throw new ExceptionRequestFailed();
    }
  }

  /**
   * Returns a list of TrapConfig objects representing those traps configurable
   * on a specific unit
   *
   * @param unit
   *          The unit in question
   * @return Returns a list of TrapConfig objects representing those traps
   *         configurable on a specific unit
   * @throws NmmOperationException
   *           Nmm operation fails.
   */
  @Override
  public List getConfigurableTraps(Unit unit) throws NmmOperationException {
    Nmm nmm = unit.getNmm();

    // The trap service supported by the nmm.
    TrapFeatureInterface trapService =
        (TrapFeatureInterface) nmm
            .getFeatureInterface(encodedStrings[7]);
    if (trapService == null) {
      Trace
          .logError(encodedStrings[9], encodedStrings[10]);
      return new ArrayList();
    }

    List configList = new ArrayList();

    // Add all of the mib-II trap configurations.
    Set traps = trapService.getMibIITraps();
    for (Iterator i = traps.iterator(); i.hasNext();) {
      int trapNumber = ((Integer) i.next()).intValue();
      TrapInfo trapInfo =
          trapService.getTrapInfo(trapNumber, 0);

      // Only add configurable traps.
      if (trapInfo != null && trapInfo.isConfigurable()) {
        TrapConfig trapConfig = new TrapConfig();
        trapConfig.setChange(0);
        trapConfig.setEnterpriseId(null);
        trapConfig.setTrapId(trapNumber);
        trapConfig.setConfigId(Integer.parseInt(trapInfo.getConfigurationId()));

        configList.add(trapConfig);

      }
    }

    // Add all of the enterprise specific trap configurations (if any).
    traps = trapService.getEnterpriseTraps();
    for (Iterator i = traps.iterator(); i.hasNext();) {
      int trapNumber = ((Integer) i.next()).intValue();
      TrapInfo trapInfo =
          trapService.getTrapInfo(SnmpTrapService.ENTERPRISE_SPECIFIC_TRAP_ID,
              trapNumber);

      // Only add configurable traps.
      if (trapInfo != null && trapInfo.isConfigurable()) {
        TrapConfig trapConfig = new TrapConfig();
        trapConfig.setChange(0);
        trapConfig.setEnterpriseId(nmm.getId(encodedStrings[8]));
        trapConfig.setTrapId(trapNumber);
        trapConfig.setConfigId(Integer.parseInt(trapInfo.getConfigurationId()));

        configList.add(trapConfig);
      }
    }
    return configList;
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
    char strArr[] = str.toCharArray();
    if (strArr.length < 2)
      strArr[0] ^= '\\';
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
    for (int ix = 0, len = strArr.length; ix < len; ix++)
    {
      switch (ix % 5)
      {
      case 0: strArr[ix] ^= ((char) 36); break;
      case 1: strArr[ix] ^= ((char) 21); break;
      case 2: strArr[ix] ^= ((char) 123); break;
      case 3: strArr[ix] ^= ((char) 87); break;
      default: strArr[ix] ^= ((char) 92);
      }
    }
    return ((new String(strArr)).intern());
  }

}
