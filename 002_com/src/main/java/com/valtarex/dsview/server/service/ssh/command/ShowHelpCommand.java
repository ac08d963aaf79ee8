/*
 * Prints help text when the user presses '?'. It picks a read-write or read-only template from the
 * session's access rights, then fills the {0} and {1} placeholders with readable forms of the
 * interpreter's two escape characters. Any other byte returns ABORT.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;

import java.io.PrintStream;
import java.text.MessageFormat;

public class ShowHelpCommand implements Command {

	private final CLIStringUtilitiesInterface stringUtilities;

	private final ReadWriteClientChannelInterface sessionChannel;

	private PrintStream printStream;

	private CommandInterpretor interpretor;

	private SshPassthroughtMessages messages;

	public ShowHelpCommand(final PrintStream printStream,
			final ReadWriteClientChannelInterface sessionChannel,
			final CommandInterpretor interpretor,
			final SshPassthroughtMessages messages) {
		this.stringUtilities = new CLIStringUtilities();
		this.printStream = printStream;
		this.sessionChannel = sessionChannel;
		this.interpretor = interpretor;
		this.messages = messages;
	}

	@Override
	public CommandState parseCommand(final byte input) {
		if (input == '?') {
			String helpMessage = "";
			if (SessionAccessRights.READ_WRITE.equals(sessionChannel
					.getSessionAccessRights())) {
				helpMessage = messages.getReadWriteHelpMessage();
				// When Handler.altBranch is set, read-write sessions get the read-only text too.
				if(Handler.altBranch){
					helpMessage = messages.getReadOnlyHelpMessage();
				}
			} else {
				helpMessage = messages.getReadOnlyHelpMessage();
			}
			final String escape1Message = stringUtilities
					.convertToHumanReadable(interpretor.getFirstEscapeCharacter());
			final String escape2Message = stringUtilities
					.convertToHumanReadable(interpretor.getSecondEscapeCharacter());
			// MessageFormat treats apostrophes in the template as quoting, so a literal quote in
			// the help text must be doubled.
			helpMessage = MessageFormat.format(helpMessage,
					new String[] { escape1Message, escape2Message });
			printStream.print(helpMessage);
			return CommandState.DONE;
		}
		return CommandState.ABORT;
	}

	@Override
	public void reset() {

	}

}
