/*
 * Room DAO for the TabClassify table. It returns Single reads and Completable writes, and it keeps
 * each category's note count in step with the Note table.
 */
package com.selvavex.hfjrzfjsbq.db.room.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

@Dao
public interface TabClassifyDao {
    // "全部" (sorted 0) first, then the order the categories were made in
    @Query("SELECT * FROM TabClassify ORDER BY sorted, id")
    Single<List<TabClassify>> getAllClassify();

    @Query("SELECT * FROM TabClassify WHERE id = :id")
    Single<TabClassify> getClassifyById(int id);

    @Query("SELECT * FROM TabClassify ORDER BY id DESC LIMIT 1")
    Single<TabClassify> getLastInsertClassify();

    // "全部" (id 1) is inserted on the first start from more than one place: a second insert is skipped
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Completable insert(TabClassify tabClassify);

    @Update
    Completable update(TabClassify tabClassify);

    /**
     * Matches by primary key only. Notes keep the categoryId of the deleted row.
     */
    @Delete
    Completable delete(TabClassify tabClassify);

    @Query("UPDATE TabClassify SET name = :name WHERE id = :id")
    Completable updateClassifyName(int id, String name);

    /**
     * Category 1 counts every note outside the recycle bin, whatever its category.
     */
    @Query("UPDATE TabClassify SET number = (SELECT COUNT(*) FROM Note WHERE isDelete = 0) WHERE id = 1")
    Completable updateTabClassifyNumbersId1();

    /**
     * A correlated count runs for each row, and a category without notes gets 0. This and the
     * query above touch disjoint rows, so their order does not matter.
     */
    @Query("UPDATE TabClassify SET number = (SELECT COUNT(*) FROM Note WHERE Note.categoryId = TabClassify.id AND isDelete = 0) WHERE id <> 1")
    Completable updateTabClassifyNumbersExceptId1();
}
