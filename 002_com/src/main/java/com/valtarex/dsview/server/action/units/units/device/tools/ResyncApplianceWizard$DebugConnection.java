/*
 * Holds either a stored connection or a discovered connection for the debug page. The discovered
 * flag tells getConnTypeDisplay which of the two to read.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

public class ResyncApplianceWizard$DebugConnection { /* just a wrapper class for
														 * the debug page */

	private UnitConnection dbaseConn;
	private DiscoveredConnection discoveredConn;
	/**
	 * This flag must match the constructor that was used, because each constructor sets only one
	 * of the two connection fields.
	 */
	private boolean discovered = false;

	public ResyncApplianceWizard$DebugConnection(UnitConnection conn,
			boolean discovered) {
		this.dbaseConn = conn;
		this.discovered = discovered;
	}

	public ResyncApplianceWizard$DebugConnection(DiscoveredConnection conn,
			boolean discovered) {
		this.discoveredConn = conn;
		this.discovered = discovered;
	}

	public UnitConnection getDbaseConn() {
		return this.dbaseConn;
	}

	public DiscoveredConnection getDiscoveredConn() {
		return this.discoveredConn;
	}

	/**
	 * Both branches call TypeUtil with the same fixed -1 and false arguments, so stored and
	 * discovered connections are formatted the same way.
	 */
	public String getConnTypeDisplay() {
		if (this.discovered) {
			return TypeUtil.getConnectionDisplayType(this.discoveredConn
					.getConnectionType(), -1, false);
		} else {
			return TypeUtil.getConnectionDisplayType(this.dbaseConn.getType(),
					-1, false);
		}
	}

}
