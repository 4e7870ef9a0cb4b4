/*
 * Plain holder for a flow variable's CODE and NAME; unlike the table entities it has no dbRow
 * mapping.
 */
package zr.zrpower.flowengine.mode.base;

/**
 * 流程变量
 */
public class Variable {
    private String CODE;
    private String NAME;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
