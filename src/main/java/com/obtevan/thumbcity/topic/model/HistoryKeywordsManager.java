/*
 * Stores a most-recent-first keyword history as one backtick-joined string under a single key in a
 * private SharedPreferences file, keeping at most ten entries. getHistoryItems splits that string
 * back into a list. addItem moves or inserts a keyword at the front and rewrites the string.
 * clearItems empties the file.
 */
package com.obtevan.thumbcity.topic.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtevan.thumbcity.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 历史关键词管理
 */
public class HistoryKeywordsManager {
    public static final String FILE_NAME = "historywords";
    public static final String SEPERATER = "`";
    public static final String KEY_NAME = "history";

    private static HistoryKeywordsManager mHistoryKeywordsManager;
    private static final String TAG = "HistoryKeywordsManager";

    public static HistoryKeywordsManager getInstant(){
        if(mHistoryKeywordsManager == null){
            mHistoryKeywordsManager = new HistoryKeywordsManager();
        }
        return mHistoryKeywordsManager;
    }

    private HistoryKeywordsManager(){

    }

    public List<String> getHistoryItems(Context ctx){
        Logger.d(TAG,"getHistoryItems");
        List<String> itemsList = new ArrayList<String>();
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Null means nothing has been saved yet, which gives an empty list.
        String strHistory = sp.getString(KEY_NAME,null);

        if(strHistory!=null){
            // split drops trailing empty pieces, so "a`b`" reads as [a, b].
            String[] arrayHistory = strHistory.split(SEPERATER);
            if(arrayHistory!=null){
                itemsList.addAll(Arrays.asList(arrayHistory));
            }
        }
        return itemsList;
    }

    public void clearItems(Context ctx){
        Logger.d(TAG,"clearItems");
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, not only KEY_NAME.
        editor.clear();
        editor.commit();
    }

    public void addItem(Context ctx,String item){
        if(item==null||item.length()==0) return;

        StringBuilder strWords = new StringBuilder();
        List<String> wordsList = new ArrayList<String>();

        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // With no history, split yields one empty string, so the first save is "item`"; reading it
        // back yields just [item].
        String historyWords = sp.getString(KEY_NAME,"");
        String[] arrayHistory = historyWords.split(SEPERATER);

        Logger.d(TAG,"addItem "+arrayHistory.length);
        if(arrayHistory!=null){
            wordsList.addAll(Arrays.asList(arrayHistory));

            // Re-adding an existing keyword moves it to the front: [b, a] plus a gives [a, b].
            if(wordsList.contains(item)){
                wordsList.remove(item);
            }
            wordsList.add(0,item);
        }

        // 最多保留10条
        if(wordsList.size()>10){
            wordsList.remove(wordsList.size()-1);
        }

        for(int i = 0;i < wordsList.size();i++){
            if(i!=0){
                strWords.append(SEPERATER);
            }
            strWords.append(wordsList.get(i));
        }
       
        editor.putString(KEY_NAME,strWords.toString());
        editor.commit();
    }

}
