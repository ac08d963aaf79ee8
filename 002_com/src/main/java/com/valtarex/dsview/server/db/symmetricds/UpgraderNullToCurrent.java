/*
 * Brings a database schema up to date by running SQL read line by line from a classpath resource.
 * The Connection-based upgrade first runs a probe query and runs its script inside one transaction
 * only when that probe fails. The TransactionManager-based upgrade always runs its script on the
 * thread's connection from BaseConfiguerMapping, then runs the entries of statements. Log texts,
 * resource names and the probe query all come from the strings table, which decode and decodeChars
 * build once at class load.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

class UpgraderNullToCurrent implements SchemaUpgrader {

	/**
	 * Extra updates that the TransactionManager upgrade runs after its script; the static block
	 * sets this to an empty array, so that loop does nothing.
	 */
	private static final String[] statements;
	/**
	 * Filled at class initialisation, each entry passing through decodeChars and then decode; the
	 * upgrade methods read entries by fixed index, so the order of entries matters.
	 */
	private static final String[] strings = {
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars(""))};

	static {
		statements = new String[] {};
	}

	public UpgraderNullToCurrent() {
	}

	@Override
	public void upgrade(Connection connection, String schemaName) throws ExceptionRequestFailed {
		InputStream inputStream = null;
		BufferedReader reader = null;
		Statement statement = null;
		try {
			// The schema is taken as current unless the probe query below throws.
			boolean columnExists = true;
			try {
				// If this query runs without an SQLException, the method returns with no change;
				// the ResultSet is never read.
				connection.prepareStatement(strings[2]).executeQuery();
			} catch (SQLException ex) {
				Trace.logInfo(strings[6], ex.getMessage());
				columnExists = false;
			}

			if (columnExists) {
				return;
			}

			// Auto-commit is switched off so that every line of the script is committed together
			// below rather than one by one.
			connection.setAutoCommit(false);
			statement = connection.createStatement();

			// read in the file and execute each line as an update statement
			Trace.logInfo(strings[4], strings[5]);
			// getResourceAsStream resolves a name without a leading '/' relative to this class's
			// package.
			inputStream = getClass().getResourceAsStream(strings[1]);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();
			while (line != null) {
				Trace.logInfo(strings[3], strings[0] + line);
				if (line.trim().length() != 0) {
					// Blank lines are skipped; every other line loses its last character before it
					// runs, so a 10-character line sends its first 9 characters.
					statement.executeUpdate(line.substring(0, line.length() - 1));
				}
				line = reader.readLine();
			}

			connection.commit();
			// Auto-commit is turned back on only after a successful commit.
			connection.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new ExceptionRequestFailed(ex);
		} catch (IOException ex) {
			throw new ExceptionRequestFailed(ex);
		} finally {
			// Failures while closing are swallowed so that they do not replace the exception
			// thrown from the try block.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex2) {
				}
			}
			try {
				if (statement != null) {
					statement.close();
					statement = null;
				}
			} catch (Exception ix) {
				ix.printStackTrace();
			}
		}
	}

	@Override
	public void upgrade(TransactionManager dbManager) throws ExceptionRequestFailed {
		// the statements run on the database connection of this thread
		Connection connection = BaseConfiguerMapping.getConnection();
		PreparedStatement statement = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		try {

			// read in the file and execute each line as an update statement
			Trace.logInfo(strings[11], strings[9]);
			inputStream = getClass().getResourceAsStream(strings[7]);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();
			while (line != null) {
				Trace.logInfo(strings[8], strings[10] + line);
				if (line.trim().length() != 0) {
					// Each non-blank line gets its own PreparedStatement, closed right after it
					// runs, and loses its last character as in the other upgrade.
					statement = connection.prepareStatement(line.substring(0, line.length() - 1));
					statement.executeUpdate();
					statement.close();
				}
				line = reader.readLine();
			}

			// perform all the statements that should be performed after
			// the sql script has run
			for (int i = 0; i < statements.length; i++) {
				// These run in array order, only after the whole script has run without error.
				statement = connection.prepareStatement(statements[i]);
				statement.executeUpdate();
				statement.close();
			}

		} catch (SQLException ex) {
			throw new ExceptionRequestFailed(ex);
		} catch (IOException ex) {
			throw new ExceptionRequestFailed(ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex2) {
				}
			}
		}
	}

	/**
	 * Returns the characters of string; when there are fewer than two, the first character is
	 * XORed with 2 before decode sees it.
	 */
	private static char[] decodeChars(String string) {
		char[] decodeTable = string.toCharArray();
		if (decodeTable.length < 2) {
			decodeTable[0] ^= 2;
		}
		return decodeTable;
	}

	/**
	 * XORs each character in place with a key picked by its index mod 5, so positions 0, 5 and 10
	 * share a key and position 4 uses 2; the result is interned.
	 */
	private static String decode(char[] decodeTable) {
		for (int i = 0, n = decodeTable.length; i < n; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = '&';
				break;
			case 1:
				k = 'g';
				break;
			case 2:
				k = '\22';
				break;
			case 3:
				k = ')';
				break;
			default:
				k = 2;
			}
			decodeTable[i] = (char) (decodeTable[i] ^ k);
		}
		return new String(decodeTable).intern();
	}
}
