/*
 * Models an ordered chain of DiscoveredConnection hops, from the user-side segment at index 0 to
 * the target-side segment at the end. The chain is rendered as localized display text, and the
 * ports or connection ids above or below a given level are joined into strings. The static methods
 * enumerate every path reachable from a discovered unit. Appliances use an explicit stack of
 * partial paths, and controllers use recursion over a shared current-path list. A unit that is
 * neither gets an empty list.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

public class DiscoveredConnectionPath
{
    /**
     * Built once at class load with xorDecode, like the strings table below.
     */
    public static final String CONN_ID_NONE = xorDecode(toXorChars(""));

    /**
     * Always an unmodifiable view. The list constructor wraps the caller's list rather than
     * copying it, so later changes the caller makes to that list show through.
     */
    private List segments;

    private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    public DiscoveredConnectionPath(List segments)
    {
        this.segments = Collections.unmodifiableList(segments);
    }

    public DiscoveredConnectionPath(DiscoveredConnection conn)
    {
        List segmentList = new ArrayList();
        segmentList.add(conn);
        this.segments = Collections.unmodifiableList(segmentList);
    }

    public DiscoveredConnectionPath(DiscoveredConnection userSideConn,
            DiscoveredConnection targetSideConn)
    {
        List segmentList = new ArrayList();
        segmentList.add(userSideConn);
        segmentList.add(targetSideConn);
        this.segments = Collections.unmodifiableList(segmentList);
    }

    public int getLength()
    {
        return segments.size();
    }

    public Iterator iterator()
    {
        return segments.iterator();
    }

    public DiscoveredConnection getSegment(int index)
    {
        return (DiscoveredConnection) segments.get(index);
    }

    /**
     * Index 0; on an empty path this throws IndexOutOfBoundsException, as does
     * getTargetSideSegment.
     */
    public DiscoveredConnection getUserSideSegment()
    {
        return (DiscoveredConnection) segments.get(0);
    }

    public DiscoveredUnit getUserSideUnit()
    {
        return getUserSideSegment().getUserSideUnit();
    }

    public int getUserPort()
    {
        return getUserSideSegment().getUserSidePort();
    }

    public DiscoveredConnection getTargetSideSegment()
    {
        return (DiscoveredConnection) segments.get(segments.size() - 1);
    }

    public DiscoveredUnit getTargetSideUnit()
    {
        return getTargetSideSegment().getTargetSideUnit();
    }

    /**
     * A single-segment path has no cascade, so 0 is returned. Otherwise the result is the
     * user-side port of the last hop: with three segments it is segments[2].getUserSidePort().
     */
    public int getCascadePort()
    {
        if (segments.size() <= 1)
        {
            return 0;
        }
        else
        {
            return getTargetSideSegment().getUserSidePort();
        }
    }

    @Override
    public String toString()
    {
        // Format 3 falls into the default branch, so toString gives the long name.
        return getDisplayString(3);
    }

    /**
     * Formats 1 and 2 give the medium name; every other value gives the long name.
     */
    public String getDisplayString(int format)
    {
        switch (format)
        {
        case 1:
        case 2:
            return getDisplayNameMedium();

        default:
            return getDisplayNameLong();
        }
    }

    /**
     * Finds the first occurrence of the bundle text strings[1] in the long name and keeps
     * everything from one character past that index. If the text is absent, the long name is
     * returned unchanged.
     */
    public String getDisplayNameMedium()
    {
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        String ipAddress = bundle.getString(strings[1]);

        String template = getDisplayNameLong();

        int spaceIndex = template.indexOf(ipAddress);

        if (spaceIndex != -1)
        {
            template = template.substring(spaceIndex + 1);
        }
        return template;
    }

    /**
     * Appends, per segment: the first unit's name (or NONE when missing), the user-side label, a
     * user arrow, a control arrow, and the target unit's name. Labels are formatted with the
     * MessageFormat patterns from the resource bundle.
     */
    public String getDisplayNameLong()
    {
        StringBuffer template = new StringBuffer();
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        String ctrlArrow = bundle.getString(strings[9]);
        String userArrow = bundle.getString(strings[8]);
        String testUserArrow = bundle.getString(strings[3]);
        String testCtrlArrow = bundle.getString(strings[4]);
        String cascadePortForm = bundle.getString(strings[2]);
        String connIdForm = bundle.getString(strings[5]);
        String NONE = bundle.getString(strings[7]);

        DiscoveredConnection segment;
        boolean isFirst = true;
        boolean isAppliance = false;
        boolean isConnIdPresent = false;
        boolean isDefaultLabel = false;
        Iterator itr = this.segments.iterator();
        while (itr.hasNext())
        {
            segment = (DiscoveredConnection) itr.next();
            boolean isLast = !itr.hasNext();

            if (isFirst)
            {
                DiscoveredUnit userSideUnit = segment.getUserSideUnit();
                if (userSideUnit == null)
                {
                    template.append(NONE);
                }
                else
                {
                    template.append(userSideUnit.getName());
                }
                isAppliance = true;
            }

            String userSideLabel = segment.getUserSideLabel();
            String connectionId = segment.getConnectionId();
            // A blank label falls back to the connection id.
            if (userSideLabel == null || userSideLabel.trim().length() == 0)
            {
                userSideLabel = connectionId;
            }
            else
            {
                if (connectionId != null)
                {
                    // The pattern is compiled again for each segment. A match combines label and
                    // id with cascadePortForm. An id equal to the user-side port number as text
                    // wraps the label in connIdForm.
                    Pattern pattern = Pattern.compile(strings[6], Pattern.CASE_INSENSITIVE);
                    if (pattern.matcher(connectionId).find())
                    {
                        isConnIdPresent = true;
                        userSideLabel = MessageFormat.format(cascadePortForm, userSideLabel,
                                connectionId);
                    }
                    else if (connectionId.equalsIgnoreCase(String.valueOf(segment.getUserSidePort())))
                    {
                        isDefaultLabel = true;
                        userSideLabel = MessageFormat.format(connIdForm, userSideLabel);
                    }
                }
            }

            // Every label that did not match the pattern gets connIdForm exactly once, either here
            // or in the branch above.
            if (!isConnIdPresent && !isDefaultLabel)
            {
                userSideLabel = MessageFormat.format(connIdForm, userSideLabel);
            }

            template.append(userSideLabel);

            // isAppliance is true at this point on every iteration, so userArrow is appended.
            template.append(isAppliance ? userArrow : testUserArrow);

            // showCtrlArrow stays false in both branches, so testCtrlArrow follows every label.
            boolean showCtrlArrow = false;

            String targetSideLabel = segment.getTargetSideLabel();
            if (targetSideLabel != null && targetSideLabel.trim().length() > 0)
            {
                showCtrlArrow = false;
            }

            template.append(showCtrlArrow ? ctrlArrow : testCtrlArrow);

            DiscoveredUnit targetSideUnit = segment.getTargetSideUnit();
            if (targetSideUnit == null)
            {
                // check whether the line ends in a dead end in relation to device
                // or controller
                int startIdx = template.lastIndexOf(testUserArrow);
                if (startIdx != -1)
                {
                    template.replace(startIdx, template.length(), NONE);
                }
            }
            else
            {
                template.append(targetSideUnit.getName());
            }

            isFirst = false;
            isAppliance = true;
            // Flags are reset so each segment's label is judged on its own.
            isConnIdPresent = isDefaultLabel = false;
        }
        return template.toString();
    }

    /**
     * Joins user-side ports from currLevel to the end, with no separator after the last segment.
     * For example, ports 3,5,1 with currLevel 1 and "/" give "5/1"; a currLevel at or past the
     * length gives "".
     */
    public String getPortsBelowCurrLevel(int currLevel, String separator)
    {
        String result = "";
        for (int index = currLevel; index < getLength(); index++)
        {
            DiscoveredConnection conn = getSegment(index);
            if (conn != null)
            {
                result += String.valueOf(conn.getUserSidePort());
                if (index != getLength() - 1)
                    result += separator;
            }
        }
        return result;
    }

    /**
     * Joins ports from index 0 through currLevel inclusive. The separator follows each index below
     * currLevel, so ports 3,5 with currLevel 5 and "/" give "3/5/".
     */
    public String getPortsUpToLevel(int currLevel, String separator)
    {
        String result = "";
        for (int index = 0; index < getLength() && index <= currLevel; index++)
        {
            DiscoveredConnection conn = getSegment(index);
            if (conn != null)
            {
                result += String.valueOf(conn.getUserSidePort());
                if (index < currLevel)
                    result += separator;
            }
        }
        return result;
    }

    /**
     * Same joining as getPortsBelowCurrLevel, using connection ids; a null or empty id is replaced
     * by strings[10].
     */
    public String getConnIdsBelowCurrLevel(int currLevel, String separator)
    {
        String result = "";
        for (int index = currLevel; index < getLength(); index++)
        {
            DiscoveredConnection conn = getSegment(index);
            if (conn != null)
            {
                String connectionId = conn.getConnectionId();
                if (connectionId == null || connectionId.length() <= 0)
                {
                    connectionId = strings[10];
                }
                result += connectionId;
                if (index != getLength() - 1)
                    result += separator;
            }
        }
        return result;
    }

    /**
     * Same joining as getPortsUpToLevel, using connection ids; a null or empty id is replaced by
     * strings[0].
     */
    public String getConnIdsUpToLevel(int currLevel, String separator)
    {
        String result = "";
        for (int index = 0; index < getLength() && index <= currLevel; index++)
        {
            DiscoveredConnection conn = getSegment(index);
            if (conn != null)
            {
                String connectionId = conn.getConnectionId();
                if (connectionId == null || connectionId.length() <= 0)
                {
                    connectionId = strings[0];
                }
                result += connectionId;
                if (index < currLevel)
                    result += separator;
            }
        }
        return result;
    }

    /**
     * The level is the number of split pieces minus one. For example, "3/5/1" split by "/" selects
     * segment 2. split treats separator as a regular expression. Returns null when the level is
     * not below the path length.
     */
    public DiscoveredConnection getConnectionByPorts(String connectionId, String separator)
    {
        DiscoveredConnection selectedConn = null;
        int level = connectionId.split(separator).length - 1;
        if (level < getLength())
        {
            selectedConn = getSegment(level);
        }
        return selectedConn;
    }

    /**
     * Each direct connection starts a one-hop path. Plain hops are finished at once, while cascade
     * or controller hops are pushed on a stack. Paths are popped from the end, so extension is
     * depth-first. A path is extended with each connection on its target unit whose user-side unit
     * has the same name, ignoring case. A path with no such connection is finished as it stands.
     */
    public static List getApplianceConnectionPaths(DiscoveredUnit applianceUnit)
    {
        List connectionPaths = new ArrayList();
        List pathStack = new ArrayList();

        List connections = applianceUnit.getConnections();
        Iterator itr = connections.iterator();
        while (itr.hasNext())
        {
            DiscoveredConnection conn = (DiscoveredConnection) itr.next();

            List path = new LinkedList();
            path.add(conn);

            if (conn.isCascadeConnection() || conn.isControllerConnection())
            {
                pathStack.add(path);
            }
            else
            {
                connectionPaths.add(new DiscoveredConnectionPath(path));
            }
        }

        DiscoveredUnit fromUnit, toUnit;
        DiscoveredConnection currentTo, curr;
        List fromConnections;
        while (pathStack.size() > 0)
        {
            LinkedList path = (LinkedList) pathStack.remove(pathStack.size() - 1);

            currentTo = ((DiscoveredConnection) path.getLast());
            fromUnit = currentTo.getTargetSideUnit();

            // append next subpath
            fromConnections = new ArrayList();
            if (fromUnit != null)
            {
                Iterator conns = fromUnit.getConnections().iterator();
                while (conns.hasNext())
                {
                    curr = (DiscoveredConnection) conns.next();

                    toUnit = curr.getUserSideUnit();

                    if (fromUnit.getName().equalsIgnoreCase(toUnit.getName()))
                    {
                        fromConnections.add(curr);
                    }
                }
            }

            if (fromConnections.size() == 0)
            {
                connectionPaths.add(new DiscoveredConnectionPath(path));
            }
            else
            {
                Iterator nextConns = fromConnections.iterator();
                while (nextConns.hasNext())
                {
                    curr = (DiscoveredConnection) nextConns.next();

                    // make sure there are no duplicated connections
                    if (path.contains(curr))
                        continue;

                    // Each branch gets its own shallow copy, so sibling extensions do not share
                    // one list.
                    LinkedList nextPath = (LinkedList) path.clone();
                    nextPath.addLast(curr);

                    if (curr.isCascadeConnection() || curr.isControllerConnection())
                    {
                        pathStack.add(nextPath);
                    }
                    else
                    {
                        connectionPaths.add(new DiscoveredConnectionPath(nextPath));
                    }
                }
            }
        }
        return connectionPaths;
    }

    /**
     * currPath is one mutable list shared down the recursion. A controller hop is added before the
     * recursive call and removed after it, so each level sees the chain from the top controller.
     * Returns only the paths built in this call. The connectionPaths argument is replaced by the
     * recursive result.
     */
    public static List getControllerConnectionPaths(DiscoveredUnit controllerUnit, List currPath,
            List connectionPaths)
    {
        List paths = new ArrayList();

        List connections = controllerUnit.getConnections();
        Iterator itr = connections.iterator();
        // loop through all the connections on the controller
        while (itr.hasNext())
        {
            DiscoveredConnection conn = (DiscoveredConnection) itr.next();
            DiscoveredUnit connTargetUnit = conn.getTargetSideUnit();

            // A missing or non-controller target ends the path here, as a copy of currPath plus
            // this connection.
            if (connTargetUnit == null || (connTargetUnit != null && !connTargetUnit.isController()))
            {
                // loop through each conn; if target side unit is not a controller, add the conn to
                // a copy of curr path
                List nextPath = new ArrayList();
                nextPath.addAll(currPath);
                nextPath.add(conn);

                // add completed connection path to the result
                paths.add(new DiscoveredConnectionPath(nextPath));

                // remove current connection from currpath
                currPath.remove(conn);
            }

            // loop through each conn; if target side unit is a controller, add the conn to
            // currpath and recursively call this method with the controller unit
            else if (connTargetUnit.isController())
            {
                currPath.add(conn);
                connectionPaths = getControllerConnectionPaths(connTargetUnit, currPath,
                        connectionPaths);

                // if no path is found below target, add this connection
                if (connectionPaths.size() == 0)
                {
                    paths.add(new DiscoveredConnectionPath(conn));
                }

                paths.addAll(connectionPaths);

                // remove current connection from currpath
                currPath.remove(conn);

            }
        }
        return paths;
    }

    /**
     * The appliance check runs first, so a unit flagged as both is handled as an appliance. The
     * controller walk starts with an empty current path.
     */
    public static List getConnectionPaths(DiscoveredUnit unit)
    {
        List connectionPaths;
        if (unit.isAppliance())
        {
            connectionPaths = getApplianceConnectionPaths(unit);
        }
        else if (unit.isController())
        {
            connectionPaths = getControllerConnectionPaths(unit, new ArrayList(), new ArrayList());
        }
        else
        {
            // cant generate a connection path from a device
            connectionPaths = new ArrayList();
        }
        return connectionPaths;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 13;
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values, chosen by its position modulo 5,
     * and interns the resulting String.
     */
    private static String xorDecode(char first[])
    {
        for (int i = 0, len = first.length; i < len; i++)
        {
            first[i] ^= (i % 5 != 0 ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 13
                    : 36) : 123) : 33) : 77);
        }
        return new String(first).intern();
    }
}
