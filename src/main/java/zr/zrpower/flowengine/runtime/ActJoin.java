package zr.zrpower.flowengine.runtime;

/**
 * Adds no fields or behaviour beyond Activity; the type is the marker.
 */
public class ActJoin extends Activity{

    public ActJoin() {
        super();
    }
}
