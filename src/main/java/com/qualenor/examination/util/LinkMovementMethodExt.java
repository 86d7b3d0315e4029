/*
 * Turns a finger lift over a span of one chosen type into a handler message instead of normal link
 * handling. On ACTION_UP, onTouchEvent maps the touch point to a character offset through the
 * TextView's layout. It then looks for spans of spanClass at that offset. If any are found, their
 * array goes to the handler wrapped in MessageSpan and the event is consumed. Every other case
 * falls through to LinkMovementMethod's own handling.
 */
package com.qualenor.examination.util;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击指定类型的 span（如图片）时，向 Handler 发送 what = 200 的消息，obj 为 MessageSpan(被点击的 span 数组)
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

    private static final int MSG_WHAT_SPAN = 200;

    private final Handler handler;
    private final Class<?> spanClass;

    private LinkMovementMethodExt(Handler handler, Class<?> spanClass) {
        this.handler = handler;
        this.spanClass = spanClass;
    }

    public static MovementMethod getInstance(Handler handler, Class<?> spanClass) {
        return new LinkMovementMethodExt(handler, spanClass);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the lift is checked, so a press or drag never sends a message, and a tap sends
        // exactly one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touch is moved into layout coordinates by removing padding and adding scroll: a
            // touch at x 150 with 20 px of left padding and no scroll gives 130.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                Object[] spans = buffer.getSpans(offset, offset, spanClass);
                if (spans.length > 0) {
                    handler.obtainMessage(MSG_WHAT_SPAN, new MessageSpan(spans)).sendToTarget();
                    // Returning true consumes the lift, so LinkMovementMethod never also fires a
                    // click on a link at the same place.
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
