/*
 * Exercises EntityManager directly against account 10001's own database, on a plain
 * BaseApplication and with no login. Before each test, open builds a new manager. The tests cover
 * insert with and without replacement, lookup by key, update, removal, and a transaction ended
 * with or without commit.
 */
package com.tencent.qq.kddi.persistence;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.data.QQEntityManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the jobs' storage rests on, through the account's own database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EntityManagerTest {

    private EntityManager em;

    @Before
    public void open() {
        // The factory is keyed by the account's uin, and that uin names the database file.
        em = new QQEntityManagerFactory("10001").createEntityManager();
    }

    private static Friends friend(String uin, String name) {
        Friends f = new Friends();
        f.uin = uin;
        f.name = name;
        return f;
    }

    @Test
    public void storedEntityIsFoundByItsKeyInTheAccountDatabase() {
        // false means insert only, which succeeds for a new key.
        assertTrue(em.persist(friend("20002", "a"), false));
        Friends got = (Friends) em.find(Friends.class, "20002");
        assertEquals("a", got.name);
        // A key that was never stored gives null rather than an exception.
        assertNull(em.find(Friends.class, "30003"));
        // the same key again is refused unless replacing
        assertFalse(em.persist(friend("20002", "b"), false));
        // With replace set to true, the existing row for the same key is overwritten.
        assertTrue(em.persist(friend("20002", "c"), true));
        assertEquals("c", ((Friends) em.find(Friends.class, "20002")).name);
        // The database file is named after the uin.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("10001.db").exists());
    }

    @Test
    public void updateAndRemoval() {
        em.persist(friend("20002", "a"), false);
        Friends got = (Friends) em.find(Friends.class, "20002");
        got.name = "b";
        assertTrue(em.update(got));
        // The entity's getId is accepted as the lookup key, the same way as the uin string.
        assertEquals("b", ((Friends) em.find(Friends.class, got.getId())).name);
        assertTrue(em.remove(got));
        assertNull(em.find(Friends.class, "20002"));
    }

    @Test
    public void transactionEndedWithoutCommitIsRolledBack() {
        EntityTransaction t = em.getTransaction();
        Groups g = new Groups();
        g.group_id = 3;
        t.begin();
        // The write happens inside the transaction started just above.
        em.persistOrReplace(g, true);
        // end() without commit() discards the write.
        t.end();
        assertNull(em.find(Groups.class, "3"));
        Groups again = new Groups();
        again.group_id = 3;
        t.begin();
        em.persistOrReplace(again, true);
        // Only the commit before end() keeps the insert.
        t.commit();
        t.end();
        assertNotNull(em.find(Groups.class, "3"));
    }
}
