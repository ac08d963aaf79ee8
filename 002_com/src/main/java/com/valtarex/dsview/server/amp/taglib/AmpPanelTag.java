/*
 * A progress panel tag that can replace its own body with an error page. It first runs the
 * parent's start logic. If the request holds an action object, it finishes that action with the
 * request. It then searches the request's ActionErrors for errors of its own kind. When it finds
 * one, it stores the error key in the request, includes a fixed page, and skips the body.
 */
package com.valtarex.dsview.server.amp.taglib;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.taglib.control.ProgressControlTag;

import java.util.Arrays;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AmpPanelTag extends ProgressControlTag
{
    private static final String[] encodedStrings = 
            new String[] {
                decodeString(encodeChars("")), 
                decodeString(encodeChars("")), 
                decodeString(encodeChars("")), 
                decodeString(encodeChars("")), 
                decodeString(encodeChars("")) };
    
    public int doStartTag() throws JspException
    {
        int out;

        out = super.doStartTag();

        AbstractDSViewAction action = (AbstractDSViewAction) pageContext.getRequest().getAttribute(encodedStrings[2]); //$NON-NLS-1$

        // completeAction runs before the errors are read, so any errors it adds to the request are
        // seen below.
        if (action != null)
        {
            action.completeAction((HttpServletRequest) pageContext.getRequest());
        }

        String szErrorKey = null;

        ActionErrors errors = (ActionErrors) pageContext.getRequest().getAttribute(encodedStrings[1]); //$NON-NLS-1$
        if (errors != null)
        {
            for (Iterator i = errors.get(); i.hasNext();)
            {
                ActionError error = (ActionError) i.next();
                // An error matches if it is an AmpError or carries the not-found or communication
                // key. When several match, the last one's key wins.
                if (error instanceof AmpError || error.getKey().equals(Amp.NOTFOUND_ERROR_KEY) || error.getKey().equals(Amp.COMM_ERROR_KEY))
                {
                    szErrorKey = error.getKey();
                    // use additional args if supplied
                    if (error.getValues() != null)
                    {
                        ((HttpServletRequest) pageContext.getRequest()).setAttribute(encodedStrings[4], //$NON-NLS-1$
                                Arrays.asList(error.getValues()));
                    }
                }
            }
        }

        if (szErrorKey != null)
        {
            try
            {
                ((HttpServletRequest) pageContext.getRequest()).setAttribute(encodedStrings[0], szErrorKey); //$NON-NLS-1$

                inlineInclude(encodedStrings[3]); //$NON-NLS-1$
            }
            catch (Exception e)
            {
                throw new JspException(e);
            }
            // SKIP_BODY replaces whatever the parent returned, so the included page stands in for
            // the body. With no match, the parent's result is returned unchanged.
            out = Tag.SKIP_BODY;
        }

        return out;
    }

    private static char[] encodeChars(String szString) {
        char[] c = szString.toCharArray();
        if (c.length < 2) {
          c[0] ^= 0x52;
        }
        return c;
      }

      /**
       * Same per-index XOR scheme as the sibling tags, here with the keys 'm', '\027', '{', '%'
       * and 'R' for index mod 5.
       */
      private static String decodeString(char[] ac) {
        int j = (ac).length;
        char[] ac1 = ac;
        for (int i = 0; i < j; i++) {
          char[] ac2 = ac1;
          int l = i;
          switch (i % 5) {
            case 0: // '\0'
              ac1[i] = (char)(ac1[i] ^ 'm');
              break;
            case 1: // '\001'
              ac1[i] = (char)(ac1[i] ^ '\027');
              break;
            case 2: // '\002'
              ac1[i] = (char)(ac1[i] ^ '{');
              break;
            case 3: // '\003'
              ac1[i] = (char)(ac2[l] ^ '%');
              break;
            default: 
              ac1[i] = (char)(ac1[i] ^ 'R');
          }
        }
        return new String(ac1).intern();
      }
}
