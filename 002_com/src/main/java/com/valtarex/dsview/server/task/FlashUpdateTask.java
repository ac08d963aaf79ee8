/*
 * A unit-processing task that carries a list of file record ids to a flash update delegate. The
 * constructor caps the number of parallel workers, using a value read once from a system property.
 * getNonUnitProperties turns the id list into numbered properties, so the list must be set with
 * setFileRecordIdList before properties are requested. resourceOverride swaps four known resource
 * keys for replacements and passes every other key through.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class FlashUpdateTask extends UnitProcessingTask
{
    static final long serialVersionUID = -5835606916855039297L;

    private List m_fileRecordsOidList = null;

    public static final String PROPERTY_IMAGE_NAME_BASE;

    public static final String TASK_NAME;

    /**
     * Read once at class load from a system property, with "10" as the default; a value that
     * Integer.parseInt cannot read makes the static initializer throw.
     */
    private static final int FLASH_UPDATE_MAX_WORKERS;

    private static final String[] strings = new String[12];
    static
    {
        PROPERTY_IMAGE_NAME_BASE = fromXorChars(toXorChars(""));
        TASK_NAME = fromXorChars(toXorChars(""));

        strings[0] = fromXorChars(toXorChars(""));
        strings[1] = fromXorChars(toXorChars(""));
        strings[2] = fromXorChars(toXorChars(""));
        strings[3] = fromXorChars(toXorChars(""));
        strings[4] = fromXorChars(toXorChars(""));
        strings[5] = fromXorChars(toXorChars(""));
        strings[6] = fromXorChars(toXorChars(""));
        strings[7] = fromXorChars(toXorChars(""));
        strings[8] = fromXorChars(toXorChars(""));
        strings[9] = fromXorChars(toXorChars(""));
        strings[10] = fromXorChars(toXorChars(""));
        strings[11] = fromXorChars(toXorChars(""));

        FLASH_UPDATE_MAX_WORKERS = Integer.parseInt(System.getProperty(fromXorChars(toXorChars("")), Integer.toString(10)));
    }

    public FlashUpdateTask()
    {
        super();
        // Every instance gets the same worker cap, so changing the property affects only tasks
        // created after a restart.
        setMaxWorkerLimit(FLASH_UPDATE_MAX_WORKERS);
    }

    public List getFileRecordIdList()
    {
        return m_fileRecordsOidList;
    }

    public void setFileRecordIdList(List list)
    {
        m_fileRecordsOidList = list;
    }

    @Override
    protected Properties getNonUnitProperties()
    {
        Trace.logInfo(strings[2], strings[1]);

        Properties taskProperties = new Properties();
        // The list starts null and holds Long values; the setter must have been called first, or
        // the cast below fails on other element types.
        Iterator tfrli = this.m_fileRecordsOidList.iterator();
        // Numbering starts at 1: ids [42, 7] become prefix+"1" = "42" and prefix+"2" = "7".
        for (int x = 1; tfrli.hasNext(); x++)
        {
            Long fileRecordOid = (Long)tfrli.next();
            taskProperties.setProperty(strings[0]+String.valueOf(x), fileRecordOid.toString());
        }
        return taskProperties;

    }

    @Override
    protected String getDelegateName()
    {
        return strings[3];
    }

    @Override
    public String resourceOverride(String key)
    {
        // Keys are compared in a fixed order and the first match wins; an unmatched key comes back
        // unchanged.
        if (key.equals(strings[5]))
        {
            return strings[6];
        }

        if (key.equals(strings[10]))
        {
            return strings[4];
        }
        if (key.equals(strings[7]))
        {
            return strings[9];
        }
        if (key.equals(strings[8]))
        {
            return strings[11];
        }
        return key;
    }

        /**
         * Copies the string into a char array; when it is shorter than two characters, the first
         * character is XORed with 0x18 before the key in fromXorChars is applied.
         */
        private static char[] toXorChars(String s)
        {
                char[] cc = s.toCharArray();
                if (cc.length < 2)
            cc[0] ^= 0x18;
            return cc;
        }
        // XOR-decodes an encoded string constant
        private static String fromXorChars(char[] cc)
        {
            char[] g = new char[] {0x6b, 0x53, 0x08, 0x38, 0x18};
                // Character x is XORed with g[x % 5], so the key repeats every five characters:
                // index 7 uses g[2]. intern() returns the shared pooled instance.
                for (int x = 0; x < cc.length; x++)
            cc[x] ^= g[x%5];
                return new String(cc).intern();
        }
}
