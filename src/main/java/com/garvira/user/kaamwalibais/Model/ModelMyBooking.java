/*
 * Plain holder for one booking row: id, service name, the helper's two names, start date and
 * number of months, each a string with a getter and setter and no checks.
 */
package com.garvira.user.kaamwalibais.Model;

/**
 * One booking of the user.
 */
public class ModelMyBooking {

    String id;
    String serviceName;
    /**
     * The two name parts are stored apart; a full name such as "Rekha Shinde" has to be joined
     * from them.
     */
    String helperFirstName;
    String helperSecondName;
    String fromDate;
    String noOfMonth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getHelperFirstName() {
        return helperFirstName;
    }

    public void setHelperFirstName(String helperFirstName) {
        this.helperFirstName = helperFirstName;
    }

    public String getHelperSecondName() {
        return helperSecondName;
    }

    public void setHelperSecondName(String helperSecondName) {
        this.helperSecondName = helperSecondName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getNoOfMonth() {
        return noOfMonth;
    }

    public void setNoOfMonth(String noOfMonth) {
        this.noOfMonth = noOfMonth;
    }
}
