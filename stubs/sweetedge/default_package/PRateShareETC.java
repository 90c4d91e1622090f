// Stand-in for the sweetedge helper library's rate and share helpers.
package sweetedge.default_package;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PRateShareETC {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    public static void rate(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + context.getPackageName())));
        }
    }

    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text + STORE + context.getPackageName());
        context.startActivity(Intent.createChooser(send, "Share via"));
    }
}
