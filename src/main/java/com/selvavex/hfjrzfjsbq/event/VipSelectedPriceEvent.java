/*
 * Carries two strings, a price and an averagedailyPprice, both fixed at construction; the class
 * does no parsing or formatting, so each getter returns its text as given.
 */
package com.selvavex.hfjrzfjsbq.event;

public class VipSelectedPriceEvent {
    private String price;
    private String averagedailyPprice;

    public VipSelectedPriceEvent(String price, String averagedailyPprice) {
        this.price = price;
        this.averagedailyPprice = averagedailyPprice;
    }

    public String getPrice() {
        return price;
    }

    public String getAveragedailyPprice() {
        return averagedailyPprice;
    }
}
