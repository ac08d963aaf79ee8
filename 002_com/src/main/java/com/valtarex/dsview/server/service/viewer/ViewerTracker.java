package com.valtarex.dsview.server.service.viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * A thread local and thread shared data structure that tracks active viewers and
 * scans.
 */
public class ViewerTracker
{
   private final static ThreadLocal current = new ThreadLocal();

   private HashMap activeViewers = new HashMap();
   private HashMap pendingViewers = new HashMap();
   private ArrayList activeScans = new ArrayList();
   private static final String[] attributeKeys = {
      decode(toXorChars(""))
      , decode(toXorChars(""))
      , decode(toXorChars("")) };

   /**
    * Load the tracker from the session.
    */
   public static void load(HttpSession session)
   {
      ViewerTracker tracker = (ViewerTracker) session.getAttribute(attributeKeys[1]);
      if (tracker == null)
      {
         tracker = new ViewerTracker();
         session.setAttribute(attributeKeys[0], tracker);
      }
      current.set(tracker);
   }

   /**
    * Clear the tracker for the current thread.
    */
   public static void unload()
   {
      current.set(null);
   }

   public static ViewerTracker getInstance()
   {
      return (ViewerTracker) current.get();
   }

   private ViewerTracker()
   {
   }

   /**
    * Register a viewer.
    */
   public synchronized void registerViewer(Object source, String user, String hostname)
   {
      if (!activeViewers.containsKey(source))
      {
         pendingViewers.put(source,
            new String[]
            {
               user, hostname, System.currentTimeMillis() + ""
            });
      }
   }

   /**
    * Note that a viewer has started.
    * 
    * @return long the time in millis when the viewer was started
    */
   public synchronized long viewerStarted(Object source)
   {
      String data[] = (String[]) pendingViewers.remove(source);
      if (data != null)
      {
         activeViewers.put(source, data);
         return Long.parseLong(data[2]);
      }
      else
      {
         return System.currentTimeMillis();
      }
   }

   /**
    * Stop a viewer.
    * 
    * @return long the time in millis when the viewer was started
    */
   public synchronized long viewerStopped(Object source)
   {
      pendingViewers.remove(source);
      String[] data = (String[]) activeViewers.remove(source);
      if (data != null)
      {
         return Long.parseLong(data[2]);
      }
      else
      {
         return System.currentTimeMillis();
      }
   }

   /**
    * Check to see if there are any active viewers.
    * 
    * @return true if there are active viewers
    */
   public synchronized boolean hasActiveViewers()
   {
      return (!activeViewers.isEmpty());
   }

   /**
    * Get the active viewers.
    * 
    * @return the active viewers (may be empty) each entry in the list is a String[] the array contains three
    * entries, 0: user name, 1: local host originating the request, 2: millisecond time the viewer was started.
    */
   public synchronized List getActiveViewers()
   {
      return new ArrayList(activeViewers.values());
   }

   /**
    * Note that a scan has started.
    */
   public synchronized void scanStarted(String hostname)
   {
      String[] data = new String[]
      {
         hostname, attributeKeys[2], System.currentTimeMillis() + ""
      };
      activeScans.add(data);
   }

   /**
    * Stop a scan.
    */
   public synchronized void scanStopped(String hostname)
   {
      String data[] = null;
      Iterator itr = activeScans.iterator();
      while (itr.hasNext())
      {
         String entry[] = (String[]) itr.next();
         if (entry[0].equalsIgnoreCase(hostname))
         {
            data = entry;
            break;
         }
      }
      if (data != null)
      {
         activeScans.remove(data);
      }
   }

   /**
    * Check to see if there are any active scans.
    * 
    * @return true if there are active scans
    */
   public synchronized boolean hasActiveScans()
   {
      return (!activeScans.isEmpty());
   }

   /**
    * Get the active scans.
    * 
    * @return the active scans (may be empty)
    */
   public synchronized List getActiveScans()
   {
      return activeScans;
   }

      // decoding of the class's obfuscated string constants
      private static char[] toXorChars(String value){
         char[] chars = value.toCharArray();
         if (chars.length < 2) {
            chars[0] ^= 95;
         }
         return chars;
      }
               
      private static String decode(char[] incomming) {
         int len = incomming.length;
         for (int x = 0; x < len; x++) {
            int incom = (int) incomming[x];
            switch (x%5){
            case 0 :
               incom = incom ^ 111;
               break;
            case 1 :
               incom = incom ^ 56;
               break;
            case 2 :
               incom = incom ^ 44;
               break;
            case 3 :
               incom = incom ^ 103;
               break;
            default : 
               incom = incom ^ 95;
            }
            incomming[x] = (char) incom;
         }
         return (new String(incomming)).intern();
      }
}
