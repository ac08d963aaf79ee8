package com.valtarex.dsview.common.xmlrpc;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class to read/write/manage W3C {@link Document}s and {@link Node}
 * elements.
 */
public class XmlHelper {
	/**
	 * List of {@link DocumentBuilder}s.
	 */
	private static ArrayList builderPool;

	/**
	 * {@link DocumentBuilder} pool size, read from a system property
	 * (default 5).
	 */
	private static final int poolSize;

	/**
	 * Character strings used for XML serialization.
	 */
	private static final String[] strings = {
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
		decodeString(decodeChars("")) };

	static {
		poolSize = Integer.getInteger(decodeString(decodeChars(
				"")), 5).intValue();
		builderPool = new ArrayList(poolSize);

		try {
			for (int j = 0; j < poolSize; j++) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				builderPool.add(factory.newDocumentBuilder());
			}
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Default constructor.
	 */
	private XmlHelper() {
	}

	/**
	 * Gets a {@link DocumentBuilder}.
	 *
	 * @return A {@link DocumentBuilder}.
	 */
	private static DocumentBuilder acquireBuilder() {
		synchronized (builderPool) {
			while (builderPool.size() == 0) {
				try {
					builderPool.wait();
				} catch (InterruptedException ex) {
				}
			}

			return (DocumentBuilder) builderPool.remove(builderPool.size() - 1);
		}
	}

	/**
	 * Returns a {@link DocumentBuilder} to the pool.
	 *
	 * @param builder
	 *            The {@link DocumentBuilder} to return to the pool.
	 */
	private static void releaseBuilder(DocumentBuilder builder) {
		synchronized (builderPool) {
			builderPool.add(builder);
			builderPool.notifyAll();
		}
	}

	/**
	 * Reads in a {@link Document} from the {@link Reader}.
	 *
	 * @param reader
	 *            The {@link Reader} to read from.
	 * @return The {@link Document} found within the stream.
	 * @throws IOException
	 *             if there is an error reading from the {@link Reader}.
	 * @throws SAXException
	 *             if there is an error parsing the {@link Document} stream.
	 */
	public static Document readDocument(Reader reader) throws IOException,
			SAXException {
		DocumentBuilder builder = acquireBuilder();

		try {
			return builder.parse(new InputSource(reader));
		} finally {
			releaseBuilder(builder);
		}
	}

	/**
	 * Writes the {@link Document} to the {@link Writer}.
	 *
	 * @param document
	 *            The {@link Document} to write.
	 * @param writer
	 *            The {@link Writer} to write to.
	 * @throws IOException
	 *             if there is an error writing to the {@link Writer}.
	 */
	public static void writeDocument(Document document, Writer writer)
			throws IOException {
		writer.write(strings[0]);
		writeElement(document.getDocumentElement(), writer);
		writer.flush();
	}

	/**
	 * Writes the element to the stream.
	 *
	 * @param element
	 *            The {@link Element} to write.
	 * @param writer
	 *            The {@link Writer} to write to.
	 * @throws IOException
	 *             if there is an error writing to the {@link Writer}.
	 */
	public static void writeElement(Element element, Writer writer)
			throws IOException {
		boolean isEmpty = !element.hasChildNodes();

		writer.write('<');
		writer.write(element.getTagName());

		NamedNodeMap atts = element.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Attr att = (Attr) atts.item(i);
			writer.write(' ');
			writer.write(att.getName());
			writer.write(strings[6]);
			writer.write(escapeText(att.getValue()));
			writer.write('"');
		}

		if (isEmpty) {
			writer.write(strings[10]);
			return;
		}

		writer.write('>');

		NodeList childList = element.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);

