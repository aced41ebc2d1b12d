package unnamed;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

/** Job 1: the program starts from its JAD; a first start shows the first-run screen. */
public class StartIT {
    @Test
    public void firstStartShowsTheFirstRunScreen() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Handset phone = Handset.start(home);
        phone.untilScreen(2);
        phone.sees("Первый запуск");
        phone.stop();
    }

    /**
     * The screens' list (ScrollMenu) with label rows, which take no selection: with labels alone
     * nothing is selected and down moves no further than the last, and a tap on a leading label
     * above the selection ends.
     */
    @Test(timeout = 60000)
    public void labelRowsTakeNoSelection() throws Exception {
        Handset phone = Handset.start(Files.createTempDirectory("home").toFile());
        phone.untilScreen(2);
        ClassLoader app = phone.call("getHolder", 0).getClass().getClassLoader();
        Class<?> list = app.loadClass("unnamed.ScrollMenu"), row = app.loadClass("unnamed.TextLayout");
        Method add = list.getMethod("addItem", row), root = row.getMethod("createLabel");
        Method text = row.getMethod("addText", int.class, String.class, int.class, int.class);
        java.lang.reflect.Constructor<?> selectable = list.getConstructor(int.class, int.class, int.class, int.class, boolean.class);
        Object menu = selectable.newInstance(0, 0, 176, 200, true);
        add.invoke(menu, text.invoke(root.invoke(null), -1, "Label", 1, 0));
        add.invoke(menu, text.invoke(root.invoke(null), -1, "Label 2", 1, 0));
        assertNull(list.getMethod("getSelectedItem").invoke(menu));
        list.getMethod("moveDown", boolean.class).invoke(menu, false);
        assertNull(list.getMethod("getSelectedItem").invoke(menu));

        menu = selectable.newInstance(0, 0, 176, 200, true);
        add.invoke(menu, text.invoke(root.invoke(null), -1, "Label", 1, 0));
        add.invoke(menu, row.getMethod("create", String.class, int.class).invoke(null, "Item", 200));
        list.getMethod("handlePointer", int.class, int.class).invoke(menu, 5, 2);
        phone.stop();
    }
}
