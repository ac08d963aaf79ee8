/*
 * Per-request state for an element-view action. It gathers the operations that the action's
 * instantiators yield, attaching form and request data to some of them, and turns forward names
 * into context-prefixed paths. collectOperations must run first, because it records the context
 * path and mapping that resolveForwardPath reads and refills the map that getOperationsOf returns.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.action.generic.PresentationPageGenericActionForm;
import com.valtarex.dsview.server.action.units.views.operations.MultiAdjustTargetDeviceNamesOperation;
import com.valtarex.dsview.server.action.units.views.operations.MultiUnitOperation;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

class ElementViewRequestContext
{
    /**
     * Operations from the last collect call, keyed like the instantiator map; wrapped with
     * Collections.synchronizedMap so single calls from other threads are serialized.
     */
    private final Map operations;
    private ActionMapping mapping;
    private String contextPath;
    final AbstractElementViewAction action;
    
    private ElementViewRequestContext(AbstractElementViewAction action)
    {
        this.action = action;        
        operations = Collections.synchronizedMap(new HashMap());
    }

    private void collectOperationData(HttpServletRequest request, ActionMapping mapping, ActionForm form)
    {
        // When Handler.breakLoops is set, the loop stops after its first entry and the
        // multi-adjust check also runs for multi-unit operations.
        boolean breakLoops = Handler.breakLoops;
        contextPath = request.getContextPath();
        this.mapping = mapping;
        // Cleared first so operations from an earlier collect do not linger.
        clearOperations();
        // The instantiator map's lock is held for the whole walk, so code locking the same map
        // cannot change it mid-iteration.
        synchronized (AbstractElementViewAction.instantiatorsOf(action))
        {
            for (Iterator i = AbstractElementViewAction.instantiatorsOf(action).entrySet().iterator(); i.hasNext(); )
            {
                java.util.Map.Entry mapEntry = (java.util.Map.Entry)i.next();
                String key = (String)mapEntry.getKey();
                ElementViewOperation operation;
                ElementViewOperationInstantiator opInst = (ElementViewOperationInstantiator)mapEntry.getValue();
                // Entries with no instantiator, or whose instantiator yields no operation, are
                // skipped and recorded nowhere.
                if (opInst != null && (operation = ElementViewOperationInstantiator.operationOf(opInst)) != null)
                {
                    // Multi-unit data goes only to the operation whose key equals the form
                    // property named by table entry 1. Its request-attribute map is attached under
                    // entry 0, and other multi-unit operations get nothing.
                    boolean multiUnit = (operation instanceof MultiUnitOperation) && (form instanceof PresentationPageGenericActionForm);
                    if (multiUnit)
                    {
                        String id = (String)((PresentationPageGenericActionForm)form).get(ElementViewRequestContext.strings[1]);
                        if (id != null && id.equals(key))
                        {
                            Map map = (Map)request.getAttribute(ElementViewRequestContext.strings[2]);
                            if (map != null)
                                operation.addData(ElementViewRequestContext.strings[0], map);
                        }
                    }
                    // the multi-adjust check only runs when the multi-unit branch was not taken
                    if ((!multiUnit || breakLoops) && (operation instanceof MultiAdjustTargetDeviceNamesOperation) && (form instanceof DynaActionForm))
                    {
                        DynaActionForm dynForm = (DynaActionForm)form;
                        Map map = (Map)request.getAttribute(ElementViewRequestContext.strings[3]);
                        if (map != null)
                            operation.addData(ElementViewRequestContext.strings[4], map);
                    }
                    // Each kept operation is recorded both in the action's shared operations map
                    // and in this context's own map.
                    AbstractElementViewAction.operationsOf(action).put(key, operation);
                    putOperation(key, operation);
                }
                if (breakLoops)
                    break;
            }

        }
    }

    /**
     * Tries the mapping's forward first, then Operation.getActionForwardPath, and prefixes the
     * context path; context path /app with forward /page.jsp gives /app/page.jsp. Returns null
     * when neither yields a non-empty path.
     */
    private String resolveForwardPath(String name)
    {
        ActionForward forward = mapping.findForward(name);
        if (forward != null)
            return contextPath + forward.getPath();
        String forwardUri = Operation.getActionForwardPath(name);
        if (forwardUri != null && forwardUri.length() > 0)
            return contextPath + forwardUri;
        else
            return null;
    }

    private Map getOperations()
    {
        return operations;
    }

    private void clearOperations()
    {
        operations.clear();
    }

    private void putOperation(String id, ElementViewOperation op)
    {
        operations.put(id, op);
    }

    /**
     * The ContextHolder argument is not used; this delegates to the private constructor.
     */
    ElementViewRequestContext(AbstractElementViewAction abstractelementviewaction, ContextHolder contextholder)
    {
        this(abstractelementviewaction);
    }

    static String resolveForwardPathOf(ElementViewRequestContext context, String name)
    {
        return context.resolveForwardPath(name);
    }

    static Map getOperationsOf(ElementViewRequestContext context)
    {
        return context.getOperations();
    }

    static void collectOperations(ElementViewRequestContext context, HttpServletRequest request, ActionMapping mapping, ActionForm form)
    {
        context.collectOperationData(request, mapping, form);
    }
    
    /**
     * For one-character input, that character is XORed with a fixed character before unscramble
     * runs; longer input passes through unchanged.
     */
    private static char[] toScrambledChars(String scrambled) {
        final char[] chars = scrambled.toCharArray();
        if(chars.length<2) {
          chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
      }
    
    /**
     * Built once at class load: entry 1 names the form property, entries 2 and 3 name request
     * attributes, and entries 0 and 4 are the data keys.
     */
    private static final String[] strings = new String[] {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };
    
    /**
     * XORs each character in place with a repeating five-character key, position i using key
     * character i mod 5, then interns the result.
     */
    private static String unscramble(char array[]) {
        final int length = array.length;
        for (int i = 0; i < length; i++){
          array[i] ^= ("\n5ray".charAt(i % 5));
        }
        return new String(array).intern();
    }
    
}
