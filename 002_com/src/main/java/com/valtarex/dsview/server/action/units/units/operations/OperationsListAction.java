/*
 * Struts action for a list of scheduled tasks in the user's active domain. startAction reads an
 * operation name and a list of task ids from the form. Tasks from another domain are refused, and
 * for one operation value each listed task is stopped and deleted. completeAction builds the page:
 * it loads the custom view's fields and page size and the request filter, then queries
 * ScheduledTask with the user's id and domain. Every literal key comes from the static strings
 * table by fixed index, so entries must keep their positions.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class OperationsListAction
extends AbstractDSViewAction {
    /**
     * Built once at class load: each entry goes through toXorChars and then xorToString. The
     * methods below refer to entries only by index, so reordering entries changes which key each
     * call uses.
     */
    private static final String[] strings = new String[]{OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars("")),
            OperationsListAction.xorToString(OperationsListAction.toXorChars("")), OperationsListAction.xorToString(OperationsListAction.toXorChars(""))};

    @Override
    public RightsRule getReadRightsRule() {
        // Creates a new RightsRule on each call instead of caching one.
        return new RightsRule(strings[20]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean useXsl) {
        // Sets only this one request attribute. It reads nothing from the form and reports no
        // errors.
        request.setAttribute(strings[18], strings[19]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        try {
            DynaActionForm dynaActionForm = (DynaActionForm)form;
            // The operation name is compared with table entry 5 for each task below; any other
            // value leaves every task as it is.
            String operation = (String)dynaActionForm.get(strings[7]);
            long activeDomainId = User.getThreadUser().getActiveDomainId();
            StringTokenizer stringTokenizer = new StringTokenizer((String)dynaActionForm.get(strings[4]), "");
            while (stringTokenizer.hasMoreTokens()) {
                // A token that is not a number throws NumberFormatException. The outer catch
                // rethrows it as is, so it ends the whole request rather than being added to
                // errors.
                long taskId = Long.parseLong(stringTokenizer.nextToken());
                try {
                    ScheduledTask scheduledTask = ScheduledTask.find(taskId);
                    if (scheduledTask != null || Handler.flowFlag) {
                        // A task from another domain stops the loop at once with an unauthorized
                        // response. Tasks handled earlier in the same list have already been
                        // stopped and deleted, and they stay that way.
                        if (scheduledTask.getDomainId() != activeDomainId) {
                            return this.sendUnauthorized(mapping, request);
                        }
                        if (operation.equals(strings[5])) {
                            // Stopping comes before deleting, so the task is halted while its
                            // record still exists.
                            scheduledTask.stopTask();
                            scheduledTask.delete();
                        }
                    }
                }
                catch (SQLException sqlException) {
                    // An SQL failure affects only the current task: it is logged, an error is
                    // added, and the loop goes on with the next id.
                    Trace.logError(strings[2], strings[3], sqlException);
                    errors.add(strings[1], new ActionError(strings[8]));
                }
                // When Handler.flowFlag is set, the loop ends after the first token.
                if (!Handler.flowFlag) continue;
                break;
            }
            // If any task hit an SQL error, control goes to the named forward; otherwise the input
            // page is shown again.
            if (errors.size() > 0) {
                return mapping.findForward(strings[6]);
            }
            return mapping.getInputForward();
        }
        catch (Throwable throwable) {
            // sneakyThrow never returns normally. The throw statement only tells the compiler this
            // path ends, and checked exceptions leave without a wrapper.
            throw OperationsListAction.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        DSViewI18n.getResourceBundle();
        // The custom view supplies both the field list and the page size used below.
        ActionUtils.CustomView customView = ActionUtils.getCustomView(strings[13]);
        // The query field list is table entry 17 followed by the view's fields, while the request
        // attribute receives the view's fields alone.
        String fields = strings[17] + customView.getFields();
        request.setAttribute(strings[16], (Object)customView.getFields());
        request.setAttribute(strings[9], new Integer(customView.getItemsPerPage()));
        String defaultFilter = strings[14];
        // Uses the request parameter if one is present, else the default filter from entry 14.
        String filter = ActionUtils.getParameter(request, strings[15], defaultFilter);
        request.setAttribute(strings[12], (Object)filter);
        long activeDomainId = User.getThreadUser().getActiveDomainId();
        long userOid = User.getThreadUser().getOid();
        String queryName = strings[10];
        // Positional arguments for the named query: user oid, -1, active domain id, then TRUE
        // twice. Their order must match the query's parameters.
        Object[] queryArgs = new Object[]{new Long(userOid), new Long(-1L), new Long(activeDomainId), Boolean.TRUE, Boolean.TRUE};
        List list = ActionUtils.getList(request, ScheduledTask.class, queryName, queryArgs, filter, fields, true);
        request.setAttribute(strings[11], (Object)list);
        // Handler.stateFlag is a static field, so each call made while flowFlag is set flips it
        // for the whole process.
        if (Handler.flowFlag) {
            Handler.stateFlag = !Handler.stateFlag;
        }
    }

    /**
     * An array of two or more chars is returned unchanged. A one-char array has its char XORed
     * with 0x41 in place before xorToString applies its own key.
     */
    private static char[] toXorChars(String ascii) {
        char[] charArray = ascii.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 0x41);
        }
        return charArray;
    }

    // Decodes an entry of the XOR-encoded string table with a five-byte repeating key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            // The key cycles with the char position. For example, index 7 gives 7 % 5 = 2 and so
            // uses 79, the third key.
            switch (index % 5) {
                case 0: {
                    key = 54;
                    break;
                }
                case 1: {
                    key = 8;
                    break;
                }
                case 2: {
                    key = 79;
                    break;
                }
                case 3: {
                    key = 62;
                    break;
                }
                default: {
                    key = 65;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
