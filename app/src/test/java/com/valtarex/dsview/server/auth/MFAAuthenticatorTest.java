/*
 * Checks enrolment through two static calls on MFAAuthenticator. The caller puts the secret from
 * genSecret into an otpauth URI before createQRImage draws it. The image comes back as a Base64
 * string, which the test decodes and reads with ImageIO.
 */
package com.valtarex.dsview.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MFAAuthenticatorTest
{
    /** Enrolment: a new 160-bit base-32 secret each time, shown as a QR code image of the asked size. */
    @Test
    public void enrolmentMakesSecretAndQrImage() throws Exception
    {
        String secret = MFAAuthenticator.genSecret();
        // 32 characters at 5 bits each hold 32 × 5 = 160 bits.
        assertTrue(secret.matches("[A-Z2-7]{32}"));
        // Two calls must give different secrets.
        assertNotEquals(secret, MFAAuthenticator.genSecret());
        String png = MFAAuthenticator.createQRImage("otpauth://totp/DSView:admin?secret=" + secret, 125, "png");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        // Only the width is compared with the requested 125.
        assertEquals(125, image.getWidth());
    }
}
