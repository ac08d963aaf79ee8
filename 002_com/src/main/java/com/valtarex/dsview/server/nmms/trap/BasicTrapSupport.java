/*
 * Fills two lookup tables from the child elements of the configuration element during init, one
 * for generic MIB-II traps and one for enterprise-specific traps, each mapping a trap number to a
 * TrapInfo with audit category, audit id and configuration id. The lookup methods read these
 * tables, so before init they find nothing and return null or -1. All lookups go through
 * getTrapInfo(int, int): a generic number equal to SnmpTrapService.ENTERPRISE_SPECIFIC_TRAP_ID
 * selects the enterprise table by specific number, and any other generic number selects the MIB-II
 * table. The boolean overload maps its arguments onto that rule.
 */
package com.valtarex.dsview.server.nmms.trap;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapFeatureInterface;
import com.valtarex.dsview.server.service.trap.SnmpTrapService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps MIB-II and enterprise traps to audit information read from the
 * configuration element.
 * 
 */
public class BasicTrapSupport implements TrapFeatureInterface {

  /**
   * Only element children are handled, so text and comment nodes between tags are skipped; the
   * first element matching neither trap tag logs an error and aborts with ExceptionRequestFailed,
   * leaving entries added before it in the maps.
   */
  @Override
  public void init(Nmm nmm, Element elementNmm) throws ExceptionRequestFailed {
    Trace.logInfo(strings[19], strings[15]);
    NodeList list = elementNmm.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      if (node instanceof Element) {
        Element element = (Element) node;
        String nodeName = element.getTagName();

        if (nodeName.equals(strings[13])) {
          addMibIITrap(element);
        } else if (nodeName.equals(strings[14])) {
          addEnterpriseTrap(element);
        } else {
          Trace.logError(strings[18], strings[17] + nodeName);
          throw new ExceptionRequestFailed(strings[16]);
        }

      }
    }
  }

  /**
   * Parses three integer attributes in turn and fails on the first that is not a valid number,
   * logging an error and throwing ExceptionRequestFailed so a bad entry stops init.
   */
  private void addMibIITrap(Element elementTrap) throws ExceptionRequestFailed {
    String trapKey = elementTrap.getAttribute(strings[22]);
    int iTrapKey;
    try {
      iTrapKey = Integer.parseInt(trapKey);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[32], strings[28]);
      throw new ExceptionRequestFailed(strings[27]);
    }

    String category = elementTrap.getAttribute(strings[20]);
    int iCategory;
    try {
      iCategory = Integer.parseInt(category);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[23], strings[29]);
      throw new ExceptionRequestFailed(strings[24]);
    }

    // The value parsed here is passed to TrapInfo as its audit id.
    String oidStr = elementTrap.getAttribute(strings[21]);
    int oids;
    try {
      oids = Integer.parseInt(oidStr);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[30], strings[25]);
      throw new ExceptionRequestFailed(strings[26]);
    }

    // Taken as-is without parsing; an empty value makes the entry report isConfigurable() as
    // false.
    String configurationId = elementTrap.getAttribute(strings[31]);

    TrapInfo trapInfo = new TrapInfo(iCategory, oids, configurationId);
    // A repeated trap number replaces the earlier entry, so the last matching element in document
    // order wins.
    m_hmMibIITraps.put(new Integer(iTrapKey), trapInfo);
  }

  /**
   * Same parsing and failure rules as addMibIITrap, but the result goes into the enterprise table
   * keyed by the specific trap number.
   */
  private void addEnterpriseTrap(Element elementTrap)
      throws ExceptionRequestFailed {
    String trapKey = elementTrap.getAttribute(strings[12]);
    int iTrapKey;
    try {
      iTrapKey = Integer.parseInt(trapKey);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[11], strings[0]);
      throw new ExceptionRequestFailed(strings[6]);
    }

    String category = elementTrap.getAttribute(strings[8]);
    int iCategory;
    try {
      iCategory = Integer.parseInt(category);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[7], strings[1]);
      throw new ExceptionRequestFailed(strings[9]);
    }

    String oidStr = elementTrap.getAttribute(strings[5]);
    int oids;
    try {
      oids = Integer.parseInt(oidStr);
    } catch (NumberFormatException exception1) {
      Trace.logError(strings[2], strings[3]);
      throw new ExceptionRequestFailed(strings[4]);
    }

    String configurationId = elementTrap.getAttribute(strings[10]);

    TrapInfo trapInfo = new TrapInfo(iCategory, oids, configurationId);
    m_hmTraps.put(new Integer(iTrapKey), trapInfo);
  }

  /**
   * -1 means no entry exists for this trap in the selected table.
   */
  @Override
  public int getAuditCategoryForTrap(boolean bIsEnterprise, int trapId)
      throws NmmOperationException {

    TrapInfo tf = getTrapInfo(bIsEnterprise, trapId);

    if (tf != null) {
      return tf.getAuditCateogry();
    } else {
      return -1;
    }
  }

  /**
   * Resolves the entry the same way as getAuditCategoryForTrap and also returns -1 when none is
   * found.
   */
  @Override
  public int getAuditIdForTrap(boolean bIsEnterprise, int trapId)
      throws NmmOperationException {
    TrapInfo tf = getTrapInfo(bIsEnterprise, trapId);

    if (tf != null) {
      return tf.getAuditId();
    } else {
      return -1;
    }
  }

  /**
   * Returns the map's live key view, so later puts show through and removing a key from the set
   * removes that entry.
   */
  @Override
  public Set getEnterpriseTraps() throws NmmOperationException {
    return m_hmTraps.keySet();
  }

  @Override
  public Set getMibIITraps() throws NmmOperationException {
    return m_hmMibIITraps.keySet();
  }

  @Override
  public TrapInfo getTrapInfo(int generic, int specific)
      throws NmmOperationException {
    TrapInfo tf;
    // For MIB-II traps the specific number is ignored; only the generic number is the key.
    if (generic != SnmpTrapService.ENTERPRISE_SPECIFIC_TRAP_ID) {
      // MibII traps....
      Integer genericTrap = new Integer(generic);
      tf = (TrapInfo) m_hmMibIITraps.get(genericTrap);
    } else {
      // enterprise traps
      Integer specificTrap = new Integer(specific);
      tf = (TrapInfo) m_hmTraps.get(specificTrap);
    }

    return tf;
  }

  /**
   * Enterprise trap numbers go in as the specific number together with the enterprise generic id,
   * while other numbers go in as the generic number with specific 0, which the MIB-II branch
   * ignores.
   */
  public TrapInfo getTrapInfo(boolean bEnterprise, int trap)
      throws NmmOperationException {
    TrapInfo tf;

    if (bEnterprise) {
      tf = getTrapInfo(SnmpTrapService.ENTERPRISE_SPECIFIC_TRAP_ID, trap);
    } else {
      tf = getTrapInfo(trap, 0);
    }
    return tf;
  }

  /**
   * Raw maps from Integer trap number to TrapInfo, so lookups cast their results; this class
   * writes to them only during init.
   */
  protected HashMap m_hmMibIITraps = new HashMap();
  protected HashMap m_hmTraps = new HashMap();

  /**
   * Built once when the class loads and indexed for tag names, attribute names and the texts used
   * in logs and exceptions.
   */
  private static final String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  /**
   * A one-character input has that character XORed with a fixed value; longer inputs pass through
   * unchanged.
   */
  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (111 ^ chars[0]);
    }
    return chars;
  }

  /**
   * Rewrites the array in place with a five-constant XOR cycle chosen by index modulo 5, then
   * interns the result.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] = (char) (chars[i] ^ 
            (i % 5 == 0 ? 59
              : i % 5 == 1 ? 54
              : i % 5 == 2 ? 96
              : i % 5 == 3 ? 64
              : 111));
    }
    return new String(chars).intern();
  }
}
