package com.selvavex.hfjrzfjsbq.leon.result;

import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import java.util.List;

/**
 * Reply of getAppConfigMembersPricePackage: the membership plans.
 */
public class VipResult extends BaseResult {
    private List<Vip> data;

    public List<Vip> getData() {
        return data;
    }
}
