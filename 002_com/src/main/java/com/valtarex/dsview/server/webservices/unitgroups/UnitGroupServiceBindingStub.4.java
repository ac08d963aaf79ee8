package com.valtarex.dsview.server.webservices.unitgroups;
import java.util.Vector;

import javax.xml.namespace.QName;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;

/**
 * Client stub for the unit group port type. Its four Vectors together form a table of XML type
 * names, Java classes and the factories that convert between them. Each entry in that table must
 * line up by position across all four lists.
 */
public class UnitGroupServiceBindingStub extends Stub implements
		UnitGroupPortTypes {

    /**
     * typeClasses, typeQNames, serializerFactories and deserializerFactories are parallel lists.
     * Entry i of each describes the same mapping, so every addition must touch all four in the
     * same order. Skipping or duplicating an add in one list shifts every later entry onto the
     * wrong type.
     */
    private Vector typeClasses = new Vector<>();
    private Vector typeQNames = new Vector<>();
    /**
     * Holds either a factory Class object (bean mappings) or a factory instance (array mappings),
     * so anything reading it by position has to accept both kinds.
     */
    private Vector serializerFactories = new Vector<>();
    private Vector deserializerFactories = new Vector<>();

    // Registers the XML type names with their Java classes and (de)serializer factories.
    private void registerTypeMappings2() {
        // Only cls and cls2 are used below. Every non-array mapping shares these same two Class
        // objects, while array mappings build their own factory objects.
        Class cls, cls2, cls3, cls4, cls5, cls6, cls7, cls8, cls9, cls10;
        Class typeClass;
        QName qName, qName2;
        
        // Bean mappings store the factory class itself rather than an instance, so one Class value
        // can be added many times without allocating per-type objects.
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

        // QName takes the namespace URI first and the local part second, so the two table entries
        // must stay in that order. This name is the XML type registered for the array class on the
        // next lines.
        qName = new QName(stringTable[396], stringTable[538]);
        // The type name is stored here before qName is reused below. Moving the reassignment above
        // this add would register the element names instead of the array type name.
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitVirtualMediaUpdateResult[].class;
        typeClasses.add(typeClass);
        // qName and qName2 are rebuilt only to configure the array factory. They do not add a list
        // entry, so this block still contributes exactly one item to each Vector.
        qName = new QName(stringTable[415], stringTable[400]);
        qName2 = new QName(stringTable[505], stringTable[434]);
        // Array types get a new ArraySerializerFactory instance configured with the two names just
        // built. A shared class cannot carry per-array settings, so each array mapping needs its
        // own instance.
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        // The deserializer side takes no names, but a new instance is still added so that
        // deserializerFactories grows by one, just as serializerFactories did.
        deserializerFactories.add(new ArrayDeserializerFactory());

        // The array form of UserRight is registered here, separately from the UserRight bean
        // mapping at the end of the method. They are different Java classes, so both entries are
        // kept.
        qName = new QName(stringTable[529], stringTable[448]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UserRight[].class;
        typeClasses.add(typeClass);
        qName = new QName(stringTable[496], stringTable[491]);
        qName2 = new QName(stringTable[492], stringTable[564]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // From here on, each block registers one bean type: one name, one class and the shared
        // bean serializer and deserializer factory classes. To add a type, copy a whole block so
        // all four lists stay aligned.
        qName = new QName(stringTable[526], stringTable[401]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentRequestType.class;
        typeClasses.add(typeClass);
        // Adding cls here, not an instance, keeps this entry consistent with the other bean
        // mappings that reuse the same factory class.
        serializerFactories.add(cls);
        // This must be the deserializer class paired with cls on the line above. Swapping cls and
        // cls2 would put a serializer factory where a deserializer is expected for this position.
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

        qName = new QName(stringTable[451], stringTable[422]);
        typeQNames.add(qName);
        // Detail types such as this one are nested inside request and response types. They need
        // their own mapping so their fields can be converted when they appear inside those
        // messages.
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

        // This array's element class comes from the common package, not units.schema, so renaming
        // or moving either package has to update this line separately.
        qName = new QName(stringTable[473], stringTable[520]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.common.UnitIdType[].class;
        typeClasses.add(typeClass);
        // The names for this array's elements are set up the same way as the other array mappings:
        // rebuilt after the type name has already been added to typeQNames.
        qName = new QName(stringTable[417], stringTable[507]);
        qName2 = new QName(stringTable[429], stringTable[385]);
        serializerFactories.add(new ArraySerializerFactory(qName, qName2));
        deserializerFactories.add(new ArrayDeserializerFactory());

        // Only the response type is mapped in this block. A matching request type, if one exists,
        // is not registered by this method.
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

        // The bean form of UnitVirtualMediaUpdateResult. Its array form was registered at the top
        // of the method under a different type name, and both entries are needed.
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

        // Another array mapping placed among the bean mappings. Like the others, it adds one name,
        // one class and two new factory instances, keeping the four lists the same length.
        qName = new QName(stringTable[377], stringTable[516]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UnitProperties[].class;
        typeClasses.add(typeClass);
        // qName is overwritten here only after its type-name value was stored two lines up. The
        // new values go only to the array factory below.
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

        // The single UserRight bean, distinct from the UserRight[] entry registered near the
        // start. Removing either one drops the conversion for that shape of the type.
        qName = new QName(stringTable[460], stringTable[544]);
        typeQNames.add(qName);
        typeClass = com.valtarex.dsview.server.webservices.units.schema.UserRight.class;
        typeClasses.add(typeClass);
        serializerFactories.add(cls);
        deserializerFactories.add(cls2);
    }
}
