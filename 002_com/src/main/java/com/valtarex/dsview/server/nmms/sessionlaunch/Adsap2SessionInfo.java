/*
 * Holds one session's launch status, target unit, certificate and private key, plus a table of
 * named channels. Launch support classes in this package fill the table through addChannel, and
 * callers read it back as a copy through getChannels. An address string and a passthrough flag are
 * set and read separately after construction.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.SessionInfo;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class Adsap2SessionInfo implements SessionInfo
{

    /**
     * Static field initializers and the static block run in source order, so these two constants
     * are built before CHANNEL_VIDEO and CHANNEL_KM, which are assigned in the block at the end.
     */
    public static final String CHANNEL_SERIAL = unscrambleToString(toScrambledChars(""));

    public static final String CHANNEL_VIRTUAL_MEDIA = unscrambleToString(toScrambledChars(""));

    public static final String CHANNEL_VIDEO;

    public static final String CHANNEL_KM;

    private int status;

    private Unit unit;

    private X509Certificate certificate;

    private PrivateKey privateKey;

    /**
     * Keyed by channel name; a second addChannel call with the same name replaces the earlier
     * Channel.
     */
    private Map channels = new HashMap();
    
    // keep track of umiq ip
	private String umiq_ip = "";

	// flag to check if umiq is passthrough mode
	private boolean passthrough = false;
	
    public boolean isPassthrough() {
		return passthrough;
	}

	public void setPassthrough(boolean passthrough) {
		this.passthrough = passthrough;
	}

	public String getUmiq_ip() {
		return umiq_ip;
	}

	public void setUmiq_ip(String umiqIp) {
		this.umiq_ip = umiqIp;
	}
	
	public Adsap2SessionInfo(int status, Unit unit, X509Certificate certificate, PrivateKey privateKey)
    {
        this.status = status;
        this.unit = unit;
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    public int getStatus()
    {
        return status;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public Unit getUnit()
    {
        return unit;
    }

    /**
     * Package-level, so only classes in this package add channels; the null marker is ignored by
     * the Channel constructor.
     */
    void addChannel(String name, int port, boolean encrypted)
    {
        channels.put(name, new Adsap2SessionInfo$Channel(this, port, encrypted, null));
    }

    /**
     * Adding or removing entries on the returned map leaves this session's table unchanged, but
     * the Channel objects in it are shared.
     */
    public Map getChannels()
    {
        return new HashMap(channels);
    }

    private static char[] toScrambledChars(String s)
    {
        char[] result = s.toCharArray();
        if(result.length < 2)
            result[0] = (char)(result[0] ^ 0x5f);
        return result;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned String; for example, index 7 gives 7 % 5 = 2, which uses key 57.
     */
    private static String unscrambleToString(char source[])
    {
        for(int i = 0; i < source.length; i++)
        {
            int lookup;
            switch(i % 5)
            {
            case 0: // '\0'
                lookup = 108;
                break;

            case 1: // '\001'
                lookup = 78;
                break;

            case 2: // '\002'
                lookup = 57;
                break;

            case 3: // '\003'
                lookup = 75;
                break;

            default:
                lookup = 95;
                break;
            }
            source[i] = (char)(source[i] ^ lookup);
        }

        return (new String(source)).intern();
    }

    static 
    {
        CHANNEL_VIDEO = unscrambleToString(toScrambledChars(""));
        CHANNEL_KM = unscrambleToString(toScrambledChars(""));
    }
}
