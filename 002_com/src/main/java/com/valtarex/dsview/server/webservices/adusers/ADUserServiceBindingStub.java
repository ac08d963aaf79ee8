/*
 * Client-side SOAP proxy that turns calls on the ADUserPortTypes interface into document/literal
 * SOAP 1.1 requests through Apache Axis. A static block fills the shared operations table with
 * twelve OperationDesc entries, one per remote operation. Each stub instance fills four parallel
 * vectors that pair Java classes with XML type names and serializer factories. Every public
 * operation method checks for an endpoint and builds a Call through createCall, which copies the
 * stub's cached settings and registers the type mappings on first use. The method then binds its
 * OperationDesc and invokes the Call with the single request object.
 */
package com.valtarex.dsview.server.webservices.adusers;

import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices;
import com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser;
import com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers;
import com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;

/**
 * Inherits the cached connection settings (endpoint, credentials, timeout, session flag, port
 * name, properties), header and attachment handling and the first-call flag from the Axis Stub
 * base class. This subclass adds only the operation table, the per-instance type-mapping vectors
 * and one method per ADUserPortTypes operation. All methods of one instance read the same cached
 * settings, so a change made through the base class affects every later call made through that
 * instance.
 */
public class ADUserServiceBindingStub extends org.apache.axis.client.Stub implements com.valtarex.dsview.server.webservices.adusers.ADUserPortTypes {
    /**
     * Java side of each type mapping. Position i in this vector, in xmlTypeNames, in
     * serializerFactories and in deserializerFactories together describe one mapping, so the four
     * vectors must grow together and in the same order. createCall reads them by a shared index,
     * and a missing or extra element would pair a class with the wrong XML name or factory for
     * every later index.
     */
    private java.util.Vector javaTypes = new java.util.Vector();
    /**
     * XML type name for the mapping at the same index in javaTypes. Only the first QName built for
     * each mapping goes here; the two extra QNames made for each array entry are handed to that
     * entry's ArraySerializerFactory instead and never enter this vector.
     */
    private java.util.Vector xmlTypeNames = new java.util.Vector();
    /**
     * Holds either a factory Class, for bean and enum mappings, or a ready ArraySerializerFactory
     * instance, for array mappings. createCall tests which kind each element is and picks the
     * matching registerTypeMapping overload; an element that is neither a Class nor a
     * SerializerFactory is passed over without any registration.
     */
    private java.util.Vector serializerFactories = new java.util.Vector();
    /**
     * Deserializer side of each mapping, stored in the same form as its partner in
     * serializerFactories: a Class when the serializer element is a Class, an
     * ArrayDeserializerFactory instance when it is an array factory. The casts in createCall
     * assume this pairing holds at every index.
     */
    private java.util.Vector deserializerFactories = new java.util.Vector();
/**
 * Static, so one table is shared by every stub instance; it is filled once by the static
 * initializer. Each operation method reads one fixed slot and hands it to Call.setOperation, so
 * the slot numbers written in the init methods and read in the operation methods must stay in
 * step.
 */
static org.apache.axis.description.OperationDesc [] operations;

