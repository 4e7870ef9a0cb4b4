/*
 * Empty common supertype that all six activity classes here extend directly.
 */
package zr.zrpower.flowengine.runtime;

/**
 * 活动的基类，各类活动都由它派生
 */
public class Activity {

    public Activity() {
        super();
    }
}
