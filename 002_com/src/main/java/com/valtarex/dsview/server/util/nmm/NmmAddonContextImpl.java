/*
 * Holds, unchanged after construction, what an add-on call sees about its caller: the DSView
 * interface, the user name, the user and active zone ids, the domain and session maps, and client
 * information. Getters return the stored references as they are, so the maps are neither copied
 * nor wrapped.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.ClientInfo;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddonContext;

import java.util.Map;

class NmmAddonContextImpl implements NmmAddonContext
{
	private final String username;
	private final Map<String, Object> domainMap;
	private final Map<String, Object> sessionMap;
	private final DSViewInterface dsView;
	private final ClientInfo clientInfo;
	private final long userOid;
	private final long userActiveZoneOid;
	
	private NmmAddonContextImpl(DSViewInterface dsViewInterface, String username, long userOid, 
			long userActiveZoneOid,
			Map<String, Object> domainMap, Map<String, Object> sessionMap)
	{
		this.dsView = dsViewInterface;
		this.username = username;
		this.userOid = userOid;
		this.userActiveZoneOid = userActiveZoneOid;
		this.domainMap = domainMap;
		this.sessionMap = sessionMap;
		// Client information is read from the factory's request holder once, at construction;
		// later changes to the holder do not reach this object.
		this.clientInfo = (ClientInfo)DSViewNmmAddonContextFactory.getRequestHolder().get();

	}
	
	@Override
	public String getUsername()
	{
		return username;
	}

	@Override
	public long getUserActiveZoneOid()
	{
		return userActiveZoneOid;
	}

	
	@Override
	public Map getDomainMap()
	{
		return domainMap;
	}

	@Override
	public Map getSessionMap()
	{
		return sessionMap;
	}

	@Override
	public DSViewInterface getDSView()
	{
		return dsView;
	}

	@Override
	public ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	@Override
	public long getUserOid()
	{
		return userOid;
	}

	/**
	 * Package-visible route to the private constructor; the marker argument only selects this
	 * overload.
	 */
	NmmAddonContextImpl(DSViewInterface dsViewInterface, String username, long userOid,
			long userActiveZoneOid,
			Map<String, Object> domainMap, Map<String, Object> sessionMap, SyntheticConstructorMarker marker)
	{
		this(dsViewInterface, username, userOid, userActiveZoneOid, domainMap, sessionMap);
	}
}
