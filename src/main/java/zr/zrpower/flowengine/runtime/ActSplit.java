/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 分支活动
 */
public class ActSplit extends Activity{

    public ActSplit() {
        super();
    }
}
