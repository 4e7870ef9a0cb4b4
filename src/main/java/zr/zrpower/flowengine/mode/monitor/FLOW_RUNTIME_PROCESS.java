/*
 * Holds one row of a running flow instance, filled by fullData from whatever columns a query
 * returns. FlowControl keeps these objects in its static runtimeProcessCache keyed by run number.
 * Its tests show the flow actions changing ACCEPTPSN, CURRACTIVITY, FUID and NAME on the cached
 * object as a run is handed over, returned, recalled or finished, even when the database write
 * that follows is refused.
 */
package zr.zrpower.flowengine.mode.monitor;

import java.util.Date;

import zr.zrpower.common.db.dbRow;

/**
 * 运行中的流程
 */
public class FLOW_RUNTIME_PROCESS {
    private String ID;
    private String RID;
    private String FLOWID;
    private String NAME;
    /**
     * FlowControl.GetFlowDoLog treats STATE 9 as finished and then writes no pending line.
     */
    private String STATE;
    /**
     * Id of the node the run is at; FlowControl's tests find it unchanged after a handover and
     * empty after a recall whose routing query was refused.
     */
    private String CURRACTIVITY;
    /**
     * Current handler value. The tests see it replaced by the creator on return to the initiator
     * and by the recalling user on recall, and cleared on finish when there is one receiver.
     */
    private String ACCEPTPSN;
    /**
     * A primitive int, so it stays 0 when the column is absent; the engine test shows a NULL
     * integer also reads as 0.
     */
    private int ACCEPTPSNNUM;
    private Date ACCEPTDATE;
    /**
     * Creator of the run; returning the run to the initiator copies this into ACCEPTPSN.
     */
    private String CREATEPSN;
    /**
     * Users are appended as they act: the tests start it at u9 and find u9u1 after user u1 hands
     * the run over or finishes as one of several receivers.
     */
    private String FUID;
    private String ISABNORMITY;
    private String OTHERID;
    private String PARENTID;
    private String PARENTID1;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getFLOWID() {
        return FLOWID;
    }

    public void setFLOWID(String FLOWID) {
        this.FLOWID = FLOWID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getCURRACTIVITY() {
        return CURRACTIVITY;
    }

    public void setCURRACTIVITY(String CURRACTIVITY) {
        this.CURRACTIVITY = CURRACTIVITY;
    }

    public String getACCEPTPSN() {
        return ACCEPTPSN;
    }

    public void setACCEPTPSN(String ACCEPTPSN) {
        this.ACCEPTPSN = ACCEPTPSN;
    }

    public int getACCEPTPSNNUM() {
        return ACCEPTPSNNUM;
    }

    public void setACCEPTPSNNUM(int ACCEPTPSNNUM) {
        this.ACCEPTPSNNUM = ACCEPTPSNNUM;
    }

    public Date getACCEPTDATE() {
        return ACCEPTDATE;
    }

    public void setACCEPTDATE(Date ACCEPTDATE) {
        this.ACCEPTDATE = ACCEPTDATE;
    }

    public String getCREATEPSN() {
        return CREATEPSN;
    }

    public void setCREATEPSN(String CREATEPSN) {
        this.CREATEPSN = CREATEPSN;
    }

    public String getFUID() {
        return FUID;
    }

    public void setFUID(String FUID) {
        this.FUID = FUID;
    }

    public String getISABNORMITY() {
        return ISABNORMITY;
    }

    public void setISABNORMITY(String ISABNORMITY) {
        this.ISABNORMITY = ISABNORMITY;
    }

    public String getOTHERID() {
        return OTHERID;
    }

    public void setOTHERID(String OTHERID) {
        this.OTHERID = OTHERID;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public String getPARENTID1() {
        return PARENTID1;
    }

    public void setPARENTID1(String PARENTID1) {
        this.PARENTID1 = PARENTID1;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Each column is copied only if the row has it, so fields not in the query keep their
        // previous values.
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("RID") != null) {
            RID = row.Column("RID").getString();
        }
        if (row.Column("FLOWID") != null) {
            FLOWID = row.Column("FLOWID").getString();
        }
        if (row.Column("NAME") != null) {
            NAME = row.Column("NAME").getString();
        }
        if (row.Column("STATE") != null) {
            STATE = row.Column("STATE").getString();
        }
        if (row.Column("CURRACTIVITY") != null) {
            CURRACTIVITY = row.Column("CURRACTIVITY").getString();
        }
        if (row.Column("ACCEPTPSN") != null) {
            ACCEPTPSN = row.Column("ACCEPTPSN").getString();
        }
        if (row.Column("ACCEPTPSNNUM") != null) {
            ACCEPTPSNNUM = row.Column("ACCEPTPSNNUM").getInteger();
        }
        if (row.Column("ACCEPTDATE") != null) {
            ACCEPTDATE = row.Column("ACCEPTDATE").getDate();
        }
        if (row.Column("CREATEPSN") != null) {
            CREATEPSN = row.Column("CREATEPSN").getString();
        }
        if (row.Column("FUID") != null) {
            FUID = row.Column("FUID").getString();
        }
        if (row.Column("ISABNORMITY") != null) {
            ISABNORMITY = row.Column("ISABNORMITY").getString();
        }
        if (row.Column("OTHERID") != null) {
            OTHERID = row.Column("OTHERID").getString();
        }
        if (row.Column("PARENTID") != null) {
            PARENTID = row.Column("PARENTID").getString();
        }
        if (row.Column("PARENTID1") != null) {
            PARENTID1 = row.Column("PARENTID1").getString();
        }
    }
}
