/*
 * Exposes six event-service operations to the Apache Axis SOAP engine and forwards each call to an
 * `EventPortTypes` implementation. The static block builds one Axis operation descriptor per
 * operation. Each descriptor has a single input parameter typed by its request class, plus return,
 * element and SOAP-action names. Every descriptor goes into an ordered list and into a name-keyed
 * map of lists, which the two static getters expose to Axis for dispatch. The operation methods
 * hold no logic of their own, so behaviour lives entirely in the wrapped implementation.
 */
package com.valtarex.dsview.server.webservices.events;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.events.schema.AddEvent;
import com.valtarex.dsview.server.webservices.events.schema.AddEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEvent;
import com.valtarex.dsview.server.webservices.events.schema.DoAcknowledgeEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.GetEvent;
import com.valtarex.dsview.server.webservices.events.schema.GetEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.LogEvent;
import com.valtarex.dsview.server.webservices.events.schema.LogEventResponseType;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettings;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsResponseType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

public class EventServiceBindingSkeleton implements EventPortTypes, Skeleton
{
    /**
     * Delegate that receives every operation call; assigned once by whichever constructor runs.
     */
    private EventPortTypes impl;
    /**
     * Maps an operation name to a list of descriptors rather than a single one, so several
     * descriptors sharing a name can coexist; `Hashtable` synchronizes each access.
     */
    private static Map _myOperations = new Hashtable();
    /**
     * Holds all descriptors in registration order, six once the static block has finished.
     */
    private static Collection _myOperationsList = new ArrayList();

