package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.api.ClientServerIPVO;
import com.valtarex.dsview.server.service.nmm.api.UMGSPSessionServiceImpl;
import com.valtarex.dsview.server.service.proxy.UmgProxyService;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.DSViewNmmAddonContextFactory;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.ToolHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UMGGenericAction extends Action
{
    @Inject protected static TransactionManager transaction;
    ThreadLocal<Map> threadMaps = new ThreadLocal();
    
    private static final String[] strings =
          { decodeString(decodeChars("")), 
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
            decodeString(decodeChars("")) 
          };

  public UMGGenericAction()
  {
  }

  public final ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
      boolean flag = Handler.w;
      String clientIP = request.getRemoteHost();
      ClientServerIPVO ipvo = new ClientServerIPVO();
      ipvo.setClientIP(clientIP);
      ipvo.setServerIP(request.getServerName());
      ipvo.setTimeStamp(System.currentTimeMillis());
      UMGSPSessionServiceImpl.addClientServerIP(request.getRemoteHost(), ipvo);
      String unitId = request.getParameter(strings[25]);
      String typeNum = request.getParameter(strings[19]);
      String ipPortStr = "";
      String errorStr = strings[27];
      PrintWriter writer = null;
      try
      {
          writer = response.getWriter();
          User tempuser = null;
          com.valtarex.dsview.server.model.Unit service = null;
          service = Unit.find(transaction, Long.valueOf(unitId).longValue());
          User user = User.getThreadUser();
          int preemptionLevel = user.getEffectivePreemptionLevel();
          String userId = user.getName();
          int numberoftopathfound = 0;
          List connectionPaths = ConnectionPathHelper.getConnectionPathsToEndPoint(transaction, service);
          for (Iterator iterator = connectionPaths.iterator(); iterator.hasNext(); )
          {
            ConnectionPath tempConnectionPath = (ConnectionPath)iterator.next();
            Nmm nmm = tempConnectionPath.getControllerUnit(0).getNmm();
            try
            {
                if (!strings[7].equals(nmm.getId(strings[16])) && !flag)
                    continue;
            }
            catch (Exception e)
            {
                throw e;
            }
            String tempConnectionId = tempConnectionPath.getTargetSideSegment().getConnectionId();
            Trace.logInfo(strings[1], tempConnectionId);
            try
            {
                // With several paths, only connections with a matching id prefix are used
                if (connectionPaths.size() > 1)
                {
                    if (tempConnectionId == null)
                        continue;
                    if (!tempConnectionId.startsWith(strings[5]) && !tempConnectionId.startsWith(strings[26]) && !flag)
                        continue;
                }
            }
            catch (Exception e)
            {
                throw e;
            }

            int host = 0;
            int sessionType = 0;
            Rights rights = User.getThreadUser().getTargetRights(tempConnectionPath.getUserSideUnit(transaction));
            String sessionTypeInString = TypeMapping.getTypeExtValue(9, Integer.valueOf(typeNum).intValue());
            try
            {
                if (strings[10].equals(sessionTypeInString) || strings[15].equals(sessionTypeInString))
                    sessionType = 12;
            }
            catch (Exception e)
            {
              throw e;
            }
            try
            {
                if (strings[8].equals(sessionTypeInString) || strings[23].equals(sessionTypeInString))
                    sessionType = 11;
            }
            catch (Exception e)
            {
              throw e;
            }
            try
            {
                if (strings[12].equals(sessionTypeInString) || strings[14].equals(sessionTypeInString))
                    sessionType = 13;
            }
            catch (Exception e)
            {
                throw e;
            }
            if (typeNum.equalsIgnoreCase(strings[0]))
            {
                sessionType = 11;
                sessionTypeInString = strings[6];
            }
            try
            {
                if (sessionType == 0 && !flag)
                    continue;
            }
            catch (Exception e)
            {
                throw e;
            }
            InetAddress inetAddress = InetAddress.getByName(tempConnectionPath.getControllerUnit(0).getIpAddress());
            boolean shouldProxy = UmgProxyService.shouldProxy(DSViewNmmAddonContextFactory.getInstance().getNmmAddonContext().getClientInfo().getClientAddress(), inetAddress);
            Map paramsMap = ToolHelper.createSessionLaunchParamMap(sessionType, host, preemptionLevel, userId, rights);
            paramsMap.put(strings[29], request.getRemoteHost());
            paramsMap.put(strings[3], Boolean.valueOf(shouldProxy));
            paramsMap.put(strings[28], userId);
            paramsMap.put(strings[24], request.getServerName());
            paramsMap.put(strings[21], sessionTypeInString);
            paramsMap.remove(strings[20]);
            paramsMap.put(strings[9], strings[2]);
            paramsMap.put(strings[13], DSViewNmmAddonContextFactory.getInstance().getNmmAddonContext().getClientInfo().getLocales());
            Map controllerMap = NmmConnectionPathHelper.getControllerMap(nmm, tempConnectionPath);
            Map targetMap = NmmConnectionPathHelper.getTargetMap(nmm, tempConnectionPath);
            ToolInterface toolInterface = NmmInterfaceHelper.getToolInterface(nmm);
            Object resultMap = null;
            Map result = toolInterface.performToolSetup(controllerMap, targetMap, paramsMap);
            try
            {
                boolean found = result.get(strings[22]) != null;
                if (found)
                    ipPortStr = (String)result.get(strings[18]);
                if (!found || flag)
                    try
                    {
                        if (result.get(strings[11]) != null)
                            ipPortStr = errorStr + strings[17] + (String)result.get(strings[4]);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
            }
            catch (Exception e)
            {
              throw e;
            }
            UMGSPSessionServiceImpl.doSession(service, nmm);
            break;
          }

          if (ipPortStr.isEmpty())
              ipPortStr = errorStr;
          writer.print(ipPortStr);
          writer.flush();
          writer.close();
          return null;
      }
      catch (Exception ex)
      {
          Logger.getLogger(UMGGenericAction.class.getName()).log(Level.SEVERE, null, ex);
          writer.print(errorStr);
          writer.flush();
          writer.close();
      }
      return null;
  }

  // First stage of the string constant decoding
  private static char[] decodeChars(String s)
  {
      char ac[] = s.toCharArray();
      if (ac.length < 2) ac[0] ^= '\017';
      return ac;
  }

  // Second stage of the string constant decoding: XOR with a five-character key
  private static String decodeString(char ac[])
  {
      int length = ac.length;
      char c = '\u0010';
      for (char c1 = '\0'; length > c1; c1++)
      {
          switch (c1 % 5) {
              case 0: c = '\u0010'; break;
              case 1: c = '\u0046'; break;
              case 2: c = '\u0055'; break;
              case 3: c = '\u0047'; break;
              default: c = '\u000F';
          }
          ac[c1] ^= c;
      }
      return new String(ac).intern();
  }

  
}
