/*
 * Displays one numbered answer slot that switches between a hidden face and a revealed face with
 * the answer text and points. The animations hide the labels, let AnimationUtils collapse one face
 * and expand the other, then show the labels again. An optional help button reports this slot's
 * answerId to a single registered listener.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.AnimationUtils;

public class AnswerView extends LinearLayout {

    /**
     * Read once from the answer_id attribute, defaulting to 0; the row number shown is this plus
     * one, so answer_id 0 displays as 1.
     */
    private final int answerId;
    private View hidedRow;
    private View showedRow;
    private TextView rowNumber;
    private TextView answer;
    private TextView answerPoints;
    private View useHelpView;
    private UseHelpListener useHelpListener = null;
    /**
     * Remembered so showText can restore the help button after an animation, since hideText makes
     * it invisible regardless.
     */
    private boolean useHelpVisibility = false;

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnswerView);
        answerId = a.getInteger(R.styleable.AnswerView_answer_id, 0);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_answer_row, this);
        hidedRow      = findViewById(R.id.layout_hide);
        showedRow     = findViewById(R.id.layout_show);
        rowNumber     = (TextView) findViewById(R.id.line_number);
        answer        = (TextView) findViewById(R.id.answer);
        answerPoints  = (TextView) findViewById(R.id.answer_points);
        useHelpView   = findViewById(R.id.use_help);
        useHelpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is registered.
                if(useHelpListener != null) useHelpListener.onUseHelp(answerId);
            }
        });
        hideRow(false);
        rowNumber.setText(String.valueOf(answerId + 1));
    }

    public void hideRow(boolean useHelpVisibility){
        // The height is reset to WRAP_CONTENT and a layout requested so the hidden face is sized
        // from its content, whatever height it had before.
        hidedRow.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        hidedRow.setVisibility(VISIBLE);
        hidedRow.requestLayout();
        showedRow.setVisibility(INVISIBLE);
        showUseHelp(useHelpVisibility);
    }

    public void showUseHelp(boolean useHelpVisibility){
        this.useHelpVisibility = useHelpVisibility;
        if(useHelpVisibility) {
            useHelpView.setVisibility(VISIBLE);
        } else {
            useHelpView.setVisibility(GONE);
        }
    }

    public void hideRowAnimation(){
        hideText();
        AnimationUtils.collapse(showedRow, new Runnable() {
            @Override
            public void run() {
                hidedRow.setVisibility(VISIBLE);
                showedRow.setVisibility(INVISIBLE);
                AnimationUtils.expand(hidedRow, new Runnable() {
                    @Override
                    public void run() {
                        showText();
                    }
                });
            }
        });
    }

    public void showRow(String answerText, String points, final Runnable onFinish){
        hideText();
        // Collapse runs first, and only in its callback are the faces swapped and the revealed
        // face expanded; labels return after the expand ends.
        AnimationUtils.collapse(hidedRow, new Runnable() {
            @Override
            public void run() {
                hidedRow.setVisibility(INVISIBLE);
                showedRow.setVisibility(VISIBLE);
                AnimationUtils.expand(showedRow, new Runnable() {
                    @Override
                    public void run() {
                        // The caller's onFinish runs before the labels become visible again.
                        if(onFinish != null) onFinish.run();
                        showText();
                    }
                });
            }
        });

        // The texts are set right away while the labels are still invisible, so the new answer is
        // in place before the revealed face expands.
        answer.setText(answerText);
        answerPoints.setText(points);
    }

    private void hideText(){
        rowNumber.setVisibility(INVISIBLE);
        answer.setVisibility(INVISIBLE);
        answerPoints.setVisibility(INVISIBLE);
        useHelpView.setVisibility(INVISIBLE);
    }

    private void showText(){
        rowNumber.setVisibility(VISIBLE);
        answer.setVisibility(VISIBLE);
        answerPoints.setVisibility(VISIBLE);
        if(useHelpVisibility) {
            useHelpView.setVisibility(VISIBLE);
        } else {
            useHelpView.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns help clicks off.
     */
    public void addUseHelpListener(UseHelpListener useHelpListener){
        this.useHelpListener = useHelpListener;
    }

    public interface UseHelpListener{
        void onUseHelp(int answerId);
    }
}
