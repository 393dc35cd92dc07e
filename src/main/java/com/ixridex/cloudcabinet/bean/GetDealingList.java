/*
 * Holds one page of a list result: the counts TotalCount, Page and PageSize, plus a list of
 * DataBean rows. Each row is a flat record of IDs, text fields and time strings. Values go in
 * through the setters and come back out through the matching getters, with no checks or conversion
 * in between. There is no shared state beyond each object's own fields, and no call order is
 * required. A field that was never set reads as 0 for an int, or null for a String or the list.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * Plain holder whose accessors only read or write one field each. Paging consistency and row
 * validity are left to whoever fills and reads it.
 */
public class GetDealingList {
    /**
     * Count of records across all pages. Nothing here ties it to the size of data, so a ten-row
     * list with TotalCount 45 is stored as given.
     */
    private int TotalCount;
    /**
     * Page and PageSize are stored unchecked. Zero, negative or out-of-range values pass through
     * unchanged, and an unset one reads 0, the same as an explicit 0.
     */
    private int Page;
    private int PageSize;
    /**
     * Rows of this page. This stays null until setData is called, so code that loops over
     * getData() needs a null check.
     */
    private List<DataBean> data;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it show up in
     * this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying it. Later edits to that list, by either
     * side, are seen through getData().
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the list, with a get/set pair for each field and no logic. Parsing of the time
     * strings, or of IDs held as text, belongs to the caller.
     */
    public static class DataBean {
        /**
         * Row is a plain int with no link to Page or PageSize in this class. An unset Row reads 0.
         */
        private int Row;
        private int MN_FileReverseID;
        private int CourtID;
        private String CaseNoId;
        private String FileNo;
        private int DepartmentID;
        private int JudgeID;
        private String Reason;
        private String Remark;
        private int InitiatorID;
        /**
         * InitiatorTime, RecipientTime, AssignTime and CreateTime are all kept as text. None of
         * them is parsed or format-checked here.
         */
        private String InitiatorTime;
        /**
         * RecipientID is a String here, while InitiatorID just above is an int. Comparing or
         * joining the two needs a conversion by the caller.
         */
        private String RecipientID;
        private String RecipientTime;
        private String AssignTime;
        /**
         * FileState is an int with no range check. A row whose state was never set reads 0, which
         * cannot be told apart from a real 0.
         */
        private int FileState;
        private String CreateTime;
        private int CabinetID;
        private String SerialNo;
        private String HostNo;
        private String SiteNo;
        private String SwitchNo;
        /**
         * Spelled address in lower case, unlike the capitalized names around it, yet its accessors
         * are getAddress and setAddress. Anything that matches on field names rather than
         * accessors sees the lowercase spelling.
         */
        private String address;
        private int Type;
        private int ComeFrom;
        private String TDHID;
        private String TDHfwlsh;
        private String TDHxxly;
        private String TDHslr;
        private String TDHsqsj;
        private String TDHah;
        private String TDHsjr;
        private String TDHlzzt;
        private int IsSend;
        /**
         * ReceiveIds is held as one String, not a list. Splitting it into separate IDs, if needed,
         * is up to the caller.
         */
        private String ReceiveIds;
        /**
         * Flag, HasRqCode and ProcessType are free text. No allowed values are enforced, so null,
         * empty or any other string is stored as given.
         */
        private String Flag;
        private String InitiatorName;
        private String RecipientName;
        private String DepositImgPath;
        private String PickupImgPath;
        private String HasRqCode;
        private String ProxyRecipientName;
        private String ProcessType;

        public int getRow() {
            return Row;
        }

        public void setRow(int Row) {
            this.Row = Row;
        }

        public int getMN_FileReverseID() {
            return MN_FileReverseID;
        }

        public void setMN_FileReverseID(int MN_FileReverseID) {
            this.MN_FileReverseID = MN_FileReverseID;
        }

        public int getCourtID() {
            return CourtID;
        }

        public void setCourtID(int CourtID) {
            this.CourtID = CourtID;
        }

        public String getCaseNoId() {
            return CaseNoId;
        }

        public void setCaseNoId(String CaseNoId) {
            this.CaseNoId = CaseNoId;
        }

        public String getFileNo() {
            return FileNo;
        }

        public void setFileNo(String FileNo) {
            this.FileNo = FileNo;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int DepartmentID) {
            this.DepartmentID = DepartmentID;
        }

        public int getJudgeID() {
            return JudgeID;
        }

