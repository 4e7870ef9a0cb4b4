/*
 * Activity subtype that adds no state and only runs the base constructor.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 自动活动
 */
public class ActAuto extends Activity{

    public ActAuto() {
        super();
    }
}
