/*
 * Entity for FLOW_CONFIG_ACTIVITY_BUTTON with ID and FID, converted to a dbRow for dbEngine and
 * filled from query rows.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 节点按钮
 */
public class FLOW_CONFIG_ACTIVITY_BUTTON {
    private String ID;
    private String FID;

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

    /** 本表的一行数据 */
    public dbRow getData() {
        // Both columns are VARCHAR in the order ID, FID; ExecuteEdit condition values start at
        // parameter 3.
        dbRow row = new dbRow("FLOW_CONFIG_ACTIVITY_BUTTON");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("FID", FID, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Only columns present in the row are copied; NULL values become "".
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("FID") != null) {
            FID = row.Column("FID").getString();
        }
    }
}
