package com.valtarex.dsview.server.webservices.ldapusers;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.CredentialInfoType;
import com.valtarex.dsview.server.webservices.common.DataFieldsType;
import com.valtarex.dsview.server.webservices.common.EmptyType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.common.ListFilterType;
import com.valtarex.dsview.server.webservices.common.ResponseType;
import com.valtarex.dsview.server.webservices.common.SessionHeaderType;
import com.valtarex.dsview.server.webservices.common.SeverityCodeType;
import com.valtarex.dsview.server.webservices.common.UnitIdType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPServerDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.LDAPUserDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserRequestType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType;
import com.valtarex.dsview.server.webservices.ldapusers.schema.RightDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UnitRights;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UserDetailsToDisplay;
import com.valtarex.dsview.server.webservices.ldapusers.schema.UserGroupDetail;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleListDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleListSerializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Stub supplies the cached endpoint, credentials, timeout, port name, properties and the header
 * and attachment helpers used below; this class adds the operation table, the type tables and one
 * method per operation of LdapUserPortTypes.
 */
public class LdapUserServiceBindingStub extends Stub implements LdapUserPortTypes 
{
	/**
	 * cachedSerClasses, cachedSerQNames, cachedSerFactories and cachedDeserFactories are parallel
	 * lists: entry i of each describes the same mapping. The constructor must append to all four
	 * exactly once per type and in the same order, or createCall will pair a class with another
	 * type's QName or factory.
	 */
	private java.util.Vector cachedSerClasses = new java.util.Vector();
	private java.util.Vector cachedSerQNames = new java.util.Vector();
	/**
	 * Holds either a serializer factory Class, for bean and enum types, or a ready
	 * ArraySerializerFactory instance, for array types; createCall picks its registerTypeMapping
	 * overload by which of the two it finds at each index.
	 */
	private java.util.Vector cachedSerFactories = new java.util.Vector();
	/**
	 * Mirrors cachedSerFactories index for index: a deserializer factory Class where the
	 * serializer entry is a Class, and an ArrayDeserializerFactory instance where the serializer
	 * entry is an array factory instance.
	 */
	private java.util.Vector cachedDeserFactories = new java.util.Vector();
	/**
	 * Static and shared by every stub instance; each operation method passes a fixed index into
	 * it, so the slot a descriptor is stored in and the index its method reads must stay in step.
	 */
	static org.apache.axis.description.OperationDesc [] _operations;

