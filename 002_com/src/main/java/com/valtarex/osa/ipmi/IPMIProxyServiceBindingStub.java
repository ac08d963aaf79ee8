/*
 * Client-side SOAP proxy that turns each IPMIProxy interface method into an RPC/encoded call
 * through Apache Axis. A static block fills a shared table of 42 operation descriptions, one per
 * remote method, and each instance constructor builds four parallel lists that pair Java classes
 * with XML type names and serializer and deserializer factories. Each remote method asks
 * createCall for a Call carrying the stub's cached endpoint, credentials, timeout and properties,
 * binds its operation description by a fixed index, invokes it with its arguments in declared
 * order, and then casts or converts the reply. Type mappings are registered onto a Call only on
 * the stub's first call, under a lock on the stub. Operation names, parameter names and XML type
 * names are all looked up by index in a string table built when the class loads.
 */
package com.valtarex.osa.ipmi;

import com.valtarex.dsview.server.auth.https.Handler;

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
import org.apache.axis.encoding.XMLType;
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
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedShort;
import org.apache.axis.utils.JavaUtils;

/**
 * Extends the Axis Stub base, whose cached endpoint, username, password, timeout, port name,
 * session flag and property table createCall copies onto each new Call. Each instance owns its own
 * type registration lists, while the operation table is static and shared by all instances.
 */
public class IPMIProxyServiceBindingStub extends Stub implements IPMIProxy {
    /**
     * Java classes to register, one per mapping. Entry i here pairs with entry i of typeQNames,
     * serializerFactories and deserializerFactories, so all four lists must be appended together
     * and in the same order, or createCall would bind a class to the wrong XML type or factory.
     */
    private Vector typeClasses = new Vector();
    /**
     * XML type names for the classes in typeClasses, indexed the same way. Each name is built from
     * two table strings: namespace first, then local part.
     */
    private Vector typeQNames = new Vector();
    /**
     * Holds one of two kinds of entry: a factory Class for bean types, or a ready
     * ArraySerializerFactory instance for array types. createCall chooses the registerTypeMapping
     * overload by testing which kind each entry is, so a new entry must be one of these two kinds.
     */
    private Vector serializerFactories = new Vector();
    /**
     * Parallel to serializerFactories and of the same kind at each index: the bean deserializer
     * factory class for bean entries, a fresh ArrayDeserializerFactory for array entries. A
     * mismatch in kind at one index would make createCall's cast to Class or DeserializerFactory
     * fail.
     */
    private Vector deserializerFactories = new Vector();
    /**
     * Indexed by the fixed position each remote method passes to setOperation, and filled once by
     * the static block. Positions 0 to 41 must stay in step with the methods below: inserting an
     * operation in the middle would shift every later binding.
     */
    static OperationDesc[] operations;
    /**
     * String table built once at class load: each entry goes through decodeChars and then
     * decodeString and is interned. The constructor, createCall, the operation methods and the
     * initOperations helpers all read names from it by index. Because it is declared above the
     * static block, Java fills it before that block runs, which is what lets initOperations1 to
     * initOperations5 read it safely.
     */
    private static final String[] encodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Delegates with a null service, so the Service constructor creates a fresh Axis client
     * Service. No endpoint is cached here, so each operation throws NoEndPointException until an
     * endpoint is set on the stub.
     */
    public IPMIProxyServiceBindingStub() throws AxisFault {
        this(null);
    }
    
    /**
     * Runs the full service and type setup first and only then caches the endpoint. Each operation
     * method reads that endpoint twice: once in its null check, and again in createCall, where it
     * becomes the Call's target address.
     */
    public IPMIProxyServiceBindingStub(URL endpointURL, Service service) throws AxisFault {
        this(service);
        cachedEndpoint = endpointURL;
    }
    
