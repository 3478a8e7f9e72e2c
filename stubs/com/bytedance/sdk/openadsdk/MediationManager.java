/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content.
 */
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public class MediationManager {

    private final AdPlayer player;

    MediationManager(AdPlayer player) {
        this.player = player;
    }

    /** The mediated networks that were asked: none, there is no mediation behind this stand-in. */
    public List<Object> getAdLoadInfo() {
        return Collections.emptyList();
    }

    public void destroy() {
        player.destroy();
    }
}
