/*
 * Exception for an NMM object or service that was requested but counts as unavailable; every
 * constructor forwards to NmmOperationException. Constructors given no message text use entries of
 * a static messages array, whose strings are built by XOR-ing each character with a repeating
 * five-character key.
 */
package com.valtarex.dsview.server.service.nmm;

/** The exception to throw when an NMM object/service that was requested is to be
 * consider as unavailable.
 */
public class NmmNotAvailableException extends NmmOperationException
{

    /** The default resource key to use if not key is provided */
    public static final String DEFAULT_RESOURCE_KEY = __decode(__toChars(""));

    /**
     * Index 2 serves the no-argument constructor, index 1 the cause-only constructor, and index 0
     * the message-only constructor.
     */
    private static final java.lang.String[] messages = new String[] { 
        __decode(__toChars("")),
        __decode(__toChars("")),
        __decode(__toChars("")),
    };
    
    public NmmNotAvailableException(String message, Object[] arguments, Throwable cause)
    {
        super(message, arguments, cause);
    }

    public NmmNotAvailableException(String message, Object[] arguments)
    {
        super(message, arguments);
    }

    public NmmNotAvailableException()
    {
        // The cast picks the (String, Object[]) superclass overload, since a bare null would match
        // both it and (String, String).
        super(messages[2], (Object[]) null);
    }

    public NmmNotAvailableException(Throwable cause)
    {
        super(messages[1], (Object[]) null, cause);
    }

    public NmmNotAvailableException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NmmNotAvailableException(String message)
    {
        // messages[0] is passed as the second String argument.
        super(message, messages[0]);
    }
    
    public NmmNotAvailableException(String message, String details)
    {
        super(message, details);
    }
    
    public NmmNotAvailableException(String message, String details, Object[] arguments,
            Throwable cause)
    {
        super(message, details, arguments, cause);
    }
    
    public NmmNotAvailableException(String message, String details, Throwable cause)
    {
        super(message, details, cause);
    }


    /**
     * For a one-character input, the first character has its bit 1 flipped before decoding.
     */
    private static char[] __toChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 2;
        }
        return c;
    }

    /**
     * Decodes the array in place: character i is XOR-ed with k[i % 5], so index 7 uses k[2]. The
     * result is interned so that equal strings share one instance.
     */
    private static String __decode(char[] str) {
        final char[] k = (char[]) new char[] {
          0x3B, 0x3D, 0x7E, 0x1E, 0x2,
        };
        int len = str.length;
        char[] c = str;
        
        for (int i = 0; i < len; i++) {
            c[i] = (char) (c[i] ^ k[i%5]);
        }
        return new String(c).intern();
    }
}
