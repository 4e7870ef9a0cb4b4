/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 开始活动
 */
public class ActStart extends Activity{

    public ActStart() {
        super();
    }
}
