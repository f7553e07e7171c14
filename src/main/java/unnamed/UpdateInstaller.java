package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The state an update install shares between its steps: the context, the session being written
 * and the nonce its result broadcast carries.
 */
public final class UpdateInstaller {
    public final Context context;

    // -1 while no session is recorded.
    public int sessionId = -1;

    public final String nonce;

    public UpdateInstaller(Context context) {
        this.context = context;
        this.nonce = UUID.randomUUID().toString();
    }

    // An absolute path stays as it is; a relative one lies under the app's files directory.
    public final File resolveFile(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(this.context.getFilesDir(), path);
    }

    // The package's signing certificates, with its past ones when withHistory is set; empty when
    // it carries none.
    public static Set<Signature> signers(PackageInfo info, boolean withHistory) {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SigningInfo signingInfo = info.signingInfo;
            signatures = signingInfo == null ? null
                    : withHistory ? signingInfo.getSigningCertificateHistory() : signingInfo.getApkContentsSigners();
        } else {
            signatures = info.signatures;
        }
        Set<Signature> result = new HashSet<>();
        if (signatures != null) {
            Collections.addAll(result, signatures);
        }
        return result;
    }
}
