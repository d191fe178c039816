// Stands in for com.facebook.CallbackManager of the Facebook SDK (sign-in): it routes activity
// results to login callbacks; no sign-in is started and no callback is registered, so it handles
// no result (onActivityResult answers false).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
