/*
 * Contract for a CSV export: implementations supply the title, column and data lists and a file
 * name for a request, accept an oid through setOid, and name the rights rules for reading and
 * writing. Problems are reported into the ActionErrors that is passed in.
 */
package com.valtarex.dsview.server.download;

import com.valtarex.dsview.server.auth.RightsRule;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/*
 * Interface for csv generator abstract operation object
 * 
 */
public interface AbstractCSV {
	public List<String> getTitleList(HttpServletRequest request, ActionErrors errors);
	
	public List<String>  getColumnList(HttpServletRequest request, ActionErrors errors);
	
	public List<String>  getDataList(HttpServletRequest request, ActionErrors errors);

 	public String getFileName(HttpServletRequest request, ActionErrors errors);

	public void setOid(Long oid, ActionErrors errors);

	public RightsRule getReadRightsRule();

	public RightsRule getWriteRightsRule();

}
