/*
 * Checks AdStatus text. It is the type name, with the message in brackets only when one is given,
 * so an empty or null message prints the bare type.
 */
package com.zenrolio.foundation.advertising.mediation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdStatusTest {
    @Test
    public void textIsTheTypeWithItsMessageInBrackets() {
        assertEquals("Failed (timeout)", AdStatus.failed("timeout").toString());
        assertEquals("Received", AdStatus.received("").toString());
        assertEquals("Requesting", AdStatus.requesting(null).toString());
        assertEquals("Showing", AdStatus.showing().toString());
    }
}
