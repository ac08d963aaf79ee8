package com.valtarex.dsview.server.service.nmm;

import java.util.concurrent.Executor;

/**
 * NmmMessageDispatcher receives NmmMessage objects that need to
 * be processed. Incoming messages are passed to consumers that run on the
 * executor, and the status of the message processing is sent back to the
 * status listener that was included in the NmmMessage.
 *
 */
public class NmmMessageDispatcher  {

	private final Executor executor;
	private final NmmMessageConsumerFactory consumerFactory;

	public NmmMessageDispatcher(Executor executor, NmmMessageConsumerFactory consumerFactory) {
		this.executor = executor;
		this.consumerFactory = consumerFactory;
	}

	/**
	 * Hands a new NmmMessage to the executor to be processed.
	 *
	 * @param message the message to be processed.
	 */
	public void addNmmMessage(NmmMessage message) {
		executor.execute(consumerFactory.createConsumer(message));
	}
}
