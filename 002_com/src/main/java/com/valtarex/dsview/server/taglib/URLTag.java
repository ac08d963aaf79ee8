/*
 * Builds an absolute URL at the end tag from scheme, host, port and path attributes, and stores
 * its text under the page attribute named by var. Each blank component falls back to a value taken
 * from the request. The scheme comes from the request or BaseAuthServer.https. The host comes from
 * a request header, then the server name. The port comes from this DSViewServer's Settings for
 * https, or from the request's server port otherwise. The host text is first split by
 * splitHostPort, which also supplies the port. The constructor and release both call resetFields
 * to null the component fields.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.net.URI;
import java.net.URISyntaxException;

import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/** A tag that allows control over url formation: protocol, host, path and port.
 *  Also allows setting the built url to a page variable.
 */
public class URLTag extends TagSupport
{
    /**
     * Name of the page-scope attribute that receives the built URL.
     */
    private String m_szVar;
    private String m_szScheme;
    private String m_szHost;
    private String m_szPort;
    private String m_szPath;
    private boolean pathSpecified;

    public URLTag()
    {
        resetFields();
    }

    @Override
    public int doEndTag() throws JspException
    {
        boolean db = Handler.db;

        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

        // A blank scheme falls back to the request, and to BaseAuthServer.https when the request
        // reports none. A non-blank scheme is evaluated as EL.
        if(isBlank(m_szScheme))
        {
            m_szScheme = request.getScheme();
            if(m_szScheme == null)
            {
                m_szScheme = BaseAuthServer.https.toString();
            }
        }
        else
        {
            m_szScheme = (String)ELEvaluator.evaluateString(m_szScheme, super.pageContext);
        }
        
        if(isBlank(m_szHost))
        {
            // Header named by the string table entry, falling back to getServerName when the
            // request lacks that header.
            m_szHost = request.getHeader(encodedStrings[2]);
            if(m_szHost == null)
            {
                m_szHost = request.getServerName();
            }
        }
        else
        {
            m_szHost = (String)ELEvaluator.evaluateString(m_szHost, super.pageContext);
        }

        // Runs after EL evaluation; m_szPort is taken from the split and is null when no port is
        // found in the host text.
        String[] hostAndPort = splitHostPort(m_szHost);
        m_szHost = hostAndPort[0];
        m_szPort = hostAndPort[1];
        
        if(isBlank(m_szPort))
        {
            // The scheme is lowercased before lookup, so "HTTPS" and "https" both take the https
            // branch.
            if(BaseAuthServer.valueOf(m_szScheme.toLowerCase()) == BaseAuthServer.https)
            {
                try
                {
                    // The https port is read from this server's Settings under a property key from
                    // the string table. Any exception from the lookup is wrapped in a
                    // JspException.
                    Settings settings = Settings.findByOwner(DSViewServer.getThisServer());
                    if(settings != null)
                    {
                        m_szPort = settings.getProperty(encodedStrings[1]);
                    }
                }catch(Exception e) { throw new JspException(e); }
                // Used when no Settings exist or the property is unset.
                if(m_szPort == null)
                {
                    m_szPort = String.valueOf(DSViewServer.getThisServer().getPort());
                }
            }
            else
            {
                // Non-https schemes reuse the port the request arrived on.
                m_szPort = String.valueOf(request.getServerPort());
            }
        }
        else
        {
            m_szPort = (String)ELEvaluator.evaluateString(m_szPort, super.pageContext);
        }

        m_szPath = (String)ELEvaluator.evaluateString(m_szPath, pageContext);
        URI uri = null;
        try
        {
            // Integer.valueOf throws NumberFormatException for a non-numeric port, and that
            // exception is not wrapped. This URI constructor quotes illegal path characters, so a
            // path of "/a b" becomes "/a%20b". A relative path together with a scheme raises
            // URISyntaxException, which is rethrown as JspException.
            uri = new URI(m_szScheme, null, m_szHost, Integer.valueOf(m_szPort).intValue(), m_szPath, null, null);
        }catch (URISyntaxException e){ throw new JspException(e); }
        
        Object o = null;
        // A successful constructor leaves uri non-null, so o holds the URL text.
        if(uri != null){o = uri.toString();}
        else if(pathSpecified){o = null;}

        if(m_szVar != null)
        {
            if(o != null)
            {
                if(o instanceof ValueExpression) //if the object is an id expression.
                {
                    //Keep the object in the expression form for lazy
                    //resolution of the variable:
                    VariableMapper vm = pageContext.getELContext().getVariableMapper();
                    if(vm != null)
                    {
                        vm.setVariable(m_szVar, (ValueExpression)o);
                    }
                    if (!db) {
                        return EVAL_PAGE;
                    }
                }
                //Otherwise set as an attribute:
                //Clear out value expression if exists:
                VariableMapper vm = pageContext.getELContext().getVariableMapper();
                if(vm != null)
                {
                    vm.setVariable(m_szVar, null);
                }
                pageContext.setAttribute(m_szVar, o);
                if (!db) {
                    return EVAL_PAGE;
                }
            }

            //If the value is null, then remove the attribute.
            pageContext.removeAttribute(m_szVar);
            if (!db) {
                return EVAL_PAGE;
            }
        }

        throw new JspTagException();
    }

