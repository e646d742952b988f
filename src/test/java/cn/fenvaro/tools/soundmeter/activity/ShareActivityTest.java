/*
 * Robolectric tests start the share screen with a full set of measurement extras and check the
 * values it shows and its two share actions. Set-up zeroes the rate limiter's static time, grants
 * the media read permissions and registers one receiver for image sends, so the send intent has
 * somewhere to resolve. Each share click is followed through the chooser that starts next to the
 * send intent it wraps, and the content URI that intent carries is read back through the app's
 * file provider to check the bytes.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.soundmeter.util.RateLimiter;
import app.soundmeter.util.TimeFormat;
import fenvaro.app.tools.soundmeter.noisedetector.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Native graphics mode lets the screen draw into a real bitmap, so the shared image has actual
 * WebP content to check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Fixed start time in milliseconds, passed as share_start_time and compared against
     * TimeFormat's output rather than a literal string.
     */
    private static final long START = 1_700_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The limiter keeps its last call time in a static field that outlives each activity, so
        // it is zeroed before every test.
        ReflectionHelpers.setStaticField(RateLimiter.class, "lastCallTime", 0L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // An app that takes shared images.
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.gallery";
        receiver.activityInfo.name = "Receiver";
        // Without this resolver entry the image send would have no receiving app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), receiver);
    }

    /**
     * Builds the screen with the given audio path, which may be null; the min, avg and max floats
     * test how the screen turns decimals into text.
     */
    private ShareActivity start(String path) {
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("share_path", path)
                .putExtra("share_title", "Office")
                .putExtra("share_status", "Normal")
                .putExtra("share_min", 40.6f)
                .putExtra("share_avg", 55.2f)
                .putExtra("share_max", 71.9f)
                .putExtra("share_start_time", START)
                .putExtra("share_duration", 65_000L);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private String text(ShareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stream the chooser started by the click hands to the receiving app. */
    private Intent sharedBy(ShareActivity activity, int rowId) {
        // Zeroed again before each click so the second share in one test is not held back by the
        // first one's call time.
        ReflectionHelpers.setStaticField(RateLimiter.class, "lastCallTime", 0L);
        activity.findViewById(rowId).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private byte[] read(Uri uri) throws Exception {
        // The URI must use the app's own fileprovider authority, not a raw file path.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // Left open: closing a provider's descriptor needs --add-opens java.base/java.io on Java 17.
        return IOUtils.toByteArray(app.getContentResolver().openInputStream(uri));
    }

    @Test
    public void showsValuesAndSharesImageAndAudio() throws Exception {
        File audio = new File(app.getExternalFilesDir("sound_meter"), "a.amr");
        FileUtils.writeStringToFile(audio, "#!AMR\nsamples", "UTF-8");
        ShareActivity activity = start(audio.getPath());

        assertEquals("Office", text(activity, R.id.share_tv_title));
        // 40.6, 55.2 and 71.9 show as 40, 55 and 71: the fraction is dropped, not rounded, so 71.9
        // does not become 72.
        assertEquals("40", text(activity, R.id.share_tv_min));
        assertEquals("55", text(activity, R.id.share_tv_avg));
        assertEquals("71", text(activity, R.id.share_tv_max));
        assertEquals(TimeFormat.formatTime(START), text(activity, R.id.share_tv_start_time));
        assertEquals(TimeFormat.formatDuration(65_000L), text(activity, R.id.share_tv_duration));
        assertEquals("Normal", text(activity, R.id.share_tv_status));

        // The data row shares a rendered image; the check reads the RIFF and WEBP markers at byte
        // offsets 0 and 8 instead of comparing pixels.
        Intent image = sharedBy(activity, R.id.share_ll_share_data);
        assertEquals("image/*", image.getType());
        Uri imageUri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(imageUri.getPath().endsWith(".webp"));
        byte[] webp = read(imageUri);
        assertEquals("RIFF", new String(webp, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(webp, 8, 4, "US-ASCII"));

        Intent sound = sharedBy(activity, R.id.share_ll_share_audio_file);
        assertEquals("audio/*", sound.getType());
        // The audio share must hand over the recorded file's bytes unchanged.
        assertEquals("#!AMR\nsamples", new String(read(sound.getParcelableExtra(Intent.EXTRA_STREAM)), "UTF-8"));
    }

    @Test
    public void withoutAudioPathTheAudioRowIsHidden() {
        // A null path hides only the audio row; the data row stays visible.
        ShareActivity activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.share_ll_share_audio_file).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_ll_share_data).getVisibility());
    }
}
