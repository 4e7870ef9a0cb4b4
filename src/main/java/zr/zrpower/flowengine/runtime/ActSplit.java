package zr.zrpower.flowengine.runtime;

/**
 * Adds no fields or behaviour beyond Activity; the type is the marker.
 */
public class ActSplit extends Activity{

    public ActSplit() {
        super();
    }
}
