/*
 * Acts as a SOAP client for a unit-group web service, built on the Apache Axis Stub base class,
 * with nine document/literal operations covering the version query and creating, reading, listing,
 * renaming and deleting unit groups and their member units. Class loading fills a string table
 * through stringToChars and xorDecodeToString, then builds one OperationDesc per operation from
 * that table. A constructor chooses the Axis Service and fills four index-aligned lists that map
 * XML type names to Java classes and serializer factories. The first createCall hands those lists
 * to the Axis Call. Each operation method needs a cached endpoint, sets up a fresh Call from its
 * OperationDesc, invokes it and casts or converts the reply.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import java.util.Vector;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType;
import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import org.apache.axis.AxisFault;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.ParameterDesc;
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
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.CredentialInfoType;
import com.valtarex.dsview.server.webservices.common.DataFieldsType;
import com.valtarex.dsview.server.webservices.common.EmptyType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.ListFilterType;
import com.valtarex.dsview.server.webservices.common.ResponseType;
import com.valtarex.dsview.server.webservices.common.SessionHeaderType;
import com.valtarex.dsview.server.webservices.common.SeverityCodeType;
import com.valtarex.dsview.server.webservices.common.UnitIdType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.ArrayOfUnitGroupDetail;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.UnitGroupDetail;
import com.valtarex.dsview.server.webservices.units.schema.AddApplianceStatus;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliances;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliancesRequestType;
import com.valtarex.dsview.server.webservices.units.schema.AddAppliancesResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartment;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartmentRequestType;
import com.valtarex.dsview.server.webservices.units.schema.AddDepartmentResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddLocation;
import com.valtarex.dsview.server.webservices.units.schema.AddLocationRequestType;
import com.valtarex.dsview.server.webservices.units.schema.AddLocationResponseType;
import com.valtarex.dsview.server.webservices.units.schema.AddSite;
import com.valtarex.dsview.server.webservices.units.schema.AddSiteRequestType;
import com.valtarex.dsview.server.webservices.units.schema.AddSiteResponseType;
import com.valtarex.dsview.server.webservices.units.schema.DeleteDepartment;
import com.valtarex.dsview.server.webservices.units.schema.DeleteLocation;
import com.valtarex.dsview.server.webservices.units.schema.DeleteSite;
import com.valtarex.dsview.server.webservices.units.schema.DeleteUnit;
import com.valtarex.dsview.server.webservices.units.schema.DepartmentDetail;
import com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.DoAction;
import com.valtarex.dsview.server.webservices.units.schema.EffectiveRight;
import com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMedia;
import com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartment;
import com.valtarex.dsview.server.webservices.units.schema.GetDepartments;
import com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRights;
import com.valtarex.dsview.server.webservices.units.schema.GetLocation;
import com.valtarex.dsview.server.webservices.units.schema.GetLocations;
import com.valtarex.dsview.server.webservices.units.schema.GetPluginList;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerSettings;
import com.valtarex.dsview.server.webservices.units.schema.GetPowerStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetRequestStatus;
import com.valtarex.dsview.server.webservices.units.schema.GetSite;
import com.valtarex.dsview.server.webservices.units.schema.GetSites;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetail;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCP;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitList;
import com.valtarex.dsview.server.webservices.units.schema.GetUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaProperties;
import com.valtarex.dsview.server.webservices.units.schema.LocationDetail;
import com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperation;
import com.valtarex.dsview.server.webservices.units.schema.PluginDetail;
import com.valtarex.dsview.server.webservices.units.schema.PowerStatus;
import com.valtarex.dsview.server.webservices.units.schema.RenameUnit;
import com.valtarex.dsview.server.webservices.units.schema.SiteDetail;
import com.valtarex.dsview.server.webservices.units.schema.UnitConnectionDetail;
import com.valtarex.dsview.server.webservices.units.schema.UnitDetail;
import com.valtarex.dsview.server.webservices.units.schema.UnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.UnitPropertiesUpdateResult;
import com.valtarex.dsview.server.webservices.units.schema.UnitVirtualMediaProperties;
import com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnections;
import com.valtarex.dsview.server.webservices.units.schema.UpdateDepartment;
import com.valtarex.dsview.server.webservices.units.schema.UpdateLocation;
import com.valtarex.dsview.server.webservices.units.schema.UpdateSite;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitProperties;
import com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopology;
import java.rmi.RemoteException;
import java.util.Enumeration;
import javax.xml.rpc.encoding.SerializerFactory;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * A caller builds the stub, gives it an endpoint (through the URL constructor or the Axis Stub
 * setters), and then calls the operation methods. Every operation method throws
 * NoEndPointException until an endpoint is cached.
 */
public class UnitGroupServiceBindingStub extends Stub implements UnitGroupPortTypes {
	private Vector typesClasses = new Vector();
	/**
	 * Holds the deserializer half of each type mapping, at the same index as its entry in
	 * cachedSerFactories. An entry is either a factory Class (bean and enum types) or an
	 * ArrayDeserializerFactory instance (array types).
	 */
	private Vector cachedDeserFactories = new Vector();
	/**
	 * Holds the serializer half of each type mapping. Its size is the loop bound in createCall, so
	 * the other three lists must be at least this long or the loop fails on a get.
	 */
	private Vector cachedSerFactories = new Vector();
	private Vector deserFactories = new Vector();
    /**
     * Holds the Java class of each mapped type. Index i here belongs with index i in
     * cachedSerQNames, cachedSerFactories and cachedDeserFactories.
     */
    private Vector cachedSerClasses                 = new Vector();
    /**
     * Holds the XML type name of each mapped type, kept parallel to cachedSerClasses.
     */
    private Vector cachedSerQNames                  = new Vector();
    // registerTypeMappings and registerTypeMappings2 fill the lists that createCall reads
    private Vector typeClasses = cachedSerClasses;
    /**
     * These aliases refer to the very same Vector objects as the cached lists declared above.
     * Entries added through the aliases are therefore the ones createCall reads. Java runs
     * instance field initializers in textual order, so the cached lists must stay declared first;
     * moving an alias above its target would copy null and make the first add throw.
     */
    private Vector typeQNames = cachedSerQNames;
    /**
     * Receives the factory Classes for bean and enum entries and the ArraySerializerFactory
     * instances for array entries.
     */
    private Vector serializerFactories = cachedSerFactories;
    /**
     * Receives, in step with serializerFactories, the matching deserializer factory or factory
     * Class.
     */
    private Vector deserializerFactories = cachedDeserFactories;
	/**
	 * Holds one descriptor per service operation, shared by all stub instances. Each operation
	 * method selects its entry by a fixed index before invoking.
	 */
	static OperationDesc[] operations;
	// Encoded string table, decoded when the class loads
	private static final String[] stringTable = {xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")), xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars("")),
			xorDecodeToString(stringToChars(""))};

    /**
     * Static initializers run in textual order, so stringTable is already filled when this block
     * reads it through initOperationDescs. Moving this block above the table would make every name
     * lookup hit a null array.
     */
    static
    {
        // The nine slots match the nine operation methods: 0 getVersion, 1 addUnitGroup, 2
        // addUnitsToUnitGroup, 3 getUnitsFromUnitGroup, 4 getUnitGroup, 5 deleteUnitGroup, 6
        // deleteUnitsFromUnitGroup, 7 renameUnitGroup, 8 getUnitGroupList.
        operations = new OperationDesc[9];
        initOperationDescs();
    }

