/*
 * Configures and runs an ordered enrollment sequence for a unit. init walks the child elements of
 * a configuration element. It stores plain parameters in a shared Properties and turns each
 * operation element into an operation object, created by class name and paired with its own
 * parameters in m_operationList. enroll runs those operations in list order; when one fails, the
 * steps already finished are undone in reverse before the original error is rethrown. deenroll
 * undoes every step in reverse unless the unit reports migration status 1, and
 * isConfigurationAvailable answers one boolean query from the stored parameters.
 */
package com.valtarex.dsview.server.nmms.enrollment;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.EnrollmentFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BasicEnrollmentSupport implements EnrollmentFeatureInterface
{
    /**
     * Ordered OperationInfo entries, one per operation element in the order init met them; enroll
     * walks the list forward and deenrollFrom walks it backward, so this order is also the undo
     * order.
     */
    protected ArrayList m_operationList = new ArrayList();
    /**
     * Parameters from top-level parameter elements; a repeated name keeps the last value seen.
     * Read by isConfigurationAvailable.
     */
    protected Properties m_properties = new Properties();
    
    
    /**
     * Only Element children are examined, so text and comment nodes between them are skipped. An
     * element whose tag matches neither the operation tag nor the parameter tag stops parsing with
     * ExceptionRequestFailed, leaving in place any operations and parameters already added before
     * it.
     */
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed
    {
        // parse the parameters and operations
        NodeList nodeList;
        Trace.logInfo(strings[34], strings[42]);
        nodeList = (NodeList) element.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++)
        {
            if (nodeList.item(i) instanceof Element)
            {
                Element currentElement = (Element) nodeList.item(i);
                String name = currentElement.getTagName();
                if (name.equals(strings[40]))
                {
                    // Each operation element appends one entry, so the document order of operation
                    // elements fixes the enrollment order.
                    parseOperation(currentElement);
                }
                else if (name.equals(strings[32]))
                {
                    String paramName = currentElement.getAttribute(strings[38]);
                    String paramValue = currentElement.getAttribute(strings[37]);
                    Trace.logInfo(strings[31],
                                  strings[39]+paramName+
                                  strings[41]+paramValue+"");
                    m_properties.setProperty(paramName, paramValue);
                }
                else
                {
                    Trace.logError(strings[35], strings[36]+name);
                    throw new ExceptionRequestFailed(strings[33]);
                }
            }
        }
     }
    
    
    /**
     * Builds one operation entry: instantiates the class named by an attribute, then collects its
     * parameter children into a Properties private to that operation, so two operations of the
     * same class can carry different settings. Any child element other than a parameter aborts
     * with ExceptionRequestFailed.
     */
    private void parseOperation(Element element) throws ExceptionRequestFailed
    {
        // create a new EnrollmentOperationInterface object
        String operationClassName = element.getAttribute(strings[20]);
        Trace.logInfo(strings[23], strings[17]+operationClassName+"");
        // The operation is created before its parameters are read, so a bad class name fails even
        // when the parameters are valid.
        EnrollmentOperationInterface operation =
            createOperation(operationClassName);
        // parse the parameters
        Properties properties = new Properties();
        NodeList nodeList = (NodeList) element.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++)
        {
            if (nodeList.item(i) instanceof Element)
            {
                Element currentElement = (Element) nodeList.item(i);
                String name = currentElement.getTagName();
                if (name.equals(strings[27]))
                {
                    String paramName = currentElement.getAttribute(
                                                            strings[22]);
                    String paramValue = currentElement.getAttribute(
                                                            strings[26]);
                    Trace.logInfo(strings[24],
                                  strings[18]+paramName+
                                  strings[25]+paramValue+"");
                    properties.setProperty(paramName, paramValue);
                }
                else
                {
                    Trace.logError(strings[19], strings[21]+name);
                    throw new ExceptionRequestFailed(strings[28]);
                }
            }
        }
        // put all of the components together
        m_operationList.add(new OperationInfo(operation, properties));
    }
    
    
    /**
     * Loads the class by name and calls its no-argument constructor through Class.newInstance. A
     * missing class, an inaccessible constructor, a failed instantiation, or an object that does
     * not implement EnrollmentOperationInterface each get logged and become
     * ExceptionRequestFailed.
     */
    private EnrollmentOperationInterface createOperation(String className)
        throws ExceptionRequestFailed
    {
        try
        {
            Class operationClass = Class.forName(className);
            Object object = operationClass.newInstance();
            // A class that loads and builds but has the wrong type is rejected here instead of
            // failing later with a ClassCastException at the caller.
            if (object instanceof EnrollmentOperationInterface)
            {
                return (EnrollmentOperationInterface) object;
            }
            else
            {   
                Trace.logError(strings[8], strings[5]);
                throw new ExceptionRequestFailed(strings[11]);
            }
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError(strings[6], strings[14], e);
            throw new ExceptionRequestFailed(strings[13]);
        }
        catch (IllegalAccessException e)
        {
            Trace.logError(strings[9], strings[16], e);
            throw new ExceptionRequestFailed(strings[7]);
        }
        catch (InstantiationException e)
        {
            Trace.logError(strings[12], strings[10], e);
            throw new ExceptionRequestFailed(strings[15]);
        }
    }

    
    /**
     * Returns true only when property equals one fixed name and the stored parameter under another
     * fixed name, after trimming, parses as true. A null property, any other name, a missing
     * parameter, or any other value gives false. nmmType is not consulted.
     */
    public boolean isConfigurationAvailable(String property, int nmmType) throws NmmOperationException
    {
        boolean result = false;
        
        if (property != null) {
            if (property.equals(strings[29]))
            {
                String value = (String) m_properties.get(strings[30]);
                if (value != null) {
                    value = value.trim();
                    // Boolean(String) is true only for "true" ignoring case, so "yes" or "1" give
                    // false; trimming first lets " TRUE " count as true.
                    result = (new Boolean(value)).booleanValue();
                }
            }
        }
        
        return result;
    }

    /**
     * The Boolean stored in configurationData under the recovery key is unboxed once and passed to
     * every operation. If operation i throws, deenrollFrom undoes entries i-1 down to 0, but not
     * the failed one itself. Example: with three operations and the third failing, i is 2, so
     * entry 1 and then entry 0 are undone.
     */
    public void enroll(TransactionManager transactionManager, Unit unit, Map configurationData)
        throws NmmOperationException
    {
        boolean recoverOnFailure =
            ((Boolean) configurationData.get(strings[1])).booleanValue();
        for (int i=0; i<m_operationList.size(); i++)
        {
            OperationInfo operationInfo =
                (OperationInfo) m_operationList.get(i);
            EnrollmentOperationInterface operation =
                operationInfo.getEnrollmentOperation();
            try
            {
                // go through each step...
                Properties properties = operationInfo.getProperties();
                operation.enroll(transactionManager, unit, recoverOnFailure,
                                 properties);
            }
            catch (Exception e)
            {
                Trace.logInfo(strings[4],
                              strings[2]+
                              e.toString());
                // Rollback errors are only logged, so the caller sees the failure that started the
                // rollback rather than a later one.
                try
                {
                    // remove all of the steps that were accomplished so far
                    deenrollFrom(transactionManager, unit, i);
                }
                catch (NmmOperationException e2)
                {
                    Trace.logInfo(strings[3],
                                  strings[0]+
                                  e2.toString());
                }
                // throw the exception that originally caused the failure
                if (e instanceof NmmOperationException)
                {
                    throw (NmmOperationException) e;
                }
                else
                {
                    throw new NmmOperationException(e);
                }
            }
        }
    }

    
    /**
     * Migration status 1 skips every deenroll step and only logs; any other status undoes all
     * operations, last first.
     */
    public void deenroll(TransactionManager transactionManager, Unit unit)
        throws NmmOperationException
    {
        if (unit.getMigrationStatus() == 1)
        {
            // do not deenroll if this unit is being migrated
            Trace.logInfo(strings[43], strings[44]);
        }
        else
        {
            deenrollFrom(transactionManager, unit, m_operationList.size());
        }
    }
    
    
    /**
     * Undoes entries index-1 down to 0; an index of 0 does nothing, and index 3 runs entries 2, 1,
     * 0. Before each step the unit is re-read through the transaction manager, so each deenroll
     * sees the state left by the previous one. A SQLException on that read stops the rollback and
     * is wrapped in NmmOperationException.
     */
    private void deenrollFrom(TransactionManager transactionManager, Unit unit, int index)
        throws NmmOperationException
    {
        // unroll the enrollment process
        for (int i=index-1; i>=0; i--)
        {
            // go through each step...
            try
            {
                unit = unit.refresh(transactionManager);
            }
            catch (SQLException e)
            {
                throw new NmmOperationException(e);
            }
            OperationInfo operationInfo =
                (OperationInfo) m_operationList.get(i);
            EnrollmentOperationInterface operation =
                operationInfo.getEnrollmentOperation();
            Properties properties = operationInfo.getProperties();
            // An exception here ends the loop, so entries with lower indexes are not undone.
            operation.deenroll(transactionManager, unit, properties);
        }
     }
    
    
    /**
     * Pairs an operation instance with its own parameter set; the same Properties object is handed
     * to both its enroll and deenroll calls.
     */
    public class OperationInfo
    {
        private EnrollmentOperationInterface enrollmentOperation;
        private Properties properties;
        
        
        public OperationInfo(EnrollmentOperationInterface enrollmentOperation,
                             Properties properties)
        {
            this.enrollmentOperation = enrollmentOperation;
            this.properties = properties;
        }
        
        
        public EnrollmentOperationInterface getEnrollmentOperation()
        {
            return enrollmentOperation;
        }
        
        
        public Properties getProperties()
        {
            return properties;
        }
    }
    
    
    /**
     * Message, tag and attribute texts used by this class, each built once at class load through
     * the two helpers below.
     */
    private static final String[] strings = {
          xorDecode(toXorChars("")), //0
          xorDecode(toXorChars("")), //1
          xorDecode(toXorChars("")), //2
          xorDecode(toXorChars("")), //3
          xorDecode(toXorChars("")), //4
          xorDecode(toXorChars("")), //5
          xorDecode(toXorChars("")), //6
          xorDecode(toXorChars("")), //7
          xorDecode(toXorChars("")), //8
          xorDecode(toXorChars("")), //9
          xorDecode(toXorChars("")), //10
          xorDecode(toXorChars("")), //11
          xorDecode(toXorChars("")), //12
          xorDecode(toXorChars("")), //13
          xorDecode(toXorChars("")), //14
          xorDecode(toXorChars("")), //15
          xorDecode(toXorChars("")), //16
          xorDecode(toXorChars("")), //17
          xorDecode(toXorChars("")), //18
          xorDecode(toXorChars("")), //19
          xorDecode(toXorChars("")), //20
          xorDecode(toXorChars("")), //21
          xorDecode(toXorChars("")), //22
          xorDecode(toXorChars("")), //23
          xorDecode(toXorChars("")), //24
          xorDecode(toXorChars("")), //25
          xorDecode(toXorChars("")), //26
          xorDecode(toXorChars("")), //27
          xorDecode(toXorChars("")), //28
          xorDecode(toXorChars("")), //29
          xorDecode(toXorChars("")), //30
          xorDecode(toXorChars("")), //31
          xorDecode(toXorChars("")), //32
          xorDecode(toXorChars("")), //33
          xorDecode(toXorChars("")), //34
          xorDecode(toXorChars("")), //35
          xorDecode(toXorChars("")), //36
          xorDecode(toXorChars("")), //37
          xorDecode(toXorChars("")), //38
          xorDecode(toXorChars("")), //39
          xorDecode(toXorChars("")), //40
          xorDecode(toXorChars("")), //41
          xorDecode(toXorChars("")), //42
          xorDecode(toXorChars("")), //43
          xorDecode(toXorChars("")), //44
    };
    
    /**
     * Converts the text to a char array, XOR-ing its first char with 'f' only when the text has
     * fewer than two chars.
     */
    private static char[] toXorChars(String s)
    {
        char[] chrArray = s.toCharArray();
        if (chrArray.length < 2) {
            chrArray[0] = (char)(chrArray[0] ^ 'f');
        }
        return chrArray;
    }
    
    /**
     * XORs each char with a key picked by position modulo 5 from a fixed five-value cycle.
     * Positions 0, 5 and 10 use the first key, and positions 4 and 9 use the last. The result is
     * interned, so equal texts share one String instance.
     */
    private static String xorDecode(char[] chrArray)
    {
        int key = 0;
        for (int i=0, len=chrArray.length; i< len; i++) {
            switch(i % 5) {
            case 0: key = 0x5e; break;
            case 1: key = 0x67; break;
            case 2: key = 0x73; break;
            case 3: key = 0x4e; break;
            default: key = 0x66; break;
            }
            chrArray[i] = (char)(chrArray[i] ^ key);
        }
        return new String(chrArray).intern();
    }
}
