/*
 * Runs a small state machine that lets the user redefine a two-byte escape sequence through the
 * interpretor. The byte 'e' starts it, and the next two bytes become the first and second escape
 * characters. Each call returns NEEDMORE while bytes are still being collected and DONE once both
 * are applied. While waiting for a command, any byte other than 'e' gives ABORT.
 */
package com.valtarex.dsview.server.service.ssh.command;

import java.io.PrintStream;

public class ChangeEscapeSequenceCommand implements Command
{
	private EscapeSequenceState state = EscapeSequenceState.WAITING_FOR_COMMAND;
	private byte firstCode = 0x00;
	private byte secondCode = 0x00;
	private CommandInterpretorInterface interpretor;
	private PrintStream out;
	private SshPassthroughtMessages messages;
	
	public ChangeEscapeSequenceCommand(PrintStream out,
			CommandInterpretorInterface interpretor,
			SshPassthroughtMessages messages)
	{
		this.out = out;
		this.interpretor = interpretor;
		this.messages = messages;
	}

	@Override
	public CommandState parseCommand(byte inputChar)
	{
		// ABORT is the result only when the state is waiting for a command and the byte is not
		// 'e'.
		CommandState commandState = CommandState.ABORT;
		if(EscapeSequenceState.WAITING_FOR_COMMAND.equals(state) && inputChar=='e')
		{
			state=EscapeSequenceState.WAITING_FOR_FIRST_CODE;
			commandState=CommandState.NEEDMORE;
			out.print(messages.getStartEscapeRedefinition());
			return commandState;
		}
		if(EscapeSequenceState.WAITING_FOR_FIRST_CODE.equals(state))
		{
			// Any byte is accepted here, including 'e' or a control byte.
			firstCode = inputChar;
			state=EscapeSequenceState.WAITING_FOR_SECOND_CODE;
			commandState=CommandState.NEEDMORE;
			return commandState;
		}
		if(EscapeSequenceState.WAITING_FOR_SECOND_CODE.equals(state))
		{
			secondCode = inputChar;
			// Going back to the waiting state lets the same instance handle another redefinition.
			state=EscapeSequenceState.WAITING_FOR_COMMAND;
			commandState=CommandState.DONE;
			// Both characters are applied only after the second byte arrives, so the interpretor
			// keeps its old sequence until then.
			interpretor.setFirstEscapeCharacter(firstCode);
			interpretor.setSecondEscapeCharacter(secondCode);
			out.print(messages.getDoneEscapeRedefinition() + messages.getEndOfMessageMarker());
		}
		return commandState;
	}

	@Override
	public void reset()
	{
		// Drops any first code that was already entered, so a later 'e' starts again from scratch.
		state = EscapeSequenceState.WAITING_FOR_COMMAND;
		firstCode = 0x00;
		secondCode = 0x00;
	}

}
