// Stand-in for the StandOut floating-window library (wei.mark.standout), which no repository serves:
// only what this app's windows use, written from their calls.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a StandOutWindow builds its view into; it is the view added to the WindowManager.
 */
public class Window extends FrameLayout {
    /**
     * A bare frame, without the library's window decorations and dragging.
     */
    public Window(Context context) {
        super(context);
    }
}
