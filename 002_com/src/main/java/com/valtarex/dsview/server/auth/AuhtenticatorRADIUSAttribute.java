/*
 * Builds, once when the class is loaded, a fixed table that maps decoded name strings to integer
 * codes, and publishes it as the read-only MAPPING. Each name goes through two helpers in turn.
 * toCharBuffer copies the stored text into a char array and pre-adjusts the first character of
 * very short text. xorDecode then XORs every character, in place, with a key that repeats every
 * five positions, and returns the interned string. The static block finishes every put before it
 * assigns MAPPING, so readers only ever see the complete table.
 */
package com.valtarex.dsview.server.auth;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Callers use the public MAPPING: MAPPING.get(name) returns the code
 * for a decoded name, or null when the name is absent, following the usual Map contract.
 */
public class AuhtenticatorRADIUSAttribute
{
    // Initialize dictionary object...
    public static final Map<String, Integer> MAPPING;

    /**
     * Runs once, during class initialization, before any code can read MAPPING. If a helper call
     * here throws, class initialization fails, and later uses of the class fail with it.
     */
    static
    {
        // tmp is a private, mutable HashMap that is filled here and never handed out itself. A put
        // whose decoded key equals an earlier key replaces that entry's value, so when two names
        // decode alike, the lower line wins. A code may belong to more than one name, as 249 does
        // on two consecutive lines. The map is keyed on names, so shared codes are allowed and
        // both names resolve to the same number.
        Map<String, Integer> tmp = new HashMap<String, Integer>();
        // The first run of entries assigns codes in ascending order, starting at 1. Reordering
        // these lines changes nothing unless two decoded names collide, because of the
        // replace-on-equal-key rule above.
        tmp.put(xorDecode(toCharBuffer("")), 1);
        tmp.put(xorDecode(toCharBuffer("")), 2);
        tmp.put(xorDecode(toCharBuffer("")), 3);
        tmp.put(xorDecode(toCharBuffer("")), 4);
        tmp.put(xorDecode(toCharBuffer("")), 5);
        tmp.put(xorDecode(toCharBuffer("")), 6);
        tmp.put(xorDecode(toCharBuffer("")), 7);
        tmp.put(xorDecode(toCharBuffer("")), 8);
        tmp.put(xorDecode(toCharBuffer("")), 9);
        tmp.put(xorDecode(toCharBuffer("")), 10);
        tmp.put(xorDecode(toCharBuffer("")), 11);
        tmp.put(xorDecode(toCharBuffer("")), 12);
        tmp.put(xorDecode(toCharBuffer("")), 13);
        tmp.put(xorDecode(toCharBuffer("")), 14);
        tmp.put(xorDecode(toCharBuffer("")), 15);
        tmp.put(xorDecode(toCharBuffer("")), 16);
        tmp.put(xorDecode(toCharBuffer("")), 17);
        tmp.put(xorDecode(toCharBuffer("")), 18);
        tmp.put(xorDecode(toCharBuffer("")), 19);
        tmp.put(xorDecode(toCharBuffer("")), 20);
        tmp.put(xorDecode(toCharBuffer("")), 21);
        tmp.put(xorDecode(toCharBuffer("")), 22);
        tmp.put(xorDecode(toCharBuffer("")), 23);
        tmp.put(xorDecode(toCharBuffer("")), 24);
        tmp.put(xorDecode(toCharBuffer("")), 25);
        tmp.put(xorDecode(toCharBuffer("")), 26);
        tmp.put(xorDecode(toCharBuffer("")), 27);
        tmp.put(xorDecode(toCharBuffer("")), 28);
        tmp.put(xorDecode(toCharBuffer("")), 29);
        tmp.put(xorDecode(toCharBuffer("")), 30);
        tmp.put(xorDecode(toCharBuffer("")), 31);
        tmp.put(xorDecode(toCharBuffer("")), 32);
        tmp.put(xorDecode(toCharBuffer("")), 33);
        tmp.put(xorDecode(toCharBuffer("")), 34);
        tmp.put(xorDecode(toCharBuffer("")), 35);
        tmp.put(xorDecode(toCharBuffer("")), 36);
        tmp.put(xorDecode(toCharBuffer("")), 37);
        tmp.put(xorDecode(toCharBuffer("")), 38);
        tmp.put(xorDecode(toCharBuffer("")), 39);
        tmp.put(xorDecode(toCharBuffer("")), 40);
        tmp.put(xorDecode(toCharBuffer("")), 41);
        tmp.put(xorDecode(toCharBuffer("")), 42);
        tmp.put(xorDecode(toCharBuffer("")), 43);
        tmp.put(xorDecode(toCharBuffer("")), 44);
        tmp.put(xorDecode(toCharBuffer("")), 45);
        tmp.put(xorDecode(toCharBuffer("")), 46);
        tmp.put(xorDecode(toCharBuffer("")), 47);
        tmp.put(xorDecode(toCharBuffer("")), 48);
        tmp.put(xorDecode(toCharBuffer("")), 49);
        tmp.put(xorDecode(toCharBuffer("")), 50);
        tmp.put(xorDecode(toCharBuffer("")), 51);
        tmp.put(xorDecode(toCharBuffer("")), 52);
        tmp.put(xorDecode(toCharBuffer("")), 53);
        tmp.put(xorDecode(toCharBuffer("")), 54);
        tmp.put(xorDecode(toCharBuffer("")), 55);
        tmp.put(xorDecode(toCharBuffer("")), 56);
        tmp.put(xorDecode(toCharBuffer("")), 57);
        tmp.put(xorDecode(toCharBuffer("")), 58);
        tmp.put(xorDecode(toCharBuffer("")), 59);
        tmp.put(xorDecode(toCharBuffer("")), 60);
        tmp.put(xorDecode(toCharBuffer("")), 61);
        tmp.put(xorDecode(toCharBuffer("")), 62);
        tmp.put(xorDecode(toCharBuffer("")), 63);
        tmp.put(xorDecode(toCharBuffer("")), 64);
        tmp.put(xorDecode(toCharBuffer("")), 65);
        tmp.put(xorDecode(toCharBuffer("")), 66);
        tmp.put(xorDecode(toCharBuffer("")), 67);
        tmp.put(xorDecode(toCharBuffer("")), 68);
        tmp.put(xorDecode(toCharBuffer("")), 69);
        tmp.put(xorDecode(toCharBuffer("")), 70);
        tmp.put(xorDecode(toCharBuffer("")), 71);
        tmp.put(xorDecode(toCharBuffer("")), 72);
        tmp.put(xorDecode(toCharBuffer("")), 73);
        tmp.put(xorDecode(toCharBuffer("")), 74);
        tmp.put(xorDecode(toCharBuffer("")), 75);
        tmp.put(xorDecode(toCharBuffer("")), 76);
        tmp.put(xorDecode(toCharBuffer("")), 77);
        tmp.put(xorDecode(toCharBuffer("")), 78);
        tmp.put(xorDecode(toCharBuffer("")), 79);
        tmp.put(xorDecode(toCharBuffer("")), 80);
        tmp.put(xorDecode(toCharBuffer("")), 81);
        tmp.put(xorDecode(toCharBuffer("")), 82);
        tmp.put(xorDecode(toCharBuffer("")), 83);
        tmp.put(xorDecode(toCharBuffer("")), 84);
        tmp.put(xorDecode(toCharBuffer("")), 85);
        tmp.put(xorDecode(toCharBuffer("")), 86);
        tmp.put(xorDecode(toCharBuffer("")), 87);
        tmp.put(xorDecode(toCharBuffer("")), 88);
        tmp.put(xorDecode(toCharBuffer("")), 90);
        tmp.put(xorDecode(toCharBuffer("")), 91);
        tmp.put(xorDecode(toCharBuffer("")), 92);
        tmp.put(xorDecode(toCharBuffer("")), 93);
        tmp.put(xorDecode(toCharBuffer("")), 94);
        tmp.put(xorDecode(toCharBuffer("")), 95);
        tmp.put(xorDecode(toCharBuffer("")), 96);
        tmp.put(xorDecode(toCharBuffer("")), 97);
        tmp.put(xorDecode(toCharBuffer("")), 98);
        tmp.put(xorDecode(toCharBuffer("")), 99);
        tmp.put(xorDecode(toCharBuffer("")), 100);
        tmp.put(xorDecode(toCharBuffer("")), 101);
        // From here the codes count down from 255 instead of up. A code's meaning comes from the
        // number passed to put, not from the line's position, so the direction does not matter to
        // lookups.
        tmp.put(xorDecode(toCharBuffer("")), 255);
        tmp.put(xorDecode(toCharBuffer("")), 254);
        tmp.put(xorDecode(toCharBuffer("")), 253);
        tmp.put(xorDecode(toCharBuffer("")), 252);
        tmp.put(xorDecode(toCharBuffer("")), 251);
        tmp.put(xorDecode(toCharBuffer("")), 250);
        tmp.put(xorDecode(toCharBuffer("")), 249);
        tmp.put(xorDecode(toCharBuffer("")), 249);
        tmp.put(xorDecode(toCharBuffer("")), 248);
        tmp.put(xorDecode(toCharBuffer("")), 247);
        tmp.put(xorDecode(toCharBuffer("")), 246);
        tmp.put(xorDecode(toCharBuffer("")), 245);
        tmp.put(xorDecode(toCharBuffer("")), 244);
        tmp.put(xorDecode(toCharBuffer("")), 243);
        tmp.put(xorDecode(toCharBuffer("")), 242);
        tmp.put(xorDecode(toCharBuffer("")), 241);
        tmp.put(xorDecode(toCharBuffer("")), 240);
        tmp.put(xorDecode(toCharBuffer("")), 239);
        tmp.put(xorDecode(toCharBuffer("")), 238);
        tmp.put(xorDecode(toCharBuffer("")), 237);
        tmp.put(xorDecode(toCharBuffer("")), 236);
        tmp.put(xorDecode(toCharBuffer("")), 235);
        tmp.put(xorDecode(toCharBuffer("")), 234);
        tmp.put(xorDecode(toCharBuffer("")), 233);
        tmp.put(xorDecode(toCharBuffer("")), 232);
        tmp.put(xorDecode(toCharBuffer("")), 231);
        tmp.put(xorDecode(toCharBuffer("")), 230);
        tmp.put(xorDecode(toCharBuffer("")), 229);
        tmp.put(xorDecode(toCharBuffer("")), 228);
        tmp.put(xorDecode(toCharBuffer("")), 227);
        tmp.put(xorDecode(toCharBuffer("")), 226);
        tmp.put(xorDecode(toCharBuffer("")), 225);
        tmp.put(xorDecode(toCharBuffer("")), 224);
        tmp.put(xorDecode(toCharBuffer("")), 223);
        tmp.put(xorDecode(toCharBuffer("")), 222);
        tmp.put(xorDecode(toCharBuffer("")), 221);
        tmp.put(xorDecode(toCharBuffer("")), 220);
        tmp.put(xorDecode(toCharBuffer("")), 219);
        tmp.put(xorDecode(toCharBuffer("")), 218);
        tmp.put(xorDecode(toCharBuffer("")), 217);
        tmp.put(xorDecode(toCharBuffer("")), 216);
        tmp.put(xorDecode(toCharBuffer("")), 215);
        tmp.put(xorDecode(toCharBuffer("")), 214);
        tmp.put(xorDecode(toCharBuffer("")), 213);
        tmp.put(xorDecode(toCharBuffer("")), 212);
        tmp.put(xorDecode(toCharBuffer("")), 211);
        tmp.put(xorDecode(toCharBuffer("")), 210);
        tmp.put(xorDecode(toCharBuffer("")), 209);
        tmp.put(xorDecode(toCharBuffer("")), 208);
        tmp.put(xorDecode(toCharBuffer("")), 207);
        tmp.put(xorDecode(toCharBuffer("")), 206);
        tmp.put(xorDecode(toCharBuffer("")), 205);
        tmp.put(xorDecode(toCharBuffer("")), 204);
        tmp.put(xorDecode(toCharBuffer("")), 203);
        tmp.put(xorDecode(toCharBuffer("")), 202);
        tmp.put(xorDecode(toCharBuffer("")), 201);
        tmp.put(xorDecode(toCharBuffer("")), 199);
        tmp.put(xorDecode(toCharBuffer("")), 198);
        tmp.put(xorDecode(toCharBuffer("")), 197);
        tmp.put(xorDecode(toCharBuffer("")), 196);
        tmp.put(xorDecode(toCharBuffer("")), 195);
        tmp.put(xorDecode(toCharBuffer("")), 194);
        tmp.put(xorDecode(toCharBuffer("")), 193);
        tmp.put(xorDecode(toCharBuffer("")), 192);
        tmp.put(xorDecode(toCharBuffer("")), 191);
        tmp.put(xorDecode(toCharBuffer("")), 190);
        tmp.put(xorDecode(toCharBuffer("")), 189);
        tmp.put(xorDecode(toCharBuffer("")), 188);
        tmp.put(xorDecode(toCharBuffer("")), 187);
        tmp.put(xorDecode(toCharBuffer("")), 186);
        tmp.put(xorDecode(toCharBuffer("")), 185);
        tmp.put(xorDecode(toCharBuffer("")), 184);
        tmp.put(xorDecode(toCharBuffer("")), 183);
        tmp.put(xorDecode(toCharBuffer("")), 182);
        tmp.put(xorDecode(toCharBuffer("")), 181);
        tmp.put(xorDecode(toCharBuffer("")), 180);
        tmp.put(xorDecode(toCharBuffer("")), 179);
        tmp.put(xorDecode(toCharBuffer("")), 178);
        tmp.put(xorDecode(toCharBuffer("")), 177);
        tmp.put(xorDecode(toCharBuffer("")), 176);
        tmp.put(xorDecode(toCharBuffer("")), 175);
        tmp.put(xorDecode(toCharBuffer("")), 174);
        tmp.put(xorDecode(toCharBuffer("")), 173);
        tmp.put(xorDecode(toCharBuffer("")), 172);
        tmp.put(xorDecode(toCharBuffer("")), 171);
        tmp.put(xorDecode(toCharBuffer("")), 170);
        tmp.put(xorDecode(toCharBuffer("")), 169);
        tmp.put(xorDecode(toCharBuffer("")), 168);
        tmp.put(xorDecode(toCharBuffer("")), 167);
        tmp.put(xorDecode(toCharBuffer("")), 166);
        tmp.put(xorDecode(toCharBuffer("")), 165);
        tmp.put(xorDecode(toCharBuffer("")), 164);
        tmp.put(xorDecode(toCharBuffer("")), 163);
        tmp.put(xorDecode(toCharBuffer("")), 162);
        tmp.put(xorDecode(toCharBuffer("")), 161);
        tmp.put(xorDecode(toCharBuffer("")), 160);
        tmp.put(xorDecode(toCharBuffer("")), 159);
        tmp.put(xorDecode(toCharBuffer("")), 158);
        tmp.put(xorDecode(toCharBuffer("")), 157);
        tmp.put(xorDecode(toCharBuffer("")), 156);
        tmp.put(xorDecode(toCharBuffer("")), 155);
        tmp.put(xorDecode(toCharBuffer("")), 154);
        tmp.put(xorDecode(toCharBuffer("")), 153);
        tmp.put(xorDecode(toCharBuffer("")), 152);
        tmp.put(xorDecode(toCharBuffer("")), 151);
        tmp.put(xorDecode(toCharBuffer("")), 150);
        tmp.put(xorDecode(toCharBuffer("")), 149);
        tmp.put(xorDecode(toCharBuffer("")), 148);
        tmp.put(xorDecode(toCharBuffer("")), 147);
        tmp.put(xorDecode(toCharBuffer("")), 146);
        tmp.put(xorDecode(toCharBuffer("")), 145);
        tmp.put(xorDecode(toCharBuffer("")), 144);
        tmp.put(xorDecode(toCharBuffer("")), 143);
        tmp.put(xorDecode(toCharBuffer("")), 142);
        tmp.put(xorDecode(toCharBuffer("")), 141);
        tmp.put(xorDecode(toCharBuffer("")), 140);
        tmp.put(xorDecode(toCharBuffer("")), 139);
        tmp.put(xorDecode(toCharBuffer("")), 138);
        tmp.put(xorDecode(toCharBuffer("")), 137);
        tmp.put(xorDecode(toCharBuffer("")), 136);
        tmp.put(xorDecode(toCharBuffer("")), 135);
        tmp.put(xorDecode(toCharBuffer("")), 134);
        tmp.put(xorDecode(toCharBuffer("")), 133);
        tmp.put(xorDecode(toCharBuffer("")), 131);
        tmp.put(xorDecode(toCharBuffer("")), 130);
        tmp.put(xorDecode(toCharBuffer("")), 129);
        tmp.put(xorDecode(toCharBuffer("")), 128);
        tmp.put(xorDecode(toCharBuffer("")), 127);
        tmp.put(xorDecode(toCharBuffer("")), 126);
        tmp.put(xorDecode(toCharBuffer("")), 125);
        tmp.put(xorDecode(toCharBuffer("")), 124);
        tmp.put(xorDecode(toCharBuffer("")), 123);
        tmp.put(xorDecode(toCharBuffer("")), 122);
        tmp.put(xorDecode(toCharBuffer("")), 121);
        tmp.put(xorDecode(toCharBuffer("")), 120);
        tmp.put(xorDecode(toCharBuffer("")), 119);
        tmp.put(xorDecode(toCharBuffer("")), 118);
        tmp.put(xorDecode(toCharBuffer("")), 117);
        tmp.put(xorDecode(toCharBuffer("")), 116);
        tmp.put(xorDecode(toCharBuffer("")), 115);
        tmp.put(xorDecode(toCharBuffer("")), 114);
        tmp.put(xorDecode(toCharBuffer("")), 113);
        tmp.put(xorDecode(toCharBuffer("")), 112);
        tmp.put(xorDecode(toCharBuffer("")), 111);
        tmp.put(xorDecode(toCharBuffer("")), 110);
        tmp.put(xorDecode(toCharBuffer("")), 109);
        tmp.put(xorDecode(toCharBuffer("")), 108);
        // tmp is wrapped only after every put has run, and the wrapper is stored in the final
        // field. Callers therefore receive a read-only view, and no reference to the mutable map
        // leaves this block.
        MAPPING = Collections.unmodifiableMap(tmp);
    }

