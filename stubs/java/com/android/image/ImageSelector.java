// Stand-in for the com.android UI toolkit's image selector (outside library, not served): opens the system picker for one image.
package com.android.image;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static final int REQUEST_CODE = 1001;

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // The caller's onActivityResult receives the picked Uri under REQUEST_CODE.
        public void start() {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
        }
    }
}
