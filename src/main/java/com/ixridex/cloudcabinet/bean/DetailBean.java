/*
 * Holds one record as Strings only, including numbers and IDs: detail and parent record IDs, file
 * and case numbers, initiator and recipient with their IDs and times, a reverse type, an assign
 * time, a state, a cabinet ID, a Last_FileReverseID value, an IsOwner value and three extra
 * descriptive strings. An instance can be built empty and filled through the setters, or filled in
 * one call through the 20-argument constructor. The getters and setters do no checks or
 * conversion.
 */
package com.ixridex.cloudcabinet.bean;

public class DetailBean {
    /**
     * This field has the same name as its constructor and setter parameter, so those assignments
     * need this. to reach it. The same holds for MN_FileReverseID.
     */
    private String MN_FileReverseDetailID;
    private String MN_FileReverseID;
    /**
     * Capitalised fields such as this one differ in case from their constructor and setter
     * parameters, so a plain assignment without this. reaches the field.
     */
    private String FileNo;
    private String InitiatorID;
    private String InitiatorTime;
    private String RecipientID;
    private String RecipientTime;
    private String ReverseType;
    private String AssignTime;
    private String FileState;
    /**
     * Declared among the other fields, but the constructor takes it as its last argument, after
     * cabinetaddress.
     */
    private String CaseNo;
    private String CreateTime;
    private String CabinetID;
    private String Last_FileReverseID;
    /**
     * Stored as text like every other field here, so a reader must parse any flag or number it
     * holds.
     */
    private String IsOwner;
    private String InitiatorName;
    private String RecipientName;
    //type 管理员操作动作
    private String type;
    //fileaddress 材料位置
    private String fileaddress;
    //cabinetaddress 柜子编号+所处层+框位
    private String cabinetaddress;


    /**
     * Leaves every field null; values then come only from the setters.
     */
    public DetailBean() {
    }

    /**
     * All 20 arguments are Strings passed by position, so the compiler cannot catch two swapped
     * arguments. createTime comes right after fileState, and caseNo comes last.
     */
    public DetailBean(String MN_FileReverseDetailID, String MN_FileReverseID, String fileNo, String initiatorID, String initiatorTime, String recipientID, String recipientTime, String reverseType, String assignTime, String fileState, String createTime, String cabinetID, String last_FileReverseID, String isOwner, String initiatorName, String recipientName,String type,String fileaddress,String cabinetaddress,String caseNo) {

        this.MN_FileReverseDetailID = MN_FileReverseDetailID;
        this.MN_FileReverseID = MN_FileReverseID;
        FileNo = fileNo;
        InitiatorID = initiatorID;
        InitiatorTime = initiatorTime;
        RecipientID = recipientID;
        RecipientTime = recipientTime;
        ReverseType = reverseType;
        AssignTime = assignTime;
        FileState = fileState;
        // Uses this. although the parameter is the lower-case caseNo; either form assigns the same
        // field.
        this.CaseNo = caseNo;
        CreateTime = createTime;
        CabinetID = cabinetID;
        Last_FileReverseID = last_FileReverseID;
        IsOwner = isOwner;
        InitiatorName = initiatorName;
        RecipientName = recipientName;
        this.type = type;
        this.fileaddress = fileaddress;
        this.cabinetaddress = cabinetaddress;
    }

    public String getCaseNo() {
        return CaseNo;
    }

    /**
     * Assigns without this. because the lower-case parameter cannot shadow the capitalised field.
     */
    public void setCaseNo(String caseNo) {
        CaseNo = caseNo;
    }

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

    public void setType(String type) {
        this.type = type;
    }

    public String getFileaddress() {
        return fileaddress;
    }

    public void setFileaddress(String fileaddress) {
        this.fileaddress = fileaddress;
    }

    /**
     * Returns the stored text as given; no parsing into cabinet, layer or slot parts happens here.
     */
    public String getCabinetaddress() {
        return cabinetaddress;
    }

    public void setCabinetaddress(String cabinetaddress) {
        this.cabinetaddress = cabinetaddress;
    }
}
