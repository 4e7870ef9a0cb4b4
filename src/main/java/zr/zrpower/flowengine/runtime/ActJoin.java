/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 合并活动
 */
public class ActJoin extends Activity{

    public ActJoin() {
        super();
    }
}
