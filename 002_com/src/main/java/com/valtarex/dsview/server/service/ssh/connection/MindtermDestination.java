/*
 * Opens an SSH connection to a target through ConnectSSH and exposes that connection's streams as
 * a DestinationSession. The constructor only stores the connection parameters. openConnection
 * turns them into a connection map through DirectConnectionLogic and starts SSH, returning false
 * on I/O or database errors. The stream getters and closeConnection use the ConnectSSH object that
 * openConnection sets, so they need a prior call to it.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.ConnectSSH;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * SSH based client for transmitting data to the user defined destination.
 */
public class MindtermDestination
   implements DestinationSession
{
   /**
    * Replaced on each openConnection call and cleared by closeConnection.
    */
   private ConnectSSH sshConnection;
   private final Long applianceOid;
   private final Long targetOid;
   private final Long portNumber;
   private final boolean sol;
   private final ConnectionResolutionLogic resolutionLogic;
   private final String connectionKey;

   public MindtermDestination(Long applianceOid, 
         Long targetOid, Long portNumber, boolean sol, String connectionKey)
   {
      this.applianceOid = applianceOid;
      this.targetOid = targetOid;
      this.portNumber = portNumber;
      this.sol = sol;
      this.connectionKey = connectionKey;
      
      // setup the logic that builds the connection map
      this.resolutionLogic = new DirectConnectionLogic();
   }
   
   public MindtermDestination(Long applianceOid, 
         Long targetOid, Long portNumber, boolean sol)
   {
      // Delegates with an empty connection key.
      this(applianceOid, targetOid, portNumber, sol, "");
   }
   
   @Override
   public OutputStream getOutputStream()
   {      
      return this.sshConnection.getOutputStream();
   }

   @Override
   public InputStream getInputStream()
   {
      return this.sshConnection.getInputStream();
   }

   @Override
   public boolean openConnection()
   {
      // attempt to connect
      try
      {
         // The map is built at open time, so database failures while building it come back as this
         // method's false result.
         this.sshConnection = new ConnectSSH(this.resolutionLogic.createConnectionMap(
               this.applianceOid, this.targetOid, this.portNumber, this.sol, this.connectionKey));
         // startSSH's result becomes the result here; the ConnectSSH object stays assigned even
         // when it returns false.
         return this.sshConnection.startSSH();
      }
      catch(IOException ioe)
      {
         // Both failure types are logged with separate messages and reported as false rather than
         // thrown.
         Trace.logError(getClass().getName(), strings[1], ioe); 
         return false;
      }
      catch(SQLException sqle)
      {
         Trace.logError(getClass().getName(), strings[0], sqle); 
         return false;
      }
   }

   @Override
   public void closeConnection()
   {
      // Passes an empty string to the SSH close and clears the field, so the getters need a fresh
      // openConnection afterwards.
      this.sshConnection.closeConnection("");
      this.sshConnection = null;
   }
   /**
    * Log texts for the two catch branches in openConnection.
    */
   private static final String[] strings = {
	    		  decodeString(decodeChars("")),
	    		  decodeString(decodeChars(""))
	};
	   /**
	    * Returns the input's characters; when there are fewer than two, the first is also XORed
	    * with a single fixed value.
	    */
	   private static char[] decodeChars(String s) {
		   char[] chars = s.toCharArray();
		   if(chars.length < 2) {
			   chars[0] ^= 0x1d;
		   }
		   return chars;
	   }
	/**
	 * XORs each character in place with a five-entry key picked by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] chars) {
		char[] d = chars;
		for(int i=0,l=chars.length ; i<l ; i++) {
			d[i] ^= new int[] { 0x50, 0x3c, 0x76, 0x0a, 0x1d }[i % 5];
		}
		return new String(d).intern();
	}

}
