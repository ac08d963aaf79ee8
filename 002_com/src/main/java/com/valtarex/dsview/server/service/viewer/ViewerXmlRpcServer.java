/*
 * Serves an XML-RPC request for a logged-in user. It checks the root tag and creates a response
 * document. Each element child whose tag ends in a fixed suffix becomes a command: the suffix is
 * stripped, a matching response child is created, and the command class is loaded by name and
 * executed to fill it. One child with the wrong suffix aborts the whole request with null,
 * dropping any responses already built.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.client.viewer.ViewerConstants;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.common.xmlrpc.XmlRpcServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.io.StringWriter;
import java.net.InetAddress;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewerXmlRpcServer implements XmlRpcServer, ViewerConstants 
{
    /**
     * This is an identity transform of the DOM into text, used only for trace output. On a
     * TransformerException it returns null, which then shows as "null" in the log line.
     */
    public String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch (TransformerException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public Document rpcRequest(InetAddress inetAddress, Object userObject, Document requestDocument)
    {
        User user = (User) userObject;
        
        // requests without a user are rejected
        if (user == null)
            return null;
        
        Element request = requestDocument.getDocumentElement();
        // A wrong root tag ends the request with null rather than an error response.
        if (request.getTagName().equals(strings[13]) == false)
            return null;
        
        if(Trace.isTraceEnabled())
            Trace.logInfo(strings[21], strings[8] + getStringFromDocument(requestDocument));
        
        Document responseDocument = XmlHelper.createDocument(strings[16]);
        Element response = responseDocument.getDocumentElement();
        
        NodeList requestChildren = request.getChildNodes();
        for (int i = 0; i < requestChildren.getLength(); i++)
        {
            Node requestChild = requestChildren.item(i);
            // Text and comment nodes, such as whitespace between elements, are skipped.
            if (!(requestChild instanceof Element))
                continue;
            
            String cmdReqName = ((Element) requestChild).getTagName();
            Trace.logInfo(strings[18], strings[17] + cmdReqName + "\n");

            if(cmdReqName.endsWith(strings[11]) == false) 
                return null;
            
            // Removes as many trailing characters as strings[12] holds to get the command name.
            String cmdName = cmdReqName.substring(0, cmdReqName.length() - strings[12].length());
            
            // The response child is created before dispatch so the command can write directly into
            // it.
            Element responseChild = XmlHelper.createChildElement(response, cmdName + strings[20]);
            
            // dispatch only logs a missing class or a failed instantiation. The response child
            // then stays empty and receives an empty value below.
            dispatch(cmdName, user, inetAddress, (Element) requestChild, responseChild);
            
            // fill in an empty value when the command response lacks one
            if (XmlHelper.getChildValue(responseChild, strings[19]) == null)
            {
                XmlHelper.createChildValue(responseChild, strings[14], "");
            }
            Trace.logInfo(strings[9], strings[7] + getStringFromDocument(responseChild.getOwnerDocument()));
        }
        
        if(Trace.isTraceEnabled())
            Trace.logInfo(strings[15], strings[10] + response);

        return response.getOwnerDocument();
    }

    private void dispatch(String cmdName, User user, InetAddress inetAddress, Element request, Element response)
    {
        // turn dash-separated names into camel case
        int index = 0;
        // Each dash is removed and the next letter is upper-cased. For "get-user-list", index 3
        // gives "getUser-list" and index 7 gives "getUserList". The line after the loop then makes
        // it "GetUserList".
        while ((index = cmdName.indexOf('-')) != -1)
        {
            cmdName = cmdName.substring(0, index)
                      + cmdName.substring(index + 1, index + 2).toUpperCase()
                      + cmdName.substring(index + 2);
        }

        cmdName = cmdName.substring(0, 1).toUpperCase() + cmdName.substring(1);

        //try to invoke the appropriate command object but do not let it fail
        try
        {
            // The class name is the package name, then the command name, then a fixed suffix.
            Class clazz = Class.forName(getClass().getPackage().getName() + "" + cmdName + strings[3]);
            
            // StartSessionCmd is taken from GlobalInjectService, while every other command gets a
            // fresh no-argument instance per request. A ClassCastException or an exception thrown
            // by execute is not caught here and propagates to the caller.
            if (clazz.getName().equals(StartSessionCmd.class.getName()))
            {
                ((ViewerCmd) GlobalInjectService.getService(clazz)).execute(inetAddress, request, response);
            }
            else
            {
                ((ViewerCmd) clazz.newInstance()).execute(inetAddress, request, response);
            }    
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError(strings[6], strings[0], e);
        }
        catch (InstantiationException e)
        {
            Trace.logError(strings[5], strings[2], e);
        }
        catch (IllegalAccessException e)
        {
            Trace.logError(strings[4], strings[1], e);
        }
    }
    
	/**
	 * The table is built once at class initialisation and is read by index throughout the methods
	 * above.
	 */
	private static final String[] strings = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };

	private static char[] toXorChars(String a) {
		char[] b = a.toCharArray();
		if (b.length < 2) {
			b[0] = (char) (b[0] ^ 23);
		}
		return b;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, len = a.length; i < len; i++) {
			a[i] = (char) (a[i] ^ (i % 5 == 0 ? 125 : i % 5 == 1 ? 34 : i % 5 == 2 ? 125 : i % 5 == 3 ? 63 : 23));
		}
		return (new String(a)).intern();
	}
}
