/*
 * Carries the ad position configs as a list in data, next to BaseResult's code and msg.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

import com.selvavex.hfjrzfjsbq.leon.model.AdConfig;
import java.util.List;

/**
 * Reply of getAdLocationConfigurationInformation: the ad positions.
 */
public class AdConfigResult extends BaseResult {
    private List<AdConfig> data;

    public List<AdConfig> getData() {
        return data;
    }
}
