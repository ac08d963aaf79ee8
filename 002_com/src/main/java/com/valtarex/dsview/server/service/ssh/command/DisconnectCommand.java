package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

import java.io.PrintStream;

/**
 * Disconnects
 */
public class DisconnectCommand implements Command {
    /** The SSH channel **/
    private final ClientChannel channel;

    private final PrintStream out;
    private final SshPassthroughtMessages messages;

    /**
     * @param out
     * @param channel
     * @param messages
     */
    public DisconnectCommand(PrintStream out, ClientChannel channel,
            SshPassthroughtMessages messages) {
        this.channel = channel;
        this.out = out;
        this.messages = messages;
    }

    /**
     * Disconnect if we see a full stop
     */
    @Override
    public CommandState parseCommand(byte in) {
        if (46 == in) {
            out.print(messages.getDisconnectMessage()
                    + messages.getEndOfMessageMarker());
            channel.close();
            return CommandState.DONE;
        }
        return CommandState.ABORT;
    }

    @Override
    public void reset() {
        // no state to reset
    }
}
