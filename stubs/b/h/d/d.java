package b.h.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for the shrunk name of androidx NotificationCompat.Builder: the fields the caller sets
 * (d title, e_3 text, M icon and flags, l priority, f content intent) are applied by a().
 */
public class d {
    public CharSequence d;
    public CharSequence e_3;
    public final Notification M = new Notification();
    public int l;
    public PendingIntent f;
    public final Context context;
    public final String channelId;

    public d(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public Notification a() {
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(d)
                .setContentText(e_3)
                .setSmallIcon(M.icon)
                .setPriority(l)
                .setContentIntent(f)
                .build();
        notification.flags |= M.flags;
        return notification;
    }
}
