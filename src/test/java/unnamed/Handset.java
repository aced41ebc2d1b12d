package unnamed;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: the built MIDlet suite (target/midlet.jad) in MicroEmulator's headless mode, in this
 * JVM, driven as a user drives it: keys, soft-key commands, text typed into a TextBox. What the
 * program shows is read from its screen stack, in the MIDlet's own class loader.
 */
final class Handset {
    static final int UP = -1, DOWN = -2, FIRE = -5;
    private static final long WAIT = 15000;

    private static boolean serving;

    /** Starts the stand-in servers of stubs/ (their data as the files hold it) in this JVM, once. */
    static synchronized void servers() throws Exception {
        if (!serving) {
            stubs.Servers.main(new String[] {"stubs"});
            serving = true;
        }
    }

    /** Starts the MIDlet with its record stores kept in the folder {@code home}. */
    static Handset start(File home) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getAbsolutePath());
        // MicroEmulator keeps the first home it read; forget it, so another home takes effect
        Field meHome = org.microemu.app.Config.class.getDeclaredField("meHome");
        meHome.setAccessible(true);
        meHome.set(null, null);
        MIDletBridge.setMicroEmulator(null);
        Thread thread = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--rms", "file", new File("target/midlet.jad").getAbsolutePath()}));
        thread.setDaemon(true);
        thread.start();
        Handset phone = new Handset();
        phone.until("the program's screen", () -> phone.screenId() > 0);
        return phone;
    }

    /**
     * Starts the stubs, then the MIDlet on a new (empty) home folder, adds the account
     * {@code login}/{@code password} on the first run's page 48 ("alice" becomes alice@local.test)
     * and waits for the contact list, screen 4: logged in.
     */
    static Handset logIn(File home, String login, String password) throws Exception {
        servers();
        Handset phone = start(home);
        phone.untilScreen(2);
        phone.key(-6);
        phone.untilScreen(48);
        phone.choose("Логин");
        phone.type(login, "OK");
        phone.choose("Пароль");
        phone.type(password, "OK");
        phone.key(-6);
        phone.untilScreen(4);
        return phone;
    }

    /** Ends the MIDlet as the phone does. */
    void stop() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Thread.sleep(300);
    }

    private Class<?> objectUtils() throws Exception {
        return MIDletBridge.getMIDletAccess().midlet.getClass().getClassLoader().loadClass("unnamed.ObjectUtils");
    }

    /** Calls a static method of ObjectUtils (by name and argument count) in the MIDlet's class loader. */
    Object call(String name, Object... args) throws Exception {
        for (Method m : objectUtils().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    Object field(String name) throws Exception {
        Field f = objectUtils().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The id of the screen the program shows, 0 before it shows one. */
    int screenId() {
        try {
            return ((Integer) field("currentScreenId")).intValue();
        } catch (Throwable e) {
            return 0;
        }
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    Displayable current() {
        return display().getCurrent();
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void texts(Object layout, List<String> out) throws Exception {
        if (layout == null) {
            return;
        }
        StringBuilder row = new StringBuilder();
        for (Object part : ((Vector) get(layout, "items")).toArray()) {
            Object content = get(part, "content");
            if (content instanceof String) {
                row.append((String) content);
            }
        }
        if (row.toString().trim().length() > 0) {
            out.add(row.toString().trim());
        }
    }

    /**
     * Draws the screens the program shows into an image, as Form.paint does (headless mode never
     * paints), but lets a fault through: a screen that can't be drawn fails the test that reads it.
     */
    private void draw() throws Exception {
        // method handles, not reflection: after a few calls, reflection defines a class in the
        // MIDlet's class loader, which can't load it
        Class<?> canvas = objectUtils().getClassLoader().loadClass("unnamed.SpriteCanvas");
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        MethodHandle getInt = lookup.findStatic(objectUtils(), "getInt", MethodType.methodType(int.class, int.class));
        MethodHandle paint = lookup.findStatic(objectUtils(), "paint", MethodType.methodType(void.class, canvas));
        MethodHandle create = lookup.findConstructor(canvas, MethodType.methodType(void.class));
        try {
            Object renderer = create.invoke();
            Image image = Image.createImage((int) getInt.invoke(203), (int) getInt.invoke(204));
            canvas.getField("graphics").set(renderer, image.getGraphics());
            synchronized (field("lock")) {
                paint.invoke(renderer);
            }
        } catch (Throwable e) {
            throw new AssertionError("screen " + screenId() + " can't be drawn", e);
        }
    }

    /** Every row of text on the screens the program shows, bottom to top, once they are drawn. */
    List<String> texts() throws Exception {
        draw();
        List<String> out = new ArrayList<>();
        for (Object menu : ((Vector) field("stack")).toArray()) {
            texts(get(menu, "header"), out);
            for (Object item : ((Vector) get(menu, "items")).toArray()) {
                texts(item, out);
            }
        }
        return out;
    }

    String selected() throws Exception {
        Vector stack = (Vector) field("stack");
        if (stack.isEmpty()) {
            return null;
        }
        Object top = stack.lastElement();
        int index = ((Integer) get(top, "selectedIndex")).intValue();
        Vector items = (Vector) get(top, "items");
        return index < 0 || index >= items.size() ? null : (String) get(items.elementAt(index), "text");
    }

    void key(int code) throws Exception {
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(150);
        settle();
    }

    /** Waits until the main loop has taken the queued input and finished the pass that handles it. */
    private void settle() throws Exception {
        Vector queued = (Vector) get(field("eventQueue"), "items");
        until("the input to be handled", () -> queued.isEmpty());
        synchronized (field("lock")) {
            // the pass that took the last event holds this lock until it is done
        }
    }

    /** Moves up the contact list to the row that starts with {@code row} and opens its menu (41 or 43). */
    void openMenu(String row, int screen) throws Exception {
        until(row, () -> {
            if (selectedRow() == null || !selectedRow().startsWith(row)) {
                key(UP);
                return false;
            }
            key(-6);
            Thread.sleep(300);
            return screenId() == screen;
        });
    }

    /** Presses the soft key, or the TextBox command, that carries this label. */
    void command(String label) throws Exception {
        Displayable shown = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(shown)) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, shown);
                Thread.sleep(150);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Moves the selection down to the row with this text and selects it. */
    void choose(String text) throws Exception {
        until("a row " + text, () -> text.equals(selected()) || rowDown());
        key(FIRE);
    }

    /** The text the selected row shows (its parts joined), or null. */
    String selectedRow() throws Exception {
        Vector stack = (Vector) field("stack");
        List<String> out = new ArrayList<>();
        if (!stack.isEmpty()) {
            Object top = stack.lastElement();
            int index = ((Integer) get(top, "selectedIndex")).intValue();
            Vector items = (Vector) get(top, "items");
            if (index >= 0 && index < items.size()) {
                texts(items.elementAt(index), out);
            }
        }
        return out.isEmpty() ? null : out.get(0);
    }

    /** Moves the selection down to the row that shows this text (e.g. a mail row "Bob" + subject) and selects it. */
    void chooseShown(String text) throws Exception {
        until("a row showing " + text, () -> text.equals(selectedRow()) || rowDown());
        key(FIRE);
    }

    private boolean rowDown() throws Exception {
        key(DOWN);
        return false;
    }

    /** Types into the TextBox that the program shows, then presses its command {@code label}. */
    void type(String text, String label) throws Exception {
        until("a text box", () -> current() instanceof TextBox);
        ((TextBox) current()).setString(text);
        command(label);
        until("the program's screen", () -> !(current() instanceof TextBox));
    }

    interface Check {
        boolean ok() throws Exception;
    }

    void until(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + what + "; screen " + screenId() + " shows " + texts());
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the program shows this text. */
    void sees(String text) throws Exception {
        until("the text " + text, () -> texts().contains(text));
    }

    /** Presses the key again while the program, busy, lets it pass without leaving for screen {@code id}. */
    void keyUntil(int code, int id) throws Exception {
        until("screen " + id, () -> {
            if (screenId() != id) {
                key(code);
                Thread.sleep(1000);
            }
            return screenId() == id;
        });
    }

    void untilScreen(int id) throws Exception {
        until("screen " + id, () -> screenId() == id);
        draw(); // the pass that switched to the screen builds it while holding the lock that draw waits for
    }
}
