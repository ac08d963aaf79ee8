/*
 * Supplies Validator instances through the ValidatorFactory contract: the constructor stores the
 * levels map, and each createValidator call builds a new LevelValidator bound to this factory, so
 * every validator made here shares that one map.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.pki.x509.validation.Validator;
import com.valtarex.pki.x509.validation.ValidatorFactory;

import java.util.Map;

public class LevelValidatorFactory implements ValidatorFactory
{
    public static final String LEVEL_OID = xorDecode(toXorChars("")); 
	public Map m_levelsMap;
	
	public LevelValidatorFactory(Map levelsMap)
	{
		m_levelsMap = levelsMap;
	}


	public Validator createValidator() {
		return new LevelValidator(this);
	}

	
	/**
	 * XORs each char in place with a five-char key cycled by index, then interns the result.
	 */
	private static String xorDecode(char[] chars)
	{
		char[] keys = new char[] {'*', 'A', '0', '\025', 'A'};
		
		for ( int i = 0, len = chars.length; i < len; ++i)
		{
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
			
		return new String(chars).intern();
	}

	private static char[] toXorChars(String str)
	{
		char[] ca = str.toCharArray();
		if (ca.length < 2)
		{
			ca[0] ^= 'A';
		}
		
		return ca;
	}

}
