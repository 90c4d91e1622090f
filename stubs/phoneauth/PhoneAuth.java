// Stand-in for an SMS one-time-code sign-in service: the code is made and checked on the device
// and delivered to it as a notification instead of an SMS.
package phoneauth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PhoneAuth {
    private static final Map<String, String> codes = new HashMap<>();

    public static void sendCode(Context context, String phone) {
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        codes.put(phone, code);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("phoneauth", "Sign-in codes", NotificationManager.IMPORTANCE_HIGH));
        Notification n = new Notification.Builder(context, "phoneauth")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Sign-in code")
                .setContentText(code + " is your code for " + phone)
                .setAutoCancel(true)
                .build();
        nm.notify(phone.hashCode(), n);
    }

    public static boolean check(String phone, String code) {
        return code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }
}
