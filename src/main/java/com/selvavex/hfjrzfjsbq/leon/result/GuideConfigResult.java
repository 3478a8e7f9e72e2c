package com.selvavex.hfjrzfjsbq.leon.result;

import com.selvavex.hfjrzfjsbq.leon.model.Guide;
import java.util.List;

/**
 * Reply of getBootPageLink: the guide pages.
 */
public class GuideConfigResult extends BaseResult {
    private List<Guide> data;

    public List<Guide> getData() {
        return data;
    }
}
