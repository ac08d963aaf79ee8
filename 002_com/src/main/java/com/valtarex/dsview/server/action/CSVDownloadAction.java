/*
 * Serves a Struts request that either forwards at once, streams one of five fixed two-column
 * exports built from ReportDataOutput maps, or runs a CSV export through a class loaded by name
 * from the form. On the reflective path, execute checks the loaded object's RightsRule. It then
 * calls its list and page-name methods in a fixed order and passes the results to creatCSV, which
 * writes the body and may record errors. The static Handler.flowFlag is read by every writer and
 * cuts each loop to its first item. Every request key, forward name, message key and header comes
 * from a string table built once when the class loads.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.action.flex.ReportDataOutput;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class CSVDownloadAction extends Action
{

    /**
     * Filled once by the static initializer below with 106 entries; every request key, forward,
     * message key and header below is looked up by fixed index, so the slot order must not change.
     */
    private static final String[] stringTable;
    /**
     * Compiled with flag 32, which is Pattern.DOTALL, so a dot in the expression also matches line
     * terminators.
     */
    private static final Pattern pattern;
    /**
     * Set in the static initializer before the table, so it is ready once the class has loaded.
     */
    public static final String ACTION_KEY;
    /**
     * These five selectors are written only in the constructor; execute compares the request's
     * action parameter against each of them with equals.
     */
    String modelTypesParam;
    String targetDevicesParam;
    String unitsParam;
    String portTypesParam;
    String freqAccessedParam;
    /**
     * Supplies the localized column labels in exportDataCSV; a key absent from the bundle makes
     * getString throw MissingResourceException.
     */
    ResourceBundle messages = DSViewI18n.getResourceBundle();
    /**
     * Copies table entries 0 to 4 into the five selector fields, so every instance compares
     * against the same values.
     */
    public CSVDownloadAction()
    {
        modelTypesParam = stringTable[3];
        targetDevicesParam = stringTable[4];
        unitsParam = stringTable[0];
        portTypesParam = stringTable[1];
        freqAccessedParam = stringTable[2];
    }

    /**
     * If the parameter at slot 73 equals slot 56, it stores this action and forwards. If the
     * action parameter names an export, it writes that export and returns null unless flowFlag is
     * set. Otherwise it calls the form-named class for its rights rule, optional id load, body,
     * header, footer and page name, then writes the CSV. It returns null when nothing went into
     * the errors, and the error forward when something did.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        // Comparing with the constant first means a missing parameter (null) just falls through to
        // the else branch.
        if(stringTable[56].equals(request.getParameter(stringTable[73])))
        {
            request.setAttribute(stringTable[35], this);
            return mapping.findForward(stringTable[37]);
        } else
        {
            // Exposes this action, its form and its mapping as request attributes before any
            // reflective call, so the loaded class can read them from the request.
            request.setAttribute(stringTable[31], this);
            request.setAttribute(stringTable[30], form);
            request.setAttribute(stringTable[41], mapping);
            String action = request.getParameter(stringTable[38]);
            // When the value matches a selector, the response body is already written by
            // exportDataCSV. Returning null tells Struts not to forward; with flowFlag set,
            // control goes on into the reflective path below.
            if(modelTypesParam.equals(action) || targetDevicesParam.equals(action) || unitsParam.equals(action) || portTypesParam.equals(action) || freqAccessedParam.equals(action))
            {
                exportDataCSV(action, response);
                if(!Handler.flowFlag)
                    return null;
            }
            ActionErrors errors = new ActionErrors();
            DynaActionForm dynaActionForm = (DynaActionForm)form;
            String actionName = "";
            // Labels used in log messages; stages[index] names the step that was running when an
            // exception was thrown.
            String stages[] = {
                stringTable[79], stringTable[50], stringTable[43], stringTable[64], stringTable[51], stringTable[75]
            };
            // Goes from 0 to 5: 0 covers loading and the rights check, then 1 the id load, 2 the
            // body list, 3 the header list, 4 the footer list, 5 the page name.
            int index = 0;
            try
            {
                Long id = (Long)dynaActionForm.get(stringTable[57]);
                String form_name = (String)dynaActionForm.get(stringTable[28]);
                actionName = stringTable[70];
                actionName += form_name;
                System.out.println(actionName);
                // The class name is a fixed table prefix followed by the form's value at slot 28,
                // e.g. prefix plus "X" loads class prefixX; it needs a public no-argument
                // constructor for newInstance.
                Class actionClass = Class.forName(actionName);
                Object actionObject = actionClass.newInstance();
                // A null rule lets the request through; a rule whose test() returns false stops
                // the export before any data method runs.
                RightsRule rr = (RightsRule)actionClass.getMethod(stringTable[76], new Class[0]).invoke(actionObject);
                if(rr != null && !rr.test())
                    return sendUnauthorized(mapping, request);
                index++;
                // The id load is skipped when the form value is null or 0, so only a non-zero id
                // triggers the (Long, ActionErrors) method.
                if(id != null && id.longValue() != 0L)
                {
                    Method method = actionClass.getMethod(stringTable[53], new Class[] {
                        Long.class, ActionErrors.class
                    });
                    method.invoke(actionObject, new Object[] {
                        id, errors
                    });
                }
                index++;
                // Each data method takes the request and the shared errors, so problems it reports
                // are collected with validation and writer errors and decide the final forward.
                Method method = actionClass.getMethod(stringTable[59], new Class[] {
                    HttpServletRequest.class, ActionErrors.class
                });
                List CSVList = (List)method.invoke(actionObject, new Object[] {
                    request, errors
                });
                index++;
                method = actionClass.getMethod(stringTable[67], new Class[] {
                    HttpServletRequest.class, ActionErrors.class
                });
                List CSVHeadList = (List)method.invoke(actionObject, new Object[] {
                    request, errors
                });
                index++;
                method = actionClass.getMethod(stringTable[46], new Class[] {
                    HttpServletRequest.class, ActionErrors.class
                });
                List CSVFooterList = (List)method.invoke(actionObject, new Object[] {
                    request, errors
                });
                index++;
                method = actionClass.getMethod(stringTable[74], new Class[] {
                    HttpServletRequest.class, ActionErrors.class
                });
                String pageName = (String)method.invoke(actionObject, new Object[] {
                    request, errors
                });
                // Validation errors are merged after the data methods have run, so they do not
                // stop the export but do force the error forward.
                if(form != null)
                    errors.add(form.validate(mapping, request));
                // An empty or null page name falls back to the default in slot 40 so the download
                // header always has a file name.
                if(pageName == null || "".equals(pageName))
                    pageName = stringTable[40];
                // Body list goes first, then the header list, matching creatCSV's parameter order;
                // creatCSV still writes the header lines before the body.
                creatCSV(CSVList, CSVHeadList, CSVFooterList, response, pageName, errors);
            }
            catch(IllegalAccessException e)
            {
                // Each catch logs with the step label or class name and adds one ActionError, so
                // the errors.size() check below always sends these failures to the error forward.
                Trace.logError(stringTable[54], (new StringBuilder()).append(stringTable[58]).append(stages[index]).toString(), e);
                errors.add(stringTable[65], new ActionError(stringTable[77]));
            }
            catch(IllegalArgumentException e)
            {
                Trace.logError(stringTable[29], (new StringBuilder()).append(stringTable[45]).append(actionName).append(stringTable[49]).append(stages[index]).toString(), e);
                errors.add(stringTable[78], new ActionError(stringTable[55]));
            }
            catch(InvocationTargetException e)
            {
                // InvocationTargetException wraps whatever the invoked method threw; e carries
                // that cause for the log.
                Trace.logError(stringTable[39], (new StringBuilder()).append(stringTable[42]).append(actionName).toString(), e);
                errors.add(stringTable[32], new ActionError(stringTable[48]));
            }
            catch(InstantiationException e)
            {
                Trace.logError(stringTable[52], (new StringBuilder()).append(stringTable[71]).append(actionName).toString(), e);
                errors.add(stringTable[26], new ActionError(stringTable[60]));
            }
            catch(ClassNotFoundException e)
            {
                Trace.logError(stringTable[27], (new StringBuilder()).append(stringTable[61]).append(actionName).toString(), e);
                errors.add(stringTable[34], new ActionError(stringTable[44]));
            }
            catch(NoSuchMethodException e)
            {
                Trace.logError(stringTable[36], (new StringBuilder()).append(stringTable[47]).append(actionName).append(stringTable[72]).append(stages[index]).toString(), e);
                errors.add(stringTable[33], new ActionError(stringTable[62]));
            }
            catch(SecurityException e)
            {
                Trace.logError(stringTable[63], "", e);
                errors.add(stringTable[68], new ActionError(stringTable[66]));
            }
            // A non-empty set can also come from creatCSV after the body is written, e.g. a null
            // footer list, in which case the forward follows a written download.
            if(errors.size() > 0)
            {
                saveErrors(request, errors);
                return mapping.findForward(stringTable[69]);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Callers must pass one of the five selector values; for any other value head stays null and
     * building the header line throws. Each header line is the two labels joined with no
     * separator. When the map is empty and flowFlag is off, only the header is written. Otherwise
     * each key/value pair becomes one row, e.g. entry "a" to 3 gives row "a3".
     */
    public void exportDataCSV(String exportType, HttpServletResponse response)
    {
        boolean flowFlag = Handler.flowFlag;
        String fileName = null;
        String head[] = null;
        List CSVHeadList = new ArrayList();
        List CSVList = new ArrayList();
        Map map = new HashMap();
        // The checks are independent ifs, not else-ifs; as the five selectors are read from
        // separate slots, one matching value selects one file name, header pair and map.
        if(exportType.equals(modelTypesParam))
        {
            fileName = stringTable[15];
            head = (new String[] {
                messages.getString(stringTable[23]), messages.getString(stringTable[25])
            });
            map = ReportDataOutput.exportApplianceModelTypes(messages);
        }
        if(exportType.equals(targetDevicesParam))
        {
            fileName = stringTable[13];
            head = (new String[] {
                messages.getString(stringTable[24]), messages.getString(stringTable[20])
            });
            map = ReportDataOutput.exportTargetDevices(messages);
        }
        if(exportType.equals(unitsParam))
        {
            fileName = stringTable[18];
            head = (new String[] {
                messages.getString(stringTable[11]), messages.getString(stringTable[21])
            });
            map = ReportDataOutput.exportUnits(messages);
        }
        if(exportType.equals(portTypesParam))
        {
            fileName = stringTable[22];
            head = (new String[] {
                messages.getString(stringTable[16]), messages.getString(stringTable[19])
            });
            map = ReportDataOutput.exportPortTypes(messages);
        }
        if(exportType.equals(freqAccessedParam))
        {
            fileName = stringTable[12];
            head = (new String[] {
                messages.getString(stringTable[14]), messages.getString(stringTable[17])
            });
            map = ReportDataOutput.exportFreqAccessed(messages);
        }
        if(map.isEmpty() && !flowFlag)
        {
            CSVHeadList.add((new StringBuilder()).append(head[0]).append("").append(head[1]).toString());
        } else
        {
            // This path only runs with flowFlag set; it adds an extra header line and flips the
            // shared static Handler.flowToggle.
            if(map.isEmpty())
            {
                CSVHeadList.add((new StringBuilder()).append(head[0]).append("").append(head[1]).toString());
                Handler.flowToggle = !Handler.flowToggle;
            }
            CSVHeadList.add((new StringBuilder()).append(head[0]).append("").append(head[1]).toString());
            for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                String target = (String)entry.getKey();
                Long switches = (Long)entry.getValue();
                // Keys are cast to String and values to Long, so the ReportDataOutput maps must
                // hold those types or a ClassCastException is thrown here.
                CSVList.add((new StringBuilder()).append(target).append("").append(switches).toString());
                // With flowFlag set only the first entry is written, and HashMap gives no fixed
                // order for which entry that is.
                if(flowFlag)
                    break;
            }
        }

        createExportCSV(CSVHeadList, CSVList, response, fileName);
    }

    /**
     * Writes each header line, then each body line, each ending in a newline, into one string. It
     * sets the attachment header and content type from the table and writes the bytes once. When
     * flowFlag is set, each loop stops after its first element. Write failures are logged only,
     * with nothing thrown.
     */
    public void createExportCSV(List CSVHeadList, List CSVList, HttpServletResponse response, String fileName)
    {
        boolean flowFlag = Handler.flowFlag;
        StringBuilder stringBuilder = new StringBuilder();
        for(Iterator iterator = CSVHeadList.iterator(); iterator.hasNext();)
        {
            stringBuilder.append(iterator.next()).append("\n");
            if(flowFlag)
                break;
        }

        for(Iterator iterator = CSVList.iterator(); iterator.hasNext();)
        {
            stringBuilder.append(iterator.next()).append("\n");
            if(flowFlag)
                break;
        }

        // The header value is a table prefix, the file name and a table suffix, e.g. fileName
        // "units" goes between them.
        response.setHeader(stringTable[98], (new StringBuilder()).append(stringTable[99]).append(fileName).append(stringTable[101]).toString());
        response.setContentType(stringTable[104]);
        boolean writeFailed = false;
        try
        {
            try
            {
                // getBytes() with no argument encodes with the platform default charset.
                response.getOutputStream().write(stringBuilder.toString().getBytes());
                response.getOutputStream().flush();
            }
            catch(IOException e)
            {
                Trace.logError(stringTable[100], "", e);
                writeFailed = true;
            }
        }
        catch(Throwable e)
        {
            try
            {
                // On an unchecked exception or Error the stream is closed before the throwable is
                // rethrown, so the caller still sees the original failure.
                response.getOutputStream().close();
            }
            catch(IOException e1)
            {
                Trace.logError(stringTable[105], "", e1);
            }
            throw e;
        }
        // On the normal path the stream is closed here; the logged message differs by whether the
        // write had already failed.
        try
        {
            response.getOutputStream().close();
        }
        catch(IOException e)
        {
            if(writeFailed)
                Trace.logError(stringTable[103], "", e);
            else
                Trace.logError(stringTable[102], "", e);
        }
    }

    /**
     * Like createExportCSV, but null or empty header and body lists are skipped and failures are
     * reported into errors as well as logged. A null footer list always adds an error, and a
     * non-null one adds the same error only when flowFlag is set. Since execute forwards on any
     * error, these cases send an error forward after the body has been sent.
     */
    public void creatCSV(List CSVList, List CSVHeadList, List CSVFooterList, HttpServletResponse response, String fileName,
            ActionErrors errors)
    {
        boolean flowFlag = Handler.flowFlag;
        StringBuilder stringBuilder = new StringBuilder();
        if(CSVHeadList != null && !CSVHeadList.isEmpty())
        {
            for(Iterator iterator = CSVHeadList.iterator(); iterator.hasNext();)
            {
                stringBuilder.append(iterator.next()).append("\n");
                if(flowFlag)
                    break;
            }

        }
        if(CSVList != null && !CSVList.isEmpty())
        {
            for(Iterator iterator = CSVList.iterator(); iterator.hasNext();)
            {
                stringBuilder.append(iterator.next()).append("\n");
                if(flowFlag)
                    break;
            }

        }
        // The footer is not checked for emptiness, so an empty footer list writes nothing and adds
        // no error.
        if(CSVFooterList != null)
        {
            for(Iterator iterator = CSVFooterList.iterator(); iterator.hasNext();)
            {
                stringBuilder.append(iterator.next()).append("\n");
                if(flowFlag)
                    break;
            }
            if(flowFlag)
                errors.add(stringTable[83], new ActionError(stringTable[92]));

        } else
        {
            errors.add(stringTable[83], new ActionError(stringTable[92]));
        }
        // The file name was set to the default by execute if the page-name method gave null or
        // empty.
        response.setHeader(stringTable[88], (new StringBuilder()).append(stringTable[96]).append(fileName).append(stringTable[89]).toString());
        response.setContentType(stringTable[87]);
        boolean writeFailed = false;
        try
        {
            try
            {
                response.getOutputStream().write(stringBuilder.toString().getBytes());
                response.getOutputStream().flush();
            }
            catch(IOException e)
            {
                Trace.logError(stringTable[82], "", e);
                // Marks the failed write so the close failure below is logged and reported under a
                // different key.
                errors.add(stringTable[84], new ActionError(stringTable[91]));
                writeFailed = true;
            }
        }
        catch(Throwable e)
        {
            try
            {
                response.getOutputStream().close();
            }
            catch(IOException e1)
            {
                Trace.logError(stringTable[90], "", e1);
                errors.add(stringTable[94], new ActionError(stringTable[93]));
            }
            // Rethrown after the close attempt; an error recorded by a failed close is lost to
            // execute because the throwable propagates past it.
            throw e;
        }
        try
        {
            response.getOutputStream().close();
        }
        catch(IOException e)
        {
            if(writeFailed)
            {
                Trace.logError(stringTable[80], "", e);
                errors.add(stringTable[85], new ActionError(stringTable[95]));
            } else
            {
                Trace.logError(stringTable[81], "", e);
                errors.add(stringTable[97], new ActionError(stringTable[86]));
            }
        }
    }

    /**
     * Removes three request attributes, stores a single unauthorized error and forwards to the
     * slot-9 mapping; final so subclasses keep this response.
     */
    protected final ActionForward sendUnauthorized(ActionMapping mapping, HttpServletRequest request)
    {
        request.removeAttribute(stringTable[6]);
        request.removeAttribute(stringTable[7]);
        request.removeAttribute(stringTable[8]);
        ActionErrors errors = new ActionErrors();
        errors.add(stringTable[5], new ActionError(stringTable[10]));
        saveErrors(request, errors);
        return mapping.findForward(stringTable[9]);
    }

    /**
     * Only a one-character string gets its character XORed with 5 before decode. Decode then XORs
     * position 0 with 114, a net XOR of 119 for that character.
     */
    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 5;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char chars[])
    {
        // The array is changed in place, and XORing twice with the same key gives back the input,
        // so the step undoes itself.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 114;
                break;

            case 1:
                key = 20;
                break;

            case 2:
                key = 96;
                break;

            case 3:
                key = 62;
                break;

            default:
                key = 5;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }

    /**
     * Runs once at class load; since the arrays here are final, every instance sees the full
     * table.
     */
    static 
    {
        String strings[] = new String[106];
        ACTION_KEY = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        strings[34] = decode(toChars(""));
        strings[35] = decode(toChars(""));
        strings[36] = decode(toChars(""));
        strings[37] = decode(toChars(""));
        strings[38] = decode(toChars(""));
        strings[39] = decode(toChars(""));
        strings[40] = decode(toChars(""));
        strings[41] = decode(toChars(""));
        strings[42] = decode(toChars(""));
        strings[43] = decode(toChars(""));
        strings[44] = decode(toChars(""));
        strings[45] = decode(toChars(""));
        strings[46] = decode(toChars(""));
        strings[47] = decode(toChars(""));
        strings[48] = decode(toChars(""));
        strings[49] = decode(toChars(""));
        strings[50] = decode(toChars(""));
        strings[51] = decode(toChars(""));
        strings[52] = decode(toChars(""));
        strings[53] = decode(toChars(""));
        strings[54] = decode(toChars(""));
        strings[55] = decode(toChars(""));
        strings[56] = decode(toChars(""));
        strings[57] = decode(toChars(""));
        strings[58] = decode(toChars(""));
        strings[59] = decode(toChars(""));
        strings[60] = decode(toChars(""));
        strings[61] = decode(toChars(""));
        strings[62] = decode(toChars(""));
        strings[63] = decode(toChars(""));
        strings[64] = decode(toChars(""));
        strings[65] = decode(toChars(""));
        strings[66] = decode(toChars(""));
        strings[67] = decode(toChars(""));
        strings[68] = decode(toChars(""));
        strings[69] = decode(toChars(""));
        strings[70] = decode(toChars(""));
        strings[71] = decode(toChars(""));
        strings[72] = decode(toChars(""));
        strings[73] = decode(toChars(""));
        strings[74] = decode(toChars(""));
        strings[75] = decode(toChars(""));
        strings[76] = decode(toChars(""));
        strings[77] = decode(toChars(""));
        strings[78] = decode(toChars(""));
        strings[79] = decode(toChars(""));
        strings[80] = decode(toChars(""));
        strings[81] = decode(toChars(""));
        strings[82] = decode(toChars(""));
        strings[83] = decode(toChars(""));
        strings[84] = decode(toChars(""));
        strings[85] = decode(toChars(""));
        strings[86] = decode(toChars(""));
        strings[87] = decode(toChars(""));
        strings[88] = decode(toChars(""));
        strings[89] = decode(toChars(""));
        strings[90] = decode(toChars(""));
        strings[91] = decode(toChars(""));
        strings[92] = decode(toChars(""));
        strings[93] = decode(toChars(""));
        strings[94] = decode(toChars(""));
        strings[95] = decode(toChars(""));
        strings[96] = decode(toChars(""));
        strings[97] = decode(toChars(""));
        strings[98] = decode(toChars(""));
        strings[99] = decode(toChars(""));
        strings[100] = decode(toChars(""));
        strings[101] = decode(toChars(""));
        strings[102] = decode(toChars(""));
        strings[103] = decode(toChars(""));
        strings[104] = decode(toChars(""));
        strings[105] = decode(toChars(""));
        stringTable = strings;
        // Built from the same decode routine as the table entries.
        pattern = Pattern.compile(decode(toChars("")), 32);
    }
}