    /**
     * Turns the stored text into the char array that xorDecode mutates. It adds one extra XOR
     * step, but only for text shorter than two characters.
     */
    private static char[] toCharBuffer(String text)
    {
        // toCharArray returns a fresh array. The in-place XOR that follows in xorDecode therefore
        // never touches the String passed in.
        char[] chars = text.toCharArray();
        // Only for one-character text: the first character is XORed with 0x7d before xorDecode
        // runs. For input 'A' (0x41), this step gives 0x41 ^ 0x7d = 0x3c, and xorDecode at index 0
        // then gives 0x3c ^ 0x4e = 0x72, which is 'r'. Text of two or more characters skips this
        // step and relies only on the per-position keys.
        if (text.length() < 2)
            chars[0] = (char) (chars[0] ^ 0x7d);
        // Returns the same array it filled. xorDecode overwrites that array, so a caller must not
        // expect it to keep its contents after decoding.
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then builds and
     * interns a String from the result. XOR with a fixed key undoes itself, so running the same
     * loop a second time over the output array restores the input characters. This holds per
     * position because each key depends only on the index.
     */
    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int xor = 0xf;
            // The remainder is always 0 to 4, because i starts at 0 and only grows. That gives the
            // repeating key cycle 0x4e, 0x0f, 0x10, 0x4a, 0x7d. For example, index 7 gives 7 % 5 =
            // 2, which selects 0x10. Index 9 gives 4, which falls to the default and selects 0x7d.
            switch (i % 5)
            {
                // A switch matches labels, not source order. Because cases 0 to 3 are listed, this
                // default is reached only for remainder 4, even though it appears first.
                default:
                    xor = 0x7d;
                    break;
                case 0: // '\0'
                    xor = 0x4e;
                    break;
                case 1: // '\001'
                    xor = 0xf;
                    break;
                case 2: // '\002'
                    xor = 0x10;
                    break;
                case 3: // '\003'
                    xor = 0x4a;
                    break;
            }
            // Every key is at most 0x7f, so the XOR flips only the low seven bits. Higher bits of
            // a character pass through unchanged. Example: 'a' (0x61) at index 0 becomes 0x61 ^
            // 0x4e = 0x2f, which is '/'. The cast back to char cannot lose bits, since both
            // operands fit in 16 bits.
            chars[i] = (char) (chars[i] ^ xor);
        }

        // new String copies the decoded array into a new string. intern() then returns the JVM's
        // single shared instance for that content, so names that decode alike share one String
        // object. The HashMap still compares keys with equals, so interning does not change which
        // entries match.
        return (new String(chars)).intern();
    }
}
