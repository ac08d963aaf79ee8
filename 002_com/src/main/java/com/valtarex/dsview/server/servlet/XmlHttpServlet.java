/*
 * Serves XML remote calls over HTTP: the request body is read, three control characters in it are
 * replaced, and the text is parsed into a DOM document. The last segment of the request URL is
 * turned into a class name, and that class's method with a single Element parameter receives the
 * document's root element. The element that method returns is written to the response after a
 * string from the table. A missing thread user, a bad URL and failures during dispatch are
 * reported through sendError, which builds its body with createXmlError. The strings table and the
 * trace flag are built once, at class load, by encodeChars and decodeString.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

import javax.security.auth.login.CredentialException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no instance state, so requests share only the static strings table and trace flag. Static
 * fields initialize in textual order: the trace flag calls decodeString directly rather than
 * reading strings, which is declared later and would still be null at that point.
 */
public class XmlHttpServlet extends HttpServlet
{

    /**
	 * Whether XML request and response messages are traced, read from a system property.
	 */
    private static final boolean TRACE_XML_HTTP_MESSAGES  
		= (Boolean.parseBoolean(System.getProperty( new String(decodeString(encodeChars(""))),
				decodeString(encodeChars("")))));

	/**
	 * Error codes
	 */
	public static final int ERROR_UNATHORIZED = 1;
	/**
	 * Used for bad URLs, unknown classes or methods, access failures, and failures thrown by the
	 * called method other than CredentialException.
	 */
	public static final int ERROR_INVALID_REQUEST = 2;
	/**
	 * Used only for exceptions that no more specific catch in doPost matches.
	 */
	public static final int ERROR_PROCESSING = 3;
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException
	{
		Trace.logInfo(strings[ 106], strings[ 107]);
		// GET is handled exactly like POST, so any GET body is read and parsed the same way.
		doPost(req, resp);
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException
	{
		Trace.logInfo(strings[ 89], strings[ 39]);
		Trace.logInfo(strings[ 50], strings[ 11]
				+ req.getRemoteAddr());
		Trace.logInfo(strings[ 56], strings[ 16]
				+ req.getScheme());
		Trace.logInfo(strings[ 47], strings[ 45]
				+ req.getRequestURL());

		// Headers must be set before the response is committed, so this runs before any body is
		// written.
		resp.setHeader(strings[ 17], "");

		// The bundle supplies both localized texts for every error reply, so it is fetched before
		// the first path that can fail.
		ResourceBundle messages = DSViewI18n.getResourceBundle();
		DSViewI18n.getLocale();
		
		Trace.logInfo(strings[ 81], strings[ 34]);

		Document request;
		try
		{
			// Replace vertical tab, backspace and form feed characters before parsing
			BufferedReader reader = req.getReader();
			String tmp = null;
			StringBuffer buf = new StringBuffer();
			// Rebuilding the body line by line puts a newline after every line, so CR LF endings
			// become LF and a final newline is always present.
			while ((tmp = reader.readLine()) != null)
			{
				buf.append(tmp + "\n");
			}
			String document = buf.toString();
			
			// Each string is one character built from a single byte with the platform charset:
			// 0x0B is vertical tab, 0x08 backspace and 0x0C form feed.
			String one = new String( new byte[]{0xb});
			String two = new String( new byte[]{0x8});
			String three = new String( new byte[]{0xc});			
			// replaceAll reads its first argument as a regular expression, and these single
			// characters match literally. The replacement strings are also scanned for dollar-sign
			// and backslash sequences.
			String updatedDocument = document.replaceAll( one, strings[ 29])
											 .replaceAll( two, strings[ 79])
											 .replaceAll( three, strings[ 61]);						
			
			try
			{
			// The flag is read once, at class load, so changing the system property later has no
			// effect on tracing.
			if (TRACE_XML_HTTP_MESSAGES)
			{
				Trace.logInfo(strings[ 57], strings[ 52] + updatedDocument);
			}
			}
			catch(Exception e)
			{
			throw e;
			}
			
						
			StringReader mrec = new StringReader( updatedDocument);
			BufferedReader nbr = new BufferedReader( mrec);
			
			// Any exception while parsing, including malformed XML, goes to the catch below.
			request = XmlHelper.readDocument(new BufferedReader(new StringReader(updatedDocument)));

			Trace.logInfo(strings[ 30], strings[ 69]);

		}
		catch (Exception e)
		{
			// Fall back to an empty document
			Trace.logInfo(strings[ 91], strings[ 36]);
			Trace.logInfo(strings[ 18], strings[ 24]
					+ e.getMessage());
			Trace.logInfo(strings[ 93], strings[ 58]);
			// Creating a document here means request.getDocumentElement() below still returns an
			// element, so dispatch goes ahead even when the body could not be parsed.
			request = XmlHelper.createDocument(strings[ 22]);
		}

		// require an authenticated user
		User user = User.getThreadUser();
		// The user comes from the current thread and must be set for it before doPost runs.
		// Without one the reply is ERROR_UNATHORIZED and no class is loaded.
		if (user == null)
		{
			sendError(resp, ERROR_UNATHORIZED,
					messages.getString(strings[ 15]), messages.getString(strings[ 88]));
			return;

		}
		else
		{
			Trace.logInfo(strings[ 41], strings[ 48]
					+ user.getName());
		}

		String uri = req.getRequestURL().toString();

		Trace.logInfo(strings[ 13], strings[ 84]);
		// lastIndexOf gives -1 only when the URL has no slash at all. A trailing slash yields an
		// empty filename instead, which still goes on to the class lookup.
		int slash = uri.lastIndexOf('/');
		if (slash == -1)
		{
			Trace.logError(strings[ 21], strings[ 14]);
			sendError(resp, ERROR_INVALID_REQUEST,
					messages.getString(strings[ 86]), messages.getString(strings[ 70]));
			return;
		}
		
		Trace.logInfo(strings[ 80], strings[ 82]
				+ slash);
		
		String filename = uri.substring(slash + 1);
		Trace.logInfo(strings[ 62], strings[ 31]
				+ filename);

		String ext = "";
		int dot = filename.lastIndexOf('.');
		String className = "";
		if (dot == -1)
		{
			// Without a dot the whole segment follows the strings[40] prefix and ext stays empty,
			// so the content type below is not set.
			className = strings[ 40]
					+ filename;
		}
		else
		{
			// For a segment list.xml, dot is 4, so ext is xml, base is list, and the class name is
			// the strings[42] prefix followed by listxml. For a.b.c only the last dot splits,
			// giving a.bc after the prefix.
			ext = filename.substring(dot + 1);
			String base = filename.substring(0, dot);
			className = strings[ 42]
					+ base + "" + ext;
		}

		Trace.logInfo(strings[ 76], strings[ 75]
				+ className);

		try
		{
			Trace.logInfo(strings[ 37], strings[ 12]
					+ className);
			// Loads and initializes the class with this class's loader. An unknown name goes to
			// the ClassNotFoundException handler.
			Class commandClass = Class.forName(className);
			Class[] parameterTypes =
			{ Element.class };
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// type is exactly Element.
			Method processMethod = commandClass.getMethod(strings[ 63],
					parameterTypes);
			Element rpcRequest = request.getDocumentElement();
			// When tracing is on, the root is serialized an extra time on every request just for
			// the log.
			if (TRACE_XML_HTTP_MESSAGES)
			{
				java.io.StringWriter strwrt = new java.io.StringWriter();
				XmlHelper.writeElement(rpcRequest, strwrt);
				Trace.logInfo(strings[ 27], strwrt.toString());
			}

			Trace.logInfo(strings[ 60], strings[ 71]);
			// The target is null, so the method must be static; an instance method raises
			// NullPointerException, which is reported as ERROR_PROCESSING. Exceptions thrown
			// inside the method arrive wrapped in InvocationTargetException, and a result that is
			// not an Element fails the cast.
			Element rpcResponse = (Element) processMethod.invoke(null,
					new Object[]
					{ rpcRequest });
			Trace.logInfo(strings[ 59], strings[ 83]);
			if (TRACE_XML_HTTP_MESSAGES)
			{
				java.io.StringWriter strwrt = new java.io.StringWriter();
				XmlHelper.writeElement(rpcResponse, strwrt);
				Trace.logInfo(strings[ 20], strwrt.toString());
			}

			// The content type is set only when the extension equals this one table value;
			// otherwise nothing is set here.
			if (ext.equals(strings[ 64]))
				resp.setContentType(strings[ 35]);

			Trace.logInfo(strings[ 73], strings[ 95]);

			// The success reply uses a charset named in the table, whereas sendError writes with
			// the platform default encoding.
			Writer writer = new BufferedWriter(new OutputStreamWriter(resp
					.getOutputStream(), Charset.forName(strings[ 90])));
			// The table string is written ahead of the serialized response element.
			writer.write(strings[ 19]);
			XmlHelper.writeElement(rpcResponse, writer);
			Trace.logInfo(strings[ 94], strings[ 66]);
			// BufferedWriter holds the text until this flush pushes it to the response stream.
			writer.flush();

			Trace.logInfo(strings[ 87], strings[ 25]);

		}
		catch (ClassNotFoundException e)
		{
			Trace.logError(strings[ 78], strings[ 43]
					+ e.getMessage());

			sendError(resp, ERROR_INVALID_REQUEST, messages
					.getString(strings[ 10]), messages.getString(strings[ 26]));
			return;
		}
		catch (NoSuchMethodException e)
		{
			Trace.logError(strings[ 54], strings[ 38]
					+ e.getMessage());

			sendError(resp, ERROR_INVALID_REQUEST, messages
					.getString(strings[ 77]), messages.getString(strings[ 46]));
			return;
		}
		catch (InvocationTargetException e)
		{
			Trace.logError(strings[ 8], strings[ 32]
					+ e.getMessage());
			Trace.logError(strings[ 72], strings[ 74], e
					.getTargetException());
					
			try
			{
				// Rethrowing the wrapped cause lets the catches below choose by its type: a
				// CredentialException becomes ERROR_UNATHORIZED and any other Throwable becomes
				// ERROR_INVALID_REQUEST.
				throw e.getTargetException();
			}
			catch (CredentialException ce)
			{
				Trace.logError(strings[ 65], strings[ 49]
						+ ce.getMessage());
				sendError(resp, ERROR_UNATHORIZED, messages.getString(strings[ 68]),
						messages.getString(strings[ 28]));
			}
			catch (Throwable ie)
			{
				sendError(resp, ERROR_INVALID_REQUEST, messages.getString(strings[ 55]),
						messages.getString(strings[ 92]));
			}
			return;
		}
		catch (IllegalAccessException e)
		{
			Trace.logError(strings[ 51], strings[ 67]
					+ e.getMessage());

			sendError(resp, ERROR_INVALID_REQUEST, messages
					.getString(strings[ 44]), messages.getString(strings[ 33]));
			return;
		}
		catch (Exception e)
		{
			// Catches what remains, such as a ClassCastException from a non-Element result or an
			// IOException while writing the reply.
			Trace.logError(strings[ 23], strings[ 53]
					+ e.getMessage());

			sendError(resp, ERROR_PROCESSING, messages
					.getString(strings[ 9]), messages.getString(strings[ 85]));
		}
		
	}

	/**
	 * Builds the error element with createXmlError, writes a table string and then that element to
	 * the raw output stream, and flushes. errorMessage1 must not be null, since both this method
	 * and createXmlError call toUpperCase on it.
	 */
	protected void sendError(HttpServletResponse resp, int errorCode,
			String errorMessage1, String errorMessage2) throws IOException
	{

		Trace.logError(strings[ 101], strings[ 97]
				+ errorCode + strings[ 100] + errorMessage1.toUpperCase());

		Element error = createXmlError(errorCode, errorMessage1, errorMessage2);
		Trace.logInfo(strings[ 102], strings[ 98]);

		// No charset is given, so the platform default encoding applies.
		Writer writer = new BufferedWriter(new OutputStreamWriter(resp
				.getOutputStream()));
		try
		{
			writer.write(strings[ 96]);
			XmlHelper.writeElement(error, writer);
			Trace.logInfo(strings[ 99], strings[ 105]);
			writer.flush();
			Trace.logInfo(strings[ 103], strings[ 104]);
		}
		catch (IOException e)
		{
			throw e;
		}
	}

	/**
	 * Creates a new document with its root named from the table, adds one child element under it,
	 * and fills that child with the code, the message passed through escapeText and, when
	 * errorAction is non-null, the action treated the same way. It returns the root, not the
	 * child, and being static it can be called without a servlet instance.
	 */
	public static Element createXmlError(int errorCode, String errorMessage,
			String errorAction) throws IOException
	{
		Trace.logError(strings[ 1], strings[ 2]
				+ errorCode + strings[ 5]
				+ errorMessage.toUpperCase());
		Document result = XmlHelper.createDocument(strings[ 6]);
		Element element = XmlHelper.createChildElement(result
				.getDocumentElement(), strings[ 3]);

		try
		{
			// The code is stored as decimal text, so ERROR_PROCESSING becomes 3.
			XmlHelper.createChildValue(element, strings[ 7],
					String.valueOf(errorCode));
			XmlHelper.createChildValue(element, strings[ 0],
					XmlHelper.escapeText(errorMessage));
			// A null action simply omits its value, while a null message would already have failed
			// at toUpperCase.
			if (errorAction != null)
			{
				XmlHelper.createChildValue(element, strings[ 4],
						XmlHelper.escapeText(errorAction));
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		return result.getDocumentElement();
	}

    
    /**
     * Encoded string constants, decoded when the class is loaded.
     */
    private static final String[] strings = {
    	decodeString(encodeChars(new String(""))), // 0
    	decodeString(encodeChars(new String(""))), // 1
    	decodeString(encodeChars(new String(""))), // 2
    	decodeString(encodeChars(new String(""))), // 3
    	decodeString(encodeChars(new String(""))), // 4
    	decodeString(encodeChars(new String(""))), // 5
    	decodeString(encodeChars(new String(""))), // 6
    	decodeString(encodeChars(new String(""))), // 7
    	decodeString(encodeChars(new String(""))), // 8
    	decodeString(encodeChars(new String(""))), // 9
    	decodeString(encodeChars(new String(""))), // 10
    	decodeString(encodeChars(new String(""))), // 11
    	decodeString(encodeChars(new String(""))), // 12
    	decodeString(encodeChars(new String(""))), // 13
    	decodeString(encodeChars(new String(""))), // 14
    	decodeString(encodeChars(new String(""))), // 15
    	decodeString(encodeChars(new String(""))), // 16
    	decodeString(encodeChars(new String(""))), // 17
    	decodeString(encodeChars(new String(""))), // 18
    	decodeString(encodeChars(new String(""))), // 19
    	decodeString(encodeChars(new String(""))), // 20
    	decodeString(encodeChars(new String(""))), // 21
    	decodeString(encodeChars(new String(""))), // 22
    	decodeString(encodeChars(new String(""))), // 23
    	decodeString(encodeChars(new String(""))), // 24
    	decodeString(encodeChars(new String(""))), // 25
    	decodeString(encodeChars(new String(""))), // 26
    	decodeString(encodeChars(new String(""))), // 27
    	decodeString(encodeChars(new String(""))), // 28
    	decodeString(encodeChars(new String(""))), // 29
    	decodeString(encodeChars(new String(""))), // 30
    	decodeString(encodeChars(new String(""))), // 31
    	decodeString(encodeChars(new String(""))), // 32
    	decodeString(encodeChars(new String(""))), // 33
    	decodeString(encodeChars(new String(""))), // 34
    	decodeString(encodeChars(new String(""))), // 35
    	decodeString(encodeChars(new String(""))), // 36
    	decodeString(encodeChars(new String(""))), // 37
    	decodeString(encodeChars(new String(""))), // 38
    	decodeString(encodeChars(new String(""))), // 39
    	decodeString(encodeChars(new String(""))), // 40
    	decodeString(encodeChars(new String(""))), // 41
    	decodeString(encodeChars(new String(""))), // 42
    	decodeString(encodeChars(new String(""))), // 43
    	decodeString(encodeChars(new String(""))), // 44
    	decodeString(encodeChars(new String(""))), // 45
    	decodeString(encodeChars(new String(""))), // 46
    	decodeString(encodeChars(new String(""))), // 47
    	decodeString(encodeChars(new String(""))), // 48
    	decodeString(encodeChars(new String(""))), // 49
    	decodeString(encodeChars(new String(""))), // 50
    	decodeString(encodeChars(new String(""))), // 51
    	decodeString(encodeChars(new String(""))), // 52
    	decodeString(encodeChars(new String(""))), // 53
    	decodeString(encodeChars(new String(""))), // 54
    	decodeString(encodeChars(new String(""))), // 55
    	decodeString(encodeChars(new String(""))), // 56
    	decodeString(encodeChars(new String(""))), // 57
    	decodeString(encodeChars(new String(""))), // 58
    	decodeString(encodeChars(new String(""))), // 59
    	decodeString(encodeChars(new String(""))), // 60
    	decodeString(encodeChars(new String(""))), // 61
    	decodeString(encodeChars(new String(""))), // 62
    	decodeString(encodeChars(new String(""))), // 63
    	decodeString(encodeChars(new String(""))), // 64
    	decodeString(encodeChars(new String(""))), // 65
    	decodeString(encodeChars(new String(""))), // 66
    	decodeString(encodeChars(new String(""))), // 67
    	decodeString(encodeChars(new String(""))), // 68
    	decodeString(encodeChars(new String(""))), // 69
    	decodeString(encodeChars(new String(""))), // 70
    	decodeString(encodeChars(new String(""))), // 71
    	decodeString(encodeChars(new String(""))), // 72
    	decodeString(encodeChars(new String(""))), // 73
    	decodeString(encodeChars(new String(""))), // 74
    	decodeString(encodeChars(new String(""))), // 75
    	decodeString(encodeChars(new String(""))), // 76
    	decodeString(encodeChars(new String(""))), // 77
    	decodeString(encodeChars(new String(""))), // 78
    	decodeString(encodeChars(new String(""))), // 79
    	decodeString(encodeChars(new String(""))), // 80
    	decodeString(encodeChars(new String(""))), // 81
    	decodeString(encodeChars(new String(""))), // 82
    	decodeString(encodeChars(new String(""))), // 83
    	decodeString(encodeChars(new String(""))), // 84
    	decodeString(encodeChars(new String(""))), // 85
    	decodeString(encodeChars(new String(""))), // 86
    	decodeString(encodeChars(new String(""))), // 87
    	decodeString(encodeChars(new String(""))), // 88
    	decodeString(encodeChars(new String(""))), // 89
    	decodeString(encodeChars(new String(""))), // 90
    	decodeString(encodeChars(new String(""))), // 91
    	decodeString(encodeChars(new String(""))), // 92
    	decodeString(encodeChars(new String(""))), // 93
    	decodeString(encodeChars(new String(""))), // 94
    	decodeString(encodeChars(new String(""))), // 95
    	decodeString(encodeChars(new String(""))), // 96
    	decodeString(encodeChars(new String(""))), // 97
    	decodeString(encodeChars(new String(""))), // 98
    	decodeString(encodeChars(new String(""))), // 99
    	decodeString(encodeChars(new String(""))), // 100
    	decodeString(encodeChars(new String(""))), // 101
    	decodeString(encodeChars(new String(""))), // 102
    	decodeString(encodeChars(new String(""))), // 103
    	decodeString(encodeChars(new String(""))), // 104
    	decodeString(encodeChars(new String(""))), // 105
    	decodeString(encodeChars(new String(""))), // 106
    	decodeString(encodeChars(new String("")))  // 107
    };
	
	/**
	 * Returns the characters of s for decodeString. When there are fewer than two, the first is
	 * XORed with 0x50 and decodeString then XORs it with 0x6d, so a single 'A' (0x41) becomes 0x11
	 * here and 0x7c in the end. Longer strings are returned unchanged.
	 */
	private static char[] encodeChars( String s)
	{
		char[] chars = s.toCharArray();
		if( chars.length < 2)
			chars[ 0] ^= 0x50;
		return chars; 
	}
	
	/**
	 * XORs each character in place with a key picked by its index modulo 5, cycling through 0x6d,
	 * 0x65, 0x13, 0x78 and 0x50; index 7, for instance, uses 0x13 because 7 % 5 is 2. The array
	 * passed in is modified.
	 */
	private static String decodeString( char[] chars)
	{
		int len = chars.length;
		for( int ix = 0; ix < len; ix++)
		{
			chars[ ix] ^= ix % 5 == 0 ? 0x6d :
						  ix % 5 == 1 ? 0x65 :
						  ix % 5 == 2 ? 0x13 :
						  ix % 5 == 3 ? 0x78 : 0x50;		
		}
		
		// Interning makes equal decoded texts share a single String instance.
		return new String( chars).intern();
	}	
}
