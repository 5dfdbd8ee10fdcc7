package com.project.jjan.supersimplehousehold.data;

/**
 * Holds a chart entry label with its amount. It uses long, like HouseHoldData amounts.
 */
public class PieChartData {
    private String entryName;
    private long amt;

    public PieChartData(String entryName, long amt) {
        this.entryName = entryName;
        this.amt = amt;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }
}
