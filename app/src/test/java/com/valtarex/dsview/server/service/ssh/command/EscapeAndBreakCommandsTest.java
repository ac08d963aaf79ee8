/*
 * Feeds the escape-sequence and break-sequence commands one byte at a time through parseCommand
 * and checks the CommandState after each byte. Messages come from a proxy that prints each message
 * method's name in angle brackets, so the captured output shows which message was chosen. A stub
 * interpretor records the escape characters, and a stub break source returns one filled slot and
 * one empty slot, or throws SQLException on demand.
 */
package com.valtarex.dsview.server.service.ssh.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.List;

import org.junit.Test;

/**
 * The commands typed after the SSH pass-through's escape sequence.
 */
public class EscapeAndBreakCommandsTest
{
    /** messages that answer their own method name */
    private static final SshPassthroughtMessages MESSAGES = (SshPassthroughtMessages) Proxy.newProxyInstance(
            SshPassthroughtMessages.class.getClassLoader(), new Class[] { SshPassthroughtMessages.class },
            (proxy, method, args) -> "<" + method.getName() + ">");

    /**
     * Everything the commands print ends up here; autoflush makes it readable straight after each
     * call.
     */
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(shown, true);

    /**
     * Only the two escape character fields matter here; the other methods do nothing.
     */
    private static class Interpretor implements CommandInterpretorInterface
    {
        byte first;
        byte second;

        public void addSupportedCommands(List<Command> supportedCommands) {}
        public void interpret(byte[] buffer, int len, OutputStream out) {}
        public byte getFirstEscapeCharacter() { return first; }
        public byte getSecondEscapeCharacter() { return second; }
        public void setFirstEscapeCharacter(byte ch) { first = ch; }
        public void setSecondEscapeCharacter(byte ch) { second = ch; }
    }

    private static class Source implements BreakSequenceSource
    {
        /**
         * When set, the list lookup throws, standing for settings that cannot be read.
         */
        boolean failing;

        public int getBreakDelay() { return 0; }
        public BreakSequenceInfo[] getBreakSequenceInfo() throws SQLException
        {
            if (failing)
            {
                throw new SQLException("no settings");
            }
            // Slot 0 is filled, and slot 1 has a null sequence and a null name.
            return new BreakSequenceInfo[] { new BreakSequenceInfo("~B", "break"), new BreakSequenceInfo(null, null) };
        }
        /**
         * Lookup by location always answers an empty slot.
         */
        public BreakSequenceInfo getBreakSequenceInfo(int location) { return new BreakSequenceInfo(null, null); }
    }

    @Test
    public void redefinesTheEscapeSequence()
    {
        Interpretor interpretor = new Interpretor();
        ChangeEscapeSequenceCommand command = new ChangeEscapeSequenceCommand(out, interpretor, MESSAGES);
        // Any first byte other than e ends the command at once.
        assertEquals(CommandState.ABORT, command.parseCommand((byte) 'x'));
        assertEquals(CommandState.NEEDMORE, command.parseCommand((byte) 'e'));
        // Any byte is taken here, even a control character. The first byte after e becomes the
        // first escape character and the next byte the second.
        assertEquals(CommandState.NEEDMORE, command.parseCommand((byte) 0x01));
        assertEquals(CommandState.DONE, command.parseCommand((byte) 'z'));
        assertEquals(0x01, interpretor.getFirstEscapeCharacter());
        assertEquals('z', interpretor.getSecondEscapeCharacter());
    }

    @Test
    public void listsTheBreakSequencesAndRefusesABadChoice()
    {
        ListBreakSequenceCommand command = new ListBreakSequenceCommand(out, MESSAGES, new Source(), new ByteArrayOutputStream());
        assertEquals(CommandState.ABORT, command.parseCommand((byte) 'x'));
        // b prints the slots and waits for a choice. The empty slot is not listed, so no line
        // starts with 1.
        assertEquals(CommandState.NEEDMORE, command.parseCommand((byte) 'b'));
        assertTrue(shown.toString().contains("0 ~B break"));
        assertTrue(!shown.toString().contains("1 "));
        // q chooses no slot, so the command ends by printing the not-sent message and the end
        // marker.
        assertEquals(CommandState.DONE, command.parseCommand((byte) 'q'));
        assertTrue(shown.toString().endsWith("<getBreakNotSentMessage><getEndOfMessageMarker>"));
        // an empty slot sends nothing either
        command.parseCommand((byte) 'b');
        // The choice is read as a digit index into the slots, and choosing the empty slot 1 ends
        // with DONE just as q does.
        assertEquals(CommandState.DONE, command.parseCommand((byte) '1'));
        assertTrue(shown.toString().endsWith("<getBreakNotSentMessage><getEndOfMessageMarker>"));
    }

    @Test
    public void endsWhenTheSequencesCantBeRead()
    {
        Source source = new Source();
        source.failing = true;
        ListBreakSequenceCommand command = new ListBreakSequenceCommand(out, MESSAGES, source, new ByteArrayOutputStream());
        // A read failure ends the command in one step instead of waiting for a choice.
        assertEquals(CommandState.DONE, command.parseCommand((byte) 'b'));
        // the next 'b' starts again
        source.failing = false;
        // NEEDMORE now, because the list can be read again.
        assertEquals(CommandState.NEEDMORE, command.parseCommand((byte) 'b'));
    }
}
