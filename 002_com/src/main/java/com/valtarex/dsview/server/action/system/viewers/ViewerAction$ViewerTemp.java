/*
 * Mutable holder for one viewer row that ViewerAction builds, carrying a name, server name, server
 * OID and version with a getter and setter for each, plus a reference to the ViewerAction that
 * created it.
 */
package com.valtarex.dsview.server.action.system.viewers;

public class ViewerAction$ViewerTemp
{
	private String name;
	private String dsviewServerName;
	private String dsviewServerOid;
	private String version;
	final ViewerAction viewerAction;

	 /**
	  * Values are stored as given. ViewerAction passes String.valueOf results, so a missing
	  * property arrives here as the text "null" rather than as null.
	  */
	 public ViewerAction$ViewerTemp(ViewerAction action, String name, String dsviewServerName, String dsviewServerOid, String version)
	 {
	    viewerAction = action;
	    this.name = name;
	    this.dsviewServerName = dsviewServerName;
	    this.dsviewServerOid = dsviewServerOid;
	    this.version = version;
	 }
	 
	  public String getName() 
	  {
		return name;
	  }
	  public String getDsviewServerName() 
	  {
		return dsviewServerName;
	  }
	  public String getDsviewServerOid() 
	  {
		return dsviewServerOid;
	  }
	  public String getVersion() 
	  {
		return version;
	  }
	  
	  public void setName(String name) 
	  {
		this.name = name;
	  }
	  public void setDsivewServerName (String dsviewServerName) 
	  {
		this.dsviewServerName = dsviewServerName;
	  }
	  public void setDsviewServerOid (String dsviewServerOid) 
	  {
		this.dsviewServerOid = dsviewServerOid;
	  }
	  public void setVersion (String version) 
	  {
			this.version = version;
	  }

}
