/*
 * Static helpers for checking whether an app package is installed, and for checking, creating and
 * deleting files by path; deleting a file also triggers a media-scanner update.
 */
package com.ar.jallaro;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

import sweetedge.extra.PLog;
import sweetedge.picture.PGalleryUpdate;

public class iUtils {

    /**
     * Returns false only when the package manager reports the name as not found; flags 0 asks for
     * no extra package details.
     */
    public static boolean isPackageInstalled(Context context,String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public static boolean checkFile(String path) {
        File folder = new File(path);
        return folder.exists();
    }

    public static void checkFolderwithPath(String path) {
        PLog.print("Chekcing");

        File folder = new File(path);
        boolean success = folder.exists();

        if(!success) {
            PLog.print("Creating "+folder.toString());
            // mkdirs also creates any missing parent folders. The outcome is only logged, so
            // callers cannot tell whether creation failed.
            success = folder.mkdirs();
        }
        if (success) {
            PLog.print("FolderAlready Created");
        } else {
            PLog.print("Error");
        }
    }
    public static void DeleteFile(Context context, String pat){
        File file = new File(pat);
        if (file.exists()) {
            try {
                // The result of delete is ignored, and the media scan below runs whether or not
                // the file was actually removed.
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            PGalleryUpdate.UpdatewithMediaScanner(context,pat);
        }
    }
}
