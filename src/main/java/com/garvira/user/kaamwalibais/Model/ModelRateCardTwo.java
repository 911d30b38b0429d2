/*
 * Plain holder for one rate card row: an id and three rate strings, with getters and setters that
 * do no parsing or checks.
 */
package com.garvira.user.kaamwalibais.Model;

/**
 * The 8, 10 and 24 hour rates of one service.
 */
public class ModelRateCardTwo {

    String id;
    /**
     * Rates are strings as received; the rate card list shows them with a ₹ prefix, so 6000
     * appears as "₹ 6000".
     */
    String eightHoursRate;
    String tenHouorsRate;
    String twentyFourHoursRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEightHoursRate() {
        return eightHoursRate;
    }

    public void setEightHoursRate(String eightHoursRate) {
        this.eightHoursRate = eightHoursRate;
    }

    public String getTenHouorsRate() {
        return tenHouorsRate;
    }

    public void setTenHouorsRate(String tenHouorsRate) {
        this.tenHouorsRate = tenHouorsRate;
    }

    public String getTwentyFourHoursRate() {
        return twentyFourHoursRate;
    }

    public void setTwentyFourHoursRate(String twentyFourHoursRate) {
        this.twentyFourHoursRate = twentyFourHoursRate;
    }
}
