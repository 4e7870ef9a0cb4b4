/*
 * Entity for FLOW_CONFIG_PROSESS_GROUP with ID and PROSESSID, converted to a dbRow for dbEngine
 * and filled from query rows.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 流程过程对应角色
 */
public class FLOW_CONFIG_PROSESS_GROUP {
    private String ID;
    private String PROSESSID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPROSESSID() {
        return PROSESSID;
    }

    public void setPROSESSID(String PROSESSID) {
        this.PROSESSID = PROSESSID;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // Fields go out as VARCHAR in the order ID, PROSESSID; condition values in ExecuteEdit
        // start at 3.
        dbRow row = new dbRow("FLOW_CONFIG_PROSESS_GROUP");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("PROSESSID", PROSESSID, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Absent columns keep their values; NULL becomes "".
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("PROSESSID") != null) {
            PROSESSID = row.Column("PROSESSID").getString();
        }
    }
}
