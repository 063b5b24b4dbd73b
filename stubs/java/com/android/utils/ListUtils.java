// Stand-in for the com.android toolkit's list helper (outside library, not served): null-safe list size.
package com.android.utils;

import java.util.List;

public class ListUtils {

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
