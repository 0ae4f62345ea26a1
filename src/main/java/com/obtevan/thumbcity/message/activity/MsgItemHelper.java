/*
 * Pages one group chat's stored messages from the chat provider into a ChatAdapter shown in a
 * pull-to-refresh list. Each loader runs an AsyncQueryHandler query for rows with this room's jid
 * and the current user as owner, ordered by date, and updates shared counters in its callback.
 * historyMsgCount is the number of rows already known, and historyMsgIndex is the index of the
 * oldest row shown. initAdapterData must run first to set them; addHistoryData2Adapter then
 * prepends older pages and addNewData2Adapter appends rows past historyMsgCount.
 */
package com.obtevan.thumbcity.message.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.widget.ListView;

import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.adapter.ChatAdapter;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MsgItemHelper {
    private static final String[] PROJECTION_FROM = new String[]{BaseColumns._ID,
            "date", "from_me", "jid", "message", "read"};
    private static final int ITEMS_PER_PAGE = 10;
    /**
     * Index of the oldest loaded row; reaches 0 once the start of the history is shown.
     */
    private int historyMsgIndex = 0;
    private int historyMsgCount = 0;
    /**
     * Cleared once a query shows no older rows remain.
     */
    private boolean canLoadMoreHistoryMsg = true;
    private ChatAdapter chatAdapter;
    private PullToRefreshListView lvMsgContainer;
    private ContentResolver mContentResolver;
    private String jid;

    public MsgItemHelper(PullToRefreshListView lvMsgContainer, String jid, ContentResolver mContentResolver, ChatAdapter chatAdapter) {
        this.lvMsgContainer = lvMsgContainer;
        this.jid = jid;
        this.mContentResolver = mContentResolver;
        this.chatAdapter = chatAdapter;
    }

    public boolean canLoadMoreHistoryData() {
        return canLoadMoreHistoryMsg;
    }

    public void initAdapterData() {
        final String where = "jid=? AND owner=?";
        final String[] whereArgs = new String[]{String.valueOf(this.jid), String.valueOf(ApplicationSys.userInforManager.getUserId())};
        final String sortOrder = "date";


        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                historyMsgCount = cursor.getCount();
                // With 25 rows the index becomes 15, and move(15) from before the first row leaves
                // the cursor on row 14, just before the newest ten (15–24). With 10 or fewer rows
                // the cursor is not moved and no history is left to page.
                if (historyMsgCount > 10) {
                    historyMsgIndex = historyMsgCount - ITEMS_PER_PAGE;
                    cursor.move(historyMsgIndex);
                } else {
                    canLoadMoreHistoryMsg = false;
                    historyMsgIndex = 0;
                }

                chatAdapter.addData2End(cursor);
                cursor.close();

                ListView lv = lvMsgContainer.getRefreshableView();
                // Scrolls to the newest message at the bottom.
                lv.setSelection(chatAdapter.getCount());
            }
        };
        queryHandler.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM, where, whereArgs, sortOrder);
    }

    public void addHistoryData2Adapter() {
        final String where = "jid=? AND owner=?";
        final String[] whereArgs = new String[]{String.valueOf(this.jid), String.valueOf(ApplicationSys.userInforManager.getUserId())};
        // paging is done by appending limit/offset to the sort order
        final String sortOrder = new StringBuilder("date").append(" limit ")
                .append((historyMsgIndex > ITEMS_PER_PAGE) ? ITEMS_PER_PAGE : historyMsgIndex)
                .append(" offset ")
                .append((historyMsgIndex > ITEMS_PER_PAGE) ? historyMsgIndex - ITEMS_PER_PAGE : 0).toString();

        // With index 15 the clause becomes "date limit 10 offset 5", giving rows 5–14; with index
        // 5 it is "limit 5 offset 0".
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                int cursorCount = cursor.getCount();
                // A short page means the start was reached. With index exactly 10 a full page
                // returns, and the next pull runs "limit 0" and gets zero rows.
                if (cursorCount < ITEMS_PER_PAGE) {
                    canLoadMoreHistoryMsg = false;
                }
                historyMsgIndex -= cursorCount;

                chatAdapter.addData2First(cursor);
                cursor.close();

                // Ends the pull indicator that started this load.
                lvMsgContainer.onRefreshComplete();

                ListView lv = lvMsgContainer.getRefreshableView();
                // Places the list near where the previously first message now sits, below the
                // prepended rows.
                lv.setSelection(cursorCount + 1);
            }
        };
        queryHandler.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM, where,
                whereArgs, sortOrder);
    }

    /**
     * Called from the activity's content observer whenever the chat provider changes.
     */
    public void addNewData2Adapter() {
        final String where = "jid=? AND owner=?";
        final String[] whereArgs = new String[]{String.valueOf(this.jid), String.valueOf(ApplicationSys.userInforManager.getUserId())};
        final String sortOrder = "date";


        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                int newDataCount = cursor.getCount();
                // If the count grew from 25 to 27, move(25) leaves the cursor on row 24, so only
                // rows 25 and 26 are appended. An unchanged or smaller count appends nothing.
                if (historyMsgCount < newDataCount) {
                    cursor.move(historyMsgCount);
                    historyMsgCount = newDataCount;

                    chatAdapter.addData2End(cursor);

                    ListView lv = lvMsgContainer.getRefreshableView();
                    lv.setSelection(chatAdapter.getCount());
                }
                cursor.close();
            }
        };
        queryHandler.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM, where, whereArgs, sortOrder);
    }

}