    /**
     * Each descriptor follows one pattern: an operation name, a single input part bound to the
     * request wrapper class, a return XML type with its Java class, the name of the returned
     * element, and the document/literal style. Only the table indices and the classes change
     * between descriptors.
     */
    private static void initOperationDescs()
    {
        // Descriptor for the version query, stored at slot 0 and used by getVersion.
        OperationDesc desc = new OperationDesc();
        desc.setName(stringTable[95]);
        // Per the Axis ParameterDesc constructor, the arguments are the part name, mode 1
        // (ParameterDesc.IN, an input part), the part's XML type, the Java class it binds to, and
        // two false flags that keep the part in the SOAP body rather than a header.
        desc.addParameter(new ParameterDesc(new QName(stringTable[51], stringTable[85]), (byte) 1, new QName(stringTable[47], stringTable[87]),
                GetVersion.class, false, false));
        // The return type QName names the XML schema type, while setReturnQName names the element
        // that carries the result. Axis matches the reply against the element name and builds a
        // GetVersionResponseType from it.
        desc.setReturnType(new QName(stringTable[32], stringTable[35]));
        desc.setReturnClass(GetVersionResponseType.class);
        desc.setReturnQName(new QName(stringTable[37], stringTable[34]));
        // Document style with literal use sends the GetVersion bean as the body element itself,
        // with no SOAP encoding. This is why each operation method also sets a null encoding style
        // on its Call.
        desc.setStyle(Style.DOCUMENT);
        desc.setUse(Use.LITERAL);
        // getVersion reads this slot as operations[0], so the slot number and the method must move
        // together.
        operations[0] = desc;
        // Descriptor for creating a unit group. It binds the AddUnitGroup wrapper as input and
        // AddUnitGroupResponseType as output, and addUnitGroup uses it as operations[1].
        OperationDesc desc1 = new OperationDesc();
        desc1.setName(stringTable[56]);
        desc1.addParameter(new ParameterDesc(new QName(stringTable[46], stringTable[40]), (byte) 1, new QName(stringTable[28], stringTable[90]),
                AddUnitGroup.class, false, false));
        desc1.setReturnType(new QName(stringTable[81], stringTable[66]));
        desc1.setReturnClass(AddUnitGroupResponseType.class);
        desc1.setReturnQName(new QName(stringTable[76], stringTable[30]));
        desc1.setStyle(Style.DOCUMENT);
        desc1.setUse(Use.LITERAL);
        operations[1] = desc1;
        // Descriptor for adding units to an existing group, used by addUnitsToUnitGroup as
        // operations[2]. Its input class AddUnitsToUnitGroup also appears in the type-mapping
        // list, so Axis can serialize it.
        OperationDesc desc2 = new OperationDesc();
        desc2.setName(stringTable[82]);
        desc2.addParameter(new ParameterDesc(new QName(stringTable[21], stringTable[55]), (byte) 1, new QName(stringTable[62], stringTable[79]),
                AddUnitsToUnitGroup.class, false, false));
        desc2.setReturnType(new QName(stringTable[88], stringTable[96]));
        desc2.setReturnClass(AddUnitsToUnitGroupResponseType.class);
        desc2.setReturnQName(new QName(stringTable[52], stringTable[67]));
        desc2.setStyle(Style.DOCUMENT);
        desc2.setUse(Use.LITERAL);
        operations[2] = desc2;
        // Descriptor for reading the units of a group, used by getUnitsFromUnitGroup as
        // operations[3].
        OperationDesc desc3 = new OperationDesc();
        desc3.setName(stringTable[93]);
        desc3.addParameter(new ParameterDesc(new QName(stringTable[71], stringTable[22]), (byte) 1, new QName(stringTable[86], stringTable[74]),
                GetUnitsFromUnitGroup.class, false, false));
        desc3.setReturnType(new QName(stringTable[50], stringTable[92]));
        desc3.setReturnClass(GetUnitsFromUnitGroupResponseType.class);
        desc3.setReturnQName(new QName(stringTable[63], stringTable[24]));
        desc3.setStyle(Style.DOCUMENT);
        desc3.setUse(Use.LITERAL);
        operations[3] = desc3;
        // Descriptor for reading a single unit group, used by getUnitGroup as operations[4].
        OperationDesc desc4 = new OperationDesc();
        desc4.setName(stringTable[57]);
        desc4.addParameter(new ParameterDesc(new QName(stringTable[26], stringTable[60]), (byte) 1, new QName(stringTable[94], stringTable[31]),
                GetUnitGroup.class, false, false));
        desc4.setReturnType(new QName(stringTable[17], stringTable[20]));
        desc4.setReturnClass(GetUnitGroupResponseType.class);
        desc4.setReturnQName(new QName(stringTable[68], stringTable[80]));
        desc4.setStyle(Style.DOCUMENT);
        desc4.setUse(Use.LITERAL);
        operations[4] = desc4;
        // Descriptor for deleting a unit group, used by deleteUnitGroup as operations[5].
        OperationDesc desc5 = new OperationDesc();
        desc5.setName(stringTable[65]);
        desc5.addParameter(new ParameterDesc(new QName(stringTable[38], stringTable[44]), (byte) 1, new QName(stringTable[89], stringTable[43]),
                DeleteUnitGroup.class, false, false));
        desc5.setReturnType(new QName(stringTable[54], stringTable[33]));
        desc5.setReturnClass(DeleteUnitGroupResponseType.class);
        desc5.setReturnQName(new QName(stringTable[83], stringTable[97]));
        desc5.setStyle(Style.DOCUMENT);
        desc5.setUse(Use.LITERAL);
        operations[5] = desc5;
        // Descriptor for removing units from a group, used by deleteUnitsFromUnitGroup as
        // operations[6].
        OperationDesc desc6 = new OperationDesc();
        desc6.setName(stringTable[18]);
        desc6.addParameter(new ParameterDesc(new QName(stringTable[45], stringTable[49]), (byte) 1, new QName(stringTable[29], stringTable[41]),
                DeleteUnitsFromUnitGroup.class, false, false));
        desc6.setReturnType(new QName(stringTable[70], stringTable[73]));
        desc6.setReturnClass(DeleteUnitsFromUnitGroupResponseType.class);
        desc6.setReturnQName(new QName(stringTable[39], stringTable[61]));
        desc6.setStyle(Style.DOCUMENT);
        desc6.setUse(Use.LITERAL);
        operations[6] = desc6;
        // Descriptor for renaming a unit group, used by renameUnitGroup as operations[7].
        OperationDesc desc7 = new OperationDesc();
        desc7.setName(stringTable[58]);
        desc7.addParameter(new ParameterDesc(new QName(stringTable[77], stringTable[19]), (byte) 1, new QName(stringTable[59], stringTable[64]),
                RenameUnitGroup.class, false, false));
        desc7.setReturnType(new QName(stringTable[72], stringTable[27]));
        desc7.setReturnClass(RenameUnitGroupResponseType.class);
        desc7.setReturnQName(new QName(stringTable[91], stringTable[84]));
        desc7.setStyle(Style.DOCUMENT);
        desc7.setUse(Use.LITERAL);
        operations[7] = desc7;
        // Descriptor for listing unit groups, used by getUnitGroupList as operations[8], the last
        // slot of the nine-element array.
        OperationDesc desc8 = new OperationDesc();
        desc8.setName(stringTable[69]);
        desc8.addParameter(new ParameterDesc(new QName(stringTable[78], stringTable[42]), (byte) 1, new QName(stringTable[53], stringTable[36]),
                GetUnitGroupList.class, false, false));
        desc8.setReturnType(new QName(stringTable[25], stringTable[75]));
        desc8.setReturnClass(GetUnitGroupListResponseType.class);
        desc8.setReturnQName(new QName(stringTable[23], stringTable[48]));
        desc8.setStyle(Style.DOCUMENT);
        desc8.setUse(Use.LITERAL);
        operations[8] = desc8;
    }

