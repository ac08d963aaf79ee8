/*
 * Persists and queries rows that link a view id to either a unit type or a category id, stored as
 * a JPA entity under the discriminator "ViewTypeMapping". The two static loadDSViewViewMapping
 * overloads seed the default rows. Each looks up the view ids of the appliance, target-device and
 * unmanaged-appliance views through TypeMapping and Views, then adds a unit-type row for each
 * entry of Unit.InternalExternalMapping that has none yet, and finally adds category rows 1 and
 * 100 for the unmanaged view. The instance query methods turn findAll and find results into arrays
 * or a boolean, and they return null or false when the query throws.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("ViewTypeMapping")

public class ViewTypeMapping extends AbstractViewTypeMapping {
    /**
     * Table of log tags, log texts and query strings. Every method reads it by index, so entries
     * must not be reordered. Each entry is built by stringToChars and then decodeString when the
     * class loads.
     */
    private static final String[] encodedStrings = {
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")) };

    /**
     * Seeding variant without a caller transaction: each row is written through the
     * two-argument-less addViewTypeMapping, which opens, saves and ends its own transaction.
     */
    public static void loadDSViewViewMapping() throws SQLException {
        // When flag is nonzero, the unit-type loop below stops after its first entry.
        int flag = Handler.bH;
        Trace.logInfo(encodedStrings[34], encodedStrings[31]);

        // These ids are overwritten by the lookups below before they are used; a failing lookup
        // throws out of the method instead.
        long applianceViewId = 0;
        long managedTargetViewId = 0;
        long unManagedViewId = 0;

        // We have pre-defined unit types mapped to a specific view id, we need
        // these ids to create the view id.
        TypeMapping typeMapping = TypeMapping.findTypebyExternalValue(10,
                Views.UNIT_APPLIANCE_VIEW, 0);
        // The internal value is turned into a String because the view query takes it as a string
        // parameter.
        String unitViewId = typeMapping.getInternalValue() + "";
        applianceViewId = Views
                .find(encodedStrings[35],
                        new Object[] { unitViewId }).getOid();

        typeMapping = TypeMapping.findTypebyExternalValue(10,
                Views.UNIT_TARGET_DEVICE_VIEW, 0);
        unitViewId = typeMapping.getInternalValue() + "";
        managedTargetViewId = Views
                .find(encodedStrings[36],
                        new Object[] { unitViewId }).getOid();

        // Add predefined view mappings
        for (int i = 0; i < Unit.InternalExternalMapping.length; i++) {
            // Column 0 of each mapping row holds the unit type as an Integer.
            final int finalUnittype = (Integer) Unit.InternalExternalMapping[i][0];

            // Prevent from creating multiple ViewTypeMappings with the same
            // entry
            if (findAll(encodedStrings[37],
                    new Object[] { new Integer(finalUnittype) }).size() < 1) {

                // Any failure for one unit type is dropped here, so the loop goes on with the next
                // entry.
                try {
                    final long finalApplianceViewId = applianceViewId;
                    final long finalManagedTargetViewId = managedTargetViewId;

                    // A ViewTypeMapping is fetched from GlobalInjectService for each unit type,
                    // and that object receives the new row's fields.
                    ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                            .getService(ViewTypeMapping.class);

                    // Unit type 27 maps to the target device view
                    if (finalUnittype == 27) {
                        // Unit-type rows store -1 as their category id.
                        vtm.addViewTypeMapping(finalManagedTargetViewId,
                                finalUnittype, -1);
                    }
                    // the listed unit type ranges map to the appliance view
                    else if (finalUnittype < 23 || finalUnittype == 26
                            || (finalUnittype > 53 && finalUnittype < 68)
                            || (finalUnittype > 71 && finalUnittype < 87)
                            || (finalUnittype > 90 && finalUnittype < 97)
                            || (finalUnittype > 98 && finalUnittype < 106)
                            || (finalUnittype > 106 && finalUnittype < 120)) {

                        // For example, type 60 satisfies 53 < 60 < 68 and goes to the appliance
                        // view. Type 106 and the types 23 to 25 and 28 to 53 match neither branch
                        // and get no row here.
                        vtm.addViewTypeMapping(finalApplianceViewId,
                                finalUnittype, -1);
                    }

                } catch (Exception e) {
                }
            }

            // This check sits after the per-entry work, so with a nonzero flag exactly one entry
            // is processed.
            if (flag != 0)
                break;
        }

        // Add unmanaged appliance view type mapping
        typeMapping = TypeMapping.findTypebyExternalValue(10,
                Views.UNIT_UN_MANAGED_APPLIANCES_VIEW, 0);
        // Unmanaged-appliance view id, shared by the category rows 1 and 100 below.
        unitViewId = typeMapping.getInternalValue() + "";
        unManagedViewId = Views.find(encodedStrings[28],
                new Object[] { unitViewId }).getOid();

        // Category rows store -1 as unit type; this one is added only when the query for category
        // 1 finds nothing, which keeps reruns from duplicating it.
        if (findAll(encodedStrings[32],
                new Object[] { new Integer(1) }).size() < 1) {
            final long finalUnManagedViewId = unManagedViewId;
            ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                    .getService(ViewTypeMapping.class);
            try {
                vtm.addViewTypeMapping(finalUnManagedViewId, -1, 1);
            } catch (Exception e) {
                Trace.logError(encodedStrings[30],
                        encodedStrings[27] + e.getMessage());
            }
        }

        // The same guard for category 100; it is independent of the one above, so either row can
        // be added alone.
        if (findAll(encodedStrings[38],
                new Object[] { new Integer(100) }).size() < 1) {
            final long finalUnManagedViewId = unManagedViewId;
            ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                    .getService(ViewTypeMapping.class);
            try {
                vtm.addViewTypeMapping(finalUnManagedViewId, -1, 100);
            } catch (Exception e) {
                Trace.logError(encodedStrings[29],
                        encodedStrings[33] + e.getMessage());
            }
        }

    }

    /**
     * Seeding variant that runs every lookup, query and write inside the caller's transaction.
     * Because the transactional addViewTypeMapping only sets fields, this method calls save itself
     * after each add. The caller must begin and end the transaction.
     */
    public static void loadDSViewViewMapping(TransactionManager transaction)
            throws SQLException {
        // When flag is nonzero, the loop below handles only its first entry.
        int flag = Handler.bH;
        Trace.logInfo(encodedStrings[16], encodedStrings[10]);

        long applianceViewId = 0;
        long managedTargetViewId = 0;
        long unManagedViewId = 0;

        // We have pre-defined unit types mapped to a specific view id, we need
        // these ids to create the view id.
        TypeMapping typeMapping = TypeMapping
                .findTypebyExternalValue(transaction, 10,
                        Views.UNIT_APPLIANCE_VIEW, 0);
        // The internal value becomes a string query parameter for Views.find.
        String unitViewId = typeMapping.getInternalValue() + "";
        applianceViewId = Views.find(transaction,
                encodedStrings[17], new Object[] { unitViewId }).getOid();

        typeMapping = TypeMapping.findTypebyExternalValue(transaction, 10,
                Views.UNIT_TARGET_DEVICE_VIEW, 0);
        unitViewId = typeMapping.getInternalValue() + "";
        managedTargetViewId = Views.find(transaction,
                encodedStrings[14], new Object[] { unitViewId }).getOid();

        // Add predefined view mappings
        for (int i = 0; i < Unit.InternalExternalMapping.length; i++) {
            // Column 0 of the mapping row is the unit type, unboxed from Integer.
            final int finalUnittype = (Integer) Unit.InternalExternalMapping[i][0];

            // Prevent from creating multiple ViewTypeMappings with the same
            // entry
            if (findAll(transaction, encodedStrings[18],
                    new Object[] { new Integer(finalUnittype) }).size() < 1) {

                // Exceptions from the add or the save are dropped, so one bad unit type does not
                // end the seeding.
                try {
                    final long finalApplianceViewId = applianceViewId;
                    final long finalManagedTargetViewId = managedTargetViewId;

                    // The object fetched here carries the fields of the row that the save below
                    // persists.
                    ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                            .getService(ViewTypeMapping.class);

                    // Unit type 27 maps to the target device view
                    if (finalUnittype == 27) {
                        // Type 27 is checked first, so the appliance ranges below never see it.
                        vtm.addViewTypeMapping(transaction,
                                finalManagedTargetViewId, finalUnittype, -1);
                    }
                    // the listed unit type ranges map to the appliance view
                    else if (finalUnittype < 23 || finalUnittype == 26
                            || (finalUnittype > 53 && finalUnittype < 68)
                            || (finalUnittype > 71 && finalUnittype < 87)
                            || (finalUnittype > 90 && finalUnittype < 97)
                            || (finalUnittype > 98 && finalUnittype < 106)
                            || (finalUnittype > 106 && finalUnittype < 120)) {

                        // For example, type 110 satisfies 106 < 110 < 120 and maps to the
                        // appliance view with category -1.
                        vtm.addViewTypeMapping(transaction,
                                finalApplianceViewId, finalUnittype, -1);
                    }
                    // Save is called after both branches, including when the unit type matched
                    // neither of them.
                    vtm.save(transaction);

                } catch (Exception e) {
                }
            }

            // Placed after the save, so a nonzero flag still lets the first entry be written.
            if (flag != 0)
                break;
        }

        // Add unmanaged appliance view type mapping
        typeMapping = TypeMapping.findTypebyExternalValue(transaction, 10,
                Views.UNIT_UN_MANAGED_APPLIANCES_VIEW, 0);
        // Unmanaged-appliance view id used for both category rows below.
        unitViewId = typeMapping.getInternalValue() + "";
        unManagedViewId = Views.find(transaction,
                encodedStrings[19], new Object[] { unitViewId }).getOid();

        // Adds the category-1 row only if none exists within this transaction.
        if (findAll(transaction, encodedStrings[11],
                new Object[] { new Integer(1) }).size() < 1) {
            final long finalUnManagedViewId = unManagedViewId;
            ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                    .getService(ViewTypeMapping.class);
            try {
                vtm.addViewTypeMapping(transaction, finalUnManagedViewId, -1,
                        1);
            } catch (Exception e) {
                Trace.logError(encodedStrings[13],
                        encodedStrings[15] + e.getMessage());
            }
            // Save sits outside the try, after the add attempt, so a failed add is logged and then
            // save still runs.
            vtm.save(transaction);
        }

        // Same guard for category 100, checked separately from category 1.
        if (findAll(transaction, encodedStrings[12],
                new Object[] { new Integer(100) }).size() < 1) {
            final long finalUnManagedViewId = unManagedViewId;
            ViewTypeMapping vtm = (ViewTypeMapping) GlobalInjectService
                    .getService(ViewTypeMapping.class);
            try {
                vtm.addViewTypeMapping(transaction, finalUnManagedViewId, -1,
                        100);
            } catch (Exception e) {
                Trace.logError(encodedStrings[20],
                        encodedStrings[9] + e.getMessage());
            }
            // Persists the category-100 row within the caller's transaction.
            vtm.save(transaction);
        }
    }

    /**
     * Wraps the field-setting overload in this instance's own transaction: begin, set the fields,
     * save.
     */
    public void addViewTypeMapping(long viewsId, int unitType, int categoryId)
            throws SQLException {
        try {
            this.transaction.begin();
            addViewTypeMapping(transaction, viewsId, unitType, categoryId);
            save(transaction);
        } catch (Exception e) {
            // Every exception, including the ExceptionInvalidArgument for a view id below 1, is
            // logged here and not rethrown.
            Trace.logError(encodedStrings[39],
                    encodedStrings[40] + e.getMessage());
            // Marks the transaction for rollback so the following end does not commit a partial
            // write.
            transaction.setRollbackOnly();
        } finally {
            // end runs on both the success and the failure path, so every begin is paired with an
            // end.
            transaction.end();
        }
    }

    /**
     * Only validates and sets the three fields on this object; persisting them is left to the
     * caller's save.
     */
    public void addViewTypeMapping(TransactionManager transaction,
            long viewsId, int unitType, int categoryId) throws SQLException,
            ExceptionInvalidArgument {

        try {
            // View ids start at 1, so 0 or any negative id is logged and rejected before any field
            // changes.
            if (viewsId < 1) {
                Trace.logError(encodedStrings[21], encodedStrings[22]);
                throw new ExceptionInvalidArgument(encodedStrings[23]);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        // The fields are set only after validation passes, so a rejected call leaves the object
        // unchanged.
        super.setViewsId(viewsId);
        super.setUnitType(unitType);
        super.setCategoryId(categoryId);
    }

    /**
     * Removes every row matching both the view id and the unit type.
     */
    public void deleteViewTypeMapping(long viewsId, int unitType)
            throws SQLException {
        Trace.logInfo(encodedStrings[44], encodedStrings[43] + viewsId
                + encodedStrings[42] + unitType);
        deleteAll(encodedStrings[41], new Object[] { new Long(viewsId),
                new Integer(unitType) });
    }

    /**
     * Removes every row for the view id, whether it holds a unit type or a category.
     */
    public void deleteViewTypeMapping(long viewsId) throws SQLException {
        Trace.logInfo(encodedStrings[26], encodedStrings[24] + viewsId);
        deleteAll(encodedStrings[25], new Object[] { new Long(viewsId) });
    }

    /**
     * Returns the unit type of each row that findAll matches for this view id with -1 as the
     * second parameter. It gives an empty array when nothing matches and null when the query
     * throws.
     */
    public int[] getUnitTypes(long viewsId) {
        int flag = Handler.bH;
        Trace.logInfo(encodedStrings[4], encodedStrings[5] + viewsId);
        try {
            // The -1 here matches the value the loaders store as category id on unit-type rows and
            // as unit type on category rows.
            List viewTypeMappings = findAll(encodedStrings[3], new Object[] {
                    new Long(viewsId), new Integer(-1) });

            // The array is sized from the result list, so each matched row fills one slot in list
            // order.
            int[] unitTypes = new int[viewTypeMappings.size()];
            int index = 0;
            for (Iterator i = viewTypeMappings.iterator(); i.hasNext();) {
                ViewTypeMapping vtm = (ViewTypeMapping) i.next();
                unitTypes[index] = vtm.getUnitType();
                index += 1;
                if (flag != 0)
                    break;
            }
            // With a nonzero flag, only slot 0 is filled and the remaining slots stay 0.
            return unitTypes;
        } catch (Exception e) {

        }
        // Reached only when the query or a cast throws; callers must handle null.
        return null;
    }

    /**
     * Same pattern as getUnitTypes, but it returns each matched row's category id through a
     * different query string.
     */
    public int[] getCategoryTypes(long viewsId) {
        int flag = Handler.bH;
        Trace.logInfo(encodedStrings[2], encodedStrings[1] + viewsId);
        try {
            List viewTypeMappings = findAll(encodedStrings[0], new Object[] {
                    new Long(viewsId), new Integer(-1) });
            // One slot per matched row; unit-type rows contribute their stored category id of -1.
            int[] categoryTypes = new int[viewTypeMappings.size()];
            int index = 0;
            for (Iterator i = viewTypeMappings.iterator(); i.hasNext();) {
                ViewTypeMapping vtm = (ViewTypeMapping) i.next();
                categoryTypes[index] = vtm.getCategoryId();
                index += 1;
                if (flag != 0)
                    break;
            }
            // When flag is nonzero, only the first slot is written.
            return categoryTypes;
        } catch (Exception e) {

        }
        // A null result means the query failed, which is distinct from an empty array.
        return null;
    }

    // returns view ids for a given unit type
    public long[] getViewTypes(int unitType) {
        int flag = Handler.bH;
        Trace.logInfo(encodedStrings[7],
                encodedStrings[6] + unitType);
        try {
            // Collects the view id of each row matching the unit type, so a unit type mapped to
            // two views yields two ids.
            List viewMappings = findAll(encodedStrings[8],
                    new Object[] { new Integer(unitType) });
            long[] viewTypes = new long[viewMappings.size()];
            int index = 0;
            for (Iterator i = viewMappings.iterator(); i.hasNext();) {
                ViewTypeMapping vtm = (ViewTypeMapping) i.next();
                viewTypes[index] = vtm.getViewsId();
                index += 1;
                if (flag != 0)
                    break;
            }
            return viewTypes;
        } catch (Exception e) {
        }
        // Null is returned only when findAll or the cast throws.
        return null;
    }

    /**
     * True only when find returns a row for this unit type and view id; a null result or any
     * exception gives false.
     */
    public boolean isMember(int untiType, long viewId) {
        Trace.logInfo(encodedStrings[47], 
            encodedStrings[46] + untiType + encodedStrings[48] + viewId);
        boolean isMember = false;
        try {
            Object viewTypeMapping = find(
                    encodedStrings[45],
                    new Object[] { new Integer(untiType), new Long(viewId) });
            if (viewTypeMapping != null) {
                isMember = true;
            }
        } catch (Exception ex) {
        }
        return isMember;
    }
    /**
     * Converts the string to a char array; a one-character array has its single char XORed with 17
     * before decodeString processes it.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 17;
        return chars;
    }

    /**
     * Transforms the array in place and returns it as an interned String, so identical results
     * share one instance.
     */
    private static String decodeString(char[] chars) {
        int i = chars.length;

        for (int it = 0; it < i; it++) {
            // The key cycles by position: index 0 uses 100, 1 uses 19, 2 uses 97, 3 uses 33, 4
            // uses 17, then repeats. For example, index 7 gives 7 % 5 = 2, so it is XORed with 97.
            switch (it % 5) {
            case 0:
                chars[it] = (char) ((int) chars[it] ^ 100);
                break;
            case 1:
                chars[it] = (char) ((int) chars[it] ^ 19);
                break;
            case 2:
                chars[it] = (char) ((int) chars[it] ^ 97);
                break;
            case 3:
                chars[it] = (char) ((int) chars[it] ^ 33);
                break;
            default:
                chars[it] = (char) ((int) chars[it] ^ 17);
            }
        }
        return new String(chars).intern();
    }
}
