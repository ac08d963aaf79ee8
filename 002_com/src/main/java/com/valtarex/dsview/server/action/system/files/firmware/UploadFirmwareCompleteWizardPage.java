/*
 * Finishes a firmware upload wizard step. When the user moves next, it reads a name and an
 * uploaded file from the form, rejects an empty file, writes and saves a file record inside a
 * transaction, and logs an audit event. Each failure adds an ActionError and returns a forward
 * string at once, while success and any other navigation fall through to the superclass. The
 * transaction is begun before any work and ended in a finally block, so every return path ends it.
 * Log texts, error keys and forward names are read from a static string table that is filled when
 * the class loads.
 */
package com.valtarex.dsview.server.action.system.files.firmware;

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
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

/**
 * Completion step of the firmware upload wizard.
 * On "next", the uploaded firmware file is written as a file record.
 */
public class UploadFirmwareCompleteWizardPage extends WizardPage {

  /**
   * Static and shared by every call to navigate; each handled call brackets its work with begin
   * and end on it.
   */
  @Inject
  protected static TransactionManager transaction;

  // Masked strings, decoded once when the class is loaded.
  private static final String[] encodedStrings = {
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
      decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars(""))};

  /**
   * Returns the name of the page or forward to show next, filling errors when the upload fails.
   */
  @Override
  public String navigate(String navNext,
      HttpServletRequest request,
      WizardActionForm form,
      ActionErrors errors)
  {
    Trace.logInfo(encodedStrings[47], encodedStrings[15]);
    // Only the next action is handled here; every other navigation value goes straight to the
    // superclass.
    if (navNext.equals(NAV_NEXT)) {
      InputStream fileStream = null;
      try {
        // Begun before any early return, so the finally block's end call always pairs with it.
        transaction.begin();
        String name = (String) form.get(encodedStrings[11]);
        FormFile file = (FormFile) form.get(encodedStrings[39]);
        // A zero-byte upload is rejected before any record is written; the transaction is still
        // ended by the finally block.
        if (file.getFileSize() == 0) {
          errors.add(encodedStrings[43],
              new ActionError(encodedStrings[25]));
          return encodedStrings[65];
        } else {
          Trace.logInfo(encodedStrings[60], encodedStrings[46] + name + encodedStrings[64] + file.getFileName());
        }
        FileRecord fileRecord = GlobalInjectService.getService(FileRecord.class);
        // The checked failures of the write each get their own error and forward, and the method
        // returns without saving. StreamCorruptedException must be caught before IOException
        // because it is a subclass of it, and Java rejects an unreachable later catch.
        try {
          // The record is given type code 3, the request thread's user and the upload's own stream
          // and file name.
          fileRecord.writeFileRecord(transaction, name, 3, User.getThreadUser(), null, file.getInputStream(), file.getFileName());
        } catch (ExceptionInvalidArgument e) {
          Trace.logError(encodedStrings[7], encodedStrings[2], e);
          errors.add(encodedStrings[48],
              new ActionError(encodedStrings[40]));
          return encodedStrings[26];
        } catch (StreamCorruptedException e) {
          Trace.logError(encodedStrings[9], encodedStrings[61], e);
          errors.add(encodedStrings[53],
              new ActionError(encodedStrings[21]));
          return encodedStrings[23];
        } catch (IOException e) {
          Trace.logError(encodedStrings[38], encodedStrings[57], e);
          errors.add(encodedStrings[31],
              new ActionError(encodedStrings[28]));
          return encodedStrings[29];
        } catch (NmmOperationException e) {
          Trace.logError(encodedStrings[12], encodedStrings[36], e);
          errors.add(encodedStrings[1],
              new ActionError(encodedStrings[54]));
          return encodedStrings[66];
        }
        // Reached only after a successful write. The audit event follows the save, so an
        // SQLException from the save leaves no audit entry.
        fileRecord.save(transaction);
        AuditLogService.log(User.getThreadUser().getActiveDomain(),
            AuditEvent.EVENT_FIRMWAREFILE_ADDED,
            User.getThreadUser().getName(),
            new String[] {fileRecord.getName()});
      } catch (SQLException e) {
        // Only the SQL path marks the transaction for rollback; the other error paths end it
        // without that mark.
        transaction.setRollbackOnly();
        Trace.logError(encodedStrings[56], encodedStrings[3], e);
        errors.add(encodedStrings[37],
            new ActionError(encodedStrings[59]));
        return encodedStrings[14];
      } catch (RuntimeException e) {
        Trace.logError(encodedStrings[33], encodedStrings[42], e);
        // Runtime failures are sorted by their cause, and the same subclass order applies here.
        // For example, a wrapped StreamCorruptedException matches the first branch, not the
        // IOException one.
        Throwable t = e.getCause();
        if (t instanceof StreamCorruptedException) {
          Trace.logError(encodedStrings[70], encodedStrings[41]);
          errors.add(encodedStrings[17],
              new ActionError(encodedStrings[44]));
        } else if (t instanceof IOException) {
          Trace.logError(encodedStrings[18], encodedStrings[4]);
          errors.add(encodedStrings[45],
              new ActionError(encodedStrings[20]));
        } else if (t instanceof NmmOperationException) {
          Trace.logError(encodedStrings[32], encodedStrings[62]);
          errors.add(encodedStrings[49],
              new ActionError(encodedStrings[27]));
        } else {
          Trace.logError(encodedStrings[19],
              encodedStrings[50] + e);
          errors.add(encodedStrings[24],
              new ActionError(encodedStrings[68]));
        }
        return encodedStrings[63];
      } finally {
        // Runs on every path, including each early return above, so the transaction never stays
        // open after this method.
        transaction.end();
        try {
          if (fileStream != null) {
            fileStream.close();
          }
        } catch (IOException e) {
          Trace.logError(encodedStrings[10], encodedStrings[30], e);
        }
      }
    }
    // Reached after a successful save or for any action other than next.
    return super.navigate(navNext, request, form, errors);
  }

  /**
   * For a one-character input, that character is XORed with 0x2d (45) before decode applies its
   * own key at index 0. Longer inputs pass through unchanged.
   */
  private static char[] toKeyedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2d;
    }
    return chars;
  }

  // XORs each character with a key that cycles over five values.
  private static String decode(char[] chars) {
    // The key depends only on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so that
    // character is XORed with 56. The array is changed in place.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 45;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical instance, so equal table entries share one String object.
    return new String(chars).intern();
  }
}
