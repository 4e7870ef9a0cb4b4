package zr.zrpower.flowengine.runtime;

/**
 * Adds nothing to Activity, so only its class tells it apart.
 */
public class ActAuto extends Activity{

    public ActAuto() {
        super();
    }
}
