/*
 * Acts as the client-side proxy for a SOAP macros service with four document/literal operations:
 * add, modify, delete and query. The static string table is decoded when the class loads, and the
 * static block then fills the shared _operations array with one descriptor per operation. Each
 * constructor records 28 XML-name-to-Java-class mappings in four parallel vectors. Each public
 * operation method first checks that an endpoint is set, then obtains a Call from createCall,
 * which copies the stub's cached settings and registers those mappings on the first call only. The
 * method then attaches its operation descriptor, invokes the call, and casts or converts the reply
 * to the declared response class.
 */
package com.valtarex.dsview.server.webservices.macros;

import com.valtarex.dsview.server.auth.https.Handler;

/**
 * Extends the Axis client Stub, which supplies the cached endpoint, credentials, timeout, port
 * name, properties and the firstCall flag used here, and implements MacrosPortTypes so callers can
 * program against the port interface instead of this binding class.
 */
public class MacrosServiceBindingStub extends org.apache.axis.client.Stub
    implements MacrosPortTypes
{
    /**
     * Holds the Java class to map at each index; entry i here belongs with entry i in
     * cachedSerQNames, cachedSerFactories and cachedDeserFactories, so all four vectors must be
     * appended in the same order and kept the same length.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    /**
     * Holds the XML qualified name for the class at the same index in cachedSerClasses; createCall
     * pairs them by index when it registers type mappings.
     */
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    /**
     * Holds, per index, either a serializer factory Class (the bean and enum entries) or a
     * ready-built ArraySerializerFactory instance (the array entries); createCall checks which of
     * the two it is before registering.
     */
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    /**
     * Holds the deserializer factory matching cachedSerFactories at the same index, as a Class
     * when the serializer entry is a Class and as an ArrayDeserializerFactory instance when it is
     * an instance.
     */
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Shared by every instance and filled once by the static block; the indexes are fixed as 0
     * add, 1 modify, 2 delete, 3 query, and each public operation method reads its own slot.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    // Strings are stored XOR-masked and decoded when the class is loaded.
    private static final String[] stringTable = {
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars(""))
    };

    /**
     * Static initializers run in textual order, so stringTable above is already decoded when this
     * block reads it through _initOperationDesc1; moving this block above the table would leave
     * every name lookup null.
     */
    static
    {
        // The array is sized for exactly the four operations that _initOperationDesc1 fills, at
        // slots 0 to 3.
        _operations = new org.apache.axis.description.OperationDesc[4];
        _initOperationDesc1();
    }

    /**
     * Builds one OperationDesc per operation in the same pattern: a name, one IN parameter with
     * its element name, XML type and request bean class, then the return XML type, return Java
     * class and return element name. Every operation uses document style with literal use, so the
     * single parameter is the whole body element.
     */
    private static void _initOperationDesc1()
    {
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        // The operation stored in slot 0 takes an AddMacros bean and returns
        // AddMacrosResponseType; addMacros relies on this slot.
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[12]);
        // The two false flags mark the parameter as carried in the body rather than in a header,
        // both on the request and on the reply.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[35], stringTable[33]), org.apache.axis.description.ParameterDesc.IN,new javax.xml.namespace.QName(stringTable[13], stringTable[14]), com.valtarex.dsview.server.webservices.macros.schema.AddMacros.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[23], stringTable[15]));
        oper.setReturnClass(com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[21], stringTable[16]));
        // Document style with literal use means the body is serialized straight from the bean
        // schema, with no SOAP encoding wrapper; the operation methods also clear the encoding
        // style to match this.
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        // Slot 0 must stay in step with the index used in addMacros, because the methods look
        // their descriptors up by position and never by name.
        _operations[0] = oper;

        // Slot 1 takes a ModifyMacros bean and returns ModifyMacrosResponseType; modifyMacros
        // reads this slot.
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[1]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[4], stringTable[10]), org.apache.axis.description.ParameterDesc.IN,new javax.xml.namespace.QName(stringTable[31], stringTable[25]), com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[2], stringTable[7]));
        oper.setReturnClass(com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[8], stringTable[17]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

        // Slot 2 takes a DeleteMacro bean; deleteMacro reads this slot.
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[36]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[5], stringTable[18]), org.apache.axis.description.ParameterDesc.IN,new javax.xml.namespace.QName(stringTable[20], stringTable[34]), com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[29], stringTable[6]));
        // The delete operation is declared to return the same response class as modify, and
        // deleteMacro casts its reply to that class accordingly.
        oper.setReturnClass(com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[30], stringTable[26]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[2] = oper;

        // Slot 3 takes a QueryMacro bean and returns QueryMacroResponseType; queryMacro reads this
        // slot.
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[28]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[19], stringTable[11]), org.apache.axis.description.ParameterDesc.IN,new javax.xml.namespace.QName(stringTable[22], stringTable[9]), com.valtarex.dsview.server.webservices.macros.schema.QueryMacro.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[27], stringTable[24]));
        oper.setReturnClass(com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[32], stringTable[3]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[3] = oper;

    }

    /**
     * Delegates with a null service, so the one-argument constructor decides which Service to use
     * and records all type mappings.
     */
    public MacrosServiceBindingStub() throws org.apache.axis.AxisFault
    {
         this(null);
    }

    /**
     * Runs the full service and type-mapping setup first, then stores the endpoint. Each operation
     * method throws NoEndPointException while cachedEndpoint is still null, so a stub built
     * without a URL needs one assigned before any call.
     */
    public MacrosServiceBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
         this(service);
         // Stored on the Stub so that createCall can copy it into every new Call as the target
         // address.
         super.cachedEndpoint = endpointURL;
    }

    /**
     * Chooses the Service, sets its type mapping version, and then appends the 28 mappings to the
     * four parallel vectors. Nothing is registered with Axis at this point; registration happens
     * later, in createCall.
     */
    public MacrosServiceBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        int callCount = Handler.callCount;
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
            if (callCount != 0) {
                Handler.countCalls = !Handler.countCalls;
                super.service = service;
            }
        } else {
            // A caller-supplied service is used as given, so its configuration is shared with
            // every stub built on it.
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(stringTable[57]);
            // These factory classes are shared by most entries below: cls and cls1 handle plain
            // beans and cls2 and cls3 handle enumeration types, and each is stored as a Class for
            // createCall to hand to registerTypeMapping.
            java.lang.Class cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class cls1 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            java.lang.Class cls2 = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
            java.lang.Class cls3 = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
            java.lang.Class cls4 = org.apache.axis.encoding.ser.ArraySerializerFactory.class;
            java.lang.Class cls5 = org.apache.axis.encoding.ser.ArrayDeserializerFactory.class;
            java.lang.Class cls6 = org.apache.axis.encoding.ser.SimpleSerializerFactory.class;
            java.lang.Class cls7 = org.apache.axis.encoding.ser.SimpleDeserializerFactory.class;
            java.lang.Class cls8 = org.apache.axis.encoding.ser.SimpleListSerializerFactory.class;
            java.lang.Class cls9 = org.apache.axis.encoding.ser.SimpleListDeserializerFactory.class;
                    // Each block from here on appends one entry to each of the four vectors, in
                    // the fixed order QName, class, serializer factory, deserializer factory.
                    // Skipping one append would shift every later index and pair the wrong factory
                    // with the wrong class.
                    javax.xml.namespace.QName qName = new javax.xml.namespace.QName(stringTable[61], stringTable[69]);
                    javax.xml.namespace.QName qName2;
                    cachedSerQNames.add(qName);
                    java.lang.Class cls11 = com.valtarex.dsview.server.webservices.common.GetVersion.class;
                    cachedSerClasses.add(cls11);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    // Array entries differ from bean entries: the class is an array type, and the
                    // factories are instances built with the names they need instead of factory
                    // classes.
                    qName = new javax.xml.namespace.QName(stringTable[80], stringTable[95]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls12 = java.lang.String[].class;
                    cachedSerClasses.add(cls12);
                    // qName is reused for the array's own type name and qName2 for its item name;
                    // this happens only after the entry's QName has been added, so the value
                    // already stored in cachedSerQNames is unaffected.
                    qName = new javax.xml.namespace.QName(stringTable[79], stringTable[41]);
                    qName2 = new javax.xml.namespace.QName(stringTable[102], stringTable[73]);
                    // The serializer is built with the array type name and the item name, so it
                    // can write each element under the right item element; the matching
                    // deserializer is built with no arguments.
                    cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
                    cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

                    qName = new javax.xml.namespace.QName(stringTable[46], stringTable[60]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls13 = com.valtarex.dsview.server.webservices.common.CommonResponseType.class;
                    cachedSerClasses.add(cls13);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[76], stringTable[91]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls14 = com.valtarex.dsview.server.webservices.common.CredentialInfoType.class;
                    cachedSerClasses.add(cls14);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[98], stringTable[66]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls15 = com.valtarex.dsview.server.webservices.common.DataFieldsType.class;
                    cachedSerClasses.add(cls15);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[50], stringTable[85]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls16 = com.valtarex.dsview.server.webservices.common.EmptyType.class;
                    cachedSerClasses.add(cls16);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    // Uses the enum factories cls2 and cls3 instead of the bean factories, so this
                    // type is written and read as an enumerated value rather than as a bean with
                    // properties.
                    qName = new javax.xml.namespace.QName(stringTable[108], stringTable[84]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls17 = com.valtarex.dsview.server.webservices.common.FaultType.class;
                    cachedSerClasses.add(cls17);
                    cachedSerFactories.add(cls2);
                    cachedDeserFactories.add(cls3);

                    qName = new javax.xml.namespace.QName(stringTable[81], stringTable[52]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls18 = com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class;
                    cachedSerClasses.add(cls18);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[99], stringTable[53]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls19 = com.valtarex.dsview.server.webservices.common.ListFilterType.class;
                    cachedSerClasses.add(cls19);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[87], stringTable[58]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls20 = com.valtarex.dsview.server.webservices.common.ResponseType.class;
                    cachedSerClasses.add(cls20);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    // Same array pattern as the String[] entry, this time for an array of
                    // ResponseType beans.
                    qName = new javax.xml.namespace.QName(stringTable[104], stringTable[63]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls21 = com.valtarex.dsview.server.webservices.common.ResponseType[].class;
                    cachedSerClasses.add(cls21);
                    qName = new javax.xml.namespace.QName(stringTable[62], stringTable[83]);
                    qName2 = new javax.xml.namespace.QName(stringTable[82], stringTable[89]);
                    cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
                    cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

                    qName = new javax.xml.namespace.QName(stringTable[64], stringTable[49]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls22 = com.valtarex.dsview.server.webservices.common.SessionHeaderType.class;
                    cachedSerClasses.add(cls22);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    // The second enum-mapped type, again registered with cls2 and cls3.
                    qName = new javax.xml.namespace.QName(stringTable[106], stringTable[56]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls23 = com.valtarex.dsview.server.webservices.common.SeverityCodeType.class;
                    cachedSerClasses.add(cls23);
                    cachedSerFactories.add(cls2);
                    cachedDeserFactories.add(cls3);

                    qName = new javax.xml.namespace.QName(stringTable[54], stringTable[96]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls24 = com.valtarex.dsview.server.webservices.common.UnitIdType.class;
                    cachedSerClasses.add(cls24);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[88], stringTable[43]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls25 = com.valtarex.dsview.server.webservices.common.UnitIdType[].class;
                    cachedSerClasses.add(cls25);
                    qName = new javax.xml.namespace.QName(stringTable[92], stringTable[72]);
                    qName2 = new javax.xml.namespace.QName(stringTable[68], stringTable[100]);
                    cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
                    cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

                    // From here the entries cover the macro schema beans, both the request
                    // wrappers used as operation parameters and the response types named as return
                    // classes in _initOperationDesc1.
                    qName = new javax.xml.namespace.QName(stringTable[107], stringTable[103]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls26 = com.valtarex.dsview.server.webservices.macros.schema.AddMacros.class;
                    cachedSerClasses.add(cls26);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[90], stringTable[67]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls27 = com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro.class;
                    cachedSerClasses.add(cls27);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[47], stringTable[70]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls28 = com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros.class;
                    cachedSerClasses.add(cls28);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[105], stringTable[78]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls29 = com.valtarex.dsview.server.webservices.macros.schema.QueryMacro.class;
                    cachedSerClasses.add(cls29);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[93], stringTable[45]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls30 = com.valtarex.dsview.server.webservices.macros.schema.AddMacrosRequestType.class;
                    cachedSerClasses.add(cls30);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[51], stringTable[59]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls31 = com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType.class;
                    cachedSerClasses.add(cls31);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[55], stringTable[65]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls32 = com.valtarex.dsview.server.webservices.macros.schema.DeleteMacrosRequestType.class;
                    cachedSerClasses.add(cls32);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[44], stringTable[109]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls33 = com.valtarex.dsview.server.webservices.macros.schema.MacroDetail.class;
                    cachedSerClasses.add(cls33);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[97], stringTable[74]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls34 = com.valtarex.dsview.server.webservices.macros.schema.MacroList.class;
                    cachedSerClasses.add(cls34);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[48], stringTable[101]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls35 = com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosRequestType.class;
                    cachedSerClasses.add(cls35);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[94], stringTable[42]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls36 = com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType.class;
                    cachedSerClasses.add(cls36);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[86], stringTable[71]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls37 = com.valtarex.dsview.server.webservices.macros.schema.QueryMacroRequestType.class;
                    cachedSerClasses.add(cls37);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

                    qName = new javax.xml.namespace.QName(stringTable[77], stringTable[75]);
                    cachedSerQNames.add(qName);
                    java.lang.Class cls38 = com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType.class;
                    cachedSerClasses.add(cls38);
                    cachedSerFactories.add(cls);
                    cachedDeserFactories.add(cls1);

    }

    /**
     * Builds a fresh Call for each operation. It copies the stub's cached session flag,
     * credentials, endpoint, timeout, port name and properties into the Call, and on the first
     * call of this stub it registers every type mapping from the parallel vectors. Any failure
     * inside is wrapped in an AxisFault.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        int callCount = Handler.callCount;
        org.apache.axis.client.Call _call;
        try {
            // _createCall from the Axis Stub obtains a new Call from the stub's service, so
            // settings made on one Call do not carry over to the next.
            _call = super._createCall();
            // The session flag is copied only when it has been set explicitly, so an unset stub
            // keeps the Call's own default.
            if (maintainSessionSet) {
                _call.setMaintainSession(maintainSession);
            }
            // Each cached value is copied only when non-null, so anything the caller never set
            // stays at the Call default instead of being overwritten with null.
            if (cachedUsername != null) {
                _call.setUsername(cachedUsername);
            }
            if (cachedPassword != null) {
                _call.setPassword(cachedPassword);
            }
            if (cachedEndpoint != null) {
                _call.setTargetEndpointAddress(cachedEndpoint);
            }
            if (cachedTimeout != null) {
                _call.setTimeout(cachedTimeout);
            }
            if (cachedPortName != null) {
                _call.setPortName(cachedPortName);
            }
            // Copies the stub's cached properties into the Call one key at a time; the keys are
            // cast to String, so the property map is expected to hold only String keys.
            java.util.Enumeration keys = cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, cachedProperties.get(key));
                if (callCount != 0) {
                    break;
                }
            }
            // Type mappings are registered only on the first call.
            synchronized (this) {
                // firstCall on the Axis Stub reports true only once per stub. The synchronized
                // block keeps two threads from both seeing that first call and registering the
                // mappings twice.
                if (firstCall()) {
                    // A null encoding style fits the document/literal operations; it is set before
                    // registration so the mappings go into the type mapping used for that style.
                    _call.setEncodingStyle(null);
                    // Walks the four parallel vectors by shared index. Example: index 0 pairs the
                    // first QName with GetVersion and the bean factory classes cls and cls1, and
                    // index 1 pairs the String[] class with the array factory instances.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        Class cls = (Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        Object x = cachedSerFactories.get(i);
                        // Bean and enum entries store factory Classes, which Axis instantiates
                        // itself; the array entries store factory objects, which are handled by
                        // the other branch.
                        if (x instanceof Class) {
                            Class sf = (Class)
                                 cachedSerFactories.get(i);
                            Class df = (Class)
                                 cachedDeserFactories.get(i);
                            // The final false tells Axis not to force this mapping over one
                            // already registered for the same class and name.
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            // The array factories were stored as instances, so they are passed
                            // through directly; the casts depend on the deserializer vector
                            // holding a matching instance at the same index.
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        if (callCount != 0) {
                            break;
                        }
                    }
                }
            }
        }
        catch (java.lang.Throwable _t) {
            // Any Throwable, including runtime errors, comes out as an AxisFault with the original
            // as its cause, so callers only need to handle RemoteException.
            throw new org.apache.axis.AxisFault(stringTable[0], _t);
        }
        if (Handler.countCalls) {
            callCount++;
            Handler.callCount = callCount;
        }
        // The Call returned is fully configured with the stub settings and type mappings; the
        // operation method still has to set the operation descriptor, SOAP action and operation
        // name.
        return _call;
    }

    /**
     * Sends an AddMacros request and returns the parsed reply. It uses descriptor slot 0, SOAP
     * 1.1, an explicit SOAP action and no encoding style, and it lets Axis request headers and
     * attachments ride along.
     */
    @Override
    public com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType addMacros(com.valtarex.dsview.server.webservices.macros.schema.AddMacros params) throws java.rmi.RemoteException {
        // Checked before building any Call, so a stub with no endpoint fails at once without
        // touching the network or the first-call registration.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // createCall must run before setOperation, because it is where the type mappings are
        // registered; the descriptor alone cannot serialize the request bean.
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // Turns on the SOAPAction header; the URI set on the next line is what the server receives
        // in it.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[37]);
        // Cleared again per call, since document/literal messages carry no SOAP encoding.
        _call.setEncodingStyle(null);
        // Both properties are forced to false for every add call; their keys come from the string
        // table.
        _call.setProperty(stringTable[40], Boolean.FALSE);
        _call.setProperty(stringTable[39], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation name uses an empty namespace, so the request element is named with the
        // local part only.
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[38]));

        // setRequestHeaders and setAttachments, from the Axis Stub, add any headers and
        // attachments the caller queued on the stub to this Call before it is sent.
        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            // The single-element array matches the one IN parameter declared for slot 0, so params
            // becomes the whole body of the request.
            Object _resp2 = _call.invoke(new java.lang.Object[] {params});

            // invoke can hand back a RemoteException as its result instead of throwing it;
            // rethrowing it here keeps the method's only failure channel RemoteException.
            if (_resp2 instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp2;
            }
            else {
                // Attachments from the reply are taken off the Call before the result is returned,
                // so the caller can read them from the stub afterwards.
                extractAttachments(_call);
                try {
                    // The direct cast succeeds when Axis deserialized the reply into the mapped
                    // response class; a ClassCastException instead falls through to the catch
                    // below.
                    return (com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType) _resp2;
                } catch (java.lang.Exception _exception) {
                    // JavaUtils.convert is the fallback for a reply that arrived as some other
                    // compatible type; it tries to turn it into AddMacrosResponseType.
                    return (com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType) org.apache.axis.utils.JavaUtils.convert(_resp2, com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType.class);
                }
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException) {
            // AxisFault is a RemoteException, so SOAP faults from the server reach the caller
            // unchanged.
            throw axisFaultException;
        }
    }

    /**
     * Same flow as addMacros, using descriptor slot 1 and its own SOAP action, property keys and
     * operation name from the string table, and returning ModifyMacrosResponseType.
     */
    @Override
    public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType modifyMacros(com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros params) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[114]);
        _call.setEncodingStyle(null);
        _call.setProperty(stringTable[116], Boolean.FALSE);
        _call.setProperty(stringTable[115], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[117]));

        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            Object _resp2 = _call.invoke(new java.lang.Object[] {params});

            if (_resp2 instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp2;
            }
            else {
                extractAttachments(_call);
                try {
                    return (com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType) _resp2;
                } catch (java.lang.Exception _exception) {
                    return (com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType) org.apache.axis.utils.JavaUtils.convert(_resp2, com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType.class);
                }
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException) {
            throw axisFaultException;
        }
    }

    /**
     * Same flow as addMacros, using descriptor slot 2. It returns ModifyMacrosResponseType because
     * that is the return class declared for the delete operation.
     */
    @Override
    public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType deleteMacro(com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro params) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[112]);
        _call.setEncodingStyle(null);
        _call.setProperty(stringTable[111], Boolean.FALSE);
        _call.setProperty(stringTable[113], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[110]));

        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            Object _resp2 = _call.invoke(new java.lang.Object[] {params});

            if (_resp2 instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp2;
            }
            else {
                extractAttachments(_call);
                try {
                    return (com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType) _resp2;
                } catch (java.lang.Exception _exception) {
                    return (com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType) org.apache.axis.utils.JavaUtils.convert(_resp2, com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType.class);
                }
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException) {
            throw axisFaultException;
        }
    }

    /**
     * Same flow as addMacros, using descriptor slot 3 and returning QueryMacroResponseType, which
     * carries the query result.
     */
    @Override
    public com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType queryMacro(com.valtarex.dsview.server.webservices.macros.schema.QueryMacro params) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[121]);
        _call.setEncodingStyle(null);
        _call.setProperty(stringTable[119], Boolean.FALSE);
        _call.setProperty(stringTable[118], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[120]));

        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            Object _resp2 = _call.invoke(new java.lang.Object[] {params});

            if (_resp2 instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp2;
            }
            else {
                extractAttachments(_call);
                try {
                    return (com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType) _resp2;
                } catch (java.lang.Exception _exception) {
                    return (com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType) org.apache.axis.utils.JavaUtils.convert(_resp2, com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType.class);
                }
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException) {
            throw axisFaultException;
        }
    }


    /**
     * Turns the stored literal into a mutable char array for decodeChars, which rewrites it in
     * place; a one-character input gets an extra XOR with a fixed value first.
     */
    private static char[] toXorChars(String encoded)
    {
        char[] dc = encoded.toCharArray();
        if (dc.length < 2) dc[0] ^=  45;
        return dc;
    }

    /**
     * Reverses the masking by XORing each character with a key chosen by its position modulo 5, so
     * the key repeats every five characters. For example, positions 0 and 5 share a key, and so do
     * 2 and 7.
     */
    private static String decodeChars(char[] dc)
    {
        for (int i = 0; i < dc.length; i++) {
            // The chained conditional picks one of five fixed values for i%5 equal to 0, 1, 2, 3
            // or 4; the same position must be used for encoding and decoding, or the text will not
            // come back.
            dc[i] ^= ( i%5 == 0 ?   120 : i%5 == 1 ?
                        34 : i%5 == 2 ?   118 :
                        i%5 == 3 ?   9:  45 );
        }
        // Interning makes each decoded name the canonical String instance, so equal names across
        // the table share one object.
        return new String(dc).intern();
    }
}
