/*
 * Holds a break sequence string together with its description; both are set only in the
 * constructor and read through the getters.
 */
package com.valtarex.dsview.server.service.ssh.command;

public class BreakSequenceInfo {

    private String breakSequenceString;
    private String breakSequenceDescription;

    public BreakSequenceInfo(String breakSequenceString, String breakSequenceDescription) {
        this.breakSequenceDescription = breakSequenceDescription;
        this.breakSequenceString = breakSequenceString;
    }

    public String getBreakSequenceDescription() {
        return breakSequenceDescription;
    }

    public String getBreakSequenceString() {
        return breakSequenceString;
    }
}
