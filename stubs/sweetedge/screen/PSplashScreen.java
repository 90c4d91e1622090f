// Stand-in for the sweetedge helper library's splash: opens the next screen after a delay.
package sweetedge.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PSplashScreen {
    public static void StartSplashScreen(final Activity activity, final Class<?> next, int millis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, next));
                activity.finish();
            }
        }, millis);
    }
}
