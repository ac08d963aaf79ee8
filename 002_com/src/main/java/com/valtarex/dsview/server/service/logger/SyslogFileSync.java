/*
 * Keeps syslog file records in step across servers joined by the messaging service. A local change
 * goes out through updateSyslogFile, which has sendMessage pack it into a typed byte message and
 * broadcast it. msgSvcRecvMessage reads such messages back, drops entries that came from this
 * server or describe its own records, and hands the rest to every registered
 * InterfaceSysLogFileMgr. When a peer connects or sends a type 2 request, sendSyslogFileRecords
 * answers it with one gzip message listing the records found for this server. A disconnect is
 * broadcast as a type 1 entry naming the peer.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SyslogFileSync implements MessageListener {
	/**
	 * Built when the class loads; the static methods all work on this one object and its listener
	 * set.
	 */
	private static SyslogFileSync instance = new SyslogFileSync();

	/**
	 * Written as one byte after the timestamp of each type 0 entry; writeByte keeps only the low 8
	 * bits, and receivers read it and then discard it.
	 */
	int protocolVersion = 12;

	/**
	 * Holds InterfaceSysLogFileMgr objects, and a listener added twice is kept once; every access
	 * locks on the set itself.
	 */
	private HashSet listeners = new HashSet();

	// Format for dates.
	private static String dateFormat;

	private SyslogFileSync() {
	}

	static SyslogFileSync getInstance() {
		return instance;
	}

	public static void addListener(InterfaceSysLogFileMgr listener) {
		synchronized (instance.listeners) {
			instance.listeners.add(listener);
		}
	}

	public static void removeListener(InterfaceSysLogFileMgr listener) {
		synchronized (instance.listeners) {
			instance.listeners.remove(listener);
		}
	}

	/**
	 * Each listener's exception is logged and the loop goes on, so one failing listener does not
	 * stop the rest. Because the lock is held during the callbacks, addListener and removeListener
	 * wait until every listener has returned.
	 */
	private void notifyListeners(String fileName, String unitName, String hashCode, long server, long domainId, long connectionId,
			long userSideUnitId, long targetSideUnitId, long size, int type, Date createAt, Date modifiedAt, long oid) {
		synchronized (listeners) {
			Iterator i = listeners.iterator();
			while (i.hasNext()) {
				InterfaceSysLogFileMgr lsner = (InterfaceSysLogFileMgr) i.next();
				try {
					lsner.updateSyslogFileRecord(fileName, unitName, hashCode, server, domainId, connectionId, userSideUnitId, targetSideUnitId,
							size, type, createAt, modifiedAt, oid, false);
				} catch (Exception e) {
					Trace.logError(s_msg[1], s_msg[0], e);
				}
			}
		}
	}

	@Override
	public void msgSvcRecvMessage(String sourceGuid, String topic, Serializable msg) {
		DataInputStream dis = null;

		try {
			String thisGuid = DSViewServerProperties.getGUID();

			ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) msg);

			int dataFormat = bais.read();
			if (dataFormat == 0) {
				dis = new DataInputStream(bais);
			} else {
				dis = new DataInputStream(new GZIPInputStream(bais));
			}
			// read() returns -1 at end of stream, which ends the loop; the next type byte is read
			// at the bottom of each pass.
			int type = dis.read();
			while (type != -1) {
				if (Trace.isTraceEnabled()) {
					Trace.logInfo(s_msg[14], s_msg[10] + type + "");
				}

				if (type == 0) {
					
					// sender guid, timestamp and protocol version are not used
					dis.readUTF();
					dis.readLong();
					dis.readUnsignedByte();
					String fileName = dis.readUTF();
					String unitName = dis.readUTF();
					String hashCode = dis.readUTF();
					long server = dis.readLong();
					long domainId = dis.readLong();
					long connectionId = dis.readLong();
					long userSideUnitId = dis.readLong();
					long targetSideUnitId = dis.readLong();
					long size = dis.readLong();
					int logType = dis.readInt();
					String createAtStr = dis.readUTF();
					long oid = dis.readLong();
					String modifiedAtStr = dis.readUTF();

					// A new formatter is made for each entry, so no SimpleDateFormat instance,
					// which is not thread-safe, is shared between calls.
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
					Date createAt = null;
					Date modifiedAt = null;
					
					// If createAtStr fails to parse, modifiedAtStr is never tried, and both dates
					// stay null; the entry is still passed to the listeners.
					try {
						createAt = sdf.parse(createAtStr);
						modifiedAt=sdf.parse(modifiedAtStr);
					} catch (Exception e2) {
						Trace.logError(s_msg[16], s_msg[15] + e2.getMessage());
					}

					// don't send event to the source
					if (!sourceGuid.equals(thisGuid)) {
						// don't update this server's record
						if (server != DSViewServer.getThisServer().getOid()) {
							// Reached only when the message came from another server and the
							// record's server oid is not this server's, so neither echoes nor this
							// server's own rows are applied.
							notifyListeners(fileName, unitName, hashCode, server, domainId, connectionId, userSideUnitId, 
									targetSideUnitId, size,logType, createAt, modifiedAt,oid);
						}
					}

				} else if (type == 1) {
					// A disconnect entry is only traced here and changes no state.
					String d_guid = dis.readUTF();
					if (Trace.isTraceEnabled()) {
						Trace.logInfo(s_msg[8], s_msg[19] + d_guid + "");
					}
				} else if (type == 2) {

					if (Trace.isTraceEnabled()) {
						Trace.logInfo(s_msg[13], s_msg[11]);
					}

					// Replies with this server's records sent straight to the requester, not
					// broadcast.
					sendSyslogFileRecords(sourceGuid);
				} else {
					if (Trace.isTraceEnabled()) {
						Trace.logError(s_msg[12], s_msg[18] + type + "");
					}
					// An unknown type makes the rest of the stream unreadable, so all remaining
					// entries are skipped.
					return;
				}

				type = dis.read();
			}

		} catch (IOException e) {
			Trace.logError(s_msg[9], s_msg[17], e);
		}
	}

	/**
	 * Returns at once if the target is this server. Each record adds 14 values in the order
	 * sendMessage case 0 consumes them: the marker 0 and then 13 fields, so 3 records make a
	 * 42-value array. Even with no records, a message is still sent.
	 */
	private void sendSyslogFileRecords(String sourceGuid) {
		String thisGuid = DSViewServerProperties.getGUID();

		if (sourceGuid.equals(thisGuid)) {
			return;
		}

		ArrayList syslogList = new ArrayList();
		try {
			Object values[] = { new Long(DSViewServer.getThisServer().getOid()) };
			List syslogs = SyslogFileRecord.findAll(s_msg[22], values);

			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			
			for (Iterator i = syslogs.iterator(); i.hasNext();) {
				SyslogFileRecord syslogFile = (SyslogFileRecord) i.next();
				syslogList.add(new Integer(0));
				syslogList.add(syslogFile.getFileName());
				syslogList.add(syslogFile.getUnitName());
				syslogList.add(syslogFile.getHashCode());
				syslogList.add(new Long(syslogFile.getDSViewServerId()));
				syslogList.add(new Long(syslogFile.getDomainId()));
				syslogList.add(new Long(syslogFile.getConnectionId()));
				syslogList.add(new Long(syslogFile.getUserSideUnitId()));
				syslogList.add(new Long(syslogFile.getTargetSideUnitId()));
				syslogList.add(new Long(syslogFile.getSize()));
				syslogList.add(new Integer(syslogFile.getType()));
				syslogList.add(sdf.format(syslogFile.getCreateDateTime()));
				syslogList.add(new Long(syslogFile.getOid()));
				syslogList.add(sdf.format(syslogFile.getModifiedDateTime()));
			}
		} catch (Exception e) {
			Trace.logError(s_msg[23], s_msg[24], e);
		}

		sendMessage(sourceGuid, true, syslogList.toArray());
	}

	@Override
	public void msgSvcConnected(String remoteGuid) {
		if (Trace.isTraceEnabled()) {
			Trace.logInfo(s_msg[25], "" + DSViewServer.getThisServer().getGuid() + s_msg[26] + remoteGuid);
		}

		sendSyslogFileRecords(remoteGuid);
	}

	@Override
	public void msgSvcDisconnected(String remoteGuid) {
		if (Trace.isTraceEnabled()) {
			Trace.logInfo(s_msg[20], "" + DSViewServer.getThisServer().getGuid() + s_msg[21] + remoteGuid);
		}

		sendMessage(null, false, new Object[] { new Integer(1), remoteGuid });
	}

	/**
	 * Formats both dates with the shared pattern, which msgSvcRecvMessage then uses to parse them,
	 * and broadcasts a single uncompressed type 0 entry.
	 */
	public static void updateSyslogFile(String fileName, String unitName, String hashCode, long server, long domainId, long connectionId, long userSideUnitId, long targetSideUnitId, long size, int type, Date createAt, Date modifiedAt, long oid) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String createAtStr = sdf.format(createAt);
		String modifiedAtStr = sdf.format(modifiedAt);
		
		instance.sendMessage(null, false, new Object[] { new Integer(0), fileName, unitName, hashCode, new Long(server), new Long(domainId), new Long(connectionId), new Long(userSideUnitId), new Long(targetSideUnitId), 
				new Long(size), new Integer(type), createAtStr, new Long(oid), modifiedAtStr });
	}

	/**
	 * values is a flat array in which each entry is an Integer type followed by its fields. Type 0
	 * also writes a header of this server's GUID, the current time in milliseconds and
	 * protocolVersion. A null destination broadcasts on one topic; otherwise the message goes only
	 * to that GUID on another topic. An unknown type logs an error and sends nothing at all.
	 */
	private void sendMessage(String destination, boolean compressMsg, Object[] values) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream msgdos = null;
			if (compressMsg) {
				// The mode byte goes into baos before the gzip wrapper, so it stays raw, matching
				// how msgSvcRecvMessage reads it before choosing a stream.
				baos.write(1); // compression mode
				msgdos = new DataOutputStream(new GZIPOutputStream(baos));
			} else {
				baos.write(0); // compression mode
				msgdos = new DataOutputStream(baos);
			}

			String sourceName = null;
			long lastAlive = 0;
			int protocol = 0;
			int i = 0;
			while (i < values.length) {
				int type = ((Integer) values[i++]).intValue();
				switch (type) {
				case 0:
					msgdos.writeByte(0);
					sourceName = DSViewServerProperties.getGUID();
					msgdos.writeUTF(sourceName);
					lastAlive = System.currentTimeMillis();
					msgdos.writeLong(lastAlive);
					protocol = protocolVersion;
					msgdos.writeByte(protocol);

					msgdos.writeUTF((String) values[i++]);
					msgdos.writeUTF((String) values[i++]);
					msgdos.writeUTF((String) values[i++]);
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeInt(((Integer) values[i++]).intValue());
					msgdos.writeUTF((String) values[i++]);
					msgdos.writeLong(((Long) values[i++]).longValue());
					msgdos.writeUTF((String) values[i++]);
					break;
				case 1:
					msgdos.writeByte(1);
					msgdos.writeUTF((String) values[i++]);
					break;
				case 2:
					msgdos.writeByte(2);
					break;
				default:
					Trace.logError(s_msg[6], s_msg[4] + type);
					msgdos.close();
					msgdos = null;
					return;
				}
			}

			// Closing flushes the data and, for gzip, writes the trailer; calling toByteArray
			// before this would send an incomplete message.
			msgdos.close();
			msgdos = null;

			if (destination == null) {
				MessagingSvc.sendMessage(s_msg[7], baos.toByteArray());
			} else {
				MessagingSvc.sendMessage(s_msg[5], destination, baos.toByteArray());
			}
		} catch (Exception e2) {
			Trace.logError(s_msg[3], s_msg[2], e2);
		}
	}

	/*******************************************************************************************************************
	 * Encoded string constants
	 */
	private static final String[] s_msg = {
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")), };

	static {
		// Set once when the class loads; every SimpleDateFormat here, for both sending and
		// receiving, uses this pattern.
		dateFormat = decode(encode(""));
	}

	/**
	 * Converts the input string to a char array, XORing the first char of a single-char string.
	 * 
	 * @param input
	 *            a string to encode
	 * @return encoded char array
	 */
	private static char[] encode(String input) {
		// Turns the string into a char array; when it holds fewer than 2 chars, its first char is
		// XORed with 0x18.
		char data[] = input.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x18;
		return (char[]) data;
	}

	/**
	 * Decodes xored char array
	 * 
	 * @param data
	 *            char array from the xored string
	 * @return a new decoded string and interns the string
	 */
	private static String decode(char data[]) {
		// XORs each char in place with a key picked by index mod 5 (0x70, 0x5F, 0x46, 0x14, 0x18).
		// For example, index 7 gives 7 % 5 = 2, so that char is XORed with 0x46. The result is
		// interned, and the array passed in is changed.
		char dstring[] = (char[]) data;
		for (int i = 0, size = dstring.length; i < size; i++) {
			switch (i % 5) {
			case (0):
				dstring[i] ^= 0x70;
				break;
			case (1):
				dstring[i] ^= 0x5F;
				break;
			case (2):
				dstring[i] ^= 0x46;
				break;
			case (3):
				dstring[i] ^= 0x14;
				break;
			default:
				dstring[i] ^= 0x18;
				break;
			}
		}
		return new String(dstring).intern();
	}
}
