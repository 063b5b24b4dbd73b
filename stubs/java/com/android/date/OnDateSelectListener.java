// Stand-in for the com.android UI toolkit's date selector (outside library, not served): receives the picked date as "yyyy-MM-dd".
package com.android.date;

public interface OnDateSelectListener {

    void onDateSelected(String date);
}
