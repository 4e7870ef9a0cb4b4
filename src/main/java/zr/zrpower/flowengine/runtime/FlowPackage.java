package zr.zrpower.flowengine.runtime;

/**
 * Identified by ID; built only through the no-argument constructor shown.
 */
public class FlowPackage {

    private String ID;

    public FlowPackage() {
        super();
    }
}
