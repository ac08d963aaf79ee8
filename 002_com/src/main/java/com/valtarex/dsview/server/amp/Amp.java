/*
 * Moves an appliance's settings between a form and the appliance. setDefinition must come first:
 * it picks the descriptor by model and the unit's data feature, and resets both the form map and
 * the record of loaded values. load wraps the form map in an AmpMap, gathers every AmpValue by
 * data name (descending into BeanMaps), reads them all with one dataFeature.get call, and keeps a
 * copy of what came back. save gathers the values the same way and sends one dataFeature.set call.
 * With restriction on, that call leaves out values that still equal the loaded copy.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The settings of an appliance as a form holds them: a definition (an
 * {@link AmpDescriptor} by model name) names the appliance's data fields, the
 * values are read from and written to the appliance through its NMM's data
 * feature, and the form's values live in an {@link ExpandableMap}.
 */
public class Amp
{
    /** Message key: the settings could not be read or written. */
    public static final String ERROR_KEY = "amp.error";

    /** Message key: the appliance could not be reached. */
    public static final String COMM_ERROR_KEY = "amp.error.communication";

    /** Message key: the definition or the appliance was not found. */
    public static final String NOTFOUND_ERROR_KEY = "amp.error.notfound";

    /** Message key: the appliance lacks fields of the definition (another firmware version). */
    public static final String VERSIONMISMATCH_ERROR_KEY = "amp.error.versionmismatch";

    /** The name of the NMM feature that reads and writes appliance data. */
    private static final String DATA_FEATURE = "Data";

    /**
     * The unit being edited. It is passed to every get and set call of the data feature.
     */
    private Unit unit;
    /**
     * Null when the unit or its NMM is missing; load and save then return false without doing
     * anything.
     */
    private DataFeatureInterface dataFeature;
    private AmpDescriptor definition;
    /**
     * Names the table entry (such as a port) that the settings belong to; null for unit-wide
     * settings.
     */
    private String index;
    private ExpandableMap map = new ExpandableMap();
    /**
     * The data names and values from the last read, updated after each successful write. save
     * compares the form against it when restriction is on.
     */
    private Map loaded = new HashMap();
    private boolean restriction;
    /**
     * Recomputed by every load that gets past the definition and data-feature check.
     */
    private boolean versionMismatch;

	/**
	 * Thrown by load and save when the NMM operation fails. It carries the Amp that failed and the
	 * NmmOperationException as its cause.
	 */
	public static class AmpIOException extends IOException{
	final Amp owner;

	AmpIOException(Amp amp, Throwable parent) {
		this.owner = amp;

		this.initCause(parent);
	}
}

    /**
     * Sets the appliance and the definition (by model name) of the settings.
     */
    public void setDefinition(Unit unit, String model)
    {
        // Selects unit-wide settings, with no table index.
        setDefinition(unit, model, null);
    }

    /**
     * Sets the appliance and the definition (by model name) of the settings of
     * one entry of a table (a port ...): the index names the entry.
     */
    public void setDefinition(Unit unit, String model, String index)
    {
        this.unit = unit;
        this.index = index;
        this.definition = AmpDescriptor.getDescriptor(model);
        // Both the unit and its NMM must exist for a data feature to be obtained.
        this.dataFeature = unit == null || unit.getNmm() == null ? null
                : (DataFeatureInterface) unit.getNmm().getFeatureInterface(DATA_FEATURE);
        // Clearing the form and the loaded copy stops values from an earlier unit or model from
        // being written by the next save.
        this.map = new ExpandableMap();
        this.loaded = new HashMap();
        this.versionMismatch = false;
    }

    /** @return the values of the form, which the request fills in */
    public ExpandableMap getMap()
    {
        return map;
    }

    /** @return the settings by the names of the definition */
    public AmpMap getAmpMap()
    {
        // Builds a new AmpMap on each call, but always over the same form map, so values written
        // through any of them end up in map.
        return new AmpMap(unit, dataFeature, "", index, definition, map);
    }

    /** With restriction, {@link #save()} writes only the values that changed since {@link #load(boolean)}. */
    public void setRestriction(boolean restriction)
    {
        this.restriction = restriction;
    }

    /** @return whether the appliance lacked a field of the definition at the last load */
    public boolean isThereAVersionMismatch()
    {
        return versionMismatch;
    }

