/*
 * Moves one setting, the force-snapshot flag of a TaskDbSync, between the stored task and the edit
 * form. taskInit copies the flag into the form as a Boolean, but only when needTaskInfo is true.
 * taskStart reads the check box back and stores it in the task. Form keys come from the strings
 * table built at class load through toChars and decode.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.TaskDbSync;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class DbSyncAction extends PropertyChangeAction
{
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
    public DbSyncAction()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.system.tasks.change.PropertyChangeAction#taskInit(com.valtarex.dsview.server.model.ScheduledTask, org.apache.struts.action.DynaActionForm, org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void taskInit(ScheduledTask task, DynaActionForm form, ActionErrors errors, HttpServletRequest request, boolean needTaskInfo)
    {
        if (needTaskInfo)
        {
            TaskDbSync dbSync = (TaskDbSync) task.getTask();
            // Boolean.valueOf wraps the primitive in Boolean.TRUE or Boolean.FALSE, the form of
            // value taskStart compares against.
            form.set(strings[1], Boolean.valueOf(dbSync.getForceSnapshot()));
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.system.tasks.change.PropertyChangeAction#taskStart(com.valtarex.dsview.server.model.ScheduledTask, org.apache.struts.action.DynaActionForm, org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void taskStart(ScheduledTask task, DynaActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        TaskDbSync dbSync = (TaskDbSync) task.getTask();

        // get the force snapshot check box value
        dbSync.setForceSnapshot(form.get(strings[0]).equals(Boolean.TRUE));
        // The changed task is set back on the ScheduledTask so the change is carried by the object
        // the caller holds.
        task.setTask(dbSync);
    }

  /**
   * Returns the chars of original as they are, except that input shorter than two chars has its
   * first char XORed with a fixed char.
   */
  private static char[] toChars(String original)
  {
    char c[] = original.toCharArray();
    if(c.length < 2)
    {
      c[0] = (char)(c[0] ^ '\24');
    }
    return c;
  }

  /**
   * Each char is XORed in place with one of five key values by index mod 5; for example, a 6-char
   * array uses the keys for positions 0, 1, 2, 3, 4, 0. The result is interned.
   */
  private static String decode(char[] c)
  {
    String result = null;
    char xorByte = 0x00;
    for (int i=0, len=c.length; i< len; i++)
    {
      // just some variety 
      switch (i % 5) 
      {
        case 0:
          xorByte = (char)0x5b;
          break;
        case 1:
          xorByte = (char)0x65;
          break;
        case 2:
          xorByte = (char)0x22;
          break;
        case 3:
          xorByte = (char)0x6f;
          break;
        case 4:
          xorByte = (char)0x14;
          break;
      }
      c[i] = (char)(c[i] ^ xorByte); 
    }
    result = new String(c);
    result = result.intern();
    return result;
  }


}
