// Stand-in for AlexMofer MultiActionTextView (am.widget.multiactiontextview), not served by any registry: only the members the app calls.
package am.widget.multiactiontextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView whose text can carry several coloured stretches, each answering taps on its own.
 */
public class MultiActionTextView extends TextView {

    public MultiActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, MultiAction... actions) {
        SpannableString spannable = new SpannableString(text);
        for (final MultiAction action : actions) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (action.listener != null) {
                        action.listener.onAction();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(action.color);
                    ds.setUnderlineText(false);
                }
            }, action.start, action.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
