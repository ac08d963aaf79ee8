/*
 * Client-side SOAP proxy for a user-group web service: each public operation method builds an Axis
 * Call, sends one document/literal request bean and returns the matching response bean. When the
 * class loads, a static block fills operationDescs with one OperationDesc per operation, reading
 * element and type names from stringTable, which its field initializer has already built. Each
 * constructor fills four parallel vectors that pair Java classes with XML qualified names and
 * serializer and deserializer factories. createCall copies the endpoint, credentials, timeout and
 * properties cached on the Stub base into a fresh Call, and on the stub's first call registers
 * those mappings under the stub's lock. An endpoint must be cached before any operation runs.
 */
package com.valtarex.dsview.server.webservices.usergroups;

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
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AuthServiceDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.AuthserverListDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAP;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupInfoDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupInfoToDisplay;
import com.valtarex.dsview.server.webservices.usergroups.schema.GroupNameAndLdapName;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthService;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthServiceRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthServiceResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroupRequestType;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.RightDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.RightDetailSub;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitGroupsDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.UnitsDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupList;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupListDetail;
import com.valtarex.dsview.server.webservices.usergroups.schema.UserGroupName;
import com.valtarex.dsview.server.webservices.usergroups.schema.UsergroupNameDetail;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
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
 * Extends the Axis Stub, so endpoint, credentials, timeout, session and property settings made
 * through the base class end up in inherited cached fields that createCall applies to each new
 * Call. It also implements the port-type interface whose methods are the operations defined below.
 */
