package unnamed;

import java.io.File;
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
}
