package com.dalrimex.appmanager.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The application's database: groups, favorites and the operation history.
 */
public abstract class AppManagerDatabase extends RoomDatabase {

    /** The one database of the process; {@code null} until first asked for */
    public static AppManagerDatabase instance;

    public static synchronized AppManagerDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppManagerDatabase.class,
                    "appmanager.db").build();
        }
        return instance;
    }
}
