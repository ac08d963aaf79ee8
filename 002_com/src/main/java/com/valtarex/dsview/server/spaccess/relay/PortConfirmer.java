/*
 * Starts relay endpoints for a session's local ports once each port is confirmed. handle pairs
 * every port with an endpoint built by RelayFactory from the SSL flag at the same index and wraps
 * both in a ConfirmVisitor. waitForConfirmations then polls the port-state DAO for each pending
 * visitor, and a confirmed port has its endpoint run on a new thread. The visitors list, sized in
 * the constructor, is the work queue both methods share.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.exception.ErrorSecurityModeException;
import com.valtarex.dsview.server.spaccess.exception.Exceptions;
import com.valtarex.dsview.server.spaccess.exception.RepeatListeningException;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.porthandle.ConfirmVisitor;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.util.ArrayList;
import java.util.List;

class PortConfirmer {
    private UserSession session;

    /**
     * Pending confirmations; an entry leaves once its port reaches a final result code.
     */
    private List<ConfirmVisitor> visitors;

    static Logger log = Logger.getLogger(PortConfirmer.class);

    private static final String[] texts = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * Returns true whenever waiting ends without an exception, including when the timeout expires
     * with ports still unconfirmed.
     */
    public boolean handle() throws ErrorSecurityModeException,
            RepeatListeningException {
        int[] ports = session.getLocalPorts();

        for (int i = 0; i < ports.length; i++) {
            String portID = String.valueOf(ports[i]);

            // Assumes the SSL array is at least as long as the port array and indexed in step with
            // it.
            boolean sslOrRaw = session.getSsl()[i];

            RelayEndpoint net = RelayFactory
                    .createEndpoint(sslOrRaw, portID);

            visitors.add(new ConfirmVisitor(portID, net, session));
        }

        waitForConfirmations();

        return true;
    }

    /**
     * Waits until the control side confirms each port.
     * 
     * @throws RepeatListeningException
     * @throws ErrorSecurityModeException
     */
    private void waitForConfirmations() throws ErrorSecurityModeException,
            RepeatListeningException {

        long start = System.currentTimeMillis();

        while (visitors.size() > 0) {
            // Walking backward keeps the indices of unchecked entries valid when remove(j) shifts
            // the tail.
            for (int j = visitors.size() - 1; j >= 0; j--) {
                ConfirmVisitor visitor = visitors.get(j);

                int checkResult = TableService.getPortStateDAO().handle(visitor)
                        .getResultCode();

                // Codes 2 and 3 drop the port without starting it, -1 leaves it for the next pass,
                // and 1 drops it and starts its endpoint; -2 and -3 go to the Exceptions helpers
                // with the SSL flag or client IP.
                switch (checkResult) {
                    case 2:
                    case 3:
                        visitors.remove(j);
                        break;

                    case -1:
                        break;

                    case -2:
                        Exceptions.errorSecurityMode(visitor.getPort(), visitor
                                .getNetwork().isSSL());
                    case -3:
                        Exceptions.repeatListening(visitor.getPort(),
                                session.getClientIp());
                    case 1:
                        visitors.remove(j);
                        String name =
                                texts[1] + visitor.getPort();

                        new Thread(visitor.getNetwork(), name).start();
                        break;
                }
            }

            // The timeout is measured from the first pass and checked only after a full pass, so a
            // pass in progress always finishes.
            long duration = System.currentTimeMillis() - start;
            
            if (duration > ProxyInfo.confirmCheckTimeout()) {
                log.debug(texts[0]);
                return;
            }
        }
    }

    public PortConfirmer(UserSession session) {
        super();
        this.session = session;
        this.visitors = new ArrayList<ConfirmVisitor>(session.getLocalPorts().length);
    }

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 8);
        }
        return result;
    }

    /**
     * XORs each char in place with a key picked by its index mod 5 (index 7, for example, uses
     * 127) and returns the interned result.
     */
    private static String decodeString(char[] chars) {
        for (int k = 0, len = chars.length; k < len; k++) {
            int res = 0;
            switch (k % 5) {
                case 0: res = 126; break;
                case 1: res = 24; break;
                case 2: res = 127; break;
                case 3: res = 29; break;
                default: res = 8;
            }
            chars[k] = (char) (chars[k] ^ res);
        }
        return new String(chars).intern();
    }
}
