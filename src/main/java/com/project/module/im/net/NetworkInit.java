package com.project.module.im.net;

import android.content.Context;

/**
 * IM-side network setup after ApiClient.init. ApiClient holds all the IM network state, so
 * nothing else needs setting up here yet.
 */
public final class NetworkInit {
    private NetworkInit() {
    }

    /**
     * This does nothing and never reads the context.
     */
    public static void init(Context context) {
    }
}
