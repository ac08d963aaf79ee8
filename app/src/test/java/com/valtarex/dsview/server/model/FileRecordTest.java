/*
 * Opens the test database and makes sure the server properties file exists before any test here
 * needs it. The upload test creates a domain, makes it the active domain of an unsaved user, and
 * writes a firmware record. It then finds that record by category, product code and owning domain
 * and reads its bytes back. The last test checks category codes against the names in
 * DSViewConstantsInterface.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import com.valtarex.dsview.server.util.DSViewServerProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Stored files: written from an upload into the user's active domain, read back, found by category (database test). */
public class FileRecordTest {
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
        thisServerProperties();
    }

    /** This server is named by the properties file of the working directory, read when its class loads. */
    static void thisServerProperties() throws Exception {
        // The path is resolved against the working directory.
        File properties = new File(DSViewServerProperties.DSVIEW_PROPERTIES_FILE);
        // An existing file is left as it is. Only a missing one is written, and that one is
        // deleted when the JVM exits.
        if (!properties.exists()) {
            Files.write(properties.toPath(), "InstallDate=1\nComputerName=a\nMachineGUID=b\nTimeValue=2\n".getBytes());
            properties.deleteOnExit();
        }
    }

    @Test
    public void anUploadIsStoredInTheActiveDomainAndReadBack() throws Exception {
        Domain domain = Domain.createDomain(tm, "files-" + System.nanoTime(), null, null);
        User user = new User();
        user.setName(domain.getName());
        // The user is never saved. Its own domain id is -1 and only the active domain points at
        // the new domain, which the owner lookup below shows is where the record goes.
        user.setDomainId(-1);
        user.switchActiveDomain(domain.getOid());
        Unit unit = new Unit();
        unit.setName("fw-unit");
        unit.save(tm);
        FileRecord record = new FileRecord();
        // The product code is one of the three keys of the lookup below.
        record.setProductCode(42);
        record.writeFileRecord(tm, "fw 1.2", FileRecord.CATEGORY_FIRMWARE, user, unit,
                new ByteArrayInputStream("image".getBytes()), "fw.bin");

        FileRecord found = (FileRecord) FileRecord.findAllByTypeAndProductCodeAndOwner(tm, FileRecord.CATEGORY_FIRMWARE, 42,
                domain).get(0);
        assertEquals("fw 1.2", found.getName());
        // The size is the upload's byte count, 5 for "image".
        assertEquals(5, found.getSize());
        // The unit name is taken from the unit passed to writeFileRecord.
        assertEquals("fw-unit", found.getUnitName());
        assertEquals("image", new String(found.readFileRecord().readAllBytes()));
        try {
            // A name of one space counts as no name and is refused with ExceptionInvalidArgument.
            new FileRecord().writeFileRecord(tm, " ", FileRecord.CATEGORY_FIRMWARE, user, null,
                    new ByteArrayInputStream(new byte[1]), "x.bin");
            fail("a file without a name is stored");
        } catch (ExceptionInvalidArgument expected) {
        }
        // Only the first record belongs to the domain, so the refused write stored nothing.
        assertEquals(1, FileRecord.count("o.ownerId = ?1", domain.getOid()));
    }

    @Test
    public void categoriesAreNamedAsThePlugInsDeclareThem() {
        // getFileCategory turns the model's category code into the name DSViewConstantsInterface
        // declares.
        assertEquals(DSViewConstantsInterface.FILE_CATEGORY_FIRMWARE, FileRecord.getFileCategory(FileRecord.CATEGORY_FIRMWARE));
        assertEquals(DSViewConstantsInterface.FILE_CATEGORY_PKCS12, FileRecord.getFileCategory(FileRecord.CATEGORY_PKCS12));
    }
}
