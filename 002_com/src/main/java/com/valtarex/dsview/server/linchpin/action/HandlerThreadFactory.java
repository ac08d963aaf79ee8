/*
 * Creates the worker thread for an asynchronous handler run and names it by formatting a decoded
 * pattern with the handler's name. The pattern is XOR-decoded once into a static field when the
 * class loads.
 */
package com.valtarex.dsview.server.linchpin.action;

import java.util.concurrent.ThreadFactory;

/**
 * 
 * HandlerThreadFactory
 * 
 * This class will create a new thread whose name is formatted from the name of the
 * handler run by the asyncComplete method.
 * 
 */
class HandlerThreadFactory implements ThreadFactory
{
   final AbstractDSViewAsyncCompleteAction.Handler handler;
   final AbstractDSViewAsyncCompleteAction owner;
   private static final String threadNameFormat = xorDecode(toXorKey(""));

   HandlerThreadFactory(AbstractDSViewAsyncCompleteAction owner, AbstractDSViewAsyncCompleteAction.Handler handler)
   {
       this.owner = owner;
       this.handler = handler;
   }

   @Override
   public Thread newThread(Runnable r)
   {

       Thread t = new Thread(r);
       // String.format puts handler.getName() into the pattern's format specifier, and the name is
       // read again for each new thread.
       t.setName(String.format(threadNameFormat, handler.getName()));
       return t;
   }

   private static char[] toXorKey(String str) {
       char[] chars = str.toCharArray();
       if (chars.length < 2) {
           chars[0] = (char) (chars[0] ^ '`');
       }
       return chars;
   }

   private static String xorDecode(char[] str) {
       char[] d = str;
       for (int i = 0, n = d.length; i < n; i++) {
           // The key chars cycle through 'W', '|', '<', 'V' and '`' by i % 5, so index 6 uses '|'.
           d[i] = (char) (d[i] ^ (char)(i % 5 == 0 ? 'W' : (i % 5 == 1 ? '|' : (i % 5 == 2 ? '<' : (i % 5 == 3 ? 'V' : '`')))));
       }
       return new String(d).intern();
   }
}
