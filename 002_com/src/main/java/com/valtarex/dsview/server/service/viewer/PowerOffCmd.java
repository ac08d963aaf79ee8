/*
 * Powers off a unit for a viewer request, in the same way as PowerCycleCmd but calling powerOff.
 * The key order is reversed here: keys[1] names the feature interface asked of the unit's Nmm, and
 * keys[0] names the response value. That value is 0 when powerOff returned true and 1 in every
 * other case.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.PowerControlFeatureInterface;

import java.net.InetAddress;

import org.w3c.dom.Element;

public class PowerOffCmd extends UnitCmd {

  private static final String[] keys = {
      decode(toChars("")),
      decode(toChars("")) };

  @Override
  public void execute(InetAddress remoteAddress, Element userData,
      Element responseData) {

    // Stays 1 unless a unit, its Nmm and the feature interface are all found and powerOff
    // succeeds.
    int retVal = 1;
    Unit unit = getUnit(userData);
    if (unit != null) {
      Nmm nmm = unit.getNmm();
      if (nmm != null) {
        PowerControlFeatureInterface powerOff =
            (PowerControlFeatureInterface) nmm
                .getFeatureInterface(keys[1]);
        if (powerOff != null) {
          if (powerOff.powerOff(unit)) {
            retVal = 0;
          }
        }
      }
    }

    XmlHelper.createChildValue(responseData, keys[0], "" + retVal);
  }
  private static char[] toChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x72;
    }
    return chars;
  }

  private static String decode(char[] data) {
    for (int i = 0, len = data.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          data[i] ^= 0x2B;
          break;
        case 1:
          data[i] ^= 0x71;
          break;
        case 2:
          data[i] ^= 0x14;
          break;
        case 3:
          data[i] ^= 0x8;
          break;
        default:
          data[i] ^= 0x72;
          break;
      }
    }
    return new String(data).intern();
  }
}
