/*
 * Carries a single private string ID and a no-argument constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 流程包，以ID标识
 */
public class FlowPackage {

    private String ID;

    public FlowPackage() {
        super();
    }
}
