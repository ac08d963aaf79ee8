/*
 * Plain holder for a viewer's name, description and overall status as strings, set through the
 * constructors or setters; any field not given to a constructor stays null.
 */
package com.valtarex.dsview.server.model;

public class Viewer {

	private String _name;
	private String _description;
	private String _overallStatus;
	
	public String getName()
	{
	    return _name;
	}
	public void setName(String name)
	{
	    _name = name;
	}
	public String getDescription()
	{
	    return _description;
	}
	public void setDescription(String description)
	{
        _description = description;
	}
	public String getOverallStatus()
	{
	    return _overallStatus;
	}
	public void setOverallStatus(String overallStatus)
	{
	    _overallStatus = overallStatus;
	}
	
	public Viewer(String name, String description, String status){
		_name = name;
		_description = description;
		_overallStatus = status;
	}
	
	/**
	 * Leaves all three fields null until the setters run.
	 */
	public Viewer(){}
	
	/**
	 * Sets only the name; the description and status stay null.
	 */
	public Viewer(String name){
		_name = name;
	}


}
