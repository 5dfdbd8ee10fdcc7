package com.project.jjan.supersimplehousehold.data;

/**
 * One inbox SMS: the sender address, the received date and the message body. Fields are
 * package-visible, so classes in this package can read them directly.
 */
public class SmsData {
    String address;
    String date;
    String text;

    /**
     * date is the full date string from FunctionUtil.convertDateToFullString.
     */
    public SmsData(String address, String date, String text) {
        this.address = address;
        this.date = date;
        this.text = text;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
