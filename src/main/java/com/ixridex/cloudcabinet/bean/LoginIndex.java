/*
 * Read-only user record from login, with every value kept as a string. It holds the employee id,
 * user name and name, plus the password, RFID data and ID card number. It also holds the phone,
 * the court and department ids and names, and three type or flag fields. ShowReport is text, not a
 * boolean, so it has to be compared as a string. Each getter returns its field unchanged.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 登录 Login.asmx/LgoinIndex 返回的用户信息
 */
public class LoginIndex {

    private String EmployeeID;
    private String UserName;
    private String Name;
    private String PWD;
    private String RFIDData;
    private String IDCardNO;
    private String PersonalPhone;
    private String CourtID;
    private String CourtName;
    private String DepartmentName;
    private String DepartmentID;
    private String IDType;
    private String AuthType;
    private String ShowReport;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getName() {
        return Name;
    }

    public String getPWD() {
        return PWD;
    }

    public String getRFIDData() {
        return RFIDData;
    }

    public String getIDCardNO() {
        return IDCardNO;
    }

    public String getPersonalPhone() {
        return PersonalPhone;
    }

    public String getCourtID() {
        return CourtID;
    }

    public String getCourtName() {
        return CourtName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public String getIDType() {
        return IDType;
    }

    public String getAuthType() {
        return AuthType;
    }

    public String getShowReport() {
        return ShowReport;
    }
}
