/*
 * Holds one discovered BMC address, with its editable unit name and selection flag, and does the
 * work of registering it on a server unit. add() runs in a fixed order: it finds or creates a type
 * 27 unit with the chosen name in the server unit's domain, maps the BMC to a proxy port, and
 * replaces the port's connection rows in one transaction. It then pushes credentials, the alert
 * filter and the unresolved-info setting to the proxy, and finally fills empty inventory fields
 * from FRU data. Progress goes to the reporter at 0.2, 0.4, 0.6 and 0.8, and each exit leaves a
 * key in resultKey for getResultKey() to expose.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.FRUInfo;
import com.valtarex.osa.ipmi.IPMIProxy;

import java.rmi.RemoteException;
import java.sql.SQLException;

import org.apache.axis.AxisFault;
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedShort;

/**
 * This class encapsulates info about a single BMC being addeded
 * 
 */
public class AddBMCWizard$BMCInfo
{
    /**
     * Address of the BMC, fixed at construction and also the first value of name.
     */
    private String ip;
    /**
     * Unit name used both to look up an existing unit and to name a new one; the pages may replace
     * it through setName.
     */
    private String name;
    /**
     * Whether this entry is selected for adding; the later pages only act on entries where this is
     * true.
     */
    private boolean added = false;

    /**
     * Outcome key of the last add() call; it stays null until add() has run.
     */
    private String resultKey;
    /**
     * Built once at class load by passing each entry through toKeyedChars and then decodeString;
     * code reads it by index, so entries must keep their positions.
     */
    private static final String[] strings = new String[] {
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    };

    /**
     * Both fields start from the IP, so an entry shows its address as its name until a page
     * renames it.
     */
    private AddBMCWizard$BMCInfo(String ip)
    {
        this.ip = ip;
        this.name = ip;
    }

    public String getName()
    {
        return name;
    }

    public String getIp()
    {
        return ip;
    }

    public boolean isAdded()
    {
        return added;
    }

