/*
 * Static database helpers built on the SymmetricDS engine's data source: reading and restarting
 * sequences in the schema held in currentSchema, finding this node's group, checking whether
 * mapping data has been batched, and running statements through one shared ISqlTransaction. Before
 * getMappingDataList, executeSQL, commit or rollback run, callers must install a transaction with
 * setSqlTransaction. executeSQL marks the work as dirty, commit commits only when that mark is
 * set, and close releases the transaction and clears it. The connection-based methods each borrow
 * a fresh connection and release it through closeDBConnection. All state is static, so every
 * caller shares one schema and one transaction.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.server.util.SharingHolder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.ISqlTransaction;
import org.jumpmind.symmetric.ISymmetricEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtil {
	protected static final Logger log = LoggerFactory.getLogger(DBUtil.class);

	private static Properties sysProperties = new Properties();
	private static Properties dataProperties = new Properties();
	private static DataSource defaultDataSource = null;
	
	/**
	 * Shared by the query, execute, commit and rollback methods. It is null until
	 * setSqlTransaction runs and is set back to null by close.
	 */
	private static ISqlTransaction sqlTransaction;
	/**
	 * Set by a successful executeSQL and cleared by commit. Until it is set, commit does not call
	 * the transaction at all.
	 */
	private static boolean isNeedCommit = false;

	/**
	 * Used as the schema prefix in every sequence statement. It stays "tempschema" until
	 * setCurrentSchema replaces it.
	 */
	private static String currentSchema = "tempschema";
	
	public static String getCurrentSchema() {
		return currentSchema;
	}

	public static void setCurrentSchema(String currentSchema) {
		DBUtil.currentSchema = currentSchema;
	}

	/**
	 * Looks in sysProperties first. When the value there is null or empty, it falls back to the
	 * JVM system property, and it returns null when neither source has the key.
	 */
	public static String getSystemProperty(final String key) {
		String value = sysProperties.getProperty(key);
		if (StringUtils.isEmpty(value)) {
			value = System.getProperty(key);
		}
		return value;
	}
	
	/**
	 * Failures in the engine lookup or the cast are logged and turn into a null result. Callers
	 * call getConnection on the result directly, so a null shows up as an exception inside their
	 * own catch blocks.
	 */
	public static DataSource getDataSource() {
        try {
			ISymmetricEngine engine = (ISymmetricEngine)SharingHolder.getEngine();
			return (DataSource)engine.getDataSource();
        } catch (Exception e) {
			log.error("Create DataSource Fail. Msg:" + e.getMessage());
			e.printStackTrace();
        }

        return null;
	}

	public static void setSqlTransaction(ISqlTransaction sqlTransaction) {
		DBUtil.sqlTransaction = sqlTransaction;
	}

	/**
	 * Commits only if executeSQL has succeeded since the last commit. The flag is always cleared,
	 * so a second commit in a row does nothing.
	 */
	public static void commit() {
		if (isNeedCommit) {
			sqlTransaction.commit();
		}
		isNeedCommit = false;
	}
	
	public static void rollback() {
		sqlTransaction.rollback();
	}

	/**
	 * Clears the field after closing it, so calling this again does nothing.
	 */
	public static void close() {
		if (sqlTransaction != null) {
			sqlTransaction.close();
			sqlTransaction = null;
		}
	}

	
	/**
	 * Performs the same engine lookup as getDataSource; only the log message differs.
	 */
	public static DataSource getSymmetricDataSource() {
        try {
			ISymmetricEngine engine = (ISymmetricEngine)SharingHolder.getEngine();
			return (DataSource)engine.getDataSource();
        } catch (Exception e) {
			log.error("Get Symmetric DataSource Fail. Msg:" + e.getMessage());
			e.printStackTrace();
        }

        return null;
	}

	/**
	 * Closes in dependent-first order (result set, statement, connection) and skips null
	 * arguments. Exceptions are printed, never thrown, so callers can use it from their finally
	 * blocks without losing their own result.
	 */
	public static void closeDBConnection(Connection dbConnection, Statement statment, ResultSet rs) {
		try {
            if (rs != null) {
				rs.close();
				rs = null;
            }

            if (statment != null) {
				statment.close();
				statment = null;
            }

            if (dbConnection != null) {
				dbConnection.close();
				dbConnection = null;
            }
        } catch (Exception ex) {
			ex.printStackTrace();
        } finally {
            try {
				if (statment != null) {
					statment.close();
				}
            } catch (Exception e) {
			}

            try {
				if (dbConnection != null) {
					dbConnection.close();
				}
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
	}

	/**
	 * Returns -1 when the query yields no row or when anything fails, including a null data
	 * source.
	 */
	public static long getSequenceNextValue() {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
			dbConnection = getDataSource().getConnection();

			String sql = "select nextval('" + currentSchema + ".oid_seq')";
			System.out.println( "-----------getSequenceNextValue---------->sql=" + sql );
			
			preparedStatement = dbConnection.prepareStatement(sql);

	        rs = preparedStatement.executeQuery();
	        if (rs.next()) {
	        	long nextSeqID = rs.getLong(1);
	        	// the low byte of the id is kept free
	        	long nextID = ( ( Long.valueOf(nextSeqID) * 256 ) & ~0xffL );
	        	return nextID;
	        }
        } catch (Exception e) {
			e.printStackTrace();
        } finally {
			DBUtil.closeDBConnection(dbConnection, preparedStatement, rs);
        }
        
        return -1;
	}
	
	/**
	 * Works the same way on oid_seq_rpm but returns the raw sequence value unscaled, with -1 on
	 * failure.
	 */
	public static long getRPMSequenceNextValue() {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
			dbConnection = getDataSource().getConnection();

			String sql = "select nextval('" + currentSchema + ".oid_seq_rpm')";
			preparedStatement = dbConnection.prepareStatement(sql);

	        rs = preparedStatement.executeQuery();
	        if (rs.next()) {
	        	return rs.getLong(1);
	        }
        } catch (Exception e) {
			e.printStackTrace();
        } finally {
			DBUtil.closeDBConnection(dbConnection, preparedStatement, rs);
        }
        
        return -1;
	}
	
	/**
	 * The value is in raw sequence units, not in the scaled ids from getSequenceNextValue. To make
	 * the next id 1280, pass 5. Failures are logged and not thrown.
	 */
	public static void changeSequenceNextValue(final long newSequenceValue) {
		log.info("DBUtil#changeSequenceNextValue: the new sequence value=" + newSequenceValue);
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        try {
			dbConnection = getDataSource().getConnection();

			String sql = "alter sequence " + currentSchema + ".oid_seq restart with " + newSequenceValue;
			preparedStatement = dbConnection.prepareStatement(sql);

			preparedStatement.execute();
        } catch (Exception e) {
			e.printStackTrace();
			log.error("DBUtil#changeSequenceNextValue: change fail, please do it auto.");
        } finally {
			DBUtil.closeDBConnection(dbConnection, preparedStatement, null);
        }
	}
	
	/**
	 * Restarts oid_seq_rpm. Its ids are not scaled, so the value passed in is exactly the next id
	 * returned.
	 */
	public static void changeRPMSequenceNextValue(final long newSequenceValue) {
		log.info("DBUtil#changeSequenceNextValue: the new sequence value=" + newSequenceValue);
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        try {
			dbConnection = getDataSource().getConnection();

			String sql = "alter sequence " + currentSchema + ".oid_seq_rpm restart with " + newSequenceValue;
			preparedStatement = dbConnection.prepareStatement(sql);

			preparedStatement.execute();
        } catch (Exception e) {
			e.printStackTrace();
			log.error("DBUtil#changeRPMSequenceNextValue: change fail, please do it auto.");
        } finally {
			DBUtil.closeDBConnection(dbConnection, preparedStatement, null);
        }
	}	

	/**
	 * A null group id from a failed lookup gives false.
	 */
	public static boolean isCurrentServerHUB() {
		return "HUB".equals(getCurrentServerNodeGroupId());
	}
	
	/**
	 * Reads the group id of this node's own identity. Any failure, such as the engine not being
	 * ready, is logged and returns null.
	 */
	public static String getCurrentServerNodeGroupId() {
		String symNodeGroupId = null;
		try {
			ISymmetricEngine engine = (ISymmetricEngine)SharingHolder.getEngine();
			symNodeGroupId = engine.getNodeService().findIdentity().getNodeGroupId();
		} catch (Exception ex) {
			log.error("DBUtil: getCurrentServerNodeGroupId#wrong message:" , ex);
		}
		return symNodeGroupId;
	}

	/**
	 * Both parameter arrays must be non-null, because the log line calls toString on them; that
	 * call logs the array type and hash, not the contents. Any failure is logged and rethrown
	 * wrapped in a RuntimeException.
	 */
	public static <T> List<T> getMappingDataList(String sql, ISqlRowMapper<T> sqlRowMapper, Object[] paramObjects, int[] paramTypes) {
		try {
			log.info("DBUtil.getMappingDataList#sql=" + sql + ", paramObjects=" + paramObjects.toString() + ", paramTypes=" + paramTypes.toString());
			return sqlTransaction.query(sql, sqlRowMapper, paramObjects, paramTypes);
		} catch (Exception ex) {
			log.error("DBUtil: getMappingDataList#wrong message:" , ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The write only becomes permanent when commit is called later. Unlike getMappingDataList, a
	 * failure here is logged and swallowed, and the dirty flag stays unchanged.
	 */
	public static void executeSQL(final String sql, Object[] paramObjects, int[] paramTypes) {
		try {
			log.info("DBUtil.executeSQL#sql=" + sql + ", paramObjects=" + paramObjects.toString() + ", paramTypes=" + paramTypes.toString());
			sqlTransaction.prepareAndExecute(sql, paramObjects, paramTypes);
			if (isNeedCommit == false) {
				isNeedCommit = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error("DBUtil: executeSQL#wrong message:" , ex);
		}
	}

	/**
	 * Reports whether the newest data row in the four mapping channels has reached an outgoing
	 * batch. It returns true when no such row exists, when a batch holds it, or when any error
	 * occurs. It returns false only when the row has no batch entry yet.
	 */
	public static boolean isMappingDataRouted() {
		Connection dbConnection = null;
		Statement preparedStatement = null;
		ResultSet rs = null;
		try {
			dbConnection = getDataSource().getConnection();

			String sql = "select max(data_id) from sym_data where channel_id in('Mapping', 'MappingUnit', 'MappingUser', 'MappingOther')";
			log.info("1_sql=" + sql);
			preparedStatement = dbConnection.createStatement();

			rs = preparedStatement.executeQuery(sql);
			long max_data_id = 0;
			if (rs.next()) {
				// max() yields SQL NULL when no row matches, and getLong reads that as 0, so an
				// empty channel set falls into the zero check below.
				max_data_id = rs.getLong(1);
			}
			log.info("max_data_id=" + max_data_id);
			if (max_data_id == 0) {
				return true;
			}
			
			sql = "select a.batch_id, a.data_id, b.node_id, b.status from sym_data_event a, sym_outgoing_batch b where b.status<>'NE' and a.batch_id=b.batch_id and a.data_id = " + max_data_id;
			log.info("2_sql=" + sql);
	        // Running a new query on the same Statement closes the previous ResultSet under JDBC
	        // rules. That is why only the last rs needs closing in finally.
	        rs = preparedStatement.executeQuery(sql);
	        if (rs.next()) {
	        	return true;
	        }

			// Together with the previous query this matches every status. Reaching the final
			// return false therefore means no batch row contains the data id.
			sql = "select a.batch_id, a.data_id, b.node_id, b.status from sym_data_event a, sym_outgoing_batch b where b.status='NE' and a.batch_id=b.batch_id and a.data_id = " + max_data_id;
			log.info("3_sql=" + sql);
	        rs = preparedStatement.executeQuery(sql);
	        if (rs.next()) {
	        	return true;
	        }
		} catch (Exception e) {
			log.error("isReloadDataRouted error.", e);
			return true;
		} finally {
			DBUtil.closeDBConnection(dbConnection, preparedStatement, rs);
		}
		return false;
	}
	
}
