// Stand-in for the JPush SDK (cn.jpush.android, not served here): JPushLocalNotification, the
// payload of a local notification.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private String content;
    private String title;
    private String extras;
    private long notificationId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
