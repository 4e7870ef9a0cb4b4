package zr.zrpower.flowengine.runtime;

/**
 * Common base type so a Process can hold any activity kind.
 */
public class Activity {

    public Activity() {
        super();
    }
}
