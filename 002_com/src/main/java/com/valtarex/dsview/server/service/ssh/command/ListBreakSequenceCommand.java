/*
 * A two-byte command. The first byte must be 'b'; the command then prints every non-empty sequence
 * with its index and asks for more. The next byte picks a sequence by digit, and that sequence is
 * parsed by BreakSequenceParser and written to the target with the source's delay. The listed flag
 * is the only state kept between calls. Every outcome after 'b' prints a status text closed by the
 * end-of-message marker.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

/**
 * Lists the configured break sequences on 'b', then sends the one whose
 * number (0 to 9) the user types to the target.
 */
public class ListBreakSequenceCommand implements Command {
    private final PrintStream out;
    private final SshPassthroughtMessages messages;
    private final BreakSequenceSource source;
    /** the stream to the target */
    private final OutputStream target;
    /**
     * True only between the listing and the digit. It is cleared before the second byte is
     * examined, so every return path leaves the command waiting for 'b' again.
     */
    private boolean listed = false;

    public ListBreakSequenceCommand(PrintStream out, SshPassthroughtMessages messages,
            BreakSequenceSource source, OutputStream target) {
        this.out = out;
        this.messages = messages;
        this.source = source;
        this.target = target;
    }

    @Override
    public CommandState parseCommand(byte in) {
        if (!listed) {
            if (in != 'b') {
                return CommandState.ABORT;
            }
            try {
                BreakSequenceInfo[] infos = source.getBreakSequenceInfo();
                out.print(messages.getBeginListBreakSequence());
                // The printed number is the array index, even when earlier entries are skipped:
                // with an empty entry 1, the list shows 0 and 2. The digit typed next is looked up
                // under that same index.
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getBreakSequenceString() != null && infos[i].getBreakSequenceString().length() > 0) {
                        out.print(i + " " + infos[i].getBreakSequenceString() + " "
                                + (infos[i].getBreakSequenceDescription() == null ? "" : infos[i].getBreakSequenceDescription())
                                + "\r\n");
                    }
                }
                out.print(messages.getEndOfMessageMarker());
            } catch (SQLException e) {
                Trace.logError(getClass().getSimpleName(), e.getMessage(), e);
                out.print(messages.getBreakNotSentMessage() + messages.getEndOfMessageMarker());
                // A database failure while listing ends the command at once, with listed still
                // false.
                return CommandState.DONE;
            }
            listed = true;
            return CommandState.NEEDMORE;
        }
        listed = false;
        // A non-digit such as 'x' sends nothing, while a digit such as '3' becomes index 3 through
        // in - '0'.
        if (in < '0' || in > '9') {
            out.print(messages.getBreakNotSentMessage() + messages.getEndOfMessageMarker());
            return CommandState.DONE;
        }
        try {
            BreakSequenceInfo info = source.getBreakSequenceInfo(in - '0');
            if (info == null || info.getBreakSequenceString() == null || info.getBreakSequenceString().length() == 0) {
                out.print(messages.getBreakNotSentMessage() + messages.getEndOfMessageMarker());
                return CommandState.DONE;
            }
            // The start text is printed before parsing, so a syntax error shows it followed by the
            // syntax-error text. The flush pushes the bytes out before success is reported.
            out.print(messages.getBreakStart());
            new BreakSequenceParser().parse(info.getBreakSequenceString(), target, source.getBreakDelay());
            target.flush();
            out.print(messages.getBreakSentMessage() + messages.getEndOfMessageMarker());
        } catch (BreakSequenceParseException e) {
            out.print(messages.getBreakSyntaxError() + messages.getEndOfMessageMarker());
        } catch (SQLException e) {
            Trace.logError(getClass().getSimpleName(), e.getMessage(), e);
            out.print(messages.getBreakNotSentMessage() + messages.getEndOfMessageMarker());
        } catch (IOException e) {
            Trace.logError(getClass().getSimpleName(), e.getMessage(), e);
            out.print(messages.getBreakNotSentMessage() + messages.getEndOfMessageMarker());
        }
        return CommandState.DONE;
    }

    @Override
    public void reset() {
        listed = false;
    }
}
