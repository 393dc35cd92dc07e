/*
 * Holds one step in a file's transfer chain: the transfer and detail IDs, file and case numbers,
 * who started and who received the step and when, its type and state, and the cabinet involved.
 * Every field is a String with a plain getter and setter that pass values through unchanged, with
 * no parsing, checks or defaults, so each field stays null until its setter runs.
 */
package com.ixridex.cloudcabinet.bean;

public class liuzhuanABean {
    private String MN_FileReverseDetailID;//流转明细ID
    private String MN_FileReverseID;//流转申请ID
    private String FileNo;//档案号
    private String InitiatorID;//流转发起人ID
    private String InitiatorName;//流转发起人
    /**
     * This and the other time fields are kept as raw strings, so their format is whatever the code
     * filling the bean supplies, and nothing in this class compares or orders them.
     */
    private String InitiatorTime;//流转发起时间
    private String RecipientID;//流转接收人ID
    private String RecipientName;//流转接收人
    private String RecipientTime;//流转接收时间
    private String ReverseType;//流转类型
    private String AssignTime;//指派时间
    private String FileState;//档案状态
    private String CreateTime;//创建时间
    private String CabinetID;//档案柜ID
    /**
     * Holding the previous node's transfer ID lets records be linked back step by step, but this
     * class never follows or checks that link.
     */
    private String Last_FileReverseID;//上一节点流转ID
    /**
     * Held as a String rather than a boolean, so callers must compare its text; nothing here
     * interprets the value that is set.
     */
    private String IsOwner;//是否是当前使用人
    /**
     * The fields from here on carry no description and, like the rest, are stored exactly as
     * given.
     */
    private String CaseNo;
    private String type;
    private String fileaddress;
    private String cabinetaddress;
    private String ProcessType;

    public String getMN_FileReverseDetailID() {
        return MN_FileReverseDetailID;
    }

    public void setMN_FileReverseDetailID(String MN_FileReverseDetailID) {
        this.MN_FileReverseDetailID = MN_FileReverseDetailID;
    }

    public String getMN_FileReverseID() {
        return MN_FileReverseID;
    }

    public void setMN_FileReverseID(String MN_FileReverseID) {
        this.MN_FileReverseID = MN_FileReverseID;
    }

    public String getFileNo() {
        return FileNo;
    }

    /**
     * Capitalised fields are assigned without this because the parameter differs only in case, as
     * fileNo against FileNo. Renaming a parameter to match its field exactly would turn the line
     * into a self-assignment and leave the field unset.
     */
    public void setFileNo(String fileNo) {
        FileNo = fileNo;
    }

    public String getInitiatorID() {
        return InitiatorID;
    }

    public void setInitiatorID(String initiatorID) {
        InitiatorID = initiatorID;
    }

    public String getInitiatorTime() {
        return InitiatorTime;
    }

    public void setInitiatorTime(String initiatorTime) {
        InitiatorTime = initiatorTime;
    }

    public String getRecipientID() {
        return RecipientID;
    }

    public void setRecipientID(String recipientID) {
        RecipientID = recipientID;
    }

    public String getRecipientTime() {
        return RecipientTime;
    }

    public void setRecipientTime(String recipientTime) {
        RecipientTime = recipientTime;
    }

    public String getReverseType() {
        return ReverseType;
    }

    public void setReverseType(String reverseType) {
        ReverseType = reverseType;
    }

    public String getAssignTime() {
        return AssignTime;
    }

    public void setAssignTime(String assignTime) {
        AssignTime = assignTime;
    }

    public String getFileState() {
        return FileState;
    }

    public void setFileState(String fileState) {
        FileState = fileState;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCabinetID() {
        return CabinetID;
    }

    public void setCabinetID(String cabinetID) {
        CabinetID = cabinetID;
    }

    public String getLast_FileReverseID() {
        return Last_FileReverseID;
    }

    public void setLast_FileReverseID(String last_FileReverseID) {
        Last_FileReverseID = last_FileReverseID;
    }

    public String getIsOwner() {
        return IsOwner;
    }

    public void setIsOwner(String isOwner) {
        IsOwner = isOwner;
    }

    public String getCaseNo() {
        return CaseNo;
    }

    public void setCaseNo(String caseNo) {
        CaseNo = caseNo;
    }

    public String getInitiatorName() {
        return InitiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        InitiatorName = initiatorName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    public String getType() {
        return type;
    }

    /**
     * Lower-case fields share their parameter's exact name, so this is needed to reach the field.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getFileaddress() {
        return fileaddress;
    }

    public void setFileaddress(String fileaddress) {
        this.fileaddress = fileaddress;
    }

    public String getCabinetaddress() {
        return cabinetaddress;
    }

    public void setCabinetaddress(String cabinetaddress) {
        this.cabinetaddress = cabinetaddress;
    }

    public String getProcessType() {
        return ProcessType;
    }

    public void setProcessType(String processType) {
        ProcessType = processType;
    }
}
