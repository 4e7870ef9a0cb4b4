/*
 * Checks that a Process, built with or without an id, starts with no current activity.
 */
package zr.zrpower.flowengine.runtime;

import static org.junit.Assert.*;

import org.junit.Test;

public class RuntimeTest {
    @Test
    public void aProcessHasNoCurrentActivityYet() {
        assertNull(new Process().getCurrActivity());
        assertNull(new Process("P1").getCurrActivity());
    }
}
