// Stand-in for AlexMofer MultiActionTextView (am.widget.multiactiontextview), not served by any registry: only the members the app calls.
package am.widget.multiactiontextview;

/**
 * One coloured, optionally clickable stretch [start, end) of a MultiActionTextView's text.
 */
public class MultiAction {
    final int start;
    final int end;
    final int color;
    final OnActionListener listener;

    /** listener may be null: the stretch is then only coloured. */
    public MultiAction(int start, int end, int color, OnActionListener listener) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.listener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }
}
