// Stand-in for the com.android UI toolkit's loading modes (outside library, not served): how a loading indicator is shown.
package com.android.app.mode;

public enum LoadingMode {
    DIALOG
}
