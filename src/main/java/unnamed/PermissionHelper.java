package unnamed;

import android.content.pm.PackageInstaller;

public final class PermissionHelper {
    private PermissionHelper() {}

    // Lets the app update itself without asking the user (API 31+).
    public static void applyApi31Options(PackageInstaller.SessionParams sessionParams) {
        sessionParams.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
