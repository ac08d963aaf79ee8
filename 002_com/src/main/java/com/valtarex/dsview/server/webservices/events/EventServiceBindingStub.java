/*
 * Client-side Apache Axis stub that sends six document/literal SOAP 1.1 operations for the event
 * service and turns each reply into its typed response object. Class loading fills a shared table
 * of operation descriptors; each constructor fills four parallel lists that pair a Java class with
 * an XML type and its serializer and deserializer factories. Every operation method checks that an
 * endpoint is set, builds a Call through createCall, attaches its own descriptor and SOAP
 * settings, invokes it with the single request bean and casts or converts the result. createCall
 * copies the stub's cached settings onto each new Call and registers the type mappings only on the
 * stub's first call.
 */
package com.valtarex.dsview.server.webservices.events;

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
import com.valtarex.dsview.server.webservices.events.schema.AddEvent;
import com.valtarex.dsview.server.webservices.events.schema.AddEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.AddEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEvent;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.Event;
import com.valtarex.dsview.server.webservices.events.schema.GetEvent;
import com.valtarex.dsview.server.webservices.events.schema.GetEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.GetEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.LogEvent;
import com.valtarex.dsview.server.webservices.events.schema.LogEventRequestType;
import com.valtarex.dsview.server.webservices.events.schema.LogEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettings;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsResponseType;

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
 * Implements EventPortTypes on top of the Axis Stub base class, which holds the cached endpoint,
 * credentials, timeout, properties and headers that createCall reads.
 */
public class EventServiceBindingStub extends Stub implements EventPortTypes
{
	/**
	 * Java classes, one per mapping; index i here belongs with index i in xmlTypeNames,
	 * serializerFactories and deserializerFactories, so all four must always be appended together
	 * and in the same order.
	 */
	private Vector					javaTypes					= new Vector();
	/**
	 * XML type names in step with javaTypes; createCall reads the entry at the same index to
	 * register each pair.
	 */
	private Vector					xmlTypeNames				= new Vector();
	/**
	 * Holds either a factory Class or a ready-made factory instance; createCall picks its
	 * registerTypeMapping overload by which of the two it finds.
	 */
	private Vector					serializerFactories			= new Vector();
	/**
	 * Deserializer factories in step with serializerFactories: a Class wherever the serializer
	 * entry is a Class, an instance wherever it is an instance.
	 */
	private Vector					deserializerFactories		= new Vector();

	/**
	 * Shared by every instance and filled once by initOperations; slot 0 is getVersion, 1
	 * addEvent, 2 logEvent, 3 getEvent, 4 doAcknowledgeEvent and 5 setDCPEventSettings, matching
	 * the index each operation method reads.
	 */
	static OperationDesc[]	operations					= new OperationDesc[6];

