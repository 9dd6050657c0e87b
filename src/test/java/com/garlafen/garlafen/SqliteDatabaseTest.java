/*
 * Checks the local step store. A row keyed by today's date is added and then updated in place, and
 * getStep and getCoin read only today's row. With no row for today they give "0" and "0.0", and
 * dropTable leads back to that empty state.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SqliteDatabaseTest extends AppTestBase {

    @Test
    public void storesUpdatesAndReadsTodaysStepAndCoin() {
        SqliteDatabase store = new SqliteDatabase(app);
        store.addStep(today(), "1200", "1.2");
        assertTrue(store.getDate());
        assertEquals("1200", store.getStep());
        assertEquals("1.2", store.getCoin());

        store.updateStep(today(), "2500", "2.5");
        assertEquals("2500", store.getStep());
        assertEquals("2.5", store.getCoin());
    }

    @Test
    public void withoutARowForTodayItReadsZeroAndClearsToThat() {
        SqliteDatabase store = new SqliteDatabase(app);
        // A row dated yesterday does not count as today's.
        store.addStep(daysAgo(1), "800", "0.8");
        assertFalse(store.getDate());
        assertEquals("0", store.getStep());
        assertEquals("0.0", store.getCoin());

        store.addStep(today(), "300", "0.3");
        store.dropTable();
        assertFalse(store.getDate());
        assertEquals("0", store.getStep());
    }
}
