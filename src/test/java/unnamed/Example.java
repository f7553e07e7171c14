/*
 * Drives both install kinds of PackageInstallTask against an archive file, then builds a
 * two-element chain and fires the popup's selection listener, printing each result instead of
 * asserting it.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: reads and installs the archive given by -Darchive=PATH the way the app's
 * other code calls PackageInstallTask, with Robolectric as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // Absolute, so resolveFile uses it as it stands.
        String path = new File(System.getProperty("archive")).getAbsolutePath();
        // The device's part: the archive's details, parsed without certificates, and the permission.
        shadowOf(packageManager).setPackageArchiveInfo(path, packageManager.getPackageArchiveInfo(path, 0));
        // Without this, the install kind refuses with not_allowed.
        shadowOf(packageManager).setCanRequestPackageInstalls(true);

        UpdateInstaller installer = new UpdateInstaller(context);
        // Kind 0 returns the archive's details as a map.
        System.out.println("details: " + new PackageInstallTask(installer, new TaskArguments(Map.of("path", path)), 0).invoke());
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // Lowercase hex of the whole file; the install kind checks it against the file, and checks
        // size against the file's length.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        Map<String, Object> args = Map.of("path", path, "sha256", hash, "size", bytes.length);
        // sessionId is read after the install call, which records the session.
        System.out.println("installed: " + new PackageInstallTask(installer, new TaskArguments(args), 1).invoke()
                + " (session " + installer.sessionId + ")");

        ContextElement element = new ContextElement() {
            @Override
            public Object getKey() {
                // The element is its own key, so no other element shares it.
                return this;
            }

            @Override
            public String toString() {
                return "element";
            }
        };
        InterceptorElement interceptor = new InterceptorElement() {
            @Override
            public String toString() {
                return "interceptor";
            }
        };
        // Prints the interceptor last, as it is kept outermost.
        System.out.println("context: " + interceptor.plus(element));

        AutoCompleteHolder holder = new AutoCompleteHolder(context);
        holder.popup.setListSelectionHidden(true);
        // Calls the listener directly with row 0; the line below prints the flag as that call left
        // it.
        holder.popup.getOnItemSelectedListener().onItemSelected(holder.popup, null, 0, 0);
        System.out.println("popup selection hidden after a row is selected: " + holder.popup.listSelectionHidden);
    }
}
