/*
 * Holds one NMM request: target server, request ID, three maps passed to the NMM, and the listener
 * that receives the result; fields are set once in the constructor.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.Map;

public class NmmMessage {

	private final Object requestId;

	/**
	 * Null or this server's GUID routes the message to the local consumer; any other ID sends it
	 * to the remote one.
	 */
	private final String serverId;

	private final Map controllerMap;

	private final Map entityMap;

	private final Map infoMap;

	private final NmmMessageStatusListener receiver;

	public NmmMessage(String serverId, Object requestId, Map controllerMap, Map entityMap, Map infoMap,
			NmmMessageStatusListener receiver) {
		this.serverId = serverId;
		this.requestId = requestId;
		this.controllerMap = controllerMap;
		this.entityMap = entityMap;
		this.infoMap = infoMap;
		this.receiver = receiver;
	}

	public Map getControllerMap() {
		return controllerMap;
	}

	public Map getEntityMap() {
		return entityMap;
	}

	public Map getInfoMap() {
		return infoMap;
	}

	public NmmMessageStatusListener getReceiver() {
		return receiver;
	}

	public Object getRequestID() {
		return requestId;
	}

	public String getServerId() {
        return serverId;
    }
}
