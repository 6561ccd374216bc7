/*
 * Inflates a row of period buttons and keeps at most one of them selected. A button's click
 * toggles its period through setSelectedPeriod. That method stores the choice, marks only the
 * matching button as selected, and emits the choice on the flow that getPeriodSource returns. A
 * cleared choice is emitted as null.
 */
package com.brasazo.utility.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brasazo.android.member.R;
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow;
import com.brasazo.joint.utility.coroutines.ObservableValue;

/**
 * One button per {@link FilterTimePeriod}; tapping one selects that period, tapping the selected one
 * again clears the choice (any time of day). The choice, null for none, is published on
 * {@link #getPeriodSource()}.
 */
public class TimePeriodFilterSelectorView extends LinearLayout {
    /**
     * Indexed by FilterTimePeriod ordinal, so the ids must follow the enum's declaration order,
     * one per constant.
     */
    private static final int[] BUTTON_IDS = {
            R.id.periodOvernightButton, R.id.periodMorningButton, R.id.periodAfternoonButton, R.id.periodEveningButton
    };

    private final AppointmentUpdateFlow<FilterTimePeriod> periodSource = new AppointmentUpdateFlow<>();
    @Nullable
    private FilterTimePeriod selected;

    public TimePeriodFilterSelectorView(Context context) {
        this(context, null);
    }

    public TimePeriodFilterSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_period_filter_selector, this, true);
        for (FilterTimePeriod period : FilterTimePeriod.values()) {
            // The lambda reads selected when the click happens, so clicking the period already
            // chosen passes null and clears the choice.
            findViewById(BUTTON_IDS[period.ordinal()]).setOnClickListener(
                    v -> setSelectedPeriod(period == selected ? null : period));
        }
    }

    public ObservableValue<FilterTimePeriod> getPeriodSource() {
        return periodSource;
    }

    @Nullable
    public FilterTimePeriod getSelectedPeriod() {
        return selected;
    }

    public void setSelectedPeriod(@Nullable FilterTimePeriod period) {
        selected = period;
        // Visits every period so the previously chosen button is unset as well; with null, no
        // button stays selected.
        for (FilterTimePeriod p : FilterTimePeriod.values()) {
            View button = findViewById(BUTTON_IDS[p.ordinal()]);
            button.setSelected(p == period);
        }
        periodSource.emit(period);
    }
}
