/*
 * Runs a route command for the current dial-up link. The constructor fetches the remote and local
 * dial-up addresses once from a WinDialupWorker. addRoute and removeRoute each build a command
 * line around those two addresses, run it as a child process, wait for it and log the exit code.
 * Command and log text comes from a static table that decrypt builds at class load.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class DialupIpCommands {

	final WinDialupWorker worker;
	String remoteIp;
	String localIp;

	DialupIpCommands(WinDialupWorker dialWorker) {
		worker = dialWorker;
		// The fields start as empty strings, so a failing lookup leaves them non-null; if only the
		// local lookup throws, remoteIp keeps its fetched value.
		remoteIp = "";
		localIp = "";
		try {
			remoteIp = worker.getRemoteDialupIP();
			localIp = worker.getLocalDialupIP();
		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.logInfo(strings[11],
					strings[12] + ex.toString());

		}
	}

	void addRoute() {
		try {
			// The command is table text, remoteIp, more table text, then localIp; Runtime.exec
			// splits this single string into arguments at whitespace.
			String command = strings[0] + remoteIp + strings[7]
					+ localIp;
			Trace.logInfo(strings[4], strings[10] + command);
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(command);
			// waitFor must come before exitValue, which throws IllegalThreadStateException while
			// the process is still running.
			proc.waitFor();
			Trace.logInfo(strings[3], strings[1] + proc.exitValue());
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			Trace.logInfo(strings[5],
					strings[2] + remoteIp +
							strings[6] + localIp);

		} catch (Exception ex) {
			// Failures from exec or waitFor are logged and swallowed, so callers get no sign that
			// the command failed.
			ex.printStackTrace();
			Trace.logInfo(strings[9], strings[8] + ex.toString());
		}

	}

	void removeRoute() {
		try {
			// Same sequence as addRoute, with its own table entries for the command and log text.
			String command = strings[13] + remoteIp + strings[20]
					+ localIp;
			Trace.logInfo(strings[14], strings[21] + command);
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(command);
			proc.waitFor();
			Trace.logInfo(strings[22], strings[23] + proc.exitValue());
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			Trace.logInfo(strings[18], strings[17] + remoteIp + strings[15]
					+ localIp);

		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.logInfo(strings[16], strings[19] + ex.toString());
		}

	}

/**
 * decrypt XORs character i with CIPHERS[i % 5], so position 7 uses CIPHERS[2]; the array must stay
 * above strings because static fields initialize in source order.
 */
private static final int CIPHERS[] = {
            119, 127, 88, 112, '1'
        };
        private static final char CIPHER_MAGIC = '1';

	private static final String strings[] = {
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))
		};

	// Decodes the XOR-obfuscated string table
	private static char[] toXorChars(String s)
	{
        // A one-character input gets an extra XOR with CIPHER_MAGIC before decrypt applies
        // CIPHERS[0]; longer inputs pass through unchanged.
        char aXorChars[] = s.toCharArray();
        if(aXorChars.length < 2)
            aXorChars[0] = (char)(aXorChars[0] ^ CIPHER_MAGIC);
        return aXorChars;
    }

    private static String decrypt(char aXorChars[])
    {
        // The array is changed in place and then interned, so equal results share one String
        // instance.
        for(int i = 0; i < aXorChars.length; i++)
            aXorChars[i] = (char)(aXorChars[i] ^ CIPHERS[i % CIPHERS.length]);

        return (new String(aXorChars)).intern();
    }
}
