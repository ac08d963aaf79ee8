/*
 * Handles the Struts request that renames a configuration template file. init runs first: it
 * allows access only when the servlet path matches one view and both rights rules pass, loads the
 * FileRecord by the id in the form, rejects records outside the user's active domain, and stores
 * the record as a request attribute, optionally copying its properties into the form. startAction
 * reads a FileRecord from a request attribute, renames its offline files, copies the form values
 * onto it, saves it in the shared transaction and writes an audit entry. Log texts, keys and
 * attribute names come from the static strings table.
 */
package com.valtarex.dsview.server.action.system.files.templates;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.file.OfflineFileRecordHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Action for template file name modifications.
 */
public class ModifyNameAction extends AbstractDSViewAction
{
   /**
    * Checks rights, then loads the record and checks that it belongs to the user's active domain;
    * every failure is reported through errors and a mark on the request, never by throwing.
    */
   @Override
   public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
         HttpServletRequest request, boolean copyFormFromObject)
   {
      Trace.logInfo(strings[49], strings[45]);
      String view = strings[24];

      RightsRule configurationRightsRule = null;
      RightsRule configurationTemplateRule = null;
      // Stays false and both rules stay null unless the servlet path matches the view, which sends
      // control to the unauthorized branch.
      boolean hasOneRight = false;

      // get view context
      if (request.getServletPath().equals(view))
      {
         hasOneRight = true;
         configurationRightsRule = new RightsRule(strings[44]);
         configurationTemplateRule = 
            new RightsRule(strings[27]);
      }

      // Set before the rights test, so the page gets this flag even when the request is then
      // marked unauthorized.
      request.setAttribute(strings[25], new Boolean(hasOneRight));

      if (configurationRightsRule != null && configurationRightsRule.test()
            && configurationTemplateRule != null && configurationTemplateRule.test())
      {
         DynaActionForm dynaForm = (DynaActionForm) form;
         try
         {
            // The form id is cast to Long and unboxed; a wrong type or null throws here and is
            // handled by the final catch-all branch.
            FileRecord fileRecord =
               FileRecord.find(((Long) dynaForm.get(strings[33])).longValue());

            // A record owned by another domain is handled exactly like a missing one, and the
            // early return keeps it out of the request.
            if (fileRecord == null || fileRecord.getOwnerId() != User.getThreadUser().getActiveDomainId())
            {
               Trace.logError(strings[37], strings[48]);
               errors.add(strings[35], new ActionError(strings[51]));
               markInError(request);
               return;
            }

            request.setAttribute(strings[28], fileRecord);

            // Initialize the form from the object if requested
            if (copyFormFromObject)
            {
               // Copies the record's readable properties onto the form; reflection failures end up
               // in the InvocationTargetException and IllegalAccessException branches below.
               BeanUtils.copyProperties(form, fileRecord);
            }
         }
         catch (SQLException e)
         {
            Trace.logError(strings[26], strings[34], e);
            markInError(request);
            errors.add(strings[46], new ActionError(strings[30]));
         }
         catch (InvocationTargetException e)
         {
            Trace.logError(strings[52], strings[39], e);
            markInError(request);
            errors.add(strings[29], new ActionError(strings[43]));
         }
         catch (IllegalAccessException e)
         {
            Trace.logError(strings[53], strings[36], e);
            markInError(request);
            errors.add(strings[38], new ActionError(strings[47]));
         }
         catch (Exception e)
         {
            // Catch-all for anything the earlier branches miss, including runtime exceptions such
            // as a bad cast of the form id.
            Trace.logError(strings[32], strings[41], e);
            markInError(request);
            errors.add(strings[50], new ActionError(strings[31]));
         }
      }
      else
      {
         // Reached when the path did not match the view or either rule test failed.
         Trace.logError(strings[40], strings[42]);
         markUnauthorized(request);
      }

   }

   /**
    * Applies the rename; it does not check the rights or ownership itself and returns the input
    * forward whether or not it succeeds, with the outcome carried only in errors.
    */
   @Override
   public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
         HttpServletRequest request)
   {
      Trace.logInfo(strings[0], strings[11]);

      DynaActionForm dynaForm = (DynaActionForm) form;
      FileRecord fileRecord = (FileRecord) request.getAttribute(strings[3]);

      String fileName = (String) dynaForm.get(strings[10]);

      try
      {
         // The transaction opened here is closed in the finally block on every path, including
         // failures.
         transaction.begin();

         // Receives the record's oid and size plus the new name from the form, before
         // copyProperties overwrites the record's fields.
         OfflineFileRecordHelper.renameOfflineFiles(fileRecord.getOid(), fileRecord.getSize(),
               fileName);

         // Copies every form entry onto the matching record property, which is how the new name
         // reaches the record before it is saved.
         BeanUtils.copyProperties(fileRecord, dynaForm.getMap());

         fileRecord.modify(transaction);

         // The name is read after the form values were copied, so the audit entry shows the name
         // the form supplied.
         AuditLogService.log(User.getThreadUser().getActiveDomain(),
               AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_MODIFIED,
               User.getThreadUser().getName(), new String[] { fileRecord.getName() });
      }

      catch (NmmOperationException e)
      {
         Trace.logError(strings[13], strings[8], e);
         errors.add(strings[5], new ActionError(strings[22]));
      }
      catch (IOException e)
      {
         Trace.logError(strings[6], strings[9], e);
         errors.add(strings[17], new ActionError(strings[14]));
      }
      catch (SQLException e)
      {
         // Only a database failure marks the transaction for rollback; the other caught errors
         // leave it as it is before end() runs.
         transaction.setRollbackOnly();
         Trace.logError(strings[1], strings[4], e);
         errors.add(strings[18], new ActionError(strings[20]));
      }
      catch (InvocationTargetException e)
      {
         Trace.logError(strings[16], strings[23], e);
         errors.add(strings[12], new ActionError(strings[15]));
      }
      catch (IllegalAccessException e)
      {
         Trace.logError(strings[7], strings[2], e);
         errors.add(strings[19], new ActionError(strings[21]));
      }
      finally
      {
         transaction.end();
      }

      return mapping.getInputForward();
   }

   /**
    * A single-character input gets an extra XOR with 59 on its first char; longer inputs pass
    * through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char[] a = s.toCharArray();
      if (a.length < 2)
      {
         a[0] = (char) (a[0] ^ 59);
      }
      return a;
   }

   /**
    * XORs each char in place with a key that repeats every five positions and returns the interned
    * result.
    */
   private static String xorToString(char[] a)
   {
      int l = a.length;
      for (int i = 0; i < l; ++i)
      {
         // The key depends on i % 5: for example, position 7 gives 7 % 5 = 2 and uses 86, and
         // position 10 gives 0 and uses 60.
         char readChar = (char) (a[i] ^ (char) (i % 5 == 0 ? 60 : i % 5 == 1 ? 100 : i % 5 == 2 ? 86 : i % 5 == 3 ? 8 : 59));

         a[i] = readChar;
      }
      // Interning makes equal results share a single String instance.
      return new String(a).intern();
   }

   /**
    * Static, so one manager is shared by all instances and requests; Guice fills a static field
    * only through static injection.
    */
   @Inject
   protected static TransactionManager transaction;

   /**
    * Built once at class load, each entry through toXorChars then xorToString; the methods above
    * index it by position for log categories, messages, error keys and request attribute names.
    */
   private final static String[] strings = {
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars(""))
   };

}
