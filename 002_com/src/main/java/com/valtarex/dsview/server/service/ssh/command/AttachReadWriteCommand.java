/*
 * Handles the byte after an escape. On 'a', a READ_ONLY channel has its write access toggled
 * through the session manager, and any other channel just gets the write-access message with the
 * end marker. Either way the command is DONE, and any other byte gives ABORT.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;
import com.valtarex.dsview.server.service.ssh.manager.SessionManager;

import java.io.PrintStream;

/**
 * Handles upgrading read only connections to read write.
 * 
 */
public class AttachReadWriteCommand implements Command {

    private final ReadWriteClientChannelInterface channel;
    private final PrintStream out;
    private final SshPassthroughtMessages messages;
    private final SessionManager sessionManager;

    public AttachReadWriteCommand(PrintStream out, ReadWriteClientChannelInterface channel,
            SessionManager sessionManager, SshPassthroughtMessages messages) {
        this.channel = channel;
        this.out = out;
        this.messages = messages;
        this.sessionManager = sessionManager;
    }

    @Override
    public CommandState parseCommand(byte b) {
        if('a' == b) {
            if(SessionAccessRights.READ_ONLY.equals(channel.getSessionAccessRights())){
                sessionManager.toggleWriteAccess(channel);
                return CommandState.DONE;
            }
            // Reached when the channel's rights are anything other than READ_ONLY, so the session
            // manager is not called and only the notice is printed.
            out.print(messages.getWriteAccessMessage() + messages.getEndOfMessageMarker());
            return CommandState.DONE;
        } else {
            return CommandState.ABORT;
        }
    }

    @Override
    public void reset() {}
}