    /**
     * Builds a stub with no caller-supplied service and no endpoint. An endpoint must be set
     * through the Axis Stub API before any operation, or the operation throws NoEndPointException.
     */
    public UnitGroupServiceBindingStub() throws AxisFault
    {
        // Delegates with a null Service, which sends construction down the null branch of the
        // Service constructor.
        this(null);
    }

    /**
     * Builds a stub bound to one endpoint. The service-taking constructor runs first, so service
     * selection and type-mapping registration are done before the endpoint is stored.
     */
    public UnitGroupServiceBindingStub(URL endpointURL, Service service) throws AxisFault
    {
        this(service);
        // Storing the URL in cachedEndpoint is what lets the operation methods pass their null
        // check. createCall copies it onto each Call as the target address.
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Chooses the Axis Service behind this stub and fills the type-mapping lists. The service ends
     * up cast to org.apache.axis.client.Service when its type-mapping version is set, so any
     * Service passed in must be an Axis client Service or construction fails with
     * ClassCastException.
     */
    public UnitGroupServiceBindingStub(Service service) throws AxisFault
    {
        super();
        // Reads the shared Handler control flag once, so a change to the flag during construction
        // does not change which branch runs.
        boolean flag = Handler.controlFlag;
        // With no service given, a new Axis client Service is created to hold the call
        // configuration.
        if (service == null)
        {
            super.service = new org.apache.axis.client.Service();
            // With the flag set, the shared toggle is flipped and the given service is still assigned
            if (flag)
            {
                Handler.toggleFlag = !Handler.toggleFlag;
                super.service = service;
            }
        } else
        {
            // A caller-supplied service is used as is, and its type-mapping version is set below.
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(stringTable[114]);
        // These factory Class locals are not read later in the constructor. The registration
        // methods declare their own copies.
        Class class1 = BeanSerializerFactory.class;
        Class class2 = BeanDeserializerFactory.class;
        Class class3 = EnumSerializerFactory.class;
        Class class4 = EnumDeserializerFactory.class;
        Class class5 = ArraySerializerFactory.class;
        Class class6 = ArrayDeserializerFactory.class;
        Class class7 = SimpleSerializerFactory.class;
        Class class8 = SimpleDeserializerFactory.class;
        Class class9 = SimpleListSerializerFactory.class;
        Class class10 = SimpleListDeserializerFactory.class;
        // Fills the lists with the common, unit-group and first part of the units schema types. It
        // runs before registerTypeMappings2 so its entries get the lower indices.
        registerTypeMappings();
        // Appends the rest of the units schema types after the entries above. The combined order
        // is the order in which createCall later registers the mappings.
        registerTypeMappings2();
    }

    // Fills the parallel type-mapping lists: XML type name, Java class,
    // serializer factory and deserializer factory at the same index.
    private void registerTypeMappings() {
        // Bean and enum entries add these factory Class objects, not instances. createCall checks
        // for a Class and uses the Class-taking registerTypeMapping overload for them.
        Class beanSerializer = BeanSerializerFactory.class;
        Class beanDeserializer = BeanDeserializerFactory.class;
        Class enumSerializer = EnumSerializerFactory.class;
        Class enumDeserializer = EnumDeserializerFactory.class;
        Class arraySerializer = ArraySerializerFactory.class;
        Class arrayDeserializer = ArrayDeserializerFactory.class;
        Class simpleSerializer = SimpleSerializerFactory.class;
        Class simpleDeserializer = SimpleDeserializerFactory.class;
        Class simpleListSerializer = SimpleListSerializerFactory.class;
        Class simpleListDeserializer = SimpleListDeserializerFactory.class;

        // GetVersion becomes entry 0 of all four lists: its QName, GetVersion.class, the bean
        // serializer Class and the bean deserializer Class.
        QName qname = new QName(stringTable[268], stringTable[157]);
        typeQNames.add(qname);
        Class typeClass = GetVersion.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Array entries take five steps. The array's own type name goes into typeQNames and the
        // array class into typeClasses. Two item-level names are built and passed to a new
        // ArraySerializerFactory, and a plain ArrayDeserializerFactory goes in as the
        // deserializer. This String[] mapping becomes entry 1.
        qname = new QName(stringTable[138], stringTable[352]);
        typeQNames.add(qname);
        typeClass = String[].class;
        typeClasses.add(typeClass);
        // The qname variable is reused for a second purpose here. That is why typeQNames.add must
        // run before this reassignment: reversing them would store the item-level name as the
        // array's type name.
        qname = new QName(stringTable[343], stringTable[194]);
        QName componentQName = new QName(stringTable[115], stringTable[130]);
        // Unlike bean entries, this adds a factory instance. createCall later finds it through the
        // SerializerFactory instanceof check, not the Class branch.
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        // Adding the deserializer here keeps deserializerFactories the same length as
        // serializerFactories. Skipping it would pair every later serializer with the wrong
        // deserializer.
        deserializerFactories.add(new ArrayDeserializerFactory());

        // CommonResponseType is a plain bean mapping at entry 2.
        qname = new QName(stringTable[236], stringTable[168]);
        typeQNames.add(qname);
        typeClass = CommonResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Credential data is mapped as a bean at entry 3, so it serializes property by property.
        qname = new QName(stringTable[336], stringTable[337]);
        typeQNames.add(qname);
        typeClass = CredentialInfoType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[187], stringTable[214]);
        typeQNames.add(qname);
        typeClass = DataFieldsType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[248], stringTable[365]);
        typeQNames.add(qname);
        typeClass = EmptyType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // FaultType, at entry 6, is registered with the enum factories rather than the bean ones.
        // Its value is sent as a single enumerated text value instead of a property-by-property
        // element.
        qname = new QName(stringTable[220], stringTable[344]);
        typeQNames.add(qname);
        typeClass = FaultType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(enumSerializer);
        deserializerFactories.add(enumDeserializer);

        // GetVersionResponseType must be mapped so the descriptor's return class for operations[0]
        // can be deserialized from the reply.
        qname = new QName(stringTable[303], stringTable[262]);
        typeQNames.add(qname);
        typeClass = GetVersionResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[175], stringTable[325]);
        typeQNames.add(qname);
        typeClass = ListFilterType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // ResponseType is mapped both as a bean here and, in the next block, as an array of beans.
        qname = new QName(stringTable[128], stringTable[228]);
        typeQNames.add(qname);
        typeClass = ResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // ResponseType[] uses the same five-step array pattern as String[], with its own
        // item-level names.
        qname = new QName(stringTable[338], stringTable[289]);
        typeQNames.add(qname);
        typeClass = ResponseType[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[333], stringTable[357]);
        componentQName = new QName(stringTable[341], stringTable[313]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // The session header type is mapped as a bean. Like every entry here, its mapping only
        // takes effect once createCall registers it.
        qname = new QName(stringTable[131], stringTable[197]);
        typeQNames.add(qname);
        typeClass = SessionHeaderType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // SeverityCodeType is the second enum mapping, at entry 12, and uses the same enum
        // factories as FaultType.
        qname = new QName(stringTable[209], stringTable[256]);
        typeQNames.add(qname);
        typeClass = SeverityCodeType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(enumSerializer);
        deserializerFactories.add(enumDeserializer);

        // UnitIdType is mapped as a bean, and its array form follows in the next block.
        qname = new QName(stringTable[257], stringTable[185]);
        typeQNames.add(qname);
        typeClass = UnitIdType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // First registration of UnitIdType[]. registerTypeMappings2 adds the same class again with
        // different table names, and createCall registers both entries in list order.
        qname = new QName(stringTable[223], stringTable[151]);
        typeQNames.add(qname);
        typeClass = UnitIdType[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[172], stringTable[193]);
        componentQName = new QName(stringTable[358], stringTable[298]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // From here the operation wrapper classes are mapped. Each class passed to a ParameterDesc
        // in initOperationDescs, such as AddUnitGroup, needs an entry so Axis can write the
        // request body.
        qname = new QName(stringTable[206], stringTable[166]);
        typeQNames.add(qname);
        typeClass = AddUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[293], stringTable[331]);
        typeQNames.add(qname);
        typeClass = AddUnitsToUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[178], stringTable[174]);
        typeQNames.add(qname);
        typeClass = DeleteUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[183], stringTable[162]);
        typeQNames.add(qname);
        typeClass = DeleteUnitsFromUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[263], stringTable[285]);
        typeQNames.add(qname);
        typeClass = GetUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[363], stringTable[189]);
        typeQNames.add(qname);
        typeClass = GetUnitGroupList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[308], stringTable[211]);
        typeQNames.add(qname);
        typeClass = GetUnitsFromUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[237], stringTable[326]);
        typeQNames.add(qname);
        typeClass = RenameUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // The request and response types that the operation wrappers contain follow, each as a
        // bean mapping.
        qname = new QName(stringTable[176], stringTable[188]);
        typeQNames.add(qname);
        typeClass = AddUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // AddUnitGroupResponseType is the return class of operations[1]. Without this entry the
        // addUnitGroup reply could not be deserialized into it.
        qname = new QName(stringTable[160], stringTable[216]);
        typeQNames.add(qname);
        typeClass = AddUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[271], stringTable[261]);
        typeQNames.add(qname);
        typeClass = AddUnitsToUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[339], stringTable[132]);
        typeQNames.add(qname);
        typeClass = AddUnitsToUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // ArrayOfUnitGroupDetail is mapped with the bean factories, not the array factories,
        // because it is a wrapper class rather than a Java array.
        qname = new QName(stringTable[169], stringTable[355]);
        typeQNames.add(qname);
        typeClass = ArrayOfUnitGroupDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[146], stringTable[159]);
        typeQNames.add(qname);
        typeClass = DeleteUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[334], stringTable[203]);
        typeQNames.add(qname);
        typeClass = DeleteUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[179], stringTable[362]);
        typeQNames.add(qname);
        typeClass = DeleteUnitsFromUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[136], stringTable[142]);
        typeQNames.add(qname);
        typeClass = DeleteUnitsFromUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[221], stringTable[245]);
        typeQNames.add(qname);
        typeClass = GetUnitGroupListRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[265], stringTable[120]);
        typeQNames.add(qname);
        typeClass = GetUnitGroupListResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[335], stringTable[167]);
        typeQNames.add(qname);
        typeClass = GetUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[171], stringTable[125]);
        typeQNames.add(qname);
        typeClass = GetUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[222], stringTable[116]);
        typeQNames.add(qname);
        typeClass = GetUnitsFromUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[267], stringTable[155]);
        typeQNames.add(qname);
        typeClass = GetUnitsFromUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[281], stringTable[121]);
        typeQNames.add(qname);
        typeClass = RenameUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[359], stringTable[282]);
        typeQNames.add(qname);
        typeClass = RenameUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // UnitGroupDetail is the per-group bean that the group wrapper types carry.
        qname = new QName(stringTable[280], stringTable[305]);
        typeQNames.add(qname);
        typeClass = UnitGroupDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // From this entry on, the mappings come from the units schema package rather than the
        // unit-group schema. They extend the same four lists, so their indices follow directly
        // after UnitGroupDetail.
        qname = new QName(stringTable[288], stringTable[270]);
        typeQNames.add(qname);
        typeClass = AddAppliances.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[246], stringTable[286]);
        typeQNames.add(qname);
        typeClass = AddDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[235], stringTable[117]);
        typeQNames.add(qname);
        typeClass = AddLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[252], stringTable[253]);
        typeQNames.add(qname);
        typeClass = AddSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[126], stringTable[314]);
        typeQNames.add(qname);
        typeClass = DeleteDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[259], stringTable[296]);
        typeQNames.add(qname);
        typeClass = DeleteLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[198], stringTable[186]);
        typeQNames.add(qname);
        typeClass = DeleteSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[294], stringTable[201]);
        typeQNames.add(qname);
        typeClass = DeleteUnit.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[306], stringTable[301]);
        typeQNames.add(qname);
        typeClass = DisableVirtualMedia.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[226], stringTable[233]);
        typeQNames.add(qname);
        typeClass = DoAction.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[260], stringTable[258]);
        typeQNames.add(qname);
        typeClass = EnableVirtualMedia.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // GetAddApplianceStatus uses the same bean pattern as the wrappers before it. Every bean
        // block adds exactly one element to each list, which keeps the indices aligned.
        qname = new QName(stringTable[133], stringTable[327]);
        typeQNames.add(qname);
        typeClass = GetAddApplianceStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[199], stringTable[181]);
        typeQNames.add(qname);
        typeClass = GetDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[135], stringTable[180]);
        typeQNames.add(qname);
        typeClass = GetDepartments.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[231], stringTable[238]);
        typeQNames.add(qname);
        typeClass = GetEffectiveRights.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[191], stringTable[150]);
        typeQNames.add(qname);
        typeClass = GetLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[205], stringTable[304]);
        typeQNames.add(qname);
        typeClass = GetLocations.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[321], stringTable[345]);
        typeQNames.add(qname);
        typeClass = GetPluginList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[229], stringTable[200]);
        typeQNames.add(qname);
        typeClass = GetPowerSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[318], stringTable[195]);
        typeQNames.add(qname);
        typeClass = GetPowerStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[165], stringTable[332]);
        typeQNames.add(qname);
        typeClass = GetRequestStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[242], stringTable[283]);
        typeQNames.add(qname);
        typeClass = GetSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[273], stringTable[232]);
        typeQNames.add(qname);
        typeClass = GetSites.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[230], stringTable[277]);
        typeQNames.add(qname);
        typeClass = GetUnitConnectionList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[213], stringTable[311]);
        typeQNames.add(qname);
        typeClass = GetUnitDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // GetUnitDetailForDCP is registered as its own bean, separate from GetUnitDetail in the
        // block above.
        qname = new QName(stringTable[177], stringTable[356]);
        typeQNames.add(qname);
        typeClass = GetUnitDetailForDCP.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[204], stringTable[278]);
        typeQNames.add(qname);
        typeClass = GetUnitList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[147], stringTable[366]);
        typeQNames.add(qname);
        typeClass = GetUnitProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[170], stringTable[347]);
        typeQNames.add(qname);
        typeClass = GetVirtualMediaProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[158], stringTable[224]);
        typeQNames.add(qname);
        typeClass = MergeUnitConnections.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[127], stringTable[361]);
        typeQNames.add(qname);
        typeClass = PerformPowerOperation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[218], stringTable[122]);
        typeQNames.add(qname);
        typeClass = PerformTDPowerOperation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[350], stringTable[134]);
        typeQNames.add(qname);
        typeClass = RenameUnit.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[173], stringTable[329]);
        typeQNames.add(qname);
        typeClass = UnmergeUnitConnections.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[346], stringTable[309]);
        typeQNames.add(qname);
        typeClass = UpdateDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[139], stringTable[129]);
        typeQNames.add(qname);
        typeClass = UpdateLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[370], stringTable[340]);
        typeQNames.add(qname);
        typeClass = UpdateSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[353], stringTable[284]);
        typeQNames.add(qname);
        typeClass = UpdateUnitProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[360], stringTable[145]);
        typeQNames.add(qname);
        typeClass = UpdateUnitTopology.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // The request and response types of the units wrappers start here, still as bean entries.
        qname = new QName(stringTable[215], stringTable[190]);
        typeQNames.add(qname);
        typeClass = AddAppliancesRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[152], stringTable[274]);
        typeQNames.add(qname);
        typeClass = AddAppliancesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[322], stringTable[137]);
        typeQNames.add(qname);
        typeClass = AddApplianceStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[290], stringTable[254]);
        typeQNames.add(qname);
        typeClass = AddDepartmentRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[342], stringTable[118]);
        typeQNames.add(qname);
        typeClass = AddDepartmentResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[279], stringTable[269]);
        typeQNames.add(qname);
        typeClass = AddLocationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[243], stringTable[348]);
        typeQNames.add(qname);
        typeClass = AddLocationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[310], stringTable[323]);
        typeQNames.add(qname);
        typeClass = AddSiteRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[275], stringTable[319]);
        typeQNames.add(qname);
        typeClass = AddSiteResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // DepartmentDetail[] is registered as an array here, while the DepartmentDetail element
        // class itself is mapped as a bean in registerTypeMappings2. Both entries end up in the
        // same lists.
        qname = new QName(stringTable[212], stringTable[272]);
        typeQNames.add(qname);
        typeClass = DepartmentDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[143], stringTable[148]);
        componentQName = new QName(stringTable[202], stringTable[239]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // EffectiveRight[] follows the array pattern. Its element class is mapped as a bean in
        // registerTypeMappings2.
        qname = new QName(stringTable[316], stringTable[153]);
        typeQNames.add(qname);
        typeClass = EffectiveRight[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[264], stringTable[367]);
        componentQName = new QName(stringTable[369], stringTable[227]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[320], stringTable[302]);
        typeQNames.add(qname);
        typeClass = LocationDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[217], stringTable[234]);
        componentQName = new QName(stringTable[312], stringTable[292]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[299], stringTable[192]);
        typeQNames.add(qname);
        typeClass = PluginDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[297], stringTable[330]);
        componentQName = new QName(stringTable[149], stringTable[266]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // PowerStatus[] is an array mapping whose element class is registered later as a bean.
        qname = new QName(stringTable[244], stringTable[317]);
        typeQNames.add(qname);
        typeClass = PowerStatus[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[119], stringTable[182]);
        componentQName = new QName(stringTable[249], stringTable[154]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[295], stringTable[315]);
        typeQNames.add(qname);
        typeClass = SiteDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[184], stringTable[123]);
        componentQName = new QName(stringTable[240], stringTable[144]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[291], stringTable[156]);
        typeQNames.add(qname);
        typeClass = UnitConnectionDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[300], stringTable[251]);
        componentQName = new QName(stringTable[368], stringTable[276]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[163], stringTable[219]);
        typeQNames.add(qname);
        typeClass = UnitDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[247], stringTable[250]);
        componentQName = new QName(stringTable[349], stringTable[354]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // First registration of UnitProperties[]. registerTypeMappings2 lists the same class again
        // with other names, and both entries are passed to the Call.
        qname = new QName(stringTable[364], stringTable[328]);
        typeQNames.add(qname);
        typeClass = UnitProperties[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[255], stringTable[124]);
        componentQName = new QName(stringTable[287], stringTable[225]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[241], stringTable[351]);
        typeQNames.add(qname);
        typeClass = UnitPropertiesUpdateResult[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[324], stringTable[164]);
        componentQName = new QName(stringTable[161], stringTable[208]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // UnitVirtualMediaProperties[] is the last entry this method adds. registerTypeMappings2
        // appends directly after it.
        qname = new QName(stringTable[140], stringTable[210]);
        typeQNames.add(qname);
        typeClass = UnitVirtualMediaProperties[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[141], stringTable[196]);
        componentQName = new QName(stringTable[207], stringTable[307]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());
    }

    // Registers the XML type names with their Java classes and (de)serializer factories.
    private void registerTypeMappings2() {
        // Only cls and cls2, the bean factory Classes, are used in this method's mappings. Arrays
        // here build their factory instances directly.
        Class cls, cls2, cls3, cls4, cls5, cls6, cls7, cls8, cls9, cls10;
        Class typeClass;
        QName qName, qName2;
        
        cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
        cls2 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
        cls3 = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
        cls4 = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
        cls5 = org.apache.axis.encoding.ser.ArraySerializerFactory.class;
        cls6 = org.apache.axis.encoding.ser.ArrayDeserializerFactory.class;
        cls7 = org.apache.axis.encoding.ser.SimpleSerializerFactory.class;
        cls8 = org.apache.axis.encoding.ser.SimpleDeserializerFactory.class;
        cls9 = org.apache.axis.encoding.ser.SimpleListSerializerFactory.class;
        cls10 = org.apache.axis.encoding.ser.SimpleListDeserializerFactory.class;

        // The first entry of this method is an array mapping. It uses the same five-step pattern
        // as registerTypeMappings, with qName2 holding the second item-level name.
        qName = new QName(stringTable[396], stringTable[538]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitVirtualMediaUpdateResult[].class;
        typeClasses.add(typeClass);
        qName = new QName(stringTable[415], stringTable[400]);
        qName2 = new QName(stringTable[505], stringTable[434]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // UserRight[] is mapped as an array. Its element class UserRight is the very last bean
        // entry of this method.
        qName = new QName(stringTable[529], stringTable[448]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UserRight[].class;
        typeClasses.add(typeClass);
        qName = new QName(stringTable[496], stringTable[491]);
        qName2 = new QName(stringTable[492], stringTable[564]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Bean entries here pair cls with cls2, the bean serializer and deserializer Classes,
        // exactly as in registerTypeMappings.
        qName = new QName(stringTable[526], stringTable[401]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[497], stringTable[574]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[446], stringTable[456]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteLocationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[420], stringTable[513]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteLocationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[383], stringTable[455]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteSiteRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[447], stringTable[389]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteSiteResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[514], stringTable[500]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteUnitRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[509], stringTable[463]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteUnitResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // DepartmentDetail is registered as a bean, pairing with the DepartmentDetail[] array
        // entry added earlier.
        qName = new QName(stringTable[451], stringTable[422]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DepartmentDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[481], stringTable[476]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[464], stringTable[550]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // DiscoverSettings is a nested settings bean and gets its own mapping like the request and
        // response types.
        qName = new QName(stringTable[479], stringTable[427]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DiscoverSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[547], stringTable[577]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DoActionRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[402], stringTable[380]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DoActionResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // EffectiveRight is the element bean behind the EffectiveRight[] mapping added in
        // registerTypeMappings.
        qName = new QName(stringTable[546], stringTable[409]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.EffectiveRight.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[527], stringTable[489]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[571], stringTable[421]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[379], stringTable[441]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[432], stringTable[408]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[388], stringTable[524]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetDepartmentRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[487], stringTable[572]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetDepartmentResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[452], stringTable[390]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[424], stringTable[494]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[475], stringTable[468]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[578], stringTable[519]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[477], stringTable[378]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetLocationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[393], stringTable[405]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetLocationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[449], stringTable[450]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetLocationsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[499], stringTable[425]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetLocationsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[397], stringTable[525]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPluginListRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[545], stringTable[515]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPluginListResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[406], stringTable[454]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[486], stringTable[398]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[387], stringTable[534]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[517], stringTable[419]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[542], stringTable[437]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[573], stringTable[442]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[443], stringTable[511]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetSiteRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[407], stringTable[488]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetSiteResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[394], stringTable[375]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetSitesRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[462], stringTable[575]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetSitesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[381], stringTable[501]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[466], stringTable[457]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[567], stringTable[535]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[416], stringTable[410]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[532], stringTable[472]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[435], stringTable[480]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[530], stringTable[384]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitListRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[433], stringTable[482]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitListResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // Second entry for UnitIdType[], with different table indices from the one in
        // registerTypeMappings. createCall registers it after the first, in list order.
        qName = new QName(stringTable[473], stringTable[520]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.common.UnitIdType[].class;
        typeClasses.add(typeClass);
        qName = new QName(stringTable[417], stringTable[507]);
        qName2 = new QName(stringTable[429], stringTable[385]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qName = new QName(stringTable[469], stringTable[438]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetUnitPropertiesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[536], stringTable[537]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[418], stringTable[498]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // IPAddressSettings, like PortSettings and SNMPV1Settings further down, is a nested
        // settings bean.
        qName = new QName(stringTable[531], stringTable[490]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.IPAddressSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[508], stringTable[506]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.LocationDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[569], stringTable[474]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[566], stringTable[484]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[502], stringTable[539]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[376], stringTable[392]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[386], stringTable[382]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[576], stringTable[512]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // PluginDetail is the element bean of the PluginDetail[] array registered earlier.
        qName = new QName(stringTable[553], stringTable[431]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PluginDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[563], stringTable[518]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PluginSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[558], stringTable[478]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PortSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[495], stringTable[395]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PowerSettingsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // PowerStatus is the element bean of the PowerStatus[] array registered earlier.
        qName = new QName(stringTable[510], stringTable[549]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.PowerStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[399], stringTable[439]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.RenameUnitRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[552], stringTable[426]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.RenameUnitResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[554], stringTable[548]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.SiteDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[556], stringTable[559]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.SNMPV1Settings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[459], stringTable[565]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitConnectionDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[493], stringTable[521]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitContactProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[522], stringTable[561]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[470], stringTable[430]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitIdentityProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[541], stringTable[562]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitLocationProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[453], stringTable[540]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[413], stringTable[467]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitPropertiesUpdateResult.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[428], stringTable[445]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitVirtualMediaProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[528], stringTable[458]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitVirtualMediaUpdateResult.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[440], stringTable[423]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[404], stringTable[444]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[411], stringTable[504]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[461], stringTable[471]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[557], stringTable[403]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateLocationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[485], stringTable[533]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateLocationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[560], stringTable[503]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateSiteRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[412], stringTable[436]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateSiteResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // Second entry for UnitProperties[], with its own type and item-level names, appended
        // after the first one from registerTypeMappings.
        qName = new QName(stringTable[377], stringTable[516]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitProperties[].class;
        typeClasses.add(typeClass);
        qName = new QName(stringTable[555], stringTable[568]);
        qName2 = new QName(stringTable[483], stringTable[543]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qName = new QName(stringTable[523], stringTable[391]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateUnitPropertiesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[465], stringTable[414]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        qName = new QName(stringTable[570], stringTable[551]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);

        // UserRight is the last entry in all four lists, so it is also the last mapping createCall
        // registers.
        qName = new QName(stringTable[460], stringTable[544]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UserRight.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);
    }






	/**
	 * Builds the Axis Call that every operation method uses. It copies the stub's cached session,
	 * credential, endpoint, timeout, port and property settings onto a fresh Call. Under the
	 * stub's lock, on the stub's first call only, it registers every type mapping from the four
	 * lists. Any Throwable thrown along the way is wrapped in an AxisFault, which is a
	 * RemoteException, so callers see one exception type.
	 */
	protected Call createCall() throws RemoteException {
		// Reads the shared Handler flow flag once. That single value controls the property loop,
		// the registration loop and the toggle at the end.
		boolean flowFlag = Handler.flowFlag;
		Call call = null;
		try {
			// The Axis base class creates a Call from this stub's service. Every setting below
			// goes onto that new Call only.
			call = super._createCall();
			try {
				// Session maintenance is copied only if a caller set it explicitly. Otherwise the
				// Call keeps its default.
				if (this.maintainSessionSet)
					call.setMaintainSession(this.maintainSession);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				// Username and password are copied only when present. A stub with no credentials
				// sends calls without them.
				if (this.cachedUsername != null)
					call.setUsername(this.cachedUsername);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedPassword != null)
					call.setPassword(this.cachedPassword);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				// Most calls land here with an endpoint cached, since the operation methods check
				// for one first. This copy is what directs the Call to that address.
				if (this.cachedEndpoint != null)
					call.setTargetEndpointAddress(this.cachedEndpoint);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				// A null cached timeout leaves the Call's own default timeout in place.
				if (this.cachedTimeout != null)
					call.setTimeout(this.cachedTimeout);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				// The port name is copied only if one was cached on the stub.
				if (this.cachedPortName != null)
					call.setPortName(this.cachedPortName);
			} catch (Throwable throwable) {
				throw throwable;
			}
			// Copies every property a caller set on the stub onto the Call, key by key, in the
			// order the keys are enumerated.
			Enumeration enumeration = this.cachedProperties.keys();
			while (enumeration.hasMoreElements()) {
				String str = (String) enumeration.nextElement();
				call.setProperty(str, this.cachedProperties.get(str));
				// When the flow flag read at entry is true, copying stops after the first key.
				// When it is false, all keys are copied.
				if (flowFlag)
					break;
			}
			// Locking on the stub keeps two threads from both running the one-time registration.
			synchronized (this) {
				// The Axis Stub firstCall() returns true once and then false. Registration
				// therefore runs only for the stub's first Call, and later Calls rely on the
				// mappings it left in place.
				if (firstCall()) {
					// A null encoding style matches the literal use set on every OperationDesc.
					call.setEncodingStyle(null);
					int i = 0;
					do {
						// Stops once i reaches the number of serializer entries. For example, with
						// three entries the loop registers indices 0, 1 and 2, and at i = 3 this
						// check ends it.
						if (i >= this.cachedSerFactories.size())
							break;
						// Reads entry i from each parallel list. An add-order mismatch in the
						// registration methods would pair a class with another type's name or
						// factories here.
						Class serClass = (Class) this.cachedSerClasses.get(i);
						QName qName = (QName) this.cachedSerQNames.get(i);
						Object object = this.cachedSerFactories.get(i);
						l1: {
							Throwable throwable;
							// Bean and enum entries hold factory Classes. For them the
							// Class-taking registerTypeMapping overload is used, so Axis creates
							// the factories from the Classes.
							if (object instanceof Class) {
								Class serFactoryClass = (Class) this.cachedSerFactories
										.get(i);
								Class deserFactoryClass = (Class) this.cachedDeserFactories
										.get(i);
								try {
									// The final false is the force flag of this Axis overload. It
									// is passed as false for both branches.
									call.registerTypeMapping(serClass, qName,
											serFactoryClass, deserFactoryClass, false);
									// With the flow flag false, a Class entry skips the instance
									// check below. With it true, the check runs, and because a
									// Class is not a SerializerFactory it still leaves the
									// labelled block.
									if (!flowFlag)
										break l1;
								} catch (Throwable caught) {
									throwable = caught;
									throw throwable;
								}
							}
							try {
								// Array entries hold factory instances, such as the
								// ArraySerializerFactory built for String[] at index 1. Any entry
								// that is neither a Class nor a SerializerFactory is passed over
								// without registration.
								if (!(object instanceof SerializerFactory))
									break l1;
							} catch (Throwable caught) {
								throwable = caught;
								throw throwable;
							}
							// The instance overload takes the stored serializer and deserializer
							// factories directly. The cast works for array entries because Axis's
							// SerializerFactory extends the JAX-RPC SerializerFactory checked
							// above.
							call.registerTypeMapping(
									serClass,
									qName,
									(org.apache.axis.encoding.SerializerFactory) this.cachedSerFactories
											.get(i),
									(DeserializerFactory) this.cachedDeserFactories
											.get(i), false);
						}
						// The loop continues only while the flow flag read at entry is false. When
						// it is true, only index 0 is handled before the loop ends.
						i++;
					} while (!flowFlag);
				}
			}
		} catch (Throwable throwable) {
			// Wraps any failure from call creation, setting copy or registration in an AxisFault,
			// keeping the original Throwable as its cause.
			throw new AxisFault(stringTable[0], throwable);
		}
		// When the Handler toggle switch is set, the shared flow flag is replaced by the opposite
		// of the value this call read at entry. The next createCall in any stub then reads the
		// flipped value.
		if (Handler.flowFlagToggle)
			Handler.flowFlag = !flowFlag;
		// Returns the configured Call. The operation method then applies its own descriptor and
		// SOAP settings before invoking.
		return call;
	}


	/**
	 * Version API
	 * 
	 */
	@Override
	public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(
			com.valtarex.dsview.server.webservices.common.GetVersion getVersion)
			throws RemoteException {
		// Fails fast with NoEndPointException when no endpoint has been cached, before any Call is
		// built or type mappings are registered.
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}
		// Each invocation gets a new Call. Per-operation settings such as the SOAPAction and
		// operation name therefore never leak between methods.
		Call call = createCall();
		// operations[0] supplies the parameter binding, return class and document/literal style
		// that match this method's GetVersion argument.
		call.setOperation(operations[0]);
		call.setUseSOAPAction(true);
		// The SOAPAction header value comes from a table entry specific to this operation. Each
		// method uses its own set of indices for the action, the two property keys and the
		// operation name.
		call.setSOAPActionURI(stringTable[102]);
		// Cleared again here so that no encoding style from call creation applies to this literal
		// body.
		call.setEncodingStyle(null);
		// Two Call properties, named by table entries, are set to Boolean.FALSE for this request.
		// Every operation method sets its own pair of keys this way.
		call.setProperty(stringTable[103], Boolean.FALSE);
		call.setProperty(stringTable[104], Boolean.FALSE);
		// Forces the SOAP 1.1 envelope and headers for this request.
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		// The operation name has an empty namespace URI, so only its local part comes from the
		// table.
		call.setOperationName(new QName("", stringTable[105]));

		// Copies any SOAP headers set on the stub onto the Call. These Axis Stub helpers must run
		// after createCall and before invoke.
		setRequestHeaders(call);
		// Copies any attachments queued on the stub onto this Call so that they are sent with the
		// request.
		setAttachments(call);
		try {
			// The request bean is the single argument. Axis serializes it with the mapping
			// registered for GetVersion.
			Object object = call.invoke(new Object[] { getVersion });
			try {
				// If Axis returns a RemoteException as the result object instead of throwing it,
				// it is thrown here. Callers therefore never receive it as a return value.
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			// Stores attachments from the reply on the stub so that the caller can read them after
			// the call returns.
			extractAttachments(call);
			try {
				// The normal case is a direct cast, since the registered bean deserializer
				// produces a GetVersionResponseType.
				return (com.valtarex.dsview.server.webservices.common.GetVersionResponseType) object;
			} catch (Exception java_exception) {
				// If the cast fails with a ClassCastException, the Axis JavaUtils.convert utility
				// tries to turn the returned object into the expected class.
				return (com.valtarex.dsview.server.webservices.common.GetVersionResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			// SOAP faults and transport errors from invoke reach the caller unchanged as
			// AxisFault, a subclass of RemoteException.
			throw axisFaultException;
		}
	}

	/**
	 * Unit Group API
	 * 
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType addUnitGroup(
			AddUnitGroup addUnitGroup) throws RemoteException {
		// Same endpoint precondition as getVersion: without a cached endpoint, no request for the
		// new group is built.
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// operations[1] binds the AddUnitGroup wrapper to the input part and
		// AddUnitGroupResponseType to the reply.
		call.setOperation(operations[1]);
		call.setUseSOAPAction(true);
		// This operation's SOAPAction and its two FALSE properties come from low table entries,
		// which differ from those of getVersion. Reusing another method's indices would send the
		// wrong action header.
		call.setSOAPActionURI(stringTable[3]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[4], Boolean.FALSE);
		call.setProperty(stringTable[2], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		// The operation's local name comes from its own table entry, again with an empty namespace
		// URI.
		call.setOperationName(new QName("", stringTable[1]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// Sends the AddUnitGroup bean as the body. Units inside its request type are written
			// through the UnitIdType mappings.
			Object object = call.invoke(new Object[] { addUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			// Reply attachments are saved before the return value is converted. A conversion
			// failure therefore still leaves them on the stub.
			extractAttachments(call);
			try {
				// A successful cast returns the response object that Axis built from the reply
				// element named in descriptor 1.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Adds units to a group through operations[2], following the same sequence as addUnitGroup:
	 * endpoint check, new Call, descriptor, SOAP settings, headers, attachments, invoke, then cast
	 * or convert.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(
			AddUnitsToUnitGroup addUnitsToUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 2 carries the AddUnitsToUnitGroup input binding. Changing the array index here
		// without also changing initOperationDescs would send the wrong operation.
		call.setOperation(operations[2]);
		call.setUseSOAPAction(true);
		// The action, property and name entries for this operation are four consecutive table
		// slots, taken in a different order for each setter.
		call.setSOAPActionURI(stringTable[5]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[7], Boolean.FALSE);
		call.setProperty(stringTable[8], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[6]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// The wrapper is sent as the single document part, and its unit ids travel inside it.
			Object object = call.invoke(new Object[] { addUnitsToUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// The reply is expected as AddUnitsToUnitGroupResponseType, the return class of
				// descriptor 2.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Reads the units of one group through operations[3]. It differs from the other methods only
	 * in its descriptor slot, its table entries and its argument and return types.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType getUnitsFromUnitGroup(
			GetUnitsFromUnitGroup getUnitsFromUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 3 carries the GetUnitsFromUnitGroup input binding and the
		// GetUnitsFromUnitGroupResponseType return class.
		call.setOperation(operations[3]);
		call.setUseSOAPAction(true);
		// This operation takes its action, properties and name from higher table entries than the
		// group-creation methods.
		call.setSOAPActionURI(stringTable[110]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[111], Boolean.FALSE);
		call.setProperty(stringTable[113], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[112]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// Sends the query wrapper. Its reply type must be mapped for the deserializer to build
			// the result.
			Object object = call.invoke(new Object[] { getUnitsFromUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// The response type carries the group's units, built by the bean deserializer
				// registered for it.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				// The conversion fallback is used only when the direct cast throws.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Reads one unit group through operations[4], in the same request and reply sequence as the
	 * other operations.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType getUnitGroup(
			GetUnitGroup getUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 4 binds GetUnitGroup as input and GetUnitGroupResponseType as the result class.
		call.setOperation(operations[4]);
		call.setUseSOAPAction(true);
		// The SOAPAction and operation-name entries used here sit next to the ones used by
		// getUnitGroupList.
		call.setSOAPActionURI(stringTable[15]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[16], Boolean.FALSE);
		call.setProperty(stringTable[14], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[13]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// The GetUnitGroup wrapper is the only body part sent.
			Object object = call.invoke(new Object[] { getUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// GetUnitGroupResponseType is the mapped bean that the reply element deserializes
				// into.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Deletes a unit group through operations[5]. It uses the same steps as the other operations,
	 * so an exception from invoke reaches the caller as an AxisFault.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType deleteUnitGroup(
			DeleteUnitGroup deleteUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 5 binds DeleteUnitGroup as input and DeleteUnitGroupResponseType as output.
		call.setOperation(operations[5]);
		call.setUseSOAPAction(true);
		// Action, properties and operation name come from a block of table entries used only by
		// this method.
		call.setSOAPActionURI(stringTable[109]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[107], Boolean.FALSE);
		call.setProperty(stringTable[108], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[106]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// Sends the delete request wrapper as the single document part.
			Object object = call.invoke(new Object[] { deleteUnitGroup });

			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// The delete reply is cast to DeleteUnitGroupResponseType, or converted if the
				// cast fails.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Removes units from a group through operations[6], following the same request and reply
	 * sequence as addUnitsToUnitGroup.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType deleteUnitsFromUnitGroup(
			DeleteUnitsFromUnitGroup deleteUnitsFromUnitGroup)
			throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 6 binds DeleteUnitsFromUnitGroup as input and its response type as output.
		call.setOperation(operations[6]);
		call.setUseSOAPAction(true);
		// This method uses the highest table entries of the nine operations for its action,
		// properties and name.
		call.setSOAPActionURI(stringTable[372]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[371], Boolean.FALSE);
		call.setProperty(stringTable[374], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[373]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// The wrapper carrying the units to remove is sent as the body.
			Object object = call.invoke(new Object[] { deleteUnitsFromUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// A successful cast yields the DeleteUnitsFromUnitGroupResponseType built by the
				// bean deserializer.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Renames a unit group through operations[7], in the same request and reply sequence as the
	 * other methods.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType renameUnitGroup(
			RenameUnitGroup renameUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 7 binds RenameUnitGroup as input and RenameUnitGroupResponseType as output.
		call.setOperation(operations[7]);
		call.setUseSOAPAction(true);
		// The four table entries for this operation are used in descending order across the
		// action, property and name setters.
		call.setSOAPActionURI(stringTable[101]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[100], Boolean.FALSE);
		call.setProperty(stringTable[99], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[98]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// Sends the rename request wrapper, serialized with its registered bean mapping.
			Object object = call.invoke(new Object[] { renameUnitGroup });

			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// The rename reply is returned as RenameUnitGroupResponseType, by cast or by
				// conversion.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	/**
	 * Lists unit groups through operations[8], the last descriptor. It follows the same steps as
	 * the other eight operation methods.
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType getUnitGroupList(
			GetUnitGroupList getUnitGroupList) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Slot 8 is the last index of the nine-element operations array and carries the
		// GetUnitGroupList binding.
		call.setOperation(operations[8]);
		call.setUseSOAPAction(true);
		// The action, property and name entries for this method sit just below those used by
		// getUnitGroup.
		call.setSOAPActionURI(stringTable[12]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[11], Boolean.FALSE);
		call.setProperty(stringTable[9], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[10]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// Sends the list request wrapper as the only document part.
			Object object = call.invoke(new Object[] { getUnitGroupList });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				// GetUnitGroupListResponseType is the expected reply class, and its group details
				// use the ArrayOfUnitGroupDetail and UnitGroupDetail mappings.
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}

	/**
	 * Prepares a literal for xorDecodeToString by turning it into a char array. A one-char literal
	 * first has its only char XORed with 0x5f, while longer literals are returned unchanged. The
	 * array is then changed in place by the decoder.
	 */
	private static char[] stringToChars(String stringObj) {
		// toCharArray yields a new array, so the in-place XOR below never touches the literal
		// itself.
		char[] chars = stringObj.toCharArray();
		if (chars.length < 2) {
			// Applies only to a one-char input, before the cyclic key of xorDecodeToString is
			// applied on top.
			chars[0] = (char) ((int) chars[0] ^ 0x5f);
		}
		// Returns the same array that was changed above, not a copy.
		return chars;
	}

	// XORs each char with a key that cycles through five values
	private static String xorDecodeToString(char[] charsObj) {
		// Changes the given array in place and builds the result from it, so the caller's array is
		// not reusable afterwards.
		int i = 0;
		int length = charsObj.length;
		for (i = 0; i < length; i++) {
			int key = 0;
			// The key is picked by position modulo 5. For example, index 7 gives 7 % 5 = 2 and key
			// 17, and index 6 gives 1 and key 12.
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 91;
				break;
			default:
				// Positions 4, 9, 14 and so on fall to the default case and use key 95.
				key = 95;
				break;
			}
			// XOR with the same key is its own inverse, so applying the same position-based keys
			// twice restores the original char values.
			charsObj[i] = (char) ((int) charsObj[i] ^ key);
		}
		// interning makes equal decoded strings share one instance, so every stringTable entry
		// with the same text refers to the same String object.
		return new String(charsObj).intern();
	}
}
