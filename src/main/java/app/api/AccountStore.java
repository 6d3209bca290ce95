/*
 * Caches the one session in a static field and persists it as JSON in row 1 of the session table.
 * loadAccount fills the cache lazily from the database, and saveAccount replaces both the cache
 * and the row. Both are synchronized on the class, so concurrent callers share one instance.
 */
package app.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ProxySession;

import com.valviza.net.request.UnlimitedApplication;

/**
 * Holds the one current session. It is read from the database on first use and written back on
 * every save, so it survives a restart of the app.
 */
public final class AccountStore {
    public static ProxySession current;

    /**
     * Never null: a new session is returned when nothing is saved or the saved text is unreadable.
     */
    public static synchronized ProxySession loadAccount() {
        if (current == null) {
            ProxySession session = null;
            // Any failure, whether from the query or from parsing, is logged and then treated as
            // if no session were saved.
            try (Cursor cursor = UnlimitedApplication.getDatabase().rawQuery("SELECT json FROM session WHERE id = ?", new String[]{"1"})) {
                if (cursor.moveToFirst()) {
                    session = new ProxySession().parseJson(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            current = session != null ? session : new ProxySession();
        }
        return current;
    }

    public static synchronized void saveAccount(ProxySession session) {
        current = session;
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", session.toJson().toString());
        // CONFLICT_REPLACE makes this an upsert: the first save inserts row 1 and every later save
        // overwrites it.
        UnlimitedApplication.getDatabase().insertWithOnConflict("session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
