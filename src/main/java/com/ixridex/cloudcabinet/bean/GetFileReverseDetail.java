/*
 * Holds one detail record with no paging or nested list: ids, initiator and recipient data, times,
 * state, case number, addresses and handler fields. Every method only reads or writes one field.
 * Several values that are int or String in the DataBean classes are typed Object here, so readers
 * must check what each one holds before use.
 */
package com.ixridex.cloudcabinet.bean;

public class GetFileReverseDetail {

    private int MN_FileReverseDetailID;
    private int MN_FileReverseID;
    private String FileNo;
    private int InitiatorID;
    private String InitiatorTime;
    private int RecipientID;
    /**
     * RecipientTime is Object here while AssignTime is a String, the reverse of their types in the
     * DataBean classes, so code that copies between them must convert both.
     */
    private Object RecipientTime;
    private Object ReverseType;
    private String AssignTime;
    private int FileState;
    private String CreateTime;
    /**
     * CabinetID is Object here, not the int used in DataBean. It reads null when unset and has no
     * numeric type until the caller casts it.
     */
    private Object CabinetID;
    /**
     * Unlike MN_FileReverseID, which is an int that defaults to 0, this is Object and reads null
     * when unset.
     */
    private Object Last_FileReverseID;
    /**
     * IsOwner is Object rather than boolean, so a caller must test what it holds before using it
     * in a condition.
     */
    private Object IsOwner;
    private String CaseNo;
    private String InitiatorName;
    private String RecipientName;
    /**
     * A lowercase field returned by getType as a String, unlike the int Type in the DataBean
     * classes.
     */
    private String type;
    /**
     * fileaddress is a String but cabinetaddress is an Object, so the two address values need
     * different handling when read.
     */
    private String fileaddress;
    private Object cabinetaddress;
    private String ProcessType;
    /**
     * handlerId is a String although InitiatorID and RecipientID are ints, so comparing it with
     * them needs a conversion in one direction.
     */
    private String handlerId;
    private String handlerName;


    public int getMN_FileReverseDetailID() {
        return MN_FileReverseDetailID;
    }

    public void setMN_FileReverseDetailID(int MN_FileReverseDetailID) {
        this.MN_FileReverseDetailID = MN_FileReverseDetailID;
    }

    public int getMN_FileReverseID() {
        return MN_FileReverseID;
    }

    public void setMN_FileReverseID(int MN_FileReverseID) {
        this.MN_FileReverseID = MN_FileReverseID;
    }

    public String getFileNo() {
        return FileNo;
    }

    public void setFileNo(String FileNo) {
        this.FileNo = FileNo;
    }

    public int getInitiatorID() {
        return InitiatorID;
    }

    public void setInitiatorID(int InitiatorID) {
        this.InitiatorID = InitiatorID;
    }

    public String getInitiatorTime() {
        return InitiatorTime;
    }

    public void setInitiatorTime(String InitiatorTime) {
        this.InitiatorTime = InitiatorTime;
    }

    public int getRecipientID() {
        return RecipientID;
    }

    public void setRecipientID(int RecipientID) {
        this.RecipientID = RecipientID;
    }

    /**
     * Returns Object, so a caller expecting text must check the type before casting, or it risks a
     * ClassCastException.
     */
    public Object getRecipientTime() {
        return RecipientTime;
    }

    public void setRecipientTime(Object RecipientTime) {
        this.RecipientTime = RecipientTime;
    }

    public Object getReverseType() {
        return ReverseType;
    }

    public void setReverseType(Object ReverseType) {
        this.ReverseType = ReverseType;
    }

    public String getAssignTime() {
        return AssignTime;
    }

    public void setAssignTime(String AssignTime) {
        this.AssignTime = AssignTime;
    }

    public int getFileState() {
        return FileState;
    }

    public void setFileState(int FileState) {
        this.FileState = FileState;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public Object getCabinetID() {
        return CabinetID;
    }

    public void setCabinetID(Object CabinetID) {
        this.CabinetID = CabinetID;
    }

    public Object getLast_FileReverseID() {
        return Last_FileReverseID;
    }

    public void setLast_FileReverseID(Object Last_FileReverseID) {
        this.Last_FileReverseID = Last_FileReverseID;
    }

    public Object getIsOwner() {
        return IsOwner;
    }

    public void setIsOwner(Object IsOwner) {
        this.IsOwner = IsOwner;
    }

    public String getCaseNo() {
        return CaseNo;
    }

    public void setCaseNo(String CaseNo) {
        this.CaseNo = CaseNo;
    }

    public String getInitiatorName() {
        return InitiatorName;
    }

    public void setInitiatorName(String InitiatorName) {
        this.InitiatorName = InitiatorName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientName(String RecipientName) {
        this.RecipientName = RecipientName;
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

    public Object getCabinetaddress() {
        return cabinetaddress;
    }

    public void setCabinetaddress(Object cabinetaddress) {
        this.cabinetaddress = cabinetaddress;
    }

    public String getProcessType() {
        return ProcessType;
    }

    public void setProcessType(String processType) {
        ProcessType = processType;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }
}
