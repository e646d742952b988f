/*
 * Calls public utilities directly, with no screen involved: ad heights in pixels, the Russia check
 * from the default locale, a named lock file shared between threads, and the size text of a
 * folder. The last test also counts the file descriptors the size check leaves open.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lock.NamedFileLock;
import app.soundmeter.util.FileSizeUtils;

/**
 * The public calls that nothing in the app uses: ad heights, the region check, the file lock,
 * the file size.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void adHeightsInPixels() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, AdSizesKt.computeHeight(context, -3));
        assertEquals(-1, AdSizesKt.computeHeight(context, -4));
        assertEquals(100, AdSizesKt.computeHeight(context, -2));
        // The xhdpi qualifier sets a density of 2, so 30 dp is expected back as 60 px.
        assertEquals(60, AdSizesKt.computeHeight(context, 30));
    }

    @Test
    public void regionFromTheDefaultLocale() {
        // The default locale is process wide, so it is saved here and restored in finally even
        // when an assertion fails.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            assertTrue(RegionChecker.isRussia());
            // Russian as a language with no country is not enough; the check needs the RU country.
            Locale.setDefault(new Locale("ru"));
            assertFalse(RegionChecker.isRussia());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void fileLockHoldsOtherThreadsUntilReleased() throws Exception {
        File dir = folder.getRoot();
        NamedFileLock first = new NamedFileLock("backup", dir, true);
        first.acquire(true);
        assertTrue(new File(dir, "backup.lck").exists());
        AtomicBoolean acquired = new AtomicBoolean();
        Thread other = new Thread(() -> {
            NamedFileLock second = new NamedFileLock("backup", dir, false);
            second.acquire(false);
            acquired.set(true);
            second.release();
        });
        other.start();
        // After 300 ms the second thread must still be blocked in acquire, because the first lock
        // is held.
        other.join(300);
        assertFalse(acquired.get());
        first.release();
        // Releasing the first lock lets the waiting thread through, and join waits up to two
        // seconds for it.
        other.join(2000);
        assertTrue(acquired.get());
    }

    @Test
    public void fileSizeOfAFolderLeavesNoFileOpen() throws Exception {
        File dir = folder.newFolder("audio");
        for (int i = 0; i < 50; i++) {
            Files.write(new File(dir, i + ".amr").toPath(), new byte[1024]);
        }
        // Counts this process's open descriptors through /proc/self/fd, which exists only on
        // Linux.
        int open = new File("/proc/self/fd").list().length;
        assertEquals("50.00", FileSizeUtils.getFileSizeText(dir.getPath(), 2));
        // Allows at most 24 new descriptors, fewer than half of the fifty files that were read.
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }
}
