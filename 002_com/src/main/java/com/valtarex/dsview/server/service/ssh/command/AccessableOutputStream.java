/*
 * Passes the bytes written to it on to the destination session's output stream, unless the channel
 * currently has READ_ONLY rights. In that case the bytes are dropped and the user gets a notice,
 * at most once per second. The notice is the read-only message formatted with the interpretor's
 * two escape characters in human-readable form. It is wrapped in the start and end markers and
 * sent on the channel.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.service.ssh.connection.DestinationSession;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Intercepts the output from the client checking to make sure the user has write
 * access.
 * 
 */
public class AccessableOutputStream extends OutputStream {

    private final long messageIntervalMillis = 1000l;
    private final ReadWriteClientChannelInterface channel;
    private final SshPassthroughtMessages messages;
    private final CLIStringUtilitiesInterface stringUtilities = new CLIStringUtilities();
    private final CommandInterpretorInterface interpretor;
    private final DestinationSession session;
    /**
     * Milliseconds of the last notice; it starts at 0, so the first read-only write always sends
     * one.
     */
    private long lastMessageTime;

    public AccessableOutputStream(DestinationSession session, ReadWriteClientChannelInterface channel,
            CommandInterpretorInterface interpretor, SshPassthroughtMessages messages) {
        this.session = session;
        this.channel = channel;
        this.messages = messages;
        this.interpretor = interpretor;

    }

    @Override
    public void write(int b) throws IOException {
        // Rights are checked on every write, so a change of access takes effect on the next byte.
        if(!isReadOnly()){
            session.getOutputStream().write(b);
        }
    }
    
    @Override
    public void write(byte b[]) throws IOException {
        if(!isReadOnly()){
            session.getOutputStream().write(b); 
        }
    }
    /**
     * Checks the access rights of the channel.
     * 
     * @returns true if the user is read only
     */
    private boolean isReadOnly(){
        boolean readOnly = SessionAccessRights.READ_ONLY.equals(channel.getSessionAccessRights());
        if(readOnly){
            sendReadOnlyMessage();
        }
        return readOnly;
    }
    /**
     * Sends a message to the user letting them know they don't have write
     * access to the device.
     * 
     */
    private void sendReadOnlyMessage(){
        final long currentTime = System.currentTimeMillis();
        // For example, after a notice at 5000, a write at 5600 sends nothing and a write at 6000
        // sends a new notice and resets the time.
        if((currentTime - lastMessageTime) >= messageIntervalMillis){
            lastMessageTime = currentTime;
            String message = messages.getReadOnlyMessage();
            final String firstEscapeChar = stringUtilities.convertToHumanReadable(interpretor.getFirstEscapeCharacter());
            final String secondEscapeChar = stringUtilities.convertToHumanReadable(interpretor.getSecondEscapeCharacter());
            // The pattern's {0} receives the first escape character and {1} the second.
            message = MessageFormat.format(message, new Object[] {firstEscapeChar, secondEscapeChar});
            channel.sendMessage(messages.getStartOfMessageMarker() + message + messages.getEndOfMessageMarker());
        }
    }
}
