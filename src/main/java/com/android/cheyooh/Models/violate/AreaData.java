/*
 * Pairs an area name with a list of String arrays. The list is null until setList assigns one and
 * is returned as stored.
 */
package com.android.cheyooh.Models.violate;

import java.util.List;

public class AreaData {
    private String area;
    private List<String[]> list = null;
    public String getArea() {
        return area;
    }
    public List<String[]> getList() {
        return list;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public void setList(List<String[]> list) {
        this.list = list;
    }
}
