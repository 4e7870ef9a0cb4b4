/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 结束活动
 */
public class ActEnd extends Activity{

    public ActEnd() {
        super();
    }
}
