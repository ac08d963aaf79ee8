/*
 * Handles one input byte after an escape: '\r' or '\n' prints its own stored string and finishes,
 * and any other byte aborts unless more than one command is registered.
 */
package com.valtarex.dsview.server.service.ssh.command;

import java.io.PrintStream;
import java.util.List;

public class AbortCommand implements Command {

    private final List<Command> commands;
    private final PrintStream out;
    /**
     * Decoded at class load; index 0 is printed for '\r' and index 1 for '\n'.
     */
    private final static String[] encodedStrings = {xorDecode(toCharKeyed("")), xorDecode(toCharKeyed(""))};

    public AbortCommand(List<Command> commands, PrintStream out) {
        this.commands = commands;
        this.out = out;
    }

    @Override
    public CommandState parseCommand(byte b) {
        if(b == '\r') {
            out.print(encodedStrings[0]);
            return CommandState.DONE;
        } else if(b == '\n') {
            out.print(encodedStrings[1]);
            return CommandState.DONE;
        } else {

            // with more than one command, wait for more input instead of aborting
            int size = commands.size();
            // For example, with two commands in the list an 'x' gives NEEDMORE, while with one or
            // zero commands it gives ABORT.
            if(size > 1) {
                return CommandState.NEEDMORE;
            } else {
                return CommandState.ABORT;
            }
        }

    }

    @Override
    public void reset() {}
    
    // Basic obscurity
    private static char[] toCharKeyed(final String s) {
        char[] result = s.toCharArray();

        if (result.length < 2) {
            result[0] = (char) ((int)result[0] ^ 57);
        }
        
        return result;
    }
    
    /**
     * XORs each char in place with key[i % 5], then interns the resulting String.
     */
    private static String xorDecode(final char[] source){
        final int[] key = {57, 56, 25, 68, 57};
        final int length = source.length;
        for(int i = 0; i < length; i++){
            source[i] = (char) (source[i] ^ key[i % key.length]);
        }
        return new String(source).intern();
    }
}
