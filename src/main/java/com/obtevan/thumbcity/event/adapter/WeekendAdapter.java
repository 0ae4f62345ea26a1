/*
 * Binds event rows to list items, each showing a poster, a round organiser logo, title, address,
 * star count, price, and a date and time laid out according to whether the row has a system label.
 * The static isChecked map holds each position's star state (1 not starred, 2 starred, 3 cancelled
 * locally). It is seeded from the row's store flag the first time the row is bound, then changed
 * by Collectionk_Listener. Starring or unstarring sends an HTTP GET on a new thread, which stores
 * the reply in collectiondata and posts a code to handler, and handler toasts the outcome on its
 * own thread. Tapping an item opens EventDetailActivity, and starring while logged out opens
 * LoginActivity instead.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 活动列表adapter
 *
 **/
public class WeekendAdapter extends BaseAdapter {
    /**
     * Row currently being bound; getView overwrites it on every call, so it only holds meaning
     * within one getView pass.
     */
    Rows rows;
    private Context context;
    public List<Rows> list;
    /**
     * Holder of the most recently bound item; getView replaces it on each call, and
     * Collectionk_Listener reads its star icon id.
     */
    ViewHolder viewHolder;
    private LayoutInflater layoutinflater;
    private String strtiemdata,strtiem_data;
    private static Boolean collection = true;
    /**
     * Star state per list position, shared by all instances because it is static, and replaced by
     * init each time an adapter is built. Keys must cover every position getView binds, because
     * unboxing isChecked.get(position) throws NullPointerException on a missing key.
     */
    public static Map<Integer, Integer> isChecked;
    private DisplayImageOptions options;
    private DisplayImageOptions Filletoptions;
    /**
     * Codes carried in msg.arg1 so the handler can tell a cancel reply from a confirm reply.
     */
    private final int TAG_CANCEL_COLLECTION = 10;
    private final int TAG_CONFIRM_COLLECTION = 11;
    /**
     * Raw server reply, written by the request thread and read later by the handler, which sees
     * whatever value is here when it runs.
     */
    private String collectiondata;
    private String collectionevent_url,cancel_collection_url;