    /**
     * Reads the values of all fields from the appliance into the form.
     *
     * @param hideUnassigned whether fields that the appliance has no value for
     *        are left out of the maps
     * @return false if there is no definition or the appliance can't be read
     * @throws IOException (an AmpIOException) when the appliance fails to answer
     */
    public boolean load(boolean hideUnassigned) throws IOException
    {
        if (definition == null || dataFeature == null)
        {
            return false;
        }
        // The AmpMap is built over the form map; the values gathered from it are updated in place
        // by the read below.
        AmpMap ampMap = getAmpMap();
        Map values = new HashMap();
        collect(ampMap, values);
        // Counts only the plain values at the top level of the map. Example: a definition with 10
        // properties and a map with 8 plain values gives a mismatch.
        versionMismatch = countValues(ampMap) < definition.getProperties().size();
        try
        {
            // Copies the key set, so the data feature gets its own set rather than a live view of
            // values.
            Map read = dataFeature.get(unit, new HashSet(values.keySet()));
            for (Iterator i = values.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                // If the read returned null or lacks a key, that value keeps whatever it held
                // before.
                if (read != null && read.containsKey(entry.getKey()))
                {
                    ((AmpValue) entry.getValue()).setValue(read.get(entry.getKey()));
                }
            }
            // Keeps a copy of the read result, so later changes to the map returned by the data
            // feature cannot alter what save compares against.
            loaded = read == null ? new HashMap() : new HashMap(read);
        }
        catch (NmmOperationException e)
        {
            Trace.logError(Amp.class.getName(), e.getMessage(), e);
            throw new AmpIOException(this, e);
        }
        // The hide flag is set only after a successful read; a failed read throws before reaching
        // this line.
        ampMap.setHideUnassigned(hideUnassigned);
        return true;
    }

    /**
     * Writes the assigned, valid values of the form to the appliance.
     *
     * @return false if a value is not valid or the appliance can't be written
     * @throws IOException (an AmpIOException) when the appliance fails to answer
     */
    public boolean save() throws IOException
    {
        if (definition == null || dataFeature == null)
        {
            return false;
        }
        Map values = new HashMap();
        collect(getAmpMap(), values);
        Map changes = new HashMap();
        for (Iterator i = values.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            AmpValue value = (AmpValue) entry.getValue();
            // Unassigned and read-only values are skipped silently; neither one makes save fail.
            if (!value.isAssigned() || !value.getInfo().isWriteable())
            {
                continue;
            }
            // An invalid value stops the save before anything is sent, so the appliance never
            // receives part of a form.
            if (!value.isValid())
            {
                return false;
            }
            Object newValue = value.getValue();
            Object oldValue = loaded.get(entry.getKey());
            // Only values that were loaded and are still equal get skipped. Example: with
            // restriction on, a key that was never read is always sent, and a key loaded as 5 and
            // still 5 is left out. Null equals only null.
            if (restriction && loaded.containsKey(entry.getKey())
                    && (newValue == null ? oldValue == null : newValue.equals(oldValue)))
            {
                continue;
            }
            changes.put(entry.getKey(), newValue);
        }
        // When nothing needs writing, save reports success without calling the appliance.
        if (changes.isEmpty())
        {
            return true;
        }
        try
        {
            dataFeature.set(unit, changes);
            // Recording the written values means the next restricted save treats them as
            // unchanged.
            loaded.putAll(changes);
        }
        catch (NmmOperationException e)
        {
            Trace.logError(Amp.class.getName(), e.getMessage(), e);
            throw new AmpIOException(this, e);
        }
        return true;
    }

    /** Gathers the values of a map and of the beans in it by their data names. */
    private static void collect(Map ampMap, Map values)
    {
        for (Iterator i = ampMap.entrySet().iterator(); i.hasNext();)
        {
            // When two values share a data name, the one gathered later replaces the earlier one
            // in values.
            Object value = ((Map.Entry) i.next()).getValue();
            if (value instanceof AmpValue)
            {
                values.put(((AmpValue) value).getDataName(), value);
            }
            else if (value instanceof BeanMap)
            {
                // Each bean inside a BeanMap is itself a map, and it is gathered recursively under
                // the same data names.
                for (Iterator beans = ((BeanMap) value).values().iterator(); beans.hasNext();)
                {
                    collect((Map) beans.next(), values);
                }
            }
        }
    }

    /** @return the number of plain values of a map, not counting its beans; a field the appliance lacks has none */
    private static int countValues(AmpMap ampMap)
    {
        int count = 0;
        for (Iterator i = ampMap.entrySet().iterator(); i.hasNext();)
        {
            if (((Map.Entry) i.next()).getValue() instanceof AmpValue)
            {
                count++;
            }
        }
        return count;
    }
}