    static
    {
        // Arguments are the operation name, one parameter whose mode byte 1 is Axis's IN mode,
        // typed `GetVersion`, and whose two false flags keep it out of the SOAP header in both
        // directions; the last QName names the return value.
        OperationDesc _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))),
                (byte) 1, new QName(
                        decodeString(encodeChars(""))
                        , decodeString(encodeChars("")))
                , GetVersion.class, false, false) }, new QName(
                decodeString(encodeChars("")), decodeString(encodeChars(""))));
        // The return type QName is set separately from the return-value name given to the
        // constructor.
        _oper
                .setReturnType(new QName(decodeString(encodeChars("")),
                        decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        // The descriptor is registered twice, once in the flat list and once under its name in the
        // map, so both getters see it.
        _myOperationsList.add(_oper);
        // A list is created only the first time a name is seen, so a later descriptor with the
        // same name is appended instead of replacing the earlier one.
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
        // Same pattern for `AddEvent`; the order of these blocks fixes the order returned by
        // `getOperationDescs`.
        _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))), (byte) 1
                , new QName(decodeString(encodeChars(""))
                        , decodeString(encodeChars("")))
                , AddEvent.class, false, false) }, new QName(
                decodeString(encodeChars("")), decodeString(encodeChars(""))));
        _oper
                .setReturnType(new QName(decodeString(encodeChars("")),
                        decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        _myOperationsList.add(_oper);
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
        // Descriptor for `LogEvent`, built and registered exactly like the ones above.
        _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))), (byte) 1
                , new QName(decodeString(encodeChars(""))
                        , decodeString(encodeChars("")))
                , LogEvent.class, false, false) }, new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))));
        _oper
                .setReturnType(new QName(decodeString(encodeChars("")),
                        decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        _myOperationsList.add(_oper);
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
        // Descriptor for `GetEvent`, built the same way.
        _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))), (byte) 1
                , new QName(decodeString(encodeChars("")),
                        decodeString(encodeChars("")))
                , GetEvent.class, false, false) }, new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))));
        _oper.setReturnType(new QName(decodeString(encodeChars("")),
                decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        _myOperationsList.add(_oper);
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
        // Descriptor for `DoAcknowledgeEvent`, built the same way.
        _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))), (byte) 1
                , new QName(decodeString(encodeChars("")),
                        decodeString(encodeChars("")))
                , DoAcknowledgeEvent.class, false, false) }, new QName(
                decodeString(encodeChars("")), decodeString(encodeChars(""))));
        _oper.setReturnType(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        _myOperationsList.add(_oper);
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
        // Descriptor for `SetDCPEventSettings`, the last of the six registrations.
        _oper = new OperationDesc(decodeString(encodeChars("")), new ParameterDesc[]
        { new ParameterDesc(new QName(decodeString(encodeChars(""))
                , decodeString(encodeChars(""))), (byte) 1
                , new QName(decodeString(encodeChars(""))
                        , decodeString(encodeChars("")))
                , SetDCPEventSettings.class, false, false) }, new QName(
                decodeString(encodeChars("")), decodeString(encodeChars(""))));
        _oper.setReturnType(new QName(decodeString(encodeChars("")),
                decodeString(encodeChars(""))));
        _oper.setElementQName(new QName("", decodeString(encodeChars(""))));
        _oper.setSoapAction(decodeString(encodeChars("")));
        _myOperationsList.add(_oper);
        if(_myOperations.get(decodeString(encodeChars(""))) == null)
        {
            _myOperations.put(decodeString(encodeChars("")),
                    new ArrayList());
        }
        ((List) _myOperations.get(decodeString(encodeChars(""))))
                .add(_oper);
    }

    /**
     * Returns `null` when no descriptor was registered under `methodName`; otherwise it returns
     * the map's own list, so a caller that modifies it changes later lookups.
     */
    public static List getOperationDescByName(String methodName)
    {
        return (List) _myOperations.get(methodName);
    }

    /**
     * Returns the shared static collection itself rather than a copy.
     */
    public static Collection getOperationDescs()
    {
        return _myOperationsList;
    }

    /**
     * With no argument, the skeleton binds to a new `EventServiceBindingImpl`; the other
     * constructor accepts any `EventPortTypes` instead.
     */
    public EventServiceBindingSkeleton()
    {
        this.impl = new EventServiceBindingImpl();
    }

    public EventServiceBindingSkeleton(EventPortTypes impl)
    {
        this.impl = impl;
    }

    /**
     * This and the five methods below pass the request through unchanged and return the delegate's
     * result; any `RemoteException` from the delegate propagates to Axis.
     */
    public GetVersionResponseType getVersion(GetVersion request) throws RemoteException
    {
        GetVersionResponseType ret = impl.getVersion(request);
        return ret;
    }

    public AddEventResponseType addEvent(AddEvent request) throws RemoteException
    {
        AddEventResponseType ret = impl.addEvent(request);
        return ret;
    }

    public LogEventResponseType logEvent(LogEvent request) throws RemoteException
    {
        LogEventResponseType ret = impl.logEvent(request);
        return ret;
    }

    public GetEventResponseType getEvent(GetEvent request) throws RemoteException
    {
        GetEventResponseType ret = impl.getEvent(request);
        return ret;
    }

    public DoAcknowledgeEventResponseType doAcknowledgeEvent(DoAcknowledgeEvent request)
            throws RemoteException
    {
        DoAcknowledgeEventResponseType ret = impl.doAcknowledgeEvent(request);
        return ret;
    }

    public SetDCPEventSettingsResponseType setDCPEventSettings(SetDCPEventSettings request)
            throws RemoteException
    {
        SetDCPEventSettingsResponseType ret = impl.setDCPEventSettings(request);
        return ret;
    }

    /**
     * `toCharArray` gives a fresh array that `decodeString` may overwrite in place. Only strings
     * shorter than two characters get their first character XORed with 'T'; longer strings are
     * returned untouched.
     */
    private static char[] encodeChars(String plainText)
    {
        char[] chars = plainText.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 'T';
        }

        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, writes the result back into the
     * same array and builds a string from it.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char c = chars[i];

            // The key cycles through '*', 10, 'U', '\r', 'T'; for example, index 7 gives 7 % 5 = 2
            // and so uses 'U', and index 10 wraps back to '*'.
            switch(i % 5)
            {
            case 0:
                c ^= '*';
                break;

            case 1:
                c ^= 10;
                break;

            case 2:
                c ^= 'U';
                break;

            case 3:
                c ^= '\r';
                break;

            default:
                c ^= 'T';
                break;
            }

            chars[i] = c;
        }

        // Interning makes equal decoded strings share one instance, so they also compare equal by
        // reference.
        return new String(chars).intern();
    }

}
