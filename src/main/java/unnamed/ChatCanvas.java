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

	/** Если установлен, FIRE и прочие софт-клавиши сбрасывают флаг 162 и срабатывают как левая кнопка */
	public static boolean softKeysEnabled;

	/** Время последнего ввода пользователя (мс). */
	public static long lastInputTime;

	private Command leftCommand;
	private Command rightCommand;
	private Painter paintContext = new Painter();

	/** Время последнего обработанного касания (мс). */
	private long lastPointerTime;
	public int repaintCountdown;

	public ChatCanvas() {
		setFullScreenMode(ChatClient.getBoolean(38));
		sizeChanged(getWidth(), getHeight());
		Display.getDisplay(ChatClient.getMidlet()).setCurrent(this);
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
		setFullScreenMode(ChatClient.getBoolean(38));
	}

	public final void hideNotify() {
		repaintCountdown = 10;
	}

	// ── Рендеринг ────────────────────────────────────────────────────

	public final void paint(Graphics g) {
		try {
			if (repaintCountdown > 0) repaintCountdown--;
			sizeChanged(getWidth(), getHeight());
			Painter ps = this.paintContext;
			ps.graphics = g;
			synchronized (ChatClient.lock) {
				ChatClient.paintScreen(ps);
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
			int gameAction = getGameAction(keyCode);
			if (gameAction == Canvas.UP || gameAction == Canvas.LEFT
					|| gameAction == Canvas.RIGHT || gameAction == Canvas.DOWN) {
				ChatClient.handleKeyEvent(keyCode, gameAction, type);
				return;
			} else if (gameAction == Canvas.FIRE) {
				if (softKeysEnabled) {
					ChatClient.putBoolean(162, false);
					ChatClient.fireBeginA();
				} else {
					ChatClient.handleKeyEvent(keyCode, gameAction, type);
				}
				return;
			} else if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35) {
				ChatClient.handleKeyEvent(keyCode, gameAction, type);
				return;
			}
		} catch (Throwable t) {
		}
		// Софт-клавиши: только в полноэкранном режиме и при первом нажатии
		try {
			boolean hasNumberLocks = ChatClient.getBoolean(38);
			if (type == 0 && hasNumberLocks) {
				String keyLabel = (String) ChatClient.get2(322);
				try {
					keyLabel = getKeyName(keyCode).toUpperCase();
				} catch (Throwable t3) {
				}
				if (keyCode == -6 || keyLabel.equals("SEND")
						|| (keyLabel.indexOf("SOFT") >= 0 || keyLabel.indexOf("СОФТ") >= 0) && keyLabel.indexOf("1") >= 0) {
					ChatClient.fireBeginA();
				} else if (keyCode != -7 && keyCode != 11 && !keyLabel.equals("CLEAR")
						&& !((keyLabel.indexOf("SOFT") >= 0 || keyLabel.indexOf("СОФТ") >= 0) && (keyLabel.indexOf("2") >= 0 || keyLabel.indexOf("4") >= 0))) {
					if (softKeysEnabled) {
						ChatClient.putBoolean(162, false);
						ChatClient.fireBeginA();
					}
				} else {
					if (softKeysEnabled) {
						ChatClient.putBoolean(162, false);
					}
					ChatClient.fireBeginB();
				}
			}
		} catch (Throwable t4) {
			
		}
	}

	// ── Тач-события ──────────────────────────────────────────────────

	public final void pointerPressed(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		long ln;
		if (((ln = lastInputTime - lastPointerTime) >= 0 ? ln : -ln) < 200) {
			return;
		}
		lastPointerTime = lastInputTime;
		ChatClient.handlePointer(x, y);
	}

	public final void pointerDragged(int x, int y) {
		lastInputTime = System.currentTimeMillis();
		long drag;
		if (((drag = lastInputTime - lastPointerTime) >= 0 ? drag : -drag) < 200) {
			return;
		}
		lastPointerTime = lastInputTime;
		ChatClient.handlePointer(x, y);
	}

	// ── Ресайз (поворот экрана) ──────────────────────────────────────

	public final void sizeChanged(int w, int h) {
		if (repaintCountdown != 0) {
			return;
		}
		int pw = ChatClient.getInt(195);
		int ph = ChatClient.getInt(196);
		if (w == pw && h == ph) {
			return;
		}
		int wCopy = w;
		ChatClient.putInt(195, wCopy);
		ChatClient.putInt(196, h);
		Integer notes = new Integer(0);
		ChatClient.driver.enqueue(notes);
	}

	// ── Программные кнопки (Command API) ─────────────────────────────

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd != null) {
			if (cmd == leftCommand) {
				ChatClient.fireBeginA();
			} else if (cmd == rightCommand) {
				ChatClient.fireBeginB();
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

		boolean flag = ChatClient.getBoolean(46);
		if (left != null) {
			leftCommand = new Command(left, flag ? Command.CANCEL : Command.OK, 1);
			addCommand(leftCommand);
		}
		if (right != null) {
			this.rightCommand = new Command(right, flag ? Command.OK : Command.CANCEL, 1);
			addCommand(this.rightCommand);
		}
		setCommandListener(this);
	}
}
