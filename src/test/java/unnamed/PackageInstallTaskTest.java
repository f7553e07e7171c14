/*
 * Checks PackageInstallTask's kind 0, which reads an archive's details, and kind 1, which installs
 * it, against Robolectric's package manager, along with the refusal codes and the order in which
 * they are reported. Each test gets a fresh instance, so the installer starts with no session and
 * the archive is written anew before each test.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = context.getPackageManager();
    private final UpdateInstaller installer = new UpdateInstaller(context);
    /**
     * Thirteen bytes; the size checks below compare with this length.
     */
    private final byte[] bytes = "archive bytes".getBytes(UTF_8);
    private File file;

    @Before
    public void writeArchive() throws Exception {
        // Written under the files directory so that the relative path update.apk resolves to it.
        file = new File(context.getFilesDir(), "update.apk");
        Files.write(file.toPath(), bytes);
    }

    private Object run(int kind, Map<String, ?> args) {
        return new PackageInstallTask(installer, new TaskArguments(args), kind).invoke();
    }

    private String refusal(int kind, Map<String, ?> args) {
        // Any exception type other than InstallException fails the cast.
        return ((InstallException) assertThrows(Exception.class, () -> run(kind, args))).code;
    }

    /**
     * Builds signing info holding one one-byte signature; the same key gives equal signatures and
     * different keys give unequal ones.
     */
    private static SigningInfo signedBy(int key) {
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[] {new Signature(new byte[] {(byte) key})});
        return signingInfo;
    }

    @Test
    public void readsArchiveDetails() throws Exception {
        // The app's own package, signed by key 1, is the other side of the signer comparison.
        PackageInfo own = packageManager.getPackageInfo(context.getPackageName(), 0);
        own.signingInfo = signedBy(1);
        shadowOf(packageManager).installPackage(own);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.update";
        archive.versionName = "2.0";
        archive.setLongVersionCode(7L);
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.minSdkVersion = 24;
        archive.signingInfo = signedBy(1);
        // Registered under the absolute path, which the relative path below must resolve to.
        shadowOf(packageManager).setPackageArchiveInfo(file.getAbsolutePath(), archive);

        // versionCode is a long and minSdk an int; Map equality would fail with the other box
        // type.
        assertEquals(Map.of("packageName", "com.example.update", "versionName", "2.0", "versionCode", 7L,
                "minSdk", 24, "sameSigner", true), run(0, Map.of("path", "update.apk")));
        // Key 2 now stands against the app's key 1, read through the absolute path.
        archive.signingInfo = signedBy(2);
        assertEquals(false, ((Map<?, ?>) run(0, Map.of("path", file.getAbsolutePath()))).get("sameSigner"));
    }

    @Test
    public void installsArchive() throws Exception {
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        List<Intent> results = new ArrayList<>();
        // Collects the result broadcasts the install sends.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.optes3.app.UPDATE_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));

        // An upper-case hash still passes, so the hash comparison ignores case.
        assertEquals(Boolean.TRUE, run(1, Map.of("path", "update.apk", "sha256", hash.toUpperCase(Locale.ROOT),
                "size", bytes.length)));
        // Marks the recorded session as succeeded; idling the main looper then delivers the result
        // broadcast.
        shadowOf(packageManager.getPackageInstaller()).setSessionSucceeds(installer.sessionId);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carries this installer's nonce, so it can be told apart from other
        // installs.
        assertEquals(installer.nonce, results.get(0).getStringExtra("com.optes3.app.extra.UPDATE_NONCE"));
    }

    @Test
    public void refusesBadRequests() {
        assertEquals("Required value was null.",
                assertThrows(IllegalArgumentException.class, () -> run(0, Map.of())).getMessage());
        // No archive details are registered for the path here.
        assertEquals("bad_archive", refusal(0, Map.of("path", "update.apk")));
        Map<String, Object> args = Map.of("path", "update.apk", "sha256", "00", "size", bytes.length);
        // Hash and permission both fail, yet not_allowed is reported, so permission is checked
        // first.
        assertEquals("not_allowed", refusal(1, args));
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        // Size 1 against 13 bytes, with a wrong hash too: size is checked before the hash.
        assertEquals("size_mismatch", refusal(1, Map.of("path", "update.apk", "sha256", "00", "size", 1)));
        assertEquals("hash_mismatch", refusal(1, args));
        // No refusal records or creates a session.
        assertEquals(-1, installer.sessionId);
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        assertTrue(packageInstaller.getAllSessions().isEmpty());
    }
}
