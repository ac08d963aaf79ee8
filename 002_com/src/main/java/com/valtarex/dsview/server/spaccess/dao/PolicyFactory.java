/*
 * Supplies PortPolicy objects; PickMonkey requests a new one for each choice it makes.
 */
package com.valtarex.dsview.server.spaccess.dao;

public interface PolicyFactory {
	public PortPolicy createPolicy();
}
