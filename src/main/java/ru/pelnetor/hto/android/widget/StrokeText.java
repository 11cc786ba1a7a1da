package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;

/**
 * Outlined text: an outline pass in the stroke colour, then the normal fill on top.
 */
public class StrokeText extends TextView {

    private int strokeColor = 0;
    private int strokeWidth = 2;

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute 0 is the stroke colour and 1 the stroke width in px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeText);
        strokeColor = a.getColor(R.styleable.StrokeText_stroke_color, strokeColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeText_stroke_width, strokeWidth);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // TextView.onDraw resets the paint colour to the text colour, so the outline colour goes in
        // through a colour filter (setTextColor here would invalidate and redraw for ever).
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColorFilter(new PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN));
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(null);
        super.onDraw(canvas);
    }
}
