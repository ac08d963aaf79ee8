/*
 * Points a unit's alert destination at this server while the unit is enrolled. enroll opens a
 * short-lived TCP connection to the unit to learn which local address routes to it. It then builds
 * AsxrCredentials from the stored server and unit certificates, or from the global certificates
 * when the unit has none. Finally it asks the IPMI proxy to set that address and the server's port
 * as the LAN alert destination, retrying after remote failures. enroll logs every failure instead
 * of throwing it, and deenroll only logs.
 */
package com.valtarex.dsview.server.nmms.enrollment;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.protocols.asxr.AsxrCredentials;

import java.net.Socket;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.apache.axis.types.UnsignedShort;

/**
 * Enrollment operation that sets the unit's IPMI LAN alert destination
 * to this server.
 */
public class DsiTrapDestinationOperation implements EnrollmentOperationInterface
{
	@Override
	@SuppressWarnings("boxing")
	public void enroll (TransactionManager tm, Unit unit, boolean duringNmmAssociation, Properties errors)
         throws NmmOperationException
   {
		Trace.logInfo(encodedStrings[13], encodedStrings[10]);
      try
      {
         DSViewServer thisServer = DSViewServer.getThisServer();
         Socket socket = null;
         // determine the local address that routes to the unit
         String destinationHost = null;
         try
         {
            // The connection is opened only so the OS picks the outgoing interface, and the
            // socket's local address is then the address the unit can reach. ConnectException and
            // NoRouteToHostException are SocketException subclasses and reach the fallback below.
            // UnknownHostException is not one, so it ends enroll through the outer catch.
            socket = new Socket(unit.getIpAddress(), 3502);
            destinationHost = socket.getLocalAddress().getHostAddress();
         }
         catch (SocketException e1)
         {
            // The routing address cannot be determined,
            // fall back to the server host address.
        	destinationHost = DSViewServer.getThisServerHost().getHostAddress();
         }
         finally
         {
            try
            {
               // If the Socket constructor threw, socket is still null here, and this catch
               // absorbs the resulting NullPointerException, so the fallback address is kept.
               socket.close();
            }
            catch (Exception e)
            {
               // ignore and continue on
            }
         }
         // The server's own port becomes the alert destination port, sent as an UnsignedShort, so
         // it has to fit in 0 through 65535.
         int port = thisServer.getPort();

         Certificate serverCert = Certificate.findByOwner(tm, (DSViewServer) null);
         // Without a server certificate no credentials are built, so enroll logs and returns
         // without any IPMI call.
         if(serverCert == null)
         {
            Trace.logInfo(encodedStrings[7], encodedStrings[11]);
            return;
         }
         Certificate deviceCert = unit.getCertificate(tm);
         // A missing unit certificate is only logged, and the else branch below then uses the
         // global certificates.
         if(deviceCert == null)
         {
            Trace.logInfo(encodedStrings[8], encodedStrings[3] + unit);
         }
         
         AsxrCredentials credentials = null;
         if (deviceCert != null)
         {
        	 // Pairs the server's private key and certificate chain with the unit's own
        	 // certificate, all addressed to the unit's IP address.
        	 credentials = new AsxrCredentials (unit.getIpAddress(), serverCert.getPrivateKey(),
                    serverCert.getX509CertificateChain(), new X509Certificate [] {deviceCert
                          .getX509Certificate()});
         }
         else
         {
            credentials = new AsxrCredentials (unit.getIpAddress(), 
               DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey(),
               new X509Certificate[] { DSViewGlobalCertificates.getGlobalDSViewSystemCertificate() },
               new X509Certificate[] { DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate() });
         }

         // setup local trap with device
		 final int numRetries = 5;
		 final int sleepMillis = 1000;
         int cnt = 0;
         // Allows at most five attempts, cnt 0 through 4. Any attempt that returns without a
         // RemoteException counts as success and ends the loop.
         while (cnt < numRetries)
         {
        	Trace.logInfo(encodedStrings[0], encodedStrings[5] + cnt);
            try
            {
               // setup trap to send back to dsview appliance
               IPMIHelper.getProxy (credentials).setLanAlertDestination (
                     destinationHost, new UnsignedShort (port));
            	break;      // assume success and break out of loop
            }
            catch (RemoteException e)
            {
				  Trace.logError(encodedStrings[9], encodedStrings[6], e);
                  try
                  {
					Trace.logError(encodedStrings[1], encodedStrings[2]);
                     // Waits one second between attempts, and also after the fifth failure. enroll
                     // then returns normally with no error passed to the caller.
                     Thread.sleep (1000);
                  }
                  catch (InterruptedException ie)
                  {
                     // ignore and continue
                  }
            }
            cnt++;
         }
      }
      catch (Exception e)
      {
         // Catches every other Exception, including runtime failures while building credentials or
         // the proxy, so this body never propagates an NmmOperationException.
         Trace.logError(encodedStrings[12], encodedStrings[4], e);
      }
   }

   @Override
   public void deenroll (TransactionManager tm, Unit unit, Properties errors)
         throws NmmOperationException
   {
	  // Only logs. The alert destination set on the unit during enroll is left in place.
	  Trace.logInfo(encodedStrings[14], encodedStrings[15]);
   }

   /////////////////////////////////////////////////////////////////////////////////////////////
   // String decoding support
   ////////////////////////////////////////////////////////////////////////////////////////////
   // BEGIN STRING OBFUSCATOR

   static private final String [] encodedStrings = new String [] {
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
      decodeString (prepareCodeChars ("")),
   };


   /**
    * Returns the string's characters as a new array. A one-character string has that character
    * XORed with 0x6F before decodeString applies its positional key.
    */
   private static char [] prepareCodeChars (String string)
   {
      char chars [] = string.toCharArray ();

      if (chars.length < 2)
         chars [0] ^= 0x6F /* 'o' */;

      return chars;
   }


   /**
    * Rewrites the given array in place, XORing each character with the key for its index modulo 5;
    * index 7 gives 7 % 5 = 2 and so uses 0x7B. The result is interned, so equal entries share one
    * String instance.
    */
   private static String decodeString (char [] codeChars)
   {
      for (int i = 0; i < codeChars.length; i++)
      {
         char result = codeChars [i];
         
         // the key cycles through five values by position
         switch (i % 5)
         {
            case 0:
               result ^= 0x2B /* '+' */;
               break;
            case 1:
               result ^= 0x4C /* 'L' */;
               break;
            case 2:
               result ^= 0x7B /* '{' */;
               break;
            case 3:
               result ^= 0x17;
               break;
            default:
               result ^= 0x6F /* 'o' */;
         }
         codeChars [i]  = result;
      }

      return new String (codeChars).intern ();
   }
   // END STRING OBFUSCATOR
}
