package com.valtarex.dsview.server.webservices.unitgroups;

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
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.ArrayOfUnitGroupDetail;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupRequestType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType;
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
import java.util.Vector;

import javax.xml.namespace.QName;
import org.apache.axis.client.Stub;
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

/**
 * Client stub for the unit-group port. Its type-mapping lists are filled by registerTypeMappings,
 * and these cover types from the common, unit-group and units schema packages.
 */
public class UnitGroupServiceBindingStub extends Stub implements UnitGroupPortTypes {
    /**
     * Java class of each mapping. Entry i here belongs with entry i of the other three lists. One
     * full registerTypeMappings call adds 100 entries, with GetVersion at index 0 and String[] at
     * index 1.
     */
    private Vector typeClasses = new Vector<>();
    /**
     * Despite its name, this list holds the XML type QName of each mapping, not factories. Its
     * indexes line up with typeClasses, serializerFactories and deserializerFactories.
     */
    private Vector cachedDeserFactories = new Vector<>();
    /**
     * Entries are of mixed kinds. Bean and enum mappings store a factory Class, and array mappings
     * store a ready-made ArraySerializerFactory instance. Code reading this list must accept both.
     */
    private Vector serializerFactories = new Vector<>();
    /**
     * Same mixed content as serializerFactories: a factory Class for bean and enum mappings, and a
     * new ArrayDeserializerFactory instance for array mappings.
     */
    private Vector deserializerFactories = new Vector<>();

