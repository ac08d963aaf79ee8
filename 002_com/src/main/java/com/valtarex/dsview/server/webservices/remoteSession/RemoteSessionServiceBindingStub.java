/*
 * Client-side SOAP proxy, built on the Apache Axis Stub, for five document/literal operations that
 * modify, terminate, check and connect remote VM sessions and read a version. Class initialization
 * first fills encodedStrings by passing each entry through stringToChars and xorDecode, and then
 * the static block calls initOperations, which fills operationDescs with one descriptor per
 * operation. Each constructor records, in four parallel Vectors, the XML type names, Java classes
 * and factories that createCall registers on the first Call it builds. Every operation method
 * checks for a cached endpoint, gets a configured Call from createCall, binds its descriptor slot,
 * invokes it with one request object, and casts or converts the reply.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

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
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionRequestType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusRequestType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeRequestType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionRequestType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;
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
 * Implements the five operations declared by RemoteSessionPortTypes, and inherits from the Axis
 * Stub the cached endpoint, credentials, timeout, port name, properties, request headers and
 * attachments that createCall and the operation methods read.
 */
public class RemoteSessionServiceBindingStub extends Stub implements RemoteSessionPortTypes {
   /**
    * The four Vectors are parallel lists: entry i of typeClasses, typeQNames, serializerFactories
    * and deserializerFactories together describe one type mapping, so any addition must touch all
    * four at the same position or createCall will pair a class with the wrong name or factory.
    */
   private Vector typeClasses = new Vector();
   private Vector typeQNames = new Vector();
   /**
    * An entry here is either a factory Class, shared by most bean and enum types, or a factory
    * instance built for one array type; createCall tells the two kinds apart with instanceof.
    */
   private Vector serializerFactories = new Vector();
   private Vector deserializerFactories = new Vector();
   /**
    * Indexed by operation, and each operation method reads its own slot: 0
    * modifyVMSessionAccessMode, 1 terminateVMSession, 2 getVersion, 3 determineVMStatus, 4
    * connVMSession.
    */
   static OperationDesc[] operationDescs = new OperationDesc[5];
   /**
    * Every text value the stub uses (operation names, namespaces, local names, SOAPAction URIs,
    * property keys and the fault message) is looked up here by index. The array is declared above
    * the static block that calls initOperations, so Java's textual order of static initialization
    * fills it before any descriptor reads it; moving that block above this field would make
    * initOperations index a null array.
    */
   private static final String[] encodedStrings = new String[]
         {
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")),
               xorDecode(stringToChars("")) };

