/*
 * Draws a TextView's text turned 90 degrees to read from bottom to top, with an outline.
 * Measurement is done with width and height swapped, and drawing paints the text layout twice on a
 * rotated canvas, first as a stroke in strokeColor and then as a fill in the normal text color.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import ru.pelnetor.hto.android.R;

public class StrokeVerticatText extends StrokeText{

    private int strokeColor = 0;
    /**
     * Default outline width in pixels when the stroke_width attribute is absent; strokeColor
     * defaults to 0.
     */
    private int strokeWidth = 2;

    public StrokeVerticatText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeText);
        strokeColor = a.getColor(R.styleable.StrokeText_stroke_color, strokeColor);
        // Read from the StrokeText styleable, so the attributes are named as for the parent class.
        strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeText_stroke_width, strokeWidth);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are swapped so the text is laid out horizontally against the available height,
        // then the result is swapped back: text measuring 200 by 40 gives a view 40 wide and 200
        // tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


    @Override
    public void onDraw(Canvas canvas) {

        TextPaint textPaint = getPaint();

        // Saved before the stroke pass changes the color, so the fill pass can restore it.
        final int textColor = getCurrentTextColor();
        textPaint.setColor(getCurrentTextColor());

        textPaint.drawableState = getDrawableState();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeMiter(10f);
        // now drawing the stroke
        textPaint.setColor(strokeColor);
        setTextColor(strokeColor);
        textPaint.setStrokeWidth(strokeWidth);

        canvas.save();
        // Moving to the bottom edge and rotating by -90 degrees makes text run upward; the padding
        // offset is then applied in the rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());


        getLayout().draw(canvas);

        // The fill is drawn over the stroke, so only the outer part of the outline stays visible.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        setTextColor(textColor);
        getLayout().draw(canvas);

        // Restores the unrotated canvas so drawing after this method is not turned.
        canvas.restore();

    }

}
