/*
 * Handles requests for one node of the element view tree and applies operations to the items the
 * user picked. Subclasses register operation classes with addOperation. On each request, init
 * builds that request's operation instances through ElementViewRequestContext, records the node
 * shown in the session, and hands the node to processView. startAction then looks up the requested
 * operation and checks availability, item count and applicability before applying it, with errors
 * reported through ErrorCollector. The action instance is shared by requests, so per-request
 * operations live in the ContextHolder and the maps are synchronized.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.action.AbstractDSViewAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The base of the actions that show a node of the element view tree with the operations
 * that can be applied to its items. The operations are registered by class; each request
 * gets fresh instances of them (see {@link ElementViewRequestContext}).
 * <p>
 * Request parameters: {@value #VIEW} names the node (its compound id in the element view
 * tree; the root node when absent), {@value #OPERATION} the operation to apply and
 * {@value #ITEMS} the items it is applied to.
 */
public abstract class AbstractElementViewAction extends AbstractDSViewAction
    implements ViewOperationProvider
{
    public static final String VIEW = "view";
    public static final String OPERATION = "operation";
    public static final String ITEMS = "items";

    /**
     * Session key of the path last shown; it is qualified by the class name so it does not collide
     * with other session attributes.
     */
    private static final String FORMER_VIEW = AbstractElementViewAction.class.getName() + ".view";

    /** The registered operations: their instantiators by operation id. */
    private final Map instantiators = Collections.synchronizedMap(new LinkedHashMap());

    /** The operations of the latest request by id. */
    private final Map operations = Collections.synchronizedMap(new HashMap());

    /** The operations of this thread's request. */
    private final ContextHolder context = new ContextHolder(this);

    /** @return the element of the view with the id, or null */
    public abstract Object getElement(String elementId);

    /** @return the path of the node of the element view tree that this action shows */
    public abstract String getRootElementViewNode();

    /** @return the key of the navigation node of this action */
    public abstract String getRootNavNode();

    /**
     * Sets up the request for showing the node.
     * @param formerView the path of the node shown before, or null
     */
    protected abstract void processView(ActionForm form, ActionErrors errors,
            HttpServletRequest request, ElementViewNode node, Object formerView);

    protected void addOperation(String id, Class operationClass)
    {
        addOperation(id, operationClass, null);
    }

    protected void addOperation(String id, Class operationClass, Object[] constructorArgs)
    {
        // A second registration under the same id replaces the first but keeps its place in the
        // ordered map.
        instantiators.put(id, new ElementViewOperationInstantiator(this, operationClass, constructorArgs, null));
    }

    protected void clearOperations()
    {
        // Clears both the registrations and the operations built from them, so no instance
        // outlives its registration.
        instantiators.clear();
        operations.clear();
    }

    /**
     * Makes the operations of this request, for the mapping and form of the request.
     */
    public void initOperationContext(HttpServletRequest request, ActionMapping mapping, ActionForm form)
    {
        // Must run before getOperations, getAvailableOperations or getOperationActionPath in the
        // same request, since those read the context this fills.
        ElementViewRequestContext.collectOperations((ElementViewRequestContext)context.get(), request, mapping, form);
    }

    @Override
    public Map getOperations()
    {
        return ElementViewRequestContext.getOperationsOf((ElementViewRequestContext)context.get());
    }

    @Override
    public Map getAvailableOperations()
    {
        Map available = new LinkedHashMap();
        // Keeps the order of getOperations and filters on isAvailable, so an empty map means the
        // user may apply none of them.
        for(Iterator i = getOperations().entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            if(((ElementViewOperation)entry.getValue()).isAvailable())
                available.put(entry.getKey(), entry.getValue());
        }
        return available;
    }

    @Override
    public String getOperationActionPath(String operationId)
    {
        return ElementViewRequestContext.resolveForwardPathOf((ElementViewRequestContext)context.get(), operationId);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        // Operations are built first so that processView can use them.
        initOperationContext(request, mapping, form);
        String view = getViewPath(request);
        ElementViewNode node = ElementViewHelper.getElementViewNode(view);
        // The former path is read before the new one is stored; on a session's first request it is
        // null.
        Object formerView = request.getSession().getAttribute(FORMER_VIEW);
        request.getSession().setAttribute(FORMER_VIEW, view);
        processView(form, errors, request, node, formerView);
    }

    /**
     * Applies the operation of the request to its items, if any, and shows the view again.
     * An operation that is not available to the user, or not applicable to an item, is
     * refused; a number of items out of its bounds is an error.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        String id = request.getParameter(OPERATION);
        // A missing or unknown operation id just shows the view again, with no error.
        ElementViewOperation operation = id == null ? null : (ElementViewOperation)getOperations().get(id);
        if(operation == null)
            return mapping.getInputForward();
        String[] items = request.getParameterValues(ITEMS);
        // No selected items counts as zero items, which the bounds check below may accept or
        // refuse.
        if(items == null)
            items = new String[0];
        // Checks run in this order: availability, then item count, then each item's applicability.
        // The first failure marks the request and returns null without applying anything.
        if(!operation.isAvailable())
        {
            markUnauthorized(request);
            return null;
        }
        // Example: with min 1 and max 1, selecting two items marks the request in error.
        if(items.length < operation.getMinAllowed() || items.length > operation.getMaxAllowed())
        {
            markInError(request);
            return null;
        }
        // getElement may return null for an unknown id, and that null is what isApplicable
        // receives.
        for(int i = 0; i < items.length; i++)
            if(!operation.isApplicable(getElement(items[i])))
            {
                markUnauthorized(request);
                return null;
            }
        // The node is looked up again from the request, so it is the same one init chose.
        Object result = operation.apply(ElementViewHelper.getElementViewNode(getViewPath(request)), items,
            new ErrorCollector(errors));
        // A non-null result is shown as an error under the operation's id, with its string used as
        // the message key.
        if(result != null)
            errors.add(id, new ActionError(result.toString()));
        return mapping.getInputForward();
    }

    private String getViewPath(HttpServletRequest request)
    {
        String view = request.getParameter(VIEW);
        // An empty view parameter is treated like an absent one.
        return view == null || view.length() == 0 ? getRootElementViewNode() : view;
    }

    /**
     * These accessors give package classes the maps without exposing them publicly.
     */
    static Map instantiatorsOf(AbstractElementViewAction action)
    {
        return action.instantiators;
    }

    static Map operationsOf(AbstractElementViewAction action)
    {
        return action.operations;
    }

    /** Reports the errors of an operation as errors of the request. */
    private static class ErrorCollector implements ElementViewOperationCallback
    {
        private final ActionErrors errors;

        ErrorCollector(ActionErrors errors)
        {
            this.errors = errors;
        }

        /**
         * Progress reports are dropped.
         */
        @Override
        public void setProgress(int percent, String message)
        {
        }

        @Override
        public void addError(String key)
        {
            // All errors go under the OPERATION key, not under the operation's own id.
            errors.add(OPERATION, new ActionError(key));
        }
    }
}
