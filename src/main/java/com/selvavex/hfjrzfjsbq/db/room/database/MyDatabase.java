/*
 * Room database holding the Note and TabClassify tables in the file note.db. getInstance keeps a
 * single shared instance, rebuilt only when the application context changes.
 */
package com.selvavex.hfjrzfjsbq.db.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selvavex.hfjrzfjsbq.db.room.Dao.NoteDao;
import com.selvavex.hfjrzfjsbq.db.room.Dao.TabClassifyDao;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

/**
 * At version 1 there are no migrations, so changing either entity's columns needs a new version
 * together with a migration.
 */
@Database(entities = {Note.class, TabClassify.class}, version = 1, exportSchema = false)
public abstract class MyDatabase extends RoomDatabase {
    private static MyDatabase instance;
    private static Context appContext;

    /**
     * One database per application; it is opened again only when the application changes.
     */
    public static synchronized MyDatabase getInstance(Context context) {
        // Keys the instance to the application context, never to the caller's own context.
        Context app = context.getApplicationContext();
        if (instance == null || appContext != app) {
            // The old instance is closed before a new one is built, so two open handles to note.db
            // never coexist here.
            if (instance != null) {
                instance.close();
            }
            instance = Room.databaseBuilder(app, MyDatabase.class, "note.db").build();
            appContext = app;
        }
        return instance;
    }

    public abstract NoteDao NoteDao();

    public abstract TabClassifyDao TabClassifyDao();
}
