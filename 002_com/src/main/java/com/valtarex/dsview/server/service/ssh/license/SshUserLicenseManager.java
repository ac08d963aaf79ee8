/*
 * Tracks, per user, the SSH client channels that count against a license. The first channel for a
 * user must pass LicenseService.checkAvailableLicense; it then gets a new UserSessionMapper and a
 * status entry published through StatusSvc. Later channels of the same user join that mapper
 * without another check. removeSession takes a channel out, and when the mapper reports none left
 * it forgets the user and removes the status entry. Both public methods are synchronized on the
 * manager, so the lookup, check and put form one step per call.
 */
package com.valtarex.dsview.server.service.ssh.license;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.StatusSvc;
import com.valtarex.dsview.server.service.license.LicenseService;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.SshUserLicenseManagerInterface;

import java.util.HashMap;
import java.util.Map;

public class SshUserLicenseManager implements SshUserLicenseManagerInterface
{
    /**
     * Keyed by the user cached on each channel. An entry exists only while that user has at least
     * one channel added and not yet removed, so each user holds one license however many channels
     * it opens.
     */
    private final Map<User, UserSessionMapper> userSessionMappers = new HashMap<User, UserSessionMapper>();
    /**
     * Interned constants read by index: element 0 is the area passed to setStatus, element 2 the
     * area passed to removeStatus, and element 1 the field under which the feature id is stored.
     */
    private static final String[] strings = {
    unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    @Override
    public synchronized boolean addSession(ClientChannel session, long featureId)
    {
        int branchCounter = Handler.branchCounter;
        UserSessionMapper mapper = userSessionMappers.get(session.getCachedUser());
        if (null == mapper) {

            // validate if available license
            if (LicenseService.checkAvailableLicense(featureId) != 0) {
                return false;
            }

            // create new mapper
            mapper = newMapper();
            userSessionMappers.put(session.getCachedUser(), mapper);

            // add status
            Status status = new Status();
            // featureId + "" gives the decimal text of the long, for example 7 becomes "7".
            status.set(strings[1], featureId + "");

            StatusSvc.setStatus(strings[0], getStatusKey(session), status);
        }
        mapper.addChannel(session);
        if (branchCounter != 0) {
            Handler.branchToggle = !Handler.branchToggle;
        }
        return true;
    }

    @Override
    public synchronized void removeSession(ClientChannel session)
    {
        // A channel whose user has no mapper is ignored, so removing twice or removing a refused
        // channel does nothing.
        UserSessionMapper mapper = userSessionMappers.get(session.getCachedUser());
        if (null != mapper) {
            // True means the user's last channel just left. Only then are the map entry and the
            // status entry dropped, which frees the license for another user.
            if (mapper.removeChannel(session)) {
                userSessionMappers.remove(session.getCachedUser());
                StatusSvc.removeStatus(strings[2],
                                       getStatusKey(session));
            }
        }
    }

    private UserSessionMapper newMapper()
    {
        return new UserSessionMapper();
    }

    private String getStatusKey(ClientChannel session)
    {
        // Joins the user name with this server's GUID, so the same user on different servers gets
        // distinct keys. Removal rebuilds the key, so it matches the one made on add only if the
        // channel's user name has not changed.
        return session.getUserName() + "" + DSViewServer.getThisServer().getGuid();
    }
    
    /**
     * Copies the string into a new char array; for an array shorter than two chars it also XORs
     * the first element with 0x3A.
     */
    private static char[] toMaskedChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x3A; 
        }
        return out;
    }
    

    /**
     * XORs each char in place with a key picked by its position modulo 5, for example offset 7
     * gives 7 % 5 = 2 and key 0x71, then returns the interned string.
     */
    private static String unmaskString(char[] in) {
        int offset, decoder;
        for (offset = 0; offset < ((in)).length; offset++) {
            switch (offset % 5) {
            case 0:
                decoder = 0x38;
                break;
            case 1:
                decoder = 0x15;
                break;
            case 2:
                decoder = 0x71;
                break;
            case 3:
                decoder = 0x74;
                break;
            default:
                decoder = 0x3A;
                break;
            }

            in[offset] = (char)(in[offset] ^ decoder);
        }
        
        return new String(in).intern();
    }
}