public class UserGroupServiceBindingStub extends Stub implements UserGroupPortTypes {
   /**
    * Operation metadata indexed by position. Each operation method passes a fixed slot to
    * setOperation, so slots 0 to 10 must stay in step both with the method that uses them and with
    * the order in which initOperationsPart1 and initOperationsPart2 fill them.
    */
   static OperationDesc[] operationDescs;
   /**
    * Names used for XML namespaces, local parts, SOAP action URIs, call property keys, the type
    * mapping version and the fault message. Each entry is produced by running its literal through
    * stringToXorChars and then xorCharsToString. Code refers to entries only by index, so
    * inserting or removing one shifts every later index used in the constructor, createCall, the
    * operation methods and the init methods. The field is declared above the static block, so the
    * class initializer builds it before initOperationsPart1 reads it.
    */
   private static final String[] stringTable = new String[]{xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))
 , xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))};
   /**
    * Java classes to map, in registration order. Index i here, in cachedSerQNames, in
    * cachedSerFactories and in cachedDeserFactories describes one mapping, so the constructor
    * always appends to all four together.
    */
   private Vector cachedSerClasses = new Vector();
   /**
    * XML qualified names, paired by index with cachedSerClasses; createCall reads the name at the
    * same index as the class.
    */
   private Vector cachedSerQNames = new Vector();
   /**
    * Serializer factories, paired by index. Each entry is either a factory Class (beans and
    * enumerations) or a factory instance (arrays), and createCall chooses the registerTypeMapping
    * overload by testing which kind it holds. The loop in createCall runs up to this vector's size
    * and reads the other three at the same index, so all four must have equal length.
    */
   private Vector cachedSerFactories = new Vector();
   /**
    * Deserializer factories, each of the same kind as the serializer factory at its index.
    * createCall casts this entry to Class or to DeserializerFactory according to the serializer
    * entry, so a mixed pair would fail with a ClassCastException, which surfaces as an AxisFault.
    */
   private Vector cachedDeserFactories = new Vector();

   /**
    * Builds a stub with no endpoint and a default service. An endpoint must be set through the
    * Stub base before any operation is invoked; otherwise the operation throws
    * NoEndPointException.
    */
   public UserGroupServiceBindingStub() throws AxisFault {
      this(null);
   }

   /**
    * Lets the service constructor set up the service and the type mappings first, then stores the
    * endpoint that every operation checks for null and that createCall copies into each Call.
    */
   public UserGroupServiceBindingStub(URL endpointURL, Service service) throws AxisFault {
      this(service);
      this.cachedEndpoint = endpointURL;
   }

   /**
    * Chooses the service, sets its type mapping version from stringTable, then appends one entry
    * per mapped type to each of the four parallel vectors. Nothing is registered with Axis here;
    * registration happens lazily in the first createCall.
    */
   public UserGroupServiceBindingStub(Service service) throws AxisFault {
      // Reads Handler's static counter once, so the branch below tests a single snapshot.
      int counter = Handler.flowCounter;
      if (service == null) {
         // With no service supplied, a new Axis client Service is created, so the following cast
         // to org.apache.axis.client.Service has an instance to configure.
         this.service = new org.apache.axis.client.Service();
         if (counter != 0) {
            Handler.flowFlag = !Handler.flowFlag;
            this.service = service;
         }
      } else {
         // A caller-supplied service has to be an org.apache.axis.client.Service, because the
         // constructor casts it to set the type mapping version; any other JAX-RPC Service would
         // throw ClassCastException.
         this.service = service;
      }

      ((org.apache.axis.client.Service)this.service).setTypeMappingVersion(stringTable[119]);
      // Factory classes for beans, enumerations, arrays, simple values and simple lists. Bean and
      // enumeration mappings store the factory class itself, and Axis creates the factory from
      // that class when the mapping is registered. Array mappings below store ready-made instances
      // that already carry their component names.
      Class cls = BeanSerializerFactory.class;
      Class beanDeserFactory = BeanDeserializerFactory.class;
      Class enumSerFactory = EnumSerializerFactory.class;
      Class enumDeserFactory = EnumDeserializerFactory.class;
      Class arraySerFactory = ArraySerializerFactory.class;
      Class arrayDeserFactory = ArrayDeserializerFactory.class;
      Class simpleSerFactory = SimpleSerializerFactory.class;
      Class simpleDeserFactory = SimpleDeserializerFactory.class;
      Class simpleListSerFactory = SimpleListSerializerFactory.class;
      Class simpleListDeserFactory = SimpleListDeserializerFactory.class;
      // First mapping: the GetVersion request wrapper as a bean, so Axis writes and reads it
      // property by property through the bean factories.
      QName qName = new QName(stringTable[158], stringTable[139]);
      this.cachedSerQNames.add(qName);
      Class javaType = GetVersion.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // A String array needs both a component type and a per-item element name, so this mapping
      // stores an ArraySerializerFactory instance built with them and a new
      // ArrayDeserializerFactory, rather than the shared factory classes.
      qName = new QName(stringTable[21], stringTable[190]);
      this.cachedSerQNames.add(qName);
      javaType = String[].class;
      this.cachedSerClasses.add(javaType);
      // componentType is the XML type of each array item and componentQName is the element name
      // written for each item. Both locals are reused for every later array mapping.
      QName componentType = new QName(stringTable[135], stringTable[31]);
      QName componentQName = new QName(stringTable[172], stringTable[164]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[177], stringTable[129]);
      this.cachedSerQNames.add(qName);
      // The shared response header type, kept as a bean so its fields map one to one onto child
      // elements.
      javaType = CommonResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[9], stringTable[203]);
      this.cachedSerQNames.add(qName);
      javaType = CredentialInfoType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[171], stringTable[123]);
      this.cachedSerQNames.add(qName);
      javaType = DataFieldsType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[115], stringTable[182]);
      this.cachedSerQNames.add(qName);
      javaType = EmptyType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[58], stringTable[100]);
      this.cachedSerQNames.add(qName);
      // FaultType uses the enumeration factories, so it is written and read as one value from a
      // fixed set rather than as a bean with properties.
      javaType = FaultType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(enumSerFactory);
      this.cachedDeserFactories.add(enumDeserFactory);
      qName = new QName(stringTable[133], stringTable[143]);
      this.cachedSerQNames.add(qName);
      javaType = GetVersionResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[146], stringTable[64]);
      this.cachedSerQNames.add(qName);
      javaType = ListFilterType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // ResponseType is mapped as a bean here and, on the next entry, as an array. Each needs its
      // own mapping, because the array factory only handles the wrapper and relies on the bean
      // mapping for each item.
      qName = new QName(stringTable[79], stringTable[109]);
      this.cachedSerQNames.add(qName);
      javaType = ResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // ResponseType array: the element type and name differ for every array, so a new factory
      // instance is created each time instead of sharing one.
      qName = new QName(stringTable[18], stringTable[2]);
      this.cachedSerQNames.add(qName);
      javaType = ResponseType[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[153], stringTable[192]);
      componentQName = new QName(stringTable[67], stringTable[105]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[77], stringTable[166]);
      this.cachedSerQNames.add(qName);
      javaType = SessionHeaderType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[127], stringTable[0]);
      this.cachedSerQNames.add(qName);
      // SeverityCodeType, like FaultType, goes through the enumeration factories.
      javaType = SeverityCodeType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(enumSerFactory);
      this.cachedDeserFactories.add(enumDeserFactory);
      qName = new QName(stringTable[150], stringTable[38]);
      this.cachedSerQNames.add(qName);
      javaType = UnitIdType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // UnitIdType array, mapped after the UnitIdType bean so that both the wrapper and the items
      // have mappings.
      qName = new QName(stringTable[12], stringTable[17]);
      this.cachedSerQNames.add(qName);
      javaType = UnitIdType[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[132], stringTable[140]);
      componentQName = new QName(stringTable[188], stringTable[62]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      // From here on, the top-level request wrappers of the operations are mapped as beans. Their
      // classes match the parameter classes on the OperationDesc entries, which lets Axis find a
      // serializer for the single argument passed to invoke.
      qName = new QName(stringTable[90], stringTable[46]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroup.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[91], stringTable[110]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroupRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[81], stringTable[163]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroup.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[82], stringTable[99]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroupRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[49], stringTable[126]);
      this.cachedSerQNames.add(qName);
      javaType = GetListUserGroupRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[71], stringTable[5]);
      this.cachedSerQNames.add(qName);
      javaType = GetUserGroupsFromLDAP.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[189], stringTable[87]);
      this.cachedSerQNames.add(qName);
      javaType = ListExternalAuthService.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[120], stringTable[45]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroup.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[14], stringTable[160]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroupRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[73], stringTable[180]);
      this.cachedSerQNames.add(qName);
      javaType = QueryUserGroup.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // Request and response body types of the add-group operation. The response class matches the
      // return class set in operationDescs[5], so the reply can deserialize directly to that type.
      qName = new QName(stringTable[161], stringTable[131]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroupRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[112], stringTable[186]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroupResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[96], stringTable[69]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroupRightsRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[39], stringTable[155]);
      this.cachedSerQNames.add(qName);
      javaType = AddUserGroupRightsResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // RightDetail arrays sit inside the rights request and response beans. The array is mapped
      // here and the RightDetail element bean further down, and a round trip needs both.
      qName = new QName(stringTable[154], stringTable[197]);
      this.cachedSerQNames.add(qName);
      javaType = RightDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[89], stringTable[30]);
      componentQName = new QName(stringTable[48], stringTable[199]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      // RightDetailSub arrays appear inside RightDetail, so their mapping has to exist for a
      // nested RightDetail to deserialize.
      qName = new QName(stringTable[22], stringTable[25]);
      this.cachedSerQNames.add(qName);
      javaType = RightDetailSub[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[51], stringTable[193]);
      componentQName = new QName(stringTable[206], stringTable[178]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      // Unit group and unit detail arrays. Each gets a new serializer factory with its own
      // component names and a fresh deserializer factory.
      qName = new QName(stringTable[196], stringTable[183]);
      this.cachedSerQNames.add(qName);
      javaType = UnitGroupsDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[65], stringTable[28]);
      componentQName = new QName(stringTable[111], stringTable[106]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[191], stringTable[187]);
      this.cachedSerQNames.add(qName);
      javaType = UnitsDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[167], stringTable[76]);
      componentQName = new QName(stringTable[130], stringTable[173]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[181], stringTable[137]);
      this.cachedSerQNames.add(qName);
      // Authentication server list and service detail beans, used by the external authentication
      // service listing.
      javaType = AuthserverListDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[47], stringTable[61]);
      this.cachedSerQNames.add(qName);
      javaType = AuthServiceDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // Body types of the delete, list-rights and directory-lookup operations, registered as
      // request and response pairs with the bean factories.
      qName = new QName(stringTable[55], stringTable[11]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroupRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[74], stringTable[10]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroupResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[168], stringTable[116]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroupRightsRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[1], stringTable[42]);
      this.cachedSerQNames.add(qName);
      javaType = DeleteUserGroupRightsResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[56], stringTable[88]);
      this.cachedSerQNames.add(qName);
      javaType = GetListUserGroupRightsRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[84], stringTable[13]);
      this.cachedSerQNames.add(qName);
      javaType = GetListUserGroupRightsResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[54], stringTable[20]);
      this.cachedSerQNames.add(qName);
      javaType = GetUserGroupsFromLDAPRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[201], stringTable[170]);
      this.cachedSerQNames.add(qName);
      javaType = GetUserGroupsFromLDAPResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // Group info beans come before their array forms below, but registration order has no
      // bearing on these entries; what matters is that every vector receives its entries in the
      // same order.
      qName = new QName(stringTable[169], stringTable[4]);
      this.cachedSerQNames.add(qName);
      javaType = GroupInfoDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[118], stringTable[66]);
      this.cachedSerQNames.add(qName);
      javaType = GroupInfoToDisplay.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[75], stringTable[72]);
      this.cachedSerQNames.add(qName);
      javaType = GroupNameAndLdapName.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[147], stringTable[162]);
      this.cachedSerQNames.add(qName);
      // GroupInfoDetail arrays overwrite the componentType and componentQName locals again. This
      // works because each earlier ArraySerializerFactory already received its own values in its
      // constructor.
      javaType = GroupInfoDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[102], stringTable[3]);
      componentQName = new QName(stringTable[27], stringTable[114]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[53], stringTable[95]);
      this.cachedSerQNames.add(qName);
      javaType = GroupInfoToDisplay[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[97], stringTable[52]);
      componentQName = new QName(stringTable[204], stringTable[85]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[205], stringTable[117]);
      this.cachedSerQNames.add(qName);
      javaType = GroupNameAndLdapName[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[98], stringTable[148]);
      componentQName = new QName(stringTable[33], stringTable[175]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[128], stringTable[50]);
      this.cachedSerQNames.add(qName);
      javaType = ListExternalAuthServiceRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[184], stringTable[37]);
      this.cachedSerQNames.add(qName);
      javaType = ListExternalAuthServiceResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[32], stringTable[78]);
      this.cachedSerQNames.add(qName);
      // AuthServiceDetail array, which carries the list of services inside the external
      // authentication service response.
      javaType = AuthServiceDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[138], stringTable[60]);
      componentQName = new QName(stringTable[35], stringTable[195]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[124], stringTable[113]);
      this.cachedSerQNames.add(qName);
      // Rights arrays for unit groups and single units, each with its own component type and item
      // element name.
      javaType = UnitGroupRights[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[202], stringTable[23]);
      componentQName = new QName(stringTable[136], stringTable[94]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[104], stringTable[159]);
      this.cachedSerQNames.add(qName);
      javaType = UnitRights[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[29], stringTable[165]);
      componentQName = new QName(stringTable[108], stringTable[41]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[93], stringTable[149]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroupRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[122], stringTable[176]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroupResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[8], stringTable[24]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroupRightsRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[134], stringTable[68]);
      this.cachedSerQNames.add(qName);
      javaType = ModifyUserGroupRightsResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[15], stringTable[121]);
      this.cachedSerQNames.add(qName);
      javaType = QueryUserGroupRequestType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[107], stringTable[156]);
      this.cachedSerQNames.add(qName);
      javaType = QueryUserGroupResponseType.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // Element beans such as RightDetail are mapped separately from their arrays, because an
      // array factory only describes the wrapper and its items rely on the bean mapping.
      qName = new QName(stringTable[174], stringTable[34]);
      this.cachedSerQNames.add(qName);
      javaType = RightDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[26], stringTable[194]);
      this.cachedSerQNames.add(qName);
      javaType = RightDetailSub.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[44], stringTable[57]);
      this.cachedSerQNames.add(qName);
      javaType = UnitGroupRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[6], stringTable[80]);
      this.cachedSerQNames.add(qName);
      javaType = UnitGroupsDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[7], stringTable[59]);
      this.cachedSerQNames.add(qName);
      javaType = UnitRights.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[157], stringTable[83]);
      this.cachedSerQNames.add(qName);
      javaType = UnitsDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      // User group detail, list and name beans used in query and modify requests and responses.
      qName = new QName(stringTable[142], stringTable[86]);
      this.cachedSerQNames.add(qName);
      javaType = UserGroupDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[198], stringTable[185]);
      this.cachedSerQNames.add(qName);
      javaType = UserGroupList.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[144], stringTable[70]);
      this.cachedSerQNames.add(qName);
      javaType = UserGroupListDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[19], stringTable[145]);
      this.cachedSerQNames.add(qName);
      javaType = UserGroupName.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[43], stringTable[141]);
      this.cachedSerQNames.add(qName);
      javaType = UsergroupNameDetail.class;
      this.cachedSerClasses.add(javaType);
      this.cachedSerFactories.add(cls);
      this.cachedDeserFactories.add(beanDeserFactory);
      qName = new QName(stringTable[152], stringTable[92]);
      this.cachedSerQNames.add(qName);
      // Array of UserGroupName, following the same pattern of a component type, an item name and a
      // new factory pair.
      javaType = UserGroupName[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[179], stringTable[63]);
      componentQName = new QName(stringTable[151], stringTable[36]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
      qName = new QName(stringTable[125], stringTable[40]);
      this.cachedSerQNames.add(qName);
      // Last mapping. Adding a type means appending to all four vectors in this same pattern,
      // because createCall pairs them only by index.
      javaType = UserGroupDetail[].class;
      this.cachedSerClasses.add(javaType);
      componentType = new QName(stringTable[103], stringTable[16]);
      componentQName = new QName(stringTable[200], stringTable[101]);
      this.cachedSerFactories.add(new ArraySerializerFactory(componentType, componentQName));
      this.cachedDeserFactories.add(new ArrayDeserializerFactory());
   }

   /**
    * Returns a fresh Call configured from the stub's cached settings. Every operation method calls
    * this once per request, so settings changed on the stub between requests apply from the next
    * call on.
    */
   protected Call createCall() throws RemoteException {
      int counter = Handler.flowCounter;

      Call _call;
      try {
         // The Axis Stub base builds the Call from the service held in this.service.
         _call = super._createCall();
         // Session maintenance is applied only when it was set explicitly; otherwise the Call
         // keeps the service default.
         if (this.maintainSessionSet) {
            _call.setMaintainSession(this.maintainSession);
         }

         // Username and password are copied only when set, so an unset credential leaves the Call
         // without one.
         if (this.cachedUsername != null) {
            _call.setUsername(this.cachedUsername);
         }

         if (this.cachedPassword != null) {
            _call.setPassword(this.cachedPassword);
         }

         // The endpoint is copied here. The operation methods have already rejected a null
         // endpoint before calling this method.
         if (this.cachedEndpoint != null) {
            _call.setTargetEndpointAddress(this.cachedEndpoint);
         }

         // Timeout and port name are copied only when the stub holds a value, following the same
         // null-skipping pattern as the credentials.
         if (this.cachedTimeout != null) {
            _call.setTimeout(this.cachedTimeout);
         }

         if (this.cachedPortName != null) {
            _call.setPortName(this.cachedPortName);
         }

         // Copies the properties cached on the stub into the Call, key by key.
         Enumeration keys = this.cachedProperties.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            _call.setProperty(key, this.cachedProperties.get(key));
            if (counter != 0) {
               break;
            }
         }

         // Locks on the stub so two threads making their first request at the same time cannot
         // both see firstCall() return true. The Axis Stub returns true from firstCall() only
         // once, so later Calls rely on the mappings registered here.
         synchronized(this) {
            if (this.firstCall()) {
               // Clears the encoding style before registering, so the mappings go into the literal
               // type mapping that these document/literal operations use.
               _call.setEncodingStyle((String)null);
               int i = 0;

               while(true) {
                  // Walks the parallel vectors by index. While the counter read at entry is zero,
                  // the loop moves on to the next index until it reaches the size of
                  // cachedSerFactories.
                  if (i < this.cachedSerFactories.size()) {
                     Class javaType = (Class)this.cachedSerClasses.get(i);
                     QName qName = (QName)this.cachedSerQNames.get(i);
                     Object x = this.cachedSerFactories.get(i);
                     // Bean and enumeration entries hold factory classes, so the class-based
                     // overload is used. The final false means an existing mapping for the same
                     // class and name is not replaced.
                     if (x instanceof Class) {
                        Class sf = (Class)this.cachedSerFactories.get(i);
                        Class df = (Class)this.cachedDeserFactories.get(i);
                        _call.registerTypeMapping(javaType, qName, sf, df, false);
                     }

                     // Array entries hold factory instances. The instanceof test uses the JAX-RPC
                     // interface while the cast uses the Axis one, which the Axis array factories
                     // implement.
                     if (x instanceof SerializerFactory) {
                        org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)this.cachedSerFactories.get(i);
                        DeserializerFactory df = (DeserializerFactory)this.cachedDeserFactories.get(i);
                        _call.registerTypeMapping(javaType, qName, sf, df, false);
                     }

                     ++i;
                     if (counter == 0) {
                        continue;
                     }
                  }
                  break;
               }
            }
         }
      } catch (Throwable e) {
         // Any failure while building or configuring the Call, including a cast error from a
         // mismatched vector pair, is rethrown as an AxisFault (itself a RemoteException) with a
         // message from stringTable and the original cause.
         throw new AxisFault(stringTable[313], e);
      }

      if (Handler.flowFlag) {
         ++counter;
         Handler.flowCounter = counter;
      }

      return _call;
   }

   /**
    * Sends the GetVersion request described by operationDescs[0] and returns a
    * GetVersionResponseType. If no endpoint is cached, it fails with NoEndPointException before
    * any Call is built.
    */
   @Override
   public GetVersionResponseType getVersion(GetVersion request) throws RemoteException {
      try {
         // The endpoint is checked first, so a missing address fails at once without creating a
         // Call or registering any type mappings.
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 0 is filled first in initOperationsPart1 with this operation's parameter and return
      // types, which Axis uses to serialize the argument and read the reply.
      _call.setOperation(operationDescs[0]);
      // Turns on the SOAPAction header and takes its value from stringTable; each operation has
      // its own entry.
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[299]);
      // A null encoding style keeps the body literal, matching Use.LITERAL on the operation
      // description. Setting it after setOperation makes it the value in force when invoke runs.
      _call.setEncodingStyle((String)null);
      // Two call properties are set to false before sending; their keys come from stringTable.
      _call.setProperty(stringTable[300], Boolean.FALSE);
      _call.setProperty(stringTable[298], Boolean.FALSE);
      // Forces SOAP 1.1 envelopes, whatever the service default is.
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      // The operation name has an empty namespace URI; only its local part comes from stringTable.
      _call.setOperationName(new QName("", stringTable[297]));
      // Headers and attachments set on the stub are applied to this new Call before invoke, so
      // they must come after createCall.
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The request bean is the only argument, matching the single IN parameter described in
         // slot 0.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            // Axis can return a RemoteException as the result object rather than throwing it. It
            // is rethrown here, so callers see a single error path.
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         // Reply attachments are stored on the stub only after a result that is not an exception.
         this.extractAttachments(_call);

         try {
            // A direct cast is tried first. If the deserializer produced another type, the
            // resulting ClassCastException leads to JavaUtils.convert, which tries to convert the
            // value to the expected class.
            return (GetVersionResponseType)_resp;
         } catch (Exception e) {
            return (GetVersionResponseType)JavaUtils.convert(_resp, GetVersionResponseType.class);
         }
      } catch (AxisFault fault) {
         // An AxisFault, including a SOAP fault returned by the server, passes through unchanged
         // as the RemoteException the interface declares.
         throw fault;
      }
   }

   /**
    * Adds rights to a user group. It sends an AddUserGroupRights bean using operationDescs[1] and
    * returns the decoded AddUserGroupRightsResponseType, following the same sequence as
    * getVersion.
    */
   @Override
   public AddUserGroupRightsResponseType addUserGroupRights(AddUserGroupRights request) throws RemoteException {
      try {
         // NoEndPointException extends AxisFault, so callers can treat a missing endpoint like any
         // other RemoteException from this method.
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 1 holds the AddUserGroupRights parameter and the AddUserGroupRightsResponseType
      // return class, both mapped as beans in the constructor.
      _call.setOperation(operationDescs[1]);
      _call.setUseSOAPAction(true);
      // This operation's SOAPAction value comes from its own stringTable entry, separate from the
      // entry used for the operation name below.
      _call.setSOAPActionURI(stringTable[312]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[309], Boolean.FALSE);
      _call.setProperty(stringTable[311], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[310]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // When the server body deserializes to null, the cast below returns null and the caller
         // receives null rather than an exception.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            // Casting a null result succeeds, so the convert fallback is reached only when a
            // non-null value has the wrong class.
            return (AddUserGroupRightsResponseType)_resp;
         } catch (Exception e) {
            return (AddUserGroupRightsResponseType)JavaUtils.convert(_resp, AddUserGroupRightsResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Lists the rights assigned to user groups. It sends a GetListUserGroupRights bean via
    * operationDescs[2] and returns a GetListUserGroupRightsResponseType.
    */
   @Override
   public GetListUserGroupRightsResponseType getListUserGroupRights(GetListUserGroupRights request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      // Each request gets its own Call from createCall, so the action, properties and operation
      // set here do not leak into other operations on the same stub.
      Call _call = this.createCall();
      // Slot 2 describes the list-rights request and its response type, as filled in
      // initOperationsPart1.
      _call.setOperation(operationDescs[2]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[333]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[331], Boolean.FALSE);
      _call.setProperty(stringTable[332], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[334]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The reply may contain nested RightDetail and UnitRights arrays, which deserialize
         // through the array mappings registered on the first call.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (GetListUserGroupRightsResponseType)_resp;
         } catch (Exception e) {
            // If JavaUtils.convert cannot produce the expected type, the cast of its result throws
            // ClassCastException. That is not an AxisFault, so it propagates without being
            // wrapped.
            return (GetListUserGroupRightsResponseType)JavaUtils.convert(_resp, GetListUserGroupRightsResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Removes rights from a user group. It sends a DeleteUserGroupRights bean via operationDescs[3]
    * and returns a DeleteUserGroupRightsResponseType.
    */
   @Override
   public DeleteUserGroupRightsResponseType deleteUserGroupRights(DeleteUserGroupRights request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      // createCall can itself throw an AxisFault if configuring the Call fails; that fault reaches
      // the caller before anything is sent.
      Call _call = this.createCall();
      // Slot 3 carries the delete-rights parameter description; it must match the class of the
      // request passed to invoke.
      _call.setOperation(operationDescs[3]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[323]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[324], Boolean.FALSE);
      _call.setProperty(stringTable[326], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[325]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // invoke serializes the request using the mapping for DeleteUserGroupRights, then blocks
         // until the reply is read or the cached timeout, if any, expires.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         // Skipped when invoke throws, so the stub keeps no attachments from a failed request.
         this.extractAttachments(_call);

         try {
            return (DeleteUserGroupRightsResponseType)_resp;
         } catch (Exception e) {
            return (DeleteUserGroupRightsResponseType)JavaUtils.convert(_resp, DeleteUserGroupRightsResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Changes the rights of a user group. It sends a ModifyUserGroupRights bean via
    * operationDescs[4] and returns a ModifyUserGroupRightsResponseType.
    */
   @Override
   public ModifyUserGroupRightsResponseType modifyUserGroupRights(ModifyUserGroupRights request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 4 is the modify-rights description; the request class here matches the class mapped
      // as a bean in the constructor.
      _call.setOperation(operationDescs[4]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[350]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[349], Boolean.FALSE);
      _call.setProperty(stringTable[347], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[348]));
      // Request headers come from those set on the stub; a header added after this point would not
      // reach this Call.
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // SOAP faults from the server arrive as an AxisFault thrown by invoke and are passed on
         // by the catch at the end of the method.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (ModifyUserGroupRightsResponseType)_resp;
         } catch (Exception e) {
            // The fallback conversion is attempted only after the direct cast fails.
            return (ModifyUserGroupRightsResponseType)JavaUtils.convert(_resp, ModifyUserGroupRightsResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Creates a user group. It sends an AddUserGroup bean via operationDescs[5] and returns an
    * AddUserGroupResponseType.
    */
   @Override
   public AddUserGroupResponseType addUserGroup(AddUserGroup request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 5 is the first slot after the four rights operations and the version call in
      // initOperationsPart1, and holds the add-group description.
      _call.setOperation(operationDescs[5]);
      _call.setUseSOAPAction(true);
      // The action URI and the operation name use different stringTable entries, so renaming one
      // does not change the other.
      _call.setSOAPActionURI(stringTable[342]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[341], Boolean.FALSE);
      _call.setProperty(stringTable[339], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[340]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The single-element argument array matches the one parameter described in slot 5;
         // passing more arguments would not match the description.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (AddUserGroupResponseType)_resp;
         } catch (Exception e) {
            // Converts only when the deserializer returned a different class than
            // AddUserGroupResponseType.
            return (AddUserGroupResponseType)JavaUtils.convert(_resp, AddUserGroupResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Deletes a user group. It sends a DeleteUserGroup bean via operationDescs[6] and returns a
    * DeleteUserGroupResponseType.
    */
   @Override
   public DeleteUserGroupResponseType deleteUserGroup(DeleteUserGroup request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 6 describes the delete-group request and its response type.
      _call.setOperation(operationDescs[6]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[329]);
      _call.setEncodingStyle((String)null);
      // As in every operation, two call properties are set to false; the keys differ by operation
      // only in their stringTable index.
      _call.setProperty(stringTable[327], Boolean.FALSE);
      _call.setProperty(stringTable[330], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[328]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // invoke uses the endpoint copied by createCall, so the address cached when this method
         // started is the one this request goes to.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (DeleteUserGroupResponseType)_resp;
         } catch (Exception e) {
            // The conversion fallback produces the same DeleteUserGroupResponseType contract as
            // the direct cast.
            return (DeleteUserGroupResponseType)JavaUtils.convert(_resp, DeleteUserGroupResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Modifies an existing user group. It sends a ModifyUserGroup bean via operationDescs[7] and
    * returns a ModifyUserGroupResponseType.
    */
   @Override
   public ModifyUserGroupResponseType modifyUserGroup(ModifyUserGroup request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 7 is the modify-group description; the return class set there drives deserialization
      // of the reply body.
      _call.setOperation(operationDescs[7]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[308]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[307], Boolean.FALSE);
      _call.setProperty(stringTable[306], Boolean.FALSE);
      // Forcing SOAP 1.1 here overrides any SOAP version set on the service for this Call only.
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[305]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The request bean may hold nested UserGroupDetail or rights arrays; they serialize
         // through the array mappings registered on the first call.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (ModifyUserGroupResponseType)_resp;
         } catch (Exception e) {
            // If the response class does not match, JavaUtils.convert is the last attempt before
            // the cast throws.
            return (ModifyUserGroupResponseType)JavaUtils.convert(_resp, ModifyUserGroupResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Queries user groups. It sends a QueryUserGroup bean via operationDescs[8] and returns a
    * QueryUserGroupResponseType.
    */
   @Override
   public QueryUserGroupResponseType queryUserGroup(QueryUserGroup request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 8 holds the query description, filled in initOperationsPart1 before any instance
      // exists.
      _call.setOperation(operationDescs[8]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[337]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[336], Boolean.FALSE);
      _call.setProperty(stringTable[338], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[335]));
      // Attachments set on the stub go with this request; those in the reply are collected by
      // extractAttachments after invoke.
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The reply may carry UserGroupDetail and UserGroupList content, which deserialize
         // through the bean and array mappings registered on the first call.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (QueryUserGroupResponseType)_resp;
         } catch (Exception e) {
            // Converts a reply whose Java type differs from QueryUserGroupResponseType.
            return (QueryUserGroupResponseType)JavaUtils.convert(_resp, QueryUserGroupResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Lists external authentication services. It sends a ListExternalAuthService bean via
    * operationDescs[9] and returns a ListExternalAuthServiceResponseType.
    */
   @Override
   public ListExternalAuthServiceResponseType listExternalAuthService(ListExternalAuthService request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 9 is the last one filled by initOperationsPart1 and describes this listing operation.
      _call.setOperation(operationDescs[9]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[344]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[345], Boolean.FALSE);
      _call.setProperty(stringTable[343], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[346]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The reply holds AuthServiceDetail items, read through the AuthServiceDetail array
         // mapping and its bean mapping.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (ListExternalAuthServiceResponseType)_resp;
         } catch (Exception e) {
            // Converts the reply when it did not deserialize directly to
            // ListExternalAuthServiceResponseType.
            return (ListExternalAuthServiceResponseType)JavaUtils.convert(_resp, ListExternalAuthServiceResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Looks up user groups from the directory service. It sends a GetUserGroupsFromLDAP bean via
    * operationDescs[10] and returns a GetUserGroupsFromLDAPResponseType.
    */
   @Override
   public GetUserGroupsFromLDAPResponseType getUserGroupsFromLDAP(GetUserGroupsFromLDAP request) throws RemoteException {
      try {
         if (this.cachedEndpoint == null) {
            throw new NoEndPointException();
         }
      } catch (Exception e) {
         throw e;
      }

      Call _call = this.createCall();
      // Slot 10 is the only slot filled by initOperationsPart2, not by initOperationsPart1.
      _call.setOperation(operationDescs[10]);
      _call.setUseSOAPAction(true);
      _call.setSOAPActionURI(stringTable[303]);
      _call.setEncodingStyle((String)null);
      _call.setProperty(stringTable[301], Boolean.FALSE);
      _call.setProperty(stringTable[302], Boolean.FALSE);
      _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
      _call.setOperationName(new QName("", stringTable[304]));
      this.setRequestHeaders(_call);
      this.setAttachments(_call);

      try {
         // The reply may contain GroupNameAndLdapName and GroupInfo arrays, which deserialize
         // through the array mappings registered on the first call.
         Object _resp = _call.invoke(new Object[]{request});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (GetUserGroupsFromLDAPResponseType)_resp;
         } catch (Exception e) {
            // Converts the reply when the direct cast to GetUserGroupsFromLDAPResponseType fails.
            return (GetUserGroupsFromLDAPResponseType)JavaUtils.convert(_resp, GetUserGroupsFromLDAPResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Turns a literal into a char array that xorCharsToString then changes in place.
    * String.toCharArray returns a new array, so the literal itself is untouched.
    */
   private static char[] stringToXorChars(String v) {
      char[] vr = v.toCharArray();
      // A one-character input has its single character XORed with 35 here, before xorCharsToString
      // XORs it again with the position-0 key. Longer inputs skip this step.
      if (vr.length < 2) {
         vr[0] ^= 35;
      }

      return vr;
   }

   /**
    * Applies a repeating five-key XOR in place and returns the result as an interned String.
    * Because XOR is its own inverse, running the same cycle twice over an array gives back the
    * original characters.
    */
   private static String xorCharsToString(char[] v) {
      int vl = v.length;

      for(int i = 0; i < vl; ++i) {
         int key;
         // The key is chosen by position modulo 5: positions 0, 5, 10 use the first key, 1, 6, 11
         // the second, and so on. For example, position 7 gives 7 % 5 = 2 and uses the third key.
         switch(i % 5) {
            case 0:
               key = 104;
               break;
            case 1:
               key = 86;
               break;
            case 2:
               key = 29;
               break;
            case 3:
               key = 106;
               break;
            default:
               key = 35;
         }

         v[i] = (char)(v[i] ^ key);
      }

      // Interning makes equal table entries share one String instance, so names reused across
      // mappings and operations point to the same object.
      return (new String(v)).intern();
   }

   static {
      // The array is sized for the eleven operations and filled by the two init methods. Static
      // initializers run in source order, so stringTable is already built when this block runs.
      operationDescs = new OperationDesc[11];
      initOperationsPart1();
      initOperationsPart2();
   }

   /**
    * Fills slots 0 to 9, one OperationDesc per operation method. Each has a single IN parameter, a
    * return type name and class, and a return element name, all in document/literal form.
    */
   private static void initOperationsPart1() {
      OperationDesc oper = new OperationDesc();
      // The operation's name is followed by its one parameter. (byte)1 is ParameterDesc.IN, and
      // the two false flags keep the parameter in the body rather than in a header. The parameter
      // class must match a bean mapped in the constructor.
      oper.setName(stringTable[278]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[279], stringTable[244]), (byte)1, new QName(stringTable[207], stringTable[223]), GetVersion.class, false, false));
      // Return type name, class and element: Axis uses these to choose the deserializer for the
      // reply body and to find the result element in it.
      oper.setReturnType(new QName(stringTable[243], stringTable[289]));
      oper.setReturnClass(GetVersionResponseType.class);
      oper.setReturnQName(new QName(stringTable[267], stringTable[234]));
      // Document style with literal use means the request bean is the whole body element with no
      // SOAP encoding, matching the null encoding style each operation sets on its Call.
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 0 belongs to getVersion, which passes operationDescs[0] to setOperation.
      operationDescs[0] = oper;
      // Each slot gets a new OperationDesc. Reusing the previous instance would let the next set
      // of calls overwrite the slot already stored.
      oper = new OperationDesc();
      oper.setName(stringTable[241]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[227], stringTable[258]), (byte)1, new QName(stringTable[245], stringTable[292]), AddUserGroupRights.class, false, false));
      oper.setReturnType(new QName(stringTable[285], stringTable[210]));
      oper.setReturnClass(AddUserGroupRightsResponseType.class);
      oper.setReturnQName(new QName(stringTable[222], stringTable[228]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 1, used by addUserGroupRights.
      operationDescs[1] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[261]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[239], stringTable[212]), (byte)1, new QName(stringTable[229], stringTable[274]), GetListUserGroupRights.class, false, false));
      oper.setReturnType(new QName(stringTable[281], stringTable[296]));
      oper.setReturnClass(GetListUserGroupRightsResponseType.class);
      oper.setReturnQName(new QName(stringTable[260], stringTable[293]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 2, used by getListUserGroupRights.
      operationDescs[2] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[248]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[224], stringTable[233]), (byte)1, new QName(stringTable[218], stringTable[288]), DeleteUserGroupRights.class, false, false));
      oper.setReturnType(new QName(stringTable[251], stringTable[270]));
      oper.setReturnClass(DeleteUserGroupRightsResponseType.class);
      oper.setReturnQName(new QName(stringTable[252], stringTable[209]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 3, used by deleteUserGroupRights.
      operationDescs[3] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[253]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[295], stringTable[221]), (byte)1, new QName(stringTable[249], stringTable[232]), ModifyUserGroupRights.class, false, false));
      oper.setReturnType(new QName(stringTable[269], stringTable[294]));
      oper.setReturnClass(ModifyUserGroupRightsResponseType.class);
      oper.setReturnQName(new QName(stringTable[277], stringTable[259]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 4, used by modifyUserGroupRights.
      operationDescs[4] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[282]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[263], stringTable[216]), (byte)1, new QName(stringTable[250], stringTable[214]), AddUserGroup.class, false, false));
      oper.setReturnType(new QName(stringTable[217], stringTable[286]));
      oper.setReturnClass(AddUserGroupResponseType.class);
      oper.setReturnQName(new QName(stringTable[284], stringTable[262]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 5, used by addUserGroup.
      operationDescs[5] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[283]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[230], stringTable[236]), (byte)1, new QName(stringTable[235], stringTable[240]), DeleteUserGroup.class, false, false));
      oper.setReturnType(new QName(stringTable[254], stringTable[211]));
      oper.setReturnClass(DeleteUserGroupResponseType.class);
      oper.setReturnQName(new QName(stringTable[238], stringTable[280]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 6, used by deleteUserGroup.
      operationDescs[6] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[265]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[225], stringTable[242]), (byte)1, new QName(stringTable[208], stringTable[255]), ModifyUserGroup.class, false, false));
      oper.setReturnType(new QName(stringTable[226], stringTable[268]));
      oper.setReturnClass(ModifyUserGroupResponseType.class);
      oper.setReturnQName(new QName(stringTable[219], stringTable[271]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 7, used by modifyUserGroup.
      operationDescs[7] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[220]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[273], stringTable[290]), (byte)1, new QName(stringTable[287], stringTable[213]), QueryUserGroup.class, false, false));
      oper.setReturnType(new QName(stringTable[275], stringTable[256]));
      oper.setReturnClass(QueryUserGroupResponseType.class);
      oper.setReturnQName(new QName(stringTable[291], stringTable[215]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 8, used by queryUserGroup.
      operationDescs[8] = oper;
      oper = new OperationDesc();
      oper.setName(stringTable[272]);
      oper.addParameter(new ParameterDesc(new QName(stringTable[264], stringTable[266]), (byte)1, new QName(stringTable[276], stringTable[257]), ListExternalAuthService.class, false, false));
      oper.setReturnType(new QName(stringTable[237], stringTable[231]));
      oper.setReturnClass(ListExternalAuthServiceResponseType.class);
      oper.setReturnQName(new QName(stringTable[246], stringTable[247]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 9, used by listExternalAuthService; it is the last slot this method fills.
      operationDescs[9] = oper;
   }

   /**
    * Writes only slot 10, which initOperationsPart1 never touches, so neither method overwrites
    * the other's entries.
    */
   private static void initOperationsPart2() {
      OperationDesc oper = new OperationDesc();
      oper.setName(stringTable[317]);
      // Same shape as the other operations: one IN body parameter whose class is the
      // GetUserGroupsFromLDAP bean mapped in the constructor.
      oper.addParameter(new ParameterDesc(new QName(stringTable[322], stringTable[314]), (byte)1, new QName(stringTable[318], stringTable[316]), GetUserGroupsFromLDAP.class, false, false));
      oper.setReturnType(new QName(stringTable[315], stringTable[319]));
      oper.setReturnClass(GetUserGroupsFromLDAPResponseType.class);
      oper.setReturnQName(new QName(stringTable[320], stringTable[321]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // Slot 10 is the one getUserGroupsFromLDAP passes to setOperation; if this assignment were
      // skipped, the slot would stay null.
      operationDescs[10] = oper;
   }
}
