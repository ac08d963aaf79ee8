package com.valtarex.dsview.server.service.sched;

/**
 * Clears the scheduler instance and wakes the thread waiting on its lock.
 */
public class TaskScheduler$Shutdown implements Runnable
{
   /**
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run()
   {
      if (TaskScheduler.getInstance() != null)
      {
         TaskScheduler s = TaskScheduler.getInstance();
         TaskScheduler.setInstance(null);
         synchronized(TaskScheduler.getLock(s))
         {
            TaskScheduler.getLock(s).notify();
         }
      }
   }
}
