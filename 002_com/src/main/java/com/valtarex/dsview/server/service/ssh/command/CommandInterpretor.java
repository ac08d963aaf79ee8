package com.valtarex.dsview.server.service.ssh.command;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * interpret the output for the first and second escape character else
 * pass the output through
 */
public class CommandInterpretor implements CommandInterpretorInterface {
    private List<Command> commands = new ArrayList<Command>();
    
    /** The set of commands to parse **/
    private final List<Command> supportedCommands = new ArrayList<Command>();
    
    private final PrintStream out;
    
    private final AbortCommand abortCommand;

    /** The messages to print out at appropriate times **/
    private SshPassthroughtMessages messages;

    /** The escape character to look for **/
    private byte firstEscapeCharacter = 0x05;

    /** The second escape character **/
    private byte secondEscapeCharacter = 'c';

    /** Indicates we are waiting for the first escape character **/
    private InterpretorState state = InterpretorState.WAITING_FOR_ESCAPE_1;

    /**
     * Constructor, all services that need to be provided to use this class
     * are given in the constructor
     * 
     * @param out - where the output goes 
     * @param messages - the set of messages to print out at appropriate times
     */
    public CommandInterpretor(PrintStream out,
            SshPassthroughtMessages messages) {
        this.out = out;
        this.messages = messages;
        abortCommand = new AbortCommand(commands, out);
        supportedCommands.add(abortCommand);
    }

    /**
     * The caller can add whatever commands at whatever state they so choose
     * 
     * @param supportedCommands
     */
    public void addSupportedCommands(List<Command> supportedCommands) {
        this.supportedCommands.addAll(0, supportedCommands);
    }

    @Override
    public void interpret(byte[] buffer, int len, OutputStream out)
            throws IOException {
        for (int i = 0; i < len; ++i) {
            if (InterpretorState.PARSING_COMMAND.equals(state)) {
                i = parse(commands, buffer, i, len);
                if (commands.size() == 0) {
                    // parsing is finished, commands are all either aborted
                    // or done
                    state = InterpretorState.WAITING_FOR_ESCAPE_1;
                }
            } else if (buffer[i] == firstEscapeCharacter) {
                if (InterpretorState.WAITING_FOR_ESCAPE_2.equals(state)) {
                    // the previous escape character was not the start of
                    // a command, so pass it through
                    out.write(firstEscapeCharacter);
                }
                state = InterpretorState.WAITING_FOR_ESCAPE_2;
            } else if (InterpretorState.WAITING_FOR_ESCAPE_2.equals(state)
                    && buffer[i] == secondEscapeCharacter) {
                writeMessage(messages.getStartOfMessageMarker());
                // we add after the abort so that we can handle abort, even 
                // though it is also in supportedCommands
                commands.addAll(supportedCommands);
                state = InterpretorState.PARSING_COMMAND;
            } else {
                if (InterpretorState.WAITING_FOR_ESCAPE_2.equals(state)) {
                    // the held escape character was not followed by the
                    // second one, so pass both through
                    out.write(firstEscapeCharacter);
                    out.write(buffer[i]);
                    state = InterpretorState.WAITING_FOR_ESCAPE_1;
                } else {
                    out.write(buffer[i]);
                }
            }
        }
    }

    /**
     * 
     * @param commands - list of all commands
     * @param buffer - the command data
     * @param i - position in current buffer
     * @param len - length of bytes in buffer
     * @return the position of the last byte consumed
     */
    private int parse(List<Command> commands, byte[] buffer, int i, int len) {
        int currentByte = i;
        while (currentByte < len && commands.size() > 0) {
            List<Command> iterationCommands = new ArrayList<Command>(commands);
            for (Command command : iterationCommands) {
                CommandState parseResult = command.parseCommand(buffer[currentByte]);
                if (parseResult == CommandState.ABORT) {
                    commands.remove(command);
                    command.reset();
                } else if (parseResult == CommandState.DONE) {
                    abortAll(commands);
                    return currentByte;
                } else if (parseResult == CommandState.NEEDMORE) {
                    // this is the success case, if they need more and it is
                    // what we were looking for, then we need more
                }
            }
            currentByte++;
        }

        if (currentByte >= i && commands.size() == 0) // every command
                                                      // aborted
        {
            writeMessage(messages.getAbortedCommandMessage()
                    + messages.getEndOfMessageMarker());
        }
        return currentByte - 1;
    }

    /**
     * Reset every command and clear commands
     * @param commands
     */
    private void abortAll(List<Command> commands) {
        for (Command command : commands) {
            command.reset();
        }
        commands.clear();
    }

    /**
     * @param message
     */
    private void writeMessage(String message) {
        out.print(message);
    }

    @Override
    public byte getFirstEscapeCharacter() {
        return firstEscapeCharacter;
    }

    @Override
    public byte getSecondEscapeCharacter() {
        return secondEscapeCharacter;
    }

    @Override
    public void setFirstEscapeCharacter(byte ch) {
        firstEscapeCharacter = ch;
    }

    @Override
    public void setSecondEscapeCharacter(byte ch) {
        secondEscapeCharacter = ch;
    }
}