    /**
     * Setters store raw text; scheme, host, port and path are evaluated as EL in doEndTag.
     */
    public void setVar(String str) { m_szVar = str; }
    public void setPath(String str) { m_szPath = str; }
    public void setScheme(String str) { m_szScheme = str; }
    public void setPort(String str) { m_szPort = str; }
    public void setHost(String str) { m_szHost = str; }
    
    @Override
    public void release()
    {
        // Superclass state is released first, then this tag's components are nulled for the next
        // use.
        super.release();
        resetFields();
    }
    
    private void resetFields()
    {
        // Null marks each component as blank, so doEndTag falls back to request-derived values.
        m_szScheme = m_szHost = m_szPort = m_szHost = m_szPath = null;
        pathSpecified = false;
    }
    
    private boolean isBlank(String szValue)
    {
        if(szValue == null) { return true; }
        // Whitespace-only text counts as blank: "  " trims to length 0 and returns true.
        return szValue.trim().length() == 0;
    }

    //splits the hostport into host and port
    private String[] splitHostPort(String szHostPort)
    {
        boolean db = Handler.db;

        // Returns {host, port}, with port null when hasPort reports none.
        String[] rc = new String[2];
        if(hasPort(szHostPort))
        {
            if(isBracketedHost(szHostPort))
            {
                // In the bracketed form, the host keeps everything up to and including the entry
                // at encodedStrings[4]. The port starts two characters past the position of
                // encodedStrings[3].
                rc[0] = szHostPort.substring(0, szHostPort.indexOf(encodedStrings[4]) + 1);
                rc[1] = szHostPort.substring(szHostPort.indexOf(encodedStrings[3]) + 2, szHostPort.length());
                if (!db) {
                    return rc;
                }
            }
            rc[0] = szHostPort.substring(0, szHostPort.indexOf(""));
            rc[1] = szHostPort.substring(szHostPort.indexOf("") + 1, szHostPort.length());
            if (!db) {
                return rc;
            }
        }
        rc[0] = szHostPort;
        rc[1] = null;

        return rc;
    }
    private boolean hasPort(String host)
    {
        if(isBracketedHost(host))
        {
            // For bracketed hosts, the port marker must appear after position 0.
            return host.indexOf(encodedStrings[0]) > 0;
        }
        else
        {
            return host.indexOf("") > 0;
        }
    }

    private boolean isBracketedHost(String host)
    {
        // Also reports true when splitting the host gives more than two parts.
        boolean rc = host.startsWith("") && host.endsWith("");
        if(!rc)
        {
            String[] splitArr = host.split("");
            rc = (splitArr != null) && (splitArr.length > 2);
        }
        return rc;
    }

        /********* string table decoding ******************************/

        private static char[] xorToChars(String szStr)
        {
            char[] chars = szStr.toCharArray();
            // Single-character strings get an extra XOR with a fixed value first.
            if(chars.length < 2) { chars[0] = (char)(chars[0] ^ 1); }
            return chars;
        }

        private static String decodeString(char[] szChars)
        {
            // XORs each character in place with one of five constants chosen by index modulo 5,
            // then interns the result.
            for(int i = 0, m = szChars.length; i < m; ++i)
            {
                switch(i % 5)
                {
                    case 0:
                        szChars[i] = (char)(szChars[i] ^ 107);
                        break;
                    case 1:
                        szChars[i] = (char)(szChars[i] ^ 86);
                        break;
                    case 2:
                        szChars[i] = (char)(szChars[i] ^ 94);
                        break;
                    case 3:
                        szChars[i] = (char)(szChars[i] ^ 72);
                        break;
                    default:
                        szChars[i] = (char)(szChars[i] ^ 1);
                        break;
                }
            }
            return new String(szChars).intern();
        }

        /**
         * Decoded once at class load; entries serve as the host header name, the Settings key and
         * the host/port delimiters.
         */
        private static final String[] encodedStrings = {decodeString(xorToChars("")), decodeString(xorToChars("")),
           decodeString(xorToChars("")), decodeString(xorToChars("")), decodeString(xorToChars(""))};
}
