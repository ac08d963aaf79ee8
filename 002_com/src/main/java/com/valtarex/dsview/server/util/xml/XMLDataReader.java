package com.valtarex.dsview.server.util.xml;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A system independent XML data reader (SAX Handler). Implements the SAX
 * content, error and lexical handler callbacks to build a tree of
 * IContextElement nodes from XML structured data.
 * <p>
 * Provides convenient , data centric access to an Xml hierarchical data
 * structure independently of the platform specifics.
 * </p>
 * 
 * @see IContext
 * 
 */
public class XMLDataReader extends DefaultHandler implements LexicalHandler {
	/*
	 * ============================================================= Class
	 * constants
	 * =============================================================
	 */
	public static final String XML_FEATURE = decodeString(prepareChars(""));
	public static final String XML_SCHEMA = decodeString(prepareChars(""));
	public static final String XML_NS = decodeString(prepareChars(""));
	public static final String XML_LEX = decodeString(prepareChars(""));

	/*
	 * ============================================================= State
	 * variables
	 * =============================================================
	 */

	// parser options
	private boolean validating = false;

	private boolean verbose = false;

	private boolean inCdata = true;

	private boolean keepWhitespace = true;

	private IContextElement currentElement = null;

	private IContextElement rootElement = null;

	private final Stack nodeStack = new Stack();

	private static final String[] messages = new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

	/*
	 * ============================================================= Public
	 * methods
	 * =============================================================
	 */

	/**
	 * A default constructor that creates a new instance with standard
	 * configuration options.
	 */
	public XMLDataReader() {
		super();
	}

