/*
 * Extends RadioGroup so RadioButtons one level deep inside LinearLayout children also act as a
 * single exclusive choice. addView puts a touch listener on those nested buttons. When the finger
 * lifts, the listener records the id, checks that button, unchecks every other button through
 * uncheckOthers and notifies the listener held here. clearCheck and uncheckOthers walk the same
 * two-level tree of direct children and LinearLayout grandchildren.
 */
package com.selreria.game.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
public class MultiRadioGroup extends RadioGroup {
    /**
     * Id of the last button chosen by a tap through the nested-button listener; -1 until the first
     * such tap.
     */
    private int checkedId = -1;
    private OnCheckedChangeListener checkedChangeListener;

    public MultiRadioGroup(Context context) {
        super(context);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares by reference, so the given button keeps its state; buttons deeper than one
     * LinearLayout, or inside other ViewGroup types, are not reached.
     */
    private void uncheckOthers(RadioButton radioButton) {
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j) instanceof RadioButton) {
                RadioButton other = (RadioButton) getChildAt(j);
                if (other != radioButton) {
                    other.setChecked(false);
                }
            } else if (getChildAt(j) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(j);
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    View childAt = linearLayout.getChildAt(k);
                    if (childAt instanceof RadioButton) {
                        RadioButton other = (RadioButton) childAt;
                        if (other != radioButton) {
                            other.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Only buttons already inside the LinearLayout when it is added get the listener; buttons
        // added to it later, and direct RadioButton children, keep RadioGroup's own handling.
        if (child instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) child;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View radioButtonView = linearLayout.getChildAt(i);
                if (radioButtonView instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) radioButtonView;
                        radioButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Acts only when the finger is lifted, so the checked-change
                                // listener fires once per tap. Returning false leaves the
                                // button's own click handling in place.
                                WsActionMonitor.onTouchEventEnter(this, "com.selreria.game.custom.MultiRadioGroup$1", view,
                                        motionEvent);
                                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                                    checkedId = radioButton.getId();
                                    radioButton.setChecked(true);
                                    uncheckOthers(radioButton);
                                    if (checkedChangeListener != null) {
                                        checkedChangeListener.onCheckedChanged(MultiRadioGroup.this,radioButton.getId());
                                    }
                                }
                                WsActionMonitor.onTouchEventExit(this);
                                return false;
                            }
                        });
                }
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void clearCheck() {
        // The superclass only clears the button it tracks itself, so the loop below also unchecks
        // the nested buttons it never saw.
        super.clearCheck();
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) getChildAt(j);
                radioButton.setChecked(false);
            } else if (getChildAt(j) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(j);
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    View childAt = linearLayout.getChildAt(k);
                    if (childAt instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) childAt;
                        radioButton.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Reflects only taps routed through the nested-button listener, not checks made by RadioGroup
     * itself or from code.
     */
    public int getCheckId() {
        return checkedId;
    }

    /**
     * Kept here instead of passed to RadioGroup, so it fires only from the nested-button touch
     * path, receiving this group and the tapped button's id.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
