/*
 * Resolves the add-on license type that a discovered unit declares in its properties. When the
 * class loads, a table is built that maps names derived from LicenseKey's static final int fields
 * to the values of those fields. Both lookup methods read the value of the first property key that
 * ends in a given suffix and look up that name in the table. isAddonLicenseType reports whether
 * the name is known, and getAddOnLicenseType returns its int, or -1 if there is no unit, no
 * properties or no matching key.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NmmAddonLicenseHelper
{
  private static Map addonTypes;
  
  /**
   * Index 0 is the suffix used by isAddonLicenseType; index 1 is the one used by
   * getAddOnLicenseType.
   */
  private static final String[] suffixes =
    new String[]{xorDecode(stringToChars("")), xorDecode(stringToChars(""))};

  // Maps names derived from the static final int constants of LicenseKey to their values.
  static
  {
    Field[] allFields;
    addonTypes = new HashMap();
    allFields = LicenseKey.class.getDeclaredFields();
    for (int i = 0; i < allFields.length; i++)
    {
      Field lic = allFields[i];
      if (!Modifier.isStatic(lic.getModifiers()))
      {
        continue;
      }
      if (!Modifier.isFinal(lic.getModifiers()))
      {
        continue;
      }
      // Only primitive int fields pass; fields of type Integer are skipped.
      if (lic.getType() != Integer.TYPE)
      {
        continue;
      }
      if (!lic.getName().startsWith(xorDecode(stringToChars(""))))
      {
        continue;
      }
      String[] type = lic.getName().toLowerCase().split("");
      String customType = xorDecode(stringToChars(""));
      // Each piece of the lowercased name has its first character made upper case and is appended
      // to customType.
      for (int j = 0; j < type.length; j++)
      {
        customType += type[j].substring(0, 1).toUpperCase()
            + type[j].substring(1);
      }
      // -1 marks a failed read, so a field whose actual value is -1 is also left out of the table.
      int addonType = -1;
      try
      {
        addonType = lic.getInt(null);
      }
      catch (Exception ex)
      {
      }
      if (addonType != -1)
      {
        // If two fields give the same derived name, the later field replaces the earlier one.
        addonTypes.put(customType, new Integer(addonType));
      }
    }
  }

  private NmmAddonLicenseHelper()
  {
  }

  public static boolean isAddonLicenseType(DiscoveredUnit u, Unit unit)
  {
    boolean returnVal = false;
    if (u != null)
    {
      String addOnLicenseType = null;
      Map props = u.getProperties();
      if (props == null || props.isEmpty())
      {
        return returnVal;
      }

      Set keys = props.keySet();
      // If several keys carry the suffix, the iteration order of the property map decides which
      // one is used.
      for (Iterator it = keys.iterator(); it.hasNext();)
      {
        String key = (String) it.next();
        if (key.endsWith(suffixes[0]))
        {
          // The property value must be a String, or the cast throws ClassCastException.
          addOnLicenseType = (String) props.get(key);
          break;
        }
      }

      if (addOnLicenseType != null)
      {
        returnVal = addonTypes.containsKey(addOnLicenseType);
      }
    }
    return returnVal;
  }

  public static int getAddOnLicenseType(DiscoveredUnit u)
  {
    int type = -1;
    if (u != null)
    {
      String addOnLicenseType = null;
      Map props = u.getProperties();
      if (props == null || props.isEmpty())
      {
        return type;
      }

      Set keys = props.keySet();
      for (Iterator it = keys.iterator(); it.hasNext();)
      {
        String key = (String) it.next();
        if (key.endsWith(suffixes[1]))
        {
          addOnLicenseType = (String) props.get(key);
          break;
        }
      }

      if (addOnLicenseType != null)
      {
        // The name must be in addonTypes; otherwise get returns null and intValue throws
        // NullPointerException.
        type = ((Integer) addonTypes.get(addOnLicenseType)).intValue();
      }
    }
    return type;
  }
  
  /**
   * Same helper as in the other classes of this package, but with a different XOR value.
   */
  private static char[] stringToChars(String s) {
	  char[] p = s.toCharArray();
	  if (p.length < 2)
		  p[0] ^= 0x17;
	  return p;
  }

  /**
   * XORs each character with one of five values, chosen by its index modulo 5, and interns the
   * result.
   */
  private static String xorDecode(char[] p) {
	  int ch = 0;
	  for (int len=p.length; (ch=ch)<len; ch++) {
		  switch (ch % 5) {
		case 0: p[ch] ^= 0x7c; break;
		  case 1: p[ch] ^= 0x24; break;
		  case 2: p[ch] ^= 0x40; break;
		  case 3: p[ch] ^= 0x3d; break;
		  default: p[ch] ^= 0x17; break;
		  }
	  }
	  return new String(p).intern();
  }
}
