/*
 * Builds a notification two ways at once: each setter writes the value onto a plain Notification
 * object and, on API level 14 and up, also passes it to a Notification.Builder. Setters return
 * this so calls can be chained. The builder stays null below level 14, and each use of it is
 * guarded by a version check.
 */
package com.umeng.update.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

public class NotifyBuilder {
  protected Context appContext;
  protected Notification notification = new Notification();
  protected Notification.Builder builder;

  public NotifyBuilder(Context context) {
    appContext = context.getApplicationContext();
    if (Build.VERSION.SDK_INT >= 14) {
      builder = new Notification.Builder(context);
    }
  }

  // Replaces the builder's internal action list with a fresh, empty instance.
  public void clearActions() {
    if (Build.VERSION.SDK_INT >= 16) {
      try {
        Field field = Notification.Builder.class.getDeclaredField("mActions");
        field.setAccessible(true);
        // A new instance of the list's own runtime class replaces it, which needs a no-argument
        // constructor; any failure, such as the field being absent, is swallowed and leaves the
        // actions untouched.
        field.set(builder, field.get(builder).getClass().newInstance());
      } catch (Exception e) {
      }
    }
  }

  public NotifyBuilder setAutoCancel(boolean autoCancel) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setAutoCancel(autoCancel);
    }
    if (autoCancel) {
      // FLAG_AUTO_CANCEL is 16 and FLAG_ONGOING_EVENT is 2, so flags of 2 become 18 here, and
      // clearing later gives 18 & ~16 = 2, leaving the other bit alone.
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
    } else {
      notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
    }
    return this;
  }

  public NotifyBuilder setContent(RemoteViews contentView) {
    // Only levels 14 and 15 pass the view to the builder; from 16 on the view is kept on the plain
    // notification alone.
    if ((Build.VERSION.SDK_INT < 16) && (Build.VERSION.SDK_INT >= 14)) {
      builder.setContent(contentView);
    }
    notification.contentView = contentView;
    return this;
  }

  public NotifyBuilder setContentIntent(PendingIntent contentIntent) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setContentIntent(contentIntent);
    }
    notification.contentIntent = contentIntent;
    return this;
  }

  public NotifyBuilder setOngoing(boolean ongoing) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setOngoing(ongoing);
    }
    if (ongoing) {
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
    } else {
      notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
    }
    return this;
  }

  public NotifyBuilder setSmallIcon(int icon) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setSmallIcon(icon);
    }
    notification.icon = icon;
    return this;
  }

  public NotifyBuilder setTicker(CharSequence tickerText) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setTicker(tickerText);
    }
    notification.tickerText = tickerText;
    return this;
  }

  public NotifyBuilder setWhen(long when) {
    if (Build.VERSION.SDK_INT >= 14) {
      builder.setWhen(when);
    }
    notification.when = when;
    return this;
  }
}
