/*
 * Holds one page of a paged result: a total count, a page number, a page size and a list of
 * DataBean records. Each record is a flat set of ids, names, times, numbers, states and paths.
 * Every method only reads or writes one field, so the class does no work of its own. Nothing here
 * checks that the list length matches PageSize or that Page fits within TotalCount, so readers
 * must not assume these agree.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

public class GetEmployeePickup {

    /**
     * Total number of records across all pages, kept apart from the size of data; nothing keeps
     * the two in step, and it reads 0 until set.
     */
    private int TotalCount;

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
     * Declared after the accessors that use them, which Java allows. Both read 0 until set, so a
     * reader that works out a page count must check PageSize first: with TotalCount 45 and
     * PageSize 10, rounding up gives 5 pages, but a PageSize of 0 makes integer division throw
     * ArithmeticException.
     */
    private int Page;
    private int PageSize;
    /**
     * Null until setData is called, so a caller that loops over it must check for null first.
     */
    private List<DataBean> data;

    /**
     * Returns the stored list object itself, not a copy, so changes a caller makes to it also show
     * up in this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to that list are seen
     * here too.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created without an outer GetEmployeePickup. Left unset,
     * its int fields read 0, which cannot be told apart from a real 0, and its String and Object
     * fields read null.
     */
    public static class DataBean {

        private String FileNo;
        private int InitiatorID;
        private String InitiatorTime;
        private int RecipientID;
        private String RecipientTime;
        /**
         * Typed Object, unlike the String time fields, so the getter gives no type; callers must
         * test or cast the value before use. The same holds for CaseNoId, DepositImgPath and
         * PickupImgPath.
         */
        private Object AssignTime;
        private int JudgeID;
        private String ReceiveIds;
        private String Remark;
        private String ProcessType;
        private int DepartmentID;
        private int FileState;
        private int IsSend;
        /**
         * The fields from TDHID to TDHxxly are plain strings that are stored and returned as they
         * are; no method here parses or checks them.
         */
        private String TDHID;
        private String TDHfwlsh;
        private String TDHslr;
        private String TDHsqsj;
        private String TDHah;
        private String TDHsjr;
        private String TDHlzzt;
        private String TDHxxly;
        private int MN_FileReverseID;
        private int CabinetID;
        private int CourtID;
        private Object CaseNoId;
        private int Type;
        private String SerialNo;
        private String HostNo;
        private String SiteNo;
        private String SwitchNo;
        private String Reason;
        private String CreateTime;
        private String HasRqCode;
        /**
         * Address and the lowercase address below differ only in case and are two separate fields;
         * getAddress reaches this one.
         */
        private String Address;
        private String Flag;
        private String InitiatorName;
        private String RecipientName;
        private int ComeFrom;
        private Object DepositImgPath;
        private Object PickupImgPath;
        /**
         * Reached only through getLowerAddress and setLowerAddress. Under JavaBeans naming those
         * expose a property called lowerAddress, so tools that map by property name will not tie
         * it to a key named address.
         */
        private String address;
        private String ProxyRecipientName;
        public int getRow() {
            return Row;
        }

        /**
         * The parameter name differs from the field only in case, so the bare assignment writes
         * the field without needing this. The same pattern is used in setCourtID, setCaseNoId,
         * setHasRqCode and setProcessType.
         */
        public void setRow(int row) {
            Row = row;
        }

        private int Row;

        public int getMN_FileReverseID() {
            return MN_FileReverseID;
        }

        public void setMN_FileReverseID(int MN_FileReverseID) {
            this.MN_FileReverseID = MN_FileReverseID;
        }

        public int getCourtID() {
            return CourtID;
        }

        public void setCourtID(int courtID) {
            CourtID = courtID;
        }

        /**
         * Returns whatever object was stored, or null; the caller has to find out its runtime
         * type.
         */
        public Object getCaseNoId() {
            return CaseNoId;
        }

        public void setCaseNoId(Object caseNoId) {
            CaseNoId = caseNoId;
        }

        public String getFileNo() {
            return this.FileNo;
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
            return this.InitiatorID;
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
            return this.RecipientID;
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

        public Object getAssignTime() {
            return AssignTime;
        }

        public void setAssignTime(Object AssignTime) {
            this.AssignTime = AssignTime;
        }

        /**
         * Kept as a raw int; no constant or check here limits which values it may hold.
         */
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
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }


        /**
         * Type is an int here, while GetFileReverseDetail keeps its type as a String, so copying
         * between them needs a conversion.
         */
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

        /**
         * Reads the lowercase address field, not the one behind getAddress. For example, after
         * setAddress("A") alone, this still returns null.
         */
        public String getLowerAddress() {
            return address;
        }

        public void setLowerAddress(String address) {
            this.address = address;
        }

        /**
         * HasRqCode is a String, not a boolean, so callers compare its text instead of using it
         * directly as a condition.
         */
        public String getHasRqCode() {
            return HasRqCode;
        }

        public void setHasRqCode(String hasRqCode) {
            HasRqCode = hasRqCode;
        }

        /**
         * 获取代收人
         */
        public String getProxyRecipientName() {
            return ProxyRecipientName;
        }

        /**
         * 设置代收
         */
        public void setProxyRecipientName(String proxyRecipientName) {
            this.ProxyRecipientName = proxyRecipientName;
        }

        public String getProcessType() {
            return ProcessType;
        }

        public void setProcessType(String processType) {
            ProcessType = processType;
        }
    }
}