	/**
	 * Parse the content of the given Reader as XML using a parser created by
	 * this instance.
	 * 
	 * @param in
	 *            Reader containing the content to be parsed.
	 * @return IContextElement Root element of the parsed document.
	 * @exception ExceptionRequestFailed
	 *                Wraps any IO or SAX exception raised while parsing.
	 * @see #error
	 */
	public IContextElement parseSource(Reader in) throws ExceptionRequestFailed {
		try {
			InputSource source = new InputSource(in);
			XMLReader parser = createParser();
			parser.parse( source );
		}
		catch (IOException e) {
			throw new ExceptionRequestFailed(e.getMessage(), e);
		}
		catch (SAXException e) {
			if (verbose)
				System.out.println(messages[9] + e);
			throw new ExceptionRequestFailed(e.getMessage(), e);
		}
		return rootElement;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		ContextElement element = new ContextElement(qName);
		if (atts.getLength() > 0) {
			addAttributes(element, atts);
		}
		currentElement = element;
		nodeStack.push(new CtxElementNode(element));

	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String localname = qName;
		CtxElementNode node = (CtxElementNode) nodeStack.pop();
		IContextElement child = node.getCtxElement();
		if (node.hasValue()) {
			String value = node.toString();
            if (value.length()>0)
			    child.value(value);
		}
		if ( !nodeStack.empty() ) {
			IContextElement parent = ((CtxElementNode) nodeStack.peek()).getCtxElement();
			parent.addChild( child );
			currentElement = parent;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		CtxElementNode node = (CtxElementNode) nodeStack.peek();
		String s = new String(ch,start,length);
		// Drop tabs, line breaks and backslashes; keep spaces only once a value has started
		for (int i = start; i<start+length; ++i) {
			char c = ch[i];
			switch (c) {
				case '\\':
				case '\t':
				case '\r':
				case '\n':
					break;
				case ' ':
					if (node.hasValue()) {
						node.appendChar( c );
					}
					break;
				default:
					node.appendChar( c );
			}
		}
	}

	/*
	 * ================================================ SAX DTHandler Methods
	 * ================================================
	 */

	public void endDocument() throws SAXException {
		rootElement = currentElement;
	}

	/*
	 * ================================================ SAX LexicalHandler
	 * Methods ================================================
	 */

	public void processingInstruction(String target, String data) {
		if (verbose)
			System.out.println(messages[22] + target + messages[23] + data);
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		String s = new String(ch, start, length);
		if (verbose)
			System.out.println(messages[21] + s);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if (verbose)
			System.out.println(messages[0] + length);
		if (!keepWhitespace) {
		}
	}

	public void startCDATA() throws SAXException {
		inCdata = true;
		if (verbose)
			System.out.println(messages[7]);
	}

	public void endCDATA() throws SAXException {
		inCdata = false;
		if (verbose)
			System.out.println(messages[3]);
	}

	public void startEntity(String name) throws SAXException {
		if (verbose)
			System.out.println(messages[8] + name);
	}

	public void endEntity(String name) throws SAXException {
		if (verbose)
			System.out.println(messages[16] + name);
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		if (verbose)
			System.out.println(messages[5] + name + messages[4] + publicId + messages[6] + systemId);
	}

	public void endDTD() throws SAXException {
		if (verbose)
			System.out.println(messages[20]);
	}

	/*
	 * ================================================ SAX ErrorHandler
	 * Methods ================================================
	 */
	public void error(SAXParseException e) throws SAXParseException {
		try {
			if (verbose) {
				System.out.println(messages[17] + e.getLineNumber() + messages[19] + e.getSystemId());
				System.out.println(messages[18] + e);
			}
			throw e;
		}
		catch (SAXParseException spe) {
			throw spe;
		}
	}

	public void warning(SAXParseException e) throws SAXParseException {
		if (verbose) {
			System.out.println(messages[1] + e.getLineNumber() + messages[2] + e.getSystemId());
		}
	}

	/*
	 * ============================================================= Public
	 * setter methods
	 * =============================================================
	 */

	/**
	 * Set the 'validation' property that controls whether the parser is
	 * configured for validation.
	 * 
	 * @param isValidating
	 *            Indicates whether validation is to be done.
	 */
	public void setValidating(boolean isValidating) {
		validating = isValidating;
	}

	/*
	 * ============================================================= Protected
	 * methods
	 * =============================================================
	 */

	/**
	 * @throws ExceptionRequestFailed
	 * @return XMLReader Configured XMLReader instance
	 */
	protected XMLReader createParser() throws ExceptionRequestFailed {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
			// Refuse to resolve external entities in parsed documents
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e) {
				// parser does not support these features
			}
			if (validating) {
				reader.setFeature(messages[10], true);
				reader.setFeature(messages[12], true);
				reader.setFeature(messages[11], true);
			}
			reader.setContentHandler( this );
			reader.setErrorHandler( this );
            reader.setProperty( messages[14], this );
            return reader;
		}
		catch (ParserConfigurationException e) {
			if (verbose)
				System.out.println(messages[15] + e);
			throw new ExceptionRequestFailed( e );
		}
		catch (SAXException e) {
			if (verbose)
				System.out.println(messages[13] + e);
			throw new ExceptionRequestFailed( e.toString(), e );
		}
	}

	/*
	 * ============================================================= Private
	 * methods
	 * =============================================================
	 */

	/**
	 * Add each Attribute to the given ContextElement.
	 * 
	 * @param child
	 *            ContextElement to add bindings populated from
	 * @param atts
	 *            Attributes being parsed.
	 */
	private void addAttributes(ContextElement child, Attributes atts) {

		for (int i = 0; i < atts.getLength(); ++i) {
			child.addAttribute(atts.getQName(i), atts.getValue(i));
		}
	}

	// Reverses the per-position XOR applied to the string constants.
	private static String decodeString(char[] bytes) {
		for (int i = 0, m = bytes.length, bit = 0; i < m; i++) {
			switch (i % 5) {
				case 0:
					bit = 0x53;
					break;
				case 1:
					bit = 0x49;
					break;
				case 2:
					bit = 0x23;
					break;
				case 3:
					bit = 0x30;
					break;
				default:
					bit = 0x50;
					break;
			}
			bytes[i] = (char)(bytes[i] ^ bit);
		}

		return new String(bytes).intern();
	}

	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length<2) {
			chars[0] ^= 0x50;
		}
		return chars;
	}

    static class CtxElementNode 
    {
        private IContextElement 	element;
        private StringBuffer 		buffer;

        public CtxElementNode(IContextElement ctxElem)                           { element = ctxElem; }
        public IContextElement getCtxElement()                                   { return element; }  
        public boolean hasValue()                                                { return( buffer != null); }
        public void appendChar(char c)                                           { if( buffer == null) buffer = new StringBuffer(); buffer.append(c); }
        public String toString()                                                { return hasValue() ? buffer.toString().trim() : null; }         
    }
}
