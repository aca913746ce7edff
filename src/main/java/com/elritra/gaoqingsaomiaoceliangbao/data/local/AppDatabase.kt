/*
 * Declares the Room database, schema version 1, holding the app_files table and exposing its DAO.
 */
package com.elritra.gaoqingsaomiaoceliangbao.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [AppFileEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appFileDao(): AppFileDao
}
