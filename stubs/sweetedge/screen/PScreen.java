// Stand-in for the sweetedge helper library's screen size helper.
package sweetedge.screen;

import android.app.Activity;

public class PScreen {
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