    /** Encoded string constants, decoded when the class is initialized.
     */
    private static final java.lang.String[] strings = new java.lang.String[] {
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))};

     static {
        // Sized for exactly the twelve slots written by the two init methods (0 to 9, then 10 and
        // 11); adding an operation means enlarging this array together with the init code, or the
        // new assignment throws ArrayIndexOutOfBoundsException during class initialization. This
        // block runs after the strings field is initialized because it comes later in the class
        // text; moved above that field, it would find strings still null.
        operations = new org.apache.axis.description.OperationDesc[12];
        // Fills slots 0 to 9: the version request, adding, deleting, modifying and reading users,
        // the four rights operations, and the external authentication service lookup.
        initAdUserOperations();
        // Fills slots 10 and 11, the external user lookup and search. The two init methods write
        // disjoint slots and read only the strings table, so calling them in the other order would
        // give the same table.
        initExternalAdUserOperations();
    }

   /**
    * Builds ten OperationDesc objects, each with one IN parameter, an XML return type, a return
    * class, a return element name, document style and literal use. The return class decides which
    * Java type Axis builds from the response body, and each one must match the cast in the public
    * method that reads the same slot.
    */
   private static void initAdUserOperations() {
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        // oper0 and param0 are reassigned for each later operation; every assignment creates a new
        // OperationDesc, so slots written earlier keep their own object and are not touched by the
        // setters that follow.
        org.apache.axis.description.OperationDesc oper0;
        org.apache.axis.description.ParameterDesc param0;
        // Description for getVersion, the only operation whose request and response classes come
        // from the common package rather than the adusers schema package.
        oper = new org.apache.axis.description.OperationDesc();
        // Every name and QName part in this class comes from the strings table by position. In
        // this method the indexes lie between 248 and 337, the second init method uses 226 to 243,
        // the constructor 45 to 225 and the operation methods 0 to 44 and 244 to 247. Inserting or
        // reordering table entries silently changes what each index yields.
        oper.setName(strings[290]);
        // The ParameterDesc constructor takes the parameter's element QName, its mode (IN, so it
        // is only sent and never read back), its XML type QName, the Java class to serialize, and
        // two false flags that keep the parameter in the SOAP body rather than in a request or
        // response header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[310], strings[256]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[283], strings[269]), com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false);
        oper.addParameter(param);
        // XML type of the response; Axis uses it together with the type mappings registered in
        // createCall to find the deserializer for the reply.
        oper.setReturnType(new javax.xml.namespace.QName(strings[312], strings[291]));
        // Java class the response is built into. getVersion casts the invoke result to this same
        // class and falls back to JavaUtils.convert when the cast fails.
        oper.setReturnClass(com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class);
        // Element name under which the response value appears in the reply body.
        oper.setReturnQName(new javax.xml.namespace.QName(strings[252], strings[318]));
        // DOCUMENT style means the request object is written as the body content itself rather
        // than wrapped in an RPC element named after the operation.
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        // LITERAL use writes the XML as the schema types describe it, without SOAP encoding; every
        // operation method matches this by calling setEncodingStyle(null).
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        // getVersion reads this slot; the index is the only link between this description and the
        // method that uses it.
        operations[0] = oper;

        // Slot 1 description for addADUsers, with an AddADUsers parameter and an
        // AddADUsersResponseType result. The remaining entries in this method repeat the same
        // steps with other classes and string indexes.
        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[315]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[297], strings[275]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[300], strings[298]), com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[260], strings[306]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[316], strings[263]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by addADUsers; its AddADUsers argument must be an instance of the parameter class
        // given just above.
        operations[1] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[253]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[323], strings[280]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[270], strings[320]), com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[333], strings[334]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[287], strings[311]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by deleteADUsers; the DeleteADUsers parameter class and DeleteADUsersResponseType
        // return class must match that method's argument and cast.
        operations[2] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[331]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[264], strings[273]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[326], strings[314]), com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[274], strings[324]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[262], strings[259]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by modifyADUsers.
        operations[3] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[249]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[303], strings[248]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[289], strings[261]), com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[309], strings[329]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[299], strings[325]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by getADUsers.
        operations[4] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[301]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[335], strings[258]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[282], strings[330]), com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[285], strings[313]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[286], strings[266]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by addRightsToADUser.
        operations[5] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[276]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[304], strings[305]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[292], strings[332]), com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[278], strings[257]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[321], strings[271]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by removeRightsFromADUser.
        operations[6] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[317]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[279], strings[322]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[327], strings[307]), com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[267], strings[293]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[328], strings[250]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by modifyRightsForADUser.
        operations[7] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[265]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[319], strings[272]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[296], strings[302]), com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[268], strings[336]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[295], strings[281]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by getRightsFromADUser.
        operations[8] = oper0;

        oper0 = new org.apache.axis.description.OperationDesc();
        oper0.setName(strings[277]);
        param0 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[294], strings[308]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[288], strings[254]), com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices.class, false, false);
        oper0.addParameter(param0);
        oper0.setReturnType(new javax.xml.namespace.QName(strings[255], strings[337]));
        oper0.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType.class);
        oper0.setReturnQName(new javax.xml.namespace.QName(strings[284], strings[251]));
        oper0.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper0.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by getExternalAuthServices; this is the last slot this method fills, leaving 10 and
        // 11 to initExternalAdUserOperations.
        operations[9] = oper0;

    }

    /**
     * Builds the last two descriptions in the same way as initAdUserOperations, using its own
     * locals oper1 and param1 and string indexes from 226 to 243.
     */
    private static void initExternalAdUserOperations() {
        org.apache.axis.description.OperationDesc oper1;
        org.apache.axis.description.ParameterDesc param1;
        oper1 = new org.apache.axis.description.OperationDesc();
        oper1.setName(strings[226]);
        // Same parameter layout as the other operations: one IN body parameter whose Java class,
        // GetExternalADUsers, must match the argument of getExternalADUsers.
        param1 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[229], strings[240]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[231], strings[241]), com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers.class, false, false);
        oper1.addParameter(param1);
        oper1.setReturnType(new javax.xml.namespace.QName(strings[232], strings[239]));
        oper1.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType.class);
        oper1.setReturnQName(new javax.xml.namespace.QName(strings[233], strings[242]));
        oper1.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper1.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by getExternalADUsers.
        operations[10] = oper1;

        oper1 = new org.apache.axis.description.OperationDesc();
        oper1.setName(strings[235]);
        param1 = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(strings[236], strings[234]), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(strings[237], strings[228]), com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers.class, false, false);
        oper1.addParameter(param1);
        oper1.setReturnType(new javax.xml.namespace.QName(strings[238], strings[227]));
        oper1.setReturnClass(com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType.class);
        oper1.setReturnQName(new javax.xml.namespace.QName(strings[243], strings[230]));
        oper1.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper1.setUse(org.apache.axis.constants.Use.LITERAL);
        // Read by searchExternalADUsers; with this slot written, all twelve entries of the
        // operations array are filled.
        operations[11] = oper1;

    }

    /**
     * Delegates to the Service constructor with null, which makes that constructor create a new
     * Axis Service. No endpoint is recorded, so every operation method throws NoEndPointException
     * until cachedEndpoint is set through the base class.
     */
    public ADUserServiceBindingStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * Runs the whole Service constructor first, including all type-mapping setup, and records the
     * endpoint only afterwards, because Java requires the this(...) call to come first.
     */
    public ADUserServiceBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         // A null endpointURL leaves the stub in the same state as the no-argument constructor,
         // with operation calls failing on the endpoint check.
         super.cachedEndpoint = endpointURL;
    }

    /**
     * Chooses the Axis Service the stub works through, sets its type mapping version and fills the
     * four per-instance mapping vectors. Nothing is sent here; the first request goes out only
     * when an operation method runs.
     */
    public ADUserServiceBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With null, a new org.apache.axis.client.Service is created, so the cast a few lines
        // below always has an Axis Service to work on.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            // A caller-supplied service is kept as given. The cast on the next statement requires
            // it to be an org.apache.axis.client.Service; any other javax.xml.rpc.Service
            // implementation makes it throw ClassCastException.
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(strings[136]);
            // Each local below only carries a value into the vector call that follows it. The
            // vectors keep object references, so reassigning a local afterwards, as with cls, cls0
            // or qName61, never alters an entry already added.
            java.lang.Class cls;
            java.lang.Class cls0;
            java.lang.Class cls1;
            java.lang.Class cls4;
            java.lang.Class cls5;
            java.lang.Class cls6;
            java.lang.Class cls7;
            java.lang.Class cls8;
            java.lang.Class cls9;
            java.lang.Class cls10;
            java.lang.Class cls11;
            java.lang.Class cls12;
            java.lang.Class cls15;
            java.lang.Class cls16;
            java.lang.Class cls17;
            java.lang.Class cls18;
            java.lang.Class cls21;
            java.lang.Class cls22;
            java.lang.Class cls23;
            java.lang.Class cls24;
            java.lang.Class cls25;
            java.lang.Class cls26;
            java.lang.Class cls27;
            java.lang.Class cls28;
            java.lang.Class cls29;
            java.lang.Class cls30;
            java.lang.Class cls31;
            java.lang.Class cls32;
            java.lang.Class cls33;
            java.lang.Class cls34;
            java.lang.Class cls35;
            java.lang.Class cls36;
            java.lang.Class cls37;
            java.lang.Class cls38;
            java.lang.Class cls41;
            java.lang.Class cls42;
            java.lang.Class cls43;
            java.lang.Class cls44;
            java.lang.Class cls45;
            java.lang.Class cls46;
            java.lang.Class cls47;
            java.lang.Class cls48;
            java.lang.Class cls49;
            java.lang.Class cls50;
            java.lang.Class cls51;
            java.lang.Class cls54;
            java.lang.Class cls57;
            java.lang.Class cls60;
            java.lang.Class cls63;
            java.lang.Class cls66;
            java.lang.Class cls69;
            java.lang.Class cls72;
            java.lang.Class cls73;
            java.lang.Class cls74;
            java.lang.Class cls75;
            java.lang.Class cls76;
            java.lang.Class cls77;
            java.lang.Class cls78;
            java.lang.Class cls79;
            java.lang.Class cls80;
            java.lang.Class cls81;
            java.lang.Class cls82;
            java.lang.Class cls83;
            java.lang.Class cls84;
            java.lang.Class cls85;
            java.lang.Class cls86;
            java.lang.Class cls87;
            java.lang.Class cls105;
            javax.xml.namespace.QName qName;
            javax.xml.namespace.QName qName0;
            javax.xml.namespace.QName qName1;
            javax.xml.namespace.QName qName2;
            javax.xml.namespace.QName qName3;
            javax.xml.namespace.QName qName4;
            javax.xml.namespace.QName qName5;
            javax.xml.namespace.QName qName6;
            javax.xml.namespace.QName qName7;
            javax.xml.namespace.QName qName8;
            javax.xml.namespace.QName qName9;
            javax.xml.namespace.QName qName10;
            javax.xml.namespace.QName qName11;
            javax.xml.namespace.QName qName12;
            javax.xml.namespace.QName qName13;
            javax.xml.namespace.QName qName14;
            javax.xml.namespace.QName qName15;
            javax.xml.namespace.QName qName16;
            javax.xml.namespace.QName qName17;
            javax.xml.namespace.QName qName18;
            javax.xml.namespace.QName qName19;
            javax.xml.namespace.QName qName20;
            javax.xml.namespace.QName qName21;
            javax.xml.namespace.QName qName22;
            javax.xml.namespace.QName qName23;
            javax.xml.namespace.QName qName24;
            javax.xml.namespace.QName qName25;
            javax.xml.namespace.QName qName26;
            javax.xml.namespace.QName qName27;
            javax.xml.namespace.QName qName28;
            javax.xml.namespace.QName qName29;
            javax.xml.namespace.QName qName30;
            javax.xml.namespace.QName qName31;
            javax.xml.namespace.QName qName32;
            javax.xml.namespace.QName qName33;
            javax.xml.namespace.QName qName34;
            javax.xml.namespace.QName qName35;
            javax.xml.namespace.QName qName36;
            javax.xml.namespace.QName qName37;
            javax.xml.namespace.QName qName38;
            javax.xml.namespace.QName qName39;
            javax.xml.namespace.QName qName40;
            javax.xml.namespace.QName qName41;
            javax.xml.namespace.QName qName42;
            javax.xml.namespace.QName qName43;
            javax.xml.namespace.QName qName44;
            javax.xml.namespace.QName qName45;
            javax.xml.namespace.QName qName46;
            javax.xml.namespace.QName qName47;
            javax.xml.namespace.QName qName48;
            javax.xml.namespace.QName qName49;
            javax.xml.namespace.QName qName50;
            javax.xml.namespace.QName qName51;
            javax.xml.namespace.QName qName52;
            javax.xml.namespace.QName qName53;
            javax.xml.namespace.QName qName54;
            javax.xml.namespace.QName qName55;
            javax.xml.namespace.QName qName56;
            javax.xml.namespace.QName qName57;
            javax.xml.namespace.QName qName58;
            javax.xml.namespace.QName qName59;
            javax.xml.namespace.QName qName60;
            javax.xml.namespace.QName qName61;
            javax.xml.namespace.QName qName62;
            javax.xml.namespace.QName qName63;
            javax.xml.namespace.QName qName64;
            javax.xml.namespace.QName qName65;
            javax.xml.namespace.QName qName66;
            javax.xml.namespace.QName qName67;
            javax.xml.namespace.QName qName68;
            javax.xml.namespace.QName qName69;
            javax.xml.namespace.QName qName70;
            javax.xml.namespace.QName qName71;
            javax.xml.namespace.QName qName72;
            javax.xml.namespace.QName qName73;
            javax.xml.namespace.QName qName74;
            javax.xml.namespace.QName qName75;
            javax.xml.namespace.QName qName76;
            javax.xml.namespace.QName qName77;
            javax.xml.namespace.QName qName78;
            javax.xml.namespace.QName qName79;
            javax.xml.namespace.QName qName80;
            javax.xml.namespace.QName qName81;
            javax.xml.namespace.QName qName82;
            javax.xml.namespace.QName qName83;
            javax.xml.namespace.QName qName84;
            javax.xml.namespace.QName qName85;
            javax.xml.namespace.QName qName86;
            javax.xml.namespace.QName qName87;
            // Mapping for the GetVersion request class. Each bean entry adds, in this order, the
            // XML name, the Java class, the serializer factory class and the deserializer factory
            // class, so after every entry the four vectors again have equal length.
            qName = new javax.xml.namespace.QName(strings[170], strings[185]);
            xmlTypeNames.add(qName);
            cls105 = com.valtarex.dsview.server.webservices.common.GetVersion.class;
            javaTypes.add(cls105);
            // Storing the factory Class rather than an instance makes createCall use the
            // class-based registerTypeMapping overload, which leaves Axis to create the bean
            // factories for this Java class and XML name.
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            // String[] mapping. Array entries differ from bean entries: after the XML name and
            // class, the serializer and deserializer positions receive factory instances instead
            // of Class objects.
            qName0 = new javax.xml.namespace.QName(strings[81], strings[82]);
            xmlTypeNames.add(qName0);
            cls1 = java.lang.String[].class;
            javaTypes.add(cls1);
            // These two QNames only configure how the array serializer writes each item and do not
            // go into xmlTypeNames; the mapping's own XML name is qName0.
            qName1 = new javax.xml.namespace.QName(strings[179], strings[111]);
            qName2 = new javax.xml.namespace.QName(strings[213], strings[112]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName1, qName2));
            // The deserializer factory takes no item names; it is paired with the serializer
            // factory just added purely by position in the vectors.
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            // CommonResponseType and the common-package types after it are beans, handled again
            // through the class-based factories.
            qName3 = new javax.xml.namespace.QName(strings[121], strings[212]);
            xmlTypeNames.add(qName3);
            cls4 = com.valtarex.dsview.server.webservices.common.CommonResponseType.class;
            javaTypes.add(cls4);
            // cls and cls0 are reassigned to the same two factory classes for every bean entry, so
            // the vectors simply hold further references to the same Class objects.
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName4 = new javax.xml.namespace.QName(strings[180], strings[88]);
            xmlTypeNames.add(qName4);
            cls5 = com.valtarex.dsview.server.webservices.common.CredentialInfoType.class;
            javaTypes.add(cls5);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName5 = new javax.xml.namespace.QName(strings[132], strings[72]);
            xmlTypeNames.add(qName5);
            cls6 = com.valtarex.dsview.server.webservices.common.DataFieldsType.class;
            javaTypes.add(cls6);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName6 = new javax.xml.namespace.QName(strings[152], strings[71]);
            xmlTypeNames.add(qName6);
            cls7 = com.valtarex.dsview.server.webservices.common.EmptyType.class;
            javaTypes.add(cls7);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName7 = new javax.xml.namespace.QName(strings[76], strings[50]);
            xmlTypeNames.add(qName7);
            // FaultType uses the enum factories rather than the bean factories, so Axis reads and
            // writes it as a single value instead of a structure of child elements.
            cls8 = com.valtarex.dsview.server.webservices.common.FaultType.class;
            javaTypes.add(cls8);
            // Enum factories are also stored as Class objects, so createCall handles this entry
            // through the same Class branch as the beans.
            cls = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName8 = new javax.xml.namespace.QName(strings[51], strings[85]);
            xmlTypeNames.add(qName8);
            cls9 = com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class;
            javaTypes.add(cls9);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName9 = new javax.xml.namespace.QName(strings[84], strings[66]);
            xmlTypeNames.add(qName9);
            cls10 = com.valtarex.dsview.server.webservices.common.ListFilterType.class;
            javaTypes.add(cls10);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName10 = new javax.xml.namespace.QName(strings[200], strings[214]);
            xmlTypeNames.add(qName10);
            cls11 = com.valtarex.dsview.server.webservices.common.ResponseType.class;
            javaTypes.add(cls11);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName11 = new javax.xml.namespace.QName(strings[174], strings[217]);
            xmlTypeNames.add(qName11);
            // Array form of ResponseType, whose bean mapping was added just before; an array class
            // and its element class are registered as separate mappings with separate XML names.
            cls12 = com.valtarex.dsview.server.webservices.common.ResponseType[].class;
            javaTypes.add(cls12);
            qName12 = new javax.xml.namespace.QName(strings[108], strings[162]);
            qName13 = new javax.xml.namespace.QName(strings[139], strings[191]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName12, qName13));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName14 = new javax.xml.namespace.QName(strings[153], strings[124]);
            xmlTypeNames.add(qName14);
            cls15 = com.valtarex.dsview.server.webservices.common.SessionHeaderType.class;
            javaTypes.add(cls15);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName15 = new javax.xml.namespace.QName(strings[96], strings[87]);
            xmlTypeNames.add(qName15);
            // SeverityCodeType is the second and last enum-style mapping; every other non-array
            // entry in this constructor uses the bean factories.
            cls16 = com.valtarex.dsview.server.webservices.common.SeverityCodeType.class;
            javaTypes.add(cls16);
            cls = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName16 = new javax.xml.namespace.QName(strings[49], strings[189]);
            xmlTypeNames.add(qName16);
            cls17 = com.valtarex.dsview.server.webservices.common.UnitIdType.class;
            javaTypes.add(cls17);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName17 = new javax.xml.namespace.QName(strings[68], strings[198]);
            xmlTypeNames.add(qName17);
            // UnitIdType[] follows its element type UnitIdType, as ResponseType[] follows
            // ResponseType.
            cls18 = com.valtarex.dsview.server.webservices.common.UnitIdType[].class;
            javaTypes.add(cls18);
            qName18 = new javax.xml.namespace.QName(strings[173], strings[169]);
            qName19 = new javax.xml.namespace.QName(strings[194], strings[204]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName18, qName19));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName20 = new javax.xml.namespace.QName(strings[210], strings[188]);
            xmlTypeNames.add(qName20);
            // From here on the mappings cover the adusers schema package: first the classes passed
            // as the single parameter of each operation, then request and response types, detail
            // beans and their arrays.
            cls21 = com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers.class;
            javaTypes.add(cls21);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName21 = new javax.xml.namespace.QName(strings[52], strings[218]);
            xmlTypeNames.add(qName21);
            // The parameter classes are added in alphabetical order, not in operation-slot order;
            // a mapping's position in the vectors has no link to the operations table.
            cls22 = com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser.class;
            javaTypes.add(cls22);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName22 = new javax.xml.namespace.QName(strings[131], strings[102]);
            xmlTypeNames.add(qName22);
            cls23 = com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers.class;
            javaTypes.add(cls23);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName23 = new javax.xml.namespace.QName(strings[137], strings[167]);
            xmlTypeNames.add(qName23);
            cls24 = com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers.class;
            javaTypes.add(cls24);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName24 = new javax.xml.namespace.QName(strings[117], strings[118]);
            xmlTypeNames.add(qName24);
            cls25 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers.class;
            javaTypes.add(cls25);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName25 = new javax.xml.namespace.QName(strings[64], strings[182]);
            xmlTypeNames.add(qName25);
            cls26 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices.class;
            javaTypes.add(cls26);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName26 = new javax.xml.namespace.QName(strings[127], strings[157]);
            xmlTypeNames.add(qName26);
            cls27 = com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser.class;
            javaTypes.add(cls27);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName27 = new javax.xml.namespace.QName(strings[109], strings[199]);
            xmlTypeNames.add(qName27);
            cls28 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers.class;
            javaTypes.add(cls28);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName28 = new javax.xml.namespace.QName(strings[74], strings[201]);
            xmlTypeNames.add(qName28);
            cls29 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser.class;
            javaTypes.add(cls29);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName29 = new javax.xml.namespace.QName(strings[77], strings[123]);
            xmlTypeNames.add(qName29);
            cls30 = com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser.class;
            javaTypes.add(cls30);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName30 = new javax.xml.namespace.QName(strings[215], strings[79]);
            xmlTypeNames.add(qName30);
            cls31 = com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers.class;
            javaTypes.add(cls31);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName31 = new javax.xml.namespace.QName(strings[176], strings[149]);
            xmlTypeNames.add(qName31);
            // AddADUsersRequestType is registered apart from the AddADUsers class above; the two
            // classes have different XML names and each has its own entry.
            cls32 = com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersRequestType.class;
            javaTypes.add(cls32);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName32 = new javax.xml.namespace.QName(strings[220], strings[165]);
            xmlTypeNames.add(qName32);
            // AddADUsersResponseType is also the return class of operation slot 1, so this mapping
            // is what lets Axis build the addADUsers reply object from its XML type.
            cls33 = com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType.class;
            javaTypes.add(cls33);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName33 = new javax.xml.namespace.QName(strings[192], strings[202]);
            xmlTypeNames.add(qName33);
            cls34 = com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserRequestType.class;
            javaTypes.add(cls34);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName34 = new javax.xml.namespace.QName(strings[119], strings[156]);
            xmlTypeNames.add(qName34);
            cls35 = com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType.class;
            javaTypes.add(cls35);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName35 = new javax.xml.namespace.QName(strings[55], strings[150]);
            xmlTypeNames.add(qName35);
            // ADServerDetail is registered here, while its array form ADServerDetail[] comes
            // further down, after GetRightsFromADUserResponseType.
            cls36 = com.valtarex.dsview.server.webservices.adusers.schema.ADServerDetail.class;
            javaTypes.add(cls36);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName36 = new javax.xml.namespace.QName(strings[159], strings[53]);
            xmlTypeNames.add(qName36);
            cls37 = com.valtarex.dsview.server.webservices.adusers.schema.ADUserDetail.class;
            javaTypes.add(cls37);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName37 = new javax.xml.namespace.QName(strings[86], strings[120]);
            xmlTypeNames.add(qName37);
            // ADUserDetail[] directly follows its element bean ADUserDetail.
            cls38 = com.valtarex.dsview.server.webservices.adusers.schema.ADUserDetail[].class;
            javaTypes.add(cls38);
            qName38 = new javax.xml.namespace.QName(strings[224], strings[154]);
            qName39 = new javax.xml.namespace.QName(strings[221], strings[133]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName38, qName39));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName40 = new javax.xml.namespace.QName(strings[59], strings[177]);
            xmlTypeNames.add(qName40);
            cls41 = com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersRequestType.class;
            javaTypes.add(cls41);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName41 = new javax.xml.namespace.QName(strings[190], strings[113]);
            xmlTypeNames.add(qName41);
            cls42 = com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType.class;
            javaTypes.add(cls42);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName42 = new javax.xml.namespace.QName(strings[100], strings[175]);
            xmlTypeNames.add(qName42);
            cls43 = com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersRequestType.class;
            javaTypes.add(cls43);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName43 = new javax.xml.namespace.QName(strings[158], strings[56]);
            xmlTypeNames.add(qName43);
            cls44 = com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType.class;
            javaTypes.add(cls44);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName44 = new javax.xml.namespace.QName(strings[195], strings[125]);
            xmlTypeNames.add(qName44);
            cls45 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersRequestType.class;
            javaTypes.add(cls45);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName45 = new javax.xml.namespace.QName(strings[163], strings[99]);
            xmlTypeNames.add(qName45);
            cls46 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType.class;
            javaTypes.add(cls46);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName46 = new javax.xml.namespace.QName(strings[122], strings[216]);
            xmlTypeNames.add(qName46);
            cls47 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesRequestType.class;
            javaTypes.add(cls47);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName47 = new javax.xml.namespace.QName(strings[142], strings[97]);
            xmlTypeNames.add(qName47);
            cls48 = com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType.class;
            javaTypes.add(cls48);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName48 = new javax.xml.namespace.QName(strings[105], strings[222]);
            xmlTypeNames.add(qName48);
            cls49 = com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserRequestType.class;
            javaTypes.add(cls49);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName49 = new javax.xml.namespace.QName(strings[90], strings[46]);
            xmlTypeNames.add(qName49);
            cls50 = com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType.class;
            javaTypes.add(cls50);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName50 = new javax.xml.namespace.QName(strings[60], strings[65]);
            xmlTypeNames.add(qName50);
            cls51 = com.valtarex.dsview.server.webservices.adusers.schema.ADServerDetail[].class;
            javaTypes.add(cls51);
            qName51 = new javax.xml.namespace.QName(strings[69], strings[196]);
            qName52 = new javax.xml.namespace.QName(strings[94], strings[205]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName51, qName52));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName53 = new javax.xml.namespace.QName(strings[80], strings[73]);
            xmlTypeNames.add(qName53);
            // RightDetail[] comes before the bean mapping of RightDetail itself further down.
            // createCall registers every entry in one pass before the Call is returned, so the
            // relative order of element and array entries does not affect any request.
            cls54 = com.valtarex.dsview.server.webservices.adusers.schema.RightDetail[].class;
            javaTypes.add(cls54);
            qName54 = new javax.xml.namespace.QName(strings[164], strings[225]);
            qName55 = new javax.xml.namespace.QName(strings[103], strings[70]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName54, qName55));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName56 = new javax.xml.namespace.QName(strings[63], strings[183]);
            xmlTypeNames.add(qName56);
            cls57 = com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupRights[].class;
            javaTypes.add(cls57);
            qName57 = new javax.xml.namespace.QName(strings[110], strings[207]);
            qName58 = new javax.xml.namespace.QName(strings[140], strings[61]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName57, qName58));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName59 = new javax.xml.namespace.QName(strings[78], strings[160]);
            xmlTypeNames.add(qName59);
            cls60 = com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupDetail[].class;
            javaTypes.add(cls60);
            qName60 = new javax.xml.namespace.QName(strings[184], strings[141]);
            qName61 = new javax.xml.namespace.QName(strings[134], strings[151]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName60, qName61));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            // qName61 is reused here for UnitRights[]; the array serializer factory created just
            // above already holds the earlier QName object, so this reassignment changes only the
            // local and each vector keeps its own value.
            qName61 = new javax.xml.namespace.QName(strings[146], strings[45]);
            xmlTypeNames.add(qName61);
            cls63 = com.valtarex.dsview.server.webservices.adusers.schema.UnitRights[].class;
            javaTypes.add(cls63);
            qName62 = new javax.xml.namespace.QName(strings[116], strings[57]);
            qName63 = new javax.xml.namespace.QName(strings[54], strings[104]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName62, qName63));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName64 = new javax.xml.namespace.QName(strings[193], strings[128]);
            xmlTypeNames.add(qName64);
            cls66 = com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail[].class;
            javaTypes.add(cls66);
            qName65 = new javax.xml.namespace.QName(strings[166], strings[62]);
            qName66 = new javax.xml.namespace.QName(strings[58], strings[126]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName65, qName66));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName67 = new javax.xml.namespace.QName(strings[135], strings[171]);
            xmlTypeNames.add(qName67);
            cls69 = com.valtarex.dsview.server.webservices.adusers.schema.UserDetailsToDisplay[].class;
            javaTypes.add(cls69);
            qName68 = new javax.xml.namespace.QName(strings[148], strings[95]);
            qName69 = new javax.xml.namespace.QName(strings[67], strings[197]);
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName68, qName69));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
            qName70 = new javax.xml.namespace.QName(strings[144], strings[91]);
            xmlTypeNames.add(qName70);
            // ModifyADUsersRequestType starts the second run of request and response beans, placed
            // after the block of detail arrays.
            cls72 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersRequestType.class;
            javaTypes.add(cls72);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName71 = new javax.xml.namespace.QName(strings[114], strings[208]);
            xmlTypeNames.add(qName71);
            cls73 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType.class;
            javaTypes.add(cls73);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName72 = new javax.xml.namespace.QName(strings[209], strings[115]);
            xmlTypeNames.add(qName72);
            cls74 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserRequestType.class;
            javaTypes.add(cls74);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName73 = new javax.xml.namespace.QName(strings[101], strings[92]);
            xmlTypeNames.add(qName73);
            cls75 = com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType.class;
            javaTypes.add(cls75);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName74 = new javax.xml.namespace.QName(strings[83], strings[223]);
            xmlTypeNames.add(qName74);
            cls76 = com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserRequestType.class;
            javaTypes.add(cls76);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName75 = new javax.xml.namespace.QName(strings[147], strings[203]);
            xmlTypeNames.add(qName75);
            cls77 = com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType.class;
            javaTypes.add(cls77);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName76 = new javax.xml.namespace.QName(strings[98], strings[138]);
            xmlTypeNames.add(qName76);
            // RightDetail bean, the element type of the RightDetail[] entry registered earlier.
            cls78 = com.valtarex.dsview.server.webservices.adusers.schema.RightDetail.class;
            javaTypes.add(cls78);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName77 = new javax.xml.namespace.QName(strings[143], strings[181]);
            xmlTypeNames.add(qName77);
            cls79 = com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersRequestType.class;
            javaTypes.add(cls79);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName78 = new javax.xml.namespace.QName(strings[211], strings[89]);
            xmlTypeNames.add(qName78);
            cls80 = com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType.class;
            javaTypes.add(cls80);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName79 = new javax.xml.namespace.QName(strings[145], strings[186]);
            xmlTypeNames.add(qName79);
            // UnitDetail, UnitGroupDetail, UnitGroupRights and UnitRights beans come here, after
            // their array forms were registered earlier in this constructor.
            cls81 = com.valtarex.dsview.server.webservices.adusers.schema.UnitDetail.class;
            javaTypes.add(cls81);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName80 = new javax.xml.namespace.QName(strings[75], strings[172]);
            xmlTypeNames.add(qName80);
            cls82 = com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupDetail.class;
            javaTypes.add(cls82);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName81 = new javax.xml.namespace.QName(strings[178], strings[187]);
            xmlTypeNames.add(qName81);
            cls83 = com.valtarex.dsview.server.webservices.adusers.schema.UnitGroupRights.class;
            javaTypes.add(cls83);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName82 = new javax.xml.namespace.QName(strings[206], strings[219]);
            xmlTypeNames.add(qName82);
            cls84 = com.valtarex.dsview.server.webservices.adusers.schema.UnitRights.class;
            javaTypes.add(cls84);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName83 = new javax.xml.namespace.QName(strings[48], strings[155]);
            xmlTypeNames.add(qName83);
            // UserDetailsToDisplay bean, likewise after its array form.
            cls85 = com.valtarex.dsview.server.webservices.adusers.schema.UserDetailsToDisplay.class;
            javaTypes.add(cls85);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName84 = new javax.xml.namespace.QName(strings[168], strings[47]);
            xmlTypeNames.add(qName84);
            // UserGroupDetail bean, followed by its array form as the final mapping.
            cls86 = com.valtarex.dsview.server.webservices.adusers.schema.UserGroupDetail.class;
            javaTypes.add(cls86);
            cls = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            serializerFactories.add(cls);
            cls0 = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            deserializerFactories.add(cls0);
            qName85 = new javax.xml.namespace.QName(strings[129], strings[107]);
            xmlTypeNames.add(qName85);
            cls87 = com.valtarex.dsview.server.webservices.adusers.schema.UserGroupDetail[].class;
            javaTypes.add(cls87);
            qName86 = new javax.xml.namespace.QName(strings[130], strings[106]);
            qName87 = new javax.xml.namespace.QName(strings[161], strings[93]);
            // Last serializer and deserializer pair; after it the four vectors hold equal counts,
            // which createCall relies on when it loops up to serializerFactories.size(). A new
            // mapping appended after this point must add all four elements.
            serializerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName86, qName87));
            deserializerFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
    }

    /**
     * Builds a fresh Axis Call for one request. It applies each connection setting cached on the
     * stub only when that setting was set, copies all cached properties, and on the first call of
     * this instance registers every type mapping collected by the constructor. Each operation
     * method asks for a new Call per request and adds its own settings before invoking it.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            // The base class creates the Call from the stub's Service, so settings held by that
            // Service, such as the type mapping version chosen in the constructor, apply to every
            // Call.
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSession is copied only when it was explicitly set on the stub, so an unset
            // stub keeps the Call's own default rather than forcing false.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            // Username and password are each copied only when non-null; setting just one of them
            // on the stub leaves the other at the Call's default.
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            // Every operation method checks cachedEndpoint before calling here, so on that path
            // this branch always runs; createCall itself does not require an endpoint.
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            // The timeout is held as an object on the stub; null means none was set and the Call
            // keeps its default.
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            // The port name likewise overrides the Call only when present.
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every cached property in enumeration order. Keys are cast to String, so a key
            // of another type raises ClassCastException, which the catch at the end turns into an
            // AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Type mappings are registered only on the first call.
            synchronized (this) {
                // synchronized(this) makes the test-and-clear of the first-call flag and the
                // registration loop one step per instance: two threads cannot both register, and a
                // thread arriving meanwhile waits until registration is done before getting its
                // Call.
                if (firstCall()) {
                    // Clearing the encoding style before registering means the mappings go into
                    // the encoding-free (literal) case that every operation uses.
                    _call.setEncodingStyle(null);
                    // Loops by the size of serializerFactories and reads the other three vectors
                    // at the same index; a shorter vector would make get(i) throw, which the outer
                    // catch reports as an AxisFault.
                    for (int i = 0; i < serializerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) javaTypes.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) xmlTypeNames.get(i);
                        java.lang.Object x = serializerFactories.get(i);
                        // Bean and enum entries: both factories are stored as Class objects and
                        // handed to Axis, which instantiates them for this Java class and XML
                        // name.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 serializerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 deserializerFactories.get(i);
                            // false leaves any mapping already registered for the same pair in
                            // place instead of forcing a replacement.
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 serializerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 deserializerFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            // The Call carries settings and mappings but no operation yet; the caller must set the
            // operation and SOAP options before invoking it.
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while building or configuring the Call, checked or unchecked, is
            // rethrown as an AxisFault with the failure as its cause and the message text from
            // strings[12], so callers only ever see RemoteException from here.
            throw new org.apache.axis.AxisFault(strings[12], _t);
        }
    }

    /**
     * Sends the GetVersion request and returns GetVersionResponseType. Every operation method
     * below runs the same steps: endpoint check, new Call from createCall, operation description
     * from its slot, SOAP options, stub headers and attachments, invoke, then result check and
     * conversion. Only the slot, four string indexes (4 to 7 here) and the types change.
     */
    @Override
    public GetVersionResponseType getVersion(GetVersion parameters) throws java.rmi.RemoteException {
        // Fails before any Call is built or any message is sent when no endpoint was given, since
        // there is nowhere to send the request.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // A new Call per request; cached settings and, on the first use of this stub, the type
        // mappings are applied inside createCall.
        org.apache.axis.client.Call _call = createCall();
        // Slot 0 holds the description built for getVersion; another slot would send a different
        // operation's element names and expect a different return class.
        _call.setOperation(operations[0]);
        // Turns on the SOAPAction HTTP header; its value is set on the next line from the strings
        // table.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(strings[5]);
        // No encoding style, matching the LITERAL use recorded in the operation description.
        _call.setEncodingStyle(null);
        // Two call properties, keyed by entries from the strings table, are set to FALSE for this
        // request only; every operation method sets two such properties in the same way.
        _call.setProperty(strings[6], Boolean.FALSE);
        _call.setProperty(strings[4], Boolean.FALSE);
        // Fixes the envelope version to SOAP 1.1 for this Call.
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation name has an empty namespace URI; its local name is another table entry.
        _call.setOperationName(new javax.xml.namespace.QName("", strings[7]));

        // Adds any SOAP headers set on the stub through the base class to this request.
        setRequestHeaders(_call);
        // Adds any attachments placed on the stub; they have to be in place before invoke.
        setAttachments(_call);
 // The request object is the only element of the argument array, matching the single IN parameter
 // in the description; invoke returns the deserialized response value.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        // A RemoteException handed back as the result rather than thrown is rethrown, so callers
        // see it like any other remote failure.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Collects attachments from the response into the stub so the caller can read them
            // after this method returns; this happens only on the success path.
            extractAttachments(_call);
            try {
                // The usual case: the deserializer already built the registered return class, so
                // the cast succeeds.
                return (GetVersionResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                // Reached when the cast throws; JavaUtils.convert tries to turn the value into the
                // expected class, and if it cannot, this second cast throws ClassCastException
                // straight to the caller.
                return (GetVersionResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // AxisFault, whether from a server fault or from the transport, is rethrown unchanged; nothing
  // is wrapped or logged here.
  throw axisFaultException;
}
    }

    /**
     * Sends an AddADUsers request through slot 1 and returns AddADUsersResponseType, using string
     * indexes 29 to 32 and the same steps as getVersion.
     */
    @Override
    public AddADUsersResponseType addADUsers(AddADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 1 declares AddADUsers as its parameter class, which is the type of this method's
        // argument.
        _call.setOperation(operations[1]);
        _call.setUseSOAPAction(true);
        // Within each method's four indexes the roles follow no fixed order: here 30 is the
        // SOAPAction, 29 and 31 are property keys and 32 the operation name, while getVersion uses
        // 5 for the action and 7 for the name.
        _call.setSOAPActionURI(strings[30]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[29], Boolean.FALSE);
        _call.setProperty(strings[31], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[32]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        // Same handling as in getVersion: a RemoteException returned as the result is thrown
        // rather than cast.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Response attachments are collected before the result is cast, so they are stored
            // even if the conversion below fails.
            extractAttachments(_call);
            try {
                return (AddADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (AddADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a DeleteADUsers request through slot 2 with string indexes 37 to 40 and returns
     * DeleteADUsersResponseType.
     */
    @Override
    public DeleteADUsersResponseType deleteADUsers(DeleteADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 2 was built with DeleteADUsers as parameter class and DeleteADUsersResponseType as
        // return class, matching this method's signature and casts.
        _call.setOperation(operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(strings[38]);
        _call.setEncodingStyle(null);
        // Property keys for this request come from indexes 40 and 39; the action is 38 and the
        // operation name 37.
        _call.setProperty(strings[40], Boolean.FALSE);
        _call.setProperty(strings[39], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[37]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (DeleteADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                // Fallback conversion to DeleteADUsersResponseType when the deserialized value is
                // of another class.
                return (DeleteADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a ModifyADUsers request through slot 3 with string indexes 8 to 11; index 12, between
     * this block and the one for removeRightsFromADUser, is the fault message used in createCall.
     */
    @Override
    public ModifyADUsersResponseType modifyADUsers(ModifyADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[3]);
        _call.setUseSOAPAction(true);
        // Index 9 gives the SOAPAction; 10 and 11 are the property keys and 8 the operation name.
        _call.setSOAPActionURI(strings[9]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[10], Boolean.FALSE);
        _call.setProperty(strings[11], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[8]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        // A returned RemoteException is thrown before any attachments are read or any cast is
        // tried.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (ModifyADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (ModifyADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a GetADUsers request through slot 4 with string indexes 17 to 20 and returns
     * GetADUsersResponseType.
     */
    @Override
    public GetADUsersResponseType getADUsers(GetADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 4 expects GetADUsers as the parameter and GetADUsersResponseType as the reply.
        _call.setOperation(operations[4]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(strings[19]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[17], Boolean.FALSE);
        _call.setProperty(strings[18], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[20]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Attachments from the reply are moved to the stub only after a non-exception result.
            extractAttachments(_call);
            try {
                return (GetADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (GetADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends an AddRightsToADUser request through slot 5 with string indexes 0 to 3 and returns
     * AddRightsToADUserResponseType.
     */
    @Override
    public AddRightsToADUserResponseType addRightsToADUser(AddRightsToADUser parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[5]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(strings[3]);
        _call.setEncodingStyle(null);
        // Property keys at indexes 0 and 2; index 3 is the SOAPAction and 1 the operation name.
        _call.setProperty(strings[0], Boolean.FALSE);
        _call.setProperty(strings[2], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[1]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Direct cast to the return class registered for slot 5; on failure the catch
                // tries conversion instead.
                return (AddRightsToADUserResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (AddRightsToADUserResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a RemoveRightsFromADUser request through slot 6 with string indexes 13 to 16 and
     * returns RemoveRightsFromADUserResponseType.
     */
    @Override
    public RemoveRightsFromADUserResponseType removeRightsFromADUser(RemoveRightsFromADUser parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[6]);
        _call.setUseSOAPAction(true);
        // Index 14 is the SOAPAction; 16 and 15 are property keys and 13 the operation name.
        _call.setSOAPActionURI(strings[14]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[16], Boolean.FALSE);
        _call.setProperty(strings[15], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[13]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Response attachments are stored on the stub for the caller before the result is
            // returned.
            extractAttachments(_call);
            try {
                return (RemoveRightsFromADUserResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (RemoveRightsFromADUserResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a ModifyRightsForADUser request through slot 7 with string indexes 33 to 36 and
     * returns ModifyRightsForADUserResponseType.
     */
    @Override
    public ModifyRightsForADUserResponseType modifyRightsForADUser(ModifyRightsForADUser parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[7]);
        _call.setUseSOAPAction(true);
        // Index 36 is the SOAPAction; 33 and 35 are the property keys and 34 the operation name.
        _call.setSOAPActionURI(strings[36]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[33], Boolean.FALSE);
        _call.setProperty(strings[35], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[34]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (ModifyRightsForADUserResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                // Conversion fallback; a value that JavaUtils.convert cannot turn into
                // ModifyRightsForADUserResponseType ends in ClassCastException for the caller.
                return (ModifyRightsForADUserResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a GetRightsFromADUser request through slot 8 with string indexes 21 to 24 and returns
     * GetRightsFromADUserResponseType.
     */
    @Override
    public GetRightsFromADUserResponseType getRightsFromADUser(GetRightsFromADUser parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 8 pairs GetRightsFromADUser with GetRightsFromADUserResponseType.
        _call.setOperation(operations[8]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(strings[21]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[23], Boolean.FALSE);
        _call.setProperty(strings[24], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[22]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            // Direct cast to GetRightsFromADUserResponseType, the class registered as the return
            // class of slot 8.
            try {
                return (GetRightsFromADUserResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (GetRightsFromADUserResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a GetExternalAuthServices request through slot 9 and returns
     * GetExternalAuthServicesResponseType; its string indexes 244 to 247 are the only
     * operation-method indexes above 44.
     */
    @Override
    public GetExternalAuthServicesResponseType getExternalAuthServices(GetExternalAuthServices parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[9]);
        _call.setUseSOAPAction(true);
        // Index 244 is the SOAPAction; 246 and 245 are property keys and 247 the operation name.
        _call.setSOAPActionURI(strings[244]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[246], Boolean.FALSE);
        _call.setProperty(strings[245], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[247]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // The cast expects GetExternalAuthServicesResponseType, matching the return class
                // stored in slot 9.
                return (GetExternalAuthServicesResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (GetExternalAuthServicesResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a GetExternalADUsers request through slot 10, filled by initExternalAdUserOperations,
     * with string indexes 41 to 44.
     */
    @Override
    public GetExternalADUsersResponseType getExternalADUsers(GetExternalADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[10]);
        _call.setUseSOAPAction(true);
        // Index 41 is the SOAPAction; 44 and 42 are property keys and 43 the operation name.
        _call.setSOAPActionURI(strings[41]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[44], Boolean.FALSE);
        _call.setProperty(strings[42], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[43]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Direct cast to GetExternalADUsersResponseType, the return class stored in slot
                // 10.
                return (GetExternalADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                return (GetExternalADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends a SearchExternalADUsers request through slot 11, the last slot, with string indexes 25
     * to 28, and returns SearchExternalADUsersResponseType.
     */
    @Override
    public SearchExternalADUsersResponseType searchExternalADUsers(SearchExternalADUsers parameters) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operations[11]);
        _call.setUseSOAPAction(true);
        // Index 26 is the SOAPAction; 28 and 27 are property keys and 25 the operation name.
        _call.setSOAPActionURI(strings[26]);
        _call.setEncodingStyle(null);
        _call.setProperty(strings[28], Boolean.FALSE);
        _call.setProperty(strings[27], Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", strings[25]));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (SearchExternalADUsersResponseType) _resp;
            } catch (java.lang.Exception _exception) {
                // Same conversion fallback as in the other methods, here toward
                // SearchExternalADUsersResponseType.
                return (SearchExternalADUsersResponseType) org.apache.axis.utils.JavaUtils.convert(_resp, com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // As in every operation method, an AxisFault leaves unchanged, so callers can read the fault
  // details Axis put on it.
  throw axisFaultException;
}
    }

    // Single-character input gets an extra XOR with 2 before decoding.
    private static char[] toScrambledChars(String string) {
      // toCharArray returns a new array, so the changes made here and in decodeString never reach
      // the caller's String.
      char[] buf = string.toCharArray();
      // A one-element array has its single character changed; arrays of two or more characters are
      // returned as they are.
      if(buf.length < 2)
      {
       // Together with decodeString, a single character ends up XORed with 2 and then with 43, the
       // value for position 0, which is the same as one XOR with 41 because 2 XOR 43 is 41.
       buf[0] = (char)(buf[0] ^ 2);
      }
      // The same array is handed on and overwritten in place by decodeString.
      return buf;
    }

    // XORs each character with a repeating five-value key and interns the result.
    private static String decodeString(char[] buf) {
      // s walks the array from the first character; l fixes the length before the loop.
      int s = 0;
      int l = buf.length;
      // Runs once per character, so a one-character array is processed in a single pass.
      while(s < l)
      {
       char c = buf[s];
       // m cycles through 0 to 4 as s advances, so the key repeats every five characters; for
       // example position 7 gives m = 2 and an XOR with 4, and position 13 gives m = 3 and an XOR
       // with 108.
       int m = s % 5;
       int x = m == 0?43:m == 1?122:m == 2?4:m == 3?108:2;
       // XOR is its own inverse: running the same loop again over the output would restore the
       // input, because each position always gets the same key value.
       buf[s] = (char)(c ^ x);
       s++;
      }
      // intern() returns the JVM's canonical instance for the text, so equal values in the strings
      // table share one String object.
      return new String(buf).intern();
    }

}
