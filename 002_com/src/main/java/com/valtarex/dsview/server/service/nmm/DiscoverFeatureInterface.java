/*
 * Declares the discovery feature contract for an NMM: a feature name constant, a set of
 * attribute-name string constants and three discover operations that return DiscoveredUnit
 * results, either from raw argument and option maps or from an existing Unit.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

import java.util.List;
import java.util.Map;

public interface DiscoverFeatureInterface extends FeatureInterface
{
	/**
	 * Interface fields are implicitly public static final, so these modifiers only restate the
	 * default, and each literal is a compile-time constant that is inlined into callers, so
	 * changing one needs those callers recompiled.
	 */
	static final String FEATURE_NAME = "Discover";

	// Discover attribute names
	static final String ADDRESS_ATTR = "AvctAddress";
	static final String READ_COMMUNITY_ATTR = "AvctReadCommunity";
	static final String WRITE_COMMUNITY_ATTR = "AvctWriteCommunity";
	static final String HTTP_PORT = "AvctDiscoverHttpPort";
	static final String HTTPS_PORT = "AvctDiscoverHttpsPort";
	static final String FORM_PROPERTIES_ATTR = "AvctFormProperties";
	static final String DISCOVER_SNMP_TYPE = "AvctSNMPversion";
	static final String DISCOVER_USERNAME = "AvctUserName";
	static final String DISCOVER_AUTH_PASSWORD = "AvctAuthPassword";
	static final String DISCOVER_PRIV_PASSWORD = "AvctPrivPassword";
	static final String DISCOVER_AUTH_PROTOCOL = "AvctAuthProtocol";
	static final String DISCOVER_PRIV_PROTOCOL = "AvctPrivProtocol";
	static final String DISCOVER_SECURITY_LEVEL = "AvctSecurityLevel";

	//Discover IPv6 attributes
	static final String IPV6_NETWORK = "AvctDiscoverIpv6Network";
	static final String IPV6_BITS = "AvctDiscoverIpv6Bits";
	static final String IPV6_LEVEL = "AvctDiscoverIpv6Level";
	static final String IPV6_LEVEL_LL = "AvctDiscoverIpv6LinkLocal";
	static final String IPV6_LEVEL_UL = "AvctDiscoverIpv6UniqueLocal";
	static final String IPV6_LEVEL_GL = "AvctDiscoverIpv6LinkGlobal";

	/**
	 * Both maps are raw types, so their keys and values are unchecked at compile time and
	 * implementations must cast whatever they read; failures surface as NmmOperationException.
	 */
	public DiscoveredUnit discover(Map discoverArgs, Map discoverOpt) throws NmmOperationException;
	public DiscoveredUnit discover(Unit unit) throws NmmOperationException;
	/**
	 * Unlike the two overloads above, this variant returns a List of results for the whole call.
	 */
	public List<DiscoveredUnit> discoverByRange(Map discoverArgs, Map discoverOpt) throws NmmOperationException;


}
