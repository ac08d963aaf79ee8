/*
 * Builds image path strings for units, connections, tools and operations. For a type that
 * TypeMapping reports as external, a private lookup finds an NmmAddOn, reads its Images XML data
 * plus a record that names an image set, and picks that set's child for the requested location.
 * The path is then a prefix, the add-on id, a separator and the image name. Types that are not
 * external get a default path built from their type number or icon. Every public method is static
 * and shares the injected static transaction manager, reaching the private lookups through a
 * lazily created single instance.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.ImageMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Images;
import com.valtarex.dsview.server.util.nmm.metadata.OperationMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.dsview.server.util.nmm.metadata.ToolData;
import com.valtarex.dsview.server.util.nmm.metadata.Tools;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class ImageHelper {
    /**
     * Static so the static entry points can pass it to TypeMapping and to the private lookups.
     */
    @Inject
    protected static TransactionManager tranz;
    @Inject
    protected TransactionManager transaction;
    /**
     * Created on first use by getInstance; it only exists so the static methods can call the
     * private instance lookups.
     */
    private static ImageHelper instance;

    private static ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    /**
     * Entries are reached only by fixed index in the methods below. Each is built during class
     * initialisation by passing a literal through toXoredChars and then xorDecode, so every entry
     * is ready before any static method runs.
     */
    private static final String[] strings = {

            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
    };

    public ImageHelper() {
    }

    public static final String IMAGE_PREFIX = xorDecode(toXoredChars(""));

    public static String getUnitImagePath(String anylocation, Unit unit) throws NmmOperationException {
        String rtn = null;

        try {
            String name;
            Nmm nmm = unit.getNmm();

            ImageMetaData imageData;

            // The same mapping code is passed to isExternalType and findNmmImage, so the type
            // check and the image lookup read the same mapping.
            int unitType = unit.getUnitType();
            if (TypeMapping.isExternalType(tranz, 0, unitType, -1L)) {
                // Uses the unit's own NMM instead of searching with findNmmAddOn; findNmmImage
                // returns null when that NMM is null or not an add-on, which sends control to the
                // fallback below.
                imageData = getInstance().findNmmImage(tranz, anylocation, unitType, nmm);
                if (imageData != null && nmm != null) {
                    String id = nmm.getId(strings[25]);
                    rtn = strings[28] + id + strings[27] + imageData.getName();
                } else {
                    if (unit.findCategory(tranz, 2)) {
                        // A negative icon is replaced by 1 and saved before the path is built, so
                        // a unit with icon -1 yields strings[29] + "1" + strings[33] and keeps
                        // icon 1 afterwards.
                        if (unit.getIcon() < 0) {
                            unit.setIcon(1);
                            unit.save();
                        }
                        rtn = strings[29] + unit.getIcon() + strings[33];
                    } else {
                        rtn = strings[30];
                    }
                }

            } else {

                // Here the icon is read as stored with no correction, so for internal types a
                // negative icon value is concatenated into the name unchanged.
                if (unit.findCategory(tranz, 2)) {

                    name = strings[32] + unit.getIcon() + strings[31];

                } else {
                    name = strings[34] + unit.getType() + strings[26];
                }
                rtn = name;
            }
        } catch (NumberFormatException e) {
            throw new NmmOperationException(e);
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }

        return rtn;
    }

    public static String getToolImagePath(String name, String path) throws NmmOperationException {
        String addOnId = null;


        return addOnId;
    }


    public static String getConnectionTypeImagePath(String name, UnitConnection connect) throws NmmOperationException {
        String rtn = null;
        // A null connection returns null without touching the database.
        if (connect == null) {
            return rtn;
        }

        ImageMetaData imageData;
        try {
            int type = connect.getType();
            // For an external connection type a null result means no add-on or no image was found;
            // no default path is substituted in that case.
            if (TypeMapping.isExternalType(tranz, 1, type, -1L)) {
                Nmm nmm = getInstance().findNmmAddOn(tranz, 1, type);
                imageData = getInstance().findConnectionImage(name, type, nmm);
                if (imageData != null && nmm != null) {
                    String id = nmm.getId(strings[16]);
                    rtn = strings[19] + id + strings[17] + imageData.getName();
                }
            } else {
                // Internal types get a name built from the raw type number, e.g. type 4 gives
                // strings[15] + "4" + strings[18].
                String defaultName = strings[15] + type + strings[18];
                rtn = defaultName;
            }

            return rtn;

        } catch (NumberFormatException e) {
            throw new NmmOperationException(e);
        } catch (Exception e) {
            throw new NmmOperationException(e);
        }
    }

    public static String getToolImagePath(String location, int operation) throws NmmOperationException {
        String rtn = null;
        try {
            // A path needs the mapping, an add-on, both XML objects, a tool entry for the external
            // value and an image in that entry's image set; if any of these is missing, rtn stays
            // null.
            if (TypeMapping.isExternalType(tranz, 9, operation, -1L)) {
                TypeMapping type = TypeMapping.findTypebyInternalValue(tranz, 9, operation);
                NmmAddOn nmm = getInstance().findNmmAddOn(tranz, 9, operation);
                if (type != null && nmm != null) {
                    Tools tools = (Tools) nmm.getXmlDataObject(strings[8]);
                    Images images = (Images) nmm.getXmlDataObject(strings[9]);
                    if (tools != null && images != null) {
                        ToolData data = tools.getData(type.getExternalValue());
                        ImageMetaData imageData = null;
                        if (data != null) {
                            imageData = images.getChild(data.getImageSet(), location);
                        }
                        if (imageData != null) {

                            rtn = strings[12] + nmm.getId(strings[11]) + strings[14] + imageData.getName();
                        }
                    }
                }
            } else {
                // For an operation that is not external the path comes from the number, e.g.
                // operation 7 gives strings[10] + "7" + strings[13].
                String defaultName = strings[10] + operation + strings[13];
                rtn = defaultName;
            }
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }

        return rtn;
    }

    private ImageMetaData findConnectionImage(String anylocation, int type, Nmm nmm) throws NmmOperationException {
        ImageMetaData rtn = null;

        try {
            // A missing mapping is an error here, unlike a missing add-on or image, which only
            // leaves the result null.
            TypeMapping addOnType = TypeMapping.findTypebyInternalValue(tranz, 1, type);

            if (addOnType == null) {
                throw new NmmOperationException(strings[5] + type);
            }

            if (nmm != null) {
                // The element record is looked up by the type's external value; its strings[4]
                // field names the image set that getChild resolves for the location.
                ElementData imageNames = NmmElementHelper.getElementData(nmm, strings[7], addOnType.getExternalValue());
                // The cast holds for the callers shown, since findNmmAddOn only returns an
                // NmmAddOn or null.
                Images images = (Images) ((NmmAddOn) nmm).getXmlDataObject(strings[6]);
                if (imageNames != null && images != null) {
                    String name = (String) imageNames.getData(strings[4]);

                    rtn = images.getChild(name, anylocation);
                }
            }
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
        return rtn;
    }

    /**
     * The parameter shadows the static field, so the lookup uses whichever manager the caller
     * passes.
     */
    private ImageMetaData findNmmImage(TransactionManager tranz, String anylocation, int type, Nmm nmm) throws NmmOperationException {

        ImageMetaData rtn = null;
        TypeMapping addOnType;
        try {
            addOnType = TypeMapping.findTypebyInternalValue(tranz, 0, type);

            // The mapping check runs before the NMM check, so an unmapped type throws even when
            // nmm is null.
            if (addOnType == null) {
                throw new NmmOperationException(strings[2] + type);
            }

            if (nmm == null || !(nmm instanceof NmmAddOn)) {
                return rtn;
            }


            ElementData imageSetName = NmmElementHelper.getElementData(nmm, strings[1], addOnType.getExternalValue());
            Images images = (Images) ((NmmAddOn) nmm).getXmlDataObject(strings[0]);
            if (imageSetName != null && images != null) {
                String name = (String) imageSetName.getData(strings[3]);

                rtn = images.getChild(name, anylocation);
            }
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }

        return rtn;
    }

    /**
     * Walks the definitions mapped to the given codes in collection order. Null entries are
     * skipped, and the first one whose NMM from NmmFactory is an NmmAddOn wins. It returns null
     * when the collection is null, empty or holds no add-on.
     */
    private NmmAddOn findNmmAddOn(TransactionManager tranz, int externalRequestType, int internalRequestType) throws NmmOperationException {
        NmmAddOn rtn = null;
        try {
            Collection defs = TypeMapping.getNmmDefs(tranz, externalRequestType, internalRequestType);

            if (defs != null && defs.size() > 0) {
                Iterator it = defs.iterator();
                while (it.hasNext()) {
                    NmmDefinition def = (NmmDefinition) it.next();

                    if (def != null) {
                        // The factory key combines the definition's NMM id and domain name through
                        // NmmHelper.
                        String deviceUniqueNodeName = NmmHelper.getUniqueNmmId(def.getNmmId(), def.getDomainName());

                        Nmm nmm = NmmFactory.getNmm(strings[35], deviceUniqueNodeName);

                        if (nmm instanceof NmmAddOn) {
                            rtn = (NmmAddOn) nmm;
                            break;
                        }
                    }
                }

            }
        } catch (SQLException q) {
            throw new NmmOperationException(q);
        }
        return rtn;
    }

    public static String getOperationImagePath(String location, int operation) throws NmmOperationException {
        String rtn = null;

        try {
            // There is no else branch, so unlike getToolImagePath an operation that is not
            // external always yields null.
            if (TypeMapping.isExternalType(tranz, 8, operation, -1L)) {
                TypeMapping type = TypeMapping.findTypebyInternalValue(tranz, 8, operation);
                NmmAddOn nmm = getInstance().findNmmAddOn(tranz, 8, operation);
                if (type != null && nmm != null) {
                    Operations ops = (Operations) nmm.getXmlDataObject(strings[21]);
                    Images images = (Images) nmm.getXmlDataObject(strings[22]);
                    if (ops != null && images != null) {
                        // The operation record is chosen by the mapping's external value, and its
                        // image set and the location select the image.
                        OperationMetaData opData = ops.getOperationDatabyType(type.getExternalValue());
                        ImageMetaData operationImage = null;
                        if (opData != null) {
                            operationImage = images.getChild(opData.getImageSet(), location);
                        }
                        if (operationImage != null) {
                            rtn = strings[23] + nmm.getId(strings[24]) + strings[20] + operationImage.getName();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }

        return rtn;

    }

    private static char[] toXoredChars(String value) {
        char[] chars = value.toCharArray();
        // sequences shorter than two characters get an extra XOR on the first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 14);
        }
        return chars;
    }

    /**
     * next is the same array as prev, so the input chars are overwritten in place. Each char is
     * XORed with one of five keys chosen by its index modulo 5, so the key sequence repeats every
     * five characters. The result is interned, so equal entries share one String instance.
     */
    private static String xorDecode(char[] prev) {
        char[] next = prev;
        for (int i = 0, length = prev.length; i < length; i++) {
            next[i] = (char) (next[i] ^ (i % 5 == 1 ? 127 : i % 5 == 0 ? 125 : i % 5 == 2 ? 67 : i % 5 == 3 ? 58 : 14));
        }
        return (new String(next)).intern();
    }
}
