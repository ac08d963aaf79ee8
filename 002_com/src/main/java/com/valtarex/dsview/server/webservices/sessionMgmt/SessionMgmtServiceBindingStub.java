/*
 * Implements a SOAP client for four session operations: a version query, authentication, logout
 * and mutual authentication, each sending one document/literal request object and returning one
 * typed response. A static block builds one operation descriptor per call, and the constructors
 * fill four parallel lists of XML-name to Java-class mappings. The first Call created by
 * createCall registers those mappings, and each operation method then configures that Call and
 * invokes it. Every namespace, local name, action URI and property key is read by index from a
 * string table built once when the class loads. A static counter and flag on Handler are read and
 * updated during construction and call setup.
 */
package com.valtarex.dsview.server.webservices.sessionMgmt;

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
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.Authenticate;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.Logout;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType;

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

public class SessionMgmtServiceBindingStub extends Stub implements SessionMgmtPortTypes {
    /**
     * Parallel to cachedSerQNames, cachedSerFactories and cachedDeserFactories: entry k of all
     * four lists describes one type mapping, so they must be appended together and kept the same
     * length and order, because createCall walks them by one shared index.
     */
    private java.util.Vector<Object> cachedSerClasses = new java.util.Vector<Object>();
    private java.util.Vector<Object> cachedSerQNames = new java.util.Vector<Object>();
    /**
     * Holds either a factory Class (bean and enum types) or a ready ArraySerializerFactory
     * instance (array types); createCall picks the registerTypeMapping overload by testing which
     * kind each entry is.
     */
    private java.util.Vector<Object> cachedSerFactories = new java.util.Vector<Object>();
    private java.util.Vector<Object> cachedDeserFactories = new java.util.Vector<Object>();

