/*
 * Runs one Struts 2 request in a fixed order: rights checks, model set-up, then the action.
 * Subclasses supply init and startAction and may override the two rights rules and
 * needInitWhenPost. During either call they report problems through markInError, action errors or
 * markUnauthorized. execute reads those marks right after each call and turns them into the input
 * page or a 403.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.RightsRule;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;

/**
 * The Struts 2 form of {@link AbstractDSViewAction}: a GET checks the read rights and
 * fills the model through {@link #init}; any other request needs the write rights too,
 * runs {@link #init} again when {@link #needInitWhenPost} asks for it, and then
 * {@link #startAction}. Errors show the input page again; a request the user may not
 * make is answered 403. The action is kept in the request under {@link #ACTION_KEY}
 * for the page's completion tag.
 *
 * @param <T> the bean that holds the form's values
 */
public abstract class AbstractDSViewAction2<T extends DSViewBean> extends ActionSupport
    implements ModelDriven<T>, ServletRequestAware
{
    /**
     * Named after the class itself; execute stores the action here as its very first step, before
     * any check.
     */
    public static final String ACTION_KEY = AbstractDSViewAction2.class.getName();

    protected HttpServletRequest request;

    /**
     * Set through markInError during init or startAction; execute then returns INPUT instead of
     * the action's own result.
     */
    private boolean inError;
    /**
     * Set through markUnauthorized; execute tests it after every subclass call and answers 403 in
     * place of any result.
     */
    private boolean unauthorized;

    /**
     * Fills the model.
     * @param copyRequest whether the request shows the page (a GET)
     */
    public abstract void init(boolean copyRequest);

    /** Carries out the request. @return the name of the result */
    public abstract String startAction();

    /** @return the rule of the rights needed to see the page, or null when none are */
    public RightsRule getReadRightsRule()
    {
        return null;
    }

    /** @return the rule of the rights needed to change, or null when none are */
    public RightsRule getWriteRightsRule()
    {
        return null;
    }

    /** @return whether {@link #init} runs before {@link #startAction} */
    public boolean needInitWhenPost()
    {
        return false;
    }

    /** Cleans up after the page is shown. */
    public void completeAction()
    {
    }

    @Override
    public void setServletRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    protected void markInError()
    {
        inError = true;
    }

    protected void markUnauthorized()
    {
        unauthorized = true;
    }

    @Override
    public String execute() throws Exception
    {
        // Stored before any rights check, so the attribute is present however the request ends.
        request.setAttribute(ACTION_KEY, this);
        RightsRule read = getReadRightsRule();
        // The read rule applies to every HTTP method; a null rule means no check.
        if(read != null && !read.test())
            return sendUnauthorized();
        // A GET only prepares the page: the write rule and startAction are never reached on this
        // path.
        if("GET".equalsIgnoreCase(request.getMethod()))
        {
            init(true);
            // Only the unauthorized mark is tested after init here; errors from init need no test
            // because a GET returns INPUT anyway.
            return unauthorized ? sendUnauthorized() : INPUT;
        }
        RightsRule write = getWriteRightsRule();
        // Any other method, e.g. POST, must pass both the read rule above and this write rule.
        if(write != null && !write.test())
            return sendUnauthorized();
        if(needInitWhenPost())
            init(false);
        // Tested before startAction so that a refusal or error found while preparing keeps the
        // action from running at all.
        if(unauthorized)
            return sendUnauthorized();
        if(inError || hasErrors())
            return INPUT;
        String result = startAction();
        if(unauthorized)
            return sendUnauthorized();
        // Errors raised inside startAction override the result it chose; for example, a returned
        // success becomes INPUT once an action error was added.
        return inError || hasErrors() ? INPUT : result;
    }

    private String sendUnauthorized() throws java.io.IOException
    {
        // The 403 is written straight to the response; NONE tells Struts 2 to render no result
        // after it.
        ServletActionContext.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN);
        return NONE;
    }
}
