package com.valtarex.dsview.server.nmms.webrequest;

import com.valtarex.dsview.external.nmmapi.WebRequestInterface;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.WebRequestFeatureInterface;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.metadata.WebRequestFilterData;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * This class implements support for the web request interface for the AddOnNmm.
 */
public class AddOnWebRequestSupport implements WebRequestFeatureInterface
{
   /**
    * The logger.
    */
   private static final Logger logger;

   /**
    * The NMM that owns this WebRequestSupport instance
    */
   private Nmm nmm = null;

   /**
    * Constructs an AddOnWebRequestSupport
    */
   private AddOnWebRequestSupport()
   {           
   }

   /**
    * Constructs an AddOnWebRequestSupport
    * 
    * @param nmm the nmm that this web request support belongs to.
    */
   private AddOnWebRequestSupport(Nmm nmm)
   {
      this.nmm = nmm;
   }

   /**
    * Initializes the support.
    * 
    * @param nmm the nmm that this support belongs to
    * @param featureXmlData the NmmFeature xml element
    * @throws ExceptionRequestFailed if it fails to initialize
    */
   @Override
   public void init(Nmm nmm, Element featureXmlData) throws ExceptionRequestFailed
   {
      Trace.logInfo(AddOnWebRequestSupport.lookupStrings[25], AddOnWebRequestSupport.lookupStrings[24]);
   }

   /**
    * Creates an AddOnWebRequestSupport instance if the specified nmm supports the web request interface.
    * 
    * @param nmm the nmm to create the support instance for
    * @return the web request support instance for the specified nmm
    */
   public static AddOnWebRequestSupport createFeature(Nmm nmm)
   {
      // If the nmm has no add-on feature, don't create the instance
      if (((AddOnFeatureInterface) nmm.getFeatureInterface(lookupStrings[23])) == null)
      {
         Trace.logInfo(lookupStrings[20], lookupStrings[19]);
         return null;
      }
      
      // If the nmm doesn't support the webrequest interface, don't create the instance
      if (!NmmInterfaceHelper.isInterfaceSupported(nmm, WebRequestInterface.class.getName()))
      {
         Trace.logInfo(lookupStrings[21], lookupStrings[22]);
         return null;
      }
      
      return new AddOnWebRequestSupport(nmm);
   }

   /**
    * Processes a post request.
    * 
    * @param req the request
    * @param resp the response
    * @throws NmmOperationException if the post request really fails
    */
   @Override
   public void doPost(HttpServletRequest req, HttpServletResponse resp) throws NmmOperationException
   {
      checkNmmEnabled();

      Map params = new HashMap();
      params.put(AddOnWebRequestSupport.lookupStrings[30], AddOnWebRequestSupport.lookupStrings[34]);
      params.put(AddOnWebRequestSupport.lookupStrings[27], req);
      params.put(AddOnWebRequestSupport.lookupStrings[33], resp);

      try
      {
         WebRequestInterface webRequestInterface = NmmInterfaceHelper.getWebRequestInterface(nmm);

         // If the nmm does not support the web request interface, do not process the request
         if (webRequestInterface != null)
         {
            Trace.logInfo(lookupStrings[32], lookupStrings[31] + params);
            webRequestInterface.webRequest(params);
         }
      }
      catch (Throwable excp)
      {
         Trace.logError(lookupStrings[29], lookupStrings[26] + excp);
         String msg = lookupStrings[28] + nmm;
         throw new NmmOperationException(msg);
      }
   }

   /**
    * Processes a get request.
    * 
    * @param req the request
    * @param resp the response
    * @throws NmmOperationException if the get request really fails
    */
   @Override
   public void doGet(HttpServletRequest req, HttpServletResponse resp) throws NmmOperationException
   {
      checkNmmEnabled();

      Map params = new HashMap();
      params.put(lookupStrings[6], lookupStrings[7]);
      params.put(lookupStrings[13], req);
      params.put(lookupStrings[8], resp);

      Trace.logInfo(lookupStrings[3], lookupStrings[9]);
      try
      {
         WebRequestInterface webRequestInterface = NmmInterfaceHelper.getWebRequestInterface(nmm);

         // If the nmm does not support the web request interface, do not process the request
         if (webRequestInterface != null)
         {
            Trace.logInfo(lookupStrings[11], lookupStrings[4] + params);
            webRequestInterface.webRequest(params);
         }
      }
      catch (Throwable excp)
      {
         Trace.logError(lookupStrings[5], lookupStrings[12] + excp);
         String msg = lookupStrings[10] + nmm;
         throw new NmmOperationException(msg, excp);
      }
   }

   /**
    * Checks whether the nmm is disabled.
    * 
    * @throws NmmOperationException if nmm is disabled
    */
   private void checkNmmEnabled() throws NmmOperationException
   {
      if (nmm.isNmmDisabled())
      {
         String msg = lookupStrings[14];
         Trace.logError(lookupStrings[15], msg);
         throw new NmmOperationException(130);
      }
   }

   /**
    * Determines if the specified URL is a supported URL. If the device didn't request URL support,
    * then false is returned.
    * 
    * @param url the URL to check for support
    * @return true if the url is supported
    */
   @Override
   public boolean isURLSupported(String url)
   {
      WebRequestFilterData metaData = (WebRequestFilterData) ((NmmAddOn) nmm).getXmlDataObject(lookupStrings[2]);
      DebugHelper.showInfoMsg(lookupStrings[1], lookupStrings[0] + metaData);
      if (metaData != null)
      {
         return metaData.isUrlSupported(url);
      }
      return false;
   }

   /**
    * Determines if the specified Protocol is a supported Protocol. If the device didn't request Protocol support,
    * then false is returned.
    * 
    * @param protocol the Protocol to check for support
    * @return true if the Protocol is supported, and false if the Protocol is not supported or device didn't
    *               request Protocol support
    */
   @Override
   public boolean isProtocolSupported(String protocol)
   {
       WebRequestFilterData metaData = (WebRequestFilterData) ((NmmAddOn) nmm).getXmlDataObject(lookupStrings[17]);
       DebugHelper.showInfoMsg(lookupStrings[16], lookupStrings[18] + metaData);
       if (metaData != null)
       {
           return metaData.isProtocolSupported(protocol);
       }
       return false;
   }
   
   static
   {
      logger = Logger.getLogger(decodeString(stringToChars("")));
   }
   private static final String lookupStrings[] = {
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
         decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
   };
   private static char[] stringToChars(String string) {
      char content[] = string.toCharArray();
      if (content.length < 2)
         content[0] ^= '\t';
      return content;
   }
   // Decodes an obfuscated string with a repeating five-value XOR key.
   private static String decodeString(char cs[]) {
      int length = cs.length;
      for (int i = 0; i < length; i++) {
         char c = cs[i];
         int mask;
         switch (i % 5) {
         case 0:
            mask = 108;
            break;
         case 1:
            mask = 12;
            break;
         case 2:
            mask = 56;
            break;
         case 3:
            mask = 116;
            break;
         default:
            mask = 9;
         }
         cs[i] = (char) (c ^ mask);
      }
      return new String(cs).intern();
   }
}
