package com.valtarex.dsview.server.service.nmm;

/**
 * A consumer of one {@link NmmMessage}; the dispatcher runs it.
 */
public interface NmmMessageConsumerInterface extends Runnable
{
}
