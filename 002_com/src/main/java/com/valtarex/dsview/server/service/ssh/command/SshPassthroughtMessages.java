/*
 * Each getter returns one finished text that callers print as it is.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * The texts the SSH pass-through shows its user.
 */
public interface SshPassthroughtMessages
{
    /**
     * The markers frame a message: ListBreakSequenceCommand appends the end marker after the list
     * and after every status text it prints.
     */
    public String getStartOfMessageMarker();

    public String getEndOfMessageMarker();

    public String getAbortedCommandMessage();

    public String getReadWriteHelpMessage();

    public String getReadOnlyHelpMessage();

    public String getDoneEscapeRedefinition();

    public String getStartEscapeRedefinition();

    public String getDisconnectMessage();

    public String getBreakStart();

    public String getBeginListBreakSequence();

    public String getBreakSentMessage();

    public String getBreakNotSentMessage();

    public String getBreakSyntaxError();

    public String getDelayMessage();

    public String getFailedToRetreiveDataLogMessage();

    public String getForceReadOnlyMessage();

    public String getForceReadWriteMessage();

    public String getSwitchReadWriteMessage();

    public String getReadOnlyMessage();

    public String getInitialReadOnlyMessage();

    public String getNoRightsToDataLog();

    public String getNoDatalogsAvailable();

    public String getWriteAccessMessage();

    public String getInitialReadWriteMessage();
}
