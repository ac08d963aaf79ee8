/*
 * A thread that submits one test message on behalf of a MessageTest. It takes the owner's
 * firstProperty as the category, gets the params map through MessageTest.getParams, uses an empty
 * auth token and a new user-context map, and logs the category. It then calls
 * owner.getExtendedData, which queues the message, while the owner's constructor polls for the
 * result.
 */
package com.valtarex.dsview.server.servlet.tests;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MessageSenderThread extends Thread
{
    final MessageTest owner;

    MessageSenderThread(MessageTest owner, String name)
    {
        super(name);

        this.owner = owner;
    }

    public void run()
    {
        // The category is null when MessageTest cleared firstProperty because it matched
        // strings[4].
        String category = owner.firstProperty;

        // A new Object is used as the message id, so each run's id is distinct by identity.
        Object someVar = new Object();

        Map params = MessageTest.getParams(owner);

        // Collections.EMPTY_MAP is immutable, so nothing downstream can add entries to the auth
        // token.
        Map authToken = Collections.EMPTY_MAP;

        Map userContext = new HashMap();

        // strings[1] replaces a null category only in the log line, and the null itself is still
        // passed on.
        String shownCategory = category == null ? strings[1] : category;

        MessageTest.logMessage(owner, strings[0]
                                                      + shownCategory + strings[2]);

        owner.getExtendedData(category,
                              someVar,
                              params,
                              authToken,
                              userContext);
    }
  
    private final static char[] xorChars(String args)
    {
              char[] chars = args.toCharArray();
              if (chars.length < 2)
              {
                      chars[0] ^= 29;
              }
              return chars;
    }

    private final static String decodeStrings(char[] chars)
    {
               for(int i = 0, l = chars.length; i < l; i++)
               {
                       int key;
                       switch(i % 5)
                       {
                               case 0: key = 56;break;
                               case 1: key = 90;break;
                               case 2: key = 67;break;
                               case 3: key = 42;break;
                               default: key = 29;
                       }
                       chars[i] ^= key;
               }
               return (new String(chars)).intern();
    }

    private final static String[] strings = {
decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars(""))
};
}
