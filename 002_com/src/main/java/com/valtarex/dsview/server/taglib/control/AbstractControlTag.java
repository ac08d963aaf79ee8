package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Abstract class from which the UI control tag classes extend.
 * <p>
 * This abstract class simply provides common functionality for all implementations.
 */
public abstract class AbstractControlTag extends BodyTagSupport {
    /**
     * Method that includes a control into the page context.
     * This method looks up the resource path in the resource bundle returned by
     * DSViewI18n and includes that resource into the current page output.
     * @param szResource a resource string reference in the i18n language table
     * @throws ServletException thrown in case of a problem
     * @throws IOException thrown in case of a problem
     */
    protected void inlineInclude(String szResource) throws ServletException, IOException
    {        
        pageContext.getRequest().getRequestDispatcher(
                DSViewI18n.getResourceBundle().getString(szResource)).include(
                pageContext.getRequest(), new NavResponseWrapper(pageContext.getOut(), 
                        (HttpServletResponse) pageContext.getResponse()));
    }
}
