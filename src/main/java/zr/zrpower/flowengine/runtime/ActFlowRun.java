/*
 * Carries one flow action's arguments from the caller into FlowControl's Server, button and
 * routing methods. Every field is a plain string, null until set, with no checks or defaults. The
 * FlowControl test helper run() sets every field except ISBRANCH, Path, RECORDID and Unit before
 * each call.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 一次流程运行的参数，由调用方填写后传入
 */
public class ActFlowRun {
    private String Workflow_No;
    /**
     * Run number used to find the FLOW_RUNTIME_PROCESS in FlowControl's cache. FlowSaveServer
     * returns it when it is given; when it is empty, FlowSaveServer tries to create a new record
     * and returns an empty string if that save fails.
     */
    private String Execute_No;
    private String RID;
    private String Node_No_S;
    private String M_Node_No_S_E;
    /**
     * Acting user; the tests see it appended to the process's FUID on handover and on finish.
     */
    private String UserNo;
    /**
     * Handler chosen on the page; after a handover the tests find ACCEPTPSN equal to this value.
     */
    private String Do_User_Nos;
    private String DoIdea;
    /**
     * Finishing a run that has a single receiver renames the process to this title.
     */
    private String TitleName;
    private String FormID;
    private String Identification;
    private String ISBRANCH;
    private String MsgType;
    private String OtherID;
    private String ParentID;
    private String ParentID1;
    private String Path;
    private String RECORDID;
    private String Unit;

    public String getWorkflow_No() {
        return Workflow_No;
    }

    public void setWorkflow_No(String Workflow_No) {
        this.Workflow_No = Workflow_No;
    }

    public String getExecute_No() {
        return Execute_No;
    }

    public void setExecute_No(String Execute_No) {
        this.Execute_No = Execute_No;
    }

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getNode_No_S() {
        return Node_No_S;
    }

    public void setNode_No_S(String Node_No_S) {
        this.Node_No_S = Node_No_S;
    }

    public String getM_Node_No_S_E() {
        return M_Node_No_S_E;
    }

    public void setM_Node_No_S_E(String M_Node_No_S_E) {
        this.M_Node_No_S_E = M_Node_No_S_E;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public String getDo_User_Nos() {
        return Do_User_Nos;
    }

    public void setDo_User_Nos(String Do_User_Nos) {
        this.Do_User_Nos = Do_User_Nos;
    }

    public String getDoIdea() {
        return DoIdea;
    }

    public void setDoIdea(String DoIdea) {
        this.DoIdea = DoIdea;
    }

    public String getTitleName() {
        return TitleName;
    }

    public void setTitleName(String TitleName) {
        this.TitleName = TitleName;
    }

    public String getFormID() {
        return FormID;
    }

    public void setFormID(String FormID) {
        this.FormID = FormID;
    }

    public String getIdentification() {
        return Identification;
    }

    public void setIdentification(String Identification) {
        this.Identification = Identification;
    }

    public String getISBRANCH() {
        return ISBRANCH;
    }

    public void setISBRANCH(String ISBRANCH) {
        this.ISBRANCH = ISBRANCH;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String MsgType) {
        this.MsgType = MsgType;
    }

    public String getOtherID() {
        return OtherID;
    }

    public void setOtherID(String OtherID) {
        this.OtherID = OtherID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public String getParentID1() {
        return ParentID1;
    }

    public void setParentID1(String ParentID1) {
        this.ParentID1 = ParentID1;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getRECORDID() {
        return RECORDID;
    }

    public void setRECORDID(String RECORDID) {
        this.RECORDID = RECORDID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }
}
