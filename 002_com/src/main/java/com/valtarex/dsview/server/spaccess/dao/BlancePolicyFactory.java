/*
 * Each createPolicy call returns a new SortedPortPolicy.
 */
package com.valtarex.dsview.server.spaccess.dao;

public class BlancePolicyFactory implements PolicyFactory {

	@Override
	public PortPolicy createPolicy() {
		return new SortedPortPolicy();
	}

}
