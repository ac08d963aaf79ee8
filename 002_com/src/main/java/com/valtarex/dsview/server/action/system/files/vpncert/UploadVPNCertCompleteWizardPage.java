/*
 * Finishes a certificate-upload wizard by validating an uploaded keystore and storing it as a file
 * record. When the user moves forward, navigate opens a shared transaction, reads an id and an
 * uploaded file from the form, and rejects an empty file. It then loads the file as a KeyStore and
 * checks that every private key can be read without a password. Only then does it write and save a
 * FileRecord and log an audit event. Each failure logs a trace, adds one ActionError and returns
 * its own forward name, and every log text, form key and forward name is looked up by index in a
 * static table built by decodeString and toXorChars.
 */
package com.valtarex.dsview.server.action.system.files.vpncert;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class UploadVPNCertCompleteWizardPage extends WizardPage
{
    /**
     * One transaction manager shared by all instances; each navigate call opens it with begin and
     * closes it with end in the finally block.
     */
    @Inject
    protected static TransactionManager transaction;
    
    /**
     * Built once at class initialisation: each literal goes through toXorChars, then decodeString.
     * Code elsewhere in the class refers to entries only by index, with the highest index used
     * being 100.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    @Override
    public String navigate(String navAction, HttpServletRequest request, WizardActionForm actionForm, ActionErrors errors)
    {
        Trace.logInfo(strings[0], strings[12]);
        // Only the forward action does any work; every other action goes straight to the base
        // class at the end of the method.
        if (navAction.equals(NAV_NEXT))
        {
            InputStream fileSource = null;
            try
            {                                
                // The finally block calls end on every path, including the early returns below.
                // Only the SQLException handler marks the transaction rollback-only before end
                // runs.
                transaction.begin();
                // The id is the key under which writeFileRecord stores the upload, and it is also
                // written to the trace log.
                String id = (String)actionForm.get(strings[32]);
                
                // Retrieve the PKCS12 file.
                FormFile file = (FormFile)actionForm.get(strings[60]);
                // An empty upload is rejected before any keystore parsing, so nothing is written.
                // If the form holds no file, the call throws NullPointerException, which reaches
                // the last branch of the RuntimeException handler.
                if (file.getFileSize() == 0)
                {
                    errors.add(strings[62], new ActionError(strings[61]));
                    return strings[34];
                }

                Trace.logInfo(strings[17], strings[56] + id + strings[78] + file.getFileName());
                
                // The record comes from the service locator. The lines below fill it through
                // writeFileRecord and the setters, and only then is it saved.
                FileRecord fileRecord = GlobalInjectService.getService(FileRecord.class);
                
                // Make sure the uploaded keystore can be loaded before storing it.
                try
                {
                    // The keystore type comes from the string table. An unknown type raises
                    // KeyStoreException, which is handled further down.
                    KeyStore store = KeyStore.getInstance(strings[83]);
                    // No password is given, so only keystores that open without one pass this
                    // step. Each use of the upload calls getInputStream separately instead of
                    // sharing one stream.
                    store.load(file.getInputStream(), null);
                    
                    // Access every private key so that an unrecoverable one throws an exception.
                    Enumeration<String> aliases = store.aliases();
                    while (aliases.hasMoreElements())
                    {
                        String alias = aliases.nextElement();
                        // Entries that hold only a certificate are skipped. For example, with
                        // alias a as a trusted certificate and alias b as a key entry, getKey runs
                        // only for b.
                        if (store.isKeyEntry(alias))
                        {                        
                            try
                            {
                                // If a key needs a password, getKey throws
                                // UnrecoverableKeyException. The method then returns before
                                // writeFileRecord runs, so a keystore with any such key is never
                                // stored.
                                store.getKey(alias, null);
                            }
                            catch (UnrecoverableKeyException e)
                            {
                                Trace.logError(strings[25], strings[87], e);
                                errors.add(strings[90], new ActionError(strings[3]));
                                return strings[42];
                            }                               
                        }
                    }
                    
                    // write the file 
                    fileRecord.writeFileRecord(transaction, id, 7, User.getThreadUser(), null, file.getInputStream(), file.getFileName());
                    
                    // The full bytes and the file name are set after writeFileRecord, and save
                    // persists them inside the same transaction.
                    fileRecord.setData(file.getFileData());
                    fileRecord.setUnitName(file.getFileName());
                    fileRecord.save(transaction);
                }
                catch (ExceptionInvalidArgument e)
                {
                    // Each checked failure in this block ends the same way: log, add one error,
                    // return that failure's forward. The audit log is not written in any of these
                    // cases.
                    Trace.logError(strings[13], strings[54], e);
                    errors.add(strings[97], new ActionError(strings[22]));
                    return strings[38];
                }
                catch (StreamCorruptedException e)
                {
                    // This handler must come before the IOException one because
                    // StreamCorruptedException is a subclass of IOException; Java rejects the
                    // reverse order as unreachable.
                    Trace.logError(strings[96], strings[23], e);
                    errors.add(strings[1], new ActionError(strings[92]));
                    return strings[75];
                }
                catch (IOException e)
                {
                    Trace.logError(strings[77], strings[35], e);
                    errors.add(strings[88], new ActionError(strings[33]));
                    return strings[59];
                }
                catch (NmmOperationException e)
                {
                    Trace.logError(strings[21], strings[41], e);
                    errors.add(strings[55], new ActionError(strings[99]));
                    return strings[20];
                }
                catch (KeyStoreException e)
                {
                    Trace.logError(strings[52], strings[14], e);
                    errors.add(strings[44], new ActionError(strings[80]));
                    return strings[39];
                }
                catch (NoSuchAlgorithmException e)
                {
                    Trace.logError(strings[26], strings[73], e);
                    errors.add(strings[81], new ActionError(strings[64]));
                    return strings[46];
                }
                catch (CertificateException e)
                {
                    Trace.logError(strings[98], strings[71], e);
                    errors.add(strings[6], new ActionError(strings[72]));
                    return strings[36];
                }
                
                // Reached only when validation, the write and the save all succeed; the audit
                // entry records the stored record's name.
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                                    AuditEvent.EVENT_PKCS12FILE_ADDED, User.getThreadUser().getName(), new String[] {fileRecord.getName()});
            }
            catch (SQLException e)
            {
                transaction.setRollbackOnly();
                Trace.logError(strings[82], strings[65], e);
                errors.add(strings[50], new ActionError(strings[10]));
                return strings[15];
            }
            catch (RuntimeException e)
            {
                Trace.logError(strings[7], strings[86], e);
                // A runtime exception may wrap one of the checked failures, so its cause picks the
                // message. StreamCorruptedException is tested first because it would also match
                // the IOException test. For example, a cause of plain IOException goes to the
                // second branch, and a cause of null goes to the last.
                Throwable cause = e.getCause();
                if (cause instanceof StreamCorruptedException)
                {
                    Trace.logError(strings[51], strings[9]);
                    errors.add(strings[89], new ActionError(strings[100]));
                }
                else if (cause instanceof IOException)
                {
                    Trace.logError(strings[31], strings[67]);
                    errors.add(strings[79], new ActionError(strings[74]));
                }
                else if (cause instanceof NmmOperationException)
                {
                    Trace.logError(strings[28], strings[2]);
                    errors.add(strings[57], new ActionError(strings[11]));
                }
                else
                {                    
                    // When the cause is not recognised, the exception's own text is appended to
                    // the log message.
                    Trace.logError(strings[58], strings[53] + e);
                    errors.add(strings[43], new ActionError(strings[16]));
                }
                // Every branch of this handler returns the same forward, whatever error it added.
                return strings[94];
            }
            finally
            {
                // Runs after every return above as well as after success, so begin and end always
                // come in pairs.
                transaction.end();
                  
                try
                {
                    if (fileSource != null)
                    {
                        fileSource.close();
                    }
                }
                catch (IOException e)
                {
                    Trace.logError(strings[69], strings[85], e);
                }                
            }                                   
        }

        // Reached for non-forward actions and after a successful upload, leaving normal wizard
        // navigation to the base class.
        return super.navigate(navAction, request, actionForm, errors);
    }
    
    
    // Flips the first character of strings shorter than two characters before decoding.
    private static char[] toXorChars(String s)
    {
        // Returns the same array it gets, changed in place. For example, a one-character input 'A'
        // (0x41) becomes 0x57 here and then 0x27 after decodeString, since position 0 is XORed
        // again with 0x70.
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 0x16;
        return ca;
    }
    
    // XORs each character with a repeating five-value key and interns the result.
    private static String decodeString(char source[])
    {
        int length = source.length;
        // ret is the caller's array itself, not a copy, so the loop overwrites the input.
        char ret[] = source;
        for (int i = 0; i < length; i++) 
        {
            int b;
            // The key cycles every five positions: 0x70, 0x42, 1, 0x68, 0x16, then 0x70 again at
            // position 5. For example, 0x41 at position 2 becomes 0x40.
            switch (i % 5) 
            {
                case 0: 
                    b = 0x70;
                    break;

                case 1:
                    b = 0x42;
                    break;

                case 2:
                    b = 1;
                    break;

                case 3:
                    b = 0x68;
                    break;

                default:
                    b = 0x16;
                    break;
            }
            ret[i] = (char)(ret[i] ^ b);
        }

        // Interning returns the single canonical instance for this content, so equal table entries
        // are the same String object.
        return (new String(ret)).intern();
    }

}
