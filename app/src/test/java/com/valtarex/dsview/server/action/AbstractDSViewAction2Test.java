/*
 * run() builds an action whose init records its copyRequest flag and can mark the action in error
 * or unauthorized, and whose startAction records "start". The request and response are proxies, so
 * no servlet container is needed. The four runs trace as follows. GET gives "init true" and INPUT.
 * A plain POST gives "init false" and "start", returning SUCCESS. A POST in error gives "init
 * false" and INPUT without starting. An unauthorized POST gives "init false" and "sendError 403",
 * returning NONE.
 */
package com.valtarex.dsview.server.action;

import static org.junit.Assert.assertEquals;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;

/**
 * The flow of the Struts 2 pages (the user page's; its rights rules hide their strings, so none is set
 * here): a GET fills the page; a POST carries it out unless its preparation found an error, which shows
 * the page again, or found the user may not, which is answered 403.
 */
public class AbstractDSViewAction2Test
{
    /**
     * JUnit makes a new instance for each test method, so this list collects the calls of the four
     * runs within one test.
     */
    private final List<String> calls = new ArrayList<String>();

    private String run(String method, final boolean error, final boolean unauthorized) throws Exception
    {
        AbstractDSViewAction2<DSViewBean> action = new AbstractDSViewAction2<DSViewBean>() {
            public DSViewBean getModel()
            {
                return null;
            }

            // Returning true makes a POST call init as well, which is where the error and
            // unauthorized marks are set.
            public boolean needInitWhenPost()
            {
                return true;
            }

            public void init(boolean copyRequest)
            {
                calls.add("init " + copyRequest);
                if(error)
                    markInError();
                if(unauthorized)
                    markUnauthorized();
            }

            public String startAction()
            {
                calls.add("start");
                return SUCCESS;
            }
        };
        action.setServletRequest((HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpServletRequest.class }, (proxy, m, args) -> m.getName().equals("getMethod") ? method : null));
        // A fresh ActionContext each run gives ServletActionContext.setResponse an empty context
        // to store the response in.
        ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
        ServletActionContext.setResponse((HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpServletResponse.class }, (proxy, m, args) -> calls.add(m.getName() + " " + args[0]) ? null : null));
        return action.execute();
    }

    @Test
    public void getShowsPostCarriesOutUnlessInErrorOrUnauthorized() throws Exception
    {
        assertEquals(Action.INPUT, run("GET", false, false));
        assertEquals(Action.SUCCESS, run("POST", false, false));
        assertEquals(Action.INPUT, run("POST", true, false));
        assertEquals(Action.NONE, run("POST", false, true));
        assertEquals("[init true, init false, start, init false, init false, sendError 403]", calls.toString());
    }
}
