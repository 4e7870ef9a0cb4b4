/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 人工活动
 */
public class ActHuman extends Activity{

    public ActHuman() {
        super();
    }
}
