/*
 * Attaches a client to a session kept by SessionManager rather than opening its own link, and
 * passes each stdin chunk to a CommandInterpretor. openConnection must run first. It registers the
 * channel with the manager and builds the PrintStream that writes status text back to this client.
 * It also creates the interpretor, the AccessableOutputStream the interpretor writes onward to,
 * and the supported commands. The channel is wrapped in ReadWriteClientChannel, which starts with
 * read-only rights. All three public methods are synchronized on this instance, so they cannot
 * interleave.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.MaverickClientOutputStream;
import com.valtarex.dsview.server.service.ssh.command.AbstractSyslogFileRecordResolver;
import com.valtarex.dsview.server.service.ssh.command.AccessableOutputStream;
import com.valtarex.dsview.server.service.ssh.command.ApplianceDeviceSyslogFileRecordResolver;
import com.valtarex.dsview.server.service.ssh.command.AttachReadWriteCommand;
import com.valtarex.dsview.server.service.ssh.command.CLIStringUtilities;
import com.valtarex.dsview.server.service.ssh.command.CLIStringUtilitiesInterface;
import com.valtarex.dsview.server.service.ssh.command.ChangeEscapeSequenceCommand;
import com.valtarex.dsview.server.service.ssh.command.Command;
import com.valtarex.dsview.server.service.ssh.command.CommandInterpretor;
import com.valtarex.dsview.server.service.ssh.command.DSViewBreakSequenceSource;
import com.valtarex.dsview.server.service.ssh.command.DSViewDataLoggingRightsChecker;
import com.valtarex.dsview.server.service.ssh.command.DSViewMessages;
import com.valtarex.dsview.server.service.ssh.command.DisconnectCommand;
import com.valtarex.dsview.server.service.ssh.command.ListBreakSequenceCommand;
import com.valtarex.dsview.server.service.ssh.command.ShowDataLogCommand;
import com.valtarex.dsview.server.service.ssh.command.ShowHelpCommand;
import com.valtarex.dsview.server.service.ssh.command.TargetDeviceSyslogFileRecordResolver;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;
import com.valtarex.dsview.server.service.ssh.manager.SessionManager;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Creates and handles a local connection that uses a local output stream
 * to report messages.  It is also capable of parsing commands and supports
 * switching control of the remote connection between two different 
 * sessions (like a KVM switch).
 */
public class LocalConnectionStrategy implements ConnectionStrategyInterface
{
   /**
    * The wrapper carrying mutable access rights; this object, not the raw channel, is registered
    * with the session manager and handed to the commands.
    */
   private final ReadWriteClientChannelInterface channel;
   private final SessionManager sessionManager;
   private final DSViewMessages messages;
   private final CLIStringUtilitiesInterface stringUtils = new CLIStringUtilities();
   private final ClientChannel clientChannel;

   /**
    * Set by addClientSession in openConnection and cleared by closeConnection; processStdinData
    * ignores input while it is null.
    */
   private DestinationSession session;
   /**
    * Created in openConnection; processStdinData needs it there whenever session is set.
    */
   private CommandInterpretor interpretor;

   /**
    * Output stream passed to the interpretor on every call; it is also captured by
    * ListBreakSequenceCommand.
    */
   private OutputStream clientOutput;
   /**
    * Copied from the channel in registerCommands to choose the syslog record resolver.
    */
   private long targetOid, applianceOid;

   public LocalConnectionStrategy(ClientChannel clientChannel, 
         SessionManager sessionManager, DSViewMessages messages)
   {
      this.messages = messages;
      this.channel = new ReadWriteClientChannel(clientChannel);
      this.clientChannel = clientChannel;
      this.sessionManager = sessionManager;
   }
   
   @Override
   public synchronized void processStdinData(byte[] data)
   {
      if(null != this.session)
      {
         try
         {
            // The whole buffer and its length go to the interpretor together with clientOutput as
            // the stream for whatever it passes on.
            this.interpretor.interpret(data, data.length, this.clientOutput);
         }
         catch(IOException e)
         {
            // The error is logged and this input chunk is dropped.
            Trace.logError(getClass().getName(), logTag, e);
         }
      }   
   }

   @Override
   public synchronized void closeConnection()
   {
      // Removes the same wrapper object that openConnection added, so the manager can match the
      // entry.
      this.sessionManager.removeClientSession(this.channel);
      this.session = null;
   }

