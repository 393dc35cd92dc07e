/*
 * Holds one material record: case and material numbers, a numeric status, the people and times for
 * deposit and pickup, court and department, and a cabinet serial number, each behind a plain
 * getter and setter. CailiaoAdapter reads caseNo, fileNo, status, the deposit and pickup names and
 * times, createTime, handlerName and departmentName. The setters store values as given, with no
 * checks or conversion.
 */
package com.ixridex.cloudcabinet.bean;

public class CailiaoBean {
    /**
     * Capitalised like SerialNo. The accessors are getRow and setRow, and setRow assigns the field
     * without this. because its parameter is the lower-case row.
     */
    private int Row;
    /**
     * Every int field here reads 0 until it is set, and every String field reads null.
     * CailiaoAdapter's isEmpty treats null as missing and shows a placeholder.
     */
    private int id;
    private String caseNo;
    private String fileNo;
    private int type;
    /**
     * CailiaoAdapter turns this into a string and gives each value from 0 through 10 a label; 3
     * also gets its own background. Because this is an int, a status that was never set reads 0
     * and shows the first label.
     */
    private int status;
    /**
     * Passed unchanged to the details screen as the createTime extra; it is not shown in the list
     * row.
     */
    private String createTime;
    private int ownerId;
    /**
     * CailiaoAdapter shows only the text before its first 'T'. A null or empty value shows a
     * placeholder instead; pickupTime is handled the same way.
     */
    private String depositTime;
    private String pickupTime;
    /**
     * CailiaoAdapter does not read this field. It fills its ownerName extra from pickupName
     * instead.
     */
    private String ownerName;
    private String retTime;
    //提起上诉时间
    private String appealTime;
    //首次入柜时间
    private String firstInLibTime;
    //末次入柜时间
    private String finalInLibTime;
    //法院id
    private int courtId;
    //审理部门id
    private int departmentId;
    //法院名称
    private String courtName;
    //审理部门名称
    private String departmentName;
    //办案人ID
    private int handlerId;
    /**
     * Passed to the details screen as the handlerName extra, without an empty check.
     */
    private String handlerName;

    //筒柜编号
    private String SerialNo;
    //入柜人
    private String depositName;
    //出柜人
    private String pickupName;

    //提交人ID
    private int submitorId;
    //提交人名称
    private String submitorName;
    //入柜人ID
    private int depositId;
    //出柜人ID
    private int pickupId;

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The value is stored with no range check. Values the adapter does not map leave the row's
     * label blank and use the ordinary circle background.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getRetTime() {
        return retTime;
    }

    public void setRetTime(String retTime) {
        this.retTime = retTime;
    }

    public String getAppealTime() {
        return appealTime;
    }

    public void setAppealTime(String appealTime) {
        this.appealTime = appealTime;
    }

    public String getFirstInLibTime() {
        return firstInLibTime;
    }

    public void setFirstInLibTime(String firstInLibTime) {
        this.firstInLibTime = firstInLibTime;
    }

    public String getFinalInLibTime() {
        return finalInLibTime;
    }

    public void setFinalInLibTime(String finalInLibTime) {
        this.finalInLibTime = finalInLibTime;
    }

    public int getCourtId() {
        return courtId;
    }

    public void setCourtId(int courtId) {
        this.courtId = courtId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public int getSubmitorId() {
        return submitorId;
    }

    public void setSubmitorId(int submitorId) {
        this.submitorId = submitorId;
    }

    public String getSubmitorName() {
        return submitorName;
    }

    public void setSubmitorName(String submitorName) {
        this.submitorName = submitorName;
    }

    public int getDepositId() {
        return depositId;
    }

    public void setDepositId(int depositId) {
        this.depositId = depositId;
    }

    public int getPickupId() {
        return pickupId;
    }

    public void setPickupId(int pickupId) {
        this.pickupId = pickupId;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    /**
     * Assigns the capitalised field directly; the parameter's lower-case name keeps the two apart
     * without this.
     */
    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getDepositName() {
        return depositName;
    }

    public void setDepositName(String depositName) {
        this.depositName = depositName;
    }

    public String getPickupName() {
        return pickupName;
    }

    /**
     * pickupName feeds both the pickup name column and the ownerName extra in CailiaoAdapter, so
     * changing it affects both.
     */
    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }
}