	/**
	 * Each entry is produced at class initialisation by passing a literal through toXorChars and
	 * then xorDecode. All other code reads this array only by fixed index, so inserting, removing
	 * or reordering entries shifts every QName part, SOAPAction URI, property key and fault
	 * message that refers to them.
	 */
	private static final String encodedStrings[] =
	{
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ),
		xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) ), xorDecode( LdapUserServiceBindingStub.toXorChars( "" ) )
	};

	/**
	 * Java runs static initialisers in source order, so this block sees encodedStrings already
	 * filled; moving it above the array declaration would make the descriptor setup read a null
	 * array.
	 */
	static
	{
		// Sized for exactly eleven operations: _initOperationDesc1 fills slots 0 to 9 and
		// _initOperationDesc2 fills slot 10. Adding an operation means growing this size and
		// storing its descriptor in the next free slot.
		_operations = new org.apache.axis.description.OperationDesc[ 11 ];
		_initOperationDesc1();
		_initOperationDesc2();
	}

	/**
	 * Builds the descriptors for slots 0 to 9, from getVersion through getExternalAuthServices.
	 * Each has one request part with mode byte 1 (ParameterDesc.IN), an XML return type, the Java
	 * return class, the QName of the element wrapping the reply, document style and literal use.
	 * Local oper and param are reused for every block, so each descriptor must be stored in
	 * _operations before the next one is created.
	 */
	private static void _initOperationDesc1()
	{
		org.apache.axis.description.OperationDesc oper;
		org.apache.axis.description.ParameterDesc param;
		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 48 ] );
		// The two false arguments mark the part as carried in neither the request header nor the
		// response header, so the request object travels in the SOAP body.
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 21 ], LdapUserServiceBindingStub.encodedStrings[ 53 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 60 ], LdapUserServiceBindingStub.encodedStrings[ 10 ] ), GetVersion.class, false, false);
		oper.addParameter( param );
		// setReturnType names the XML type of the reply, setReturnClass the Java class Axis builds
		// from it, and setReturnQName the element that wraps it; getVersion casts its invoke
		// result to this same GetVersionResponseType, so the two must agree.
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 77 ], LdapUserServiceBindingStub.encodedStrings[ 4 ] ) );
		oper.setReturnClass( GetVersionResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 31 ], LdapUserServiceBindingStub.encodedStrings[ 39 ] ) );
		// Document style with literal use sends the request object as the body element itself,
		// without SOAP encoding, which is why every operation method also clears the encoding
		// style on its Call.
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read only by getVersion; the blocks that follow store into slots 1 to 9 in the same
		// order in which the public methods below read them.
		_operations[ 0 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 22 ] );
		// The AddLDAPUsers part class here and AddLDAPUsersResponseType below must match the
		// argument and cast in addLDAPUsers; with a mismatched return class, that method would
		// fall through to JavaUtils.convert.
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 61 ], LdapUserServiceBindingStub.encodedStrings[ 27 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 69 ], LdapUserServiceBindingStub.encodedStrings[ 40 ] ), AddLDAPUsers.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 11 ], LdapUserServiceBindingStub.encodedStrings[ 52 ] ) );
		oper.setReturnClass( AddLDAPUsersResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 5 ], LdapUserServiceBindingStub.encodedStrings[ 59 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by addLDAPUsers.
		_operations[ 1 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 49 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 9 ], LdapUserServiceBindingStub.encodedStrings[ 57 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 82 ], LdapUserServiceBindingStub.encodedStrings[ 42 ] ), DeleteLDAPUsers.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 72 ], LdapUserServiceBindingStub.encodedStrings[ 65 ] ) );
		oper.setReturnClass( DeleteLDAPUsersResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 63 ], LdapUserServiceBindingStub.encodedStrings[ 88 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by deleteLDAPUsers; its request class is DeleteLDAPUsers and its reply
		// DeleteLDAPUsersResponseType.
		_operations[ 2 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 66 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 79 ], LdapUserServiceBindingStub.encodedStrings[ 36 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 12 ], LdapUserServiceBindingStub.encodedStrings[ 87 ] ), ModifyLDAPUsers.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 83 ], LdapUserServiceBindingStub.encodedStrings[ 45 ] ) );
		oper.setReturnClass( ModifyLDAPUsersResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 29 ], LdapUserServiceBindingStub.encodedStrings[ 70 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by modifyLDAPUsers.
		_operations[ 3 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 34 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 89 ], LdapUserServiceBindingStub.encodedStrings[ 55 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 76 ], LdapUserServiceBindingStub.encodedStrings[ 93 ] ), GetLDAPUsers.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 37 ], LdapUserServiceBindingStub.encodedStrings[ 75 ] ) );
		oper.setReturnClass( GetLDAPUsersResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 50 ], LdapUserServiceBindingStub.encodedStrings[ 78 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by getLDAPUsers, whose reply class GetLDAPUsersResponseType is also registered as a
		// bean in the constructor so Axis can build it.
		_operations[ 4 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 54 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 13 ], LdapUserServiceBindingStub.encodedStrings[ 23 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 84 ], LdapUserServiceBindingStub.encodedStrings[ 90 ] ), AddRightsToLDAPUser.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 30 ], LdapUserServiceBindingStub.encodedStrings[ 7 ] ) );
		oper.setReturnClass( AddRightsToLDAPUserResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 67 ], LdapUserServiceBindingStub.encodedStrings[ 16 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by addRightsToLDAPUser; the four rights operations occupy slots 5 to 8.
		_operations[ 5 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 19 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 33 ], LdapUserServiceBindingStub.encodedStrings[ 91 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 8 ], LdapUserServiceBindingStub.encodedStrings[ 25 ] ), RemoveRightsFromLDAPUser.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 73 ], LdapUserServiceBindingStub.encodedStrings[ 74 ] ) );
		oper.setReturnClass( RemoveRightsFromLDAPUserResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 64 ], LdapUserServiceBindingStub.encodedStrings[ 28 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by removeRightsFromLDAPUser.
		_operations[ 6 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 38 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 81 ], LdapUserServiceBindingStub.encodedStrings[ 44 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 32 ], LdapUserServiceBindingStub.encodedStrings[ 92 ] ), ModifyRightsForLDAPUser.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 46 ], LdapUserServiceBindingStub.encodedStrings[ 6 ] ) );
		oper.setReturnClass( ModifyRightsForLDAPUserResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 58 ], LdapUserServiceBindingStub.encodedStrings[ 17 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by modifyRightsForLDAPUser.
		_operations[ 7 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 18 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 35 ], LdapUserServiceBindingStub.encodedStrings[ 71 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 26 ], LdapUserServiceBindingStub.encodedStrings[ 86 ] ), GetRightsFromLDAPUser.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 15 ], LdapUserServiceBindingStub.encodedStrings[ 43 ] ) );
		oper.setReturnClass( GetRightsFromLDAPUserResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 80 ], LdapUserServiceBindingStub.encodedStrings[ 85 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by getRightsFromLDAPUser.
		_operations[ 8 ] = oper;

		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 24 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 20 ], LdapUserServiceBindingStub.encodedStrings[ 41 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 62 ], LdapUserServiceBindingStub.encodedStrings[ 47 ] ), GetExternalAuthServices.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 51 ], LdapUserServiceBindingStub.encodedStrings[ 14 ] ) );
		oper.setReturnClass( GetExternalAuthServicesResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 56 ], LdapUserServiceBindingStub.encodedStrings[ 68 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		// Read by getExternalAuthServices; this is the last slot filled by _initOperationDesc1.
		_operations[ 9 ] = oper;

	}

	/**
	 * Fills the last slot, 10, for getExternalLDAPUsers, following the same pattern of one IN
	 * part, return type, return class, return QName, document style and literal use.
	 */
	private static void _initOperationDesc2()
	{
		org.apache.axis.description.OperationDesc oper;
		org.apache.axis.description.ParameterDesc param;
		oper = new org.apache.axis.description.OperationDesc();
		oper.setName( LdapUserServiceBindingStub.encodedStrings[ 98 ] );
		param = new org.apache.axis.description.ParameterDesc(new QName( LdapUserServiceBindingStub.encodedStrings[ 99 ], LdapUserServiceBindingStub.encodedStrings[ 103 ] ), ( byte ) 1, new QName( LdapUserServiceBindingStub.encodedStrings[ 106 ], LdapUserServiceBindingStub.encodedStrings[ 105 ] ), GetExternalLDAPUsers.class, false, false);
		oper.addParameter( param );
		oper.setReturnType( new QName( LdapUserServiceBindingStub.encodedStrings[ 100 ], LdapUserServiceBindingStub.encodedStrings[ 104 ] ) );
		oper.setReturnClass( GetExternalLDAPUsersResponseType.class );
		oper.setReturnQName( new QName( LdapUserServiceBindingStub.encodedStrings[ 101 ], LdapUserServiceBindingStub.encodedStrings[ 102 ] ) );
		oper.setStyle( org.apache.axis.constants.Style.DOCUMENT );
		oper.setUse( org.apache.axis.constants.Use.LITERAL );
		_operations[ 10 ] = oper;

	}

	/**
	 * Delegates with a null service, so the main constructor creates its own Axis Service.
	 * cachedEndpoint stays null here, and every operation method throws NoEndPointException until
	 * an endpoint has been stored in it.
	 */
	public LdapUserServiceBindingStub() throws AxisFault
	{
		this(( Service ) null );
	}

	/**
	 * Runs the whole type-table setup through this(service) first, then records the URL in
	 * cachedEndpoint, the field every operation method checks before it builds a Call.
	 */
	public LdapUserServiceBindingStub(final java.net.URL endpointURL, final Service service ) throws AxisFault
	{
		this( service );
		cachedEndpoint = endpointURL;
	}

	/**
	 * Chooses the Axis Service, sets its type-mapping version, then appends one entry per mapped
	 * type to the four parallel vectors. Nothing is registered with Axis here; createCall does
	 * that later from these vectors.
	 */
	@SuppressWarnings( "unchecked" )
	public LdapUserServiceBindingStub(final Service service ) throws AxisFault
	{
		// Handler.flowFlag is a static field of another class; it is read once into a local so the
		// branch below uses a single value.
		final boolean flowFlag = Handler.flowFlag;
		if( service == null )
		{
			// With no caller-supplied service, a new org.apache.axis.client.Service is created.
			super.service = new org.apache.axis.client.Service();

			// with the control-flow flag set the toggle flips and the given service is used anyway
			if( flowFlag )
			{
				Handler.flowToggle = !Handler.flowToggle;
				super.service = service;
			}
		}
		else
		{
			// A caller-supplied service must be an org.apache.axis.client.Service, because the
			// statement after this branch casts super.service to that class; any other
			// javax.xml.rpc.Service implementation fails there with ClassCastException.
			super.service = service;
		}

		(( org.apache.axis.client.Service )super.service ).setTypeMappingVersion( LdapUserServiceBindingStub.encodedStrings[ 128 ] );
		// Local aliases for the Axis factory classes: cls and beansf are stored as Class objects
		// in every bean entry, and enumsf and enumdf in the two enum entries, FaultType and
		// SeverityCodeType.
		final Class cls = BeanSerializerFactory.class;
		final Class beansf = BeanDeserializerFactory.class;
		final Class enumsf = EnumSerializerFactory.class;
		final Class enumdf = EnumDeserializerFactory.class;
		final Class arraysf = ArraySerializerFactory.class;
		final Class arraydf = ArrayDeserializerFactory.class;
		final Class simplesf = SimpleSerializerFactory.class;
		final Class simpledf = SimpleDeserializerFactory.class;
		final Class simplelistsf = SimpleListSerializerFactory.class;
		final Class simplelistdf = SimpleListDeserializerFactory.class;
		// First mapping, GetVersion as a bean. Each bean block appends the same class-based
		// factory pair, which createCall turns into a registerTypeMapping call taking Class
		// factories, so Axis creates the bean serializers itself.
		QName qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 264 ], LdapUserServiceBindingStub.encodedStrings[ 159 ] );
		cachedSerQNames.add( qName );
		Class cls1 = GetVersion.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// Array blocks append the array's own QName first and only then reuse qName for the
		// component type. cachedSerQNames therefore receives the array QName, while the
		// ArraySerializerFactory receives the component type QName and the item element QName
		// (qName2).
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 149 ], LdapUserServiceBindingStub.encodedStrings[ 220 ] );
		cachedSerQNames.add( qName );
		cls1 = String[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 129 ], LdapUserServiceBindingStub.encodedStrings[ 171 ] );
		final QName qName2 = new QName( LdapUserServiceBindingStub.encodedStrings[ 181 ], LdapUserServiceBindingStub.encodedStrings[ 255 ] );
		// Array entries store factory instances rather than classes, which sends them down the
		// SerializerFactory branch in createCall instead of the Class branch.
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName2 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 124 ], LdapUserServiceBindingStub.encodedStrings[ 137 ] );
		cachedSerQNames.add( qName );
		cls1 = CommonResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 139 ], LdapUserServiceBindingStub.encodedStrings[ 160 ] );
		cachedSerQNames.add( qName );
		cls1 = CredentialInfoType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 283 ], LdapUserServiceBindingStub.encodedStrings[ 125 ] );
		cachedSerQNames.add( qName );
		cls1 = DataFieldsType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 263 ], LdapUserServiceBindingStub.encodedStrings[ 150 ] );
		cachedSerQNames.add( qName );
		cls1 = EmptyType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// FaultType is mapped with the enum factories instead of the bean ones, so Axis reads and
		// writes it as a single enumerated value rather than as an element with child fields.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 284 ], LdapUserServiceBindingStub.encodedStrings[ 236 ] );
		cachedSerQNames.add( qName );
		cls1 = FaultType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( enumsf );
		cachedDeserFactories.add( enumdf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 204 ], LdapUserServiceBindingStub.encodedStrings[ 234 ] );
		cachedSerQNames.add( qName );
		cls1 = GetVersionResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 259 ], LdapUserServiceBindingStub.encodedStrings[ 194 ] );
		cachedSerQNames.add( qName );
		cls1 = ListFilterType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 161 ], LdapUserServiceBindingStub.encodedStrings[ 281 ] );
		cachedSerQNames.add( qName );
		cls1 = ResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// ResponseType[] follows the array pattern: array QName into cachedSerQNames, then a
		// factory built from the component type QName and the item QName held in qName3.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 180 ], LdapUserServiceBindingStub.encodedStrings[ 187 ] );
		cachedSerQNames.add( qName );
		cls1 = ResponseType[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 272 ], LdapUserServiceBindingStub.encodedStrings[ 223 ] );
		final QName qName3 = new QName( LdapUserServiceBindingStub.encodedStrings[ 253 ], LdapUserServiceBindingStub.encodedStrings[ 254 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName3 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 245 ], LdapUserServiceBindingStub.encodedStrings[ 221 ] );
		cachedSerQNames.add( qName );
		cls1 = SessionHeaderType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// Mapped with the enum factory pair, like FaultType; every other non-array class in this
		// constructor uses the bean pair.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 219 ], LdapUserServiceBindingStub.encodedStrings[ 276 ] );
		cachedSerQNames.add( qName );
		cls1 = SeverityCodeType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( enumsf );
		cachedDeserFactories.add( enumdf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 239 ], LdapUserServiceBindingStub.encodedStrings[ 130 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitIdType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 174 ], LdapUserServiceBindingStub.encodedStrings[ 235 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitIdType[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 143 ], LdapUserServiceBindingStub.encodedStrings[ 175 ] );
		final QName qName4 = new QName( LdapUserServiceBindingStub.encodedStrings[ 167 ], LdapUserServiceBindingStub.encodedStrings[ 296 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName4 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		// From here on the classes come from the ldapusers schema package. A new schema class
		// needs one block like these, appending once to each of the four vectors; its position in
		// the list only matters for keeping the vectors aligned.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 256 ], LdapUserServiceBindingStub.encodedStrings[ 271 ] );
		cachedSerQNames.add( qName );
		cls1 = AddLDAPUsers.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 228 ], LdapUserServiceBindingStub.encodedStrings[ 270 ] );
		cachedSerQNames.add( qName );
		cls1 = AddRightsToLDAPUser.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 278 ], LdapUserServiceBindingStub.encodedStrings[ 233 ] );
		cachedSerQNames.add( qName );
		cls1 = DeleteLDAPUsers.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 213 ], LdapUserServiceBindingStub.encodedStrings[ 212 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalAuthServices.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 225 ], LdapUserServiceBindingStub.encodedStrings[ 285 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalLDAPUsers.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 198 ], LdapUserServiceBindingStub.encodedStrings[ 243 ] );
		cachedSerQNames.add( qName );
		cls1 = GetLDAPUsers.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 291 ], LdapUserServiceBindingStub.encodedStrings[ 267 ] );
		cachedSerQNames.add( qName );
		cls1 = GetRightsFromLDAPUser.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 192 ], LdapUserServiceBindingStub.encodedStrings[ 134 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyLDAPUsers.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 265 ], LdapUserServiceBindingStub.encodedStrings[ 203 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyRightsForLDAPUser.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 257 ], LdapUserServiceBindingStub.encodedStrings[ 298 ] );
		cachedSerQNames.add( qName );
		cls1 = RemoveRightsFromLDAPUser.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// Request and response body types are mapped separately from the wrapper elements above,
		// since each is a distinct Java class that Axis must serialise or build on its own.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 196 ], LdapUserServiceBindingStub.encodedStrings[ 274 ] );
		cachedSerQNames.add( qName );
		cls1 = AddLDAPUsersRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 188 ], LdapUserServiceBindingStub.encodedStrings[ 183 ] );
		cachedSerQNames.add( qName );
		cls1 = AddLDAPUsersResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 201 ], LdapUserServiceBindingStub.encodedStrings[ 279 ] );
		cachedSerQNames.add( qName );
		cls1 = AddRightsToLDAPUserRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 179 ], LdapUserServiceBindingStub.encodedStrings[ 184 ] );
		cachedSerQNames.add( qName );
		cls1 = AddRightsToLDAPUserResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 140 ], LdapUserServiceBindingStub.encodedStrings[ 216 ] );
		cachedSerQNames.add( qName );
		cls1 = DeleteLDAPUsersRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 275 ], LdapUserServiceBindingStub.encodedStrings[ 294 ] );
		cachedSerQNames.add( qName );
		cls1 = DeleteLDAPUsersResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 251 ], LdapUserServiceBindingStub.encodedStrings[ 185 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalAuthServicesRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 131 ], LdapUserServiceBindingStub.encodedStrings[ 240 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalAuthServicesResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 157 ], LdapUserServiceBindingStub.encodedStrings[ 292 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalLDAPUsersRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 230 ], LdapUserServiceBindingStub.encodedStrings[ 195 ] );
		cachedSerQNames.add( qName );
		cls1 = GetExternalLDAPUsersResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 246 ], LdapUserServiceBindingStub.encodedStrings[ 273 ] );
		cachedSerQNames.add( qName );
		cls1 = GetLDAPUsersRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 132 ], LdapUserServiceBindingStub.encodedStrings[ 289 ] );
		cachedSerQNames.add( qName );
		cls1 = GetLDAPUsersResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 269 ], LdapUserServiceBindingStub.encodedStrings[ 155 ] );
		cachedSerQNames.add( qName );
		cls1 = GetRightsFromLDAPUserRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 224 ], LdapUserServiceBindingStub.encodedStrings[ 144 ] );
		cachedSerQNames.add( qName );
		cls1 = GetRightsFromLDAPUserResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 162 ], LdapUserServiceBindingStub.encodedStrings[ 248 ] );
		cachedSerQNames.add( qName );
		cls1 = LDAPServerDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 202 ], LdapUserServiceBindingStub.encodedStrings[ 151 ] );
		cachedSerQNames.add( qName );
		cls1 = LDAPUserDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// LDAPUserDetail[] gets its own mapping next to LDAPUserDetail, because an array class and
		// its component class are different Java classes; the item QName for its elements is held
		// in qName5.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 226 ], LdapUserServiceBindingStub.encodedStrings[ 229 ] );
		cachedSerQNames.add( qName );
		cls1 = LDAPUserDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 136 ], LdapUserServiceBindingStub.encodedStrings[ 206 ] );
		final QName qName5 = new QName( LdapUserServiceBindingStub.encodedStrings[ 280 ], LdapUserServiceBindingStub.encodedStrings[ 193 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName5 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 247 ], LdapUserServiceBindingStub.encodedStrings[ 186 ] );
		cachedSerQNames.add( qName );
		cls1 = LDAPServerDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 268 ], LdapUserServiceBindingStub.encodedStrings[ 147 ] );
		final QName qName6 = new QName( LdapUserServiceBindingStub.encodedStrings[ 205 ], LdapUserServiceBindingStub.encodedStrings[ 168 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName6 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 182 ], LdapUserServiceBindingStub.encodedStrings[ 145 ] );
		cachedSerQNames.add( qName );
		cls1 = RightDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 138 ], LdapUserServiceBindingStub.encodedStrings[ 242 ] );
		final QName qName7 = new QName( LdapUserServiceBindingStub.encodedStrings[ 172 ], LdapUserServiceBindingStub.encodedStrings[ 249 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName7 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 295 ], LdapUserServiceBindingStub.encodedStrings[ 286 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitGroupRights[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 252 ], LdapUserServiceBindingStub.encodedStrings[ 211 ] );
		final QName qName8 = new QName( LdapUserServiceBindingStub.encodedStrings[ 260 ], LdapUserServiceBindingStub.encodedStrings[ 190 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName8 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 146 ], LdapUserServiceBindingStub.encodedStrings[ 293 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitGroupDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 176 ], LdapUserServiceBindingStub.encodedStrings[ 290 ] );
		final QName qName9 = new QName( LdapUserServiceBindingStub.encodedStrings[ 197 ], LdapUserServiceBindingStub.encodedStrings[ 135 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName9 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 141 ], LdapUserServiceBindingStub.encodedStrings[ 199 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitRights[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 209 ], LdapUserServiceBindingStub.encodedStrings[ 207 ] );
		final QName qName10 = new QName( LdapUserServiceBindingStub.encodedStrings[ 258 ], LdapUserServiceBindingStub.encodedStrings[ 165 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName10 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 261 ], LdapUserServiceBindingStub.encodedStrings[ 126 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 217 ], LdapUserServiceBindingStub.encodedStrings[ 173 ] );
		final QName qName11 = new QName( LdapUserServiceBindingStub.encodedStrings[ 152 ], LdapUserServiceBindingStub.encodedStrings[ 153 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName11 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 133 ], LdapUserServiceBindingStub.encodedStrings[ 262 ] );
		cachedSerQNames.add( qName );
		cls1 = UserDetailsToDisplay[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 177 ], LdapUserServiceBindingStub.encodedStrings[ 163 ] );
		final QName qName12 = new QName( LdapUserServiceBindingStub.encodedStrings[ 142 ], LdapUserServiceBindingStub.encodedStrings[ 170 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName12 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

		// The modify request and response bodies are appended here, after the array entries; the
		// order differs from the other operations, but only vector alignment matters to
		// createCall.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 189 ], LdapUserServiceBindingStub.encodedStrings[ 244 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyLDAPUsersRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 232 ], LdapUserServiceBindingStub.encodedStrings[ 169 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyLDAPUsersResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 166 ], LdapUserServiceBindingStub.encodedStrings[ 200 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyRightsForLDAPUserRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 250 ], LdapUserServiceBindingStub.encodedStrings[ 178 ] );
		cachedSerQNames.add( qName );
		cls1 = ModifyRightsForLDAPUserResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 237 ], LdapUserServiceBindingStub.encodedStrings[ 277 ] );
		cachedSerQNames.add( qName );
		cls1 = RemoveRightsFromLDAPUserRequestType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 227 ], LdapUserServiceBindingStub.encodedStrings[ 287 ] );
		cachedSerQNames.add( qName );
		cls1 = RemoveRightsFromLDAPUserResponseType.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// Detail beans used inside the request and response bodies; each also has an array entry
		// above, which refers to it through the component type QName.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 154 ], LdapUserServiceBindingStub.encodedStrings[ 266 ] );
		cachedSerQNames.add( qName );
		cls1 = RightDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 210 ], LdapUserServiceBindingStub.encodedStrings[ 208 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 288 ], LdapUserServiceBindingStub.encodedStrings[ 231 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitGroupDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 191 ], LdapUserServiceBindingStub.encodedStrings[ 164 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitGroupRights.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 218 ], LdapUserServiceBindingStub.encodedStrings[ 214 ] );
		cachedSerQNames.add( qName );
		cls1 = UnitRights.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 148 ], LdapUserServiceBindingStub.encodedStrings[ 215 ] );
		cachedSerQNames.add( qName );
		cls1 = UserDetailsToDisplay.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 156 ], LdapUserServiceBindingStub.encodedStrings[ 241 ] );
		cachedSerQNames.add( qName );
		cls1 = UserGroupDetail.class;
		cachedSerClasses.add( cls1 );
		cachedSerFactories.add( cls );
		cachedDeserFactories.add( beansf );

		// Last entry; after it each of the four vectors holds one element per mapped type, and
		// createCall loops over exactly that many.
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 282 ], LdapUserServiceBindingStub.encodedStrings[ 158 ] );
		cachedSerQNames.add( qName );
		cls1 = UserGroupDetail[].class;
		cachedSerClasses.add( cls1 );
		qName = new QName( LdapUserServiceBindingStub.encodedStrings[ 127 ], LdapUserServiceBindingStub.encodedStrings[ 222 ] );
		final QName qName13 = new QName( LdapUserServiceBindingStub.encodedStrings[ 238 ], LdapUserServiceBindingStub.encodedStrings[ 297 ] );
		cachedSerFactories.add( new ArraySerializerFactory( qName, qName13 ) );
		cachedDeserFactories.add( new ArrayDeserializerFactory() );

	}

	/**
	 * Builds a fresh Call for one operation: copies every non-null cached stub setting and all
	 * cached properties onto it, registers the type vectors on the stub's first call, and wraps
	 * any failure in an AxisFault. It also samples Handler.flowFlag at entry and may rewrite it at
	 * exit, so calls through any stub share that static state.
	 */
	protected Call createCall() throws RemoteException
	{
		// Sampled once at entry; the property loop, the registration loop and the final update all
		// use this local copy, while the static field itself may be rewritten at the end.
		final boolean flowFlag = Handler.flowFlag;
		Call _call;
		try
		{
			// _createCall comes from Stub and obtains a new Call from the stub's service; the
			// stub's settings reach it only through the copying steps below.
			_call = super._createCall();

			// Each labelled block breaks out before its setter when the stub holds no value, so
			// the Call keeps its own default for that setting. maintainSession is copied only when
			// maintainSessionSet records that it was set, since false is also a valid chosen
			// value.
			FUNCTIONMAINTAINSESSIONSET:
			{
				if( !super.maintainSessionSet )
				{
					break FUNCTIONMAINTAINSESSIONSET;
				}
				_call.setMaintainSession( super.maintainSession );
			}

			FUNCTIONCACHEDUSERNAMECACHE:
			{
				if( super.cachedUsername == null )
				{
					break FUNCTIONCACHEDUSERNAMECACHE;
				}
				_call.setUsername( super.cachedUsername );
			}

			// Username and password are copied independently, so a stub with only one of them set
			// passes only that one to the Call.
			FUNCTIONCACHEDPASSWORDCACHE:
			{
				if( super.cachedPassword == null )
				{
					break FUNCTIONCACHEDPASSWORDCACHE;
				}
				_call.setPassword( super.cachedPassword );
			}

			// The Call has no target address unless this runs; the operation methods in this class
			// reject a null cachedEndpoint before calling here, so for them this setter always
			// runs.
			FUNCTIONCACHEDENDPOINTCACHE:
			{
				if( super.cachedEndpoint == null )
				{
					break FUNCTIONCACHEDENDPOINTCACHE;
				}
				_call.setTargetEndpointAddress( super.cachedEndpoint );
			}

			// cachedTimeout is an Integer in Stub, so null means no timeout was chosen and the
			// Call keeps its default.
			FUNCTIONCACHEDTIMEOUTCACHE:
			{
				if( super.cachedTimeout == null )
				{
					break FUNCTIONCACHEDTIMEOUTCACHE;
				}
				_call.setTimeout( super.cachedTimeout );
			}

			FUNCTIONCACHEDPORTNAMECACHE:
			{
				if( super.cachedPortName == null )
				{
					break FUNCTIONCACHEDPORTNAMECACHE;
				}
				_call.setPortName( super.cachedPortName );
			}

			// cachedProperties is a Hashtable keyed by property name, so keys arrive in no fixed
			// order. Each key is cast to String; a key of any other type throws
			// ClassCastException, which the catch below turns into an AxisFault.
			final Enumeration keys = super.cachedProperties.keys();

			CACHEDPROPERTIESFOR:
			while( keys.hasMoreElements() )
			{
				final String key = ( String )keys.nextElement();
				_call.setProperty( key, super.cachedProperties.get( key ) );
				// When the sampled flowFlag is set, the loop stops after the first key, so the
				// remaining cached properties are not copied onto this Call.
				if( flowFlag )
				{
					break CACHEDPROPERTIESFOR;
				}
			}

			// Synchronised on the stub so that only one thread sees firstCall() return true and
			// performs the registration, while any other thread building a Call waits until it has
			// finished.
			synchronized( this )
			{
				if( firstCall() )
				{
					// Clears the encoding style before registering, so the mappings go into the
					// type mapping used for literal use, matching the document/literal operation
					// descriptors.
					_call.setEncodingStyle( null );

					// Walks the four vectors by shared index i. For example, i = 1 reads
					// String[].class, its array QName and an ArraySerializerFactory instance, all
					// appended together in the constructor's second block; i = 0 reads GetVersion
					// with the bean factory classes.
					TYPEMAPPINGVERSIONFOR:
					for( int i = 0; i < cachedSerFactories.size(); i += 1 )
					{
						final Class cls = ( Class )cachedSerClasses.get( i );
						final QName qName = ( QName )cachedSerQNames.get( i );
						final Object x = cachedSerFactories.get( i );

						SERIALIZERSFACTORYINSTANCETHEN:
						{
							// Bean and enum entries hold factory classes and are registered
							// through the Class overload. With flowFlag clear the labelled block
							// is left right after registering, so the instance branch below is not
							// tried for a class entry.
							if( x instanceof Class )
							{
								final Class sf = ( Class )cachedSerFactories.get( i );
								final Class df = ( Class )cachedDeserFactories.get( i );
								_call.registerTypeMapping( cls, qName, sf, df, false );
								if( !flowFlag )
								{
									break SERIALIZERSFACTORYINSTANCETHEN;
								}
							}

							// Array entries hold ArraySerializerFactory and
							// ArrayDeserializerFactory instances; the javax SerializerFactory test
							// admits them, and they are then cast to the Axis SerializerFactory
							// and DeserializerFactory types this registerTypeMapping overload
							// takes.
							if( !( x instanceof SerializerFactory ) )
							{
								break SERIALIZERSFACTORYINSTANCETHEN;
							}
							final org.apache.axis.encoding.SerializerFactory sf = ( org.apache.axis.encoding.SerializerFactory )cachedSerFactories.get( i );
							final DeserializerFactory df = ( DeserializerFactory )cachedDeserFactories.get( i );
							_call.registerTypeMapping( cls, qName, sf, df, false );
						}

						// With flowFlag set, the loop stops after index 0, so only the first entry
						// of the vectors is registered during this call.
						if( flowFlag )
						{
							break TYPEMAPPINGVERSIONFOR;
						}
					}
				}
			}
		}
		catch( final Throwable _t )
		{
			// Any Throwable while building or configuring the Call is rethrown as an AxisFault
			// with the original as its cause and a message taken from the string table; AxisFault
			// is a RemoteException, so it fits the declared throws clause.
			throw new AxisFault( LdapUserServiceBindingStub.encodedStrings[ 115 ], _t );
		}

		// When the static Handler.flowToggle is set, the static Handler.flowFlag becomes the
		// inverse of the value sampled at entry, so the next createCall in any stub sees the
		// opposite flag; with the toggle clear the flag is left unchanged.
		if( Handler.flowToggle )
		{
			Handler.flowFlag = !flowFlag;
		}

		return _call;
	}

	/**
	 * Sends a GetVersion request through descriptor slot 0 and returns the server's
	 * GetVersionResponseType. The other operation methods repeat this exact sequence, differing
	 * only in the slot, the string table entries and the request and response classes.
	 */
	@Override
	public GetVersionResponseType getVersion( final GetVersion getVersionRequest ) throws RemoteException
	{
		// Checked before createCall, so a stub without an endpoint fails fast with
		// NoEndPointException and builds no Call.
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		// Slot 0 supplies the part and return descriptions made in _initOperationDesc1, which Axis
		// uses to serialise getVersionRequest and to build the reply object.
		_call.setOperation( LdapUserServiceBindingStub._operations[ 0 ] );
		// Turns on the SOAPAction HTTP header; its URI for this operation is entry 111 of the
		// string table.
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 111 ] );
		// Cleared on every call, because createCall clears it only on the stub's first call, and a
		// document/literal body must carry no SOAP encoding style.
		_call.setEncodingStyle( null );
		// Two Call properties, keyed by entries 114 and 112 of the string table, are set to
		// Boolean.FALSE before every invoke of this operation.
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 114 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 112 ], Boolean.FALSE);
		// Fixed to SOAP 1.1 for this operation whatever the service's default version is.
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		// The operation QName has an empty namespace URI; only its local part comes from the
		// string table.
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 113 ] ) );

		// setRequestHeaders and setAttachments are Stub helpers that move headers and attachments
		// the caller placed on the stub onto this Call; they run after configuration and before
		// invoke, the last point at which the Call can still change.
		setRequestHeaders( _call );
		setAttachments( _call );
		// The request object is passed as the only argument, matching the single IN part in the
		// slot 0 descriptor.
		final Object _resp = _call.invoke( new Object[]
		{
			getVersionRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			// invoke's result is tested for a RemoteException, which is rethrown rather than
			// returned, so the caller never receives an exception object in place of a response.
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		// Reply attachments are moved back to the stub only after a non-exception result; a thrown
		// or rethrown exception skips this step.
		extractAttachments( _call );

		try
		{
			// The cast succeeds when Axis built the reply with the registered bean deserializer,
			// and a null result passes it as null. Otherwise the ClassCastException sends control
			// to JavaUtils.convert, which tries to produce the expected class from the object.
			return ( GetVersionResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( GetVersionResponseType )JavaUtils.convert( _resp, GetVersionResponseType.class ) );
		}

	}

	/**
	 * Sends an AddLDAPUsers request through descriptor slot 1 and returns
	 * AddLDAPUsersResponseType, with the same endpoint check, Call setup, invoke and result
	 * handling as getVersion.
	 */
	@Override
	public AddLDAPUsersResponseType addLDAPUsers( final AddLDAPUsers addLDAPUsersRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 1 ] );
		_call.setUseSOAPAction( true );
		// This operation's SOAPAction URI, two property keys and operation name come from entries
		// 0 to 3 of the string table, with entry 2 as the operation's local name.
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 0 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 1 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 3 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 2 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			addLDAPUsersRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( AddLDAPUsersResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			// The cast here sits outside the try, so if the value JavaUtils.convert returns is
			// still not an AddLDAPUsersResponseType, the ClassCastException reaches the caller.
			return ( ( AddLDAPUsersResponseType )JavaUtils.convert( _resp, AddLDAPUsersResponseType.class ) );
		}

	}

	/**
	 * Sends a DeleteLDAPUsers request through descriptor slot 2; its SOAPAction URI, property keys
	 * and operation name use entries 299 to 302 of the string table.
	 */
	@Override
	public DeleteLDAPUsersResponseType deleteLDAPUsers( final DeleteLDAPUsers deleteLDAPUsersRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 2 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 299 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 301 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 302 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 300 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		// invoke has no catch around it here, so AxisFaults thrown for transport or SOAP faults
		// propagate to the caller unchanged, as RemoteExceptions.
		final Object _resp = _call.invoke( new Object[]
		{
			deleteLDAPUsersRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			// A null result passes this cast and reaches the caller as null, so callers need to
			// check it before reading the reply's fields.
			return ( DeleteLDAPUsersResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( DeleteLDAPUsersResponseType )JavaUtils.convert( _resp, DeleteLDAPUsersResponseType.class ) );
		}

	}

	/**
	 * Sends a ModifyLDAPUsers request through descriptor slot 3; its SOAPAction URI, property keys
	 * and operation name use entries 94 to 97 of the string table.
	 */
	@Override
	public ModifyLDAPUsersResponseType modifyLDAPUsers( final ModifyLDAPUsers modifyLDAPUsersRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		// Slot 3 must describe ModifyLDAPUsers and ModifyLDAPUsersResponseType; reading a
		// different slot would send this request under another operation's part and return
		// descriptions.
		_call.setOperation( LdapUserServiceBindingStub._operations[ 3 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 94 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 95 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 97 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 96 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			modifyLDAPUsersRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( ModifyLDAPUsersResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( ModifyLDAPUsersResponseType )JavaUtils.convert( _resp, ModifyLDAPUsersResponseType.class ) );
		}

	}

	/**
	 * Sends a GetLDAPUsers request through descriptor slot 4; its SOAPAction URI, property keys
	 * and operation name use entries 116 to 119 of the string table.
	 */
	@Override
	public GetLDAPUsersResponseType getLDAPUsers( final GetLDAPUsers getLDAPUsersRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 4 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 118 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 116 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 117 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 119 ] ) );

		// Headers such as a session header placed on the stub are added here, after createCall has
		// copied the credentials and endpoint, so the Call carries both when invoke runs.
		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			getLDAPUsersRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( GetLDAPUsersResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( GetLDAPUsersResponseType )JavaUtils.convert( _resp, GetLDAPUsersResponseType.class ) );
		}

	}

	/**
	 * Sends an AddRightsToLDAPUser request through descriptor slot 5; its SOAPAction URI, property
	 * keys and operation name use entries 303 to 306 of the string table.
	 */
	@Override
	public AddRightsToLDAPUserResponseType addRightsToLDAPUser( final AddRightsToLDAPUser addRightsToLDAPUserRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		// The rights operations use the same Call setup as the user operations; only the slot,
		// here 5, the string table entries and the classes differ.
		_call.setOperation( LdapUserServiceBindingStub._operations[ 5 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 305 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 303 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 304 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 306 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			addRightsToLDAPUserRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( AddRightsToLDAPUserResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( AddRightsToLDAPUserResponseType )JavaUtils.convert( _resp, AddRightsToLDAPUserResponseType.class ) );
		}

	}

	/**
	 * Sends a RemoveRightsFromLDAPUser request through descriptor slot 6; its SOAPAction URI,
	 * property keys and operation name use entries 311 to 314 of the string table.
	 */
	@Override
	public RemoveRightsFromLDAPUserResponseType removeRightsFromLDAPUser( final RemoveRightsFromLDAPUser removeRightsFromLDAPUserRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 6 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 312 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 314 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 311 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 313 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			removeRightsFromLDAPUserRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			// Rethrowing here means extractAttachments never runs for a reply that came back as an
			// exception object.
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( RemoveRightsFromLDAPUserResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( RemoveRightsFromLDAPUserResponseType )JavaUtils.convert( _resp, RemoveRightsFromLDAPUserResponseType.class ) );
		}

	}

	/**
	 * Sends a ModifyRightsForLDAPUser request through descriptor slot 7; its SOAPAction URI,
	 * property keys and operation name use entries 120 to 123 of the string table.
	 */
	@Override
	public ModifyRightsForLDAPUserResponseType modifyRightsForLDAPUser( final ModifyRightsForLDAPUser modifyRightsForLDAPUserRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		// Each call gets its own Call from createCall, so settings made below on one invocation do
		// not carry over to the next.
		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 7 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 121 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 123 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 122 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 120 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			modifyRightsForLDAPUserRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( ModifyRightsForLDAPUserResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( ModifyRightsForLDAPUserResponseType )JavaUtils.convert( _resp, ModifyRightsForLDAPUserResponseType.class ) );
		}

	}

	/**
	 * Sends a GetRightsFromLDAPUser request through descriptor slot 8; its SOAPAction URI,
	 * property keys and operation name use entries 307 to 310 of the string table.
	 */
	@Override
	public GetRightsFromLDAPUserResponseType getRightsFromLDAPUser( final GetRightsFromLDAPUser getRightsFromLDAPUserRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 8 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 308 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 309 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 307 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 310 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			getRightsFromLDAPUserRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( GetRightsFromLDAPUserResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			// Reached only when the direct cast fails; the reply class
			// GetRightsFromLDAPUserResponseType is registered as a bean in the constructor, which
			// is what normally lets the direct cast succeed.
			return ( ( GetRightsFromLDAPUserResponseType )JavaUtils.convert( _resp, GetRightsFromLDAPUserResponseType.class ) );
		}

	}

	/**
	 * Sends a GetExternalAuthServices request through descriptor slot 9; its SOAPAction URI,
	 * property keys and operation name use entries 107 to 110 of the string table.
	 */
	@Override
	public GetExternalAuthServicesResponseType getExternalAuthServices( final GetExternalAuthServices getExternalAuthServicesRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		_call.setOperation( LdapUserServiceBindingStub._operations[ 9 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 108 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 109 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 110 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		// Entry 107 gives the local part; as in every operation method, the namespace URI is
		// empty.
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 107 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			getExternalAuthServicesRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( GetExternalAuthServicesResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( GetExternalAuthServicesResponseType )JavaUtils.convert( _resp, GetExternalAuthServicesResponseType.class ) );
		}

	}

	/**
	 * Sends a GetExternalLDAPUsers request through descriptor slot 10, the one filled by
	 * _initOperationDesc2; its SOAPAction URI, property keys and operation name use entries 315 to
	 * 318 of the string table.
	 */
	@Override
	public GetExternalLDAPUsersResponseType getExternalLDAPUsers( final GetExternalLDAPUsers getExternalLDAPUsersRequest ) throws RemoteException
	{
		if( super.cachedEndpoint == null )
		{
			throw new NoEndPointException();
		}

		final Call _call = createCall();
		// Slot 10 is the highest index of the eleven-slot table; an index past it would throw
		// ArrayIndexOutOfBoundsException before any request is sent.
		_call.setOperation( LdapUserServiceBindingStub._operations[ 10 ] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( LdapUserServiceBindingStub.encodedStrings[ 315 ] );
		_call.setEncodingStyle( null );
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 316 ], Boolean.FALSE);
		_call.setProperty( LdapUserServiceBindingStub.encodedStrings[ 317 ], Boolean.FALSE);
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", LdapUserServiceBindingStub.encodedStrings[ 318 ] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		final Object _resp = _call.invoke( new Object[]
		{
			getExternalLDAPUsersRequest
		} );

		FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN:
		{
			if( !( _resp instanceof RemoteException ) )
			{
				break FUNCTIONRESPINSTANCEOFJAVARMIREMOTEEXCEPTIONTHEN;
			}
			throw ( RemoteException )_resp;
		}

		extractAttachments( _call );

		try
		{
			return ( GetExternalLDAPUsersResponseType )_resp;
		}
		catch( final Exception _exception )
		{
			return ( ( GetExternalLDAPUsersResponseType )JavaUtils.convert( _resp, GetExternalLDAPUsersResponseType.class ) );
		}

	}

	/**
	 * Turns a literal into a new char array for xorDecode, so the literal itself is never
	 * modified. A one-character literal first has that character XORed with 'X'; a literal of two
	 * or more characters comes back as its plain chars.
	 */
	private static char[] toXorChars( final String string )
	{
		final char[] chars = string.toCharArray();

		if( chars.length < 2 )
		{
			chars[ 0 ] ^= 'X';
		}

		return chars;
	}

	/**
	 * Combines the chars in place with a repeating five-entry key: position x uses xorTable[x %
	 * 5], so positions 0, 5 and 10 share the first entry and position 7 uses the third. Since XOR
	 * is its own inverse, applying the same key to the output again gives back the input.
	 */
	private static String xorDecode( final char[] chars )
	{
		final char xorTable[] =
		{
			'v', 'N', 'J', 1, 'X'
		};

		for( int x = 0, xl = chars.length; x < xl; x++ )
		{
			chars[ x ] ^= xorTable[ x % 5 ];
		}

		// intern() returns the canonical instance, so equal table entries share one String object
		// across the class.
		return new String( chars ).intern();
	}
}
