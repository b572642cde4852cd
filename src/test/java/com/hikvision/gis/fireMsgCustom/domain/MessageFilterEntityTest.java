/*
 * MessageFilterEntity is a shared singleton. Choosing specific statuses after setAll must turn
 * those statuses on and clear the all flag, while an unchosen status such as during stays off.
 */
package com.hikvision.gis.fireMsgCustom.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageFilterEntityTest {

    @Test
    public void aFilterChosenAfterAllIsOnAndAllIsOff() {
        MessageFilterEntity filter = MessageFilterEntity.getInstance();
        filter.setAll();
        filter.setWait();
        filter.setNoensure();
        assertTrue(filter.isWait());
        assertTrue(filter.isNoensure());
        assertFalse(filter.isDuring());
        assertFalse(filter.isAll());
    }
}
