/*
 * Drives the About screen through update checking: a check that finds a newer version offers a
 * download, and the download is saved to external storage and handed to the package installer. A
 * missing SD card must end the download with a toast, and a second tap while a check runs must not
 * open a second dialog.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AboutTest extends AppTest {

    /**
     * Logs in, switches to the fourth tab and opens About; the returned screen text is what the
     * first assertion reads.
     */
    private String openAbout() {
        logIn("zhaoliu", "zhaoliu123");
        phone.act("tab 3");
        return phone.act("click setting_activity_about");
    }

    @Test
    public void newerVersionIsDownloadedToSdCardAndHandedToInstaller() throws IOException {
        assertTrue(openAbout().contains("about_activity_version: \"version1.0\""));
        String screen = phone.act("click about_activity_check_update");
        // The check dialog must carry both the new version number and its release notes.
        assertTrue(screen.contains("\"发现新版本 2.0\"") && screen.contains("修复若干已知问题"));

        screen = phone.act("pick 下载");
        File apk = new File(Environment.getExternalStorageDirectory(), "hustInfo/duocai.apk");
        // The installer is started outside the app with a VIEW intent on the file saved under
        // hustInfo on external storage.
        assertTrue(screen.contains("started outside the app: android.intent.action.VIEW"
                + " type=application/vnd.android.package-archive data=file://" + apk.getPath()));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(4096, bytes.length);
        // The saved file must hold all 4096 bytes and start with the zip signature "PK", since an
        // APK is a zip archive.
        assertEquals("PK", new String(bytes, 0, 2, "US-ASCII"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is closed once the download ends and its last value equals the byte
        // count.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertEquals(4096, ((ProgressDialog) progress).getProgress());
    }

    @Test
    public void withoutAnSdCardTheDownloadEndsWithAToast() {
        openAbout();
        phone.act("click about_activity_check_update");
        // Storage is removed after the dialog is shown but before the download is picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String screen = phone.act("pick 下载");
        // The screen stays on AboutActivity and only a failure toast reports the download.
        assertTrue(screen, screen.startsWith("== AboutActivity") && screen.contains("toast: 抱歉，下载升级包失败"));
    }

    @Test
    public void sameVersionIsNewestAndASecondTapWhileCheckingIsIgnored() {
        // A newest version equal to the installed one gives a toast and no dialog.
        server.setNewestVersion("1.0");
        openAbout();
        String screen = phone.act("click about_activity_check_update");
        assertTrue(screen.contains("toast: 当前已是最新版本"));
        assertFalse(screen.contains("dialog:"));

        server.setNewestVersion("1.5");
        int shown = ShadowDialog.getShownDialogs().size();
        View check = phone.currentActivity().findViewById(R.id.about_activity_check_update);
        check.performClick();
        // Two clicks before the work settles; only the first may start a check.
        check.performClick();
        phone.settle();
        // Exactly one new dialog among those shown since the count was taken.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - shown);
        assertTrue(phone.act("show").contains("\"发现新版本 1.5\""));
    }
}
