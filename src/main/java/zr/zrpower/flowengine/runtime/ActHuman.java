package zr.zrpower.flowengine.runtime;

/**
 * Carries no extra state; its class alone marks this activity kind.
 */
public class ActHuman extends Activity{

    public ActHuman() {
        super();
    }
}
