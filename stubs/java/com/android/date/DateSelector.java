// Stand-in for the com.android UI toolkit's date selector (outside library, not served): a framework date picker dialog answering "yyyy-MM-dd".
package com.android.date;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Locale;

public class DateSelector {

    private final Builder builder;

    private DateSelector(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // The picker counts months from 0, the builder from 1.
        new DatePickerDialog(builder.context, (view, year, month, day) -> {
            if (builder.listener != null) {
                builder.listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, builder.year, builder.month - 1, builder.day).show();
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectListener listener;
        private int year;
        private int month;
        private int day;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(OnDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder year(int year) {
            this.year = year;
            return this;
        }

        // 1-12
        public Builder month(int month) {
            this.month = month;
            return this;
        }

        public Builder day(int day) {
            this.day = day;
            return this;
        }

        public DateSelector build() {
            return new DateSelector(this);
        }
    }
}
