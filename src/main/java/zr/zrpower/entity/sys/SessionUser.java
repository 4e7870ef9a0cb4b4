/*
 * Holds the signed-in user's identifiers, display name, unit, LCODE, image and five custom strings
 * as plain properties with no checks or database mapping.
 */
package zr.zrpower.entity.sys;

/**
 * 登录用户，由调用方填写后传入
 */
public class SessionUser {
    /**
     * Every field is null until set, and the getters then return null rather than empty strings.
     */
    private String UserID;
    private String LoginID;
    private String Name;
    private String UnitID;
    private String UnitName;
    private String LCODE;
    private String UserImage;
    /**
     * The five custom slots carry no meaning in this class; they are stored and returned
     * unchanged.
     */
    private String Custom1;
    private String Custom2;
    private String Custom3;
    private String Custom4;
    private String Custom5;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String LoginID) {
        this.LoginID = LoginID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String UnitID) {
        this.UnitID = UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public String getLCODE() {
        return LCODE;
    }

    public void setLCODE(String LCODE) {
        this.LCODE = LCODE;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String UserImage) {
        this.UserImage = UserImage;
    }

    public String getCustom1() {
        return Custom1;
    }

    public void setCustom1(String Custom1) {
        this.Custom1 = Custom1;
    }

    public String getCustom2() {
        return Custom2;
    }

    public void setCustom2(String Custom2) {
        this.Custom2 = Custom2;
    }

    public String getCustom3() {
        return Custom3;
    }

    public void setCustom3(String Custom3) {
        this.Custom3 = Custom3;
    }

    public String getCustom4() {
        return Custom4;
    }

    public void setCustom4(String Custom4) {
        this.Custom4 = Custom4;
    }

    public String getCustom5() {
        return Custom5;
    }

    public void setCustom5(String Custom5) {
        this.Custom5 = Custom5;
    }
}
