package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.collector.InterfaceDataRequestHandler;
import com.valtarex.lib.debug.Trace;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class NmmDataRequestHandler
        implements InterfaceDataRequestHandler, NmmMessageStatusListener
{
    private Map result = null;
    private Object requestId = UUID.randomUUID();

    public static final long COMMUNICATION_TIMEOUT = 5 * 60 * 1000; // 5 minutes
                                                                    // timeout

    private NmmDataRequestHandler()
    {
    }


    /**
     * @see com.valtarex.dsview.server.service.collector.InterfaceDataRequestHandler#handleDataRequest(java.util.Map,
     *      java.util.Map, java.util.Map)
     */
    @Override
    public synchronized Map handleDataRequest(Map interfaceParams, Map rangeParams,
            Map deviceParams)
    {
        if (Trace.isTraceEnabled())
        {
            Trace.logInfo(encodedStrings[1], encodedStrings[0]);
        }
        String serverId = DSViewServer.getThisServer().getGuid();

        NmmMessage message = new NmmMessage(serverId, requestId, interfaceParams, rangeParams,
                deviceParams, this);
        NmmService.getInstance().getNmmMessageDispatcher().addNmmMessage(message);
        
        try
        {
            wait(COMMUNICATION_TIMEOUT);
            
            if ( result == Collections.EMPTY_MAP ){
                result = null;
            }
        }
        catch (InterruptedException e)
        {
            Trace.logError(encodedStrings[2], encodedStrings[3], e);
        }
        
        return result;
    }

    @Override
    public synchronized void notifyOfResult(NmmMessage message, String status, Map result)
    {
        if (requestId.equals(message.getRequestID()))
        {
            if ( result == null ||  ! encodedStrings[4].equals(status) ){
                this.result = Collections.EMPTY_MAP;
            }else{
                this.result = result;
            }
            
            notifyAll();
        }
    }


    public static NmmDataRequestHandler getInstance()
    {
        return new NmmDataRequestHandler();
    }

    private static final String[] encodedStrings = { toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")) };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static char[] xorDecode(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String toXorChars(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
