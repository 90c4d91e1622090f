// Stand-in for the sweetedge helper library's gallery refresh (media scanner).
package sweetedge.picture;

import android.content.Context;
import android.media.MediaScannerConnection;

public class PGalleryUpdate {
    public static void UpdatewithMediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
