/*
 * Entity for FLOW_CONFIG_ACTIVITY: ten string fields and the integer CNUM, turned into a dbRow for
 * dbEngine inserts and updates and filled back from query rows by column name. getData and
 * fullData use the same names, so a row read by QuerySQL can refill the object.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 流程节点
 */
public class FLOW_CONFIG_ACTIVITY {
    private String ID;
    private String FID;
    private String IDENTIFICATION;
    private String NAME;
    private String TYPE;
    private String DESC1;
    private String ASTRATEGY;
    private String CSTRATEGY;
    /**
     * A primitive int, so it is 0 until set and never written as SQL NULL.
     */
    private int CNUM;
    private String ISMESSAGE;
    private String ISNOTE;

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

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getDESC1() {
        return DESC1;
    }

    public void setDESC1(String DESC1) {
        this.DESC1 = DESC1;
    }

    public String getASTRATEGY() {
        return ASTRATEGY;
    }

    public void setASTRATEGY(String ASTRATEGY) {
        this.ASTRATEGY = ASTRATEGY;
    }

    public String getCSTRATEGY() {
        return CSTRATEGY;
    }

    public void setCSTRATEGY(String CSTRATEGY) {
        this.CSTRATEGY = CSTRATEGY;
    }

    public int getCNUM() {
        return CNUM;
    }

    public void setCNUM(int CNUM) {
        this.CNUM = CNUM;
    }

    public String getISMESSAGE() {
        return ISMESSAGE;
    }

    public void setISMESSAGE(String ISMESSAGE) {
        this.ISMESSAGE = ISMESSAGE;
    }

    public String getISNOTE() {
        return ISNOTE;
    }

    public void setISNOTE(String ISNOTE) {
        this.ISNOTE = ISNOTE;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // Eleven columns in this order: ExecuteInsert lists them this way and ExecuteEdit binds
        // them to parameters 1 to 11, so a condition "ID=?" takes its value at 12.
        dbRow row = new dbRow("FLOW_CONFIG_ACTIVITY");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("FID", FID, Types.VARCHAR);
        row.addColumn("IDENTIFICATION", IDENTIFICATION, Types.VARCHAR);
        row.addColumn("NAME", NAME, Types.VARCHAR);
        row.addColumn("TYPE", TYPE, Types.VARCHAR);
        row.addColumn("DESC1", DESC1, Types.VARCHAR);
        row.addColumn("ASTRATEGY", ASTRATEGY, Types.VARCHAR);
        row.addColumn("CSTRATEGY", CSTRATEGY, Types.VARCHAR);
        // CNUM is boxed to an Integer, so execute() binds it with setObject rather than setNull.
        row.addColumn("CNUM", CNUM, Types.INTEGER);
        row.addColumn("ISMESSAGE", ISMESSAGE, Types.VARCHAR);
        row.addColumn("ISNOTE", ISNOTE, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Each lookup ignores case and a column missing from the row leaves its field unchanged,
        // so a partial SELECT refills only the columns it names.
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
        if (row.Column("TYPE") != null) {
            TYPE = row.Column("TYPE").getString();
        }
        if (row.Column("DESC1") != null) {
            DESC1 = row.Column("DESC1").getString();
        }
        if (row.Column("ASTRATEGY") != null) {
            ASTRATEGY = row.Column("ASTRATEGY").getString();
        }
        if (row.Column("CSTRATEGY") != null) {
            CSTRATEGY = row.Column("CSTRATEGY").getString();
        }
        if (row.Column("CNUM") != null) {
            // getInteger reads SQL NULL as 0, truncates decimals and parses text, so "3 " gives 3
            // while non-numeric text throws NumberFormatException out of fullData, leaving the
            // fields before CNUM already set.
            CNUM = row.Column("CNUM").getInteger();
        }
        if (row.Column("ISMESSAGE") != null) {
            ISMESSAGE = row.Column("ISMESSAGE").getString();
        }
        if (row.Column("ISNOTE") != null) {
            // String columns read SQL NULL as "", so after loading these fields are not null for
            // the columns that were present.
            ISNOTE = row.Column("ISNOTE").getString();
        }
    }
}
