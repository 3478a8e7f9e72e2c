package com.selvavex.hfjrzfjsbq.leon.model;

import com.selvavex.hfjrzfjsbq.network.bean.response.VipKindShowBean;

/**
 * A membership plan as the server lists it, with its price per day; chaJia (the saving shown) is
 * set by the app.
 */
public class Vip extends VipKindShowBean {
    private String averagedailyPprice;
    private String chaJia;

    public String getAveragedailyPprice() {
        return averagedailyPprice;
    }

    public String getChaJia() {
        return chaJia;
    }

    public void setChaJia(String chaJia) {
        this.chaJia = chaJia;
    }
}
