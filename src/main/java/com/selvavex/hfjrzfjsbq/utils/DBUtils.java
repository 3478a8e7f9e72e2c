/*
 * Offers a shared instance whose methods read or seed tables through MyDatabase and log what they
 * get. Each method passes a DAO call and a callback to CustomDisposable.addDisposable. The
 * callback logs rows as JSON, or logs a completion message, and then calls CustomDisposable.clear.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DBUtils {
    private final String TAG="db_utils";
    private static DBUtils utils;

    /**
     * Creates the instance when the static field is null and otherwise returns the stored one; the
     * object holds only the TAG constant.
     */
    public static DBUtils getInstance(){
        if(utils==null){
            synchronized (DBUtils.class){
                utils=new DBUtils();
            }
        }
        return utils;
    }

    /**
     * Logs each classify row as GsonUtil JSON; a null or empty list logs nothing but still reaches
     * clear.
     */
    public void classifyList(Context context){
        Log.e(TAG,"classifyList");
        MyDatabase myDatabase=MyDatabase.getInstance(context);
        // An exception from getAllClassify or addDisposable is caught and logged here rather than
        // thrown.
        try{
            CustomDisposable.addDisposable(myDatabase.TabClassifyDao().getAllClassify(), new Consumer<List<TabClassify>>() {
                @Override
                public void accept(List<TabClassify> tabClassifies) throws Exception {
                    if(tabClassifies!=null&&tabClassifies.size()>0){
                        for (TabClassify t:tabClassifies) {
                            Log.d(TAG,"标签 "+GsonUtil.objectToString(t));
                        }
                    }
                    CustomDisposable.clear();
                }
            });
        }catch(Exception e){
            Log.e(TAG,"查询标签列表 "+e.toString());
        }
    }

    /**
     * Follows the same flow as classifyList but for notes, and has no try/catch, so an exception
     * from getAllNotes or addDisposable reaches the caller.
     */
    public void noteList(Context context){
        Log.e(TAG, "noteList");
        MyDatabase myDatabase=MyDatabase.getInstance(context);
        CustomDisposable.addDisposable(myDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                if(notes!=null&&notes.size()>0){
                    for (Note n:notes) {
                        Log.d(TAG,"手记 "+GsonUtil.objectToString(n));
                    }
                }
                CustomDisposable.clear();
            }
        });
    }

    /**
     * Inserts one TabClassify built from 1, the label "全部", two zeros, EasyDate's current
     * date-time, another zero and null. The Action runs when the insert completes and logs under
     * the literal tag "TAG", not db_utils.
     */
    public void initClassify(Context context){
        Log.e(TAG,"initClassify");
        MyDatabase myDatabase=MyDatabase.getInstance(context);
        TabClassify allClassify=new TabClassify(1,"全部",0,0, EasyDate.getDateTime(),0,null);
        CustomDisposable.addDisposable(myDatabase.TabClassifyDao().insert(allClassify), new Action() {
            @Override
            public void run() throws Exception {
                Log.d("TAG","标签初始化完成");
                CustomDisposable.clear();
            }
        });

    }

    public void deleteClassify(Context context){
    }
}
