/*
 * Client-side service locator built on the Apache Axis Service class. It keeps one endpoint
 * address and one port name for the user group port and builds UserGroupServiceBindingStub objects
 * bound to them. Each constructor seeds both values from different entries of lookupStrings, a
 * table filled once at class load by passing each literal through toScrambledChars and then
 * unscrambleToString. The address can be changed through the setters before a stub is requested,
 * because each stub uses the address held at the moment it is created. Lookups by class and
 * lookups by QName both create a new stub on every call.
 */
package com.valtarex.dsview.server.webservices.usergroups;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class UserGroupServiceInterfaceLocator extends Service implements UserGroupServiceInterface{
    public UserGroupServiceInterfaceLocator() {
        // The no-argument constructor takes the address and port name from table entries 11 and
        // 12. The starting address therefore depends on which constructor ran.
        LDAPUserGroupServiceApi_address = lookupStrings[11];
        LDAPUserGroupServiceApiWSDDServiceName = lookupStrings[12];
        ports = null;
    }
	
	
    public UserGroupServiceInterfaceLocator(EngineConfiguration config) {
        super(config);
        // The engine configuration goes to the superclass. Address and port name come from entries
        // 8 and 7.
        LDAPUserGroupServiceApi_address = lookupStrings[8];
        LDAPUserGroupServiceApiWSDDServiceName = lookupStrings[7];
        ports = null;
    }

    public UserGroupServiceInterfaceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
        // The superclass receives the WSDL location and service name. Address and port name still
        // come from entries 5 and 6, not from anything read out of the WSDL.
        LDAPUserGroupServiceApi_address = lookupStrings[5];
        LDAPUserGroupServiceApiWSDDServiceName = lookupStrings[6];
        ports = null;
    }

    // Endpoint address of the user group service port
    private String LDAPUserGroupServiceApi_address;

    @Override
    public String getLDAPUserGroupServiceApiAddress() {
        return LDAPUserGroupServiceApi_address;
    }

    /**
     * This port name is given to each stub the locator creates. The setter below affects only
     * stubs created afterwards.
     */
    private String LDAPUserGroupServiceApiWSDDServiceName;

    public String getLDAPUserGroupServiceApiWSDDServiceName() {
        return LDAPUserGroupServiceApiWSDDServiceName;
    }

    public void setLDAPUserGroupServiceApiWSDDServiceName(String name) {
        LDAPUserGroupServiceApiWSDDServiceName = name;
    }

    @Override
    public UserGroupPortTypes getLDAPUserGroupServiceApi() throws ServiceException {
       URL endpoint;
        try {
            // The stored address is parsed again on each call, so a malformed address surfaces
            // here as a ServiceException that wraps the MalformedURLException.
            endpoint = new URL(LDAPUserGroupServiceApi_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getLDAPUserGroupServiceApi(endpoint);
    }

    @Override
    public UserGroupPortTypes getLDAPUserGroupServiceApi(URL portAddress) throws ServiceException {
    	
        try {
            // A fresh stub is built on every call, with this locator passed in as its service.
            UserGroupServiceBindingStub _stub = new UserGroupServiceBindingStub(portAddress, this);

            _stub.setPortName(getLDAPUserGroupServiceApiWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            // An AxisFault during stub construction yields null instead of an exception, so
            // callers of either getter must check for null.
            return null;
        }
    }

    public void setLDAPUserGroupServiceApiEndpointAddress(String address) {
        LDAPUserGroupServiceApi_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // This test matches the port interface itself or any of its supertypes. Any other
            // class falls through to the exception below.
            if (UserGroupPortTypes.class.isAssignableFrom(serviceEndpointInterface)) {
                UserGroupServiceBindingStub _stub = new UserGroupServiceBindingStub(new URL(LDAPUserGroupServiceApi_address), this);
                _stub.setPortName(getLDAPUserGroupServiceApiWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Any failure here, such as a malformed address or an error while building the stub,
            // is wrapped in a ServiceException. The getter above returns null on AxisFault
            // instead.
            throw new ServiceException(t);
        }
        // The message is entry 9 followed by the class name, or by entry 10 when no class is
        // given.
        throw new ServiceException(lookupStrings[9] + (serviceEndpointInterface == null ? lookupStrings[10] : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // Without a port name, the lookup falls back to the class-based one.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // A local part equal to entry 0 goes through the address getter, which may return null.
        // Any other name gets a class-based stub whose port name is then replaced by the full
        // QName.
        if (lookupStrings[0].equals(inputPortName)) {
            return getLDAPUserGroupServiceApi();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Entry 1 is the namespace URI and entry 2 is the local part.
        return new javax.xml.namespace.QName(lookupStrings[1], lookupStrings[2]);
    }

    /**
     * This set is built lazily by getPorts. The field initializer runs before the constructor
     * bodies, which then set it to null again.
     */
    private HashSet ports = null;

    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            // The set holds a single QName, with its namespace from entry 4 and its local part
            // from entry 3. Later calls return an iterator over the same set.
            ports.add(new javax.xml.namespace.QName(lookupStrings[4], lookupStrings[3]));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

        
// The port name must equal entry 14 exactly; any other name is rejected with a ServiceException.
if (lookupStrings[14].equals(portName)) {
            setLDAPUserGroupServiceApiEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new ServiceException(lookupStrings[13] + portName);
        }
    
	}

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException {
        // Only the local part is compared, so the QName's namespace has no effect.
        setEndpointAddress(portName.getLocalPart(), address);
    }

    /**
     * Each entry is computed once during class initialisation. The rest of the class refers to the
     * entries only by index, from 0 to 14.
     */
    private static final String[] lookupStrings = {
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars("")),
      unscrambleToString(toScrambledChars(""))
    };

    // Single-character strings get an extra XOR before the cyclic key
    private static char[] toScrambledChars(String string) {
    	char[] stringArray = string.toCharArray();    	
    	
    	if (stringArray.length < 2) 
    	{
    		stringArray[0] ^= 43;
    	}
    	return stringArray;
    }

    // XORs each character with a five-value cyclic key, in place
    private static String unscrambleToString(char[] baseString) {
    	int stringLength, entry;
    	int nikkyou_bit = 56;
    	char[] chars = baseString;
    	String result = "";
    	
    	stringLength = baseString.length;
        for (entry = 0; entry < stringLength; entry++) {
	        // The key repeats every five characters. For example, the character at index 7 uses
	        // 99, because 7 mod 5 is 2.
	        switch (entry % 5) {
	          case 0:
	        	  nikkyou_bit = 56;
	        	  break;
	          case 1:
	        	  nikkyou_bit = 42;
	        	  break;
	          case 2:
	        	  nikkyou_bit = 99;
	        	  break;
	          case 3:
	        	  nikkyou_bit = 37;
	        	  break;
	          default: // case 4:
	        	  nikkyou_bit = 43;
	        	  break;
	        }
	        // chars is the same array as baseString, so the caller's array is overwritten. Here
	        // that array always comes fresh from toCharArray in toScrambledChars.
	        chars[entry] = (char)(baseString[entry] ^ nikkyou_bit);
        }    
        result = new String(chars);
        // Interning makes equal results share one String instance. The equals comparisons in this
        // class work the same either way.
        return result.intern();
	 }
}
