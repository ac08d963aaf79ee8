package com.valtarex.dsview.server.util.nmm.test;

public class GenerateUnitService$Startup implements Runnable
{
    private static final String propertyName = toString(toXorChars("")); //$NON-NLS-1$

    @Override
    public void run()
    {
        if (System.getProperty(propertyName, null) != null)
        {
            GenerateUnitService.start();
        }
    }

	// First stage of decoding the string constants: flips the first char of very short inputs.
	private static char[] toXorChars(String s) {
		char[] achar = s.toCharArray();
		if (achar.length < 2)
			achar[0] ^= 0x70;
		return achar;
	}

	// Second stage of decoding: XORs every char with a repeating five-value key.
	private static String toString(char achar[]) {
		char ac[] = achar;
		int i = 0;
		int j = ac.length;
		while (i < j) {
			char ac1[] = ac;
			int k = i;
			char c = ac1[k];
			char c1;
			switch(i % 5) {
			case 0:
				c1 = 'D';
				break;
			case 1:
				c1 = 'i';
				break;
			case 2:
				c1 = 'c';
				break;
			case 3:
				c1 = 'a';
				break;
			default:
				c1 = 'p';
				break;
			}
			ac1[k] = (char)(c ^ c1);
			i++;
		}
		String s = new String(ac);
		return s.intern();
	}
}
