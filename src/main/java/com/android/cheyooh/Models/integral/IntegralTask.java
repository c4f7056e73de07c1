/*
 * Serializable holder for one points task: the event key it belongs to, a title, maximum and
 * current points, and a detail link, all kept as strings.
 */
package com.android.cheyooh.Models.integral;

import java.io.Serializable;

public class IntegralTask implements Serializable {
    private String event;
    private String title;
    /**
     * Both point values are stored as strings, so callers must parse them before comparing or
     * adding; an unset value stays null.
     */
    private String max_points;
    private String now_points;
    private String detail_link;

    /**
     * Leaves every field null, for callers that fill the task through the setters.
     */
    public IntegralTask(){

    }

    /**
     * Stores all five values exactly as given, with no checks, trimming or conversion.
     */
    public IntegralTask(String event, String title, String max_points, String now_points, String detail_link) {
        this.event = event;
        this.title = title;
        this.max_points = max_points;
        this.now_points = now_points;
        this.detail_link = detail_link;
    }

    public String getDetail_link() {
        return detail_link;
    }

    public String getEvent() {
        return event;
    }

    public String getMax_points() {
        return max_points;
    }

    public String getNow_points() {
        return now_points;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail_link(String detail_link) {
        this.detail_link = detail_link;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMax_points(String max_points) {
        this.max_points = max_points;
    }

    public void setNow_points(String now_points) {
        this.now_points = now_points;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
