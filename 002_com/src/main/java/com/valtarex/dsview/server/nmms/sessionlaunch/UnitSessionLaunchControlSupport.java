/*
 * Launches a session on a target unit by asking the session launch feature of each connection path
 * to that unit to start one. The first result with status 0 is returned at once. Otherwise each
 * non-null result is weighed against the best so far with a score built from the thread user's
 * preemption level and rights, and the winner is returned. A missing target unit or a missing
 * right ends the call early with a fixed status code.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionInfo;
import com.valtarex.dsview.server.service.nmm.SessionLaunchControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.SessionLaunchFeatureInterface;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class UnitSessionLaunchControlSupport implements SessionLaunchControlFeatureInterface
{

    /**
     * Tie-break order for choosePreferred; because the array is empty, equal scores keep the
     * session already held.
     */
    private static final int preferredStatuses[] = new int[0];

    /**
     * Log texts and a feature name, built once in the static block and read by index.
     */
    private static final String messages0[];

    /**
     * Only logs; neither the Nmm nor the configuration element is kept.
     */
    public void init(Nmm nmm, Element featureElt)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(messages0[1], messages0[0]);
    }

    public SessionInfo launchSession(UnitConnection unitConnection, int access, int mode)
    {
        boolean vetoed = false;
        // Status 5 is what comes back when no path produces anything better, including when there
        // are no paths or every launch fails.
        SessionInfo selectedResponse = new FixedStatusSessionInfo(5, null);
        try
        {
            Unit connectedUnit = unitConnection.getTargetSideUnit();
            if(connectedUnit == null)
                return new FixedStatusSessionInfo(6, null);
            if(!User.getThreadUser().getTargetRights(connectedUnit).hasRight(5))
                return new FixedStatusSessionInfo(3, null);
            // Read once and reused for every score in the loop below.
            int userPreemptionLevel = User.getThreadUser().getEffectivePreemptionLevel();
            boolean canPreempt = User.getThreadUser().getDomainRights().hasRight(12);
            List connectionPaths = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConnection);
            Iterator i = connectionPaths.iterator();
            do
            {
                if(!i.hasNext())
                    break;
                ConnectionPath connectionPath = (ConnectionPath)i.next();
                SessionLaunchFeatureInterface slfi = (SessionLaunchFeatureInterface)ConnectionPathHelper.getFeatureInterface(connectionPath, messages0[3]);
                // Paths with no session launch feature are skipped.
                if((slfi != null) | vetoed)
                {
                    SessionInfo sessionInfo = null;
                    try
                    {
                        sessionInfo = slfi.launchSession(connectionPath, access, mode, -1);
                    }
                    catch(NmmOperationException e)
                    {
                        // A launch that fails on one path is logged, and the loop moves on to the
                        // next path.
                        Trace.logError(messages0[2], messages0[5], e);
                    }
                    // Example: if the first path yields an ExistingSessionInfo and the second
                    // yields status 0, the second is returned and later paths are not tried; if no
                    // path yields 0, selectedResponse ends as the highest-scoring result.
                    if(sessionInfo != null)
                        if(sessionInfo.getStatus() == 0)
                            return sessionInfo;
                        else
                            selectedResponse = choosePreferred(selectedResponse, sessionInfo, userPreemptionLevel, canPreempt);
                    if(vetoed)
                        break;
                }
            } while(true);
        }
        catch(SQLException e)
        {
            // An SQLException from the calls above ends the search, and the best result gathered
            // so far is returned.
            Trace.logError(messages0[6], messages0[4], e);
        }
        return selectedResponse;
    }

    /**
     * The higher score wins. On equal scores session1, the current best, is kept unless
     * preferredStatuses lists session2's status first, so earlier paths win ties.
     */
    private SessionInfo choosePreferred(SessionInfo session1, SessionInfo session2, int userPreemptLevel, boolean canPreempt)
    {
        int score1 = scoreSession(session1, userPreemptLevel, canPreempt);
        int score2 = scoreSession(session2, userPreemptLevel, canPreempt);
        if(score2 > score1)
            return session2;
        if(score1 > score2)
            return session1;
        for(int i = 0; i < preferredStatuses.length; i++)
        {
            if(session1.getStatus() == preferredStatuses[i])
                return session1;
            if(session2.getStatus() == preferredStatuses[i])
                return session2;
        }

        return session1;
    }

    /**
     * Only an ExistingSessionInfo earns points. It gets 4 when its preemption level is at or below
     * the user's, 2 when the 1 bit of its state is clear, and 1 when the user can preempt and the
     * 2 bit is clear. Example: level 2 against user level 3, with state 2 and canPreempt true,
     * gives 4 + 2 + 0 = 6. Other kinds, such as FixedStatusSessionInfo, score 0.
     */
    private int scoreSession(SessionInfo sessionInfo, int userPreemptLevel, boolean canPreempt)
    {
        int score = 0;
        if(sessionInfo instanceof ExistingSessionInfo)
        {
            ExistingSessionInfo existingSessionInfo = (ExistingSessionInfo)sessionInfo;
            if(existingSessionInfo.getPreemptionLevel() <= userPreemptLevel)
                score += 4;
            int sessionState = existingSessionInfo.getSessionState();
            if((sessionState & 1) == 0)
                score += 2;
            if(canPreempt && (sessionState & 2) == 0)
                score++;
        }
        return score;
    }

    private static char[] toScrambledChars(String s)
    {
        char result[] = s.toCharArray();
        if(result.length < 2)
            result[0] = (char)(result[0] ^ 0x1c);
        return result;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned String; index 5, for example, wraps to 0 and uses key 62.
     */
    private static String unscrambleToString(char source[])
    {
        for(int i = 0; i < source.length; i++)
        {
            int lookup;
            switch(i % 5)
            {
            case 0: // '\0'
                lookup = 62;
                break;

            case 1: // '\001'
                lookup = 85;
                break;

            case 2: // '\002'
                lookup = 119;
                break;

            case 3: // '\003'
                lookup = 70;
                break;

            default:
                lookup = 28;
                break;
            }
            source[i] = (char)(source[i] ^ lookup);
        }

        return (new String(source)).intern();
    }

    static 
    {
        messages0 = (new String[] {
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars(""))
        });
    }
}