    /**
     * Picks the Service, sets its type mapping version, and then appends 27 registrations to the
     * four parallel lists. The 13 array types come first, each with an array serializer built from
     * its element type's QName; the 14 bean types follow, and they all share the bean factory
     * classes. createCall later walks these entries by index.
     */
    public IPMIProxyServiceBindingStub(Service service) throws AxisFault {
        super();
        // A non-zero flag from Handler diverts the service setup
        int flowFlag = Handler.flowFlag ? 1 : 0;
        // With no service supplied and the Handler flag false, a new Axis client Service is
        // created. When a service is supplied, it is kept exactly as given.
        if (service == null) {
            this.service = new org.apache.axis.client.Service();
            if (flowFlag != 0) {
                Handler.flowToggle = !Handler.flowToggle;
                this.service = service;
            }
        } else {
            this.service = service;
        }
        ((org.apache.axis.client.Service) this.service).setTypeMappingVersion(encodedStrings[219]);
        // cls and cls1 are stored as the serializer and deserializer entries for every bean
        // registration below. createCall passes these classes to the class-taking
        // registerTypeMapping overload, which builds the factories from them.
        Class cls = BeanSerializerFactory.class;
        Class cls1 = BeanDeserializerFactory.class;
        Class cls2 = EnumSerializerFactory.class;
        Class cls3 = EnumDeserializerFactory.class;
        Class cls4 = ArraySerializerFactory.class;
        Class cls5 = ArrayDeserializerFactory.class;
        Class cls6 = SimpleSerializerFactory.class;
        Class cls7 = SimpleDeserializerFactory.class;
        Class cls8 = SimpleListSerializerFactory.class;
        Class cls9 = SimpleListDeserializerFactory.class;
        // Each array registration takes four steps in this order: the array's own QName, its Java
        // array class, an ArraySerializerFactory given the element type's QName with a null
        // element name, and a plain ArrayDeserializerFactory. Skipping any one step would misalign
        // the four lists from that index on.
        QName qName = new QName(encodedStrings[199], encodedStrings[222]);
        typeQNames.add(qName);
        Class cls10 = BMCInfo[].class;
        typeClasses.add(cls10);
        QName qName1 = new QName(encodedStrings[240], encodedStrings[246]);
        this.serializerFactories.add(new ArraySerializerFactory(qName1, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        // Second array entry, at index 1 of every list. The same four-step pattern repeats for
        // each array type down to UnsignedInt[].
        QName qName3 = new QName(encodedStrings[213], encodedStrings[217]);
        typeQNames.add(qName3);
        Class cls12 = DiscreteSensorInfo[].class;
        typeClasses.add(cls12);
        QName qName4 = new QName(encodedStrings[243], encodedStrings[230]);
        this.serializerFactories.add(new ArraySerializerFactory(qName4, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName6 = new QName(encodedStrings[260], encodedStrings[232]);
        typeQNames.add(qName6);
        Class cls14 = DiscreteSensormapInfo[].class;
        typeClasses.add(cls14);
        QName qName7 = new QName(encodedStrings[218], encodedStrings[265]);
        this.serializerFactories.add(new ArraySerializerFactory(qName7, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName9 = new QName(encodedStrings[203], encodedStrings[195]);
        typeQNames.add(qName9);
        Class cls16 = FRUInfo[].class;
        typeClasses.add(cls16);
        QName qName10 = new QName(encodedStrings[223], encodedStrings[263]);
        this.serializerFactories.add(new ArraySerializerFactory(qName10, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName12 = new QName(encodedStrings[239], encodedStrings[187]);
        typeQNames.add(qName12);
        Class cls18 = LANConfInfo[].class;
        typeClasses.add(cls18);
        QName qName13 = new QName(encodedStrings[201], encodedStrings[244]);
        this.serializerFactories.add(new ArraySerializerFactory(qName13, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName15 = new QName(encodedStrings[206], encodedStrings[211]);
        typeQNames.add(qName15);
        Class cls20 = NumericSensorInfo[].class;
        typeClasses.add(cls20);
        QName qName16 = new QName(encodedStrings[264], encodedStrings[188]);
        this.serializerFactories.add(new ArraySerializerFactory(qName16, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName18 = new QName(encodedStrings[245], encodedStrings[266]);
        typeQNames.add(qName18);
        Class cls22 = NumericSensormapInfo[].class;
        typeClasses.add(cls22);
        QName qName19 = new QName(encodedStrings[254], encodedStrings[233]);
        this.serializerFactories.add(new ArraySerializerFactory(qName19, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName21 = new QName(encodedStrings[189], encodedStrings[249]);
        typeQNames.add(qName21);
        // Port arrays are the declared return class of operations 4 and 5, used by getAllPorts and
        // getInitializedPorts.
        Class cls24 = Port[].class;
        typeClasses.add(cls24);
        QName qName22 = new QName(encodedStrings[210], encodedStrings[193]);
        this.serializerFactories.add(new ArraySerializerFactory(qName22, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName24 = new QName(encodedStrings[247], encodedStrings[220]);
        typeQNames.add(qName24);
        // SELRecord arrays back getSELRecord's reply. SELRecordmap arrays, registered next, back
        // getSELRecordmap's reply.
        Class cls26 = SELRecord[].class;
        typeClasses.add(cls26);
        QName qName25 = new QName(encodedStrings[197], encodedStrings[248]);
        this.serializerFactories.add(new ArraySerializerFactory(qName25, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName27 = new QName(encodedStrings[226], encodedStrings[202]);
        typeQNames.add(qName27);
        Class cls28 = SELRecordmap[].class;
        typeClasses.add(cls28);
        QName qName28 = new QName(encodedStrings[236], encodedStrings[234]);
        this.serializerFactories.add(new ArraySerializerFactory(qName28, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName30 = new QName(encodedStrings[267], encodedStrings[215]);
        typeQNames.add(qName30);
        // Primitive short arrays get the same array treatment as bean arrays. This type is
        // setLanAlertFilter's second parameter and getLanAlertFilter's return class.
        Class cls30 = short[].class;
        typeClasses.add(cls30);
        QName qName31 = new QName(encodedStrings[205], encodedStrings[228]);
        this.serializerFactories.add(new ArraySerializerFactory(qName31, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName33 = new QName(encodedStrings[190], encodedStrings[191]);
        typeQNames.add(qName33);
        // String arrays are the declared return class of operation 35, used by getDiscoveryResult.
        Class cls32 = String[].class;
        typeClasses.add(cls32);
        QName qName34 = new QName(encodedStrings[224], encodedStrings[256]);
        this.serializerFactories.add(new ArraySerializerFactory(qName34, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName36 = new QName(encodedStrings[241], encodedStrings[252]);
        typeQNames.add(qName36);
        // UnsignedInt arrays are the declared return class of operation 6, used by getUnusedPorts.
        // This is the last array entry, at index 12.
        Class cls34 = UnsignedInt[].class;
        typeClasses.add(cls34);
        QName qName37 = new QName(encodedStrings[250], encodedStrings[231]);
        this.serializerFactories.add(new ArraySerializerFactory(qName37, null));
        deserializerFactories.add(new ArrayDeserializerFactory());
        QName qName39 = new QName(encodedStrings[251], encodedStrings[214]);
        typeQNames.add(qName39);
        // From index 13 on, each entry stores the two bean factory classes instead of factory
        // instances, so createCall takes its Class branch for these entries. BMCInfo,
        // DiscreteSensorInfo and the other bean types whose arrays were registered above also get
        // their own mapping here.
        Class cls36 = BMCInfo.class;
        typeClasses.add(cls36);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName41 = new QName(encodedStrings[196], encodedStrings[227]);
        typeQNames.add(qName41);
        Class cls38 = DiscreteSensorInfo.class;
        typeClasses.add(cls38);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName43 = new QName(encodedStrings[225], encodedStrings[261]);
        typeQNames.add(qName43);
        Class cls40 = DiscreteSensormapInfo.class;
        typeClasses.add(cls40);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName45 = new QName(encodedStrings[262], encodedStrings[204]);
        typeQNames.add(qName45);
        Class cls42 = FRUInfo.class;
        typeClasses.add(cls42);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName47 = new QName(encodedStrings[216], encodedStrings[235]);
        typeQNames.add(qName47);
        // LanAlertDestination has no array form in this list. It is the declared return class of
        // operation 37, used by getLanAlertDestination.
        Class cls44 = LanAlertDestination.class;
        typeClasses.add(cls44);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName49 = new QName(encodedStrings[242], encodedStrings[194]);
        typeQNames.add(qName49);
        Class cls46 = LANConfInfo.class;
        typeClasses.add(cls46);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName51 = new QName(encodedStrings[259], encodedStrings[208]);
        typeQNames.add(qName51);
        Class cls48 = NumericSensorInfo.class;
        typeClasses.add(cls48);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName53 = new QName(encodedStrings[253], encodedStrings[209]);
        typeQNames.add(qName53);
        Class cls50 = NumericSensormapInfo.class;
        typeClasses.add(cls50);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName55 = new QName(encodedStrings[229], encodedStrings[255]);
        typeQNames.add(qName55);
        Class cls52 = Port.class;
        typeClasses.add(cls52);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName57 = new QName(encodedStrings[257], encodedStrings[207]);
        typeQNames.add(qName57);
        // QueryDiscoveryStatusRes is the declared return class of operation 33, used by
        // queryDiscoveryStatus.
        Class cls54 = QueryDiscoveryStatusRes.class;
        typeClasses.add(cls54);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName59 = new QName(encodedStrings[238], encodedStrings[198]);
        typeQNames.add(qName59);
        Class cls56 = SELRecord.class;
        typeClasses.add(cls56);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName61 = new QName(encodedStrings[237], encodedStrings[192]);
        typeQNames.add(qName61);
        Class cls58 = SELRecordmap.class;
        typeClasses.add(cls58);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName63 = new QName(encodedStrings[212], encodedStrings[200]);
        typeQNames.add(qName63);
        // StartDiscoveryRes is the declared return class of operation 32, used by startDiscovery.
        Class cls60 = StartDiscoveryRes.class;
        typeClasses.add(cls60);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
        QName qName65 = new QName(encodedStrings[221], encodedStrings[258]);
        typeQNames.add(qName65);
        Class cls62 = UsArray.class;
        typeClasses.add(cls62);
        this.serializerFactories.add(cls);
        deserializerFactories.add(cls1);
    }
    
    /**
     * Builds a Call configured from the stub's cached settings and, on the stub's first call only,
     * registers the SOAP version, the encoding style and all type mappings. Each operation method
     * calls this after its endpoint check and then adds its own operation details. Any failure
     * inside is rethrown as an AxisFault.
     */
    protected Call createCall() throws RemoteException {
        // Read once per call. While it is false, the property loop copies every entry and the
        // registration loop runs to the end of the lists.
        int flowFlag = Handler.flowFlag ? 1 : 0;
        try {
            // _createCall from the Axis base builds the Call from this.service, the service chosen
            // in the constructor.
            Call call = super._createCall();
            // Session maintenance is copied only if it was explicitly set on the stub. An
            // untouched stub therefore leaves the Call's own default in place.
            if (super.maintainSessionSet) {
                call.setMaintainSession(super.maintainSession);
            }
            // Each cached value is applied only when it is non-null, so a missing username,
            // password, endpoint, timeout or port name never overwrites a Call default.
            if (super.cachedUsername != null) {
                call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            // Cached properties are copied key by key. Keys are cast to String, so a non-String
            // key raises ClassCastException, which the catch below turns into an AxisFault.
            Enumeration enumeration = super.cachedProperties.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
                if (flowFlag != 0) {
                    break;
                }
            }
            // The lock makes firstCall() and the registration loop a single step. If two threads
            // make their first calls at the same moment, only one of them registers the mappings.
            synchronized (this) {
                // firstCall() from the Axis base reports true only once per stub and clears its
                // flag, so the block below runs on the first Call this stub builds.
                if (firstCall()) {
                    // SOAP 1.1 and the encoding style from the string table are set only in this
                    // first-call branch. Each operation method sets SOAP 1.1 again on its own
                    // Call.
                    call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
                    call.setEncodingStyle(encodedStrings[433]);
                    // Example trace with 27 entries and the flag false: i runs from 0 to 26, and
                    // the loop returns the call when i reaches 27. Entries 0 to 12 are array
                    // factory instances and take the SerializerFactory branch; entries 13 to 26
                    // are bean classes and take the Class branch.
                    int i = 0;
                    do {
                        // The bound is the size of serializerFactories, so the other three lists
                        // must hold at least as many entries; otherwise get(i) throws, and the
                        // catch wraps the error as an AxisFault.
                        if (i >= this.serializerFactories.size()) {
                            return call;
                        }
                        Class cls = (Class)this.typeClasses.get(i);
                        QName qName = (QName)this.typeQNames.get(i);
                        Object sf = this.serializerFactories.get(i);
                        register: {
                            // Class entries use the overload that takes factory classes. The
                            // following break register skips the instance test, so the same entry
                            // is not registered twice.
                            if (sf instanceof Class) {
                                Class s = (Class)this.serializerFactories.get(i);
                                Class d = (Class)this.deserializerFactories.get(i);
                                call.registerTypeMapping(cls, qName, s, d, false);
                                if (flowFlag == 0) {
                                    break register;
                                }
                            }
                            // Instance entries are the array factories and are registered as
                            // given. The final false in both overloads means an existing mapping
                            // for the same pair is not forced over.
                            if (sf instanceof SerializerFactory) {
                                call.registerTypeMapping(cls, qName,
                                        (org.apache.axis.encoding.SerializerFactory)this.serializerFactories.get(i),
                                        (DeserializerFactory)this.deserializerFactories.get(i), false);
                            }
                        }
                        i++;
                    } while (flowFlag == 0);
                }
                // Later calls skip registration entirely and return the configured Call directly.
                return call;
            }
        }
        catch (Throwable e) {
            // Any failure is rethrown as an AxisFault, with a message from the string table and
            // the original error as its cause. This includes a RemoteException from _createCall
            // and a cast error above.
            throw new AxisFault(encodedStrings[434], e);
        }
    }
    
    /**
     * Sends operation 0 with osifID, address and community, in that order. The order must match
     * the three IN parameters declared for operations[0]. The method returns nothing; the reply
     * value is used only to detect an error.
     */
    @Override
    public void setPort(UnsignedInt osifID, String address, String community) throws RemoteException {
        // Checked before any Call is built, so a stub with no endpoint fails fast with
        // NoEndPointException and createCall never runs.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        // Binding the OperationDesc supplies the parameter names, XML types, return type and
        // RPC/encoded style. The index must equal the position filled for this method in the
        // static block.
        call.setOperation(operations[0]);
        call.setUseSOAPAction(true);
        // The SOAPAction header is sent, but with an empty value.
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        // The operation name on the wire is built from two table strings: namespace first, then
        // local part.
        call.setOperationName(new QName(encodedStrings[355], encodedStrings[356]));
        // Request headers and attachments set on the stub are applied before sending. Attachments
        // in the reply are pulled back afterwards so that callers can read them.
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID, address, community});
        // A RemoteException handed back as the result, instead of thrown, is rethrown here so that
        // callers see it as an error.
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 1 with osifID, community, ipAddress and port. This order matches the
     * UnsignedInt, String, String, UnsignedShort parameters of operations[1]. Note that community
     * comes before the address here, while setPort takes the address first.
     */
    @Override
    public void updateOOBParam(UnsignedInt osifID, String community, String ipAddress, UnsignedShort port) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[1]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[289], encodedStrings[288]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID, community, ipAddress, port});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 2 with the alias and returns the UnsignedInt the server replies with. The
     * endpoint check, Call setup and error rethrow follow the same steps as setPort.
     */
    @Override
    public UnsignedInt getPortByAlias(String alias) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[2]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[93], encodedStrings[94]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{alias});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        // The direct cast works when Axis has already deserialized the reply to UnsignedInt. On
        // any Exception from the cast, JavaUtils.convert is asked to coerce the reply to
        // UnsignedInt instead.
        try {
            return (UnsignedInt)_resp;
        }
        catch (Exception _exception) {
            return (UnsignedInt)JavaUtils.convert(_resp, UnsignedInt.class);
        }
    }
    
    /**
     * Sends operation 3 with osifID as its single argument. The method returns nothing; only an
     * error reply has an effect.
     */
    @Override
    public void cleanPort(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[3]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[98], encodedStrings[97]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 4 with an empty argument array, matching operations[4], which declares no
     * parameters. The reply is returned as a Port array.
     */
    @Override
    public Port[] getAllPorts() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[4]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[88], encodedStrings[87]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        // If the reply is not already a Port[], JavaUtils.convert is asked to build one from it.
        // This covers a deserializer that hands back a different array or collection type.
        try {
            return (Port[])_resp;
        }
        catch (Exception _exception) {
            return (Port[])JavaUtils.convert(_resp, Port[].class);
        }
    }
    
    /**
     * Sends operation 5 with no arguments and returns the reply as a Port array. Conversion
     * follows the same fallback as getAllPorts.
     */
    @Override
    public Port[] getInitializedPorts() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[5]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[86], encodedStrings[85]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (Port[])_resp;
        }
        catch (Exception _exception) {
            return (Port[])JavaUtils.convert(_resp, Port[].class);
        }
    }
    
    /**
     * Sends operation 6 with no arguments. The reply is cast to UnsignedInt[], and
     * JavaUtils.convert is used when the cast fails.
     */
    @Override
    public UnsignedInt[] getUnusedPorts() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[6]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[106], encodedStrings[105]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (UnsignedInt[])_resp;
        }
        catch (Exception _exception) {
            return (UnsignedInt[])JavaUtils.convert(_resp, UnsignedInt[].class);
        }
    }
    
    /**
     * Sends operation 7. Unlike most methods here, osifID is an UnsignedShort, which matches the
     * UnsignedShort parameter declared for operations[7]. The String reply is returned.
     */
    @Override
    public String getVersion(UnsignedShort osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[7]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[283], encodedStrings[282]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (String)_resp;
        }
        catch (Exception _exception) {
            return (String)JavaUtils.convert(_resp, String.class);
        }
    }
    
    /**
     * Sends operation 8 with slot, partition, mode and gid. The first three are UnsignedShort
     * values and gid is a String, in the order declared for operations[8].
     */
    @Override
    public void chmod(UnsignedShort slot, UnsignedShort partition, UnsignedShort mode, String gid) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[8]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[109], encodedStrings[110]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{slot, partition, mode, gid});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 9 with uid, gid and filepath as three String arguments. The method returns
     * nothing.
     */
    @Override
    public void chown(String uid, String gid, String filepath) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[9]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[281], encodedStrings[280]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{uid, gid, filepath});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 10 with a single filepath and returns the String reply, converting it with
     * JavaUtils.convert if the cast fails.
     */
    @Override
    public String md5Sum(String filepath) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[10]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[272], encodedStrings[273]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{filepath});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (String)_resp;
        }
        catch (Exception _exception) {
            return (String)JavaUtils.convert(_resp, String.class);
        }
    }
    
    /**
     * Sends operation 11 with orig and then dest. Swapping the two arguments would swap their
     * roles on the server, since RPC parameters bind by position against operations[11].
     */
    @Override
    public void move(String orig, String dest) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[11]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[430], encodedStrings[429]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{orig, dest});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 12 with no arguments. The method returns nothing; only an error reply has an
     * effect.
     */
    @Override
    public void reboot() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[12]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[102], encodedStrings[101]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 13 with no arguments. The reply is declared as a primitive int return class,
     * so it arrives boxed as an Integer.
     */
    @Override
    public int getFlashStatus() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[13]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[100], encodedStrings[99]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        // A null or non-Integer reply makes the unboxing throw, and the catch then asks
        // JavaUtils.convert for int.class. Any problem in that conversion surfaces from the
        // convert call.
        try {
            return ((Integer)_resp).intValue();
        }
        catch (Exception _exception) {
            return ((Integer)JavaUtils.convert(_resp, Integer.TYPE)).intValue();
        }
    }
    
    /**
     * Sends operation 14 with retain, an UnsignedShort, then filepath, a String. The method
     * returns nothing.
     */
    @Override
    public void flash(UnsignedShort retain, String filepath) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[14]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[274], encodedStrings[275]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{retain, filepath});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 15 with osifID and returns the reply as a BMCInfo array. JavaUtils.convert
     * is the fallback when the reply is not already that array type.
     */
    @Override
    public BMCInfo[] getBMCInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[15]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[79], encodedStrings[80]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (BMCInfo[])_resp;
        }
        catch (Exception _exception) {
            return (BMCInfo[])JavaUtils.convert(_resp, BMCInfo[].class);
        }
    }
    
    /**
     * Sends operation 16 with osifID and returns a LANConfInfo array. This depends on the
     * LANConfInfo[] mapping registered in the constructor for deserialization.
     */
    @Override
    public LANConfInfo[] getLANConfInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[16]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[268], encodedStrings[269]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (LANConfInfo[])_resp;
        }
        catch (Exception _exception) {
            return (LANConfInfo[])JavaUtils.convert(_resp, LANConfInfo[].class);
        }
    }
    
    /**
     * Sends operation 17 with osifID and returns an FRUInfo array, falling back to
     * JavaUtils.convert.
     */
    @Override
    public FRUInfo[] getFRUInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[17]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[278], encodedStrings[279]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (FRUInfo[])_resp;
        }
        catch (Exception _exception) {
            return (FRUInfo[])JavaUtils.convert(_resp, FRUInfo[].class);
        }
    }
    
