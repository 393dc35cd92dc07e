/*
 * Holds one page of a list result: the counts TotalCount, Page and PageSize, plus DataBean rows.
 * Each row is a flat record with get/set pairs and no logic. Compared with the dealing-list row,
 * several fields here are typed Object, RecipientID is an int, and there are two separate address
 * fields. Callers therefore have to check types and pick the right accessor. Nothing is validated
 * or converted on the way in or out, and unset fields read 0 or null.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * Plain data holder. Every accessor reads or writes exactly one field, and nothing checks that the
 * counts agree with the list.
 */
public class GetEmployeeOverduePickup {
    /**
     * Count of records across all pages, independent of data.size(). For example, TotalCount 30
     * beside a five-row list is accepted as is.
     */
    private int TotalCount;
    /**
     * Page and PageSize are unchecked ints. A zero or negative value is kept, and an unset one
     * reads 0.
     */
    private int Page;
    private int PageSize;
    /**
     * Null until setData runs. The list reference is shared with whoever passed it in, since
     * neither setData nor getData copies it.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the page. Each value is stored exactly as set, so null, empty or oddly formatted
     * text passes straight through.
     */
    public static class DataBean {
        private int Row;
        private int MN_FileReverseID;
        private int CourtID;
        /**
         * CaseNoId is declared as Object, so it can hold any runtime type, or null. Callers must
         * test it with instanceof before casting, rather than assuming a String.
         */
        private Object CaseNoId;
        private String FileNo;
        private int DepartmentID;
        private int JudgeID;
        private String Reason;
        private String Remark;
        private int InitiatorID;
        private String InitiatorTime;
        /**
         * RecipientID is an int here, whereas the dealing-list row stores it as a String. Moving a
         * value between the two row types needs a conversion, and an unset ID reads 0.
         */
        private int RecipientID;
        private String RecipientTime;
        private String AssignTime;
        private int FileState;
        private String CreateTime;
        /**
         * CabinetID is an Object here, not an int. Reading it as a number needs a type check and
         * cast, and a null value must be handled.
         */
        private Object CabinetID;
        private String SerialNo;
        private String HostNo;
        private String SiteNo;
        private String SwitchNo;
        /**
         * Address, with a capital A, is one of two address fields in this row; the other is the
         * lowercase address further down. Each has its own accessors, and setting one leaves the
         * other unchanged.
         */
        private String Address;
        private int Type;
        private int ComeFrom;
        private int IsSend;
        private String TDHID;
        private String TDHfwlsh;
        private String TDHxxly;
        private String TDHslr;
        private String TDHsqsj;
        private String TDHah;
        private String TDHsjr;
        private String TDHlzzt;
        private String InitiatorName;
        private String RecipientName;
        /**
         * Overduetime is kept as text and never parsed here. Any comparison against the current
         * time needs the caller to parse it first.
         */
        private String Overduetime;
        private String ProxyRecipientName;
        /**
         * RealInitiatorID and RealInitiatorTime are separate from InitiatorID and InitiatorTime.
         * Nothing in this class copies or reconciles one pair with the other.
         */
        private int RealInitiatorID;
        private String RealInitiatorTime;
        private String PersonalPhone;
        /**
         * The lowercase address is a distinct field from Address. It is reached only through
         * getLowerAddress and setLowerAddress.
         */
        private String address;
        private String Flag;
        /**
         * DepositImgPath and PickupImgPath are Objects here, not Strings. Callers must check their
         * runtime type before treating them as paths.
         */
        private Object DepositImgPath;
        private Object PickupImgPath;
        private String HasRqCode;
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

        /**
         * Returns whatever object was stored, possibly null. The caller decides how to interpret
         * its runtime type.
         */
        public Object getCaseNoId() {
            return CaseNoId;
        }

        public void setCaseNoId(Object CaseNoId) {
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

        public int getRecipientID() {
            return RecipientID;
        }

        public void setRecipientID(int RecipientID) {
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

        public Object getCabinetID() {
            return CabinetID;
        }

        public void setCabinetID(Object CabinetID) {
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

        /**
         * Reads the capitalized Address field only. A value stored through setLowerAddress is not
         * visible here.
         */
        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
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

        /**
         * IsSend is an int with no range check. An unset value reads 0.
         */
        public int getIsSend() {
            return IsSend;
        }

        public void setIsSend(int IsSend) {
            this.IsSend = IsSend;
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

        public String getPersonalPhone() {
            return PersonalPhone;
        }

        public void setPersonalPhone(String PersonalPhone) {
            this.PersonalPhone = PersonalPhone;
        }

        public String getOverduetime() {
            return Overduetime;
        }

        public void setOverduetime(String Overduetime) {
            this.Overduetime = Overduetime;
        }

        public String getFlag() {
            return Flag;
        }

        public void setFlag(String Flag) {
            this.Flag = Flag;
        }

        /**
         * Returns the stored Object unchanged. Turning it into a usable path string is the
         * caller's job.
         */
        public Object getDepositImgPath() {
            return DepositImgPath;
        }

        public void setDepositImgPath(Object DepositImgPath) {
            this.DepositImgPath = DepositImgPath;
        }

        public Object getPickupImgPath() {
            return PickupImgPath;
        }

        public void setPickupImgPath(Object PickupImgPath) {
            this.PickupImgPath = PickupImgPath;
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

        public int getRealInitiatorID() {
            return RealInitiatorID;
        }

        public void setRealInitiatorID(int RealInitiatorID) {
            this.RealInitiatorID = RealInitiatorID;
        }

        public String getRealInitiatorTime() {
            return RealInitiatorTime;
        }

        public void setRealInitiatorTime(String RealInitiatorTime) {
            this.RealInitiatorTime = RealInitiatorTime;
        }

        /**
         * Reads the lowercase address field. It is independent of getAddress, so the two can
         * return different values for the same row.
         */
        public String getLowerAddress() {
            return address;
        }

        /**
         * Writes only the lowercase address field. Address, read by getAddress, keeps its earlier
         * value.
         */
        public void setLowerAddress(String address) {
            this.address = address;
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

        /**
         * Stores the text as given, with no check against known process types. Null is accepted.
         */
        public void setProcessType(String processType) {
            ProcessType = processType;
        }
    }
}
