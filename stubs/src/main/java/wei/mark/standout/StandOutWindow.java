// Stand-in for the StandOut floating-window library (wei.mark.standout), which no repository serves:
// only what this app's windows use, written from their calls.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import wei.mark.standout.ui.Window;

/**
 * A Service that shows floating windows over other apps: show() starts it with a window id, and
 * it adds the view built by createAndAttachView through the WindowManager; closeAll() and
 * onDestroy remove them again.
 */
public abstract class StandOutWindow extends Service {
    public static final int DEFAULT_ID = 0;
    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String EXTRA_ID = "id";
    private static final Map<Class<?>, StandOutWindow> running = new HashMap<>();

    /** The window type the next StandOutLayoutParams get; subclasses set it in getParams. */
    public int TYPE = WindowManager.LayoutParams.TYPE_PHONE;
    private final SparseArray<Window> windows = new SparseArray<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    /** Removes every window of that class and stops its service, if it runs. */
    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        StandOutWindow window = running.get(cls);
        if (window != null) {
            window.removeWindows();
            window.stopSelf();
        }
    }

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public abstract int getAppIcon();

    public abstract String getAppName();

    public int getThemeStyle() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getThemeStyle() != 0)
            setTheme(getThemeStyle());
        running.put(getClass(), this);
    }

    /**
     * The library also runs this service in the foreground with a notification built from
     * getAppIcon and getAppName; this stub only adds the window.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            int id = intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
            if (windows.get(id) == null) {
                Window window = new Window(this);
                createAndAttachView(id, window);
                windowManager().addView(window, getParams(id, window));
                windows.put(id, window);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeWindows();
        if (running.get(getClass()) == this)
            running.remove(getClass());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void removeWindows() {
        for (int i = 0; i < windows.size(); i++)
            windowManager().removeView(windows.valueAt(i));
        windows.clear();
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    /** Window parameters of a floating window: not focusable, placed from the top-left corner. */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public static final int LEFT = 0;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, TYPE, FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
