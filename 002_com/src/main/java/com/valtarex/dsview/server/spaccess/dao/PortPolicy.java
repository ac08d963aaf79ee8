/*
 * Strategy that picks num port names out of a list of candidate states.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.PortState;

import java.util.List;

interface PortPolicy {
	public String[] choose(List<PortState> names, int num);
}
