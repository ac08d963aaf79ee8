package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.util.ExecuteCmd;

class CommandRunnerThread extends Thread {
    final AbstractSession session;
    final StringBuffer cmdLineArguments;
    final boolean[] errorSynchronizer;
    final Object guiSynchronizer;
    final boolean[] abortRequest;

    private static final String[] strings = { decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) };

    CommandRunnerThread(AbstractSession session, String threadName, StringBuffer argumentList,
            boolean[] errorReportedWithDialog, Object syncGUI, boolean[] doRetry) {
        super(threadName);
        this.session = session;
        this.cmdLineArguments = argumentList;
        this.errorSynchronizer = errorReportedWithDialog;
        this.guiSynchronizer = syncGUI;
        this.abortRequest = doRetry;
    }

    @Override
    public void run() {
        try {
            int exitValue = ExecuteCmd.execute(AbstractSession.getCommand(this.session),
                cmdLineArguments.toString(), AbstractSession.getWorkingDirectory(this.session),
                false);
            if ((exitValue != 0) && errorSynchronizer[0]) {
                errorSynchronizer[0] = false;
                Trace.logError(strings[7], strings[0] + exitValue);
                synchronized (guiSynchronizer) {
                    int dialogResult = ThirdPartyTelnet.showDialog(3,
                        ThirdPartyTelnet.formatMessage(strings[12],
                        new String[] { AbstractSession.getSessionName(this.session) }),
                        ThirdPartyTelnet.formatMessage(strings[18],
                            new String[] { AbstractSession.getCommand(this.session), cmdLineArguments.toString(), "" + exitValue }));
                    if (dialogResult == 0) {
                        abortRequest[0] = true;
                    }
                }
            }
        } catch (ExceptionFileNotFound error) {
            if (errorSynchronizer[0]) {
                errorSynchronizer[0] = false;
                Trace.logError(strings[1], strings[8], error);
                synchronized (guiSynchronizer) {
                    int dialogResult = ThirdPartyTelnet.showDialog(3,
                        ThirdPartyTelnet.formatMessage(strings[13],
                        new String[] { AbstractSession.getSessionName(this.session) }),
                        ThirdPartyTelnet.formatMessage(strings[4],
                            new String[] { AbstractSession.getCommand(this.session), cmdLineArguments.toString() }));
                    if (dialogResult == 0) {
                        abortRequest[0] = true;
                    }
                }
            }
        } catch (ExceptionNotAFile error) {
            if (errorSynchronizer[0]) {
                errorSynchronizer[0] = false;
                Trace.logError(strings[11], strings[10], error);
                synchronized (guiSynchronizer) {
                    int dialogResult = ThirdPartyTelnet.showDialog(3,
                        ThirdPartyTelnet.formatMessage(strings[19],
                        new String[] { AbstractSession.getSessionName(this.session) }),
                        ThirdPartyTelnet.formatMessage(strings[6],
                            new String[] { AbstractSession.getCommand(this.session), cmdLineArguments.toString() }));
                    if (dialogResult == 0) {
                        abortRequest[0] = true;
                    }
                }
            }
        } catch (ExceptionFileNotReadable error) {
            if (errorSynchronizer[0]) {
                errorSynchronizer[0] = false;
                Trace.logError(strings[2], strings[16], error);
                synchronized (guiSynchronizer) {
                    int dialogResult = ThirdPartyTelnet.showDialog(3,
                        ThirdPartyTelnet.formatMessage(strings[17],
                        new String[] { AbstractSession.getSessionName(this.session) }),
                        ThirdPartyTelnet.formatMessage(strings[9],
                            new String[] { AbstractSession.getCommand(this.session), cmdLineArguments.toString() }));
                    if (dialogResult == 0) {
                        abortRequest[0] = true;
                    }
                }
            }
        } catch (Throwable error) {
            if (errorSynchronizer[0]) {
                errorSynchronizer[0] = false;
                Trace.logError(strings[14], strings[5], error);
                synchronized (guiSynchronizer) {
                    int dialogResult = ThirdPartyTelnet.showDialog(3,
                        ThirdPartyTelnet.formatMessage(strings[15],
                        new String[] { AbstractSession.getSessionName(this.session) }),
                        ThirdPartyTelnet.formatMessage(strings[3],
                            new String[] { AbstractSession.getCommand(this.session), cmdLineArguments.toString(), error.getLocalizedMessage() }));
                    if (dialogResult == 0) {
                        abortRequest[0] = true;
                    }
                }
            }
        }
    }

    /**
     * Prepares a literal for <code>decodeXor</code>; the first char of a literal shorter
     * than two chars is flipped here.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /*
     * Deobfuscate a sequence of chars previously created by toXorChars().
     */
    private static String decodeXor(char[] chars) {
        char[] mask = new char[] { '\u000e', 'e', '#', '&', 'A' };
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= mask[i % mask.length];
        }
        return (new String(chars)).intern();
    }
}