    /**
     * @description 构造器 
     * @param list 数据list
     * @param c
     */
    public WeekendAdapter(List<Rows> list, Context c) {
        context = c;
        this.list = list;
        //默认背景设置
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.occupying_imageview)
                .showImageForEmptyUri(R.drawable.occupying_imageview)
                .showImageOnFail(R.drawable.occupying_imageview)
                .cacheInMemory(true).cacheOnDisc(true).build();
        //圆形背景设置
        Filletoptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo_transparent)
                .showImageOnFail(R.drawable.logo_transparent)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // init must run after list is assigned, since it sizes isChecked from list.size().
        init();

    }

    private void init() {
        isChecked = new HashMap<Integer, Integer>();
        // Seeds keys 0 through twice the list size minus one with state 1; for 10 rows that is
        // keys 0 through 19.
        for (int i = 0; i < list.size() + list.size(); i++) {
            isChecked.put(i, 1);
        }

    }

    /**
     * @Description 设置adapter数据
     * @param: list -->新的数据
     **/ 
    public void setData(List<Rows> list) {
        // Replaces the rows without touching isChecked, so any positions past the existing keys
        // need setisChecked first.
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * @Description 滚动加载
     * 
     * @param num 新增的条目数
     **/
    public void setisChecked(int num) {
        Log.i("TAG", "num" + num + "--" + isChecked.size());
        // New keys continue from the current map size. With 20 keys and num 10, keys 20 through 29
        // are added as state 1, and existing keys keep their state.
        int org_num = isChecked.size();
        for (int i = org_num; i < org_num + num; i++) {
            isChecked.put(i, 1);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but it is only kept when a new view is inflated;
        // for a recycled view it is replaced by the holder stored in the view's tag.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            layoutinflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutinflater.inflate(R.layout.weekendactivityitem,
                    null);
            viewHolder.weekimageviewlist = (ImageView) convertView
                    .findViewById(R.id.weekimageviewlist);
            viewHolder.weekimgtag = (ImageView) convertView
                    .findViewById(R.id.weekimgtag);
            viewHolder.weektextnum = (TextView) convertView
                    .findViewById(R.id.weektextnum);
            viewHolder.weektexttitle = (TextView) convertView
                    .findViewById(R.id.weektexttitle);
            viewHolder.weekaddress = (TextView) convertView
                    .findViewById(R.id.weekaddress);
            viewHolder.weektinstruc = (TextView) convertView
                    .findViewById(R.id.weektinstruc);
            viewHolder.weektdata = (TextView) convertView
                    .findViewById(R.id.weektdata);
            viewHolder.weektime = (TextView) convertView
                    .findViewById(R.id.weektime);
            viewHolder.weekmoney = (TextView) convertView
                    .findViewById(R.id.weekmoney);
            viewHolder.imageview_logo = (ImageView) convertView
                    .findViewById(R.id.roundImage_network);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        rows = list.get(position);
        //收藏按钮的点击listener
        viewHolder.weekimgtag.setOnClickListener(new Collectionk_Listener(
                position, rows.contentId));

        // Only state 1 is reconciled with the server's store flag, moving to 2 when store is
        // "true". States 2 and 3 stay as the user set them, so a local cancel (3) is not relit by
        // an older store value.
        switch (isChecked.get(position)) {
            case 1:

                if ("true".equals(rows.store)) {
                    isChecked.put(position, 2);
                } else {
                    isChecked.put(position, 1);
                }
                break;

            default:
                break;
        }
        // Only state 2 shows the yellow star; states 1 and 3 both show the white one.
        viewHolder.weekimgtag.setImageResource(isChecked.get(position) == 2 ? R.drawable.start_yellow : R.drawable.start_white);
        //条目点击listener
        convertView.setOnClickListener(new ItemClickListener(position,
                rows.contentId, rows.activityId));
        viewHolder.weektextnum.setText(rows.storeNum + "人收藏");
        viewHolder.weektexttitle.setText(rows.activityTitle);
        viewHolder.weekaddress.setText(rows.address);
        // startDate must have at least 16 characters in the form yyyy-MM-dd HH:mm. Characters 0-9
        // are the date, 11-12 the hour, and 10-15 the separator plus HH:mm. Shorter input throws
        // StringIndexOutOfBoundsException.
        String strtiem = rows.startDate.trim();
        // With a system label, the label goes in weektinstruc (cut to 2 characters), the date in
        // weektdata and the time in weektime. weektime is made visible again in case a recycled
        // view had hidden it.
        if (!rows.systemLable.equals("")) {
            viewHolder.weektime.setVisibility(View.VISIBLE);
            viewHolder.weektinstruc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            viewHolder.weektinstruc.setText(rows.systemLable);
            viewHolder.weektdata.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            viewHolder.weektdata.setText(strtiem.substring(0, 10) + ",");
            String strtiemdata = strtiem.substring(11, 13);
            // The parsed hour is discarded, but a non-digit hour still throws
            // NumberFormatException and stops the binding.
            Integer.parseInt(strtiemdata);
            viewHolder.weektime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            viewHolder.weektime.setText(" " + strtiem.substring(10, 16));
        }
        // Without a label the fields shift left: the date goes in weektinstruc, the time in
        // weektdata, and weektime is hidden. The two conditions exclude each other, so exactly one
        // layout is applied.
        if (rows.systemLable.equals("")) {
            viewHolder.weektinstruc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            viewHolder.weektime.setVisibility(View.GONE);
            viewHolder.weektinstruc.setText(strtiem.substring(0, 10) + ",");
            String strtiemdata = strtiem.substring(11, 13);
            Integer.parseInt(strtiemdata);
            viewHolder.weektdata.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            viewHolder.weektdata.setText(" " + strtiem.substring(10, 16));
        }
        String rangPrice_Free = rows.rangPrice;
        // An empty price or "0" shows the free label; any other value, for example "50", is shown
        // after a yuan sign.
        if (!rangPrice_Free.equals("") && !rangPrice_Free.equals("0")) {
            viewHolder.weekmoney.setText("￥" + rows.rangPrice);
        } else {
            viewHolder.weekmoney.setText("免费");
        }

        // The logo is loaded with Filletoptions and passed through imageLoadingListener, which
        // rounds it once loading completes. The poster below uses the placeholder options and no
        // listener.
        String  peopleLogUrl= "http://mobile.eventhub.example/mobile/ios/user/photoDown.do?phid=" + rows.logoUrl;
        ImageLoader.getInstance().displayImage(peopleLogUrl,
                viewHolder.imageview_logo, Filletoptions, imageLoadingListener);

        String Url = "http://mobile.eventhub.example/mobile/ios/bbgo/photodown.do?url="
                + rows.posterUrl;
        ImageLoader.getInstance().displayImage(Url, viewHolder.weekimageviewlist,
                options);
        return convertView;
    }

    /**
     * Caches the item's child views in the view tag so recycled views skip findViewById.
     */
    class ViewHolder {

        ImageView imageview_logo, weekimageviewlist, weekimgtag, weekmap;
        TextView weektextnum, weektexttitle, weekaddress, weektinstruc,
                weektdata, weektime, weekmoney;

    }

    /**
     * Swaps the loaded bitmap for a CircleImageDrawable. The cast assumes the target is an
     * ImageView, which holds for imageview_logo.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		//需要给图片像素加圆
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            CircleImageDrawable imgdraw = new CircleImageDrawable(loadedImage);
            ((ImageView) view).setImageDrawable(imgdraw);
        };

    };

    // 收藏监听
    public class Collectionk_Listener implements View.OnClickListener {
        private int position;
        private String contentId;

        /**
         * Captures the position and content id at bind time, so a click acts on the row the view
         * showed when it was last bound.
         */
        public Collectionk_Listener(int position, String contentId) {
            this.position = position;
            this.contentId = contentId;
        }

        @Override
        public void onClick(View v) {

            int vid = v.getId();
            // Every row inflates the same layout, so each star icon has the same id as the last
            // bound holder's icon, and this check passes for star clicks.
            if (vid == viewHolder.weekimgtag.getId()) {

                // States 1 and 3 mean not starred, so a tap stars; state 2 means starred, so a tap
                // cancels. The state is switched before the request is sent, so the icon changes
                // without waiting for the server, and the handler does not switch it back.
                if (isChecked.get(position) == 1
                        || isChecked.get(position) == 3) {
                    // Logged-out users are sent to LoginActivity and the state is left unchanged.
                    if (getKey()) {

                        isChecked.put(position, 2);// 点亮
                        collectionevent_url = "https://mobile.eventhub.example/mobile/ios/bbgo/activityCollect.do?userId="
                                + ApplicationSys.userInforManager.getUserId()
                                + "&contentId="
                                + contentId
                                + "&key="
                                + ApplicationSys.userInforManager.getKey();
                        // The blocking GET runs off the calling thread; its reply goes into
                        // collectiondata, and the confirm code is posted to the handler.
                        new Thread(new Runnable() {
                            public void run() {

                                collectiondata = HttpGetUtils
                                        .HttpGet(collectionevent_url, "");
                                sendMessage(TAG_CONFIRM_COLLECTION,
                                        collectiondata);
                            }
                        }).start();

                    } else if (!getKey()) {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);

                    }

                } else if (isChecked.get(position) == 2) {
                    // Cancelling moves to state 3 rather than 1, which stops getView from
                    // resetting it from the row's store flag.
                    if (getKey()) {
					/* 点灰 */
                        isChecked.put(position, 3);
                        cancel_collection_url = "https://mobile.eventhub.example/mobile/ios/bbgo/cancelCollect.do?userId="
                                + ApplicationSys.userInforManager.getUserId()
                                + "&contentId="
                                + contentId
                                + "&key="
                                + ApplicationSys.userInforManager.getKey();
                        new Thread(new Runnable() {
                            public void run() {
                                collectiondata = HttpGetUtils
                                        .HttpGet(cancel_collection_url, "");
                                sendMessage(TAG_CANCEL_COLLECTION,
                                        collectiondata);
                            }
                        }).start();
                    } else if (!getKey()) {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
                // Rebinds all visible rows so the star icon shows the new state at once.
                notifyDataSetChanged();
            }
        }

    }

    //弹出提示框
    Handler handler = new Handler() {
        // Runs on the Looper of the thread that created the adapter. Both cases read status from
        // the JSON in collectiondata. "1" and "0" toast success or failure, any other status shows
        // nothing, and a reply that fails to parse is only printed.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {

                case TAG_CANCEL_COLLECTION:

                    String status;
                    try {
                        status = new JSONObject(collectiondata).get("status")
                                .toString();
                        if (status.equals("1")) {// 1为取消收藏成功
                            Toast.makeText(context, R.string.cancel_success,
                                    Toast.LENGTH_SHORT).show();
                        } else if (status.equals("0")) {
                            Toast.makeText(context, R.string.cancel_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case TAG_CONFIRM_COLLECTION:
                    String statuscollection;
                    try {
                        statuscollection = new JSONObject(collectiondata)
                                .get("status").toString();

                        if (statuscollection.equals("1")) {
                            Toast.makeText(context,
                                    R.string.collection_success,
                                    Toast.LENGTH_SHORT).show();

                        } else if (statuscollection.equals("0")) {
                            Toast.makeText(context, R.string.collection_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only the code travels in the message; data is not attached, so the handler reads the reply
     * from collectiondata instead.
     */
    private void sendMessage(int id, String data) {
        Message msg = new Message();
        msg.arg1 = id;
        handler.sendMessage(msg);
    }

    /**
     * @description 条目监听器
     **/
    public class ItemClickListener implements View.OnClickListener {
        private int position;
        private String contentId;
        private String activityId;

        public ItemClickListener(int position, String contentId,
                                 String activityId) {
            this.position = position;
            this.contentId = contentId;
            this.activityId = activityId;
        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The detail screen receives the activity id, content id and current user id under the
            // keys actid, conid and uid.
            bundle.putString("actid", activityId);
            bundle.putString("conid", contentId);
            bundle.putString("uid", ApplicationSys.userInforManager.getUserId());
            intent.putExtras(bundle);
            intent.setClass(context, EventDetailActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Reports whether the shared user manager says a user is logged in; the collection requests
     * need its user id and key.
     */
    private boolean getKey() {
        if (ApplicationSys.userInforManager.isLogined()) {
            return true;
        }
        return false;
    }

}
