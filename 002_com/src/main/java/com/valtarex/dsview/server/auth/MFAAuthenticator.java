/*
 * Keeps the MFA state in Settings rows named "MFA": the system status on the top-level domain, as
 * both owner and target, and each user's secret and status on the user. mfaStatus is a volatile
 * copy of the system status that getMFAStatus reads and refreshMFAStatus reloads; on a read error
 * the old value stays. genSecret and createQRImage produce the enrolment material.
 * setUserMFATokenSecretAndStatus rewrites a user's row, and clearUserMFA deletes it.
 */
package com.valtarex.dsview.server.auth;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Multi-factor sign-in with time-based one-time codes: the system-wide MFA status (0 off, 1
 * required, 2 offered) is a setting of the top-level domain; each user's secret and MFA status
 * are a setting of the user. Makes the secrets and the QR codes that authenticator apps read.
 */
public class MFAAuthenticator
{
    private static final String SETTINGS_NAME = "MFA";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SECRET = "secret";
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Stays 0 until initMFAStatus runs; volatile, so a refresh is seen by all threads.
     */
    private static volatile int mfaStatus = 0;

    private MFAAuthenticator()
    {
    }

    /** Reads the system-wide MFA status at start. */
    public static void initMFAStatus()
    {
        refreshMFAStatus();
    }

    /** Reads the system-wide MFA status again (after a change or a replication). */
    public static void refreshMFAStatus()
    {
        try
        {
            Domain top = Domain.findTopLevelDomain();
            Settings settings = top == null ? null : Settings.findByOwnerAndTargetAndName(top, top, SETTINGS_NAME);
            // A missing top-level domain, a missing row or a missing key all give 0. A non-numeric
            // status throws NumberFormatException, which is caught below, leaving the previous
            // status in place.
            mfaStatus = settings == null ? 0 : Integer.parseInt(settings.getProperties().getProperty(KEY_STATUS, "0"));
        }
        catch (SQLException | NumberFormatException e)
        {
            Trace.logError("MFAAuthenticator", "MFA status unreadable", e);
        }
    }

    public static int getMFAStatus()
    {
        return mfaStatus;
    }

    /** A new secret: 160 random bits in base 32. */
    public static String genSecret()
    {
        // 20 bytes are 160 bits, which make exactly 32 base-32 characters, so no padding is
        // needed.
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder secret = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            // At most 12 bits are pending after a byte is added, so only the low bits are ever
            // read, and the high bits that pile up or overflow are masked off. For example, byte
            // 0xB3 (10110011) gives 10110, which is 22 or 'W', and leaves 3 bits for the next
            // byte.
            buffer = (buffer << 8) | (bytes[i] & 0xff);
            bits += 8;
            while (bits >= 5)
            {
                secret.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        return secret.toString();
    }

    /**
     * The QR code of a text as an image of the given format (e.g. "png"), in base 64.
     */
    public static String createQRImage(String text, int size, String format) throws WriterException, IOException
    {
        // Uses the matrix's own size for the image: set modules become black pixels and the rest
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++)
        {
            for (int y = 0; y < matrix.getHeight(); y++)
            {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format name.
        if (!ImageIO.write(image, format, out))
        {
            throw new IOException("no image writer for " + format);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Stores a user's secret and MFA status; a failure is logged. */
    public static void setUserMFATokenSecretAndStatus(User user, String secret, int status)
    {
        try
        {
            Settings settings = Settings.findByOwnerAndTargetAndName(user, user, SETTINGS_NAME);
            if (settings == null)
            {
                settings = new Settings();
                settings.setOwnerId(user.getOid());
                settings.setTargetId(user.getOid());
                settings.setName(SETTINGS_NAME);
            }
            // A new Properties object replaces everything stored in the row, and a null secret is
            // stored as an empty string.
            Properties properties = new Properties();
            properties.setProperty(KEY_SECRET, secret == null ? "" : secret);
            properties.setProperty(KEY_STATUS, Integer.toString(status));
            settings.setProperties(properties);
            settings.save();
        }
        catch (SQLException e)
        {
            // Failures are only logged, so the caller can't tell whether the secret was stored.
            Trace.logError("MFAAuthenticator", "MFA secret of " + user.getName() + " not stored", e);
        }
    }

    /** Forgets a user's secret, so that he enrols again at his next sign-in; a failure is logged. */
    public static void clearUserMFA(User user)
    {
        try
        {
            Settings settings = Settings.findByOwnerAndTargetAndName(user, user, SETTINGS_NAME);
            if (settings != null)
            {
                // Deleting the row also removes the user's MFA status, not only the secret.
                settings.delete();
            }
        }
        catch (SQLException e)
        {
            Trace.logError("MFAAuthenticator", "MFA secret of " + user.getName() + " not cleared", e);
        }
    }
}
