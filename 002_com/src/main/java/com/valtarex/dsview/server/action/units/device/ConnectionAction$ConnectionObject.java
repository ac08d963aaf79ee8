package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

/**
 * This class represents a connection object for display
 * in the connections list.
 */
public class ConnectionAction$ConnectionObject implements Comparable
{
	String connection;
	UnitConnection unitConnection;
	final ConnectionAction owner;


	//
	//  METHODS
	//


	/**
	 * Constructor that sets the connection.
	 * 
	 * @param owner          ConnectionAction that owns this ConnectionObject
	 * @param connection     String value of the connection
	 * @param unitConnection UnitConnection shown by this object
	 */
	ConnectionAction$ConnectionObject(ConnectionAction owner, String connection, UnitConnection unitConnection)
	{
		this.owner = owner;
		this.connection = connection;
		this.unitConnection = unitConnection;
	}


	/**
	 * This function compares this <b>ConnectionObject</b> to
	 * another <b>ConnectionObject</b> using the connection name.
	 * 
	 * @param   obj The other ConnectionObject to compare with
	 * @return      int zero if equal, negative if less than, else positive
	 */
	public int compareTo(Object obj)
	{
		ConnectionAction$ConnectionObject anotherConnectionObject = (ConnectionAction$ConnectionObject)obj;
		String anotherString = anotherConnectionObject.getConnection();

		return(this.getConnection().compareTo(anotherString));
	}


	/**
	 * <p>
	 * This function returns the value of the connection.
	 * </p>
	 * 
	 * @return String value of connection
	 */
	public String getConnection()
	{
		return(connection);
	}

	
	public String getType()
	{
		int userType = -1;
		
		if (unitConnection.getType() == 21) {
			userType = unitConnection.getUserSideRelationshipType();
		}
		
		return TypeUtil.getConnectionDisplayType(unitConnection.getType(), userType, false);
	}
	
	/**
	 * <p>
	 * This function returns the value of the oid.
	 * </p>
	 * 
	 * @return long value of the oid
	 */
	public long getOid() {
		return(unitConnection.getOid());
	}
}
