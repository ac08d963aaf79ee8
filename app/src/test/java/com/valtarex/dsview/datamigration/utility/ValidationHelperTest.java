package com.valtarex.dsview.datamigration.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;

import org.junit.Test;

/** The window's import check: the first wrong field is reported, and the IP is an IPv4 or IPv6 literal. */
public class ValidationHelperTest {

    @Test
    public void importFieldsAreCheckedInOrder() {
        ValidationHelper helper = new ValidationHelper();
        InputParametersVo vo = new InputParametersVo();
        assertEquals("(Import)Target Database IP can't be empty", helper.validationParamImportDSView(vo));
        vo.setTargetDBIP("300.1.1.1");
        assertEquals("(Import)The Target Database IP format is wrong", helper.validationParamImportDSView(vo));
        // Accepting ::1 moves the error on to the port, showing that the IPv6 form passed the IP
        // check.
        vo.setTargetDBIP("::1");
        assertEquals("(Import)Target Database Port can't be empty", helper.validationParamImportDSView(vo));
        vo.setTargetDBIP("127.0.0.1");
        vo.setTargetDBPort("5432");
        vo.setTargetUserName("postgres");
        vo.setTargetPassword("secret");
        vo.setBackUpFileLoc("backup.zip");
        // With the IP, port, user, password and backup location set, the migration file path is
        // the only field still empty.
        assertEquals("(Import)Migration File  Path can't be empty", helper.validationParamImportDSView(vo));
        vo.setMigFilePath("mig/DV1.zip");
        assertNull(helper.validationParamImportDSView(vo));
    }
}
