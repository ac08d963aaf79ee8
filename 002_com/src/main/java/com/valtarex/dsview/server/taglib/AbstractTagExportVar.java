/*
 * Provides a body tag base that buffers its body text and stores or reads one object under a
 * variable name in a JSP scope. The var and scope attributes are EL-evaluated on every export or
 * import, and the resulting scope string is mapped to a PageContext scope constant, with an
 * unknown scope raising JspException. Subclasses call exportVariable, or importVariable, after the
 * attributes are set. Exporting null removes the attribute instead of storing it.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class AbstractTagExportVar
    extends BodyTagSupport
{
    /**
     * Raw variable name as given on the tag; it may hold an EL expression that is only resolved in
     * exportVariable or importVariable.
     */
    private String m_szVar;

    /**
     * Default scope taken from the name table; static fields are set before instance fields, so
     * the table is ready here.
     */
    private String m_szScope = scopeNames[5];
    
    private String m_szBody = null;

    /**
     * Scope names and error message prefixes; export reads entries 6 to 10 and import reads
     * entries 0 to 4, so a change to one scope name must be made in both groups.
     */
    private static final String[] scopeNames =
    {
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

    public int doStartTag ()
        throws JspException
    {
        // Cleared on each start so getBody returns null instead of a body left over from an
        // earlier use of this instance when doAfterBody is not reached.
        m_szBody = null;
        
        return EVAL_BODY_BUFFERED;
    }

    public void doInitBody ()
        throws JspException
    {
    }

    public int doAfterBody ()
        throws JspException
    {
        // save the body content for the subclass
        m_szBody = bodyContent.getString();
        
        // SKIP_BODY makes the body run only once, so the saved string is that single pass.
        return SKIP_BODY;
    }

    public String getBody ()
    {
        // Null until doAfterBody has saved the buffered body.
        return m_szBody;
    }

    public final void setVar ( String szVar )
        throws JspException
    {
        m_szVar = szVar;
    }

    public final void setScope ( String szScope )
        throws JspException
    {
        m_szScope = szScope;
    }

    protected final void exportVariable ( Object o )
        throws JspException
    {
        // Uses the var and scope attribute values set through setVar and setScope.
        exportVariable ( m_szVar, m_szScope, o );
    }

    protected final void exportVariable ( String var, String scope, Object o )
        throws JspException
    {
    	boolean db = Handler.db;
    	
        var = ELEvaluator.evaluateString ( var, pageContext );
        scope = ELEvaluator.evaluateString ( scope, pageContext );

        int iScope;

        try
        {
            // An empty evaluated scope counts as page scope; any other unmatched name throws, with
            // the scope text appended to the message prefix.
            if ( scope.equals(scopeNames[8]) || scope.equals ( "" ) )
                iScope = PageContext.PAGE_SCOPE;
            else if ( scope.equals(scopeNames[10]) )
                iScope = PageContext.REQUEST_SCOPE;
            else if ( scope.equals(scopeNames[9]) )
                iScope = PageContext.SESSION_SCOPE;
            else if ( scope.equals(scopeNames[7]) )
            	iScope = PageContext.APPLICATION_SCOPE;
            else
                throw new JspException ( scopeNames[6] + scope );
            // Passing null clears the variable in the chosen scope, so a later read finds no
            // value.
            if (o == null) {
            	pageContext.removeAttribute(var, iScope);
            } else {
	            pageContext.setAttribute ( var, o, iScope );
            }
        }
        catch ( JspException e )
        {
            throw e;
        }
    }

    protected final Object importVariable ()
        throws JspException
    {
        return importVariable ( m_szVar, m_szScope );
    }

    protected final Object importVariable ( String var, String scope )
        throws JspException
    {
    	boolean db = Handler.db;
    	
        var = ELEvaluator.evaluateString ( var, pageContext );
        scope = ELEvaluator.evaluateString ( scope, pageContext );

        int iScope;

        try
        {
            // Same four-way mapping as exportVariable, but it matches against the import group of
            // the table.
            if ( scope.equals(scopeNames[3]) || scope.equals ( "" ) )
                iScope = PageContext.PAGE_SCOPE;
            else if ( scope.equals(scopeNames[4]) )
                iScope = PageContext.REQUEST_SCOPE;
            else if ( scope.equals(scopeNames[2]) )
                iScope = PageContext.SESSION_SCOPE;
            else if ( scope.equals(scopeNames[0]) )
            	iScope = PageContext.APPLICATION_SCOPE;
            else
                throw new JspException ( scopeNames[1] + scope );
        }
        catch ( JspException e )
        {
            throw e;
        }
        
        // PageContext returns null when no attribute of that name exists in the scope.
        return pageContext.getAttribute( var, iScope );
    }
    
    
    
        
    /**
     * Converts a string to a character array, XOR-ing the character of a single-character
     * string with a fixed key. Used together with xorDecode(char[]) to recover string constants.
     * 
     * @param str The string to be converted.
     * @return The character array of the input string
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2)
        {
            // Only a string shorter than two characters gets this extra XOR before xorDecode runs;
            // longer strings are returned unchanged.
            chars[0] = (char) (chars[0] ^ 'W');
            return chars;
        }

        return chars;
    }
    
    /**
     * XORs each character with a repeating five-value key and returns the interned string.
     * 
     * @param ca The character array to be unscrambled.
     * @return The resulting string.
     */
    private static String xorDecode(char[] ca) {
        // The key repeats every five characters: character i uses x[i % 5], so character 7 is
        // XORed with x[2].
        int x[] = {0x78, 0x0D, 0x13, 0x39, 0x57};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        // Interning makes equal decoded strings share one instance.
        return (new String(ca)).intern();
    }

}