        public void setJudgeID(int JudgeID) {
            this.JudgeID = JudgeID;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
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

        public String getRecipientID() {
            return RecipientID;
        }

        public void setRecipientID(String RecipientID) {
            this.RecipientID = RecipientID;
        }

        public String getRecipientTime() {
            return RecipientTime;
        }

        public void setRecipientTime(String RecipientTime) {
            this.RecipientTime = RecipientTime;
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

        public int getCabinetID() {
            return CabinetID;
        }

        public void setCabinetID(int CabinetID) {
            this.CabinetID = CabinetID;
        }

        public String getSerialNo() {
            return SerialNo;
        }

        public void setSerialNo(String SerialNo) {
            this.SerialNo = SerialNo;
        }

        public String getHostNo() {
            return HostNo;
        }

        public void setHostNo(String HostNo) {
            this.HostNo = HostNo;
        }

        public String getSiteNo() {
            return SiteNo;
        }

        public void setSiteNo(String SiteNo) {
            this.SiteNo = SiteNo;
        }

        public String getSwitchNo() {
            return SwitchNo;
        }

        public void setSwitchNo(String SwitchNo) {
            this.SwitchNo = SwitchNo;
        }

        public String getAddress() {
            return address;
        }

        /**
         * The parameter is capitalized as Address but is written into the lowercase field address,
         * which is the same field getAddress reads.
         */
        public void setAddress(String Address) {
            this.address = Address;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public int getComeFrom() {
            return ComeFrom;
        }

        public void setComeFrom(int ComeFrom) {
            this.ComeFrom = ComeFrom;
        }

        public String getTDHID() {
            return TDHID;
        }

        public void setTDHID(String TDHID) {
            this.TDHID = TDHID;
        }

        public String getTDHfwlsh() {
            return TDHfwlsh;
        }

        public void setTDHfwlsh(String TDHfwlsh) {
            this.TDHfwlsh = TDHfwlsh;
        }

        public String getTDHxxly() {
            return TDHxxly;
        }

        public void setTDHxxly(String TDHxxly) {
            this.TDHxxly = TDHxxly;
        }

        public String getTDHslr() {
            return TDHslr;
        }

        public void setTDHslr(String TDHslr) {
            this.TDHslr = TDHslr;
        }

        public String getTDHsqsj() {
            return TDHsqsj;
        }

        public void setTDHsqsj(String TDHsqsj) {
            this.TDHsqsj = TDHsqsj;
        }

        public String getTDHah() {
            return TDHah;
        }

        public void setTDHah(String TDHah) {
            this.TDHah = TDHah;
        }

        public String getTDHsjr() {
            return TDHsjr;
        }

        public void setTDHsjr(String TDHsjr) {
            this.TDHsjr = TDHsjr;
        }

        public String getTDHlzzt() {
            return TDHlzzt;
        }

        public void setTDHlzzt(String TDHlzzt) {
            this.TDHlzzt = TDHlzzt;
        }

        public int getIsSend() {
            return IsSend;
        }

        public void setIsSend(int IsSend) {
            this.IsSend = IsSend;
        }

        public String getReceiveIds() {
            return ReceiveIds;
        }

        public void setReceiveIds(String ReceiveIds) {
            this.ReceiveIds = ReceiveIds;
        }

        public String getFlag() {
            return Flag;
        }

        public void setFlag(String Flag) {
            this.Flag = Flag;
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

        public String getDepositImgPath() {
            return DepositImgPath;
        }

        public void setDepositImgPath(String DepositImgPath) {
            this.DepositImgPath = DepositImgPath;
        }

        public String getPickupImgPath() {
            return PickupImgPath;
        }

        public void setPickupImgPath(String PickupImgPath) {
            this.PickupImgPath = PickupImgPath;
        }

        public String getHasRqCode() {
            return HasRqCode;
        }

        public void setHasRqCode(String HasRqCode) {
            this.HasRqCode = HasRqCode;
        }

        public String getProxyRecipientName() {
            return ProxyRecipientName;
        }

        /**
         * The parameter differs from the field only in the case of its first letter. The bare name
         * ProxyRecipientName therefore resolves to the field, and the assignment works without
         * this.
         */
        public void setProxyRecipientName(String proxyRecipientName) {
            ProxyRecipientName = proxyRecipientName;
        }

        public String getProcessType() {
            return ProcessType;
        }

        public void setProcessType(String processType) {
            ProcessType = processType;
        }
    }
}
