/*
 * One department group in the picker: the constructor fixes its id and name, and selectAll is the
 * only field that can change later, through setSelectAll.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 发布通知选择人员：部门（分组）
 */
public class ExGroup {

    private String departmentID;
    private String departmentName;
    private boolean selectAll;

    public ExGroup(String departmentID, String departmentName, boolean selectAll) {
        this.departmentID = departmentID;
        this.departmentName = departmentName;
        this.selectAll = selectAll;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