    // Fills the parallel type-mapping lists: XML type name, Java class,
    // serializer factory and deserializer factory at the same index.
    private void registerTypeMappings() {
        // These Class objects are added to the lists by reference, so all 84 bean mappings share
        // the same two entries. Only the array mappings get their own factory objects.
        Class beanSerializer = BeanSerializerFactory.class;
        Class beanDeserializer = BeanDeserializerFactory.class;
        // Only FaultType and SeverityCodeType use the enum pair. Moving another class onto it, or
        // moving these two onto the bean pair, changes how its values are written and read.
        Class enumSerializer = EnumSerializerFactory.class;
        Class enumDeserializer = EnumDeserializerFactory.class;
        // These two Class objects are never added to the lists. Array mappings construct their own
        // factory instances instead, because each one needs its own type names.
        Class arraySerializer = ArraySerializerFactory.class;
        Class arrayDeserializer = ArrayDeserializerFactory.class;
        Class simpleSerializer = SimpleSerializerFactory.class;
        Class simpleDeserializer = SimpleDeserializerFactory.class;
        Class simpleListSerializer = SimpleListSerializerFactory.class;
        Class simpleListDeserializer = SimpleListDeserializerFactory.class;

        // Every block below must add exactly one entry to each of the four lists, in the same
        // order. A block that skips or repeats an add shifts the pairing of every mapping after
        // it. Calling this method again appends a second copy of all 100 mappings rather than
        // replacing the first.
        QName qname = new QName(stringTable[268], stringTable[157]);
        cachedDeserFactories.add(qname);
        Class typeClass = GetVersion.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Array blocks use qname twice. It is added to cachedDeserFactories first and only then
        // reassigned, so the list keeps the mapping's own type name. Moving the reassignment above
        // the add would register the serializer's name in its place.
        qname = new QName(stringTable[138], stringTable[352]);
        cachedDeserFactories.add(qname);
        typeClass = String[].class;
        typeClasses.add(typeClass);
        // Second QName for the array, passed only to the serializer factory. It is not recorded in
        // any list.
        qname = new QName(stringTable[343], stringTable[194]);
        // Name of the element type the serializer writes for each array item.
        QName componentQName = new QName(stringTable[115], stringTable[130]);
        // A fresh factory for each array mapping, since the two names differ from array to array
        // and one shared instance cannot carry them.
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        // Created without names; it takes the element type from the incoming XML when reading.
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[236], stringTable[168]);
        cachedDeserFactories.add(qname);
        typeClass = CommonResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[336], stringTable[337]);
        cachedDeserFactories.add(qname);
        typeClass = CredentialInfoType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[187], stringTable[214]);
        cachedDeserFactories.add(qname);
        typeClass = DataFieldsType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[248], stringTable[365]);
        cachedDeserFactories.add(qname);
        typeClass = EmptyType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Enum mapping. FaultType values are written and read through the enum factory pair, not
        // as a bean.
        qname = new QName(stringTable[220], stringTable[344]);
        cachedDeserFactories.add(qname);
        typeClass = FaultType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(enumSerializer);
        deserializerFactories.add(enumDeserializer);

        qname = new QName(stringTable[303], stringTable[262]);
        cachedDeserFactories.add(qname);
        typeClass = GetVersionResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[175], stringTable[325]);
        cachedDeserFactories.add(qname);
        typeClass = ListFilterType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[128], stringTable[228]);
        cachedDeserFactories.add(qname);
        typeClass = ResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Same array pattern as String[] above: the list name first, then the reassigned qname and
        // the element name for the serializer only.
        qname = new QName(stringTable[338], stringTable[289]);
        cachedDeserFactories.add(qname);
        typeClass = ResponseType[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[333], stringTable[357]);
        componentQName = new QName(stringTable[341], stringTable[313]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        qname = new QName(stringTable[131], stringTable[197]);
        cachedDeserFactories.add(qname);
        typeClass = SessionHeaderType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Second of the two enum mappings.
        qname = new QName(stringTable[209], stringTable[256]);
        cachedDeserFactories.add(qname);
        typeClass = SeverityCodeType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(enumSerializer);
        deserializerFactories.add(enumDeserializer);

        qname = new QName(stringTable[257], stringTable[185]);
        cachedDeserFactories.add(qname);
        typeClass = UnitIdType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Array of UnitIdType. The bean UnitIdType registered just above is mapped separately from
        // this array of it.
        qname = new QName(stringTable[223], stringTable[151]);
        cachedDeserFactories.add(qname);
        typeClass = UnitIdType[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[172], stringTable[193]);
        componentQName = new QName(stringTable[358], stringTable[298]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // From here to RenameUnitGroup, the wrapper classes of the unit-group operations, all
        // mapped as beans.
        qname = new QName(stringTable[206], stringTable[166]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[293], stringTable[331]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitsToUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[178], stringTable[174]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[183], stringTable[162]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitsFromUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[263], stringTable[285]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[363], stringTable[189]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroupList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[308], stringTable[211]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitsFromUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[237], stringTable[326]);
        cachedDeserFactories.add(qname);
        typeClass = RenameUnitGroup.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Request and response types of the unit-group operations, plus the detail types they
        // carry, all mapped as beans.
        qname = new QName(stringTable[176], stringTable[188]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[160], stringTable[216]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[271], stringTable[261]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitsToUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[339], stringTable[132]);
        cachedDeserFactories.add(qname);
        typeClass = AddUnitsToUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Despite its name, ArrayOfUnitGroupDetail is mapped with the bean factories, not the
        // array ones. It is read and written as a bean, so it needs no element QName.
        qname = new QName(stringTable[169], stringTable[355]);
        cachedDeserFactories.add(qname);
        typeClass = ArrayOfUnitGroupDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[146], stringTable[159]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[334], stringTable[203]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[179], stringTable[362]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitsFromUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[136], stringTable[142]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnitsFromUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[221], stringTable[245]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroupListRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[265], stringTable[120]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroupListResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[335], stringTable[167]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[171], stringTable[125]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[222], stringTable[116]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitsFromUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[267], stringTable[155]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitsFromUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[281], stringTable[121]);
        cachedDeserFactories.add(qname);
        typeClass = RenameUnitGroupRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[359], stringTable[282]);
        cachedDeserFactories.add(qname);
        typeClass = RenameUnitGroupResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[280], stringTable[305]);
        cachedDeserFactories.add(qname);
        typeClass = UnitGroupDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Operation wrapper classes from the units schema package, all mapped as beans with the
        // shared factory Class objects.
        qname = new QName(stringTable[288], stringTable[270]);
        cachedDeserFactories.add(qname);
        typeClass = AddAppliances.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[246], stringTable[286]);
        cachedDeserFactories.add(qname);
        typeClass = AddDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[235], stringTable[117]);
        cachedDeserFactories.add(qname);
        typeClass = AddLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[252], stringTable[253]);
        cachedDeserFactories.add(qname);
        typeClass = AddSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[126], stringTable[314]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[259], stringTable[296]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[198], stringTable[186]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[294], stringTable[201]);
        cachedDeserFactories.add(qname);
        typeClass = DeleteUnit.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[306], stringTable[301]);
        cachedDeserFactories.add(qname);
        typeClass = DisableVirtualMedia.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[226], stringTable[233]);
        cachedDeserFactories.add(qname);
        typeClass = DoAction.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[260], stringTable[258]);
        cachedDeserFactories.add(qname);
        typeClass = EnableVirtualMedia.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[133], stringTable[327]);
        cachedDeserFactories.add(qname);
        typeClass = GetAddApplianceStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[199], stringTable[181]);
        cachedDeserFactories.add(qname);
        typeClass = GetDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[135], stringTable[180]);
        cachedDeserFactories.add(qname);
        typeClass = GetDepartments.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[231], stringTable[238]);
        cachedDeserFactories.add(qname);
        typeClass = GetEffectiveRights.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[191], stringTable[150]);
        cachedDeserFactories.add(qname);
        typeClass = GetLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[205], stringTable[304]);
        cachedDeserFactories.add(qname);
        typeClass = GetLocations.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[321], stringTable[345]);
        cachedDeserFactories.add(qname);
        typeClass = GetPluginList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[229], stringTable[200]);
        cachedDeserFactories.add(qname);
        typeClass = GetPowerSettings.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[318], stringTable[195]);
        cachedDeserFactories.add(qname);
        typeClass = GetPowerStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[165], stringTable[332]);
        cachedDeserFactories.add(qname);
        typeClass = GetRequestStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[242], stringTable[283]);
        cachedDeserFactories.add(qname);
        typeClass = GetSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[273], stringTable[232]);
        cachedDeserFactories.add(qname);
        typeClass = GetSites.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[230], stringTable[277]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitConnectionList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[213], stringTable[311]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitDetail.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[177], stringTable[356]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitDetailForDCP.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[204], stringTable[278]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitList.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[147], stringTable[366]);
        cachedDeserFactories.add(qname);
        typeClass = GetUnitProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[170], stringTable[347]);
        cachedDeserFactories.add(qname);
        typeClass = GetVirtualMediaProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[158], stringTable[224]);
        cachedDeserFactories.add(qname);
        typeClass = MergeUnitConnections.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[127], stringTable[361]);
        cachedDeserFactories.add(qname);
        typeClass = PerformPowerOperation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[218], stringTable[122]);
        cachedDeserFactories.add(qname);
        typeClass = PerformTDPowerOperation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[350], stringTable[134]);
        cachedDeserFactories.add(qname);
        typeClass = RenameUnit.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[173], stringTable[329]);
        cachedDeserFactories.add(qname);
        typeClass = UnmergeUnitConnections.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[346], stringTable[309]);
        cachedDeserFactories.add(qname);
        typeClass = UpdateDepartment.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[139], stringTable[129]);
        cachedDeserFactories.add(qname);
        typeClass = UpdateLocation.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[370], stringTable[340]);
        cachedDeserFactories.add(qname);
        typeClass = UpdateSite.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[353], stringTable[284]);
        cachedDeserFactories.add(qname);
        typeClass = UpdateUnitProperties.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[360], stringTable[145]);
        cachedDeserFactories.add(qname);
        typeClass = UpdateUnitTopology.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // Request and response types from the units schema package, mapped as beans.
        qname = new QName(stringTable[215], stringTable[190]);
        cachedDeserFactories.add(qname);
        typeClass = AddAppliancesRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[152], stringTable[274]);
        cachedDeserFactories.add(qname);
        typeClass = AddAppliancesResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[322], stringTable[137]);
        cachedDeserFactories.add(qname);
        typeClass = AddApplianceStatus.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[290], stringTable[254]);
        cachedDeserFactories.add(qname);
        typeClass = AddDepartmentRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[342], stringTable[118]);
        cachedDeserFactories.add(qname);
        typeClass = AddDepartmentResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[279], stringTable[269]);
        cachedDeserFactories.add(qname);
        typeClass = AddLocationRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[243], stringTable[348]);
        cachedDeserFactories.add(qname);
        typeClass = AddLocationResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[310], stringTable[323]);
        cachedDeserFactories.add(qname);
        typeClass = AddSiteRequestType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        qname = new QName(stringTable[275], stringTable[319]);
        cachedDeserFactories.add(qname);
        typeClass = AddSiteResponseType.class;
        typeClasses.add(typeClass);
        serializerFactories.add(beanSerializer);
        deserializerFactories.add(beanDeserializer);

        // From here to the end, all remaining mappings are arrays of units-schema types. Each one
        // follows the array pattern: list name, then the reassigned qname and the element name for
        // the serializer.
        qname = new QName(stringTable[212], stringTable[272]);
        cachedDeserFactories.add(qname);
        typeClass = DepartmentDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[143], stringTable[148]);
        componentQName = new QName(stringTable[202], stringTable[239]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for EffectiveRight[].
        qname = new QName(stringTable[316], stringTable[153]);
        cachedDeserFactories.add(qname);
        typeClass = EffectiveRight[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[264], stringTable[367]);
        componentQName = new QName(stringTable[369], stringTable[227]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for LocationDetail[].
        qname = new QName(stringTable[320], stringTable[302]);
        cachedDeserFactories.add(qname);
        typeClass = LocationDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[217], stringTable[234]);
        componentQName = new QName(stringTable[312], stringTable[292]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for PluginDetail[].
        qname = new QName(stringTable[299], stringTable[192]);
        cachedDeserFactories.add(qname);
        typeClass = PluginDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[297], stringTable[330]);
        componentQName = new QName(stringTable[149], stringTable[266]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for PowerStatus[].
        qname = new QName(stringTable[244], stringTable[317]);
        cachedDeserFactories.add(qname);
        typeClass = PowerStatus[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[119], stringTable[182]);
        componentQName = new QName(stringTable[249], stringTable[154]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for SiteDetail[].
        qname = new QName(stringTable[295], stringTable[315]);
        cachedDeserFactories.add(qname);
        typeClass = SiteDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[184], stringTable[123]);
        componentQName = new QName(stringTable[240], stringTable[144]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for UnitConnectionDetail[].
        qname = new QName(stringTable[291], stringTable[156]);
        cachedDeserFactories.add(qname);
        typeClass = UnitConnectionDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[300], stringTable[251]);
        componentQName = new QName(stringTable[368], stringTable[276]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for UnitDetail[].
        qname = new QName(stringTable[163], stringTable[219]);
        cachedDeserFactories.add(qname);
        typeClass = UnitDetail[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[247], stringTable[250]);
        componentQName = new QName(stringTable[349], stringTable[354]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for UnitProperties[].
        qname = new QName(stringTable[364], stringTable[328]);
        cachedDeserFactories.add(qname);
        typeClass = UnitProperties[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[255], stringTable[124]);
        componentQName = new QName(stringTable[287], stringTable[225]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Same array pattern, for UnitPropertiesUpdateResult[].
        qname = new QName(stringTable[241], stringTable[351]);
        cachedDeserFactories.add(qname);
        typeClass = UnitPropertiesUpdateResult[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[324], stringTable[164]);
        componentQName = new QName(stringTable[161], stringTable[208]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Last mapping. After it each list holds 100 entries: 84 beans, 2 enums and 14 arrays.
        qname = new QName(stringTable[140], stringTable[210]);
        cachedDeserFactories.add(qname);
        typeClass = UnitVirtualMediaProperties[].class;
        typeClasses.add(typeClass);
        qname = new QName(stringTable[141], stringTable[196]);
        componentQName = new QName(stringTable[207], stringTable[307]);
        serializerFactories.add(new ArraySerializerFactory(qname, componentQName));
        deserializerFactories.add(new ArrayDeserializerFactory());
    }
}
