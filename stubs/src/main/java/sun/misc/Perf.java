/*
 * Stand-in for sun.misc.Perf (gone from the JDK since 9): the high-resolution counter, handed on to
 * System.nanoTime().
 */
package sun.misc;

public final class Perf
{
    private static final Perf INSTANCE = new Perf();

    private Perf()
    {
    }

    public static Perf getPerf()
    {
        return INSTANCE;
    }

    /** The counter, in nanoseconds. */
    public long highResCounter()
    {
        // Real ticks follow highResFrequency(), not nanoseconds.
        return System.nanoTime();
    }
}
