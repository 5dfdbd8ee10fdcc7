package com.project.jjan.supersimplehousehold.data;

/**
 * One member of a household, as returned by the person list request. Fields are package-visible,
 * so classes in this package can bypass the setter.
 */
public class PersonData {
    String uid;
    String nickName;

    public PersonData(String uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Only changes this copy. The server is updated separately, by requestUserNickNameEdit.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
