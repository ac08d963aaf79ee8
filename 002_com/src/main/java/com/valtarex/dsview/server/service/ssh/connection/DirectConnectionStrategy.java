/*
 * Forwards a client's stdin bytes unchanged to one destination, with no command parsing.
 * openConnection builds the destination chain: a MindtermDestination for SSH, wrapped by a
 * FallbackDialupDestination, wrapped in a SwitchableDestination paired with a
 * NullDestinationSession. If opening fails, the client channel is closed. Otherwise a
 * TrafficController thread starts for this single channel. processStdinData writes whenever
 * destination is set, which openConnection does whether or not opening succeeds, and
 * closeConnection clears it again.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.Arrays;

/**
 * A simple source connection class that connects directly to the selected
 * destination. This class does not provide any additional features (no command
 * parsing, escape handling etc...).
 */
public class DirectConnectionStrategy implements ConnectionStrategyInterface
{

   private final ClientChannel channel;

   private final String connectionKey;

   /**
    * Null until openConnection and again after closeConnection; processStdinData checks it before
    * every write.
    */
   private SwitchableDestination destination;

   public DirectConnectionStrategy(ClientChannel channel)
   {
      // Delegates with an empty connection key, which is passed through to MindtermDestination.
      this(channel, "");
   }

   public DirectConnectionStrategy(ClientChannel channel, String connectionKey)
   {
      this.channel = channel;
      this.connectionKey = connectionKey;
   }

   @Override
   public void processStdinData(byte[] data)
   {
      // Input that arrives before openConnection or after closeConnection is logged and dropped.
      if(destination == null)
      {
         Trace.logInfo(getClass().getName(), strings[1]);
      }
      else
      {
         try
         {
            destination.getOutputStream().write(data);
         }
         catch(IOException e)
         {
            // A write failure is only logged; the bytes are lost and the destination stays in
            // place.
            Trace.logError(getClass().getName(), strings[0], e);
         }
      }

   }

   @Override
   public void closeConnection()
   {
      // Closes the whole destination chain, then drops the reference so later stdin is discarded.
      destination.closeConnection();
      destination = null;
   }

   @Override
   public void openConnection()
   {
      MindtermDestination mindterm = new MindtermDestination(channel.getApplianceOID(), channel.getTargetOID(), channel.getPortNumber(), channel.getSol(), connectionKey);
      FallbackDialupDestination dialup = new FallbackDialupDestination(mindterm, channel.getApplianceOID(), channel.getTargetOID(), channel.getPortNumber(), channel.getSol());
      // This SwitchableDestination pairs the dial-up chain with a NullDestinationSession, and its
      // openConnection result chooses the branch below.
      destination = new SwitchableDestination(dialup, new NullDestinationSession());
      if(destination.openConnection() == false)
      {
         // failed to open the channel
         // - close the client channel
         channel.close();
      }
      else
      {
         // the connection to the target succeeded
         // - start the traffic controller
         TrafficController cont = new TrafficController(Arrays.asList(new ClientChannel[] { channel }), 
               destination, new SingleConnectionManager(channel));
         // The controller runs on its own thread so openConnection returns at once; it gets a
         // one-element channel list, the destination and a SingleConnectionManager for the
         // channel.
         new Thread(cont).start();
      }
   }
   /**
    * Log texts for the write-error and no-destination branches, built once when the class loads.
    */
   private static final String[] strings = {
    		  decodeString(decodeChars("")),
    		  decodeString(decodeChars(""))
   };
   /**
    * Returns the input's characters; when there are fewer than two, the first is also XORed with a
    * single fixed value.
    */
   private static char[] decodeChars(String s) {
	   char[] chars = s.toCharArray();
	   if(chars.length < 2) {
		   chars[0] ^= 0x5f;
	   }
	   return chars;
   }
	/**
	 * XORs each character in place with a five-entry key picked by index modulo 5, then interns
	 * the resulting string.
	 */
	private static String decodeString(char[] chars) {
		char[] d = chars;
		for(int i=0,l=chars.length ; i<l ; i++) {
			d[i] ^= new int[] { 0x12, 0x3c, 0x59, 0x7e, 0x5f }[i % 5];
		}
		return new String(d).intern();
	}

}
