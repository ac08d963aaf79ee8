package com.valtarex.dsview.server.service.sched;

/**
 * Creates the TaskScheduler if none exists yet
 */
public class TaskScheduler$Startup implements Runnable
{
   /**
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run()
   {
      if (TaskScheduler.getInstance() == null)
         new TaskScheduler(null);
   }
}
