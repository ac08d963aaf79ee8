/*
 * Plain holder for three text fields naming an operation, a database type and a DSView type. All
 * are null until set, with no checks or defaults, so readers must handle null.
 */
package com.valtarex.dsview.datamigration.model.vo;

/**
 * ClassName: UIOperationMessageVO
 * 
 */
public class UIOperationMessageVo {

	private String Operation = null;
	private String DataBaseType = null;
	private String DSViewType =null;
	
	public String getOperation() {
		return Operation;
	}
	public void setOperation(String operation) {
		Operation = operation;
	}
	public String getDSViewType() {
		return DSViewType;
	}
	public void setDSViewType(String dSViewType) {
		DSViewType = dSViewType;
	}
	public String getDataBaseType() {
		return DataBaseType;
	}
	public void setDataBaseType(String dataBaseType) {
		DataBaseType = dataBaseType;
	}
	
	
	
}