   @Override
   public synchronized void openConnection()
   {   
      // setup the local services
      this.session = this.sessionManager.addClientSession(this.channel);
      
      // Writes through the wrapped channel back to this client; the PrintStream over it is shared
      // by the interpretor and every command.
      MaverickClientOutputStream localOutput = new MaverickClientOutputStream(this.channel);
      PrintStream commandOutput = new PrintStream(localOutput);
      
      // setup the local output stream that will properly report 
      // status messages and commands to the client
      this.interpretor = new CommandInterpretor(commandOutput, this.messages);
      // Built after the interpretor because it takes it as an argument, and before
      // registerCommands because ListBreakSequenceCommand receives this stream.
      this.clientOutput = new AccessableOutputStream(
            this.session, this.channel, this.interpretor, this.messages);

      registerCommands(commandOutput);

      // check if the client requested to be connected in read/write mode,
      // if they did, then inform this client that they can attach if they choose to.
      if(channel.getSessionAccessRights() == SessionAccessRights.READ_WRITE)
      {
         // The notice goes only to this client, through the command PrintStream.
         commandOutput.print(buildReadWriteMessage());
      }
   }
   
   /**
    * Builds the command list for this connection. The syslog resolver depends on whether target
    * and appliance are the same object. Equal OIDs, for example both 42, pick the appliance
    * resolver keyed by the appliance OID; otherwise the target resolver is keyed by the target
    * OID.
    */
   private void registerCommands(PrintStream commandOutput)
   {
      // Extract the settings variables (time saver)
      this.targetOid = channel.getTargetOID();
      this.applianceOid = channel.getApplianceOID();
      AbstractSyslogFileRecordResolver resolver;

      // Both fields are primitive long, so == compares values, not Long references.
      if (this.targetOid == this.applianceOid) {
         resolver = new ApplianceDeviceSyslogFileRecordResolver(this.applianceOid);
      } else {
         resolver = new TargetDeviceSyslogFileRecordResolver(this.targetOid);
      }

      // Data-log rights are checked against the target OID.
      DSViewDataLoggingRightsChecker dataLoggingRightsChecker = new DSViewDataLoggingRightsChecker(
            channel.getTargetOID());

      // These are the commands that are supported in this connection
      this.interpretor.addSupportedCommands(Arrays.asList(
            new Command[] {
               new ShowHelpCommand(commandOutput, channel, this.interpretor, this.messages),
               new ChangeEscapeSequenceCommand(commandOutput, this.interpretor, this.messages),
               new DisconnectCommand(commandOutput, channel, this.messages),
               new ListBreakSequenceCommand(commandOutput, this.messages,
                     new DSViewBreakSequenceSource(), this.clientOutput),
               new ShowDataLogCommand(commandOutput, this.messages, resolver, dataLoggingRightsChecker),
               new AttachReadWriteCommand(commandOutput, this.channel, this.sessionManager, this.messages),
            }
      ));
   }
   
   /**
    * Builds the read-write notice. The first and second escape characters, turned into readable
    * text, fill arguments 0 and 1 of the message pattern. The result is then wrapped in the start
    * and end message markers.
    */
   private String buildReadWriteMessage()
   {
      String msg = messages.getInitialReadWriteMessage();
      
      String firstEscape = this.stringUtils.convertToHumanReadable(
            this.interpretor.getFirstEscapeCharacter());
      String secondEscape = this.stringUtils.convertToHumanReadable(
            this.interpretor.getSecondEscapeCharacter());

      // The String array is taken as the varargs Object array, so its two elements become
      // arguments 0 and 1.
      msg = MessageFormat.format(msg, new String[] { firstEscape, secondEscape });
      msg = this.messages.getStartOfMessageMarker() +
            msg +
            this.messages.getEndOfMessageMarker();
      
      return msg;
   }

   /**
    * Log tag for the processStdinData error path, built once when the class loads.
    */
   private static final String logTag = decodeString(decodeChars(""));
   /**
    * Returns the input's characters; when there are fewer than two, the first is also XORed with a
    * single fixed value.
    */
   private static char[] decodeChars(String s) {
	   char[] chars = s.toCharArray();
	   if(chars.length < 2) {
		   chars[0] ^= 0x62;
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
			d[i] ^= new int[] { 0x16, 0x58, 0x3f, 0x70, 0x62 }[i % 5];
		}
		return new String(d).intern();
	}

}
