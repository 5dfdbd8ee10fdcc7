/*
 * Pairs a category name with an amount, and both values can be changed after construction through
 * the setters.
 */
package com.project.jjan.supersimplehousehold.data;

public class CategoryStatData {

    private String category;
    private long amt;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public CategoryStatData(String category, long amt) {
        this.category = category;
        this.amt = amt;
    }
}
