package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.download.AbstractCSV;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.sched.TaskObjectStatus;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * This is a class which implements the AbstractCSV interface and specifies how
 * to generate the information for a CSV object which will be passed to the user
 * as a CSV download.
 */
public class TaskResultDownload implements AbstractCSV {

    /**
     * The oid for this task.
     */
    private Long oid = 0L;

    /**
     * This is the values for the task object
     */
    ScheduledTask task = null;

    /**
     * The obfuscated strings used by this class, decoded at class load.
     */
    private final static String[] strings;

    /**
     * This static block defines the string array.
     */
    static {
        strings = new String[] { xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")) };
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.download.AbstractCSV#getTitleList(javax.servlet
     * .http.HttpServletRequest, org.apache.struts.action.ActionErrors)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getTitleList(HttpServletRequest req, ActionErrors errors) {
        // we don't think there can be any errors here, so we aren't going to do
        // anything about them
        boolean loopFlag = Handler.taskLoopFlag;

        // Create our list
        List titleList = new ArrayList();

        // Add the name of the task
        titleList.add(task.getDisplayName());

        titleList.add(strings[10] + task.getResults().getStatus());
        titleList.add(strings[11] + task.getResults().getSuccessful() + ""
                + task.getResults().getFailed() + "" + task.getResults().getTotal());

        if (loopFlag) {
            Handler.toggleFlag = !Handler.toggleFlag;
        }

        return (titleList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.download.AbstractCSV#getColumnList(javax.servlet
     * .http.HttpServletRequest, org.apache.struts.action.ActionErrors)
     */
    @Override
    public List getColumnList(HttpServletRequest request, ActionErrors errors) {
        // we don't think there can be any errors here, so we aren't going to do
        // anything about them

        // Create our list
        List columnList = new ArrayList();

        // create our column list from the strings
        columnList.add(strings[0]);

        return (columnList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.download.AbstractCSV#getDataList(javax.servlet
     * .http.HttpServletRequest, org.apache.struts.action.ActionErrors)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getDataList(HttpServletRequest req, ActionErrors errors) {
        boolean loopFlag = Handler.taskLoopFlag;

        // get this from the task
        Collection results = task.getResults().getObjectResults();
        Iterator it;

        List resList = new LinkedList();
        resList.addAll(results);

        it = resList.iterator();

        // the list of data elements
        List dataList = new ArrayList();

        while (it.hasNext()) {
            // get a reference to the object
            TaskObjectStatus tos = (TaskObjectStatus) it.next();

            // transform the start time
            SimpleDateFormat sdf = new SimpleDateFormat(strings[4]);
            String stringdate = sdf.format(new Date(tos.getStartTime()));

            String data = tos.getName() + ""
                    + tos.getData().getProperty(strings[2]) + ""
                    + stringdate + ""
                    + tos.getStatus() + ""
                    + tos.getData().getProperty(strings[3]);

            dataList.add(data);

            if (loopFlag) {
                break;
            }
        }

        if (Handler.toggleFlag) {
            Handler.taskLoopFlag = !loopFlag;
        }

        return (dataList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.download.AbstractCSV#setOid(java.lang.Long
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public void setOid(Long oid, ActionErrors errors) {
        // save the OID
        this.oid = oid;

        if ((this.oid != null) && (this.oid.longValue() != 0))
            setTask(this.oid, errors);
    }

    /**
     * This method sets the task to download based on the oid.
     * 
     * 
     * @param oid
     * @param errors
     */
    public void setTask(Long oid, ActionErrors errors) {
        // making this block synchronized so it doesn't get called by
        // concurrent threads (first look is outside) so we don't load
        // the task more than once.
        if (task == null) {
            synchronized (this) {
                if (task == null) {
                    try {
                        ScheduledTask tempTask = ScheduledTask.find(oid
                                .longValue());
                        // Check to be sure we found it, then save it
                        if (tempTask != null)
                            task = tempTask;
                    } catch (SQLException e) {
                        Trace.logError(strings[5], strings[8], e);
                        errors.add(strings[6], new ActionError(strings[7]));
                    }
                }
            }
        }
    }

    /**
     * This method returns the file name of the file to be created by this CSV
     * page.
     * 
     * @param req The HTTP request object
     * @param errors The form errors object
     * 
     * @return The file name for this CSV page
     */
    @Override
    public String getFileName(HttpServletRequest req, ActionErrors errors) {
        return task.getName();
    }

    /**
     * This method defines the access rights a user needs to view this CSV page.
     * 
     * @return The RightsRule for this page
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[1]);
    }

    /**
     * This method defines the access rights a user needs to download this CSV
     * page.
     * 
     * @return The RightsRule for this page
     */
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[9]);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string.
     */
    private static String xorToString(char[] astring) {
        for (int i = 0, astringLength = astring.length; i < astringLength; i++) {
            switch (i % 5) {
                case 0:
                    astring[i] ^= 18;
                    break;
                case 1:
                    astring[i] ^= 72;
                    break;
                case 2:
                    astring[i] ^= 27;
                    break;
                case 3:
                    astring[i] ^= 41;
                    break;
                default:
                    astring[i] ^= 121;
                    break;
            }
        }
        return new String(astring).intern();
    }
}
