/*
 * Parses one key definition string into a key object. The constructor splits the text into pieces
 * and matches each piece by prefix. A match fills a layout field (type, modifier, zone, position,
 * size) or one of several label texts. A bad number or an unknown type aborts construction with
 * ExceptionRequestFailed. The prefixes, the replacement pattern and the error messages all come by
 * index from a static table, built once at class load by the two XOR helpers at the end.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class KeyboardControlTag$MacroKey {
   
    
    // parses a key definition into its fields
    KeyboardControlTag$MacroKey(KeyboardControlTag tag, String macroProps) throws ExceptionRequestFailed {
        this.tag = tag;
        // Defaults stay in place when the definition omits a piece: position 0,0, size 20 by 20,
        // and modifier -1, which stays -1 unless a modifier piece is parsed.
        style = 0;
        keyType = 0;
        zone = 0;
        left = 0;
        top = 0;
        width = 20;
        height = 20;
        modifier = -1;
        
        // The stored macroProps is the text after this replacement, and getMacroProps returns it,
        // while the split below works on the constructor argument, so the replacement does not
        // change what gets parsed.
        this.macroProps = macroProps.replaceAll(strings[2], strings[16]);
        
        String[] arrProps = macroProps.split("");
        
        // Pieces are tested with startsWith in this branch order. If one prefix begins another,
        // the earlier branch takes the piece. A piece matching no prefix is ignored, and a later
        // piece with the same prefix overwrites an earlier one.
        for(String property : arrProps) {
            if (property.startsWith(strings[24])) {
                // The type value starts at offset 5 of the piece and is compared, ignoring case,
                // against ten table entries that map to codes 0 to 9 in branch order. Any other
                // value throws and ends construction.
                String szValues = property
                        .substring(5);
                if (szValues.compareToIgnoreCase(strings[13])==0)
                    keyType = 0;
                else if (szValues.compareToIgnoreCase(strings[21])==0)
                    keyType = 1;
                else
                    if(szValues.compareToIgnoreCase(strings[0])==0)
                        keyType = 2;
                    else if(szValues.compareToIgnoreCase(strings[22])==0)
                        keyType = 3;
                    else if(szValues.compareToIgnoreCase(strings[8])==0)
                        keyType = 4;
                    else if(szValues.compareToIgnoreCase(strings[9])==0)
                        keyType = 5;
                    else if(szValues.compareToIgnoreCase(strings[28])==0)
                        keyType = 6;
                    else if(szValues.compareToIgnoreCase(strings[23])==0)
                        keyType = 7;
                    else if (szValues.compareToIgnoreCase(strings[6])==0)
                        keyType = 8;
                    else if (szValues.compareToIgnoreCase(strings[14])==0)
                        keyType = 9;
                    else 
                        throw new ExceptionRequestFailed(strings[37]);
            } else if(property.startsWith(strings[1])) {
                // Each numeric piece follows the same pattern: skip a fixed prefix length (9 here,
                // 4 for zone, 2 for top and left, 6 for width, 7 for height), parse the rest, and
                // turn a NumberFormatException into ExceptionRequestFailed with its own message.
                // One bad number therefore fails the whole key.
                try {
                    modifier = Integer
                            .parseInt(property.substring(9));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[17]);
                }
            }
            else if(property.startsWith(strings[25])) {
                try {
                    // Integer.parseInt accepts an optional sign but no surrounding spaces, so a
                    // padded value such as " 5" fails here, whereas the label pieces further down
                    // are trimmed.
                    zone = Integer
                                    .parseInt(property.substring(4));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[19]);
                }
            }
            else if(property.startsWith(strings[36])) {
                try {
                    top = Integer
                            .parseInt(property.substring(2));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[29]);
                }
            }
            else if(property.startsWith(strings[7])) {
                try {
                    left = Integer
                            .parseInt(property.substring(2));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[31]);
                }
            }
            else if(property.startsWith(strings[3])) {
                try {
                    width = Integer
                            .parseInt(property.substring(6));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[33]);
                }
            }
            else if(property.startsWith(strings[12])) {
                try {
                    height = Integer
                            .parseInt(property.substring(7));
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(strings[18]);
                }
            }
            else if(property.startsWith(strings[10])) {
                // Label pieces are taken after their prefix length and trimmed. A normal label
                // equal to one special table entry, ignoring case, is stored as an empty string.
                // Labels whose piece never appears stay null.
                textNormal = property.substring(11).trim();
                if (textNormal.compareToIgnoreCase(strings[34])==0)
                    textNormal = "";
            }
            else if(property.startsWith(strings[35]))
                textNormalExt = property.substring(14).trim();
            else if(property.startsWith(strings[32]))
                textShift = property.substring(10).trim();
            else if(property.startsWith(strings[4]))
                macroText = property.substring(13).trim();
            else if(property.startsWith(strings[27]))
                textAltGr = property.substring(10).trim();
            else if(property.startsWith(strings[30]))
                textShiftAltGr = property.substring(15).trim();
            else if(property.startsWith(strings[15])) {
                // The capital normal label gets the same empty-string mapping against a different
                // table entry; the other shifted and AltGr labels are kept as written after
                // trimming.
                textNormalCap = property.substring(14).trim();
                if (textNormalCap.compareToIgnoreCase(strings[11])==0)          
                    textNormalCap = "";
            }
            else if(property.startsWith(strings[20]))
                textShiftCap = property.substring(13).trim();
            else if(property.startsWith(strings[5]))
                textAltGrCap = property.substring(13).trim();
            else if(property.startsWith(strings[26]))
                textShiftAltGrCap = property.substring(18).trim();
        }
        
    }
    

    public int getWidth() {
        return width;
    }
    

    public int getHeight() {
        return height;
    }
     

    /**
     * Returns the definition text after the constructor's replacement, not the raw argument that
     * was parsed.
     */
    public String getMacroProps() {
        return macroProps;
    }
    
    
    /**
     * Returns -1 both when no modifier piece was present and when the piece held -1, so the two
     * cases look the same here.
     */
    public int getModifier() {
        return modifier;
    }
      

    public int getTop() {
        return top;
    }
    

    public int getLeft() {
        return left;
    }
    

    public String getKeyCapId() {
        return keyCapId;
    }
    

    public String getUSB() {
        return usb;
    }
    

    public String getType() {
        return type;
    }
    

    /**
     * Setters store the value as given, without the trimming or empty-string mapping the
     * constructor applies.
     */
    public void setTextNormal(String textNormal) {
        this.textNormal = textNormal;
    }

    public String getTextNormal() {
        return textNormal;
    }
   

    public void setTextNormalExt(String textNormalExt) {
        this.textNormalExt = textNormalExt;
    }

    public String getTextNormalExt() {
        return textNormalExt;
    }
 

    public void setTextShift(String textShift) {
        this.textShift = textShift;
    }

    public String getTextShift() {
        return textShift;
    }
    

    public void setTextAltGr(String textAltGr) {
        this.textAltGr = textAltGr;
    }

    public String getTextAltGr() {
        return textAltGr;
    }
   

    public void setTextShiftAltGr(String textShiftAltGr) {
        this.textShiftAltGr = textShiftAltGr;
    }
   

    public String getTextShiftAltGr() {
        return textShiftAltGr;
    }
    

    public void setTextNormalCap(String textNormalCap) {
        this.textNormalCap = textNormalCap;
    }
   

    public String getTextNormalCap() {
        return textNormalCap;
    }
    

    public void setTextShiftCap(String textShiftCap) {
        this.textShiftCap = textShiftCap;
    }
    

    public String getTextShiftCap() {
        return textShiftCap;
    }


    public void setTextAltGrCap(String textAltGrCap) {
        this.textAltGrCap = textAltGrCap;
    }


    public String getTextAltGrCap() {
        return textAltGrCap;
    }


    public void setTextShiftAltGrCap(String textShiftAltGrCap) {
        this.textShiftAltGrCap = textShiftAltGrCap;
    }

    private int width;
    private int height;
    private String macroProps;
    private int modifier;
    private int top;
    private int left;
    private String keyCapId;
    private String usb;
    private String type;
    private int style;
    private String textNormal;
    private String textNormalExt;
    private String textShift;
    private String macroText;
    private int keyType;
    private int zone;
    private String textAltGr;
    private String textShiftAltGr;
    private String textNormalCap;
    private String textShiftCap;
    private String textAltGrCap;
    private String textShiftAltGrCap;
    /**
     * Back-reference to the owning tag, set once by the constructor.
     */
    final KeyboardControlTag tag;

    /**
     * Every entry passes through xorChars and then xorToString when the class loads. The
     * constructor reads entries only by index, so reordering them changes which prefix or message
     * each branch uses.
     */
    private static final String[] strings = { xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), };

    /**
     * Copies the text into a fresh array. For a text shorter than two characters, the first
     * character is also XORed with 0x19 before the general pass.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        /** a single character gets an extra mask **/
        if (chars.length < 2)
            chars[0] ^= 0x19;

        return chars;
    }

    /**
     * XORs each character in place with one of five masks picked by index modulo 5. For example,
     * index 7 (7 % 5 = 2) uses 0x0E and index 9 uses the default 0x19. The result is interned, so
     * equal entries share one String instance.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
            case 0:
                mask = 0x3F;
                break;
            case 1:
                mask = 0x13;
                break;
            case 2:
                mask = 0x0E;
                break;
            case 3:
                mask = 0x11;
                break;
            default:
                mask = 0x19;
                break;
            }
            chars[i] ^= mask;
        }
        return (new String(chars)).intern();

    }

}
