/*
 * Room DAO for the Note table. Each read is a Single and each write a Completable, so no SQL runs
 * until something subscribes.
 */
package com.selvavex.hfjrzfjsbq.db.room.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Reads give one result each (callers query again after a change); the lists hold the notes in
 * the recycle bin too, and callers filter isDelete.
 */
@Dao
public interface NoteDao {
    @Query("SELECT * FROM Note")
    Single<List<Note>> getAllNotes();

    @Query("SELECT * FROM Note WHERE categoryId = :categoryId")
    Single<List<Note>> getNotesByCategoryId(int categoryId);

    /**
     * Matches titles containing name anywhere. An empty name matches every note, and % or _ inside
     * name act as wildcards.
     */
    @Query("SELECT * FROM Note WHERE title LIKE '%' || :name || '%'")
    Single<List<Note>> getNotesByName(String name);

    /**
     * A Single of one Note fails instead of emitting null when no row matches.
     */
    @Query("SELECT * FROM Note WHERE id = :id")
    Single<Note> getNoteById(int id);

    @Query("SELECT * FROM Note ORDER BY id DESC LIMIT 1")
    Single<Note> getLastInsertNote();

    @Insert
    Completable insert(Note note);

    @Update
    Completable update(Note note);

    /**
     * Rows are matched by primary key, and notes whose id is absent change nothing.
     */
    @Update
    Completable upDateAll(List<Note> notes);

    @Query("DELETE FROM Note WHERE id = :id")
    Completable deleteNoteCompleteById(int id);

    /**
     * Rows stay in the table with isDelete 1. Only deleteNoteCompleteById removes a note for good.
     */
    @Query("UPDATE Note SET isDelete = 1 WHERE categoryId = :categoryId")
    Completable updateNotesToDeleteStateByCategoryId(int categoryId);

    @Query("UPDATE Note SET isBlock = :isBlock WHERE categoryId = :categoryId")
    Completable updateNotesBlockByCategoryId(int categoryId, int isBlock);
}
