/*
 * Entity for the Button table that converts to and from dbRow so dbEngine can insert, update or
 * load it.
 */
package zr.zrpower.flowengine.mode.base;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 按钮
 */
public class Button {
    private String ID;
    private String NAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // A fresh row on each call with mode 0, so UpdateAll skips it unless
        // setDataMode(dbMode.NEW) is called.
        dbRow row = new dbRow("Button");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("NAME", NAME, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // A missing column leaves the field as it was; SQL NULL becomes "".
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("NAME") != null) {
            NAME = row.Column("NAME").getString();
        }
    }
}
