/*
 * Starts VideoSessionManagerApplet from the command line through the first two steps of the applet
 * life cycle, init and then start, without a browser; stop and destroy are never called.
 */
import com.valtarex.dsview.client.viewer.VideoSessionManagerApplet;

/**
 * The browser's part for the viewer applet: it creates the applet, then calls init and start. The
 * applet reads its settings from system properties (-D...), as its JNLP launch gave them.
 */
public class ViewerAppletExample
{
    public static void main(String[] args)
    {
        VideoSessionManagerApplet applet = new VideoSessionManagerApplet();
        applet.init();
        applet.start();
    }
}
