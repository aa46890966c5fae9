package com.example.appupdate.news.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class UpdateUtils {

    private UpdateUtils() {
    }

    /**
     * The app's APK folder on external storage, ending in a separator; created when missing.
     */
    public static String getApkSaveDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "apk");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * True when the file is a complete APK that the package manager can read.
     */
    public static boolean getUnInstallApkInfo(Context context, String path) {
        return new File(path).isFile() && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Starts the system installer for the APK, shared through the manifest's FileProvider.
     */
    public static void installApk(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
