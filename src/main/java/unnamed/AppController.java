/*
 * Shows a full-screen splash canvas with an image and a version label, then hands control to
 * Bootstrap from a background thread. The constructor builds the label, loads the image, makes
 * this canvas current and starts run(). run() repaints until its loop condition ends and then
 * creates Bootstrap.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AppController extends Canvas implements Runnable {
    private MIDlet midlet;
    private boolean skipRequested;  // set by key/pointer to skip splash delay
    private Image splashImage;
    private String versionText;

    public AppController(MIDlet midlet) {
        this.midlet = midlet;
        versionText = new StringBuffer().append("\u0412\u0435\u0440\u0441\u0438\u044F: ").append(midlet.getAppProperty("MIDlet-Version")).toString();
        // Keeps the version only up to its last dot, so a MIDlet-Version of 2.5.17 is shown as 2.5
        // after the fixed prefix.
        versionText = versionText.substring(0, versionText.lastIndexOf('.'));

        try {
            splashImage = Image.createImage("/splash.png");
        } catch (Throwable ignored) {
        }

        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public final void keyPressed(int keyCode) {
        skipRequested = true;
    }

    public final void pointerPressed(int x, int y) {
        skipRequested = true;
    }

    public final void run() {
        try {
            long start = System.currentTimeMillis();

            // At least three frames, then keep showing until 200 ms passed or a skip was requested
            for (int i = 0; i < 3 || System.currentTimeMillis() - start < 200L && !skipRequested; i++) {
                // Each pass sleeps 50 ms, so three frames take about 150 ms. An unskipped splash
                // usually runs a fourth frame and stops near 200 ms, and a press before the third
                // frame still gets all three.
                setFullScreenMode(true);
                repaint();
                System.gc();

                Thread.sleep(50L);
            }
        } catch (Throwable ignored) {
        }
        // Runs on the splash thread after the loop, even when the loop ended by an exception;
        // Bootstrap's Form then replaces this canvas on the display.
        new Bootstrap(midlet);
    }

    public final void paint(Graphics graphics) {
        int w = getWidth();
        int h = getHeight();

        // Background
        graphics.setColor(0x468C);
        graphics.fillRect(0, 0, w, h);

        // Splash image centered
        graphics.drawImage(splashImage, w >> 1, h >> 1, Graphics.VCENTER | Graphics.HCENTER);

        // Version text with shadow
        graphics.setColor(0);
        graphics.drawString(versionText, w >> 1, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
        // Black is drawn first and white one pixel up and to the left, so the black copy shows as
        // a drop shadow.
        graphics.setColor(0xFFFFFF);
        graphics.drawString(versionText, (w >> 1) - 1, h - 3, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
