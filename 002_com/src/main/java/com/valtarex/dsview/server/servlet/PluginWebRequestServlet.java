/*
 * Routes GET and POST requests to a plugin picked from the Nmm instances that NmmFactory.getNmms
 * returns. resolveNmm passes the request URI and scheme to findNmmForRequest, which returns the
 * first Nmm whose web request feature interface accepts both. doGet or doPost then looks that
 * interface up again and hands it the request and response. resolveNmm sets the status itself when
 * no plugin is found, so its callers only close the response. The other failure paths set 404 or
 * 400 and commit the response with no body.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.WebRequestFeatureInterface;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginWebRequestServlet extends HttpServlet {

	/**
	 * Log texts and feature-interface keys, built once when the class loads. Code below reads them
	 * by index, so reordering the entries changes both the messages and the lookups.
	 */
	private static final String[] encodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    @Override
    public void init(ServletConfig config) throws ServletException {
		super.init(config);
		DebugHelper.showInfoMsg(encodedStrings[8], encodedStrings[9]);
    }

	/**
	 * A null from resolveNmm already carries a 404 or 400 status, so that branch only closes the
	 * response.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		DebugHelper.showInfoMsg(encodedStrings[19], encodedStrings[20]);
		Nmm nmm = resolveNmm(request, response);
		if (nmm != null) {
			try {
				// An object of another type under this key throws ClassCastException, which is not
				// caught here and goes to the container.
				WebRequestFeatureInterface nmmFeatureInterface = (WebRequestFeatureInterface) 
					nmm.getFeatureInterface(encodedStrings[18]);
				if (nmmFeatureInterface != null) {
					nmmFeatureInterface.doGet(request, response);
				} else {
					DebugHelper.showInfoMsg(encodedStrings[17], encodedStrings[14] + nmm + encodedStrings[15]);
					// The plugin matched in findNmmForRequest, but this second lookup found no
					// interface, so the request is answered as not found.
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					closeResponse(response);
				}
			} catch (NmmOperationException noe) {
				// A failed feature lookup is reported to the client as 400 with an empty body.
				DebugHelper.showErrorMsg(encodedStrings[16], noe.getMessage());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				closeResponse(response);
			}
		} else {
			closeResponse(response);
		}
	}

	/**
	 * Follows the same path as doGet but delegates to doPost, and its error log prefixes the
	 * exception message.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		DebugHelper.showInfoMsg(encodedStrings[25], encodedStrings[24]);
		Nmm nmm = resolveNmm(request, response);
		if (nmm != null) {
			try {
				WebRequestFeatureInterface nmmFeatureInterface = (WebRequestFeatureInterface)
					nmm.getFeatureInterface(encodedStrings[27]);
				if (nmmFeatureInterface != null) {
					nmmFeatureInterface.doPost(request, response);
				} else {
					DebugHelper.showInfoMsg(encodedStrings[22], 
									encodedStrings[26] + nmm + encodedStrings[23]);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					closeResponse(response);
				}
			} catch(NmmOperationException noe) {
				DebugHelper.showErrorMsg(encodedStrings[21], 
							encodedStrings[28] + noe.getMessage());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				closeResponse(response);
			}
		} else {
			closeResponse(response);
		}
	}

	/**
	 * Returns null in two cases: no plugin matched, which sets 404, or the lookup threw, which
	 * sets 400. Nothing is written here, so the caller must still close the response.
	 */
	private Nmm resolveNmm(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		String url = request.getRequestURI();
		String protocol = request.getScheme();
		Nmm nmm = null;
		try {
			nmm = findNmmForRequest(url, protocol);
			// This runs before the null check, so a miss logs the string "null" through
			// concatenation.
			DebugHelper.showInfoMsg(encodedStrings[10], encodedStrings[11] + nmm);
			if (nmm == null) {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (NmmOperationException noe) {
			DebugHelper.showInfoMsg(encodedStrings[12], encodedStrings[13] + noe.getMessage());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		return nmm;
	}

	/**
	 * Flushing and closing the writer commits the response with only its status. It calls
	 * getWriter, so it is used only on paths where no plugin has written to the response.
	 */
	private void closeResponse(HttpServletResponse response) throws IOException {
		//we should not send anything here
		PrintWriter out = response.getWriter();
		out.flush();
		out.close();
	}
  
    /**
     * Scans the array in order and the first Nmm that accepts both URL and scheme wins. An empty
     * array or no match returns null. A match must also be an NmmAddOn, or the cast throws
     * ClassCastException.
     */
    private Nmm findNmmForRequest(String url, String protocol)
		throws IOException, NmmOperationException {
		DebugHelper.showInfoMsg(encodedStrings[2], 
					encodedStrings[6] + url + encodedStrings[4] + protocol);
		Nmm[] nmms = NmmFactory.getNmms();
		DebugHelper.showInfoMsg(encodedStrings[3], encodedStrings[0] + nmms.length);
		NmmAddOn nmmAddOn = null;
		for (int i = 0; i < nmms.length; i++) {
			Nmm nmm = nmms[i];
			WebRequestFeatureInterface webRequestFeatureInterface =(WebRequestFeatureInterface)
						nmm.getFeatureInterface(encodedStrings[7]);
			if (webRequestFeatureInterface != null) {
				DebugHelper.showInfoMsg(encodedStrings[1], encodedStrings[5]);
				// both checks are always evaluated
				boolean urlSupported = webRequestFeatureInterface.isURLSupported(url);
				boolean protocolSupported = webRequestFeatureInterface.isProtocolSupported(protocol);
				// Both must hold. If the URL is accepted but the scheme is refused, the loop goes
				// on to the next Nmm.
				if (urlSupported && protocolSupported) {
					nmmAddOn = (NmmAddOn) nmm;
					break;
				}
			}
		}
		return nmmAddOn;
    }

	/**
	 * Returns the string's characters. When the array is shorter than two, its first character is
	 * also XORed with a fixed key before xorDecode runs.
	 */
	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x13);
		return ac;
	}

	/**
	 * Works in place, because ac1 is the same array as ac. Each character is XORed with a key
	 * chosen by its index modulo 5; index 7 gives 7 % 5 = 2, so key 58. The result is interned.
	 */
	private static String xorDecode(char ac[]) {
		int i = ac.length;
		char ac1[] = ac;
		for (int j = 0; i > j; j++) {
			char c = ac1[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 109;
				break;
			case 1:
				k = 101;
				break;
			case 2:
				k = 58;
				break;
			case 3:
				k = 24;
				break;
			default:
				k = 19;
				break;
			}
			ac1[j] = (char) (c ^ k);
		}
		return (new String(ac1)).intern();
	}
}
