package com.selvavex.hfjrzfjsbq.leon.result;

import com.selvavex.hfjrzfjsbq.leon.model.Feature;
import java.util.List;

/**
 * Reply of getfeatureList: the feature switches.
 */
public class FeatureResult extends BaseResult {
    private List<Feature> data;

    public List<Feature> getData() {
        return data;
    }
}
