package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.SshUserLicenseManagerInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.MessageFormat;

/*
 * Verifies the user/channel relationship. First the user is verified to have
 * rights to access the target. If the user isn't verified a message is sent to
 * the SSH client. Secondly, a session is added to the user's domain license.
 * If the session couldn't be added, a message is sent to the SSH client.
 */
public class UserValidation implements UserValidationInterface {

    private static final String[] encodedStrings = {xorDecode(toCharKeyed("")), xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed(""))};

    /**
     * Checks the user's right to the channel's target and obtains a license
     * session for the channel.
     * 
     * @return true if the user is validated
     */
    @Override
    public boolean validateUser(User user, ClientChannel channel, SshUserLicenseManagerInterface userLicenseManager){
        boolean result = false;
        try{

            result = user.getTargetRights(Unit.find(channel.getTargetOID().longValue())).hasRight(5);
            if(!result){
                // user has no right to access the target
                channel.sendMessage(DSViewI18n.getResourceBundle().getString(encodedStrings[0]));
            } else {
                result &= userLicenseManager.addSession(channel, user.getDomainId());
                if(!result){
                    // the license couldn't been obtained
                	channel.sendMessage(MessageFormat.format(DSViewI18n.getResourceBundle().getString(encodedStrings[2]),
                			user.getName()));
                }
            }
        } catch(SQLException e){
            Trace.logError(this.getClass().getName(), encodedStrings[1], e);
        }
        return result;
    }
    
    private static char[] toCharKeyed(final String s) {
        char[] result = s.toCharArray();

        if (result.length < 2) {
            result[0] = (char) ((int)result[0] ^ 8);
        }
        
        return result;
    }
    
    private static String xorDecode(final char[] source){
        final int[] key = {108, 51, 116, 17, 8};
        final int length = source.length;
        for(int i = 0; i < length; i++){
            source[i] = (char) (source[i] ^ key[i % key.length]);
        }
        return new String(source).intern();
    }
}