    /**
     * Sends operation 18 with osifID and returns a NumericSensormapInfo array, falling back to
     * JavaUtils.convert.
     */
    @Override
    public NumericSensormapInfo[] getNumericSensormapInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[18]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[107], encodedStrings[108]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (NumericSensormapInfo[])_resp;
        }
        catch (Exception _exception) {
            return (NumericSensormapInfo[])JavaUtils.convert(_resp, NumericSensormapInfo[].class);
        }
    }
    
    /**
     * Sends operation 19 with osifID and returns a NumericSensorInfo array. Operations 18 and 19
     * differ only in their names and return classes.
     */
    @Override
    public NumericSensorInfo[] getNumericSensorInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[19]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[76], encodedStrings[75]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (NumericSensorInfo[])_resp;
        }
        catch (Exception _exception) {
            return (NumericSensorInfo[])JavaUtils.convert(_resp, NumericSensorInfo[].class);
        }
    }
    
    /**
     * Sends operation 20 with osifID and returns a DiscreteSensormapInfo array, falling back to
     * JavaUtils.convert.
     */
    @Override
    public DiscreteSensormapInfo[] getDiscreteSensormapInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[20]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[435], encodedStrings[436]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (DiscreteSensormapInfo[])_resp;
        }
        catch (Exception _exception) {
            return (DiscreteSensormapInfo[])JavaUtils.convert(_resp, DiscreteSensormapInfo[].class);
        }
    }
    
    /**
     * Sends operation 21 with osifID and returns a DiscreteSensorInfo array, falling back to
     * JavaUtils.convert.
     */
    @Override
    public DiscreteSensorInfo[] getDiscreteSensorInfo(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[21]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[354], encodedStrings[353]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (DiscreteSensorInfo[])_resp;
        }
        catch (Exception _exception) {
            return (DiscreteSensorInfo[])JavaUtils.convert(_resp, DiscreteSensorInfo[].class);
        }
    }
    
    /**
     * Sends operation 22 with osifID, from and to, in that order; from and to are UnsignedShort
     * values as declared for operations[22]. The method returns a SELRecordmap array.
     */
    @Override
    public SELRecordmap[] getSELRecordmap(UnsignedInt osifID, UnsignedShort from, UnsignedShort to) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[22]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[276], encodedStrings[277]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID, from, to});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (SELRecordmap[])_resp;
        }
        catch (Exception _exception) {
            return (SELRecordmap[])JavaUtils.convert(_resp, SELRecordmap[].class);
        }
    }
    
    /**
     * Sends operation 23 with the same three arguments as getSELRecordmap, but returns SELRecord
     * elements. Each method must bind its own operation index.
     */
    @Override
    public SELRecord[] getSELRecord(UnsignedInt osifID, UnsignedShort from, UnsignedShort to) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[23]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[460], encodedStrings[459]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID, from, to});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (SELRecord[])_resp;
        }
        catch (Exception _exception) {
            return (SELRecord[])JavaUtils.convert(_resp, SELRecord[].class);
        }
    }
    
    /**
     * Sends operation 24 with osifID and returns the boxed Integer reply as an int. It uses the
     * same unboxing fallback as getFlashStatus.
     */
    @Override
    public int getSELCount(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[24]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[357], encodedStrings[358]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return ((Integer)_resp).intValue();
        }
        catch (Exception _exception) {
            return ((Integer)JavaUtils.convert(_resp, Integer.TYPE)).intValue();
        }
    }
    
    /**
     * Sends operation 25 with osifID. The method returns nothing.
     */
    @Override
    public void clearSELLog(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[25]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[284], encodedStrings[285]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 26 with operation first and osifID second. This order is reversed from the
     * other power methods, which take only osifID, and it matches the two UnsignedInt parameters
     * of operations[26].
     */
    @Override
    public void power(UnsignedInt operation, UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[26]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[458], encodedStrings[457]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{operation, osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 27 with osifID. The method returns nothing.
     */
    @Override
    public void powerOn(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[27]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[431], encodedStrings[432]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 28 with osifID. The method returns nothing.
     */
    @Override
    public void powerOff(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[28]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[95], encodedStrings[96]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 29 with osifID. This is the last entry filled by initOperations3.
     */
    @Override
    public void powerCycle(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[29]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[103], encodedStrings[104]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 30 with osifID, duration_100ms and metaData, all UnsignedInt values. This is
     * the first entry filled by initOperations4.
     */
    @Override
    public void identify(UnsignedInt osifID, UnsignedInt duration_100ms, UnsignedInt metaData) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[30]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[90], encodedStrings[89]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID, duration_100ms, metaData});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 31 with osifID. The reply is declared with boolean.class as its return
     * class, so it arrives boxed as a Boolean.
     */
    @Override
    public boolean getPowerStatus(UnsignedInt osifID) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[31]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[81], encodedStrings[82]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{osifID});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        // If the reply is null or not a Boolean, the catch asks JavaUtils.convert for
        // boolean.class instead.
        try {
            return ((Boolean)_resp).booleanValue();
        }
        catch (Exception _exception) {
            return ((Boolean)JavaUtils.convert(_resp, Boolean.TYPE)).booleanValue();
        }
    }
    
    /**
     * Sends operation 32 with startaddress, endaddress and command, all Strings. The reply is
     * returned as a StartDiscoveryRes bean.
     */
    @Override
    public StartDiscoveryRes startDiscovery(String startaddress, String endaddress, String command) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[32]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[455], encodedStrings[456]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{startaddress, endaddress, command});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (StartDiscoveryRes)_resp;
        }
        catch (Exception _exception) {
            return (StartDiscoveryRes)JavaUtils.convert(_resp, StartDiscoveryRes.class);
        }
    }
    
    /**
     * Sends operation 33 with a token and returns a QueryDiscoveryStatusRes bean. Its
     * deserialization relies on the bean mapping registered for that class.
     */
    @Override
    public QueryDiscoveryStatusRes queryDiscoveryStatus(String token) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[33]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[286], encodedStrings[287]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{token});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (QueryDiscoveryStatusRes)_resp;
        }
        catch (Exception _exception) {
            return (QueryDiscoveryStatusRes)JavaUtils.convert(_resp, QueryDiscoveryStatusRes.class);
        }
    }
    
    /**
     * Sends operation 34 with a token. The method returns nothing.
     */
    @Override
    public void cancelDiscovery(String token) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[34]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[270], encodedStrings[271]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{token});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 35 with a token and returns a String array, falling back to
     * JavaUtils.convert.
     */
    @Override
    public String[] getDiscoveryResult(String token) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[35]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[83], encodedStrings[84]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{token});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (String[])_resp;
        }
        catch (Exception _exception) {
            return (String[])JavaUtils.convert(_resp, String[].class);
        }
    }
    
    /**
     * Sends operation 36 with destnIp, a String, then community_string_id, an UnsignedShort. The
     * method returns nothing.
     */
    @Override
    public void setLanAlertDestination(String destnIp, UnsignedShort community_string_id) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[36]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[74], encodedStrings[73]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{destnIp, community_string_id});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 37 with no arguments and returns a LanAlertDestination bean, falling back to
     * JavaUtils.convert.
     */
    @Override
    public LanAlertDestination getLanAlertDestination() throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[37]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[291], encodedStrings[290]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[0]);
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (LanAlertDestination)_resp;
        }
        catch (Exception _exception) {
            return (LanAlertDestination)JavaUtils.convert(_resp, LanAlertDestination.class);
        }
    }
    
    /**
     * Sends operation 38 with filter_id, an UnsignedByte, and severity_level, a primitive short
     * array. The array is serialized through the short[] mapping set up in the constructor.
     */
    @Override
    public void setLanAlertFilter(UnsignedByte filter_id, short[] severity_level) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[38]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[77], encodedStrings[78]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{filter_id, severity_level});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Sends operation 39 with filter_id and returns a short array. If the reply is not already a
     * short[], JavaUtils.convert is asked to build one.
     */
    @Override
    public short[] getLanAlertFilter(UnsignedByte filter_id) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[39]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[454], encodedStrings[453]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{filter_id});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return (short[])_resp;
        }
        catch (Exception _exception) {
            return (short[])JavaUtils.convert(_resp, short[].class);
        }
    }
    
    /**
     * Sends operation 40 with filter_id. The boxed Boolean reply is unboxed, with the same
     * fallback as getPowerStatus.
     */
    @Override
    public boolean getLanAlertConfigurationStatus(UnsignedByte filter_id) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[40]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[92], encodedStrings[91]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{filter_id});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
        try {
            return ((Boolean)_resp).booleanValue();
        }
        catch (Exception _exception) {
            return ((Boolean)JavaUtils.convert(_resp, Boolean.TYPE)).booleanValue();
        }
    }
    
    /**
     * Sends operation 41, the last slot in the table, with destn_id and isConfigured as two
     * UnsignedByte arguments. The method returns nothing.
     */
    @Override
    public void setLanAlertConfigurationStatus(UnsignedByte destn_id, UnsignedByte isConfigured) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call call = this.createCall();
        call.setOperation(operations[41]);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(encodedStrings[451], encodedStrings[452]));
        this.setRequestHeaders(call);
        this.setAttachments(call);
        Object _resp = call.invoke(new Object[]{destn_id, isConfigured});
        if (_resp instanceof RemoteException) throw (RemoteException)_resp;
        this.extractAttachments(call);
    }
    
    /**
     * Copies the string into a fresh char array, so the string itself is never changed. For input
     * shorter than two chars, the first char is XORed with '"' (34) before the array goes on to
     * decodeString. Longer input passes through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] buffer = string.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char)(buffer[0] ^ '\"');
        }
        return buffer;
    }
    
    // XORs each char with a rolling five-value mask
    private static String decodeString(char[] buffer) {
        // Works in place on the array it is given. That is safe here because decodeChars has
        // already copied it from the string.
        char[] c1 = buffer;
        for (int i = 0; i < c1.length; ++i) {
            // 34 is the default mask. It stays in place when i % 5 is 4, the one remainder with no
            // case below.
            int mask = 34;
            // The mask repeats every five positions. For example, i = 7 gives 7 % 5 = 2, so the
            // mask is 84, and i = 9 gives 9 % 5 = 4, so the default 34 stays.
            switch (i % 5) {
                case 0: {
                    mask = 87;
                    break;
                }
                case 1: {
                    mask = 67;
                    break;
                }
                case 2: {
                    mask = 84;
                    break;
                }
                case 3: {
                    mask = 106;
                    break;
                }
            }
            // XOR with the same mask is its own inverse: running the output through this loop
            // again gives back the input chars.
            c1[i] = (char)(c1[i] ^ mask);
        }
        // Interning makes equal table strings share one instance, so the same name reused across
        // operations and QNames takes up a single String.
        return new String(c1).intern();
    }
    
    static {
        // The size 42 matches the highest index filled, 41 in initOperations5. The five helpers
        // fill contiguous blocks: 0-9, 10-19, 20-29, 30-39 and 40-41. An operation method whose
        // index falls outside those blocks would get null from this array.
        IPMIProxyServiceBindingStub.operations = new OperationDesc[42];
        initOperations1();
        initOperations2();
        initOperations3();
        initOperations4();
        initOperations5();
    }
    
    /**
     * Fills positions 0 to 9 with one OperationDesc per remote method: its name, its IN parameters
     * in call order, its return type and its RPC/encoded style.
     */
    private static void initOperations1() {
        OperationDesc oper = new OperationDesc();
        oper.setName(encodedStrings[152]);
        // ParameterDesc arguments, in order: an unqualified element name, mode 1 (an IN parameter
        // in Axis), the XML type QName, the Java class, and two false flags that keep the
        // parameter out of the SOAP header on request and response.
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[133]), (byte)1, new QName(encodedStrings[186], encodedStrings[167]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[179]), (byte)1, new QName(encodedStrings[121], encodedStrings[168]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[115]), (byte)1, new QName(encodedStrings[181], encodedStrings[163]), String.class, false, false));
        // AXIS_VOID marks an operation with no return value. Such descriptions set no return class
        // or return QName, and their methods ignore the reply value.
        oper.setReturnType(XMLType.AXIS_VOID);
        // RPC style with encoded use goes together with the encoding style that createCall sets on
        // the first Call.
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[0] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[171]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[135]), (byte)1, new QName(encodedStrings[145], encodedStrings[148]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[126]), (byte)1, new QName(encodedStrings[182], encodedStrings[173]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[169]), (byte)1, new QName(encodedStrings[117], encodedStrings[185]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[166]), (byte)1, new QName(encodedStrings[174], encodedStrings[132]), UnsignedShort.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[1] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[158]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[129]), (byte)1, new QName(encodedStrings[156], encodedStrings[162]), String.class, false, false));
        // A returning operation declares three things: the XML type of the reply, the Java class
        // the reply should be deserialized into, and an unqualified element name for the return
        // value.
        oper.setReturnType(new QName(encodedStrings[164], encodedStrings[111]));
        oper.setReturnClass(UnsignedInt.class);
        oper.setReturnQName(new QName("", encodedStrings[159]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[2] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[141]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[128]), (byte)1, new QName(encodedStrings[138], encodedStrings[160]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[3] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[149]);
        oper.setReturnType(new QName(encodedStrings[116], encodedStrings[146]));
        oper.setReturnClass(Port[].class);
        oper.setReturnQName(new QName("", encodedStrings[155]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[4] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[153]);
        oper.setReturnType(new QName(encodedStrings[139], encodedStrings[140]));
        oper.setReturnClass(Port[].class);
        oper.setReturnQName(new QName("", encodedStrings[175]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[5] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[151]);
        oper.setReturnType(new QName(encodedStrings[136], encodedStrings[143]));
        oper.setReturnClass(UnsignedInt[].class);
        oper.setReturnQName(new QName("", encodedStrings[123]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[6] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[142]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[119]), (byte)1, new QName(encodedStrings[172], encodedStrings[127]), UnsignedShort.class, false, false));
        oper.setReturnType(new QName(encodedStrings[177], encodedStrings[134]));
        oper.setReturnClass(String.class);
        oper.setReturnQName(new QName("", encodedStrings[124]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[7] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[165]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[131]), (byte)1, new QName(encodedStrings[137], encodedStrings[118]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[122]), (byte)1, new QName(encodedStrings[144], encodedStrings[150]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[176]), (byte)1, new QName(encodedStrings[157], encodedStrings[170]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[178]), (byte)1, new QName(encodedStrings[180], encodedStrings[184]), String.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[8] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[147]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[130]), (byte)1, new QName(encodedStrings[120], encodedStrings[112]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[125]), (byte)1, new QName(encodedStrings[161], encodedStrings[183]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[154]), (byte)1, new QName(encodedStrings[113], encodedStrings[114]), String.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[9] = oper;
    }

    /**
     * Fills positions 10 to 19, following the same layout as initOperations1.
     */
    private static void initOperations2() {
        OperationDesc oper = new OperationDesc();
        oper.setName(encodedStrings[341]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[311]), (byte)1, new QName(encodedStrings[345], encodedStrings[303]), String.class, false, false));
        oper.setReturnType(new QName(encodedStrings[328], encodedStrings[344]));
        oper.setReturnClass(String.class);
        oper.setReturnQName(new QName("", encodedStrings[317]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[10] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[346]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[349]), (byte)1, new QName(encodedStrings[319], encodedStrings[322]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[327]), (byte)1, new QName(encodedStrings[325], encodedStrings[335]), String.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[11] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[318]);
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[12] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[309]);
        oper.setReturnType(new QName(encodedStrings[295], encodedStrings[324]));
        // Integer.TYPE, the primitive int class, is declared as the return class, so the reply
        // comes back boxed and getFlashStatus unboxes it.
        oper.setReturnClass(Integer.TYPE);
        oper.setReturnQName(new QName("", encodedStrings[321]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[13] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[340]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[334]), (byte)1, new QName(encodedStrings[299], encodedStrings[292]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[343]), (byte)1, new QName(encodedStrings[312], encodedStrings[347]), String.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[14] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[300]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[297]), (byte)1, new QName(encodedStrings[332], encodedStrings[305]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[294], encodedStrings[320]));
        oper.setReturnClass(BMCInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[313]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[15] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[330]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[296]), (byte)1, new QName(encodedStrings[337], encodedStrings[333]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[315], encodedStrings[326]));
        oper.setReturnClass(LANConfInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[350]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[16] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[323]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[310]), (byte)1, new QName(encodedStrings[298], encodedStrings[302]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[314], encodedStrings[338]));
        oper.setReturnClass(FRUInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[351]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[17] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[301]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[307]), (byte)1, new QName(encodedStrings[293], encodedStrings[342]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[306], encodedStrings[348]));
        oper.setReturnClass(NumericSensormapInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[352]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[18] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[331]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[304]), (byte)1, new QName(encodedStrings[308], encodedStrings[336]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[339], encodedStrings[316]));
        oper.setReturnClass(NumericSensorInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[329]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[19] = oper;
    }

    /**
     * Fills positions 20 to 29: the discrete sensor queries, the SEL queries, and the power
     * operations.
     */
    private static void initOperations3() {
        OperationDesc oper = new OperationDesc();
        oper.setName(encodedStrings[379]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[372]), (byte)1, new QName(encodedStrings[401], encodedStrings[370]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[407], encodedStrings[393]));
        oper.setReturnClass(DiscreteSensormapInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[422]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[20] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[385]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[366]), (byte)1, new QName(encodedStrings[369], encodedStrings[408]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[405], encodedStrings[388]));
        oper.setReturnClass(DiscreteSensorInfo[].class);
        oper.setReturnQName(new QName("", encodedStrings[400]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[21] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[386]);
        // The three IN parameters here line up with getSELRecordmap's osifID, from and to
        // arguments, in that order.
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[419]), (byte)1, new QName(encodedStrings[417], encodedStrings[367]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[359]), (byte)1, new QName(encodedStrings[406], encodedStrings[411]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[384]), (byte)1, new QName(encodedStrings[394], encodedStrings[409]), UnsignedShort.class, false, false));
        oper.setReturnType(new QName(encodedStrings[378], encodedStrings[427]));
        oper.setReturnClass(SELRecordmap[].class);
        oper.setReturnQName(new QName("", encodedStrings[368]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[22] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[364]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[389]), (byte)1, new QName(encodedStrings[398], encodedStrings[404]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[381]), (byte)1, new QName(encodedStrings[423], encodedStrings[375]), UnsignedShort.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[380]), (byte)1, new QName(encodedStrings[420], encodedStrings[402]), UnsignedShort.class, false, false));
        oper.setReturnType(new QName(encodedStrings[412], encodedStrings[410]));
        oper.setReturnClass(SELRecord[].class);
        oper.setReturnQName(new QName("", encodedStrings[376]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[23] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[362]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[418]), (byte)1, new QName(encodedStrings[390], encodedStrings[428]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[413], encodedStrings[383]));
        oper.setReturnClass(Integer.TYPE);
        oper.setReturnQName(new QName("", encodedStrings[382]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[24] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[371]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[391]), (byte)1, new QName(encodedStrings[399], encodedStrings[363]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[25] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[396]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[373]), (byte)1, new QName(encodedStrings[414], encodedStrings[424]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[360]), (byte)1, new QName(encodedStrings[392], encodedStrings[403]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[26] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[415]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[395]), (byte)1, new QName(encodedStrings[416], encodedStrings[421]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[27] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[374]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[425]), (byte)1, new QName(encodedStrings[387], encodedStrings[365]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[28] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[377]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[426]), (byte)1, new QName(encodedStrings[397], encodedStrings[361]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[29] = oper;
    }

    /**
     * Fills positions 30 to 39: identify, the power status query, the discovery operations, and
     * the LAN alert destination and filter operations.
     */
    private static void initOperations4() {
        OperationDesc oper = new OperationDesc();
        oper.setName(encodedStrings[2]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[50]), (byte)1, new QName(encodedStrings[53], encodedStrings[30]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[38]), (byte)1, new QName(encodedStrings[56], encodedStrings[42]), UnsignedInt.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[21]), (byte)1, new QName(encodedStrings[10], encodedStrings[43]), UnsignedInt.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[30] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[39]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[4]), (byte)1, new QName(encodedStrings[23], encodedStrings[8]), UnsignedInt.class, false, false));
        oper.setReturnType(new QName(encodedStrings[5], encodedStrings[48]));
        // Boolean.TYPE, the primitive boolean class, is declared as the return class, so
        // getPowerStatus receives a Boolean to unbox.
        oper.setReturnClass(Boolean.TYPE);
        oper.setReturnQName(new QName("", encodedStrings[31]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[31] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[59]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[51]), (byte)1, new QName(encodedStrings[22], encodedStrings[11]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[72]), (byte)1, new QName(encodedStrings[58], encodedStrings[69]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[35]), (byte)1, new QName(encodedStrings[12], encodedStrings[60]), String.class, false, false));
        oper.setReturnType(new QName(encodedStrings[41], encodedStrings[13]));
        oper.setReturnClass(StartDiscoveryRes.class);
        oper.setReturnQName(new QName("", encodedStrings[61]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[32] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[44]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[26]), (byte)1, new QName(encodedStrings[34], encodedStrings[37]), String.class, false, false));
        oper.setReturnType(new QName(encodedStrings[6], encodedStrings[9]));
        oper.setReturnClass(QueryDiscoveryStatusRes.class);
        oper.setReturnQName(new QName("", encodedStrings[52]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[33] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[49]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[45]), (byte)1, new QName(encodedStrings[65], encodedStrings[54]), String.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[34] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[24]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[29]), (byte)1, new QName(encodedStrings[32], encodedStrings[57]), String.class, false, false));
        oper.setReturnType(new QName(encodedStrings[25], encodedStrings[1]));
        oper.setReturnClass(String[].class);
        oper.setReturnQName(new QName("", encodedStrings[3]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[35] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[16]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[40]), (byte)1, new QName(encodedStrings[64], encodedStrings[0]), String.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[67]), (byte)1, new QName(encodedStrings[28], encodedStrings[18]), UnsignedShort.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[36] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[47]);
        oper.setReturnType(new QName(encodedStrings[14], encodedStrings[33]));
        oper.setReturnClass(LanAlertDestination.class);
        oper.setReturnQName(new QName("", encodedStrings[7]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[37] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[20]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[63]), (byte)1, new QName(encodedStrings[71], encodedStrings[68]), UnsignedByte.class, false, false));
        // The Java class of this parameter is short[].class, and the array mapping registered in
        // the constructor covers it.
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[70]), (byte)1, new QName(encodedStrings[36], encodedStrings[17]), short[].class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[38] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[19]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[15]), (byte)1, new QName(encodedStrings[62], encodedStrings[46]), UnsignedByte.class, false, false));
        oper.setReturnType(new QName(encodedStrings[66], encodedStrings[27]));
        oper.setReturnClass(short[].class);
        oper.setReturnQName(new QName("", encodedStrings[55]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[39] = oper;
    }

    /**
     * Fills the final positions, 40 and 41, completing the 42 entries sized in the static block.
     */
    private static void initOperations5() {
        OperationDesc oper = new OperationDesc();
        oper.setName(encodedStrings[440]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[439]), (byte)1, new QName(encodedStrings[437], encodedStrings[444]), UnsignedByte.class, false, false));
        oper.setReturnType(new QName(encodedStrings[438], encodedStrings[441]));
        oper.setReturnClass(Boolean.TYPE);
        oper.setReturnQName(new QName("", encodedStrings[443]));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[40] = oper;
        oper = new OperationDesc();
        oper.setName(encodedStrings[446]);
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[447]), (byte)1, new QName(encodedStrings[449], encodedStrings[448]), UnsignedByte.class, false, false));
        oper.addParameter(new ParameterDesc(new QName("", encodedStrings[442]), (byte)1, new QName(encodedStrings[445], encodedStrings[450]), UnsignedByte.class, false, false));
        oper.setReturnType(XMLType.AXIS_VOID);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        IPMIProxyServiceBindingStub.operations[41] = oper;
    }
}
