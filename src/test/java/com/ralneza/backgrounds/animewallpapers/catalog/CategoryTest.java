/*
 * Checks how Category interleaves ad slots with content: position 15 of every 16 is a slot, but
 * only below 800, and totalCount adds one slot per 15 items, capped at 50.
 */
package com.ralneza.backgrounds.animewallpapers.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CategoryTest {

    private static int totalCount(int items) {
        // The wallpapers are all null, since only the array length matters.
        return new Category("T", new Wallpaper[items], "t.png", Category.CategoryType.STD).getTotalCount();
    }

    @Test
    public void everySixteenthPlaceIsAnAdSlotUntil800() {
        assertTrue(Category.isContentPosition(14));
        assertFalse(Category.isContentPosition(15));
        assertEquals(15, Category.toContentIndex(16));
        assertFalse(Category.isContentPosition(799));
        // There are 49 slots (15, 31, …, 783) before position 798, so 798 − 49 = 749.
        assertEquals(749, Category.toContentIndex(798));
        assertTrue(Category.isContentPosition(815));
        assertEquals(750, Category.toContentIndex(800));
    }

    @Test
    public void totalCountAddsOneSlotPerFifteenItemsUpToFifty() {
        assertEquals(14, totalCount(14));
        assertEquals(16, totalCount(15));
        // 1000 items + min(1000/15, 50) = 1050; the last position, 1049, minus 50 slots gives item
        // 999.
        assertEquals(1050, totalCount(1000));
        assertEquals(999, Category.toContentIndex(totalCount(1000) - 1));
    }
}
