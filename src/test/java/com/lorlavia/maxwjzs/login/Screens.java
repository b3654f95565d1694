/*
 * Static helpers for the login tests. They find a started activity of a given class, read a
 * TextView's text, and fetch the server's copy of a user.
 */
package com.lorlavia.maxwjzs.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.StubLogin;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the login_me tests: the screens an activity started, a text, the server's view of a user. */
final class Screens {
    private Screens() {
    }

    /** The next activity that activity started of the class given (others are skipped), else null. */
    static Intent started(Activity activity, Class<?> screen) {
        // Drains the shadow's queue of started activities, so intents skipped or returned here are
        // gone for any later call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user's data as the server keeps it (GetLoginUserinfo). */
    static JsonObject user(String guid) throws Exception {
        // Posts the guid to the stub's GetLoginUserinfo and parses the reply as one JSON object,
        // reading the server state without going through the app.
        return JsonParser.parseString(StubLogin.post("/maxweb/GetLoginUserinfo", "userguid=" + guid)).getAsJsonObject();
    }
}
