/*
 * Gson fills code and the plan list from the reply; toString prints both, the list through each
 * element's own toString, or "null" when the list is absent.
 */
package com.selvavex.hfjrzfjsbq.network.bean.response;

import java.util.List;

/**
 * Reply of member/type/list: code 200 and the membership plans.
 */
public class GetAllVipKindResponseBean {
    private int code;
    private List<VipKindShowBean> vipKindBeanList;

    public int getCode() {
        return code;
    }

    public List<VipKindShowBean> getVipKindBeanList() {
        return vipKindBeanList;
    }

    @Override
    public String toString() {
        return "GetAllVipKindResponseBean{code=" + code + ", vipKindBeanList=" + vipKindBeanList + '}';
    }
}
