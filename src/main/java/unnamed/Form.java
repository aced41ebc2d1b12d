/*
 * Main canvas that stamps every key and pointer event into lastInputTime and turns it into an
 * ObjectUtils event. Directional, fire and keypad keys go to sendTripleEvent, soft keys go to
 * sendKeyEvent or sendCommandEvent, and pointer presses and drags go to sendPairEvent. Painting
 * runs ObjectUtils.paint under ObjectUtils.lock, and each paint also rechecks the size stored in
 * int settings 203 and 204. In full-screen mode soft keys arrive as raw key codes; otherwise they
 * arrive as the Commands made by setSoftKeys.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// Main canvas: receives key, pointer and soft-key events and forwards them to ObjectUtils.
public final class Form extends Canvas implements CommandListener {
    /**
     * When true, FIRE and full-screen non-keypad presses first clear boolean setting 169.
     */
    public static boolean firstStart;
    public static long lastInputTime;          // timestamp of last user input
    private Command leftCommand;              // soft-key 1
    private Command rightCommand;             // soft-key 2
    private SpriteCanvas renderer = new SpriteCanvas();
    private long lastPointerTime;      // debounce for pointer events
    /**
     * Example: hideNotify sets 10. Paints one to nine lower it to 1 and their size checks are
     * ignored; the tenth paint brings it to 0, and that paint's size is recorded.
     */
    public int pauseFrames;          // ignore size changes for N paints after the canvas was hidden

    public Form() {
        setFullScreenMode(ObjectUtils.getBoolean(39));
        sizeChanged(getWidth(), getHeight());
        Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(this);
    }

    public final void setFullScreenMode(boolean full) {
        super.setFullScreenMode(full);
        // Commands are removed on entering full screen because soft keys then come through
        // handleKey. Leaving full screen does not add them back; setSoftKeys does.
        if (full) {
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
        pauseFrames = 10;
    }

    public final void paint(Graphics graphics) {
        try {
            if (pauseFrames > 0) {
                --pauseFrames;
            }
            sizeChanged(getWidth(), getHeight());
            this.renderer.graphics = graphics;
            // Exceptions thrown while painting are dropped, so one failed frame does not escape
            // paint.
            synchronized (ObjectUtils.lock) {
                ObjectUtils.paint(this.renderer);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void keyPressed(int keyCode) {
        handleKey(keyCode, 0);
    }

    public final void keyRepeated(int keyCode) {
        handleKey(keyCode, 1);
    }

    /**
     * type is 0 for a press and 1 for a repeat. getGameAction throws for codes that are not valid
     * keys; that exception falls through to the soft-key block below instead of ending the method.
     */
    private void handleKey(int keyCode, int type) {
        int gameCode = 0;
        lastInputTime = System.currentTimeMillis();

        try {
            int gameAction;
            if ((gameAction = getGameAction(keyCode)) == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT) {
                ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
                return;
            }

            if (gameAction == Canvas.FIRE) {
                if (firstStart) {
                    ObjectUtils.putBoolean(169, false);
                    ObjectUtils.sendKeyEvent();
                    return;
                }
                ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
                return;
            }

            if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35) {
                ObjectUtils.sendTripleEvent(keyCode, gameAction, type);
                return;
            }
        } catch (Throwable ignored) {
        }

        try {
            // Handle function keys: left soft key → key-event, right soft/clear → command-event
            boolean fullScreen = ObjectUtils.getBoolean(39);
            // Repeats, and presses outside full-screen mode, stop here. In the non-full-screen
            // case soft keys come through commandAction.
            if (type != 0 || !fullScreen) return;

            String keyName = (String) ObjectUtils.getValue(330);
            try {
                keyName = getKeyName(keyCode).toUpperCase();
            } catch (Throwable ignored) {
            }

            // Left soft key: code -6, SEND, or a soft key named with 1
            if (keyCode == -6 || keyName.equals("SEND")
                    || ((keyName.indexOf("SOFT") >= 0 || keyName.indexOf("\u0421\u041E\u0424\u0422") >= 0) && keyName.indexOf("1") >= 0)) {
                ObjectUtils.sendKeyEvent();
                return;
            }

            // Right soft key / Clear / Back
            if (keyCode != -7 && keyCode != 11 && !keyName.equals("CLEAR")
                    && ((keyName.indexOf("SOFT") < 0 && keyName.indexOf("\u0421\u041E\u0424\u0422") < 0)
                    || (keyName.indexOf("2") < 0 && keyName.indexOf("4") < 0))) {
                // Reached when the key is not -7, 11, CLEAR, or a soft-named key containing 2 or
                // 4. For example, SOFT3 lands here and acts only on first start, while SOFT2 goes
                // to the else branch and sends a command event.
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
        } catch (Throwable ignored) {
        }
    }

    public final void pointerPressed(int x, int y) {
        lastInputTime = System.currentTimeMillis();
        long delta;
        // Takes the absolute difference, so a clock stepped backwards still debounces.
        // lastPointerTime is shared with pointerDragged, so a press at 1000 ms drops a drag at
        // 1150 ms but accepts one at 1210 ms. Rejected events still update lastInputTime.
        if ((delta = lastInputTime - lastPointerTime) < 0L) {
            delta = -delta;
        }
        if (delta < 200L) {
            return;
        }

        lastPointerTime = lastInputTime;
        ObjectUtils.sendPairEvent(x, y);
    }

    public final void pointerDragged(int x, int y) {
        lastInputTime = System.currentTimeMillis();
        // debounce rapid drag events
        long delta;
        if ((delta = lastInputTime - lastPointerTime) < 0L) {
            delta = -delta;
        }

        if (delta < 200L) {
            return;
        }

        lastPointerTime = lastInputTime;
        ObjectUtils.sendPairEvent(x, y);
    }

    public final void sizeChanged(int width, int height) {
        // Ignored while pauseFrames is nonzero. Otherwise a change in either dimension stores both
        // and pushes Integer(0) onto eventQueue; an unchanged size pushes nothing, so the call
        // made on every paint is cheap.
        if (pauseFrames == 0) {
            int cachedW = ObjectUtils.getInt(203);
            int cachedH = ObjectUtils.getInt(204);
            if (width != cachedW || height != cachedH) {
                ObjectUtils.putIntValue(203, width);
                ObjectUtils.putIntValue(204, height);
                ObjectUtils.eventQueue.push(new Integer(0));
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command != null) {
            // Same routing as the full-screen soft keys in handleKey: left goes to sendKeyEvent,
            // right goes to sendCommandEvent.
            if (command == leftCommand) {
                ObjectUtils.sendKeyEvent();
            } else if (command == rightCommand) {
                ObjectUtils.sendCommandEvent();
            }
        }
    }

    public final void setSoftKeys(String leftLabel, String rightLabel) {
        if (leftCommand != null) {
            removeCommand(leftCommand);
        }
        if (rightCommand != null) {
            removeCommand(rightCommand);
        }

        // Setting 47 swaps the OK and CANCEL types, which the platform may use to place each
        // label. Old commands are removed first, and a null label leaves that side without a
        // command.
        boolean swapKeys = ObjectUtils.getBoolean(47);
        if (leftLabel != null) {
            addCommand(leftCommand = new Command(leftLabel, swapKeys ? Command.CANCEL : Command.OK, 1));
        }
        if (rightLabel != null) {
            addCommand(rightCommand = new Command(rightLabel, swapKeys ? Command.OK : Command.CANCEL, 1));
        }
        setCommandListener(this);
    }
}
