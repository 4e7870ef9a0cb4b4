/*
 * Groups a string ID, an array of Activity objects (any of the subtypes) and a FlowPackage
 * reference into one process object.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 流程，持有其各类活动的列表
 */
public class Process {

    private String ID;

    private Activity[] activityList;

    private FlowPackage packageInfo;

    public Process() {
        super();
    }

    public Process(String ID) {
        super();
    }

    public Activity getCurrActivity(){
        Activity activity=null;

        return activity;
    }
}
