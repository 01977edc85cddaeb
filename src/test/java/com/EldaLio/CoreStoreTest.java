/*
 * Exercises LoginStore's user list, its legacy phone list and UserManager's user file, and reads
 * the raw files to check they are stored encoded. Setup writes an empty list, so no list file from
 * an earlier test affects the order checks. names flattens a list into name:password pairs for
 * one-line comparisons. The phone test also points LoginStore's private dataDir at an unwritable
 * path, through reflection, to force a failed write.
 */
package com.EldaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.TextCodec;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Saved users: the user list, the phone list and the Lgame/User file, and a restart. */
@RunWith(RobolectricTestRunner.class)
public class CoreStoreTest {
    private Context c;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startServer();
        c = RuntimeEnvironment.getApplication();
        LoginStore.writeUserList(new ArrayList<>()); // no list file left from before
    }

    private static String names(List<LoginUser> users) {
        StringBuilder sb = new StringBuilder();
        // An empty password leaves only the colon, as in g:.
        for (LoginUser u : users) sb.append(u.getName()).append(':').append(u.getPsw()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void savedUsersSurviveRestart() throws Exception {
        LoginStore.upsertUser(c, new LoginUser("13800000001", "123456", LoginType.PHONE_CODE));
        UserManager.getInstance().saveUser("13800000001", "pw1", "U100");

        // Expected to drop only in-memory state, so isLogin is false while readUser and
        // readUserList still find their files.
        SdkTestSupport.startServer(); // a restart: the SDK's memory is gone, the files stay
        assertFalse(UserManager.getInstance().isLogin());
        User saved = UserManager.getInstance().readUser();
        assertEquals("13800000001", saved.getUserName());
        assertEquals("pw1", saved.getPwd());
        assertEquals("U100", saved.getUid());
        List<LoginUser> users = LoginStore.readUserList();
        assertEquals(1, users.size());
        assertEquals(LoginType.PHONE_CODE, users.get(0).getType());
    }

    @Test
    public void filesAreStoredEncodedAndDecodeBack() throws Exception {
        LoginStore.upsertUser(c, new LoginUser("zhang3", "secret9", LoginType.ACCOUNT_PWD));
        Field dir = LoginStore.class.getDeclaredField("dataDir");
        dir.setAccessible(true);
        // dataDir is joined directly to the file name, so it must end with a separator, as the
        // replacement path set further down does.
        String raw = new String(Files.readAllBytes(new File(dir.get(null) + "SwitchUsers").toPath()), "UTF-8");
        // The raw file must not show the name in plain text, yet decoding it must give the name
        // back as a quoted JSON string.
        assertFalse(raw.contains("zhang3"));
        assertTrue(TextCodec.decode(raw).contains("\"zhang3\""));
        // A round trip through encode and decode with non-ASCII text checks that UTF-8 survives in
        // both directions.
        assertEquals("中文 abc", TextCodec.decode(TextCodec.encode("中文 abc".getBytes("UTF-8"))));

        UserManager.getInstance().saveUser("zhang3", "secret9", "U7");
        File userFile = new File(android.os.Environment.getExternalStorageDirectory(), "Lgame/User");
        String rawUser = new String(Files.readAllBytes(userFile.toPath()), "UTF-8");
        assertFalse(rawUser.contains("secret9"));
        assertTrue(TextCodec.decode(rawUser).contains("secret9"));
    }

    @Test
    public void upsertReplacesByNameAndPutsLatestLast() {
        LoginStore.upsertUser(c, new LoginUser("a", "p1", LoginType.ACCOUNT_PWD));
        LoginStore.upsertUser(c, new LoginUser("b", "c1", LoginType.PHONE_CODE));
        LoginStore.upsertUser(c, new LoginUser("a", "p2", LoginType.ACCOUNT_PWD));
        LoginStore.upsertUser(c, new LoginUser("g", "", LoginType.FAST_LOGIN));
        LoginStore.upsertUser(c, new LoginUser("b", "c2", LoginType.PHONE_CODE));
        // Trace: a; then a b; then b a:p2, since replacing a moves it last; then b a g; then b:c2
        // moves last, giving a:p2 g: b:c2.
        assertEquals("a:p2 g: b:c2", names(LoginStore.readUserList()));

        LoginStore.removeUser("g");
        // Removing a name that is not in the list leaves the list unchanged.
        LoginStore.removeUser("nobody");
        assertEquals("a:p2 b:c2", names(LoginStore.readUserList()));
        LoginStore.removeUser("a");
        LoginStore.removeUser("b");
        assertNull(LoginStore.readUserList()); // the last one gone deletes the file
    }

    @Test
    public void phoneUsersKeepOneEntryPerNumberAndMigrateIn() throws Exception {
        LoginStore.savePhoneUser(c, "13800000002", "1111");
        LoginStore.savePhoneUser(c, "13800000003", "2222");
        // Trace: 002; then 002 003; then 002 with a new code moves last, giving 003 002:3333.
        // Repeating 003:2222 changes neither content nor order, and an empty number is ignored.
        LoginStore.savePhoneUser(c, "13800000002", "3333"); // new code replaces and moves last
        LoginStore.savePhoneUser(c, "13800000003", "2222"); // same code: kept once
        LoginStore.savePhoneUser(c, "", "4444");
        @SuppressWarnings("unchecked")
        List<LoginUser> phones = (List<LoginUser>) LoginStore.loadObject(c, "key_saveUsers_of_phone");
        assertEquals("13800000003:2222 13800000002:3333", names(phones));

        LoginStore.upsertUser(c, new LoginUser("acc", "pw", LoginType.ACCOUNT_PWD));
        Field dir = LoginStore.class.getDeclaredField("dataDir");
        dir.setAccessible(true);
        Object folder = dir.get(null);
        // A regular file named "file" means no directory can be created at any path beneath it.
        File blocker = new File(c.getCacheDir(), "file");
        blocker.createNewFile();
        dir.set(null, blocker + "/Lgame/"); // storage that can't be written
        LoginStore.migrateLegacyUsers();
        // After the failed migration, the legacy list must still hold both entries.
        assertEquals(2, ((List<?>) LoginStore.loadObject(c, "key_saveUsers_of_phone")).size()); // kept
        dir.set(null, folder);
        // The working migration appends the phone entries after the existing entries, in legacy
        // order and typed PHONE_CODE, then clears the legacy key.
        LoginStore.migrateLegacyUsers();
        List<LoginUser> all = LoginStore.readUserList();
        assertEquals("acc:pw 13800000003:2222 13800000002:3333", names(all));
        assertEquals(LoginType.PHONE_CODE, all.get(2).getType());
        assertNull(LoginStore.loadObject(c, "key_saveUsers_of_phone")); // old list cleared
    }
}