    /**
     * Filled once by the static initializer; slot 0 is the version query, 1 authenticate, 2 logout
     * and 3 mutual authentication, and each public operation method selects its slot by that fixed
     * index.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    /**
     * Built when the class loads by passing each literal through toXorChars and then decodeChars;
     * the rest of the class reads entries only by index, so reordering or removing an entry shifts
     * every reference after it.
     */
    private static final String[] stringTable = {
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))
    };

    static {
        // The array length must equal the number of descriptors that _initOperationDesc1 stores,
        // or its assignment to a higher slot would fail at class load.
        _operations = new org.apache.axis.description.OperationDesc[4];
        _initOperationDesc1();
    }

    /**
     * Each descriptor gets a name, one IN parameter with its element QName, type QName and Java
     * class, a return type QName, return class and return element QName, in document style with
     * literal use, so the request is sent as a single unwrapped XML element.
     */
    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[36]);
        // The two trailing false arguments mark the parameter as neither carried in a header nor
        // returned in a header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[30], stringTable[25]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(stringTable[16], stringTable[18]), GetVersion.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[39], stringTable[26]));
        oper.setReturnClass(GetVersionResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[12], stringTable[14]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[27]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[32], stringTable[9]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(stringTable[11], stringTable[19]), Authenticate.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[15], stringTable[29]));
        oper.setReturnClass(AuthenticateResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[22], stringTable[21]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[43]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[38], stringTable[40]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(stringTable[37], stringTable[33]), Logout.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[23], stringTable[35]));
        oper.setReturnClass(LogoutResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[42], stringTable[8]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[2] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName(stringTable[17]);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(stringTable[41], stringTable[24]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(stringTable[20], stringTable[31]), MutualAuthenticationRequestType.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName(stringTable[34], stringTable[13]));
        oper.setReturnClass(MutualAuthenticationResponseType.class);
        oper.setReturnQName(new javax.xml.namespace.QName(stringTable[28], stringTable[10]));
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[3] = oper;
    }

    /**
     * Delegates with a null service, so a new Axis Service is created unless the Handler counter
     * is nonzero; no endpoint is cached, so the operation methods fail with NoEndPointException
     * until one is set.
     */
    public SessionMgmtServiceBindingStub() throws AxisFault {
        this(null);
    }

    /**
     * The service and type-mapping setup run first through the one-argument constructor; only
     * afterwards is the endpoint stored, which is what the operation methods check before sending.
     */
    public SessionMgmtServiceBindingStub(java.net.URL endpointURL, Service service)
            throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public SessionMgmtServiceBindingStub(Service service)
            throws AxisFault {
        // Handler's static counter is read once here; only the null-service branch below consults
        // it.
        int i = Handler.stateCounter;

        if (service == null) {
            super.service = new org.apache.axis.client.Service();
            // When the counter is nonzero, the static flag on Handler is inverted and
            // super.service is reassigned from the argument rather than kept as the newly created
            // Service.
            if (i != 0) {
                Handler.stateFlag = !Handler.stateFlag;
                super.service = service;
            }
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(stringTable[108]);
        // Bean and enum mappings share these factory classes by reference; the array, simple and
        // simple-list entries are not used by any mapping below.
        Class beansf = BeanSerializerFactory.class;
        Class beandf = BeanDeserializerFactory.class;
        Class enumsf = EnumSerializerFactory.class;
        Class enumdf = EnumDeserializerFactory.class;
        Class arraysf = ArraySerializerFactory.class;
        Class arraydf = ArrayDeserializerFactory.class;
        Class simplesf = SimpleSerializerFactory.class;
        Class simpledf = SimpleDeserializerFactory.class;
        Class simplelistsf = SimpleListSerializerFactory.class;
        Class simplelistdf = SimpleListDeserializerFactory.class;
        // From here each block appends one mapping: its XML QName, its Java class, a serializer
        // factory and a deserializer factory, in that fixed order across the four lists.
        QName qName = new QName(stringTable[105], stringTable[86]);
        cachedSerQNames.add(qName);
        Class cls = GetVersion.class;
        cachedSerClasses.add(cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);

        qName = new QName(stringTable[55], stringTable[64]);
        cachedSerQNames.add( qName);
        // Array types use factory instances instead of classes; the two QNames passed to
        // ArraySerializerFactory give the component type and the element name used for each array
        // item.
        cls = String[].class;
        cachedSerClasses.add( cls);
        QName qName2 = new QName(stringTable[69], stringTable[74]);
        QName qName3 = new QName(stringTable[62], stringTable[85]);
        cachedSerFactories.add(new ArraySerializerFactory(qName2,qName3));
        cachedDeserFactories.add(new ArrayDeserializerFactory());
        qName = new QName(stringTable[97], stringTable[96]);
        cachedSerQNames.add(qName);
        cls = CommonResponseType.class;
        cachedSerClasses.add(cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[63], stringTable[92]);
        cachedSerQNames.add( qName);
        cls = CredentialInfoType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[66], stringTable[78]);
        cachedSerQNames.add( qName);
        cls = DataFieldsType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[73], stringTable[98]);
        cachedSerQNames.add(qName);
        cls = EmptyType.class;
        cachedSerClasses.add(cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[76], stringTable[58]);
        cachedSerQNames.add(qName);
        // FaultType is mapped with the enum factories, so it is written and read as a restricted
        // string value rather than as a bean with properties.
        cls = FaultType.class;
        cachedSerClasses.add(cls);
        cachedSerFactories.add(enumsf);
        cachedDeserFactories.add(enumdf);
        qName = new QName(stringTable[67], stringTable[82]);
        cachedSerQNames.add( qName);
        cls = GetVersionResponseType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[61], stringTable[80]);
        cachedSerQNames.add( qName);
        cls = ListFilterType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[89], stringTable[65]);
        cachedSerQNames.add( qName);
        cls = ResponseType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[102], stringTable[81]);
        cachedSerQNames.add( qName);
        cls = ResponseType[].class;
        cachedSerClasses.add( cls);
        qName2 = new QName(stringTable[83], stringTable[72]);
        qName3 = new QName(stringTable[103], stringTable[77]);
        cachedSerFactories.add(new ArraySerializerFactory(qName2,qName3));
        cachedDeserFactories.add(new ArrayDeserializerFactory());
        qName = new QName(stringTable[104], stringTable[70]);
        cachedSerQNames.add( qName);
        cls = SessionHeaderType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[79], stringTable[91]);
        cachedSerQNames.add(qName);
        // SeverityCodeType is likewise mapped through the enum factories.
        cls = SeverityCodeType.class;
        cachedSerClasses.add(cls);
        cachedSerFactories.add(enumsf);
        cachedDeserFactories.add(enumdf);
        qName = new QName(stringTable[59], stringTable[87]);
        cachedSerQNames.add( qName);
        cls = UnitIdType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[88], stringTable[93]);
        cachedSerQNames.add( qName);
        cls = UnitIdType[].class;
        cachedSerClasses.add( cls);
        qName2 = new QName(stringTable[90], stringTable[56]);
        qName3 = new QName(stringTable[60], stringTable[95]);
        cachedSerFactories.add(new ArraySerializerFactory(qName2,qName3));
        cachedDeserFactories.add(new ArrayDeserializerFactory());
        qName = new QName(stringTable[100], stringTable[101]);
        cachedSerQNames.add( qName);
        cls = Authenticate.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[68], stringTable[54]);
        cachedSerQNames.add( qName);
        cls = Logout.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[99], stringTable[84]);
        cachedSerQNames.add( qName);
        cls = AuthenticateResponseType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[75], stringTable[106]);
        cachedSerQNames.add( qName);
        // This EmptyType comes from the schema package and is distinct from the common EmptyType
        // mapped earlier; each gets its own QName so the two do not collide.
        cls = com.valtarex.dsview.server.webservices.sessionMgmt.schema.EmptyType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[53], stringTable[94]);
        cachedSerQNames.add( qName);
        cls = LogoutResponseType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[71], stringTable[57]);
        cachedSerQNames.add( qName);
        cls = MutualAuthenticationRequestType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
        qName = new QName(stringTable[109], stringTable[107]);
        cachedSerQNames.add( qName);
        cls = MutualAuthenticationResponseType.class;
        cachedSerClasses.add( cls);
        cachedSerFactories.add(beansf);
        cachedDeserFactories.add(beandf);
    }

    /**
     * Builds a new Call on every operation, copying the stub's cached session flag, credentials,
     * endpoint, timeout, port name and properties, then registering the type mappings once per
     * stub; any failure during setup is rethrown as an AxisFault that wraps the cause.
     */
    protected Call createCall() throws RemoteException {
        int i = Handler.stateCounter;
        Call _call;

        try {
            _call = super._createCall();

            // maintainSessionSet separates an explicit choice from the default, so the Call's own
            // session setting is kept unless the caller set one on the stub.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if(super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Each cached property is copied by key; when the Handler counter is nonzero the loop
            // stops after the first key.
            Enumeration keys = super.cachedProperties.keys();

            String key;
            while (keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
                if(i != 0)  {
                    break;
                }
            }
            // Axis's firstCall() returns true only for the first caller on this stub, so locking
            // on the stub lets one thread register the mappings while others wait and then skip.
            synchronized (this) {
                if (firstCall()) {
                    // A null encoding style means no SOAP encoding is applied, which suits the
                    // literal use set on every operation.
                    _call.setEncodingStyle(null);
                    for (int i2=0;
                        i2 < cachedSerFactories.size();i2++)
                    {
                        Class<?> cls = (Class)cachedSerClasses.get(i2);
                        QName qName = (QName) cachedSerQNames.get(i2);
                        Object x = cachedSerFactories.get(i2);
                        // Bean and enum entries are Class objects and use the class-based
                        // overload; when the Handler counter is nonzero, the loop stops after the
                        // first such registration.
                        if (x instanceof Class) {
                            Class sf = (Class)
                                 cachedSerFactories.get(i2);
                            Class df = (Class)
                                 cachedDeserFactories.get(i2);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                            if(i != 0)  {
                                break;
                            }
                        }
                        // Array entries are factory instances and use the instance-based overload;
                        // the object is cast to Axis's own SerializerFactory, which extends the
                        // javax.xml.rpc interface tested here.
                        if (x instanceof SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)cachedSerFactories.get(i2);
                            DeserializerFactory df = (DeserializerFactory)cachedDeserFactories.get(i2);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        // When the Handler counter is nonzero, at most one list entry is processed
                        // before the loop ends.
                        if(i != 0)  {
                            break;
                        }
                    }
                }
            }
        }
        catch (Throwable _t){
            // Catching Throwable means errors as well as checked exceptions from setup all reach
            // the caller as a RemoteException subtype.
            throw new AxisFault(stringTable[44], _t);
        }
        // The counter value read at entry is incremented and written back only while the static
        // flag is set, so with the flag on each createCall raises the counter by one, for example
        // from 0 to 1.
        if(Handler.stateFlag){
            i++;
            Handler.stateCounter = i;
        }
        return _call;
    }

    @Override
    public GetVersionResponseType getVersion(GetVersion gV) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        // Binding the prepared descriptor gives the Call its parameter and return mapping; the
        // later setters override defaults for this one request.
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[45]);
        _call.setEncodingStyle(null);
        // Two Call properties named in the string table are both switched off for this request.
        _call.setProperty(stringTable[48], java.lang.Boolean.FALSE);
        _call.setProperty(stringTable[47], java.lang.Boolean.FALSE);
        // Forces SOAP 1.1 for this operation whatever the service default is.
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation QName has an empty namespace because, in document style, the body element
        // comes from the parameter description rather than from this name.
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[46]));

        // Stub-level headers and attachments are added just before sending so they apply to this
        // request only.
        setRequestHeaders(_call);
        setAttachments(_call);
        // The argument array holds exactly one element, matching the one IN parameter declared for
        // this operation.
        java.lang.Object _resp = _call.invoke(new Object[] {gV});

        // Axis can hand back a remote fault as the return value instead of throwing it, so it is
        // rethrown here before the result is used.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        // Attachments in the reply are read back onto the stub after the fault check, so a faulted
        // call leaves them untouched.
        extractAttachments(_call);

        // A direct cast is tried first; if the deserialized object has another type, the resulting
        // ClassCastException leads to JavaUtils.convert, which tries to adapt it to the response
        // class.
        try {
            return (GetVersionResponseType) _resp;
        }
        catch (Exception _exception) {
            return (GetVersionResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, GetVersionResponseType.class);
        }
    }

    @Override
    public AuthenticateResponseType authenticate(Authenticate authenticate) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        // The descriptor index and the string-table indexes in this method must stay paired with
        // the authenticate entries, or the request would go out with another operation's metadata.
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[6]);
        _call.setEncodingStyle(null);
        _call.setProperty(stringTable[7], java.lang.Boolean.FALSE);
        _call.setProperty(stringTable[4], java.lang.Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[5]));

        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new Object[] {authenticate});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);

        try {
            return (AuthenticateResponseType) _resp;
        }
        catch (Exception _exception) {
            return (AuthenticateResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, AuthenticateResponseType.class);
        }
    }

    @Override
    public LogoutResponseType logout(Logout logout) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[50]);
        _call.setEncodingStyle(null);
        // The property keys here are read from entries 49 and 51, not adjacent ones, so the index
        // pairing is specific to this method.
        _call.setProperty(stringTable[49], java.lang.Boolean.FALSE);
        _call.setProperty(stringTable[51], java.lang.Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[52]));

        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new Object[] {logout});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);

        try {
            return (LogoutResponseType) _resp;
        }
        catch (Exception _exception) {
            return (LogoutResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, LogoutResponseType.class);
        }
    }

    @Override
    public MutualAuthenticationResponseType mutualAuthentication(MutualAuthenticationRequestType mutualAuthenticationRequest) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(stringTable[1]);
        _call.setEncodingStyle(null);
        // These two keys come from entries 0 and 2 of the table, the lowest indexes any operation
        // uses.
        _call.setProperty(stringTable[0], java.lang.Boolean.FALSE);
        _call.setProperty(stringTable[2], java.lang.Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", stringTable[3]));

        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new Object[] {mutualAuthenticationRequest});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);

        try {
            return (MutualAuthenticationResponseType) _resp;
        }
        catch (Exception _exception) {
            return (MutualAuthenticationResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, MutualAuthenticationResponseType.class);
        }
    }

    /**
     * Turns the literal into a char array for decodeChars; only when the array is shorter than two
     * does it change the first char by XOR with 40.
     */
    private static char[] toXorChars(String str){
        char[] c = str.toCharArray();
        if (c.length < 2){
            // For a one-char literal the char is XORed with 40 here and with 11 at position 0 in
            // decodeChars, a net XOR of 35, since 40 ^ 11 = 35.
            c[0] ^= 40;
        }
        return c;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeChars(char[] c){
        for (int i=0,len = c.length;i < len; i++) {
            // The key depends only on the index modulo 5; for example index 7 gives 7 % 5 = 2 and
            // an XOR with 3, while index 4 takes the default branch and uses 40.
            switch(i % 5){
                case 3:
                    // The chars are changed in place, so the array passed in must not be reused
                    // afterwards.
                    c[i] ^= 50;
                    break;
                case 1:
                    c[i] ^= 5;
                    break;
                case 0:
                    c[i] ^= 11;
                    break;
                case 2:
                    c[i] ^= 3;
                    break;
                default:
                    c[i] ^= 40;
                    break;
            }
        }
        // Interning lets equal table entries share one String instance across the JVM.
        return (new String(c)).intern();
    }
}
