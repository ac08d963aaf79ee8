/*
 * Stand-in for the maker's command runner (not served by any registry): runs a program with its
 * arguments in a working folder, handed on to java.lang.ProcessBuilder.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExecuteCmd
{
    /** An argument: text in double quotes, or a run of characters other than white space. */
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private ExecuteCmd()
    {
    }

    /**
     * @param command the program file
     * @param arguments its arguments, separated by white space (double quotes keep one together)
     * @param workingDirectory the folder it runs in, or null for the current one
     * @param background true to return 0 at once, false to wait for the program's exit value
     */
    public static int execute(String command, String arguments, String workingDirectory, boolean background)
            throws ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable, IOException,
            InterruptedException
    {
        File program = new File(command);
        if (!program.exists())
        {
            throw new ExceptionFileNotFound(command);
        }
        if (!program.isFile())
        {
            throw new ExceptionNotAFile(command);
        }
        if (!program.canRead())
        {
            throw new ExceptionFileNotReadable(command);
        }
        List<String> commandLine = new ArrayList<String>();
        commandLine.add(program.getPath());
        if (arguments != null)
        {
            Matcher matcher = ARGUMENT.matcher(arguments);
            while (matcher.find())
            {
                commandLine.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
        }
        ProcessBuilder builder = new ProcessBuilder(commandLine).inheritIO();
        if (workingDirectory != null && workingDirectory.length() > 0)
        {
            builder.directory(new File(workingDirectory));
        }
        Process process = builder.start();
        return background ? 0 : process.waitFor();
    }
}
