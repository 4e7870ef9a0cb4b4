/*
 * Entity for FLOW_CONFIG_PROCESS with seven string fields, converted to a dbRow for dbEngine
 * inserts and updates and refilled from query rows by matching column names.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 流程过程
 */
public class FLOW_CONFIG_PROCESS {
    /**
     * All fields start null; getData sends null ones as SQL NULL of type VARCHAR.
     */
    private String ID;
    private String IDENTIFICATION;
    private String NAME;
    private String TYPE;
    private String FLOWPACKAGE;
    private String CREATEPSN;
    private String ISDELETEFORM;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getFLOWPACKAGE() {
        return FLOWPACKAGE;
    }

    public void setFLOWPACKAGE(String FLOWPACKAGE) {
        this.FLOWPACKAGE = FLOWPACKAGE;
    }

    public String getCREATEPSN() {
        return CREATEPSN;
    }

    public void setCREATEPSN(String CREATEPSN) {
        this.CREATEPSN = CREATEPSN;
    }

    public String getISDELETEFORM() {
        return ISDELETEFORM;
    }

    public void setISDELETEFORM(String ISDELETEFORM) {
        this.ISDELETEFORM = ISDELETEFORM;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // Seven columns in this order give one ? each in the INSERT, and in ExecuteEdit a
        // condition's first value binds at 8.
        dbRow row = new dbRow("FLOW_CONFIG_PROCESS");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("IDENTIFICATION", IDENTIFICATION, Types.VARCHAR);
        row.addColumn("NAME", NAME, Types.VARCHAR);
        row.addColumn("TYPE", TYPE, Types.VARCHAR);
        row.addColumn("FLOWPACKAGE", FLOWPACKAGE, Types.VARCHAR);
        row.addColumn("CREATEPSN", CREATEPSN, Types.VARCHAR);
        row.addColumn("ISDELETEFORM", ISDELETEFORM, Types.VARCHAR);
        // The row's mode is 0, so UpdateAll ignores it unless the caller marks it dbMode.NEW.
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Names match ignoring case, so a label such as "flowpackage" still fills its field; a
        // column the row lacks leaves its field unchanged.
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("IDENTIFICATION") != null) {
            IDENTIFICATION = row.Column("IDENTIFICATION").getString();
        }
        if (row.Column("NAME") != null) {
            NAME = row.Column("NAME").getString();
        }
        if (row.Column("TYPE") != null) {
            TYPE = row.Column("TYPE").getString();
        }
        if (row.Column("FLOWPACKAGE") != null) {
            FLOWPACKAGE = row.Column("FLOWPACKAGE").getString();
        }
        if (row.Column("CREATEPSN") != null) {
            CREATEPSN = row.Column("CREATEPSN").getString();
        }
        if (row.Column("ISDELETEFORM") != null) {
            // SQL NULL becomes "", so loaded fields are empty strings rather than null.
            ISDELETEFORM = row.Column("ISDELETEFORM").getString();
        }
    }
}
