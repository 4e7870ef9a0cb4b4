/*
 * Entity for the Package table with five string fields, mapped to a dbRow for dbEngine writes and
 * filled back from query rows. Inside this package the simple name Package refers to this class,
 * not java.lang.Package.
 */
package zr.zrpower.flowengine.mode.base;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 流程包
 */
public class Package {
    private String ID;
    private String FID;
    private String IDENTIFICATION;
    private String NAME;
    private String CREATEPSN;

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

    public String getIDENTIFICATION() {
        return IDENTIFICATION;
    }

    public void setIDENTIFICATION(String IDENTIFICATION) {
        this.IDENTIFICATION = IDENTIFICATION;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getCREATEPSN() {
        return CREATEPSN;
    }

    public void setCREATEPSN(String CREATEPSN) {
        this.CREATEPSN = CREATEPSN;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        dbRow row = new dbRow("Package");
        // Column order here sets the INSERT list and the SET placeholders, so with ExecuteEdit and
        // condition "ID=?" the condition value binds at 6.
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("FID", FID, Types.VARCHAR);
        row.addColumn("IDENTIFICATION", IDENTIFICATION, Types.VARCHAR);
        row.addColumn("NAME", NAME, Types.VARCHAR);
        row.addColumn("CREATEPSN", CREATEPSN, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Lookup ignores case, so labels like "id" from a query still match; an absent column
        // keeps the old value and SQL NULL gives "".
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("FID") != null) {
            FID = row.Column("FID").getString();
        }
        if (row.Column("IDENTIFICATION") != null) {
            IDENTIFICATION = row.Column("IDENTIFICATION").getString();
        }
        if (row.Column("NAME") != null) {
            NAME = row.Column("NAME").getString();
        }
        if (row.Column("CREATEPSN") != null) {
            CREATEPSN = row.Column("CREATEPSN").getString();
        }
    }
}
