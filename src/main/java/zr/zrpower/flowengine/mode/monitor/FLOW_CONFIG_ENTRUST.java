/*
 * Maps a FLOW_CONFIG_ENTRUST row, three text columns and two dates, to fields and back. getData
 * builds a typed dbRow for insert or edit, and fullData fills fields from whichever columns a read
 * row has.
 */
package zr.zrpower.flowengine.mode.monitor;

import java.sql.Types;
import java.util.Date;

import zr.zrpower.common.db.dbRow;

/**
 * 委托设置
 */
public class FLOW_CONFIG_ENTRUST {
    private String ID;
    private String SUSERNO;
    private String IUSERNO;
    private Date SDATE;
    private Date EDATE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSUSERNO() {
        return SUSERNO;
    }

    public void setSUSERNO(String SUSERNO) {
        this.SUSERNO = SUSERNO;
    }

    public String getIUSERNO() {
        return IUSERNO;
    }

    public void setIUSERNO(String IUSERNO) {
        this.IUSERNO = IUSERNO;
    }

    public Date getSDATE() {
        return SDATE;
    }

    public void setSDATE(Date SDATE) {
        this.SDATE = SDATE;
    }

    public Date getEDATE() {
        return EDATE;
    }

    public void setEDATE(Date EDATE) {
        this.EDATE = EDATE;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        dbRow row = new dbRow("FLOW_CONFIG_ENTRUST");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("SUSERNO", SUSERNO, Types.VARCHAR);
        row.addColumn("IUSERNO", IUSERNO, Types.VARCHAR);
        // Dates are sent as TIMESTAMP; the engine test writes SDATE and reads it back with the
        // same millisecond value and a DATETIME column type.
        row.addColumn("SDATE", SDATE, Types.TIMESTAMP);
        row.addColumn("EDATE", EDATE, Types.TIMESTAMP);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("SUSERNO") != null) {
            SUSERNO = row.Column("SUSERNO").getString();
        }
        if (row.Column("IUSERNO") != null) {
            IUSERNO = row.Column("IUSERNO").getString();
        }
        if (row.Column("SDATE") != null) {
            SDATE = row.Column("SDATE").getDate();
        }
        if (row.Column("EDATE") != null) {
            // getDate gives null for a NULL date column, as the engine test sees for an EDATE that
            // was never set, whereas text columns read NULL as an empty string.
            EDATE = row.Column("EDATE").getDate();
        }
    }
}
