package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

import java.nio.channels.SelectionKey;

public class PacketHndlr implements InterfaceReadHndlr {

	private final java.nio.channels.SocketChannel channel;
	private java.nio.ByteBuffer buffer;

	private final SystemLogServer logServer;
	private final InterfacePacketDecoder packetDecoder;
	private final InterfaceLogDispatcher logDispatcher;

	public PacketHndlr(java.nio.channels.SocketChannel channel, SystemLogServer logServer,
			InterfacePacketDecoder packetDecoder, InterfaceLogDispatcher logDispatcher) throws java.io.IOException {
		this.channel = channel;
		this.logServer = logServer;
		this.packetDecoder = packetDecoder;
		this.logDispatcher = logDispatcher;

		// the buffer is sized to the socket's receive buffer
		buffer = java.nio.ByteBuffer.allocateDirect(this.channel.socket().getReceiveBufferSize());

		// leave the buffer empty
		buffer.flip();
	}

	// Invoked by the server selector thread when the channel is readable.
	// Bytes read are decoded and dispatched; an empty read registers read
	// interest again and end of stream closes the channel.
	@Override
	public final void read() {
		int nBytesRead = 0;

		try {
			nBytesRead = this.channel.read(buffer);
			if (isFull(buffer)) {
				Trace.logInfo(encodedStrings[16], encodedStrings[18] + this.channel);
			}
			if (nBytesRead > 0) {
				Trace.logInfo(encodedStrings[17], encodedStrings[19] + this.channel);
				// make the bytes read available for decoding
				buffer.flip();

				handlePacket();

			} else if (nBytesRead == 0) {
				Trace.logInfo(encodedStrings[12], encodedStrings[14]);
				this.registerReadInterest();
			} else {
				Trace.logInfo(encodedStrings[13], encodedStrings[15]);

				// end of stream: close the channel and tell the server
				this.close();

				logServer.channelEOS(this);
			}
		} catch (SysLogException e) {

			// notify the logServer of the error and close this channel
			this.logServer.channelError(this, e);
			this.close();
		} catch (java.io.IOException e) {

			this.logServer.channelError(this, e);
			this.close();
		}
	}

	// Invoked to decode and dispatch the packets read into this handler's
	// buffer. A packet that fails to decode or dispatch is logged and
	// skipped. Afterwards the buffer is cleared and read interest is
	// registered again.
	public void handlePacket() {

		LogPacket pkt = null;

		while (buffer.position() != buffer.limit()) {
			try {

				// delegate the packet decoding to the packet decoder
				pkt = packetDecoder.decode(buffer);
				if (pkt != null) {

					logServer.updatePktInfo(pkt);

					Trace.logInfo(encodedStrings[1], encodedStrings[2]);

					// delegate the packet dispatching to the log dispatcher
					this.logDispatcher.dispatch(pkt);
				}
				// else- the packet could not be decoded and is dropped
				else {
					Trace.logInfo(encodedStrings[4],
							encodedStrings[5] + buffer.position() + encodedStrings[7] + buffer.limit());
				}

			} catch (SysLogException e) {

				// packet decoding/dispatching erred in some way
				Trace.logError(encodedStrings[6], "", e);
			}
		}

		// ready for writing
		buffer.clear();

		try {
			this.registerReadInterest();
		} catch (SysLogException e) {
			Trace.logError(encodedStrings[3], encodedStrings[0], e);
		}
	}

	public boolean isFull(java.nio.ByteBuffer buffer) {
		int capacity = buffer.capacity();
		return (buffer.position() == 0 && buffer.limit() == capacity);
	}

	// Invoked to close the underlying channel.
	public void close() {
		Trace.logInfo(encodedStrings[9], encodedStrings[8] + this.channel);
		try {
			this.channel.close();
		} catch (java.io.IOException e) {
			Trace.logError(encodedStrings[11], encodedStrings[10] + this.channel, e);
		}
	}

	// Retrieves the channel associated with this handler.
	public java.nio.channels.SocketChannel getChannel() {
		return this.channel;
	}

	private void registerReadInterest() throws SysLogException {
		this.logServer.setInterestNow(channel, SelectionKey.OP_READ);
	}

	private static char[] toXorChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	private static String fromXorChars(char[] chars) {
		for (int i = 0, length = chars.length; length > i; ++i) {
			chars[i] ^= ((i % 5) == 4 ? 0x23 : ((i % 5) == 3 ? 0x22 : ((i % 5) == 2 ? 0x1f : ((i % 5) == 1 ? 0x5e : 0x44))));
		}
		return new String(chars).intern();
	}

	private static final String encodedStrings[] = { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };
}
