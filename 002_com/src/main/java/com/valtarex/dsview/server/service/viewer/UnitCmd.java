package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

import org.w3c.dom.Element;

/**
 * Base class for viewer commands that work on units.
 */
public abstract class UnitCmd implements ViewerCmd
{
    private static final String[] keys = {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    @Inject
    protected TransactionManager transaction;

    /**
     * getUnit gets the unit of the unit connection, or the unit referenced
     * directly by the element
     * 
     * @param elem
     *        element which contains the unit index
     * @return unit; null if the unit does not exist
     */
    protected Unit getUnit(Element elem)
    {
        Unit unit = null;
        UnitConnection uc = getUnitConnection(elem);
        try
        {
            if (uc != null)
            {
                unit = uc.getTargetSideUnit();
            }
            else
            {
                String puidStr =
                        XmlHelper.getChildValue(elem, keys[9]);

                int x = puidStr.indexOf(':');
                if (x > -1)
                {
                    puidStr = puidStr.substring(0, x);
                }
                long puid = Long.parseLong(puidStr);
                unit = Unit.find(puid);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(keys[6], keys[7], e);
        }
        catch (NumberFormatException e)
        {
            Trace.logError(keys[5], keys[8], e);
        }

        return unit;
    }
    
    /**
     * getUnitConnection gets the unit connection referenced by the element
     * 
     * @param elem
     *        element which contains the unit connection index
     * @return unit connection; null if it does not exist
     */
    protected UnitConnection getUnitConnection(Element elem)
    {
        UnitConnection uc = null;
        try
        {
            String ucoidStr =
                    XmlHelper.getChildValue(elem, keys[1]);

            int x = ucoidStr.indexOf(':');
            if (x > -1)
            {
                ucoidStr = ucoidStr.substring(0, x);
            }
            long ucoid = Long.parseLong(ucoidStr);
            uc = UnitConnection.find(ucoid);
        }
        catch (SQLException e)
        {
            Trace.logError(keys[3], keys[0], e);
        }
        catch (NumberFormatException e)
        {
            Trace.logError(keys[2], keys[4], e);
        }

        return uc;
    }

    /**
     * getBladeNumber gets the bladeNumber, the part after the ':'
     * 
     * @param elem
     *        element which contains the bladeNumber
     * @return String bladeNumber; null if a bladeNumber was not sent
     */
    protected String getBladeNumber(Element elem)
    {
        String bladeNo = null;
        try
        {
            String ucStr =
                    XmlHelper.getChildValue(elem, keys[11]);
            int x = ucStr.indexOf(':');
            if (x > -1)
            {
                bladeNo = ucStr.substring(x + 1);
            }
        }
        catch (NumberFormatException e)
        {
            Trace.logError(keys[12], keys[10], e);
        }
        return bladeNo;
    }
    private static char[] toChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(char[] data)
    {
        for (int i = 0, len = data.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    data[i] ^= 0x59;
                    break;
                case 1:
                    data[i] ^= 0x22;
                    break;
                case 2:
                    data[i] ^= 0x56;
                    break;
                case 3:
                    data[i] ^= 0x57;
                    break;
                default:
                    data[i] ^= 0x55;
                    break;
            }
        }
        return new String(data).intern();
    }
}
