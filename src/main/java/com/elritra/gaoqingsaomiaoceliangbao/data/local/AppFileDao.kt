/*
 * Defines the queries on app_files. Two queries return Flows that re-emit the newest-first list
 * whenever the table changes, one does an unordered one-time read, and the rest insert or delete
 * rows by type, path or id.
 */
package com.elritra.gaoqingsaomiaoceliangbao.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppFileDao {
    @Query("SELECT * FROM app_files ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<AppFileEntity>>

    @Query("SELECT * FROM app_files WHERE type = :type ORDER BY createdAt DESC")
    fun observeByType(type: String): Flow<List<AppFileEntity>>

    @Query("SELECT * FROM app_files")
    suspend fun getAllOnce(): List<AppFileEntity>

    /**
     * With REPLACE, an entity whose id already exists overwrites that row, while id 0 gets a newly
     * generated one; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AppFileEntity): Long

    @Query("DELETE FROM app_files WHERE type = :type")
    suspend fun deleteByType(type: String)

    @Query("DELETE FROM app_files WHERE path = :path")
    suspend fun deleteByPath(path: String)

    @Query("DELETE FROM app_files WHERE id = :id")
    suspend fun deleteById(id: Long)
}
