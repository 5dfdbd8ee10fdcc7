package com.project.jjan.supersimplehousehold.data;

/**
 * One logged notification from another app. PreferenceUtil saves the list as JSON under the keys
 * packageName, packageLabel, date, title and text. Fields are package-visible, so classes in this
 * package can read them directly.
 */
public class NotiData {
    String packageName;
    String packageLabel;
    String date;
    String title;
    String text;

    /**
     * packageLabel is the app name shown in the message list, and may be empty when the package
     * cannot be found. date is the full date string from FunctionUtil.convertDateToFullString.
     */
    public NotiData(String packageName, String packageLabel, String date, String title, String text) {
        this.packageName = packageName;
        this.packageLabel = packageLabel;
        this.date = date;
        this.title = title;
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageLabel() {
        return packageLabel;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
