package com.valtarex.dsview.server.linchpin.service.sync.rule;

import org.jumpmind.db.model.Table;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;

public interface Rule {

	/**
	 * RPM rule to handle with sync data
	 * @param dc :data from Sync message
	 * @param table :Table definition
	 * @param cd :Sync data
	 * @return true or false
	 */
	public boolean syncData(DataContext dc, Table table, CsvData cd);
	
	/**
	 * In PropertyTableRule these return false when the row is skipped (unmapped references, stale
	 * timestamp, no mapping) and true when cd was rewritten to apply.
	 */
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd);
	
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd);
	
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd);
	
	/**
	 * Save the data in mapping table
	 * @param dc: data from RPM Sync message
	 * @param table: Table definition
	 * @param cd: Sync data
	 */
	public void manageMappingData(DataContext dc, Table table, CsvData cd);

}
