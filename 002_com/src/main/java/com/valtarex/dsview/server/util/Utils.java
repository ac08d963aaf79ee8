package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.bouncycastle.util.IPAddress;

/**
 * Small helpers of the server: localized messages, comma lists of numbers, the local host's
 * addresses, a port check and a rights check.
 */
public class Utils
{
    private Utils()
    {
    }

    /** The localized message of a key with its arguments; the key itself when it has no text. */
    public static String formatMessage(String key, Object[] args)
    {
        String pattern;
        try
        {
            pattern = DSViewI18n.getResourceBundle().getString(key);
        }
        catch (MissingResourceException e)
        {
            pattern = key;
        }
        return args == null ? pattern : MessageFormat.format(pattern, args);
    }

    /** Appends a value to a comma list, unless the list holds it already. */
    public static String appendString(String list, String value)
    {
        if (list == null || list.length() == 0)
        {
            return value;
        }
        for (StringTokenizer tokens = new StringTokenizer(list, ","); tokens.hasMoreTokens();)
        {
            if (tokens.nextToken().trim().equals(value))
            {
                return list;
            }
        }
        return list + "," + value;
    }

    /** The numbers (Integer) of a comma list; what is not a number is left out. */
    public static List stringToNumList(String list)
    {
        List numbers = new ArrayList();
        if (list == null)
        {
            return numbers;
        }
        for (StringTokenizer tokens = new StringTokenizer(list, ","); tokens.hasMoreTokens();)
        {
            try
            {
                numbers.add(Integer.valueOf(tokens.nextToken().trim()));
            }
            catch (NumberFormatException e)
            {
                Trace.logInfo("Utils", "not a number in " + list);
            }
        }
        return numbers;
    }

    /** The numeric value of a unit scope, or -1. */
    public static int getIntValueForScope(String scope)
    {
        try
        {
            return Integer.parseInt(scope.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /** The numeric values (Integer) of a comma list of unit categories. */
    public static List getIntValueForCategories(String categories)
    {
        return stringToNumList(categories);
    }

    /** The internal values (Integer) of a comma list of unit categories: a category is named by its number. */
    public static List getInternalValuesForCategories(String categories)
    {
        return stringToNumList(categories);
    }

    /** Whether the text is an IPv6 address. */
    public static boolean isValidIPv6(String address)
    {
        return address != null && IPAddress.isValidIPv6(address);
    }

    /** Whether the text is an IPv4 or an IPv6 address. */
    public static boolean isValidIPv4v6(String address)
    {
        return address != null && IPAddress.isValid(address);
    }

    /** Whether a TCP port of this host can't be bound. */
    public static boolean isPortInUse(int port)
    {
        try (ServerSocket socket = new ServerSocket(port))
        {
            return false;
        }
        catch (IOException e)
        {
            return true;
        }
    }

    /** Whether the user of this thread has a right on a unit. */
    public static boolean hasRight(Unit unit, int right)
    {
        User user = User.getThreadUser();
        try
        {
            return user != null && user.getTargetRights(unit).hasRight(right);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /** The address of the local host, or the loopback address. */
    public static String getLocalHostAddress()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /** The addresses of all network interfaces of this host, separated by commas. */
    public static String getAllLocalAddresses()
    {
        StringBuilder addresses = new StringBuilder();
        try
        {
            for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext();)
            {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                for (Iterator a = Collections.list(networkInterface.getInetAddresses()).iterator(); a.hasNext();)
                {
                    if (addresses.length() > 0)
                    {
                        addresses.append(',');
                    }
                    addresses.append(((InetAddress) a.next()).getHostAddress());
                }
            }
        }
        catch (SocketException e)
        {
            Trace.logError("Utils", "network interfaces unreadable", e);
        }
        return addresses.toString();
    }
}
