/*
 * Holds an index, a title and a leader string. The fields are package-private, so classes in this
 * package can also reach them directly.
 */
package com.project.jjan.supersimplehousehold.data;

public class HoldData {
    int holdIdx;
    String holdTitle;
    String leader;

    public HoldData(int holdIdx, String holdTitle, String leader) {
        this.holdIdx = holdIdx;
        this.holdTitle = holdTitle;
        this.leader = leader;
    }

    public int getHoldIdx() {
        return holdIdx;
    }

    public void setHoldIdx(int holdIdx) {
        this.holdIdx = holdIdx;
    }

    public String getHoldTitle() {
        return holdTitle;
    }

    public void setHoldTitle(String holdTitle) {
        this.holdTitle = holdTitle;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }
}
