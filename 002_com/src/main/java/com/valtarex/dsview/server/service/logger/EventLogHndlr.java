/*
 * Turns log packets of one chosen type into SysLogEvent objects and passes them to the shared
 * Notification service. The constructor gets that service from NotificationFactory and registers a
 * SysLogEventEvaluator with it, and handleLog then feeds matching packets to it through addData.
 * Every other listener callback is an empty method, so archiving, viewing, deleting, updates,
 * status and errors sent through this handler have no effect.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.notification.Notification;
import com.valtarex.dsview.server.service.notification.NotificationException;
import com.valtarex.dsview.server.service.notification.NotificationFactory;
import com.valtarex.lib.debug.Trace;

import java.util.Map;

public class EventLogHndlr implements InterfaceLogHndlrL {

    private Notification notification = null;

    /**
     * If registering the evaluator fails, the error is only logged and the handler is still built,
     * so later handleLog calls still call addData on the same Notification.
     */
    public EventLogHndlr() {
        notification = NotificationFactory.getNotification();
        try {
            SysLogEventEvaluator evaluator = new SysLogEventEvaluator();
            notification.registerEvaluator(evaluator);
        } catch (NotificationException e) {
            Trace.logError(strings[0], "", e);
        }
    }

    @Override
    public final void handleLog(LogPacket packet) {
        try {
            // Packets whose type string differs are ignored, and m_szLogType must not be null
            // because equals is called on it.
            if (packet.m_szLogType.equals(strings[1])) {
                SysLogEvent event = new SysLogEvent(packet.m_nPid, packet.m_szDT, packet.m_szIP, packet.m_szOutText,
                        packet.m_lSrcOid);
                // A failure to add the event is logged and swallowed, so a single bad packet does
                // not stop the dispatcher that calls this method.
                notification.addData(event);
            }
        } catch (NotificationException e) {
            Trace.logError(strings[2], "", e);
        }
    }

    @Override
    public final void synchEvent() {
    }

    @Override
    public final void updateEvent(Map config) {
    }

    @Override
    public final void archiveEvent(TargetEvent tEvent) {
    }

    @Override
    public final void viewEvent(TargetEvent tEvent) {
    }

    @Override
    public final void deleteEvent(TargetEvent tEvent) {
    }

    @Override
    public final void statusEvent(int status, Map info) {
    }

    @Override
    public final void errorEvent(SysLogException exception) {
    }

    // String constants are stored encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 0x70;
                break;
            case 1:
                key = 0x3f;
                break;
            case 2:
                key = 0x42;
                break;
            case 3:
                key = 0x46;
                break;
            default:
                key = 0x44;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
