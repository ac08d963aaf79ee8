/*
 * Stores uploaded files as byte content in a persisted record and finds a domain's files of a
 * category whose product code a plug-in of a given unit declares. writeFileRecord buffers the
 * whole stream, fills the name, category, owner, unit and server columns and saves in the given
 * transaction; readFileRecord hands the stored bytes back. Category numbers are turned into the
 * external names by which TypeUtil looks up file types.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * FileRecord as it is persisted (see AbstractFileRecord).
 */
@Entity
@DiscriminatorValue("FileRecord")
public class FileRecord extends AbstractFileRecord {
    /** Where file contents are kept outside the database (system property dsview.offline.dir), with a trailing separator. */
    public static final String OFFLINE_FILE_DIRECTORY = System.getProperty("dsview.offline.dir", "offline") + File.separator;

    /** The file's content as it is stored in the record. */
    public InputStream readFileRecord() throws SQLException, IOException {
        // A record with no data reads as an empty stream rather than failing.
        return new ByteArrayInputStream(getData() == null ? new byte[0] : getData());
    }

    /** The file category (FileRecord.type) of the firmware files. */
    public static final int CATEGORY_FIRMWARE = 3;

    /** The file category of the PKCS#12 (VPN certificate) files. */
    public static final int CATEGORY_PKCS12 = 7;

    /** The external value (name) of the file category. */
    public static String getFileCategory(int category) {
        // The PKCS#12 category takes its name from the constant instead of TypeUtil; every other
        // category, e.g. 3 for firmware, is mapped by TypeUtil.
        return category == CATEGORY_PKCS12 ? DSViewConstantsInterface.FILE_CATEGORY_PKCS12
                : TypeUtil.getFileCategoryExternalValue(category);
    }

    /** Whether a plug-in of the unit declares a file type of the category. */
    public static boolean isFileTypeCategorySupported(String category, Unit unit) throws NmmOperationException {
        return !TypeUtil.getFileTypeInternalValues(category, unit).isEmpty();
    }

    public static List findAllByTypeAndProductCodeAndOwner(TransactionManager tm, int type, int productCode, Domain owner)
            throws SQLException {
        // owner must not be null, since its oid is read here.
        return findAll(tm, "o.type = ?1 and o.productCode = ?2 and o.ownerId = ?3",
                new Object[] { type, productCode, owner.getOid() }, null);
    }

    /** The firmware files of the domain of a file type that a plug-in of the unit declares. */
    public static List getFirmwareFiles(Unit unit, long domainId) throws SQLException, NmmOperationException {
        return getFiles(unit, domainId, CATEGORY_FIRMWARE);
    }

    /** The PKCS#12 files of the domain of a file type that a plug-in of the unit declares. */
    public static List getPKCS12Files(Unit unit, long domainId) throws SQLException, NmmOperationException {
        return getFiles(unit, domainId, CATEGORY_PKCS12);
    }

    private static List getFiles(Unit unit, long domainId, int category) throws SQLException, NmmOperationException {
        List fileTypes = TypeUtil.getFileTypeInternalValues(getFileCategory(category), unit);
        List files = new ArrayList();
        for (FileRecord file : findAll(transaction, "o.type = ?1 and o.ownerId = ?2", new Object[] { category, domainId },
                null)) {
            // A file is kept when its product code is one of the declared types; e.g. a firmware
            // file with product code 12 is listed only if the list holds 12.
            if (fileTypes.contains(Integer.valueOf(file.getProductCode())))
                files.add(file);
        }
        return files;
    }

    /** Writes the changes of the record. */
    public void modify(TransactionManager tm) throws SQLException {
        save(tm);
    }

    /**
     * Fills the record with the stream's content, of the category (type), for the unit (null for none) in the
     * user's active domain, under the name, and saves it; fileName is the name the file was uploaded under.
     */
    public void writeFileRecord(TransactionManager tm, String name, int type, User user, Unit unit, InputStream in,
            String fileName) throws ExceptionInvalidArgument, NmmOperationException, IOException, SQLException {
        // A blank name or a missing stream is refused before anything is read or changed, and the
        // upload's file name is given to the exception.
        if (name == null || name.trim().length() == 0 || in == null)
            throw new ExceptionInvalidArgument(fileName);
        // The whole stream is read into memory until read returns -1; the stream is not closed
        // here, so the caller keeps that duty.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
            content.write(buffer, 0, n);
        setName(name);
        setType(type);
        setData(content.toByteArray());
        setSize(content.size());
        // With no user, the owner column keeps whatever value it had.
        if (user != null)
            setOwnerId(user.getActiveDomainId());
        // -1 marks a file that is not tied to a unit; likewise the server id is -1 when this
        // server is not known.
        setUnitId(unit == null ? -1 : unit.getOid());
        setUnitName(unit == null ? null : unit.getName());
        DSViewServer server = DSViewServer.getThisServer();
        setDsviewServerId(server == null ? -1 : server.getOid());
        save(tm);
    }

    public void writeFileRecord(String name, int type, User user, Unit unit, InputStream in)
            throws ExceptionInvalidArgument, IOException, SQLException {
        try {
            // The record name doubles as the upload file name, and a plug-in lookup failure
            // surfaces as an IOException with the plug-in exception as its cause.
            writeFileRecord(transaction, name, type, user, unit, in, name);
        } catch (NmmOperationException e) {
            throw new IOException(e.toString(), e);
        }
    }

    /** Points the record at the template file kept offline under its new name. */
    public void writeUpdateTemplateFile(TransactionManager tm, File file, String newName)
            throws NmmOperationException, SQLException {
        // Only the name and size change; the size comes from the file on disk, and the stored data
        // is left as it was.
        setName(newName);
        setSize(file.length());
        save(tm);
    }
}
