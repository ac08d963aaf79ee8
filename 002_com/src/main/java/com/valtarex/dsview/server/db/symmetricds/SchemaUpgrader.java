package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;

public interface SchemaUpgrader
{
	/**
	 * Upgrades the database schema using the given connection.
	 * @param connection - The connection to the DB.
	 * @param version - The current version of the schema.
	 * @throws ExceptionRequestFailed if the upgrade fails
	 */
	public void upgrade(Connection connection, String version) throws ExceptionRequestFailed;

	/**
	 * Upgrades the database objects using the given TransactionManager.
	 * @param tm - The TransactionManager to use.
	 * @throws ExceptionRequestFailed if the upgrade fails
	 */
	public void upgrade(TransactionManager tm) throws ExceptionRequestFailed;
}
