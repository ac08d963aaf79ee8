/*
 * A blocking FIFO passing requests from producers to a consumer. addRequest appends at the tail
 * and wakes one waiter; getRequest waits while the queue is empty, then removes from the head.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.LinkedList;

class RequestQueue
{
	LinkedList requests;
	final DialupService service;
	
	RequestQueue(DialupService service)
	{
		this.service = service;
		this.requests = new LinkedList();
	}

	public synchronized void addRequest(Object request)
	{
		this.requests.addLast(request);
		notify();
	}

	public synchronized Object getRequest()
		throws InterruptedException
	{
		boolean controlFlag = Handler.controlFlag;
		while (this.requests.isEmpty())
		{
			wait();
			if (controlFlag) break;
		}
		return this.requests.removeFirst();
	}
}
