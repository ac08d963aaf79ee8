/*
 * Gate for buffered body content: doStartTag clears the flag, nested code reports through
 * markOpExists, and doEndTag copies the body out if the flag ends true.
 */
package com.valtarex.dsview.server.framework.elementview.taglib;

import com.valtarex.dsview.server.taglib.control.ButtonControlTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/*
 * Writes its body only if at least one nested operation has been marked as existing.
*/
public class OperationConditionalTag extends ButtonControlTag
{

    private boolean m_bOpExists;

    public OperationConditionalTag()
    {
        m_bOpExists = false;
    }

    public int doStartTag()
        throws JspException
    {
        // Reset on each start so a reused handler does not carry the flag over; 2 is
        // BodyTag.EVAL_BODY_BUFFERED.
        m_bOpExists = false;
        return 2;
    }

    void markOpExists(boolean b)
    {
        // OR-ed in, so a later false cannot undo an earlier true.
        m_bOpExists |= b;
    }

    public int doEndTag()
        throws JspException
    {
        if(!m_bOpExists) {
            return 6;
        }
        try
        {
            bodyContent.writeOut(pageContext.getOut());
        }
        catch(IOException e)
        {
            throw new JspException(e);
        }
        return 6;
    }
}
