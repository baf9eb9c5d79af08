// Stand-in for the Apsalar analytics SDK's com.apsalar.sdk.Apsalar. No analytics service is
// reached: startSession opens a session and a() (the SDK's obfuscated end-of-session call) closes
// it; nothing is sent.
package com.apsalar.sdk;

import android.content.Context;

public final class Apsalar {
    private static boolean sessionOpen;
    private static long sessionStart;

    private Apsalar() {
    }

    public static synchronized void startSession(Context context, String apiKey, String secret) {
        sessionOpen = true;
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void a() {
        sessionOpen = false;
    }
}
