/*
 * Checks that the powerwall opportunity counter survives a Prefs re-initialisation, stops rising
 * past a cap, never goes below zero, and that powerwall starts disabled.
 */
package com.allefen.sdk.powerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.allefen.prefs.Prefs;
import com.evnovia.json.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerWallOpportunityCounterTest {

    @Before
    public void setUp() {
        initPrefs();
    }

    private static void initPrefs() {
        // Calling this again stands for an app restart: the counter must be read back from the
        // same named store.
        Prefs.init(RuntimeEnvironment.getApplication(), JsonUtils.getGson(), "callrecording_persist_props", 20);
    }

    @Test
    public void countIsKeptAcrossARestartAndCappedNearThirty() {
        for (int i = 0; i < 5; i++) {
            PowerWallOpportunityCounter.increment();
        }
        PowerWallOpportunityCounter.decrement();
        // The asserts imply steps of 5 up and 1 down: five increments give 25, and one decrement
        // 24.
        assertEquals(24, PowerWallOpportunityCounter.getOpportunityCount());

        // A new start reads the same file.
        initPrefs();
        for (int i = 0; i < 5; i++) {
            PowerWallOpportunityCounter.decrement();
        }
        assertEquals(19, PowerWallOpportunityCounter.getOpportunityCount());
        PowerWallOpportunityCounter.increment();
        PowerWallOpportunityCounter.increment();
        assertEquals(29, PowerWallOpportunityCounter.getOpportunityCount());
        // From 29 one more increment reaches 34, and after a restart a further one still returns
        // 34.
        assertEquals(34, PowerWallOpportunityCounter.increment());
        initPrefs();
        assertEquals(34, PowerWallOpportunityCounter.increment());
    }

    @Test
    public void decrementStopsAtZero() {
        PowerWallOpportunityCounter.increment();
        // One increment gives 5; five decrements reach 0 and the sixth leaves it there.
        for (int i = 0; i < 6; i++) {
            PowerWallOpportunityCounter.decrement();
        }
        assertEquals(0, PowerWallOpportunityCounter.getOpportunityCount());
    }

    @Test
    public void powerWallIsNotEnabledWhileUnset() {
        assertFalse(PowerWallOptInUtil.isPowerWallEnabled());
    }
}
