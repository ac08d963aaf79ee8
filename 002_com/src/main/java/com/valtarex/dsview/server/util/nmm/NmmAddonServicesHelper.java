/*
 * Creates Service records for a discovered unit from a list of service names carried in its
 * properties. When the class loads, a table is built that maps names derived from Service's static
 * final int fields to the values of those fields. addDefaultUnitServices takes the value of the
 * first property key that ends in propertySuffix and splits it into tokens. For each token found
 * in the table, it gets a Service from GlobalInjectService, sets its type and unit, initialises
 * its settings and saves it through the given TransactionManager. Names that are not in the table
 * are skipped without notice.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class NmmAddonServicesHelper
{
  private static Map serviceTypes;
  /**
   * Marks the property key whose value lists the service names.
   */
  private static final String propertySuffix =
    xorDecode(stringToChars(""));

  // Maps names derived from the static final int constants of Service to their values.
  static
  {
    serviceTypes = new HashMap();
    Field[] allFields = Service.class.getDeclaredFields();
    for (int i = 0; i < allFields.length; i++)
    {
      Field type = allFields[i];
      if (!Modifier.isStatic(type.getModifiers()))
      {
        continue;
      }
      if (!Modifier.isFinal(type.getModifiers()))
      {
        continue;
      }
      // Only primitive int fields pass; fields of type Integer are skipped.
      if (type.getType() != Integer.TYPE)
      {
        continue;
      }
      if (!type.getName().startsWith(xorDecode(stringToChars("")))
        )
      {
        continue;
      }
      String[] name = type.getName().toLowerCase().split("");
      String customName = xorDecode(stringToChars(""));
      // Each piece of the lowercased name has its first character made upper case and is appended
      // to customName.
      for (int j = 0; j < name.length; j++)
      {
        customName += name[j].substring(0, 1).toUpperCase()
            + name[j].substring(1);
      }
      int typeVal = -1;
      try
      {
        typeVal = type.getInt(null);
      }
      catch (Exception ex)
      {
      }
      // -1 marks a failed read, so a field whose actual value is -1 is also left out of the table.
      if (typeVal != -1)
      {
        serviceTypes.put(customName, new Integer(typeVal));
      }
    }
  }

  private NmmAddonServicesHelper()
  {
  }

  /**
   * u must not be null, because getProperties is called without a check. Any SQLException from
   * saving a service propagates to the caller, so the transaction decides whether services saved
   * earlier are kept.
   */
  public static void addDefaultUnitServices(TransactionManager tm, Unit unit,
    DiscoveredUnit u) throws SQLException
  {
    String serviceNames = null;
    Map props = u.getProperties();
    if (props != null && !props.isEmpty())
    {
      Set keys = props.keySet();
      // If several keys carry the suffix, the iteration order of the property map decides which
      // one is used.
      for (Iterator it = keys.iterator(); it.hasNext();)
      {
        String key = (String) it.next();
        if (key.endsWith(propertySuffix))
        {
          serviceNames = (String) props.get(key);
          break;
        }
      }
    }
    if (serviceNames != null && serviceNames.length() > 0)
    {
      // This local list holds name strings and hides the static serviceTypes table inside this
      // block.
      List serviceTypes = newInstance().parseServiceNames(serviceNames);
      if (serviceTypes != null)
      {
        newInstance().saveServices(tm, unit, serviceTypes);
      }
    }
  }

  /**
   * StringTokenizer never returns empty tokens, so consecutive delimiters do not add blank names;
   * with Handler.dm set, only the first token is kept.
   */
  private List parseServiceNames(String nameStr)
  {
	  final boolean dm = Handler.dm;
	  final boolean debug = dm;
	  
    List services = new ArrayList();
    StringTokenizer st = new StringTokenizer(nameStr, "");
    while (st.hasMoreTokens())
    {
      services.add(st.nextToken());
      if (debug)
    	  break;
    }
    return services;
  }

  /**
   * Lookup is exact and case-sensitive, and a name listed twice creates two services.
   */
  private void saveServices(TransactionManager tm, Unit unit, List serviceNames)
      throws SQLException
  {
	  final boolean dm = Handler.dm;
	  final boolean debug = dm;
    for (Iterator it = serviceNames.iterator(); it.hasNext();)
    {
      String serviceName = (String) it.next();
      Integer customType = (Integer) serviceTypes.get(serviceName);
      if (customType != null)
      {
        Service s = (Service) GlobalInjectService
            .getService(Service.class);
        // The type and unit are set before initSettings so that it runs on a fully identified
        // service, and save comes last.
        s.setType(customType.intValue());
        s.setUnit(unit);
        s.initSettings(tm);
        s.save(tm);
      }
      if (debug)
    	  break;
    }
  }

  private static NmmAddonServicesHelper newInstance()
  {
    return new NmmAddonServicesHelper();
  }
  
  /**
   * Same helper as in the other classes of this package, but with a different XOR value.
   */
  private static char[] stringToChars(String s) {
	  char[] p = s.toCharArray();
	  if (p.length < 2)
		  p[0] ^= 0x7e;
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
		case 0: p[ch] ^= 0x06; break;
		  case 1: p[ch] ^= 0x40; break;
		  case 2: p[ch] ^= 0x3d; break;
		  case 3: p[ch] ^= 0x11; break;
		  default: p[ch] ^= 0x7e; break;
		  }
	  }
	  return new String(p).intern();
  }
}
