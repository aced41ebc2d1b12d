/*
 * Shows the splash image centred on a solid background with a version line. A separate thread
 * repaints it and then creates Bootstrap for the midlet, and a key or touch can only shorten that
 * wait after the first three frames.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// ─────────────────────────────────────────────────────────────────────
// Сплеш-экран: показывает логотип и версию, затем (не раньше трёх
// кадров и 200 мс, либо после нажатия) запускает инициализацию
// приложения.
// ─────────────────────────────────────────────────────────────────────
public final class SplashCanvas extends Canvas implements Runnable {

	private MIDlet midlet;
	private Image splashImage;
	private boolean skipRequested;
	private String versionText;

	public SplashCanvas(MIDlet midlet) {
		this.midlet = midlet;
		versionText = new StringBuffer().append("Версия: ").append(midlet.getAppProperty("MIDlet-Version")).toString();
		// Cuts the text at its last '.', so "Версия: 1.2.3" shows as "Версия: 1.2".
		versionText = versionText.substring(0, versionText.lastIndexOf('.'));
		try {
			splashImage = Image.createImage("/splash.png");
		} catch (Throwable t) {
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
		long startTime = System.currentTimeMillis();
		// The loop always runs three frames, then continues until 200 ms have passed or a skip is
		// requested; a key pressed during frame 0 still lets frames 1 and 2 run.
		for (int frame = 0; frame < 3 || System.currentTimeMillis() - startTime < 200 && !skipRequested; ++frame) {
			setFullScreenMode(true);
			repaint();
			serviceRepaints();
			Thread.yield();
		}
		new Bootstrap(midlet);
	}

	public final void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(0x468C);
		g.fillRect(0, 0, w, h);

		// Логотип по центру
		g.drawImage(splashImage, w >> 1, h >> 1, Graphics.VCENTER | Graphics.HCENTER);

		// Версия внизу (текст с тенью)
		g.setColor(0x000000);
		g.drawString(versionText, w >> 1, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		// The black text at (w/2, h-2), drawn first, sits one pixel below and right of this white
		// text, which gives it a shadow.
		g.drawString(versionText, (w >> 1) - 1, h - 3, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