    public void setAdded(boolean added)
    {
        this.added = added;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns false when nothing was mapped (no port, a rights refusal, a database error in the
     * lookup, or a failed port mapping). Once the proxy accepted the port it returns true, even if
     * later steps fail, and resultKey tells which step failed.
     */
    public boolean add(Unit serverUnit, IPMIProxy proxy, UnsignedInt port,
        String username, String password, int receiveUnresolvedSystemInfo,
        short[] eventsToEnable, boolean enableAlerts,
        ProgressReporter reporter)
    {
        boolean needSave = false;

        // ProgressPage passes null once the selected BMCs outnumber the unused ports, so this
        // entry is rejected before any database or proxy work.
        if (port == null)
        {
            resultKey = strings[19];
            return false;
        }

        TransactionManager tm = null;
        Unit unit;
        try
        {
            try
            {
                // The transaction covers the unit lookup or creation and the connection
                // replacement; the finally block ends it on every way out, early returns included.
                tm = GlobalInjectService.getService(TransactionManager.class);
                tm.begin();

                // check if this unit exists
                unit = Unit.find(tm, strings[23], new Object[] { new Long(serverUnit.getDomainId()), getName() });

                // No unit by this name exists in the server unit's domain, so a new one is created
                // only when the caller holds the add right.
                if (unit == null)
                {
                    // test our rights
                    if (AddBMCWizard.getAddRight().test())
                    {
                        // add the unit
                        unit = (Unit) GlobalInjectService.getService(Unit.class);
                        // The new unit takes icon 1, type 27, and the server unit's domain and
                        // server id, and is saved in the transaction before category 2 is attached
                        // to it.
                        unit.setName(getName());
                        unit.setIcon(1);
                        unit.setDomainId(serverUnit.getDomainId());
                        unit.setDSViewServerId(serverUnit.getDSViewServerId());
                        unit.setUnitType(27);
                        unit.save(tm);
                        unit.addCategory(tm, 2);
                    }
                    else
                    {
                        resultKey = strings[9];
                        return false;
                    }
                }
                else if (!enableAlerts)
                {
                    // An existing unit is reused only when alerts are enabled; otherwise the entry
                    // is reported as not added.
                    resultKey = strings[1];
                    return false;
                }
                else if (!AddBMCWizard.getAddRight().test() && !AddBMCWizard.getUnitRight().test(unit))
                {
                    // Reusing an existing unit needs either the general add right or the unit
                    // right on that particular unit.
                    resultKey = strings[2];
                    return false;
                }
            }
            catch (SQLException e)
            {
                if (tm != null)
                {
                    // Marking for rollback makes the end() call in the finally block discard this
                    // transaction's work.
                    tm.setRollbackOnly();
                }
                resultKey = strings[22];
                return false;
            }

            // set port
            try
            {
                // The port mapping is made on the proxy before any connection row is written; a
                // remote failure is logged and the entry counts as not added.
                proxy.setPort(port, ip, name);
            }
            catch (RemoteException e)
            {
                Trace.logError(strings[5], strings[14], e);
                resultKey = strings[12];
                return false;
            }
            ProgressReporter.forwardProgress(reporter, 0.2f);

            try
            {
                // remove any current connections for this port
                UnitConnection.deleteAll(tm, strings[3], new Object[] { serverUnit, new Integer(port.intValue()) });

                // add the port
                UnitConnection uc = (UnitConnection) GlobalInjectService.getService(UnitConnection.class);
                // Any connection rows that match the server unit and this port number are deleted
                // first, so the port then maps to just this type 5 connection, with the BMC unit
                // on the target side and the server unit on the user side.
                uc.setTargetSideUnit(unit);
                uc.setUserSideUnit(serverUnit);
                uc.setUserPort(port.intValue());
                // The label is the port number as text; port 3, for example, gets the label "3".
                uc.setUserPortLabel("" + port.intValue());
                uc.setType(5);
                uc.save(tm);
            }
            catch (SQLException e)
            {
                // The proxy already holds the port mapping, so a failed save still returns true,
                // with a key that tells about the database failure.
                resultKey = strings[8];
                if (tm != null)
                {
                    tm.setRollbackOnly();
                }
                return true;
            }
        }
        finally
        {
            if (tm != null)
            {
                // Runs on every exit from the try block above, so the database work is finished
                // before any of the proxy calls below.
                tm.end();
            }
        }

        // update username&password
        try
        {
            // Credentials are sent for the mapped port with a fixed UnsignedShort of 1; a remote
            // failure ends the add early but still counts as added.
            proxy.updateOOBParam(port, username, password, new UnsignedShort(1));
        }
        catch (RemoteException e)
        {
            Trace.logError(strings[15], strings[18], e);
            resultKey = strings[21];
            return true;
        }
        ProgressReporter.forwardProgress(reporter, 0.4f);

        // set filter
        try
        {
            // The port number is passed as an UnsignedByte; eventsToEnable holds the event codes
            // that ProgressPage parsed from the form.
            proxy.setLanAlertFilter(new UnsignedByte(port.intValue()), eventsToEnable);
        }
        catch (RemoteException e)
        {
            Trace.logError(strings[17], strings[13], e);
            // The local part of the fault code picks one of two result keys; this comparison is
            // exact, while the one below ignores case.
            if (e instanceof AxisFault && ((AxisFault) e).getFaultCode().getLocalPart().equals(strings[16]))
            {
                resultKey = strings[0];
            }
            else
            {
                resultKey = strings[6];
            }
            return true;
        }
        ProgressReporter.forwardProgress(reporter, 0.6f);

        // set send unresolved flag
        try
        {
            // receiveUnresolvedSystemInfo is a form value that ProgressPage raises by 1 when a
            // form flag is set.
            proxy.setLanAlertConfigurationStatus(new UnsignedByte(port.intValue()),
                new UnsignedByte(receiveUnresolvedSystemInfo));

        }
        catch (RemoteException e)
        {
            Trace.logError(strings[11], strings[10], e);
            if (e instanceof AxisFault && ((AxisFault) e).getFaultCode().getLocalPart().equalsIgnoreCase(strings[20]))
            {
                resultKey = strings[24];
            }
            else
            {
                resultKey = strings[4];
            }
            return true;
        }
        ProgressReporter.forwardProgress(reporter, 0.8f);

        // get FRU and save product info
        try
        {
            // Only the first FRU record is used, and a remote failure here is ignored, since this
            // data only fills in inventory fields.
            FRUInfo[] frus = proxy.getFRUInfo(port);
            if (frus != null && frus.length > 0)
            {
                FRUInfo fru = frus[0];

                // Each inventory field is filled only when the unit's own value is null or empty
                // and the FRU value is not, so values already present are kept; each is clipped to
                // 64 characters.
                if ((unit.getAssetTagNumber() == null || unit.getAssetTagNumber().length() == 0)
                    && (fru.getProductAssetTag() != null && fru.getProductAssetTag().length() > 0))
                {
                    unit.setAssetTagNumber(AddBMCWizard.clipString(fru.getProductAssetTag(), 64));
                    needSave = true;
                }
                if ((unit.getSerialNumber() == null || unit.getSerialNumber().length() == 0)
                    && (fru.getProductSerialNumber() != null && fru.getProductSerialNumber().length() > 0))
                {
                    unit.setSerialNumber(AddBMCWizard.clipString(fru.getProductSerialNumber(), 64));
                    needSave = true;
                }
                // The description joins the manufacturer and product name with a space and trims
                // the result; "ABC" and "X1" give "ABC X1". With a null manufacturer the product
                // name is used alone, and with a null product name the manufacturer is kept
                // untrimmed.
                String description = fru.getProductManufactureName();
                if (fru.getProductName() != null)
                {
                    if (description == null)
                    {
                        description = fru.getProductName();
                    }
                    else
                    {
                        description = description + " " + fru.getProductName();
                    }
                    description = description.trim();
                }
                if ((unit.getDescription() == null || unit.getDescription().length() == 0)
                    && (description != null && description.length() > 0))
                {
                    unit.setDescription(AddBMCWizard.clipString(description, 64));
                    needSave = true;
                }
                if ((unit.getModelNumber() == null || unit.getModelNumber().length() == 0)
                    && (fru.getProductName() != null && fru.getProductName().length() > 0))
                {
                    // The model number comes from the FRU product name, and the part number from
                    // the FRU part/model number.
                    unit.setModelNumber(AddBMCWizard.clipString(fru.getProductName(), 64));
                    needSave = true;
                }
                if ((unit.getPartNumber() == null || unit.getPartNumber().length() == 0)
                    && (fru.getProductPartModelNumber() != null && fru.getProductPartModelNumber().length() > 0))
                {
                    unit.setPartNumber(AddBMCWizard.clipString(fru.getProductPartModelNumber(), 64));
                    needSave = true;
                }
            }
        }
        catch (RemoteException e)
        {
            // ignore - we don't need this
        }

        try
        {
            // This save runs outside the transaction, which has already ended, and only when a
            // field changed; a database error is ignored.
            if (needSave)
            {
                unit.save();
            }
        }
        catch (SQLException e)
        {
            // ignore - this is just info
        }

        // Reached only when every proxy step succeeded; the FRU step and the final save never
        // block this key.
        resultKey = strings[7];
        return true;
    }

    /**
     * Returns null until add() has been called on this entry.
     */
    public String getResultKey()
    {
        return resultKey;
    }

    /**
     * Lets other classes in the package create entries; the marker is ignored, and
     * DiscoverProgressPage passes null for it.
     */
    AddBMCWizard$BMCInfo(String s, SyntheticArgMarker marker)
    {
        this(s);
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5 (61, 31, 127, 11,
     * 48), so position 7 uses 127; the result is interned, and the array that was passed in is
     * changed.
     */
    private static String decodeString(char[] value)
    {
        int end = value.length;
        for ( int i = 0; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 48;
                    break;
            }
            value[i] ^= key;
        }
        return new String( value ).intern( );
    }

    /**
     * For a one-character value the character is also XORed with 48 before decodeString applies
     * its own key.
     */
    private static char[] toKeyedChars( String value )
    {
        char chars[] = value.toCharArray( );
        if ( chars.length < 2 )
        {
            chars[0] ^= 48;
        }
        return chars;
    }

}
