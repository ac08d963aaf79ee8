/*
 * Drives a form that spans several pages over several requests. The page objects are built once
 * per wizard from the XML that the mapping names, and every request shares them. The
 * session-scoped WizardActionForm holds the entered values and the current page. Each request
 * either restarts the wizard or validates the current page and moves back or next. Request
 * attributes set by subclasses and pages decide whether the move happens and whether the answer is
 * a 403; otherwise the forward named after the current page is used.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base of every wizard. A wizard is a set of {@link WizardPage}s, read from the XML
 * definition named by the mapping's parameter:
 * <pre>
 * &lt;wizard&gt;
 *   &lt;page name="..." class="..."&gt; navigation elements, read by the page &lt;/page&gt;
 * &lt;/wizard&gt;
 * </pre>
 * Its {@link WizardActionForm} (session scope) holds the values of all pages and the
 * current page. A request that starts the wizard (a GET, or a form not yet set up) sets
 * the form up and calls {@link #init}; any other request validates the current page and
 * moves to the page its navigation item (the request parameter named after the item)
 * leads to. The answer is the mapping's forward named after the current page.
 */
public abstract class AbstractWizardAction extends Action
{
    /**
     * These marks are request attributes, not fields, because one Action instance serves many
     * requests at once; the class-name prefix keeps them apart from other attributes.
     */
    private static final String IN_ERROR = AbstractWizardAction.class.getName() + ".inError";
    private static final String UNAUTHORIZED = AbstractWizardAction.class.getName() + ".unauthorized";

    /** The pages of each wizard by page name, by wizard (form attribute) name. */
    private final Map wizards = new HashMap();

    /**
     * Prepares the form when the wizard starts; errors are reported through the errors and
     * {@link #markInError}, a lack of rights through {@link #markUnauthorized}.
     */
    public abstract void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request);

    /**
     * @return names of the form fields which are not sanitized.
     */
    public Set getRawFields()
    {
        // A new empty set is made on each call, so a caller may change it without affecting other
        // calls.
        return new HashSet();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        WizardActionForm form = (WizardActionForm)actionForm;
        ActionErrors errors = new ActionErrors();
        // Runs on every request; after the first successful load it only finds the wizard already
        // present.
        loadWizard(mapping);
        // A form that is not set up yet, or any GET, restarts the wizard through setup and init,
        // even when values were already entered.
        if(!form.isInitialized() || "GET".equalsIgnoreCase(request.getMethod()))
        {
            form.setup(mapping, this);
            init(mapping, form, errors, request);
            WizardPage page = form.getPage();
            // The first page is prepared only when init reported neither an error nor a lack of
            // rights.
            if(page != null && !isInError(request) && !isUnauthorized(request))
                page.init(request, form, errors);
        }
        else
        {
            WizardPage page = form.getPage();
            // The presence of the back parameter, whatever its value, means back; every other
            // submit, even one with no navigation parameter, counts as next.
            String id = request.getParameter(WizardPage.NAV_BACK) != null ? WizardPage.NAV_BACK : WizardPage.NAV_NEXT;
            if(page != null)
            {
                page.validate(id, request, form, errors);
                // The page moves only when validation added no errors and nothing marked the
                // request in error; otherwise the same page is shown with its errors.
                if(errors.isEmpty() && !isInError(request))
                {
                    String next = page.navigate(id, request, form, errors);
                    // The move needs a non-null name that the form knows and no errors from
                    // navigate; an unknown name keeps the wizard on its current page without any
                    // message.
                    if(next != null && errors.isEmpty() && form.getPage(next) != null)
                    {
                        form.setPageName(next);
                        // The new page is initialised right after the switch, so its init already
                        // sees the form pointing at it.
                        form.getPage().init(request, form, errors);
                    }
                }
            }
        }
        // Tested after all the work, so a mark set in init, validate, navigate or a page's init
        // refuses the request; returning null tells Struts the response is complete.
        if(isUnauthorized(request))
        {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return null;
        }
        // The errors go to the form as well as into the request.
        form.setActionErrors(errors);
        saveErrors(request, errors);
        ActionForward forward = mapping.findForward(form.getPageName());
        // A page with no forward of its own name falls back to the input forward; for example, a
        // page named summary with no summary forward shows the input page.
        return forward != null ? forward : mapping.getInputForward();
    }

    /**
     * Returns the named page of the named wizard, or null.
     */
    public WizardPage getWizardPage(String wizardName, String pageName)
    {
        // Takes the same lock as loadWizard, so a lookup never sees a half-built map of pages.
        synchronized(wizards)
        {
            Map pages = (Map)wizards.get(wizardName);
            return pages == null ? null : (WizardPage)pages.get(pageName);
        }
    }

    private void loadWizard(ActionMapping mapping)
        throws Exception
    {
        synchronized(wizards)
        {
            // The key is the mapping's form attribute name, so two mappings sharing an attribute
            // share whichever definition was loaded first.
            if(wizards.containsKey(mapping.getAttribute()))
                return;
            Map pages = new HashMap();
            InputStream in = getServlet().getServletContext().getResourceAsStream(mapping.getParameter());
            // A missing resource fails the request with an IOException carrying the path; nothing
            // is cached, so later requests try again.
            if(in == null)
                throw new IOException(mapping.getParameter());
            try
            {
                // getElementsByTagName finds page elements at any depth, not only direct children
                // of the root.
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("page");
                for(int i = 0; i < nodes.getLength(); i++)
                {
                    Element element = (Element)nodes.item(i);
                    // The class must be loadable and have an accessible no-argument constructor;
                    // each wizard gets its own page instances.
                    WizardPage page = (WizardPage)Class.forName(element.getAttribute("class"))
                        .getDeclaredConstructor().newInstance();
                    page.loadNavigations(element);
                    // A repeated page name replaces the page read earlier.
                    pages.put(element.getAttribute("name"), page);
                }
            }
            finally
            {
                in.close();
            }
            Trace.logInfo(AbstractWizardAction.class.getName(), mapping.getParameter() + ": " + pages.size());
            // Stored only after every page has loaded, so a failure while parsing or instantiating
            // leaves the wizard unloaded and it is retried on the next request.
            wizards.put(mapping.getAttribute(), pages);
        }
    }

    /** Marks the request as in error: the wizard stays on its page and shows the errors. */
    public static void markInError(HttpServletRequest request)
    {
        // Only the attribute's presence matters; the is methods test it against null.
        request.setAttribute(IN_ERROR, Boolean.TRUE);
    }

    public static boolean isInError(HttpServletRequest request)
    {
        return request.getAttribute(IN_ERROR) != null;
    }

    /** Marks the request as not allowed to the user: it is refused. */
    public static void markUnauthorized(HttpServletRequest request)
    {
        // The mark lasts for this request only; execute answers 403 once it sees it.
        request.setAttribute(UNAUTHORIZED, Boolean.TRUE);
    }

    public static boolean isUnauthorized(HttpServletRequest request)
    {
        return request.getAttribute(UNAUTHORIZED) != null;
    }
}
