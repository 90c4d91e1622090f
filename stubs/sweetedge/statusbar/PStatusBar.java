// Stand-in for the sweetedge helper library's status-bar colour helper.
package sweetedge.statusbar;

import android.view.Window;
import android.view.WindowManager;

public class PStatusBar {
    public static void changeColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
