/*
 * One selectable person row: the constructor sets all four fields, the user name and name are read
 * through getters, and only the selection flag can change afterwards, through setSelect.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 发布通知选择人员：部门下的人员
 */
public class ExChild {

    private String employeeID;
    private String userName;
    private String name;
    private boolean select;

    public ExChild(String employeeID, String userName, String name, boolean select) {
        this.employeeID = employeeID;
        this.userName = userName;
        this.name = name;
        this.select = select;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
