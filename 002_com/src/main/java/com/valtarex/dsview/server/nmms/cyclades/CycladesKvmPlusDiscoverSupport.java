package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

public class CycladesKvmPlusDiscoverSupport extends AbstractCycladesDiscoverSupport
{
    private static final String[] STRINGS = {
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))
    };

    public DiscoveredUnit discoverConnections(DiscoveredUnit unit) throws NmmOperationException
    {
        // 1) Get the model name property from the unit
        String modelName = unit.getProperty(CYCLADES_MODEL_KEY);

        /*
         * 2) Check the model name prefix. If it does not match, throw exception.
         */

        if (!modelName.startsWith(STRINGS[1])) throw new NmmOperationException(STRINGS[0] + modelName);

        /*
         * 3) Fetch the port count from the last word of the model name.
         */

        int noOfPorts;

        try
        {
            noOfPorts = Integer.parseInt(modelName.substring(modelName.lastIndexOf(' ') + 1));

            if (noOfPorts > 100) noOfPorts = noOfPorts / 100;
        }
        catch (NumberFormatException nfe)
        {
            throw new NmmOperationException(STRINGS[2] + modelName);
        }

        /*
         * 4) For each port create an empty device, and a connection from
         * the unit to the new device.
         */

        DiscoveredUnit device;
        DiscoveredConnection connection;

        for (int i = 0; i < noOfPorts; i++)
        {
            device = new DiscoveredUnit(unit.getName() + STRINGS[3] + (i + 1),
                    2);

            device.setIsDefaultName(true);

            connection = new DiscoveredConnection(unit, i, (i + 1) + "", device, //$NON-NLS-1$
                    1, "", (i + 1) + "", //$NON-NLS-1$ //$NON-NLS-2$
                    1, null);

            unit.addConnection(connection);
        }

        return unit;
    }

    @Override
    public void checkModel(String modelName, int expectedPortCount) throws NmmOperationException
    {
        /*
         * 2) Check the model name prefix. If it does not match, throw exception.
         */

        if (!modelName.startsWith(STRINGS[8])) throw new NmmOperationException(STRINGS[4] + modelName);

        /*
         * 3) Fetch last number from model name and check if matches the expected quantity.
         */
        int noOfPorts;
        try
        {
            noOfPorts = Integer.parseInt(modelName.substring(modelName.lastIndexOf(' ') + 1));
            if (noOfPorts > 100) noOfPorts = noOfPorts / 100;
        }
        catch (NumberFormatException e)
        {
            throw new NmmOperationException(STRINGS[5] + modelName);
        }
        if (noOfPorts != expectedPortCount)
        {
            throw new NmmOperationException(STRINGS[6] + modelName + STRINGS[9]
                    + expectedPortCount + STRINGS[7]);
        }
    }

    private static char[] toScrambledChars(String s)
    {
        char[] result = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (result.length < 2)
        {
            result[0] = (char)(result[0] ^ 'g');
        }

        return result;
    }

    private static String unscramble(char[] array)
    {
        int i = 0;
        for (int n = array.length; i < n; i++)
        {
            char pad = 0;
            switch (i % 5)
            {
                case 0:
                    pad = 'F';
                    break;

                case 1:
                    pad = '?';
                    break;

                case 2:
                    pad = '(';
                    break;

                case 3:
                    pad = 21;
                    break;

                default:
                    pad = 'g';
            }

            array[i] = (char)(array[i] ^ pad);
        }

        return new String(array).intern();
    }
}
