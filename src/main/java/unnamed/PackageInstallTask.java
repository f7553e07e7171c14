/*
 * Runs one of two update jobs chosen by kind, using the UpdateInstaller's context, file lookup and
 * nonce, and named values from TaskArguments. Kind 0 inspects a package archive and returns a map
 * of its package name, versions, minimum SDK and whether its signers match this app. Any other
 * kind checks the file size, streams the file into a PackageInstaller session while hashing it,
 * checks SHA-256 and commits the session with a broadcast PendingIntent. The session id stays on
 * the installer while pending and is reset to -1 when that work fails.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

public final class PackageInstallTask implements Task {
    /**
     * 0 selects archive inspection; every other value selects the install path.
     */
    public final int kind;

    /**
     * Shared with the caller: supplies context, resolveFile and nonce, and receives the current
     * sessionId.
     */
    public final UpdateInstaller installer;

    public final TaskArguments args;

    public PackageInstallTask(UpdateInstaller installer, TaskArguments args, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.args = args;
    }

    @Override
    public final Object invoke() {
        // Every throwable from either branch reaches sneakyThrow and leaves invoke as its original
        // type, unwrapped.
        try {
            switch (this.kind) {
                case 0: {
                    // Reads the archive's metadata and checks whether it is signed like this app.
                    Object pathArgument = args.argument("path");
                    // If Preconditions.fail returns instead of throwing, the task yields null.
                    if (pathArgument == null) {
                        Preconditions.fail("Required value was null.");
                        return null;
                    }
                    File file = installer.resolveFile((String) pathArgument);
                    Context context = installer.context;
                    PackageManager packageManager = context.getPackageManager();
                    int sdk = Build.VERSION.SDK_INT;
                    // Signing certificates on API 28+, signatures before that
                    int flags = sdk >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
                    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), flags);
                    if (archiveInfo == null) {
                        throw new InstallException("bad_archive", "not an app package");
                    }
                    PackageInfo ownInfo = packageManager.getPackageInfo(context.getPackageName(), flags);
                    Collection archiveSigners = UpdateInstaller.signers(archiveInfo, false);
                    Set ownSigners = UpdateInstaller.signers(ownInfo, false);
                    Set ownSignersWithHistory = UpdateInstaller.signers(ownInfo, true);
                    // An empty archive signer set always gives false; otherwise the archive must
                    // match this app's signers exactly or be fully contained in the set fetched
                    // with the true flag. Example: archive {X}, own {Y}, second set {X, Y} gives
                    // true.
                    boolean sameSigner = !archiveSigners.isEmpty()
                            && (archiveSigners.equals(ownSigners) || ownSignersWithHistory.containsAll(archiveSigners));
                    String versionName = archiveInfo.versionName;
                    // Both branches give a Long; before API 28 the int versionCode is widened.
                    Long versionCode = sdk >= Build.VERSION_CODES.P ? archiveInfo.getLongVersionCode() : archiveInfo.versionCode;
                    ApplicationInfo applicationInfo = archiveInfo.applicationInfo;
                    // A missing applicationInfo reports minSdk 1.
                    Integer minSdk = applicationInfo != null ? applicationInfo.minSdkVersion : 1;
                    return Maps.mapOf(new NamedValue[] {
                            new NamedValue("packageName", archiveInfo.packageName),
                            new NamedValue("versionName", versionName != null ? versionName : ""),
                            new NamedValue("versionCode", versionCode),
                            new NamedValue("minSdk", minSdk),
                            new NamedValue("sameSigner", sameSigner)
                    });
                }
                default: {
                    // Streams the file into an install session, verifies its SHA-256 and commits it.
                    Object pathArgument = args.argument("path");
                    if (pathArgument == null) {
                        Preconditions.fail("Required value was null.");
                        return null;
                    }
                    String path = (String) pathArgument;
                    Object hashArgument = args.argument("sha256");
                    if (hashArgument == null) {
                        Preconditions.fail("Required value was null.");
                        return null;
                    }
                    String expectedHash = (String) hashArgument;
                    Object sizeArgument = args.argument("size");
                    if (sizeArgument == null) {
                        Preconditions.fail("Required value was null.");
                        return null;
                    }
                    // Any Number is accepted, so an Integer size works as a long.
                    long size = ((Number) sizeArgument).longValue();
                    int sdk = Build.VERSION.SDK_INT;
                    // The permission check runs before any file or session work, so a refusal
                    // leaves nothing to clean up.
                    if (sdk >= Build.VERSION_CODES.O && !installer.context.getPackageManager().canRequestPackageInstalls()) {
                        throw new InstallException("not_allowed", "installing unknown apps is not allowed for this app");
                    }
                    File file = installer.resolveFile(path);
                    // Checked before a session exists, so a size mismatch needs no abandon.
                    if (file.length() != size) {
                        throw new InstallException("size_mismatch", "the file is " + file.length() + " bytes, expected " + size);
                    }
                    PackageInstaller packageInstaller = installer.context.getPackageManager().getPackageInstaller();
                    // Full install session
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    sessionParams.setAppPackageName(installer.context.getPackageName());
                    sessionParams.setSize(size);
                    if (sdk >= Build.VERSION_CODES.S) {
                        PermissionHelper.applyApi31Options(sessionParams);
                    }
                    int sessionId = packageInstaller.createSession(sessionParams);
                    // Recorded before writing so the installer knows the active session; the catch
                    // below clears it only if it still holds this id, leaving a newer id
                    // untouched.
                    installer.sessionId = sessionId;
                    PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                    try {
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            FileInputStream input = new FileInputStream(file);
                            try {
                                // The write covers offset 0 through the already verified size.
                                OutputStream output = session.openWrite("optes.apk", 0L, size);
                                try {
                                    // Each 64 KiB chunk is hashed and written together, so the
                                    // digest covers exactly the bytes the session received.
                                    byte[] buffer = new byte[65536];
                                    while (true) {
                                        int read = input.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        digest.update(buffer, 0, read);
                                        output.write(buffer, 0, read);
                                    }
                                    // Flushes the written bytes to the session before the stream
                                    // is closed.
                                    session.fsync(output);
                                } catch (Throwable throwable) {
                                    // Closes output with the pending throwable, then rethrows it
                                    // so the outer handlers still see it.
                                    CloseableUtils.closeFinally(output, throwable);
                                    throw throwable;
                                }
                                CloseableUtils.closeFinally(output, null);
                            } catch (Throwable throwable) {
                                CloseableUtils.closeFinally(input, throwable);
                                throw throwable;
                            }
                            // The input is closed here only on success; on failure the catch above
                            // closes it.
                            input.close();
                            byte[] hash = digest.digest();
                            String actualHash = ByteStrings.joinToString(hash, "", new IndexedFunction(17), 30);
                            // Only the expected value is lowercased before comparing, so it may be
                            // supplied in either case.
                            if (!actualHash.equals(expectedHash.toLowerCase(Locale.ROOT))) {
                                // Thrown inside the try, so the session is abandoned and sessionId
                                // reset.
                                throw new InstallException("hash_mismatch", "the file changed before it was installed");
                            }
                            // Limited to this app's package, carrying the installer's nonce so the
                            // result can be matched to this install.
                            Intent intent = new Intent("com.optes3.app.UPDATE_RESULT")
                                    .setPackage(installer.context.getPackageName())
                                    .putExtra("com.optes3.app.extra.UPDATE_NONCE", installer.nonce);
                            // Update current, and mutable on API 31+ so the installer can add its status
                            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                            // Using sessionId as the request code gives each session its own
                            // PendingIntent.
                            session.commit(PendingIntent.getBroadcast(installer.context, sessionId, intent, pendingFlags)
                                    .getIntentSender());
                            // TRUE means the session was committed; the install outcome arrives
                            // later through the broadcast.
                            return Boolean.TRUE;
                        } catch (Exception exception) {
                            // Any Exception abandons the session; the finally block still closes
                            // it whether commit or abandon ran.
                            session.abandon();
                            if (installer.sessionId == sessionId) {
                                installer.sessionId = -1;
                            }
                            throw exception;
                        }
                    } finally {
                        session.close();
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
