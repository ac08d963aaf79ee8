/*
 * JSP tag that, at its end tag, loads every keyboard layout file from a folder in the web
 * application. It then includes a page while this tag is published as a request attribute, so that
 * page can read the layouts and the tag's attributes. Setters store attribute values raw, and each
 * getter evaluates them as expressions against pageContext on every call. Layouts are kept in a
 * map keyed by language, and getKeyboard returns the one matching the evaluated lang, or null if
 * no file declared it.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class KeyboardControlTag extends AbstractControlTag {
    
    public void setName(String szName) throws JspException {
        m_szName = szName;
    }
    
    public String getName() throws JspException {
        return ELEvaluator.evaluateString(m_szName, pageContext);
    }
    

    public void setEditor(String szEditor) {
        m_szEditor = szEditor;
    }
    

    public String getEditor() throws JspException {
        return ELEvaluator.evaluateString(m_szEditor, pageContext);
    }

    

    public Map getKeyboards() {
        return m_mMacroKbds;
    }
    
    

    public KeyboardControlTag$MacroKeyboard getKeyboard() throws JspException {
        return (KeyboardControlTag$MacroKeyboard)m_mMacroKbds.get(getLang());
    }
    

    public void setLang(String szLang) {
        m_szLang = szLang;
    }
    
   

    public String getLang() throws JspException {
        return ELEvaluator.evaluateString(m_szLang, pageContext);
    }

    
    public void setMacrokeys(String szKeystrokes) {
        // A null value is stored as an empty string, so once this setter has run, the evaluator
        // never receives null for macrokeys.
        m_szKeystrokes = szKeystrokes != null ? szKeystrokes : "";
    }
    
    
    public String getMacrokeys() throws JspException {
        return ELEvaluator.evaluateString(m_szKeystrokes, pageContext);
    }
    

    public String[] getKeystrokes() throws JspException {
        String[] strings = null;
        try {
            // Returns null when the evaluated text is empty; otherwise the expression is evaluated
            // a second time for the split.
            if(getMacrokeys().length() != 0)
                strings = getMacrokeys().split("");
        } catch (JspException e) {
            throw e;
        }
        return strings;
    }
    
    @Override
    public int doEndTag()
    throws JspException {
        // Layouts are loaded before the include so the included page sees them. This map is not
        // cleared here, so each call adds layouts or replaces them by language.
        loadKeyboards();
        // keeps the previous attribute and exposes this tag to the included page
        Object attribute = pageContext.getAttribute(strings[4],
                PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(strings[2], this,
                PageContext.REQUEST_SCOPE);
        // Any exception from the include is wrapped as JspException, and the outer catch runs the
        // attribute restore step before rethrowing the same throwable.
        try {
            try {
                inlineInclude(strings[5]);
            } catch (Exception e) {
                throw new JspException(e);
            }
        } catch (Throwable t) {
            // restores the previous attribute when the include fails
            if (attribute == null) {
                pageContext.removeAttribute(strings[3],
                        PageContext.REQUEST_SCOPE);
            } else {
                pageContext.setAttribute(strings[1], attribute,
                        PageContext.REQUEST_SCOPE);
            }
            throw t;
        }
        // restores the previous attribute after the include
        if (attribute == null) {
            pageContext.removeAttribute(strings[6],
                    PageContext.REQUEST_SCOPE);
        } else {
            pageContext.setAttribute(strings[7], attribute,
                    PageContext.REQUEST_SCOPE);
        }
        // EVAL_PAGE lets the rest of the calling page be processed.
        return EVAL_PAGE;
    }
    
    
    private void loadKeyboards() {
        Properties props = new Properties();
        FileInputStream fInput = null;
        // The folder is resolved to a file-system path through the servlet context, and a
        // subfolder of it is listed. listFiles returns null when that path is missing or not a
        // directory; the method then only logs and leaves the map unchanged.
        String szXmlFilesLocation = ActionServletDSView.findServletContext().getRealPath(strings[12]);
        File[] filesList = new File(szXmlFilesLocation, strings[10]).listFiles();
        if(filesList == null) {
            Trace.logInfo(strings[8], strings[9]);
            return;
        }
        
        // One Properties object is reused: each file is loaded, turned into a layout stored under
        // its language, and cleared. A later file with the same language replaces an earlier one,
        // and listFiles guarantees no order.
        for (File file : filesList) {
            try {
                fInput = new FileInputStream(file);
                props.load(fInput);
                KeyboardControlTag$MacroKeyboard keyboard = new KeyboardControlTag$MacroKeyboard(this, props);
                m_mMacroKbds.put(keyboard.getLanguage(), keyboard);
                props.clear();
            } catch (IOException io) {
                // An unreadable file is logged and skipped, and the remaining files are still
                // processed.
                Trace.logError(strings[11], strings[13], io);
            } finally {
                if (fInput != null) {
                    try {
                        fInput.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
        }
    }
    
    private Map m_mMacroKbds = new HashMap();
    private String m_szName;
    private String m_szEditor;
    /**
     * Until setLang is called, the language is a fixed table entry.
     */
    private String m_szLang = strings[0];
    private String m_szKeystrokes;
    
    /**
     * Decoded once at class load with this class's masks (0x0E, 0x2A, 0x5C, 0x26, 0x40 by index
     * modulo 5, plus 0x40 for texts under two characters); entries are used only by index.
     */
    private static final String[] strings = { xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), };
    
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        /** a single character gets an extra mask **/
        if (chars.length < 2)
            chars[0] ^= 0x40;

        return chars;
    }

    /**
     * Uses the same scheme as the nested classes but with different masks, so the tables are not
     * interchangeable between classes.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
            case 0:
                mask = 0x0E;
                break;
            case 1:
                mask = 0x2A;
                break;
            case 2:
                mask = 0x5C;
                break;
            case 3:
                mask = 0x26;
                break;
            default:
                mask = 0x40;
                break;
            }
            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }
}
