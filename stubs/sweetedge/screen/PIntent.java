// Stand-in for the sweetedge helper library's screen starter.
package sweetedge.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PIntent {
    public static void goNewScreen(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public static void goNewScreenwithFinishedThis(Context context, Class<?> screen) {
        goNewScreen(context, screen);
        ((Activity) context).finish();
    }
}
