/*
 * Base type for unit operations: it keeps the NMM service, the unit and the client session id in
 * protected fields for subclasses, and UnitOperation uses it through isSupported and getData.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.util.Map;

public class BasicUnitOperation implements DSViewConstantsInterface
{

	public BasicUnitOperation(Nmm nmm, Unit unit, String clientSessionId)
	{
		this.m_nmm = nmm;
		this.m_unit = unit;
		this.m_szClientSessionId = clientSessionId;
	}

	public boolean isSupported()
	{
		return this.isSupported();
	}

	public Map getData()
	{
		return this.getData();
	}

	protected Nmm m_nmm = null;

	protected Unit m_unit = null;

	protected String m_szClientSessionId = null;
}