   /**
    * Builds each of the five descriptors in the same way: a name, one request parameter with its
    * element QName, XML type and Java class, then the return XML type, return class and return
    * element QName, all marked document style and literal use.
    */
   private static void initOperations() {
      OperationDesc oper;
      ParameterDesc param;
      oper = new OperationDesc();
      oper.setName(encodedStrings[55]);
      // Mode byte 1 marks the parameter as an input. The two false flags keep it in the SOAP body
      // for both request and response rather than moving it into a header.
      param = new ParameterDesc(new QName(encodedStrings[31], encodedStrings[51]), (byte)1, new QName(encodedStrings[17], encodedStrings[32]), ModifyVMSessionAccessMode.class, false, false);
      oper.addParameter(param);
      oper.setReturnType(new QName(encodedStrings[22], encodedStrings[43]));
      oper.setReturnClass(ModifyVMSessionAccessModeResponseType.class);
      oper.setReturnQName(new QName(encodedStrings[24], encodedStrings[37]));
      // Document style with literal use means the request bean is written as the body element as
      // it stands, with no SOAP encoding rules; this matches setEncodingStyle(null) in the
      // operation methods.
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      // The slot number written here is the only link to the operation method that uses it, so
      // reordering these blocks without changing the setOperation indexes would send one operation
      // with another's descriptor.
      operationDescs[0] = oper;
      oper = new OperationDesc();
      oper.setName(encodedStrings[30]);
      param = new ParameterDesc(new QName(encodedStrings[28], encodedStrings[33]), (byte)1, new QName(encodedStrings[56], encodedStrings[29]), TerminateVMSession.class, false, false);
      oper.addParameter(param);
      oper.setReturnType(new QName(encodedStrings[60], encodedStrings[38]));
      oper.setReturnClass(TerminateVMSessionResponseType.class);
      oper.setReturnQName(new QName(encodedStrings[46], encodedStrings[20]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      operationDescs[1] = oper;
      oper = new OperationDesc();
      oper.setName(encodedStrings[18]);
      param = new ParameterDesc(new QName(encodedStrings[53], encodedStrings[27]), (byte)1, new QName(encodedStrings[47], encodedStrings[40]), GetVersion.class, false, false);
      oper.addParameter(param);
      oper.setReturnType(new QName(encodedStrings[52], encodedStrings[35]));
      oper.setReturnClass(GetVersionResponseType.class);
      oper.setReturnQName(new QName(encodedStrings[39], encodedStrings[25]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      operationDescs[2] = oper;
      oper = new OperationDesc();
      oper.setName(encodedStrings[23]);
      param = new ParameterDesc(new QName(encodedStrings[44], encodedStrings[57]), (byte)1, new QName(encodedStrings[61], encodedStrings[58]), DetermineVMStatus.class, false, false);
      oper.addParameter(param);
      oper.setReturnType(new QName(encodedStrings[19], encodedStrings[48]));
      oper.setReturnClass(DetermineVMStatusResponseType.class);
      oper.setReturnQName(new QName(encodedStrings[49], encodedStrings[42]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      operationDescs[3] = oper;
      oper = new OperationDesc();
      oper.setName(encodedStrings[59]);
      param = new ParameterDesc(new QName(encodedStrings[50], encodedStrings[54]), (byte)1, new QName(encodedStrings[36], encodedStrings[41]), ConnVMSession.class, false, false);
      oper.addParameter(param);
      oper.setReturnType(new QName(encodedStrings[21], encodedStrings[45]));
      oper.setReturnClass(ConnVMSessionResponseType.class);
      oper.setReturnQName(new QName(encodedStrings[26], encodedStrings[34]));
      oper.setStyle(Style.DOCUMENT);
      oper.setUse(Use.LITERAL);
      operationDescs[4] = oper;
   }

   /**
    * Builds a stub with no service and no endpoint; callers must set an endpoint on the stub
    * before calling any operation, because each operation throws NoEndPointException while
    * cachedEndpoint is null.
    */
   public RemoteSessionServiceBindingStub() throws AxisFault {
      this((javax.xml.rpc.Service)null);
   }

   /**
    * Runs the service constructor first, so all type mappings are recorded, and then stores the
    * endpoint that every Call created by createCall will target.
    */
   public RemoteSessionServiceBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
      this(service);
      super.cachedEndpoint = endpointURL;
   }

   /**
    * Records the service and fills the four type-mapping Vectors; nothing is registered with Axis
    * here, since registration waits for the first createCall.
    */
   public RemoteSessionServiceBindingStub(javax.xml.rpc.Service service) throws AxisFault {
      super();
      int counter = Handler.flowCounter;
      if (service == null) {
         super.service = new org.apache.axis.client.Service();
         if (counter != 0) {
            Handler.flowFlag = !Handler.flowFlag;
            super.service = service;
         }
      } else {
         super.service = service;
      }

      ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(encodedStrings[92]);
      // Most mappings share these factory classes rather than instances; the simple and
      // simple-list factories are declared but never added to the Vectors in what follows.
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
      // The pattern repeats below for each type: add the QName, then the Java class, then the
      // serializer factory, then the deserializer factory, keeping all four Vectors the same
      // length after every block.
      QName qName = new QName(encodedStrings[117], encodedStrings[68]);
      this.typeQNames.add(qName);
      Class cls = GetVersion.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[106], encodedStrings[77]);
      this.typeQNames.add(qName);
      cls = String[].class;
      this.typeClasses.add(cls);
      // Array types need a factory instance instead of a shared class: qName2 and qName3 are
      // passed to the ArraySerializerFactory to describe the array's element, and the same pair is
      // set up again for ResponseType[] and UnitIdType[].
      QName qName2 = new QName(encodedStrings[102], encodedStrings[114]);
      QName qName3 = new QName(encodedStrings[101], encodedStrings[81]);
      this.serializerFactories.add(new ArraySerializerFactory(qName2, qName3));
      // A fresh ArrayDeserializerFactory is stored to keep deserializerFactories aligned with the
      // serializer instance added on the line above.
      this.deserializerFactories.add(new ArrayDeserializerFactory());
      qName = new QName(encodedStrings[90], encodedStrings[65]);
      this.typeQNames.add(qName);
      cls = CommonResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[118], encodedStrings[121]);
      this.typeQNames.add(qName);
      cls = CredentialInfoType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[82], encodedStrings[100]);
      this.typeQNames.add(qName);
      cls = DataFieldsType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[126], encodedStrings[116]);
      this.typeQNames.add(qName);
      cls = EmptyType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[64], encodedStrings[97]);
      this.typeQNames.add(qName);
      cls = FaultType.class;
      this.typeClasses.add(cls);
      // FaultType and SeverityCodeType are the only two types mapped with the enum factories; the
      // remaining non-array types use the bean factories.
      this.serializerFactories.add(enumsf);
      this.deserializerFactories.add(enumdf);
      qName = new QName(encodedStrings[88], encodedStrings[105]);
      this.typeQNames.add(qName);
      cls = GetVersionResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[62], encodedStrings[107]);
      this.typeQNames.add(qName);
      cls = ListFilterType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[76], encodedStrings[99]);
      this.typeQNames.add(qName);
      cls = ResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[66], encodedStrings[95]);
      this.typeQNames.add(qName);
      cls = ResponseType[].class;
      this.typeClasses.add(cls);
      qName2 = new QName(encodedStrings[109], encodedStrings[86]);
      qName3 = new QName(encodedStrings[72], encodedStrings[79]);
      this.serializerFactories.add(new ArraySerializerFactory(qName2, qName3));
      this.deserializerFactories.add(new ArrayDeserializerFactory());
      qName = new QName(encodedStrings[91], encodedStrings[94]);
      this.typeQNames.add(qName);
      cls = SessionHeaderType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[71], encodedStrings[75]);
      this.typeQNames.add(qName);
      cls = SeverityCodeType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(enumsf);
      this.deserializerFactories.add(enumdf);
      qName = new QName(encodedStrings[83], encodedStrings[110]);
      this.typeQNames.add(qName);
      cls = UnitIdType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[115], encodedStrings[73]);
      this.typeQNames.add(qName);
      cls = UnitIdType[].class;
      this.typeClasses.add(cls);
      qName2 = new QName(encodedStrings[74], encodedStrings[63]);
      qName3 = new QName(encodedStrings[80], encodedStrings[89]);
      this.serializerFactories.add(new ArraySerializerFactory(qName2, qName3));
      this.deserializerFactories.add(new ArrayDeserializerFactory());
      qName = new QName(encodedStrings[96], encodedStrings[128]);
      this.typeQNames.add(qName);
      cls = ConnVMSession.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[69], encodedStrings[112]);
      this.typeQNames.add(qName);
      cls = DetermineVMStatus.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[67], encodedStrings[85]);
      this.typeQNames.add(qName);
      cls = ModifyVMSessionAccessMode.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[84], encodedStrings[108]);
      this.typeQNames.add(qName);
      cls = TerminateVMSession.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[98], encodedStrings[119]);
      this.typeQNames.add(qName);
      cls = ConnVMSessionRequestType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[78], encodedStrings[113]);
      this.typeQNames.add(qName);
      cls = ConnVMSessionResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[87], encodedStrings[104]);
      this.typeQNames.add(qName);
      cls = DetermineVMStatusRequestType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[120], encodedStrings[127]);
      this.typeQNames.add(qName);
      cls = DetermineVMStatusResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[124], encodedStrings[122]);
      this.typeQNames.add(qName);
      cls = ModifyVMSessionAccessModeRequestType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[70], encodedStrings[125]);
      this.typeQNames.add(qName);
      cls = ModifyVMSessionAccessModeResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[111], encodedStrings[93]);
      this.typeQNames.add(qName);
      cls = TerminateVMSessionRequestType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
      qName = new QName(encodedStrings[123], encodedStrings[103]);
      this.typeQNames.add(qName);
      cls = TerminateVMSessionResponseType.class;
      this.typeClasses.add(cls);
      this.serializerFactories.add(beansf);
      this.deserializerFactories.add(beandf);
   }

   /**
    * Builds a fresh Axis Call for one operation and copies onto it every setting cached on the
    * stub; the operation methods then add operation-specific settings on top.
    */
   protected Call createCall() throws RemoteException {
      int counter = Handler.flowCounter;

      Call _call;
      try {
         // Each operation gets its own Call, so settings applied by one operation method do not
         // carry over into the next.
         _call = super._createCall();
         // Session maintenance is copied only if it was explicitly set on the stub, so an unset
         // stub leaves the Call's default in place.
         if (super.maintainSessionSet) {
            ((Call)_call).setMaintainSession(super.maintainSession);
         }

         // Username, password, endpoint, timeout and port name are each copied only when non-null,
         // so a missing value leaves the Call's own default rather than clearing it.
         if (super.cachedUsername != null) {
            ((Call)_call).setUsername(super.cachedUsername);
         }

         if (super.cachedPassword != null) {
            ((Call)_call).setPassword(super.cachedPassword);
         }

         if (super.cachedEndpoint != null) {
            ((Call)_call).setTargetEndpointAddress(super.cachedEndpoint);
         }

         if (super.cachedTimeout != null) {
            ((Call)_call).setTimeout(super.cachedTimeout);
         }

         if (super.cachedPortName != null) {
            ((Call)_call).setPortName(super.cachedPortName);
         }

         // Copies each cached stub property onto the Call under the same key, so a property set on
         // the stub before an operation reaches the request.
         Enumeration keys = super.cachedProperties.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            ((Call)_call).setProperty(key, super.cachedProperties.get(key));
            if (counter != 0) {
               break;
            }
         }

         // The lock on the stub keeps two threads that create their first Calls at the same moment
         // from both seeing firstCall() as true and registering the mappings twice.
         synchronized(this) {
            // firstCall() is true only for the stub's first Call, so the type mappings are
            // registered once per stub instance and later Calls rely on that registration.
            if (this.firstCall()) {
               ((Call)_call).setEncodingStyle((String)null);
               int i = 0;

               while(i < this.serializerFactories.size()) {
                  Class cls = (Class)this.typeClasses.get(i);
                  QName qName = (QName)this.typeQNames.get(i);
                  Object x = this.serializerFactories.get(i);
                  // Shared bean and enum entries are stored as factory Classes and registered with
                  // the class-based overload; the array entries are factory instances and go
                  // through the instance overload.
                  if (x instanceof Class) {
                     Class sf = (Class)this.serializerFactories.get(i);
                     Class df = (Class)this.deserializerFactories.get(i);
                     ((Call)_call).registerTypeMapping(cls, qName, sf, df, false);
                  } else if (x instanceof SerializerFactory) {
                     // The Vector holds objects tested against the JAX-RPC SerializerFactory
                     // interface but cast to the Axis SerializerFactory, because the
                     // registerTypeMapping overload used here takes the Axis factory types.
                     org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)this.serializerFactories.get(i);
                     DeserializerFactory df = (DeserializerFactory)this.deserializerFactories.get(i);
                     ((Call)_call).registerTypeMapping(cls, qName, sf, df, false);
                  }

                  ++i;
                  if (counter != 0) {
                     break;
                  }
               }
            }
         }
      } catch (Throwable e) {
         // Any failure while building or configuring the Call, including bad casts in the mapping
         // loop, comes back as an AxisFault that keeps the original throwable as its cause.
         throw new AxisFault(encodedStrings[8], e);
      }

      if (Handler.flowFlag) {
         ++counter;
         Handler.flowCounter = counter;
      }

      // The returned Call already has its endpoint, credentials, properties and type mappings, but
      // no operation; callers must set that before invoking it.
      return (Call)_call;
   }

   /**
    * Same path as the other four operations: check for an endpoint, build a Call, bind descriptor
    * slot 0, send one request object, and return the reply as a
    * ModifyVMSessionAccessModeResponseType.
    */
   @Override
   public ModifyVMSessionAccessModeResponseType modifyVMSessionAccessMode(ModifyVMSessionAccessMode parameters) throws RemoteException {
      Call _call;
      try {
         // The endpoint is checked before any Call is built, so a stub without an endpoint fails
         // at once, with no network activity and no type registration.
         if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
         }

         _call = this.createCall();
         // Slot 0 carries the parameter and return types built for this operation in
         // initOperations; the other operation methods use slots 1 through 4.
         _call.setOperation(operationDescs[0]);
         // SOAPAction is turned on and given this operation's URI, so the HTTP request carries
         // that header.
         _call.setUseSOAPAction(true);
         _call.setSOAPActionURI(encodedStrings[11]);
         _call.setEncodingStyle((String)null);
         // Both properties are forced to FALSE for every request, so no value set under these keys
         // on the stub's cached properties survives for this operation.
         _call.setProperty(encodedStrings[12], Boolean.FALSE);
         _call.setProperty(encodedStrings[10], Boolean.FALSE);
         // Every operation sends SOAP 1.1 envelopes, whatever the service default is.
         _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
         _call.setOperationName(new QName("", encodedStrings[9]));
         // Request headers and attachments set on the stub are copied onto this Call before invoke
         // so they go out with this request.
         this.setRequestHeaders(_call);
         this.setAttachments(_call);
         // The argument array has one element because the descriptor in slot 0 declares exactly
         // one input parameter; a different count would not match it.
         Object _resp = _call.invoke(new Object[]{parameters});

         try {
            // The reply can arrive as a RemoteException object instead of a result; it is thrown
            // here so the caller sees an exception rather than a failed cast.
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         // Attachments are read back from the Call only after a reply that is not an exception, so
         // they become available on the stub for the caller.
         this.extractAttachments(_call);

         // The direct cast works when Axis has already built the response bean from the registered
         // mapping.
         try {
            return (ModifyVMSessionAccessModeResponseType)_resp;
         } catch (Exception e) {
            // If the direct cast fails with a ClassCastException, JavaUtils.convert tries to turn
            // the reply into the expected response class before giving up.
            return (ModifyVMSessionAccessModeResponseType)JavaUtils.convert(_resp, ModifyVMSessionAccessModeResponseType.class);
         }
      } catch (AxisFault fault) {
         // AxisFault is a RemoteException, so it goes to the caller unchanged, keeping its fault
         // details.
         throw fault;
      }
   }

   /**
    * Uses descriptor slot 1 and the TerminateVMSession request bean; otherwise it follows the same
    * steps as modifyVMSessionAccessMode, reading its own SOAPAction, property keys and operation
    * name from encodedStrings.
    */
   @Override
   public TerminateVMSessionResponseType terminateVMSession(TerminateVMSession parameters) throws RemoteException {
      Call _call;
      try {
         if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
         }

         _call = this.createCall();
         _call.setOperation(operationDescs[1]);
         _call.setUseSOAPAction(true);
         _call.setSOAPActionURI(encodedStrings[7]);
         _call.setEncodingStyle((String)null);
         _call.setProperty(encodedStrings[5], Boolean.FALSE);
         _call.setProperty(encodedStrings[4], Boolean.FALSE);
         _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
         _call.setOperationName(new QName("", encodedStrings[6]));
         this.setRequestHeaders(_call);
         this.setAttachments(_call);
         // The single element passed here matches the one input parameter declared in slot 1.
         Object _resp = _call.invoke(new Object[]{parameters});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (TerminateVMSessionResponseType)_resp;
         } catch (Exception e) {
            // Falls back to conversion into TerminateVMSessionResponseType when the reply is some
            // other type.
            return (TerminateVMSessionResponseType)JavaUtils.convert(_resp, TerminateVMSessionResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Uses descriptor slot 2 with a GetVersion request and returns GetVersionResponseType; the
    * request bean and the reply's XML types are both among the mappings registered on the first
    * Call.
    */
   @Override
   public GetVersionResponseType getVersion(GetVersion parameters) throws RemoteException {
      Call _call;
      try {
         if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
         }

         _call = this.createCall();
         _call.setOperation(operationDescs[2]);
         _call.setUseSOAPAction(true);
         _call.setSOAPActionURI(encodedStrings[131]);
         _call.setEncodingStyle((String)null);
         _call.setProperty(encodedStrings[130], Boolean.FALSE);
         _call.setProperty(encodedStrings[129], Boolean.FALSE);
         _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
         _call.setOperationName(new QName("", encodedStrings[132]));
         this.setRequestHeaders(_call);
         this.setAttachments(_call);
         // One request object, matching the single input parameter declared in slot 2.
         Object _resp = _call.invoke(new Object[]{parameters});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (GetVersionResponseType)_resp;
         } catch (Exception e) {
            // Falls back to conversion into GetVersionResponseType when the reply is some other
            // type.
            return (GetVersionResponseType)JavaUtils.convert(_resp, GetVersionResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Uses descriptor slot 3 with a DetermineVMStatus request and returns
    * DetermineVMStatusResponseType by the same checks, exception handling and cast-or-convert
    * steps as the other operations.
    */
   @Override
   public DetermineVMStatusResponseType determineVMStatus(DetermineVMStatus parameters) throws RemoteException {
      Call _call;
      try {
         if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
         }

         _call = this.createCall();
         _call.setOperation(operationDescs[3]);
         _call.setUseSOAPAction(true);
         _call.setSOAPActionURI(encodedStrings[13]);
         _call.setEncodingStyle((String)null);
         _call.setProperty(encodedStrings[14], Boolean.FALSE);
         _call.setProperty(encodedStrings[15], Boolean.FALSE);
         _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
         _call.setOperationName(new QName("", encodedStrings[16]));
         this.setRequestHeaders(_call);
         this.setAttachments(_call);
         // One request object, matching the single input parameter declared in slot 3.
         Object _resp = _call.invoke(new Object[]{parameters});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (DetermineVMStatusResponseType)_resp;
         } catch (Exception e) {
            // Falls back to conversion into DetermineVMStatusResponseType when the reply is some
            // other type.
            return (DetermineVMStatusResponseType)JavaUtils.convert(_resp, DetermineVMStatusResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * Uses descriptor slot 4 with a ConnVMSession request and returns ConnVMSessionResponseType; it
    * fails with NoEndPointException before building a Call when no endpoint has been set.
    */
   @Override
   public ConnVMSessionResponseType connVMSession(ConnVMSession parameters) throws RemoteException {
      Call _call;
      try {
         if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
         }

         _call = this.createCall();
         _call.setOperation(operationDescs[4]);
         _call.setUseSOAPAction(true);
         _call.setSOAPActionURI(encodedStrings[2]);
         _call.setEncodingStyle((String)null);
         _call.setProperty(encodedStrings[0], Boolean.FALSE);
         _call.setProperty(encodedStrings[1], Boolean.FALSE);
         _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
         _call.setOperationName(new QName("", encodedStrings[3]));
         this.setRequestHeaders(_call);
         this.setAttachments(_call);
         // One request object, matching the single input parameter declared in slot 4.
         Object _resp = _call.invoke(new Object[]{parameters});

         try {
            if (_resp instanceof RemoteException) {
               throw (RemoteException)_resp;
            }
         } catch (Exception e) {
            throw e;
         }

         this.extractAttachments(_call);

         try {
            return (ConnVMSessionResponseType)_resp;
         } catch (Exception e) {
            // Falls back to conversion into ConnVMSessionResponseType when the reply is some other
            // type.
            return (ConnVMSessionResponseType)JavaUtils.convert(_resp, ConnVMSessionResponseType.class);
         }
      } catch (AxisFault fault) {
         throw fault;
      }
   }

   /**
    * First step for each encodedStrings entry: turns the literal into a char array that xorDecode
    * then changes in place.
    */
   private static char[] stringToChars(String str) {
      char[] array = str.toCharArray();
      // For a one-character string, its only character is XORed with 65 here, and then XORed again
      // with 93 in xorDecode, because position 0 always gets the first key; strings of two or more
      // characters pass through unchanged.
      if (array.length < 2) {
         array[0] ^= 65;
      }

      return array;
   }

   // XOR with a key that cycles through five values
   private static String xorDecode(char[] array) {
      // Changes the given array in place, one character at a time, and then builds the result
      // string from it.
      for(int i = 0; i < array.length; ++i) {
         char key;
         // Position i uses key i % 5: for example, index 7 gives 7 % 5 = 2 and key 104, and index
         // 10 gives 0 and key 93, so the key sequence starts again every five characters.
         switch(i % 5) {
         case 0:
            key = 93;
            break;
         case 1:
            key = 103;
            break;
         case 2:
            key = 104;
            break;
         case 3:
            key = 69;
            break;
         default:
            key = 65;
         }

         array[i] ^= key;
      }

      // Interning makes every decoded value the canonical pooled String, so equal decoded values
      // share one instance.
      return (new String(array)).intern();
   }

   static {
      // Runs after all static fields above it have been initialized, so encodedStrings and
      // operationDescs both exist when initOperations fills the descriptor slots.
      initOperations();
   }
}
