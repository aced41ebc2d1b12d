/*
 * Serves as the main canvas: it paints by handing a reused SpriteCanvas to ObjectUtils.paint under
 * ObjectUtils.lock, and turns keys, touches and Command selections into ObjectUtils events. The
 * window size is mirrored in int slots 203 and 204, and each change pushes Integer(0) onto
 * ObjectUtils.eventQueue. Soft keys arrive as raw key codes, handled only while flag 39 is set, or
 * through the Commands from setSoftKeyLabels, which full-screen mode removes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// ─────────────────────────────────────────────────────────────────────
// Основной Canvas приложения: отрисовка, клавиши, касания и
// программные кнопки.
// ─────────────────────────────────────────────────────────────────────
public final class ChatCanvas extends Canvas implements CommandListener {

	/** Если установлен, FIRE и прочие софт-клавиши сбрасывают флаг 169 и срабатывают как левая кнопка */
	public static boolean firstStart;

	/** Время последнего ввода пользователя (мс). */
	public static long lastInputTime;

	private Command leftCommand;
	private Command rightCommand;
	private SpriteCanvas paintContext = new SpriteCanvas();

	/** Время последнего обработанного касания (мс). */
	private long lastPointerTime;
	/**
	 * Set to 10 when the canvas is hidden. paint decrements it before calling sizeChanged, which
	 * ignores every size while it is nonzero, so the first nine paints after hiding skip size
	 * tracking and the tenth resumes it.
	 */
	public int repaintCountdown;

	public ChatCanvas() {
		setFullScreenMode(ObjectUtils.getBoolean(39));
		sizeChanged(getWidth(), getHeight());
		Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(this);
	}

	// ── Lifecycle ────────────────────────────────────────────────────

	public final void setFullScreenMode(boolean fullscreen) {
		super.setFullScreenMode(fullscreen);
		if (fullscreen) {
			if (leftCommand != null) {
				removeCommand(leftCommand);
			}
			if (rightCommand != null) {
				removeCommand(rightCommand);
			}
		}
		sizeChanged(getWidth(), getHeight());
	}

	public final void showNotify() {
		setFullScreenMode(ObjectUtils.getBoolean(39));
	}

	public final void hideNotify() {
		repaintCountdown = 10;
	}

	// ── Рендеринг ────────────────────────────────────────────────────

	public final void paint(Graphics g) {
		try {
			if (repaintCountdown > 0) repaintCountdown--;
			sizeChanged(getWidth(), getHeight());
			// The Graphics is valid only during this call, so it is stored in the shared context
			// each frame; any Throwable from drawing just ends the frame.
			this.paintContext.graphics = g;
			synchronized (ObjectUtils.lock) {
				ObjectUtils.paint(this.paintContext);
				return;
			}
		} catch (Throwable e) {
			return;
		}
	}

	// ── Клавиши ──────────────────────────────────────────────────────

	public final void keyPressed(int keyCode) {
		handleKey(keyCode, 0);
	}

	public final void keyRepeated(int keyCode) {
		handleKey(keyCode, 1);
	}

	private final void handleKey(int keyCode, int type) {
		lastInputTime = System.currentTimeMillis();
		// Навигация и цифры/спецсимволы
		try {
			// getGameAction may throw for a key code with no game action; the catch then lets the
			// key fall through to soft-key handling. Keys other than arrows, FIRE, digits, '*'
			// (42) and '#' (35) take that same path.
			int gameAction = getGameAction(keyCode);
			if (gameAction == Canvas.UP || gameAction == Canvas.LEFT
					|| gameAction == Canvas.RIGHT || gameAction == Canvas.DOWN) {
				ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
				return;
			} else if (gameAction == Canvas.FIRE) {
				if (firstStart) {
					ObjectUtils.putBoolean(169, false);
					ObjectUtils.sendKeyEvent();
				} else {
					ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
				}
				return;
			} else if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35) {
				ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
				return;
			}
		} catch (Throwable t) {
		}
		// Софт-клавиши: только в полноэкранном режиме и при первом нажатии
		try {
			boolean fullScreen = ObjectUtils.getBoolean(39);
			if (type == 0 && fullScreen) {
				String keyLabel = (String) ObjectUtils.getValue(330);
				try {
					keyLabel = getKeyName(keyCode).toUpperCase();
				} catch (Throwable t3) {
				}
				// The left soft key is code -6, "SEND", or a SOFT/СОФТ label containing 1, e.g.
				// "SOFT1". The right soft key is -7, 11, "CLEAR", or a SOFT/СОФТ label with 2 or
				// 4, e.g. "SOFT2", and goes to sendCommandEvent. Any other key acts as the left
				// soft key only while firstStart is set.
				if (keyCode == -6 || keyLabel.equals("SEND")
						|| (keyLabel.indexOf("SOFT") >= 0 || keyLabel.indexOf("СОФТ") >= 0) && keyLabel.indexOf("1") >= 0) {
					ObjectUtils.sendKeyEvent();
				} else if (keyCode != -7 && keyCode != 11 && !keyLabel.equals("CLEAR")
						&& !((keyLabel.indexOf("SOFT") >= 0 || keyLabel.indexOf("СОФТ") >= 0) && (keyLabel.indexOf("2") >= 0 || keyLabel.indexOf("4") >= 0))) {
					if (firstStart) {
						ObjectUtils.putBoolean(169, false);
						ObjectUtils.sendKeyEvent();
					}
				} else {
					if (firstStart) {
						ObjectUtils.putBoolean(169, false);
					}
					ObjectUtils.sendCommandEvent();
				}
			}
		} catch (Throwable t4) {
			
		}
	}

	// ── Тач-события ──────────────────────────────────────────────────

	public final void pointerPressed(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		long ln;
		// Presses and drags share lastPointerTime, so an event within 200 ms of the last forwarded
		// one, in either time direction, is dropped. For example, a press at 1000 ms is forwarded,
		// a drag at 1150 ms is dropped and one at 1250 ms is forwarded.
		if (((ln = lastInputTime - lastPointerTime) >= 0 ? ln : -ln) < 200) {
			return;
		}
		lastPointerTime = lastInputTime;
		ObjectUtils.sendPairEvent(x, y);
	}

	public final void pointerDragged(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		long drag;
		if (((drag = lastInputTime - lastPointerTime) >= 0 ? drag : -drag) < 200) {
			return;
		}
		lastPointerTime = lastInputTime;
		ObjectUtils.sendPairEvent(x, y);
	}

	// ── Ресайз (поворот экрана) ──────────────────────────────────────

	public final void sizeChanged(int w, int h) {
		if (repaintCountdown != 0) {
			return;
		}
		int pw = ObjectUtils.getInt(203);
		int ph = ObjectUtils.getInt(204);
		// Only a real change is recorded: going from 240x320 to 320x240 stores 320 and 240 and
		// queues one Integer(0), while a repeat of the same size does nothing.
		if (w == pw && h == ph) {
			return;
		}
		ObjectUtils.putIntValue(203, w);
		ObjectUtils.putIntValue(204, h);
		ObjectUtils.eventQueue.push(new Integer(0));
	}

	// ── Программные кнопки (Command API) ─────────────────────────────

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd != null) {
			if (cmd == leftCommand) {
				ObjectUtils.sendKeyEvent();
			} else if (cmd == rightCommand) {
				ObjectUtils.sendCommandEvent();
			}
		}
	}

	/**
	 * Обновляет метки левой/правой программных кнопок.
	 */
	public final void setSoftKeyLabels(String left, String right) {
		if (leftCommand != null) {
			removeCommand(leftCommand);
		}
		if (this.rightCommand != null) {
			removeCommand(this.rightCommand);
		}

		// Flag 47 swaps the Command types, so the left label gets CANCEL and the right gets OK; a
		// null label leaves that side with no Command.
		boolean swapKeys = ObjectUtils.getBoolean(47);
		if (left != null) {
			leftCommand = new Command(left, swapKeys ? Command.CANCEL : Command.OK, 1);
			addCommand(leftCommand);
		}
		if (right != null) {
			this.rightCommand = new Command(right, swapKeys ? Command.OK : Command.CANCEL, 1);
			addCommand(this.rightCommand);
		}
		setCommandListener(this);
	}
}
