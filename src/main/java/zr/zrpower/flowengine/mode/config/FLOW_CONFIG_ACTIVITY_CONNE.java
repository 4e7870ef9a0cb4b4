/*
 * Entity for FLOW_CONFIG_ACTIVITY_CONNE with five string keys, turned into a dbRow for dbEngine
 * writes and filled from query rows by column name.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 节点连线
 */
public class FLOW_CONFIG_ACTIVITY_CONNE {
    private String ID;
    private String FID;
    private String CID;
    private String SID;
    private String EID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // Five VARCHAR columns in this order, so ExecuteEdit binds them at 1 to 5 and a
        // condition's first value at 6; null fields go out as SQL NULL.
        dbRow row = new dbRow("FLOW_CONFIG_ACTIVITY_CONNE");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("FID", FID, Types.VARCHAR);
        row.addColumn("CID", CID, Types.VARCHAR);
        row.addColumn("SID", SID, Types.VARCHAR);
        row.addColumn("EID", EID, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Lookups ignore case; an absent column keeps the field's value and SQL NULL becomes "",
        // so a partial SELECT refills only what it names.
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("FID") != null) {
            FID = row.Column("FID").getString();
        }
        if (row.Column("CID") != null) {
            CID = row.Column("CID").getString();
        }
        if (row.Column("SID") != null) {
            SID = row.Column("SID").getString();
        }
        if (row.Column("EID") != null) {
            EID = row.Column("EID").getString();
        }
    }
}
