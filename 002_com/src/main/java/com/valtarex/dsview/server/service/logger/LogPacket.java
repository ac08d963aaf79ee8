/*
 * Parses one received syslog packet from a byte buffer into public text and numeric fields. The
 * constructor decodes the bytes with a charset and takes the first three space-separated tokens as
 * priority, date-time and IP. It then checks a three-character log type against three accepted
 * values, reads an optional numeric id, and keeps the rest as log text plus a formatted output
 * line. Any parse failure is logged and surfaces as a SysLogException with SLS_INVALID_PKT.
 * getTargetId and makeTargetId build a key from log type, IP and pid.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class LogPacket {

	/**
	 * Buffer handed to the constructor; decoding reads it from position to limit, so afterwards
	 * its position equals its limit.
	 */
	public java.nio.ByteBuffer m_bbData;
	private int logCount;

	/**
	 * The charset used for this log packet.
	 */
	private Charset charset;

	/**
	 * The content decoder.
	 */
	private CharsetDecoder decoder;

	/**
	 * The content encoder.
	 */
	private CharsetEncoder encoder;

	public String m_szPriority;
	public String m_szDT;
	public String m_szIP;
	public String m_szLogType;
	public String m_szProcessId;
	public int m_nProcessId = -1;
	public String m_szPid;
	/**
	 * -1 marks that no pid was parsed; getTargetId appends the pid only when this differs from -1.
	 */
	public int m_nPid = -1;
	public String m_szLogText;
	public String m_szOutText;
	/**
	 * These ids default to -1 and the constructor does not assign them.
	 */
	public long m_lSrcOid = -1;
	public long m_lTgtOid = -1;
	public long m_lUCOid = -1;
	public String m_szTargetName = null;
	public long m_lDomainId = -1; // The domain id the log associated with
	public long m_lServerId = -1; // The server id the log associated with

	public LogPacket(java.nio.ByteBuffer bb) throws SysLogException {

		super();
		logCount = 0;

		// The charset name comes from the string table; a decoder and an encoder are created from
		// it for each packet.
		this.charset = Charset.forName(encodedStrings[6]);
		this.decoder = this.charset.newDecoder();
		this.encoder = this.charset.newEncoder();

		m_bbData = bb;
		try {

			// Malformed bytes make the decoder throw a CharacterCodingException, which the outer
			// handler turns into an invalid-packet error.
			java.nio.CharBuffer cb = this.decoder.decode(m_bbData);
			int nLength = cb.length();
			String szPkt = cb.toString();

			int nIdx = 0;
			int nPrevIdx = 0;

			// Example: for text "6 T H ABC..." the first space is at 1, so priority is "6" and
			// scanning resumes at 2. The next two steps yield "T" and "H" and leave nPrevIdx at 6.
			// A missing space makes indexOf return -1 and substring throw.
			nIdx = szPkt.indexOf(" ", nPrevIdx);
			m_szPriority = szPkt.substring(nPrevIdx, nIdx);
			nPrevIdx = nIdx + 1;

			nIdx = szPkt.indexOf(" ", nPrevIdx);
			m_szDT = szPkt.substring(nPrevIdx, nIdx);
			nPrevIdx = nIdx + 1;

			nIdx = szPkt.indexOf(" ", nPrevIdx);
			m_szIP = szPkt.substring(nPrevIdx, nIdx);
			nPrevIdx = nIdx + 1;

			nIdx = szPkt.indexOf("", nPrevIdx);
			try {
				// The log type is exactly the three characters after the IP; shorter text throws
				// StringIndexOutOfBoundsException.
				m_szLogType = szPkt.substring(nPrevIdx, nPrevIdx + 3);
				if (!m_szLogType.equals(encodedStrings[0])) {
					if (!m_szLogType.equals(encodedStrings[7])) {
						if (!m_szLogType.equals(encodedStrings[5])) {
							// Only three log type values are accepted; anything else is rejected
							// with SLS_INVALID_PKT and then wrapped again by the outer handler.
							throw new SysLogException(encodedStrings[1] + m_szLogType, SysLogException.SLS_INVALID_PKT);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
			if (szPkt.indexOf("", nPrevIdx) != -1) {
				try {
					if (m_szLogType.equals(encodedStrings[4])) {
						m_szProcessId = szPkt.substring(szPkt.indexOf("", nPrevIdx) + 1,
								szPkt.indexOf("", nPrevIdx));
						// parseInt throws NumberFormatException on non-digits, which ends up as an
						// invalid-packet error.
						m_nProcessId = Integer.parseInt(m_szProcessId);
					} else {
						m_szPid = szPkt.substring(szPkt.indexOf("", nPrevIdx) + 1,
								szPkt.indexOf("", nPrevIdx));
						m_nPid = Integer.parseInt(m_szPid);
					}
				} catch (Exception e) {
					throw e;
				}
			}
			m_szLogText = szPkt.substring(nIdx + 1);
			StringBuffer sb = new StringBuffer();
			// The output line is the date-time, a separator, the log text and the value of a
			// system property.
			sb.append(m_szDT).append(encodedStrings[8]).append(m_szLogText)
					.append(System.getProperty(encodedStrings[2]));
			m_szOutText = sb.toString();
		} catch (Exception e) {
			Trace.logError(encodedStrings[9], encodedStrings[10], e);
			// Every failure, including the SysLogException thrown above, is logged and replaced by
			// a new SysLogException whose cause is the original.
			throw new SysLogException(encodedStrings[3], SysLogException.SLS_INVALID_PKT, e);
		}
	}

	// Builds the target identifier from the log type, the IP taken from the
	// packet and, when present, the pid.
	public String getTargetId() {
		if (m_nPid != -1) {
			return m_szLogType + "" + m_szIP + "" + m_szPid;
		}
		return m_szLogType + "" + m_szIP;
	}

	/**
	 * Static form of getTargetId for callers that hold the parts without a packet; a pid of -1
	 * leaves the pid out.
	 */
	public static String makeTargetId(String ty, String ip, int pid) {
		if (pid != -1) {
			return ty + "" + ip + "" + pid;
		}
		return ty + "" + ip;
	}

	@Override
	public String toString() {
		// Date-time and log text only, without the trailing property value that m_szOutText
		// carries.
		return m_szDT + encodedStrings[11] + m_szLogText;
	}

	private static char[] toXorChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x57;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, then interns the
	 * resulting string.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, length = chars.length; length > i; ++i) {
			chars[i] ^= ((i % 5) == 4 ? 0x57 : ((i % 5) == 3 ? 0x16 : ((i % 5) == 2 ? 0x28 : ((i % 5) == 1 ? 0x1e : 0x01))));
		}
		return new String(chars).intern();
	}

	/**
	 * Built once at class load; entries are looked up by index for the charset name, the accepted
	 * log types and the log messages.
	 */
	private static final String encodedStrings[] = { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
}
