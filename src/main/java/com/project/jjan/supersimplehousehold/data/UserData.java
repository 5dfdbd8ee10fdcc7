/*
 * Holds a user's uid, nickname and email, together with an index and title for a hold the user
 * belongs to.
 */
package com.project.jjan.supersimplehousehold.data;

public class UserData {
    String uid;
    String nickname;
    String email;
    int holdIdx;
    String holdTitle;

    /**
     * This constructor sets holdIdx to -1 and holdTitle to an empty string, so callers can tell
     * that no hold has been assigned.
     */
    public UserData(String uid, String nickname, String email) {
        this.uid = uid;
        this.nickname = nickname;
        this.email = email;
        this.holdIdx = -1;
        this.holdTitle = "";
    }

    /**
     * Use this constructor when the hold index and title are already known, as all five fields are
     * set directly.
     */
    public UserData(String uid, String nickname, String email, int holdIdx, String holdTitle) {
        this.uid = uid;
        this.nickname = nickname;
        this.email = email;
        this.holdIdx = holdIdx;
        this.holdTitle = holdTitle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
