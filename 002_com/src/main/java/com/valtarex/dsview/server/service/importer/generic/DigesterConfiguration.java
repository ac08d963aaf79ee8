/*
 * Parses an import XML file into an ImportElement tree with Apache Digester, using a rule set and
 * an XML schema found under configDir. The constructor only stores its arguments. configure does
 * all the work, building a fresh parser and digester and re-reading the rules on each call.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.service.importer.generic.model.ImportElement;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Wrap the Apache Digester into a ImportConfigService
 * 
 *
 */
public class DigesterConfiguration implements ImportConfigService
{
    public static final String XML_SCHEMA_LANGUAGE = xorToString(toXorChars(""));
    public static final String FS = System.getProperty(xorToString(toXorChars("")));
    private final File configFile;
    private final String configDir;

	/**
	 * Index 0 is the URL protocol, 1 the rule-set file, 2 the schema language and 3 the schema
	 * file, as configure and resourceUrl use them.
	 */
	private static final String[] strings  = {
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	};

    /**
     * Creates a configuration for the given import file.
     * @param configFile the file to import
     * @param configDir the directory holding the rules and schema
     */
    public DigesterConfiguration(final File configFile, final String configDir)
    {
        this.configDir = configDir;
        this.configFile = configFile;
    }
    @Override
    public ImportElement configure() throws ImportConfigException , ImportValidationException
    {
        try {
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // Turning off external entities keeps the parser from loading files or URLs that the
            // import document references.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Digester digester = new Digester(parser);
            digester.addRuleSet(new FromXmlRuleSet(resourceUrl(configDir + FS + strings[1])));
            digester.setErrorHandler(new ErrorHandler());
            // Validating against the schema needs the schema language, namespace awareness and
            // schema location set below, all before parse runs.
            digester.setValidating(true);
            digester.setSchemaLanguage(strings[2]);
            digester.setNamespaceAware(true);
            digester.setSchema(resourceUrl(configDir  + FS + strings[3]).toExternalForm());
            return (ImportElement)digester.parse(this.configFile);
        } catch (IOException e) {
            throw new ImportConfigException(e);
        } catch (SAXException e) {
        	throw new ImportValidationException(e);
		}
    }
	private static URL resourceUrl(final String packageName) throws IOException
    {
    	return(new URL(strings[0], null, packageName));
    }
    
    /** XOR obfuscation support **/

    private static char [] toXorChars(String s) {
    	char[] values = s.toCharArray();  	
    	if (values.length < 2)  // single-character strings get an extra XOR
    		values[0] ^= 'I';
    	return values;
    }
    private static String xorToString(char[] values) {   	
    	int length = values.length;
    	// Each character is XORed with the key character at index i mod 5, so the sixth character
    	// reuses the first key character.
    	for (int i=0; i<length; i++)
    		values[i] ^= "h%Z\\I".charAt(i%5);
    	return new String(values).intern();
    }
}
