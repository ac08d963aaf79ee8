/*
 * Builds a rights expression from a fixed domain rule plus, when the task's work object is an
 * instance of a class in TaskRights.taskRights, that entry's rule. It then evaluates the result
 * with RightsRule.test.
 */
package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ScheduledTask;

/**
 * Decides whether the thread's user may see or change a scheduled task: the rule of the
 * task's kind ({@link TaskRights#taskRights}) must hold, with the domain's task rights.
 */
public class TaskRightsHelper
{
    private TaskRightsHelper()
    {
    }

    public static boolean isReadAuthorized(ScheduledTask task)
    {
        return test(task, "DOMAIN_TASKS_VIEW | DOMAIN_TASKS_VIEW_ALL | DOMAIN_TASKS_EDIT");
    }

    public static boolean isWriteAuthorized(ScheduledTask task)
    {
        return test(task, "DOMAIN_TASKS_EDIT");
    }

    private static boolean test(ScheduledTask task, String taskRule)
    {
        // The parentheses keep the OR group whole, giving for reads "(DOMAIN_TASKS_VIEW |
        // DOMAIN_TASKS_VIEW_ALL | DOMAIN_TASKS_EDIT) & <kind rule>".
        String rule = "(" + taskRule + ")";
        Object work = task.getTask();
        for(int i = 0; i < TaskRights.taskRights.length; i++)
        {
            if(((Class)TaskRights.taskRights[i][TaskRights.IDX_TASK_CLASS]).isInstance(work))
            {
                rule = rule + " & " + TaskRights.taskRights[i][TaskRights.IDX_TASK_RULE];
                // The first matching entry wins, so the table's order decides the rule for
                // subclasses. With no match, only the domain rule is tested.
                break;
            }
        }
        return new RightsRule(rule).test();
    }
}
