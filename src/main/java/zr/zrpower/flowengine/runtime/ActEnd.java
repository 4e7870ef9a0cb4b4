package zr.zrpower.flowengine.runtime;

/**
 * Adds nothing to Activity; its class alone marks this activity kind.
 */
public class ActEnd extends Activity{

    public ActEnd() {
        super();
    }
}