	/**
	 * Table of names, namespaces and SOAP settings looked up by index all through the class; each
	 * entry is built once at class load by passing its literal through toXorChars and then
	 * decodeXorString.
	 */
	private static final String[]	strings						= {
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ),
			decodeXorString( toXorChars( "" ) ), decodeXorString( toXorChars( "" ) ) };

	/**
	 * Runs after the strings table is built because it comes later in the source; moved above that
	 * field, initOperations would read a null table.
	 */
	static
	{
		// Fills the operations array once per class load, before any stub exists, so every
		// instance shares the same descriptors.
		initOperations();
	}

	/**
	 * Builds the six operation descriptors, each with one input parameter and one typed return,
	 * and stores them at fixed indices of the operations array.
	 */
	private static void initOperations()
	{
		// One descriptor is reused as a variable but a fresh OperationDesc is made per operation,
		// so the slots never share state.
		OperationDesc oper = new OperationDesc();
		oper.setName( strings[32] );
		// The parameter gets its element QName, mode 1 (ParameterDesc.IN), its XML type QName and
		// its Java bean class, and both header flags false so it travels in the SOAP body.
		oper.addParameter( new ParameterDesc( new QName( strings[30], strings[37] ), (byte) 1, new QName( strings[58],
				strings[39] ), GetVersion.class, false, false ) );
		// The return XML type, Java class and element QName must agree with the response mapping
		// the constructor registers, or the reply cannot be turned into GetVersionResponseType.
		oper.setReturnType( new QName( strings[12], strings[62] ) );
		oper.setReturnClass( GetVersionResponseType.class );
		oper.setReturnQName( new QName( strings[14], strings[47] ) );
		// Document style with literal use means the request bean is written as the body element as
		// it is, with no SOAP encoding; each operation method also clears the encoding style to
		// match.
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Slot 0 is the one getVersion passes to setOperation.
		operations[0] = oper;

		oper = new OperationDesc();
		oper.setName( strings[29] );
		oper.addParameter( new ParameterDesc( new QName( strings[60], strings[45] ), (byte) 1, new QName( strings[52],
				strings[33] ), AddEvent.class, false, false ) );
		oper.setReturnType( new QName( strings[57], strings[26] ) );
		oper.setReturnClass( AddEventResponseType.class );
		oper.setReturnQName( new QName( strings[53], strings[51] ) );
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Read back by addEvent.
		operations[1] = oper;

		oper = new OperationDesc();
		oper.setName( strings[50] );
		oper.addParameter( new ParameterDesc( new QName( strings[13], strings[23] ), (byte) 1, new QName( strings[22],
				strings[56] ), LogEvent.class, false, false ) );
		oper.setReturnType( new QName( strings[19], strings[42] ) );
		oper.setReturnClass( LogEventResponseType.class );
		oper.setReturnQName( new QName( strings[24], strings[21] ) );
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Read back by logEvent.
		operations[2] = oper;

		oper = new OperationDesc();
		oper.setName( strings[40] );
		oper.addParameter( new ParameterDesc( new QName( strings[38], strings[25] ), (byte) 1, new QName(
				strings[10], strings[36] ), GetEvent.class, false, false ) );
		oper.setReturnType( new QName( strings[27], strings[46] ) );
		oper.setReturnClass( GetEventResponseType.class );
		oper.setReturnQName( new QName( strings[41], strings[18] ) );
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Read back by getEvent.
		operations[3] = oper;

		oper = new OperationDesc();
		oper.setName( strings[31] );
		oper.addParameter( new ParameterDesc( new QName( strings[61], strings[59] ), (byte) 1, new QName(
				strings[34], strings[17] ), DoAcknowledgeEvent.class, false, false ) );
		oper.setReturnType( new QName( strings[49], strings[11] ) );
		oper.setReturnClass( DoAcknowledgeEventResponseType.class );
		oper.setReturnQName( new QName( strings[20], strings[54] ) );
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Read back by doAcknowledgeEvent.
		operations[4] = oper;

		oper = new OperationDesc();
		oper.setName( strings[44] );
		oper.addParameter( new ParameterDesc( new QName( strings[9], strings[15] ), (byte) 1, new QName(
				strings[43], strings[35] ), SetDCPEventSettings.class, false, false ) );
		oper.setReturnType( new QName( strings[16], strings[48] ) );
		oper.setReturnClass( SetDCPEventSettingsResponseType.class );
		oper.setReturnQName( new QName( strings[28], strings[55] ) );
		oper.setStyle( Style.DOCUMENT );
		oper.setUse( Use.LITERAL );
		// Read back by setDCPEventSettings.
		operations[5] = oper;

	}

	/**
	 * Leaves cachedEndpoint unset, so every operation throws NoEndPointException until an endpoint
	 * is supplied on the stub.
	 */
	public EventServiceBindingStub() throws AxisFault
	{
		this( null );
	}

	/**
	 * Sets the endpoint only after the main constructor has finished, since that constructor does
	 * not touch cachedEndpoint.
	 */
	public EventServiceBindingStub( URL endpointURL, Service service ) throws AxisFault
	{
		this( service );
		// Every operation method checks this field before building a Call, and createCall copies
		// it onto the Call as the target address.
		cachedEndpoint = endpointURL;
	}

	/**
	 * Picks the Axis Service the stub runs on, sets its type-mapping version and fills the four
	 * parallel mapping lists that createCall registers later.
	 */
	public EventServiceBindingStub( Service service ) throws AxisFault
	{
		super();
		boolean controlFlag = Handler.controlFlag;

		// With no Service given, a new org.apache.axis.client.Service is made so the stub can
		// still create calls.
		if( service == null )
		{
			super.service = new org.apache.axis.client.Service();
			if( controlFlag )
			{
				// flag path: flips the shared toggle and keeps the passed (null) service
				Handler.toggleFlag = !Handler.toggleFlag;
				super.service = service;
			}
		}
		else
		{
			// A caller-supplied Service is used as it is and is not copied.
			super.service = service;
		}
		( (org.apache.axis.client.Service) super.service ).setTypeMappingVersion( strings[115] );
		Class cls;
		Class cls1;
		Class cls2;
		Class cls3;
		Class cls4;
		Class cls5;
		Class cls6;
		Class cls7;
		Class cls8;
		Class cls9;
		QName qName;
		QName qName2;
		QName qName3;
		Class cls10;
		QName qName4;
		Class cls11;
		QName qName5;
		Class cls12;
		QName qName6;
		Class cls13;
		QName qName7;
		Class cls14;
		QName qName8;
		Class cls15;
		QName qName9;
		Class cls16;
		QName qName10;
		Class cls17;
		QName qName11;
		Class cls18;
		QName qName12;
		Class cls19;
		QName qName13;
		Class cls20;
		QName qName14;
		Class cls21;
		QName qName15;
		Class cls22;
		QName qName16;
		Class cls23;
		QName qName17;
		Class cls24;
		QName qName18;
		Class cls25;
		QName qName19;
		Class cls26;
		QName qName20;
		Class cls27;
		QName qName21;
		Class cls28;
		QName qName22;
		Class cls29;
		QName qName23;
		Class cls30;
		QName qName24;
		Class cls31;
		QName qName25;
		Class cls32;
		QName qName26;
		Class cls33;
		QName qName27;
		Class cls34;
		QName qName28;
		Class cls35;
		QName qName29;
		Class cls36;
		QName qName30;
		Class cls37;
		QName qName31;
		Class cls38;
		QName qName32;
		Class cls39;
		QName qName33;
		Class cls40;
		QName qName34;
		Class cls41;
		QName qName35;
		QName qName36;
		QName qName37;
		QName qName38;
		QName qName39;
		QName qName40;
		// Bean factories serve most of the types below, while the enum factories serve FaultType
		// and SeverityCodeType; these entries are stored as Class objects, so createCall registers
		// them through the Class overload.
		cls = BeanSerializerFactory.class;
		cls1 = BeanDeserializerFactory.class;
		cls2 = EnumSerializerFactory.class;
		cls3 = EnumDeserializerFactory.class;
		cls4 = ArraySerializerFactory.class;
		cls5 = ArrayDeserializerFactory.class;
		cls6 = SimpleSerializerFactory.class;
		cls7 = SimpleDeserializerFactory.class;
		cls8 = SimpleListSerializerFactory.class;
		cls9 = SimpleListDeserializerFactory.class;
		// Each block adds one entry to all four lists in the same order; for example this first
		// block puts GetVersion at index 0 of each, and createCall pairs them again by that shared
		// index.
		qName = new QName( strings[125], strings[107] );
		xmlTypeNames.add( qName );
		cls10 = GetVersion.class;
		javaTypes.add( cls10 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// Array types store factory instances instead of classes: the serializer is told the
		// component XML type and the item element name it must write for each element of the
		// String array.
		qName4 = new QName( strings[98], strings[131] );
		xmlTypeNames.add( qName4 );
		cls11 = String[].class;
		javaTypes.add( cls11 );
		qName2 = new QName( strings[87], strings[72] );
		qName3 = new QName( strings[138], strings[88] );
		serializerFactories.add( new ArraySerializerFactory( qName2, qName3 ) );
		// A plain ArrayDeserializerFactory instance goes with the instance serializer so both
		// lists hold the same kind of entry at this index.
		deserializerFactories.add( new ArrayDeserializerFactory() );

		qName5 = new QName( strings[94], strings[76] );
		xmlTypeNames.add( qName5 );
		cls12 = CommonResponseType.class;
		javaTypes.add( cls12 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName6 = new QName( strings[75], strings[113] );
		xmlTypeNames.add( qName6 );
		cls13 = CredentialInfoType.class;
		javaTypes.add( cls13 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName7 = new QName( strings[119], strings[63] );
		xmlTypeNames.add( qName7 );
		cls14 = DataFieldsType.class;
		javaTypes.add( cls14 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName8 = new QName( strings[143], strings[77] );
		xmlTypeNames.add( qName8 );
		cls15 = EmptyType.class;
		javaTypes.add( cls15 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// FaultType is serialized as an enumeration value, not a bean, so it uses the enum factory
		// pair.
		qName9 = new QName( strings[93], strings[85] );
		xmlTypeNames.add( qName9 );
		cls16 = FaultType.class;
		javaTypes.add( cls16 );
		serializerFactories.add( cls2 );
		deserializerFactories.add( cls3 );

		qName10 = new QName( strings[110], strings[80] );
		xmlTypeNames.add( qName10 );
		cls17 = GetVersionResponseType.class;
		javaTypes.add( cls17 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName11 = new QName( strings[109], strings[66] );
		xmlTypeNames.add( qName11 );
		cls18 = ListFilterType.class;
		javaTypes.add( cls18 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName12 = new QName( strings[139], strings[127] );
		xmlTypeNames.add( qName12 );
		cls19 = ResponseType.class;
		javaTypes.add( cls19 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// Same array pattern as String[]: the two QNames give the component type and the name of
		// each ResponseType item.
		qName13 = new QName( strings[100], strings[81] );
		xmlTypeNames.add( qName13 );
		cls20 = ResponseType[].class;
		javaTypes.add( cls20 );
		qName14 = new QName( strings[89], strings[121] );
		qName15 = new QName( strings[68], strings[102] );
		serializerFactories.add( new ArraySerializerFactory( qName14, qName15 ) );
		deserializerFactories.add( new ArrayDeserializerFactory() );

		qName16 = new QName( strings[99], strings[104] );
		xmlTypeNames.add( qName16 );
		cls21 = SessionHeaderType.class;
		javaTypes.add( cls21 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// SeverityCodeType is the second enumeration, likewise mapped with the enum factories.
		qName17 = new QName( strings[90], strings[101] );
		xmlTypeNames.add( qName17 );
		cls22 = SeverityCodeType.class;
		javaTypes.add( cls22 );
		serializerFactories.add( cls2 );
		deserializerFactories.add( cls3 );

		qName18 = new QName( strings[142], strings[118] );
		xmlTypeNames.add( qName18 );
		cls23 = UnitIdType.class;
		javaTypes.add( cls23 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// UnitIdType[] follows the array pattern, with its own component type and item name.
		qName19 = new QName( strings[96], strings[64] );
		xmlTypeNames.add( qName19 );
		cls24 = UnitIdType[].class;
		javaTypes.add( cls24 );
		qName20 = new QName( strings[132], strings[123] );
		qName21 = new QName( strings[122], strings[103] );
		serializerFactories.add( new ArraySerializerFactory( qName20, qName21 ) );
		deserializerFactories.add( new ArrayDeserializerFactory() );

		qName22 = new QName( strings[78], strings[124] );
		xmlTypeNames.add( qName22 );
		cls25 = AddEvent.class;
		javaTypes.add( cls25 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName23 = new QName( strings[106], strings[97] );
		xmlTypeNames.add( qName23 );
		cls26 = DoAcknowledgeEvent.class;
		javaTypes.add( cls26 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName24 = new QName( strings[114], strings[84] );
		xmlTypeNames.add( qName24 );
		cls27 = GetEvent.class;
		javaTypes.add( cls27 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName25 = new QName( strings[133], strings[116] );
		xmlTypeNames.add( qName25 );
		cls28 = LogEvent.class;
		javaTypes.add( cls28 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName26 = new QName( strings[65], strings[136] );
		xmlTypeNames.add( qName26 );
		cls29 = SetDCPEventSettings.class;
		javaTypes.add( cls29 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName27 = new QName( strings[140], strings[137] );
		xmlTypeNames.add( qName27 );
		cls30 = AddEventRequestType.class;
		javaTypes.add( cls30 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName28 = new QName( strings[95], strings[128] );
		xmlTypeNames.add( qName28 );
		cls31 = AddEventResponseType.class;
		javaTypes.add( cls31 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// Event[] follows the array pattern, so lists of Event beans inside request and response
		// types can be read and written.
		qName29 = new QName( strings[108], strings[91] );
		xmlTypeNames.add( qName29 );
		cls32 = Event[].class;
		javaTypes.add( cls32 );
		qName30 = new QName( strings[117], strings[79] );
		qName31 = new QName( strings[120], strings[74] );
		serializerFactories.add( new ArraySerializerFactory( qName30, qName31 ) );
		deserializerFactories.add( new ArrayDeserializerFactory() );

		qName32 = new QName( strings[134], strings[135] );
		xmlTypeNames.add( qName32 );
		cls33 = DoAcknowledgeEventRequestType.class;
		javaTypes.add( cls33 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName33 = new QName( strings[129], strings[70] );
		xmlTypeNames.add( qName33 );
		cls34 = DoAcknowledgeEventResponseType.class;
		javaTypes.add( cls34 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName34 = new QName( strings[141], strings[126] );
		xmlTypeNames.add( qName34 );
		cls35 = Event.class;
		javaTypes.add( cls35 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName35 = new QName( strings[67], strings[69] );
		xmlTypeNames.add( qName35 );
		cls36 = GetEventRequestType.class;
		javaTypes.add( cls36 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName36 = new QName( strings[130], strings[82] );
		xmlTypeNames.add( qName36 );
		cls37 = GetEventResponseType.class;
		javaTypes.add( cls37 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName37 = new QName( strings[83], strings[86] );
		xmlTypeNames.add( qName37 );
		cls38 = LogEventRequestType.class;
		javaTypes.add( cls38 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName38 = new QName( strings[105], strings[92] );
		xmlTypeNames.add( qName38 );
		cls39 = LogEventResponseType.class;
		javaTypes.add( cls39 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		qName39 = new QName( strings[73], strings[111] );
		xmlTypeNames.add( qName39 );
		cls40 = SetDCPEventSettingsRequestType.class;
		javaTypes.add( cls40 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

		// Last mapping; javaTypes, xmlTypeNames and both factory lists must all end at this same
		// length, because createCall bounds its loop by serializerFactories and reads the other
		// three at the same index.
		qName40 = new QName( strings[71], strings[112] );
		xmlTypeNames.add( qName40 );
		cls41 = SetDCPEventSettingsResponseType.class;
		javaTypes.add( cls41 );
		serializerFactories.add( cls );
		deserializerFactories.add( cls1 );

	}

	/**
	 * Builds a new Call for one operation from the base Stub and copies onto it whatever the
	 * caller set on the stub, namely session mode, credentials, endpoint, timeout, port name and
	 * properties.
	 */
	protected Call createCall() throws RemoteException
	{
		boolean controlFlag = Handler.controlFlag;
		Call call = null;
		try
		{
			call = super._createCall();
			// Session maintenance is copied only when it was set on the stub, leaving the Call's
			// default in place otherwise.
			if( super.maintainSessionSet )
			{
				call.setMaintainSession( super.maintainSession );
			}
			// Each cached value is copied only when present, so unset stub options keep the Call's
			// own defaults.
			if( super.cachedUsername != null )
			{
				call.setUsername( super.cachedUsername );
			}

			if( super.cachedPassword != null )
			{
				call.setPassword( super.cachedPassword );
			}

			if( super.cachedEndpoint != null )
			{
				call.setTargetEndpointAddress( super.cachedEndpoint );
			}

			if( super.cachedTimeout != null )
			{
				call.setTimeout( super.cachedTimeout );
			}

			if( super.cachedPortName != null )
			{
				call.setPortName( super.cachedPortName );
			}

			// Each stub-level property is copied onto the Call under the same key; keys are cast
			// to String, so a non-String key would fail here and be wrapped by the catch below.
			Enumeration keys = super.cachedProperties.keys();
			while( keys.hasMoreElements() )
			{
				String key = (String) keys.nextElement();
				call.setProperty( key, super.cachedProperties.get( key ) );
				if( controlFlag )
				{
					break;
				}
			}
			// Locking the stub makes the check-and-register step atomic, so when threads share one
			// stub only one of them sees firstCall() return true.
			synchronized( this )
			{
				// firstCall() returns true once per stub and then false; Axis registers these
				// mappings in the service's type-mapping registry, so later Calls on the same
				// service find them without registering again.
				if( firstCall() )
				{
					// No SOAP encoding style, matching the document/literal descriptors.
					call.setEncodingStyle( null );
					for( int i = 0; i < serializerFactories.size(); i++ )
					{
						Class cls = (Class) javaTypes.get( i );
						QName qName = (QName) xmlTypeNames.get( i );
						Object x = serializerFactories.get( i );

						// A Class entry, such as the bean or enum factory classes, is registered
						// by class so Axis builds the factories itself; the matching deserializer
						// entry is then a Class too.
						if( x instanceof Class )
						{
							Class sf = (Class) serializerFactories.get( i );

							Class df = (Class) deserializerFactories.get( i );

							call.registerTypeMapping( cls, qName, sf, df, false );
							if( controlFlag )
							{
								break;
							}
						}
						// An instance entry, as for the array types, is registered as the prepared
						// factory objects, keeping the component type and item name given in the
						// constructor.
						if( x instanceof SerializerFactory )
						{
							org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory) serializerFactories
									.get( i );

							DeserializerFactory df = (DeserializerFactory) deserializerFactories
									.get( i );

							call.registerTypeMapping( cls, qName, sf, df, false );
						}
						if( controlFlag )
						{
							break;
						}
					}
				}
			}
		}
		catch( Throwable _t )
		{
			// Any failure while building or configuring the Call, including a bad cast above,
			// comes out as an AxisFault, which is a RemoteException, with the cause attached.
			throw new AxisFault( strings[4], _t );
		}
		if( Handler.toggleFlag )
		{
			Handler.controlFlag = !controlFlag;
		}
		return call;
	}

	@Override
	public GetVersionResponseType getVersion( GetVersion getVersion ) throws RemoteException
	{
		try
		{
			// Fails before any Call is built when no endpoint was given, for example after the
			// no-argument constructor.
			if( super.cachedEndpoint == null ) throw new org.apache.axis.NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		// createCall must come before the per-operation settings below, because those settings are
		// applied to the Call it returns.
		final Call _call = createCall();
		_call.setOperation( operations[0] );
		_call.setUseSOAPAction( true );
		// The SOAPAction header is sent with a value taken from the table.
		_call.setSOAPActionURI( strings[150] );
		_call.setEncodingStyle( null );
		// Two call properties named in the table are turned off for this request.
		_call.setProperty( strings[148], Boolean.FALSE );
		_call.setProperty( strings[149], Boolean.FALSE );
		// Requests go out as SOAP 1.1.
		_call.setSOAPVersion( org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS );
		// The operation name has an empty namespace; only its local part comes from the table.
		_call.setOperationName( new QName( "", strings[151] ) );

		// Headers and attachments set on the stub are added to this Call before sending, so they
		// must be in place before the operation is called.
		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// The request bean is the only argument, matching the single input parameter in the
			// descriptor.
			Object _resp = _call.invoke( new Object[] { getVersion } );

			// Axis can hand back a fault as the result object instead of throwing it, so it is
			// thrown here to reach the caller as an exception.
			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			// Response attachments are copied back onto the stub, where the caller can read them
			// after this method returns.
			extractAttachments( _call );
			try
			{
				// The cast works when the response deserializer already built a
				// GetVersionResponseType; otherwise the ClassCastException leads to the conversion
				// below.
				return (GetVersionResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				// JavaUtils.convert tries to turn the returned object into the expected class; if
				// it cannot, the following cast still throws.
				return (GetVersionResponseType) org.apache.axis.utils.JavaUtils.convert( _resp,
						GetVersionResponseType.class );
			}

		}
		catch( final AxisFault axisFaultException )
		{
			// SOAP faults are passed on unchanged as AxisFault, which callers see as
			// RemoteException.
			throw axisFaultException;
		}
	}

	@Override
	public AddEventResponseType addEvent( AddEvent addEvent ) throws RemoteException
	{
		try
		{
			if( super.cachedEndpoint == null ) throw new NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		final Call _call = createCall();
		_call.setOperation( operations[1] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( strings[8] );
		_call.setEncodingStyle( null );
		_call.setProperty( strings[6], Boolean.FALSE );
		_call.setProperty( strings[7], Boolean.FALSE );
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", strings[5] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// The AddEvent bean is written as the body element, serialized by the bean mapping the
			// constructor registered for AddEvent.
			Object _resp = _call.invoke( new Object[] { addEvent } );

			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			extractAttachments( _call );
			try
			{
				return (AddEventResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				// Conversion fallback used only when the direct cast to AddEventResponseType
				// fails.
				return (AddEventResponseType) JavaUtils.convert( _resp, AddEventResponseType.class );
			}
		}
		catch( final AxisFault axisFaultException )
		{
			throw axisFaultException;
		}
	}

	@Override
	public LogEventResponseType logEvent( LogEvent logEvent ) throws RemoteException
	{
		try
		{
			if( super.cachedEndpoint == null ) throw new NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		final Call _call = createCall();
		_call.setOperation( operations[2] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( strings[146] );
		_call.setEncodingStyle( null );
		_call.setProperty( strings[144], Boolean.FALSE );
		_call.setProperty( strings[145], Boolean.FALSE );
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", strings[147] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// The reply element is read using the LogEventResponseType mapping and the return
			// QName set on descriptor 2.
			Object _resp = _call.invoke( new Object[] { logEvent } );

			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			extractAttachments( _call );
			try
			{
				return (LogEventResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				return (LogEventResponseType) JavaUtils.convert( _resp, LogEventResponseType.class );
			}
		}
		catch( final AxisFault axisFaultException )
		{
			throw axisFaultException;
		}
	}

	@Override
	public GetEventResponseType getEvent( GetEvent getEvent ) throws RemoteException
	{
		try
		{
			if( super.cachedEndpoint == null ) throw new NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		final Call _call = createCall();
		_call.setOperation( operations[3] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( strings[157] );
		_call.setEncodingStyle( null );
		_call.setProperty( strings[156], Boolean.FALSE );
		_call.setProperty( strings[158], Boolean.FALSE );
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", strings[159] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// A fault returned as a result object is rethrown below rather than handed to the
			// caller as the response.
			Object _resp = _call.invoke( new Object[] { getEvent } );

			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			extractAttachments( _call );
			try
			{
				return (GetEventResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				return (GetEventResponseType) JavaUtils.convert( _resp, GetEventResponseType.class );
			}
		}
		catch( final AxisFault axisFaultException )
		{
			throw axisFaultException;
		}
	}

	@Override
	public DoAcknowledgeEventResponseType doAcknowledgeEvent( DoAcknowledgeEvent doAcknowledgeEvent )
			throws RemoteException
	{
		try
		{
			if( super.cachedEndpoint == null ) throw new NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		final Call _call = createCall();
		_call.setOperation( operations[4] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( strings[153] );
		_call.setEncodingStyle( null );
		_call.setProperty( strings[152], Boolean.FALSE );
		_call.setProperty( strings[154], Boolean.FALSE );
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", strings[155] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// Only the single request bean is sent; any stub headers were already added by
			// setRequestHeaders.
			Object _resp = _call.invoke( new Object[] { doAcknowledgeEvent } );

			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			extractAttachments( _call );
			try
			{
				return (DoAcknowledgeEventResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				return (DoAcknowledgeEventResponseType) JavaUtils.convert( _resp,
						DoAcknowledgeEventResponseType.class );
			}
		}
		catch( final AxisFault axisFaultException )
		{
			throw axisFaultException;
		}
	}

	@Override
	public SetDCPEventSettingsResponseType setDCPEventSettings( SetDCPEventSettings setDCPEventSettings )
			throws RemoteException
	{
		try
		{
			if( super.cachedEndpoint == null ) throw new NoEndPointException();
		}
		catch( final Exception _exception )
		{
			throw _exception;
		}
		final Call _call = createCall();
		_call.setOperation( operations[5] );
		_call.setUseSOAPAction( true );
		_call.setSOAPActionURI( strings[3] );
		_call.setEncodingStyle( null );
		_call.setProperty( strings[2], Boolean.FALSE );
		_call.setProperty( strings[1], Boolean.FALSE );
		_call.setSOAPVersion( SOAPConstants.SOAP11_CONSTANTS );
		_call.setOperationName( new QName( "", strings[0] ) );

		setRequestHeaders( _call );
		setAttachments( _call );
		try
		{
			// The request and reply travel as the SetDCPEventSettings bean and
			// SetDCPEventSettingsResponseType, both mapped in the constructor.
			Object _resp = _call.invoke( new Object[] { setDCPEventSettings } );

			if( _resp instanceof RemoteException )
			{
				throw (RemoteException) _resp;
			}
			extractAttachments( _call );
			try
			{
				return (SetDCPEventSettingsResponseType) _resp;
			}
			catch( final Exception _exception )
			{
				// Same fallback as the other operations: convert when the plain cast fails.
				return (SetDCPEventSettingsResponseType) JavaUtils.convert( _resp,
						SetDCPEventSettingsResponseType.class );
			}
		}
		catch( final AxisFault axisFaultException )
		{
			throw axisFaultException;
		}
	}

	/**
	 * Changes only a one-character input, by XOR with a fixed value; longer input is passed on as
	 * its char array unchanged, to be handled by decodeXorString.
	 */
	private static char[] toXorChars( String aString )
	{
		char[] result = aString.toCharArray();
		if( result.length < 2 ) result[0] = (char) ( result[0] ^ 102 );
		return result;
	}

	/**
	 * XORs each character in place with one of five fixed values chosen by its index modulo 5, so
	 * index 0 and index 5 use the same value and index 7 uses the value for remainder 2.
	 */
	private static String decodeXorString( final char[] chars )
	{
		for( int cx = 0, c = chars.length; cx < c; cx++ )
			chars[cx] = (char) ( chars[cx] ^ ( ( cx % 5 == 0 ) ? 45 :
					( ( cx % 5 == 1 ) ? 98 :
							( ( cx % 5 == 2 ) ? 33 :
									( ( cx % 5 == 3 ) ? 14 :
											102 ) ) ) ) );
		// Interning makes equal table entries resolve to one shared String instance.
		return new String( chars ).intern();
	}
}
