/*
 * Checks how a stored configuration template is applied to a unit. A save ties the file record to
 * the unit and returns the record's oid. Apply and replace both need a plug-in, and this unit's
 * type has none, so they fail with the error code the test expects. An unknown operation is
 * refused with IllegalArgumentException, and a missing record with FileNotFoundException.
 */
package com.valtarex.dsview.server.nmms.configfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.io.FileNotFoundException;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A stored configuration template kept for a unit or pushed to it (database test); the push needs
 * the plug-in that manages the unit, and the unit here has none.
 */
public class ConfigurationTemplateInterfaceTest implements DSViewConstantsInterface
{
    /**
     * JUnit makes a new test instance for each test method, so this object is never shared across
     * tests.
     */
    private final ConfigurationTemplateInterface templates = new ConfigurationTemplateInterface();

    @BeforeClass
    public static void open() throws Exception
    {
        // The manager returned is not kept, because every save and find below runs without one.
        WebServiceTestSupport.open();
    }

    @Test
    public void aTemplateIsSavedForTheUnitAndNotPushedWithoutAPlugIn() throws Exception
    {
        Unit unit = new Unit();
        unit.setName("tpl-" + System.nanoTime());
        unit.setDomainId(-1);
        unit.setType("DSR");
        // For a non-negative nanoTime this gives a type between 900000 and 989999, high enough
        // that no plug-in is expected to own it.
        unit.setUnitType(900000 + (int) (System.nanoTime() % 90000));
        unit.save();
        FileRecord record = new FileRecord();
        record.setName(unit.getName());
        record.setData(new byte[] {1, 2});
        record.save();

        // FILE_OID comes from DSViewConstantsInterface, which the class implements so that the
        // name needs no qualifier. The answer holds the record's oid as a Long.
        Map answer = templates.ConfigureUnit(unit, record.getOid(), ConfigurationTemplateInterface.OPERATION_SAVE);
        assertEquals(Long.valueOf(record.getOid()), answer.get(FILE_OID));
        FileRecord saved = FileRecord.find(record.getOid());
        // After a save, the record is read back with type 4, the unit's oid and the unit's name.
        assertEquals(4, saved.getType());
        assertEquals(unit.getOid(), saved.getUnitId());
        assertEquals(unit.getName(), saved.getUnitName());

        // Both push operations are expected to fail the same way, with error code 131.
        for (int operation : new int[] {ConfigurationTemplateInterface.OPERATION_APPLY, ConfigurationTemplateInterface.OPERATION_REPLACE})
        {
            try
            {
                templates.ConfigureUnit(unit, record.getOid(), operation);
                fail("pushed without a plug-in");
            }
            catch (NmmOperationException expected)
            {
                assertEquals(131, expected.getErrorCode());
            }
        }
        try
        {
            // 0 is not one of the operations, so the call is refused before any record is used.
            templates.ConfigureUnit(unit, record.getOid(), 0);
            fail("operation 0");
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            // Oid -7 matches no record, so even a valid save fails with FileNotFoundException.
            templates.ConfigureUnit(unit, -7, ConfigurationTemplateInterface.OPERATION_SAVE);
            fail("no record -7");
        }
        catch (FileNotFoundException expected)
        {
        }
    }
}
