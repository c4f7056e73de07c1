package com.android.cheyooh.license;

import android.content.Context;

import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.database.DBOpenHelper;
import com.android.cheyooh.database.DriverLicenseDao;

import java.lang.reflect.Field;

/** Test plumbing: a logged-in user, and the database singletons pointed at this test's application. */
public final class TestUser {
    public static final String UID = "20001";

    private TestUser() {
    }

    /**
     * Both register_id and uid get UID. commit() writes synchronously, so the values are stored
     * before any screen built afterwards reads them.
     */
    public static void logIn(Context ctx) {
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("register_id", UID)
                .putString("uid", UID).putString("loginName", "13800000000").commit();
    }

    /** The app keeps its database helpers in statics, which outlive a test's application. */
    public static void freshDatabase() throws Exception {
        for (Class<?> c : new Class<?>[] {DBOpenHelper.class, DriverLicenseDao.class, AccountingDatabase.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The field is static, so the target object is null. Clearing it drops a helper still
            // bound to an earlier test's application.
            f.set(null, null);
        }
    }
}
