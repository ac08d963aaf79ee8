/*
 * Reads a navigation XML file from disk and prints what it finds to standard output.
 * loadNavigationXML drives the flow. It gets the shared instance, has parseDocument turn the file
 * into a DOM root, and hands that root to processElement. processElement checks the root tag and
 * walks the root's direct children. Children whose tag matches one of two table entries are
 * wrapped in Operations or Tools, and each entry they hold goes to printValue. printValue picks an
 * output layout by the entry's runtime type and recurses into deck cards and transitions. Every
 * literal comes from the strings table, which is built at class load by decodeString.
 */
package com.valtarex.dsview.server.util.nmm.test;

import com.valtarex.dsview.server.util.nmm.metadata.DeckCardMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckCardTransition;
import com.valtarex.dsview.server.util.nmm.metadata.DeckMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckTransitionDestination;
import com.valtarex.dsview.server.util.nmm.metadata.ElementCapability;
import com.valtarex.dsview.server.util.nmm.metadata.ElementProperty;
import com.valtarex.dsview.server.util.nmm.metadata.ElementRelationship;
import com.valtarex.dsview.server.util.nmm.metadata.FormColumn;
import com.valtarex.dsview.server.util.nmm.metadata.FormPrompt;
import com.valtarex.dsview.server.util.nmm.metadata.FormTable;
import com.valtarex.dsview.server.util.nmm.metadata.ImageMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Navigation;
import com.valtarex.dsview.server.util.nmm.metadata.OperationMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.dsview.server.util.nmm.metadata.ToolData;
import com.valtarex.dsview.server.util.nmm.metadata.Tools;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is to retrieve navigation xml file 
 * 
 * to support offline testing of the NMM system
 * 
 * to read the properties of document and Trees
 * 
 * to print out properties all Properties involved in the XML file.
 */

public class TestNavigationXML {

	/**
	 * Built at class initialization through the same encodeChars/decodeString pair as the strings
	 * table.
	 */
	public final static String TRACE_CONTEXT = decodeString(encodeChars(""));	
	public final static String NMM_NAV_PRO_TAG = decodeString(encodeChars(""));

	private Map rules;

	private Navigation navTrees;

	/**
	 * The single shared instance, created lazily by getInstance and reused by every
	 * loadNavigationXML call.
	 */
	private static TestNavigationXML instance; 

