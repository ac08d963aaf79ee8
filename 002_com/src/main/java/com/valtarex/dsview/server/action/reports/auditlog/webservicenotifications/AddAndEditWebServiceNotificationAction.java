/*
 * Struts action that adds or edits the settings for a remote event notification destination. init
 * fills request attributes with severity and category choices for the form when the request type
 * parameter matches. startAction reads the submitted form into a SetDCPEventSettingsRequestType.
 * It refuses a duplicate host for one action value, copies the fields into Properties and saves
 * them on the host's Settings record. For another action value it may start a PushReportsThread in
 * the background. Any exception is logged and sends the request to an error forward.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.CryptUtility;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.webservices.EventServiceHelper;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.util.MessageResources;

public class AddAndEditWebServiceNotificationAction extends AbstractDSViewAction {
  /**
   * Entries are decoded once at class load and read by index everywhere in this class, so their
   * order must stay fixed.
   */
  private static final String[] encodedStrings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))
  };

  @Override
  public void init(ActionMapping mapping,
          ActionForm form,
          ActionErrors errors,
          HttpServletRequest request,
          boolean busy) {
    // Attributes are set only when the type parameter equals entry 55; other requests leave the
    // form without choice lists.
    String type = request.getParameter(encodedStrings[61]);
    if (encodedStrings[55].equals(type)) {
      // The keys used here (56, 60, 62) must match the ones getSeverityAndCategoryByProperty reads
      // and writes (64, 65, 63), or the request lookup and the two list lookups return null.
      Map paramMap = new HashMap();
      paramMap.put(encodedStrings[56], request);
      Map map = getSeverityAndCategoryByProperty(paramMap);
      request.setAttribute(encodedStrings[59],
              map.get(encodedStrings[60]));
      request.setAttribute(encodedStrings[58],
              map.get(encodedStrings[62]));
      Locale locale = getLocale(request);
      MessageResources resources = getResources(request);
      String messageStr = resources.getMessage(locale, encodedStrings[57]);
      // Splitting on the empty pattern yields one array element per character of the message.
      String[] tmp = messageStr.split("");
      request.setAttribute(encodedStrings[54], tmp);
    }
  }

  @Override
  public ActionForward startAction(ActionMapping mapping,
                                   ActionForm form,
                                   ActionErrors errors,
                                   HttpServletRequest request)
  {
    // Sets one of two mode attributes from the action parameter. It then returns to the input
    // page, without reading or saving the form, when source equals entry 31.
    String source = request.getParameter(encodedStrings[17]);
    String action = request.getParameter(encodedStrings[3]);

    if (encodedStrings[15].equals(action)) {
      request.setAttribute(encodedStrings[48],
              encodedStrings[0]);
    } else {
      request.setAttribute(encodedStrings[35],
              encodedStrings[22]);
    }

    if (encodedStrings[31].equals(source)) {
      return mapping.getInputForward();
    }

    ActionForward forward;
    DynaActionForm dynaForm = (DynaActionForm) form;

    try {
      String hostname = (String) dynaForm.get(encodedStrings[45]);
      String port = (String) dynaForm.get(encodedStrings[29]);
      String category = (String) dynaForm.get(encodedStrings[39]);
      String auth_port = (String) dynaForm.get(encodedStrings[14]);
      String serverType = request.getParameter(encodedStrings[8]);
      // Any server type other than entry 4, including a missing parameter, is replaced by entry
      // 47, so only those two values are ever stored.
      if (!encodedStrings[4].equals(serverType)) {
        serverType = encodedStrings[47];
      }
      String trapEnabled = (String) dynaForm.get(encodedStrings[13]);
      String account = (String) dynaForm.get(encodedStrings[27]);
      // The account is stored in encrypted form; the plain value is not kept in the request
      // object.
      String encryptAccount = CryptUtility.encrypt(account);
      String lastSuccessDate = (String) dynaForm.get(encodedStrings[36]);
      String cToken = (String) dynaForm.get(encodedStrings[34]);
      String checkInterval = (String) dynaForm.get(encodedStrings[10]);
      String snmpPort = (String) dynaForm.get(encodedStrings[11]);
      String trapInterval = (String) dynaForm.get(encodedStrings[28]);

      // Multi-valued checkbox parameters become single strings through
      // getSeverityAndCategoryByForm; no selection gives an empty string.
      String severities =
              getSeverityAndCategoryByForm(request.getParameterValues(
                      encodedStrings[5]));
      String categories =
              getSeverityAndCategoryByForm(request.getParameterValues(
                      encodedStrings[52]));

      SetDCPEventSettingsRequestType dcpType = new SetDCPEventSettingsRequestType(
              serverType,
              lastSuccessDate,
              severities,
              categories,
              hostname,
              port,
              category,
              trapEnabled,
              encryptAccount,
              encodedStrings[16],
              auth_port,
              "",
              "",
              "");

      // The lookup key is entry 43 followed by the numeric value ipToLong gives for the host name,
      // searched with both leading arguments set to -1.
      long eq_id = EventServiceHelper.ipToLong(dcpType.getHostname());
      String key = encodedStrings[43] + String.valueOf(eq_id);
      Settings settings = Settings.find(encodedStrings[23], new Object[] {-1L, -1L, key});

      // When action equals entry 2 and a record with this key already exists, a flag attribute is
      // set and the request goes to forward entry 33 without saving anything.
      if (encodedStrings[2].equals(action)) {
        if (settings != null) {
          request.setAttribute(encodedStrings[49], true);
          return mapping.findForward(encodedStrings[33]);
        }
      }

      Settings storedSettings = EventServiceHelper.getSettings(EventServiceHelper.ipToLong(dcpType.getHostname()));
      Properties properties = new Properties();

      // Properties rejects null values, so a null getter result or form field throws here and the
      // catch sends the request to the error forward instead of saving.
      properties.put(encodedStrings[32],
              dcpType.getAccount());
      properties.put(encodedStrings[12],
              dcpType.getApiPort());
      properties.put(encodedStrings[21],
              dcpType.getApiVersion());
      properties.put(encodedStrings[30],
              dcpType.getAuthPort());
      properties.put(encodedStrings[51],
              dcpType.getCategories());
      properties.put(encodedStrings[18],
              dcpType.getHostname());
      properties.put(encodedStrings[6],
              dcpType.getPassword());
      properties.put(encodedStrings[40],
              dcpType.getSeverities());
      properties.put(encodedStrings[41],
              dcpType.getTrapEnabled());
      properties.put(encodedStrings[44],
              dcpType.getTrapInterval());
      properties.put(encodedStrings[24],
              dcpType.getDestinationServerType());
      properties.put(encodedStrings[42],
              dcpType.getLastSuccessSyncDate());
      properties.put(encodedStrings[37],
              dcpType.getLastSyncDate());
      properties.put(encodedStrings[1],
              dcpType.getLastSyncStatus());

      // These four values come straight from the form rather than from dcpType.
      properties.put(encodedStrings[46],
              cToken);
      properties.put(encodedStrings[53],
              snmpPort);
      properties.put(encodedStrings[26],
              checkInterval);
      properties.put(encodedStrings[20],
              trapInterval);

      // Settings are saved only after every property has been assembled, so a failure above leaves
      // the stored record untouched.
      storedSettings.setProperties(properties);
      storedSettings.save();

      // The push thread runs only when action equals entry 38, trap enabled equals entry 9 and the
      // destination type equals entry 19. It is named after the host, and the request does not
      // wait for it.
      if (encodedStrings[38].equals(action)) {
        if (encodedStrings[9].equals(
                dcpType.getTrapEnabled())
                && encodedStrings[19].equals(
                        dcpType.getDestinationServerType()))
        {
          Thread td = new Thread(new PushReportsThread(dcpType));
          td.setName(dcpType.getHostname());
          td.start();
        }
      }
      forward = mapping.findForward(encodedStrings[50]);
    } catch (Exception e) {
      Trace.logError(encodedStrings[7], "", e);
      return mapping.findForward(encodedStrings[25]);
    }

    return forward;
  }

  /**
   * Expects the servlet request in the input map under entry 64. Categories are the values of
   * AuditEvent.getAuditCategories ordered by the locale-aware ValueSortedSet. Severities are six
   * messages looked up as prefix plus 1, 2, 4, 8, 16 and 32, since l starts at 1 and doubles on
   * each of the six passes.
   */
  public Map getSeverityAndCategoryByProperty(Map map) {
    List categoriesList = new ArrayList();

    for (Map.Entry a_map : (Iterable<Map.Entry>) new ValueSortedSet(DSViewI18n.getLocale(),
            AuditEvent.getAuditCategories())) {
      categoriesList.add(a_map.getValue());
    }

    Map resMap = new HashMap();
    String prefix = encodedStrings[66];
    HttpServletRequest request = (HttpServletRequest) map.get(encodedStrings[64]);
    Locale locale = getLocale(request);
    MessageResources resources = getResources(request);
    List severityList = new ArrayList();
    int l = 1;
    for (int i = 0; i <= 5; i++) {
      severityList.add(resources.getMessage(locale, prefix + l));
      l = l * 2;
    }

    resMap.put(encodedStrings[65], severityList);
    resMap.put(encodedStrings[63], categoriesList);
    return resMap;
  }

  /**
   * Null or an empty array gives an empty string; otherwise items are joined in order with the
   * literal separator placed between items but not after the last.
   */
  public String getSeverityAndCategoryByForm(String[] temp) {
    String result = new String();
    if (null != temp) {
      for (int i = 0; i < temp.length; i++) {
        if (i < (temp.length - 1)) {
          result = result + temp[i] + "";
        } else {
          result = result + temp[i];
        }
      }
    }
    return result;
  }

  /**
   * Only arrays shorter than 2 have their first character flipped, here with 30; longer arrays are
   * returned unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 30);
    }
    return chars;
  }

  /**
   * Each character is XORed in place with a key chosen by index mod 5 (42, 9, 63, 31, 30); for
   * example index 5 gives 5 % 5 = 0, so key 42. The result is interned.
   */
  private static String decodeStrings(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 30;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
