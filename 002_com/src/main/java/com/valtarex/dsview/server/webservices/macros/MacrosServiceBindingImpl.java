/*
 * Serves the four macro operations by passing each request to the matching static method on
 * RemoteMacrosServiceHelper and returning that method's response. Each method catches IOException
 * and SAXException from the helper, logs them at SEVERE under this class's logger, and then
 * returns null. For those two failures a caller therefore gets a null response rather than a
 * fault, while any other exception passes through unchanged.
 */
package com.valtarex.dsview.server.webservices.macros;

import com.valtarex.dsview.server.webservices.RemoteMacrosServiceHelper;
import com.valtarex.dsview.server.webservices.macros.schema.AddMacros;
import com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType;
import com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro;
import com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros;
import com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType;
import com.valtarex.dsview.server.webservices.macros.schema.QueryMacro;
import com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public class MacrosServiceBindingImpl implements MacrosPortTypes {

	public ModifyMacrosResponseType modifyMacros(ModifyMacros inputParam)
			throws RemoteException {
		// Stays null unless the helper call returns normally.
		ModifyMacrosResponseType retValue = null;
		try {
			retValue = RemoteMacrosServiceHelper.modifyMacrosconnect(inputParam);
		} catch (IOException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		}
		return retValue;
	}

	/**
	 * Deletion answers with the same response type that modifyMacros uses.
	 */
	public ModifyMacrosResponseType deleteMacro(DeleteMacro inputParam)
			throws RemoteException {
		ModifyMacrosResponseType retValue = null;
		try {
			retValue = RemoteMacrosServiceHelper.deleteMacro(inputParam);
		} catch (IOException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		}
		return retValue;
	}

	public QueryMacroResponseType queryMacro(QueryMacro inputParam)
			throws RemoteException {
		QueryMacroResponseType retValue = null;
		try {
			retValue = RemoteMacrosServiceHelper.queryMacro(inputParam);
		} catch (IOException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		}
		return retValue;
	}

	public AddMacrosResponseType addMacros(AddMacros inputParam)
			throws RemoteException {
		AddMacrosResponseType retValue = null;
		try {
			retValue = RemoteMacrosServiceHelper.addMacrosconnect(inputParam);
		} catch (IOException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(MacrosServiceBindingImpl.class.getName()).log(
					Level.SEVERE, null, e);
		}
		return retValue;
	}
}