			if (node instanceof Element) {
				writeElement((Element) node, writer);
			} else if (node instanceof CDATASection) {
				writer.write(strings[9]);
				writer.write(((Text) node).getData());
				writer.write(strings[7]);
			} else if (node instanceof Text) {
				writer.write(escapeText(((Text) node).getData()));
			}
		}

		writer.write(strings[8]);
		writer.write(element.getTagName());
		writer.write('>');
	}

	/**
	 * Replaces the &lt;, &gt;, &amp;, &quot; and &apos; characters in the
	 * text with replacement strings.
	 *
	 * @param text
	 *            The text to escape.
	 * @return The escaped text.
	 */
	public static String escapeText(String text) {
		StringBuffer buffer = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case '<':
				buffer.append(strings[3]);
				break;
			case '>':
				buffer.append(strings[4]);
				break;
			case '&':
				buffer.append(strings[2]);
				break;
			case '\"':
				buffer.append(strings[1]);
				break;
			case '\'':
				buffer.append(strings[5]);
				break;
			default:
				buffer.append(text.charAt(i));
				break;
			}
		}

		return buffer.toString();
	}

	/**
	 * Creates a new document instance with the specified root element name.
	 *
	 * @param rootElementName
	 *            The name of the root node of the document.
	 * @return A new {@link Document} instance.
	 */
	public static Document createDocument(String rootElementName) {
		DocumentBuilder builder = acquireBuilder();

		Document document = null;

		try {
			document = builder.newDocument();
		} finally {
			releaseBuilder(builder);
		}

		document.appendChild(document.createElement(rootElementName));

		return document;
	}

	/**
	 * Creates a new child element with the specified name, appends the node to
	 * the parent, and returns the child {@link Element}.
	 *
	 * @param parent
	 *            The parent element.
	 * @param name
	 *            The name of the child element.
	 * @return The child {@link Element} that was created.
	 */
	public static Element createChildElement(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Gets all the matching elements in the parent node.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the elements to return.
	 * @return The {@link Element}s with the specified name.
	 */
	public static List getChildElements(Element parent, String name) {
		ArrayList childList = new ArrayList();
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				if (((Element) node).getTagName().equals(name)) {
					childList.add(node);
				}
			}
		}
		return childList;
	}

	/**
	 * Gets the child element with the specified name.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the child element to return.
	 * @return The child {@link Element}. Null if not found.
	 */
	public static Element getChildElement(Element parent, String name) {
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				if (((Element) node).getTagName().equals(name)) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the child element with the specified name and attribute/value pair.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the child element to return.
	 * @param attrName
	 *            The name of the attribute.
	 * @param attrValue
	 *            The value of the attribute.
	 * @return The child {@link Element}. Null if not found.
	 */
	public static Element getChildElement(Element parent, String name,
			String attrName, String attrValue) {
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				if (((Element) node).getTagName().equals(name)) {
					if (((Element) node).getAttribute(attrName).equals(
							attrValue)) {
						return (Element) node;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get the value of a child element.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the child element.
	 * @return The value of the child element. Null if not found.
	 */
	public static String getChildValue(Element parent, String name) {
		Element child = getChildElement(parent, name);
		if (child != null) {
			NodeList nodeList = child.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node instanceof Text) {
					return ((Text) node).getData();
				}
			}
		}
		return null;
	}

	/**
	 * Create a child element and sets its value.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the child element.
	 * @param value
	 *            The value to set in the child.
	 * @return The child element that was created.
	 */
	public static Element createChildValueElement(Element parent, String name,
			String value) {
		Element child = createChildElement(parent, name);
		child.appendChild(parent.getOwnerDocument().createTextNode(value));
		return child;
	}

	/**
	 * Create a child element and sets its value.
	 *
	 * @param parent
	 *            The parent {@link Element}.
	 * @param name
	 *            The name of the child element.
	 * @param value
	 *            The value to set in the child.
	 */
	public static void createChildValue(Element parent, String name,
			String value) {
		createChildElement(parent, name).appendChild(
				parent.getOwnerDocument().createTextNode(value));
	}

	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 'K');
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 'A');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 4);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 'm');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '>');
				break;
			default:
				chars[i] = (char) (chars[i] ^ 'K');
				break;
			}
		}
		return new String(chars).intern();
	}
}