	/**
	 * Entries have fixed roles by index: 0 is the required root tag, 1 and 5 are the child tags
	 * processElement acts on, 7 is the navigation source, and 56 is the file main loads. The rest
	 * are prefixes and messages printed to standard output, so reordering entries changes
	 * behavior.
	 */
	private static final String strings[] =
	{
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars(""))
	};

	/**
	 * Read when the singleton is constructed, which happens after static initialization has filled
	 * the table. It is passed to every Operations built in processElement.
	 */
	private String navigationSource = strings[7];
	
	/**
	 * This is singleton class restricted constructor
	 */
	private TestNavigationXML()
	{
	}

	
	/**
	 * Any failure is reported only as printed text and never thrown, so a caller sees the same
	 * kind of return value whether or not the file loaded.
	 */
	public static Navigation loadNavigationXML(String navFile) {
		Element rootElement = null; //element to hold the document root
		TestNavigationXML works = TestNavigationXML.getInstance(); //retrieve singleton instance

		try {
			File xmlFile = new File(navFile);
			// A missing path or a directory makes isFile false, so rootElement stays null and
			// processing is skipped without any message.
			if (xmlFile.isFile()) {
				//check that the file exists
				rootElement = works.parseDocument(xmlFile);//retrieve the document element
			}

			if ( rootElement != null ) //check for document root retrieved
			{
				works.processElement(rootElement);
			}
		}
		catch ( Exception ioe ) //trap for loading file failure
		{
			// This catch also receives the ExceptionConstructorFailed that processElement throws
			// on a wrong root tag, as well as parse and IO errors. Each is printed after the
			// strings[6] prefix.
			System.out.println(strings[6] + ioe.getMessage());
		}

		// Reached on every path, including after a caught failure.
		return works.getNavTrees();
	}

	/**
	 * Builds a fresh factory and builder on each call, so parser settings never carry over between
	 * loads.
	 */
	private Element parseDocument(File xmlFile)     
	throws ExceptionConstructorFailed, 
	ExceptionRequestFailed, ParserConfigurationException, 
	SAXException, IOException
	{
		Element result = null;

		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs from being fetched while parsing
		df.setFeature("http://xml.org/sax/features/external-general-entities", false);
		df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		DocumentBuilder deb = df.newDocumentBuilder();
		// Malformed XML raises SAXException and read errors raise IOException; neither is handled
		// here, so both reach the catch in loadNavigationXML.
		Document document = deb.parse(xmlFile);
		// Only the document element is returned; anything outside it, such as prolog comments, is
		// dropped.
		result = document.getDocumentElement();

		return result;
	}

	/**
	 * Requires the root tag to equal strings[0], then looks only at direct children; deeper
	 * descendants are left to the Operations and Tools constructors.
	 */
	private void processElement(Element e) throws ExceptionConstructorFailed
	{
		String nameTag = e.getTagName(); 
		// A mismatched root is logged together with the tag actually found, and the throw stops
		// all processing, so no children are printed.
		if (! nameTag.equals(strings[0])) 
		{
			Trace.logError(this.strings[2], strings[4] + nameTag);
			throw new ExceptionConstructorFailed(strings[3]);
		}		

		NodeList docNodes = e.getChildNodes();
		int ix = 0;

		// getLength is re-read on every pass, and the null check guards the call if no child list
		// is returned.
		while ( docNodes != null && ix < docNodes.getLength() ) 
		{
			Node n = docNodes.item(ix);
			String nodeTag = n.getNodeName();

			// Text, whitespace and comment nodes between elements fail this test and are skipped.
			// Element children whose tag matches neither entry are ignored as well.
			if ( n instanceof Element ) 
			{
				if ( nodeTag.equals(strings[5]) ) 
				{
					Operations operations = new Operations((Element) n, navigationSource);
					Iterator iterator = operations.OperationIdIterator();

					while ( iterator.hasNext() ) 
					{
						// Ids are cast to String before lookup; an id of any other type would
						// throw ClassCastException, which loadNavigationXML would catch.
						Object id = iterator.next();
						printValue(operations.getOperationData((String) id));
					}			    
				}
				else if ( nodeTag.equals(strings[1]) ) 
				{
					Tools tools = new Tools((Element) n);
					Iterator iterator = tools.toolIdIterator();

					while ( iterator.hasNext() ) 
					{
						Object toolId = iterator.next();
						printValue(tools.getToolData((String) toolId));
					}
				}

			}

			++ ix;
		}

	}

	/**
	 * Dispatches on the first instanceof test that matches and returns right after printing, so
	 * test order decides the layout for any object that matches more than one branch.
	 */
	private void printValue(Object value){
		// A null value prints a single message. This also covers a missing default card passed in
		// from the DeckMetaData branch.
		if (value == null){
			System.out.println(strings[22]);
			return;
		}

		if (value instanceof ToolData) {
			ToolData  Tool= (ToolData)value;
			System.out.println(strings[54] + Tool.getId());
			System.out.println(strings[23] + Tool.getRightsRule());
			return;
		}
		if( value instanceof FormPrompt){
			FormPrompt  fp = (FormPrompt)value;
			System.out.println(strings[16]);
			System.out.println(strings[14] + fp.getProperty());
			System.out.println(strings[44] + fp.getClassification());
			return;   			
		}
		if( value instanceof FormTable){
			FormTable  fp = (FormTable)value;
			System.out.println(strings[11]);
			System.out.println(strings[24] + fp.getProperty());
			System.out.println(strings[15]+ fp.getChildren().size());
			return; 
		}
		if( value instanceof FormColumn){
			FormColumn  fp = (FormColumn)value;
			System.out.println(strings[37]);
			System.out.println(strings[47] + fp.isFixed());
			return; 
		}	
		if( value instanceof DeckMetaData){
			DeckMetaData  fp = (DeckMetaData)value;
			System.out.println(strings[25]);
			System.out.println(strings[12]+ fp.getDeckId());
			System.out.println(strings[45]+ fp.getController());
			System.out.println(strings[26] + fp.getClassification());
			// Recursion prints the deck's default card using the DeckCardMetaData layout below.
			printValue(fp.getDefaultCard());
			return; 
		}	
		if( value instanceof DeckCardMetaData){
			DeckCardMetaData  datas = (DeckCardMetaData)value;
			System.out.println(strings[21]);
			System.out.println(strings[41] + datas.getCardId());
			System.out.println(strings[52] + datas.getFormId());
			System.out.println(strings[48] + datas.isDefault());
			System.out.println(strings[20] + datas.getChildControls());
			// A null transition collection is skipped. Otherwise each transition is printed
			// between two marker lines through a recursive call.
			if(datas.getChildTransitions() != null ){
				Iterator iter = (datas.getChildTransitions()).iterator();
				while(iter.hasNext()){
					System.out.println(strings[38]);
					printValue(iter.next());
					System.out.println(strings[30]);
				}
			}
			return; 
		}	        
		if( value instanceof DeckCardTransition){
			DeckCardTransition  datas = (DeckCardTransition)value;
			System.out.println(strings[17]);
			System.out.println(strings[51] + datas.getControlId());
			Collection c = datas.getChildren();
			Iterator iter = c.iterator();
			while(iter.hasNext()){
				// Every child of a transition must be a DeckTransitionDestination; any other
				// element type throws ClassCastException here.
				DeckTransitionDestination  ddata = (DeckTransitionDestination)iter.next();
				String dtstr = ddata.getCardId();
				System.out.println(strings[34] + dtstr);
				System.out.println(strings[27]);
			}
			return; 
		}	
		if( value instanceof ImageMetaData){
			ImageMetaData   im = (ImageMetaData)value;
			System.out.println(strings[36]);
			System.out.println(strings[28] + im.getKey());
			System.out.println(strings[10] + im.getName());
			return; 
		}

		if( value instanceof OperationMetaData){
			OperationMetaData   im = (OperationMetaData)value;
			System.out.println(strings[42]);
			System.out.println(strings[39] + im.getId());
			System.out.println(strings[18] + im.getImageSet());
			System.out.println(strings[35] + im.getType());
			System.out.println(strings[53] + im.getRightsRule());
			return; 			
		}       

		if( value instanceof String){
			System.out.println(strings[50]);
			System.out.println(strings[9]+value);
			return; 			
		}  	        


		if( value instanceof ElementCapability){	        
			System.out.println(strings[31]);
			ElementCapability ec = (ElementCapability)value;
			System.out.println(strings[32] + ec.getType());
			System.out.println(strings[19] + ec.getClassification());
			System.out.println(strings[13] + ec.getScope());
			return;
		}

		if( value instanceof ElementProperty){	        
			System.out.println(strings[29]);
			System.out.println(strings[49] + ((ElementProperty)value).getKey());
			System.out.println(strings[46] + ((ElementProperty)value).getValue());
			return;
		}

		// This is the last branch, so it needs no return. A value matching none of the branches
		// prints nothing at all.
		if( value instanceof ElementRelationship){	        
			System.out.println(strings[33]);
			ElementRelationship ep = (ElementRelationship)value;
			System.out.println(strings[55]  + ep.getClassification());
			System.out.println(strings[43]  + ep.getScope());
			System.out.println(strings[40]  + ep.getType());	
		}
	}

	public static TestNavigationXML getInstance() {
		if (instance == null) {
			instance = new TestNavigationXML();
		}
		return instance;
	}

	public Navigation getNavTrees() {
		return navTrees;
	}

	public Map getRules() {
		return rules;
	}

	/**
	 * Process to transform XML elements to a string with readability
	 * @param	tempDoc	XML document
	 * @return	string	XML contents string.
	 */
	public static String documentToString(Document tempDoc) {
		String result = null;   	
		if (tempDoc != null) {
			try {
				StringWriter sw = new StringWriter();    
				DOMSource  domSource  = new DOMSource(tempDoc);
				StreamResult sResult = new StreamResult(sw);
				TransformerFactory tf  = TransformerFactory.newInstance();
				// A transformer created without a stylesheet copies the DOM unchanged into the
				// StringWriter.
				Transformer transformer= tf.newTransformer();
				transformer.transform(domSource, sResult);
				// getWriter hands back the StringWriter given above, so toString yields the
				// serialized text.
				Writer cw = sResult.getWriter();
				result = cw.toString();
			} catch (Exception te) {
				// On failure the message is printed and result stays null, which is the same
				// result a null document gives.
				System.out.println(strings[8]+ te.getMessage());
			}   		
		}
		return result;
	}	

	
	/**
	 * Entry 
	 */
	public static void main(String args[])
	{	
		//test loading file
		loadNavigationXML(strings[56]);
		
		// Printed after loadNavigationXML returns; the loaded result itself is discarded.
		System.out.println(strings[57]);
		
	}


	/**
	 * Returns a new char array from the string. Only a one-character input is altered: its single
	 * char is XORed with 33 before decoding.
	 */
	private static char[] encodeChars(String s) {
		 char[] c = s.toCharArray();
		 if (c.length < 2) c[0] ^= 33;
		 return c;
	}

	/**
	 * XORs each char in place with a key chosen by index modulo 5. For example, index 7 gives 7 %
	 * 5 = 2 and key 46, and index 5 wraps back to key 104. The array passed in is overwritten.
	 * Because XOR with the same key is its own inverse, running the loop twice restores the input.
	 */
	private static String decodeString(char[] s)  {
		 int a = s.length;
		 int i = 0;
		
		 // XOR each character with a repeating five-value key
		 while (a > i) {
		  int key;
		  switch (i % 5) {
		  case 0:
			  key = 104;
			  break;
		  case 1:
			  key = 126;
			  break;
		  case 2:
			  key = 46;
			  break;
		  case 3:
			  key = 63;
			  break;
		  default:
			  key = 33;
			  break;
		  }
		  s[i] ^= key;
		  ++i;
		 }
		
		 // intern makes equal decoded strings share one instance.
		 return new String(s).intern();
	}
}
