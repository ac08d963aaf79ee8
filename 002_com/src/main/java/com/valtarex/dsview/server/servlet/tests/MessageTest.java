/*
 * A message round-trip test run by TestServlet. The constructor reads two properties and returns
 * early if either is missing. Otherwise it starts a MessageSenderThread and polls the done flag.
 * That thread calls getExtendedData, which queues an NmmMessage with this object as status
 * listener. The dispatcher's notifyOfResult call then sets done and logs the response.
 */
package com.valtarex.dsview.server.servlet.tests;

import com.valtarex.dsview.server.service.nmm.NmmMessage;
import com.valtarex.dsview.server.service.nmm.NmmMessageStatusListener;
import com.valtarex.dsview.server.service.nmm.NmmService;

import java.util.HashMap;
import java.util.Map;

public class MessageTest implements NmmMessageStatusListener
{
    TestServlet servlet;

    boolean done;

    /**
     * Becomes the message category, and is reset to null when it equals strings[4].
     */
    String firstProperty;

    /**
     * Sent as the only entry of the params map, under key strings[0].
     */
    String secondProperty;

    MessageTest(TestServlet servlet)
    {
        done = false;
        firstProperty = null;
        secondProperty = null;

        this.servlet = servlet;

        log(strings[5]);

        firstProperty = readProperty(strings[7]);

        secondProperty = readProperty(strings[10]);

        // If either property is missing, no thread is started and nothing is waited for.
        if (firstProperty == null || secondProperty == null) return;

        if (firstProperty.equals(strings[4]))
        {
            firstProperty = null;
        }

        new MessageSenderThread(this, strings[8])
                .start();

        log(strings[6]);

        // Flushing here sends the log lines written so far to the client before the wait, which
        // can last up to about 25 seconds.
        servlet.out().flush();

        // wait up to 50 * 500 ms for notifyOfResult
        for (int i = 0; i < 50; ++i)
        {
            // done is checked before each sleep. It is checked 50 times, with a 500 ms pause after
            // each, so 50 × 500 = 25000 ms pass before the timeout message; a result set during
            // the last pause is not seen here.
            if (done)
            {
                log(strings[9]);
                return;
            }

            // An interrupted sleep is ignored, so an interrupt only shortens that one pause.
            try
            {
                Thread.sleep(500);
            }
            catch (Exception ex)
            {
            }
        }

        log(strings[11]);
    }

    /**
     * Builds a new map on each call, so each message gets its own params.
     */
    private Map buildParams()
    {
        Map params = new HashMap();

        params.put(strings[0], secondProperty);

        return params;
    }

    /**
     * Passing this as the listener routes the dispatcher's result back to notifyOfResult.
     */
    public void getExtendedData(String category,
                                Object id,
                                Map params,
                                Map authToken,
                                Map userContext)
    {
        NmmMessage message = new NmmMessage(category,
                                            id,
                                            params,
                                            authToken,
                                            userContext,
                                            this);

        NmmService.getInstance().getNmmMessageDispatcher()
                .addNmmMessage(message);
    }

    public void notifyOfResult(NmmMessage message,
                               String responseMessage,
                               Map responseData)
    {
        // done is set before the checks below, so the polling loop stops even when the response
        // data is null or empty.
        done = true;

        log(strings[14] + responseMessage);

        if (responseData == null)
        {
            log(strings[12]);
            return;
        }

        if (responseData.isEmpty())
        {
            log(strings[15]);
            return;
        }

        log(strings[13] + responseData.toString());
    }

    private void log(String message)
    {
        servlet.println(message);
    }

    private String readProperty(String key)
    {
        // Returns null for a missing key after logging that key, which the constructor treats as a
        // reason to skip the test.
        String value = servlet.properties().getProperty(key);

        if (value == null)
        {
            log(strings[1]
                      + key + strings[2]
                      + strings[3]);
        }

        return value;
    }

    /**
     * A static accessor that lets MessageSenderThread reach the private buildParams.
     */
    static Map getParams(MessageTest t)
    {
        return t.buildParams();
    }

    /**
     * A static accessor that lets MessageSenderThread write through the private log method.
     */
    static void logMessage(MessageTest t, String m)
    {
        t.log(m);
    }
    
    private final static char[] xorChars(String args)
    {
              char[] chars = args.toCharArray();
              if (chars.length < 2)
              {
                      chars[0] ^= 127;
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
                               case 0: key = 8;break;
                               case 1: key = 127;break;
                               case 2: key = 102;break;
                               case 3: key = 29;break;
                               default: key = 127;
                       }
                       chars[i] ^= key;
               }
               return (new String(chars)).intern();
    }

    private final static String[] strings = {
decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars("")),

decodeStrings(xorChars(""))
};


}
