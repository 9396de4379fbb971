/*
 * Checks HomeInfoHelper on a database named test. A repeated home updates its row, a user's homes
 * come back in order, and a deleted home reads as null or as an empty name.
 */
package com.rensavio.lib_storage.api;

import android.app.Application;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.HomeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The homes table on greenDAO's real SQLite: a home is matched by its ugId, and a user's homes
 * come back in the order they were joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeInfoHelperTest {

    @Test
    public void homesAreKeptPerUgIdAndListedByJoinTime() {
        DbDaoHelper.getInstance().init(RuntimeEnvironment.getApplication(), "test");
        HomeInfoHelper.insertOrUpdate(new HomeInfo(null, 11, 7L, 100, "ADMIN", "MALE", 0L, 2000L, "Home", 7L));
        HomeInfoHelper.insertOrUpdate(new HomeInfo(null, 12, 7L, 200, "MEMBER", "MALE", 9L, 1000L, "Parents", 9L));
        // Same values as the first insert except the name, so it updates that row: two rows
        // remain, and gid 100 is now named Our home.
        HomeInfoHelper.insertOrUpdate(new HomeInfo(null, 11, 7L, 100, "ADMIN", "MALE", 0L, 2000L, "Our home", 7L));

        assertEquals(2, HomeInfoHelper.queryAll().size());
        assertEquals("Our home", HomeInfoHelper.getHomeNameByGid(100));
        // The second home, whose 1000L comes before the first's 2000L, is listed first for uid 7.
        assertEquals(200, HomeInfoHelper.getHomeInfoByUid(7L).get(0).getGid());

        HomeInfoHelper.deleteHome(200, 7L);
        assertNull(HomeInfoHelper.getHomeInfoByUidAndGid(7L, 200));
        // A missing gid gives an empty string, not null.
        assertEquals("", HomeInfoHelper.getHomeNameByGid(200));
    }
}
