package zr.zrpower.flowengine.runtime;

/**
 * A process keeps its activities as Activity, mixing any subclass kinds.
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
