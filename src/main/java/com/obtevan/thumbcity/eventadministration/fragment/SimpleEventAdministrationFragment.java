/*
 * Edits an existing event. The screen fills its fields from an EventDetailBean, offers a row of
 * image buttons for picking the event type, toggles between free and paid, and shows the people
 * who have enrolled. setEventDetailBean has to be called before the view is created, because
 * onCreateView runs init, and init reads that bean at once. A background thread fetches the type
 * images into the static evenType, then signals eventTypeHandler, which loads the button pictures.
 * Most views and edited values live in static fields, so the static selectEventType and
 * collectData work on whichever instance was created last.
 */
package com.obtevan.thumbcity.eventadministration.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.DateTimePickDialogUtil;
import com.obtevan.thumbcity.event.adapter.EnrollPeopleAdapter;
import com.obtevan.thumbcity.event.jsonbean.Act;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.release.jsonbean.EventType;
import com.obtevan.thumbcity.release.view.EventTypeSelectorDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for the row layouts, the switch and the time field registered in
 * initViewClickListener; the type image buttons go through the separate onclick listener instead.
 */
public class SimpleEventAdministrationFragment extends BaseFragment implements View.OnClickListener {

    // 显示时间
    public static EditText starttime_ev;
    // 显示活动名称
    public static EditText ed_name_act;
    //显示活动人数
    public static EditText event_num_textview;
    // 显示活动地址
    public static EditText address_ed;
    //活动类型
    public static TextView ed_type_act;
    //活动详情
    public static EditText event_details_edittext;
    //已报名
    public static TextView registration_num;
    // 已收藏
    public static TextView collect_num;
    //剩余字数
    public static TextView surplus_word;
    /**
     * Row that shows the topic an event came from; sssignmentView shows or hides it depending on
     * act.source.
     */
    private RelativeLayout topic_linear;
    private View lines;
    private TextView topic_edittext;
    private TextView huaEvent;
    private TextView topicName;
    public static String isEnroll;
    //存放活动类型
    public static String event_type_code = "";
    /**
     * Set by the fetch thread only after both lists are checked to hold at least seven entries, so
     * once it is non-null, indexes 0 to 6 can be read; until then ChangeButtonBac returns early.
     */
    private static EventType evenType;
    /**
     * Raw response text from the fetch thread, kept here before Gson parses it.
     */
    private String eventTypeResult;
    private RelativeLayout swith_lly;
    private RelativeLayout swith_iv;
    private ImageView choice_switch;
    public static TextView act_tv;
    private LinearLayout event_type_lly;
    private LinearLayout event_name_sim_admini;
    private LinearLayout event_starttime_simple;
    private LinearLayout event_num_sim;
    private LinearLayout event_address_sim;
    /**
     * The nine type buttons: only im1 to im7 get the onclick listener, while im8 and im9 just show
     * the images for photoId1 and photoId2.
     */
    private static ImageButton im1;
    private static ImageButton im2;
    private static ImageButton im3;
    private static ImageButton im4;
    private static ImageButton im5;
    private static ImageButton im6;
    private static ImageButton im7;
    private static ImageButton im8;
    private static ImageButton im9;
    /**
     * Static copies of the field texts, written only by collectData when it is called.
     */
    public static String eventName;
    public static String eventTime;
    public static String eventnNum;
    public static String eventType;
    public static String eventAddress;
    public static String eventDetail;
    public static boolean isModifyType = true;
    /**
     * Must be non-null, with non-null act and enrollPeople, and items.get(0).itemDTO.get(0) must
     * exist, before onCreateView runs sssignmentView.
     */
    private EventDetailBean simpleEventDetailBean;
    private EnrollPeopleGrideView enrollPeopleGrideView;
    private EnrollPeopleAdapter enrollPeopleAdapter;
    private View seperatorLine;
    private Resources resources;
    /**
     * "Y" for free and "N" for paid; starts as "Y", is set from act.isFree when the view is
     * filled, and is flipped by the switch click.
     */
    public static String isFree = "Y";

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resources are taken from the host activity here, so this needs the fragment to be
        // attached.
        resources = getActivity().getResources();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.simple_event_administration_fragment, container, false);
        // Finds the views, starts the type fetch, fills the fields and wires the listeners;
        // initImage then builds the static display options that the handler and ChangeButtonBac
        // pass to the image loader.
        init(view);
        initImage();
        return view;
    }

    private static DisplayImageOptions optionA;

    private void initImage() {
        // Caches in memory and on disk, so the repeated displayImage calls that ChangeButtonBac
        // makes for the same photos can be served without a new download.
        optionA = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * 得到修改活动类型
     */
    public static void selectEventType() {
        // Static and called from outside, so it writes to whichever views the most recently
        // created fragment has set. It throws if that fragment has not been created yet.
        isModifyType = true;
        // Reads the label the selector dialog left in its static field; with no choice made, the
        // label falls back to the one that sssignmentView maps to code "1".
        String event_type = EventTypeSelectorDialog.selectparamValue;
        if (event_type == null) {
            ed_type_act.setText("自习上课");
        } else {
            ed_type_act.setText(event_type);
        }

        // The code is copied as is, even when the label above fell back to the default, so label
        // and code can disagree if the dialog held no code.
        event_type_code = EventTypeSelectorDialog.selectparamparamCode;

    }


    /**
     * Order matters: both view lookups must run before sssignmentView writes into the views and
     * before initViewClickListener registers on them.
     */
    private void init(View view) {
        topicFindView(view);
        findView(view);
        getEventType();
        sssignmentView();
        initViewClickListener();

    }


    /**
     * Topic views are looked up apart from the rest; sssignmentView later shows or hides them by
     * source.
     */
    private void topicFindView(View view) {
        topic_linear = (RelativeLayout) view.findViewById(R.id.topic_linear);
        topic_edittext = (TextView) view.findViewById(R.id.topic_edittext);
        lines = view.findViewById(R.id.line1);
    }

    /**
     * swith_lly and event_starttime_simple are registered here too, but onClick has no case for
     * their ids, so a tap on them reaches default and does nothing.
     */
    private void initViewClickListener() {
        event_name_sim_admini.setOnClickListener(this);
        event_starttime_simple.setOnClickListener(this);
        event_num_sim.setOnClickListener(this);
        event_address_sim.setOnClickListener(this);
        event_type_lly.setOnClickListener(this);
        swith_iv.setOnClickListener(this);
        swith_lly.setOnClickListener(this);
        starttime_ev.setOnClickListener(this);
    }

    /**
     * 获取事件类型数据
     */
    private void getEventType() {
        // Network work runs off the calling thread; the result goes back to the views only through
        // eventTypeHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request carries the current user's key from ApplicationSys.userInforManager,
                // read when the thread runs.
                String page = "https://app.photoshare.example/mobile/bbgo/getTurnTableImage.do?key=" + ApplicationSys.userInforManager.getKey();
                eventTypeResult = HttpGetUtils.HttpGet(page, "");

                // This runs on a plain background thread. A failed request, an empty reply or one
                // with fewer than the seven entries that the handler reads leaves evenType as it was,
                // and then no message is sent to the handler.
                EventType type = new Gson().fromJson(eventTypeResult, EventType.class);
                if (type != null && type.a != null && type.b != null
                        && type.a.size() >= 7 && type.b.size() >= 7) {
                    evenType = type;
                    // 15 is the only message code that eventTypeHandler acts on; any other value
                    // falls through its switch.
                    eventTypeHandler.sendEmptyMessage(15);
                }
            }
        }).start();
    }


    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * handleMessage runs there and can touch the views.
     */
    Handler eventTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fills im1 to im7 from evenType.a at indexes 0 to 6 as the starting, unselected
                // look; the size check in the fetch thread keeps these gets in range.
                case 15:
                    String url0 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                    ImageLoader.getInstance().displayImage(url0,im1,optionA);

                    String url1 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                    ImageLoader.getInstance().displayImage(url1,im2,optionA);

                    String url2 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                    ImageLoader.getInstance().displayImage(url2,im3,optionA);

                    String url3 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                    ImageLoader.getInstance().displayImage(url3,im4,optionA);

                    String url4 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                    ImageLoader.getInstance().displayImage(url4,im5,optionA);

                    String url5 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                    ImageLoader.getInstance().displayImage(url5,im6,optionA);

                    String url6 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                    ImageLoader.getInstance().displayImage(url6,im7,optionA);

                    // im8 and im9 use photoId1 and photoId2 from evenType itself, not list
                    // entries, and never change after this.
                    String url7 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.photoId1;
                    ImageLoader.getInstance().displayImage(url7,im8,optionA);

                    String url8 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.photoId2;
                    ImageLoader.getInstance().displayImage(url8,im9,optionA);

                    break;

            }
        }
    };

    /**
     * Each lookup stores the view in a field, most of them static, replacing whatever an earlier
     * instance left there.
     */
    private void findView(View view) {
        ed_name_act = (EditText) view.findViewById(R.id.ed_name_act);
        starttime_ev = (EditText) view.findViewById(R.id.starttime_ev);
        event_num_textview = (EditText) view.findViewById(R.id.event_num_textview);
        address_ed = (EditText) view.findViewById(R.id.address_ed);
        // The type label is found under the id event_type_edittext but is held as a TextView, so
        // only setText and getText are used on it.
        ed_type_act = (TextView) view.findViewById(R.id.event_type_edittext);
        event_details_edittext = (EditText) view.findViewById(R.id.event_details_edittext);
        registration_num = (TextView) view.findViewById(R.id.registration_num);
        surplus_word = (TextView) view.findViewById(R.id.surplus_word);

        event_type_lly = (LinearLayout) view.findViewById(R.id.event_type_lly);
        event_name_sim_admini = (LinearLayout) view.findViewById(R.id.event_name_sim_admini);
        event_starttime_simple = (LinearLayout) view.findViewById(R.id.event_starttime_simple);
        event_num_sim = (LinearLayout) view.findViewById(R.id.event_num_sim_lly);
        event_address_sim = (LinearLayout) view.findViewById(R.id.event_address_sim);

        swith_lly = (RelativeLayout) view.findViewById(R.id.swith_lly);
        swith_iv = (RelativeLayout) view.findViewById(R.id.swith_iv);
        act_tv = (TextView) view.findViewById(R.id.act_tv);
        collect_num = (TextView) view.findViewById(R.id.collect_num);
        choice_switch = (ImageView) view.findViewById(R.id.choice_switch);
        huaEvent = (TextView) view.findViewById(R.id.hua_event);
        topicName = (TextView) view.findViewById(R.id.topic_name);

        im1= (ImageButton) view.findViewById(R.id.telId1);
        im2= (ImageButton) view.findViewById(R.id.telId2);
        im3= (ImageButton) view.findViewById(R.id.telId3);
        im4= (ImageButton) view.findViewById(R.id.telId4);
        im5= (ImageButton) view.findViewById(R.id.telId5);
        im6= (ImageButton) view.findViewById(R.id.telId6);
        im7= (ImageButton) view.findViewById(R.id.telId7);
        im8= (ImageButton) view.findViewById(R.id.telId8);
        im9= (ImageButton) view.findViewById(R.id.telId9);

        // Seven listeners for seven switch cases in ChangeButtonBac; im8 and im9 stay without a
        // listener.
        im1.setOnClickListener(onclick);
        im2.setOnClickListener(onclick);
        im3.setOnClickListener(onclick);
        im4.setOnClickListener(onclick);
        im5.setOnClickListener(onclick);
        im6.setOnClickListener(onclick);
        im7.setOnClickListener(onclick);

        // Separator and grid are shown or hidden together in initEnrollPeopleTable according to
        // whether anyone has enrolled.
        seperatorLine = view.findViewById(R.id.eventadmin_simple_enrollpeople_table_line);
        enrollPeopleGrideView = (EnrollPeopleGrideView) view.findViewById(R.id.eventadmin_simple_enrollpeople_table);

        // Updates the remaining-character label after each edit of the details text, including the
        // setText in sssignmentView.
        event_details_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // The counter allows 500 characters: a 120-character text shows 剩余380字, and a
                // 503-character text shows a negative count of -3, since nothing here limits the
                // input.
                int surplusNum = 500 - length;
                surplus_word.setText("剩余" + surplusNum + "字");
            }
        });
    }
    /**
     * Routes every type-button tap by view id into ChangeButtonBac.
     */
    public View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChangeButtonBac(v.getId());
        }
    };

    /**
     * For button k from 1 to 7, sets event_type_code from evenType.b at index k-1, shows that b
     * image on button k, and resets the six other buttons to their evenType.a images. For example,
     * tapping telId3 sets the code from b index 2, loads b index 2 into im3, and reloads a at
     * indexes 0, 1, 3, 4, 5 and 6 into the rest.
     */
    private static void ChangeButtonBac(int id) {
        if (evenType == null) {
            // Returns without a change until the fetch has stored a full type list, so taps made
            // before it arrives are ignored.
            return;
        }
        switch (id) {
            case R.id.telId1:
                event_type_code = evenType.b.get(0).code;
                String url0 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(0).photoId;
                ImageLoader.getInstance().displayImage(url0,im1,optionA);

                // Each case reloads all seven buttons, not just the tapped one, so that the
                // picture of a type picked earlier goes back to its a image.
                String url1 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url1,im2,optionA);

                String url2 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url2,im3,optionA);

                String url3 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url3,im4,optionA);

                String url4 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url4,im5,optionA);

                String url5 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url5,im6,optionA);

                String url6 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url6,im7,optionA);
                break;

            // The same pattern as telId1, but with index 1 as the selected slot.
            case R.id.telId2:
                event_type_code = evenType.b.get(1).code;
                String url00 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url00,im1,optionA);

                String url10 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(1).photoId;
                ImageLoader.getInstance().displayImage(url10,im2,optionA);

                String url20 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url20,im3,optionA);

                String url30 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url30,im4,optionA);

                String url40 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url40,im5,optionA);

                String url50 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url50,im6,optionA);

                String url60 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url60,im7,optionA);
                break;

            case R.id.telId3:
                event_type_code = evenType.b.get(2).code;
                String url01 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url01,im1,optionA);

                String url11 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url11,im2,optionA);

                String url21 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(2).photoId;
                ImageLoader.getInstance().displayImage(url21,im3,optionA);

                String url31 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url31,im4,optionA);

                String url41 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url41,im5,optionA);

                String url51 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url51,im6,optionA);

                String url61 = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url61,im7,optionA);
                break;

            case R.id.telId4:
                event_type_code = evenType.b.get(3).code;
                String url0a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url0a,im1,optionA);

                String url1a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url1a,im2,optionA);

                String url2a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url2a,im3,optionA);

                String url3a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(3).photoId;
                ImageLoader.getInstance().displayImage(url3a,im4,optionA);

                String url4a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url4a,im5,optionA);

                String url5a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url5a,im6,optionA);

                String url6a = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url6a,im7,optionA);
                break;

            case R.id.telId5:
                event_type_code = evenType.b.get(4).code;
                String url0w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url0w,im1,optionA);

                String url1w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url1w,im2,optionA);

                String url2w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url2w,im3,optionA);

                String url3w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url3w,im4,optionA);

                String url4w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(4).photoId;
                ImageLoader.getInstance().displayImage(url4w,im5,optionA);

                String url5w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url5w,im6,optionA);

                String url6w = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url6w,im7,optionA);
                break;

            case R.id.telId6:
                event_type_code = evenType.b.get(5).code;
                String url0s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url0s,im1,optionA);

                String url1s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url1s,im2,optionA);

                String url2s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url2s,im3,optionA);

                String url3s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url3s,im4,optionA);

                String url4s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url4s,im5,optionA);

                String url5s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(5).photoId;
                ImageLoader.getInstance().displayImage(url5s,im6,optionA);

                String url6s = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
                ImageLoader.getInstance().displayImage(url6s,im7,optionA);
                break;

            // The last selectable slot, index 6; its b entry exists because the fetch thread
            // checks that b.size() is at least 7.
            case R.id.telId7:
                event_type_code = evenType.b.get(6).code;
                String url0t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(0).photoId;
                ImageLoader.getInstance().displayImage(url0t,im1,optionA);

                String url1t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
                ImageLoader.getInstance().displayImage(url1t,im2,optionA);

                String url2t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
                ImageLoader.getInstance().displayImage(url2t,im3,optionA);

                String url3t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(3).photoId;
                ImageLoader.getInstance().displayImage(url3t,im4,optionA);

                String url4t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
                ImageLoader.getInstance().displayImage(url4t,im5,optionA);

                String url5t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
                ImageLoader.getInstance().displayImage(url5t,im6,optionA);

                String url6t= "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="+ evenType.b.get(6).photoId;
                ImageLoader.getInstance().displayImage(url6t,im7,optionA);
                break;
        }
    }
    /**
     * Must be called before the fragment's view is created; the bean is only stored here and is
     * read in sssignmentView and initEnrollPeopleTable.
     */
    public void setEventDetailBean(EventDetailBean eventbean) {
        this.simpleEventDetailBean = eventbean;
    }

    /**
     * Copies the event's stored values into the edit fields, works out the type code, the topic
     * row and the free switch, then builds the enrolled-people grid.
     */
    private void sssignmentView() {
        Act act = simpleEventDetailBean.act;

        ed_name_act.setText(act.activityTitle);// 活动名称
        // Keeps the first 16 characters of startDate, so the string must be at least 16 characters
        // long or substring throws.
        starttime_ev.setText(act.startDate.substring(0, 16));//开始时间
        // The capacity comes from the first itemDTO of the first item; both lists must be
        // non-empty.
        event_num_textview.setText(simpleEventDetailBean.items.get(0).itemDTO.get(0).total);//活动人数
        address_ed.setText(act.address);//地址
        ed_type_act.setText(act.activeType);//活动类型

        // Maps the seven known labels to codes "1" to "7"; for example 胡吃海喝 gives "2". An unknown
        // label leaves event_type_code at its previous static value.
        if (act.activeType.equals("自习上课")) {
            event_type_code = "1";
        } else if (act.activeType.equals("胡吃海喝")) {
            event_type_code = "2";
        } else if (act.activeType.equals("电影K歌")) {
            event_type_code = "3";
        } else if (act.activeType.equals("携手出游")) {
            event_type_code = "4";
        } else if (act.activeType.equals("聊天交友")) {
            event_type_code = "5";
        } else if (act.activeType.equals("休闲体育")) {
            event_type_code = "6";
        } else if (act.activeType.equals("其他")) {
            event_type_code = "7";
        }

        event_details_edittext.setText(act.description);//活动详情
        // The enrolled and saved counts are joined with their suffixes, so a count of 3 shows
        // 3人已报名.
        registration_num.setText(act.activityPart + "人已报名");
        collect_num.setText(act.storeNum + "人已收藏");
        // act.source must be non-null because equals is called on it; only the exact label 来自话题
        // shows the topic row.
        if (act.source.equals("来自话题")) {
            topic_linear.setVisibility(View.VISIBLE);
            topic_edittext.setText(act.subjectDetail);
            topicName.setText(act.subjectName);
            huaEvent.setText("活动名称");
        } else {

            // With no topic, both the topic row and its divider line are hidden.
            topic_linear.setVisibility(View.GONE);
            lines.setVisibility(View.GONE);
            huaEvent.setText("活动名称");

        }

        // Only the exact value "N" selects paid; any other value, including lower case, shows free
        // and sets isFree to "Y".
        if (act.isFree.equals("N")) {
            choice_switch.setBackgroundResource(R.drawable.switch_off);
            act_tv.setText("收费活动");
            isFree = "N";
        } else {
            choice_switch.setBackgroundResource(R.drawable.switch_on);
            act_tv.setText("免费活动");
            isFree = "Y";
        }

        // Runs last, once the text fields are filled, since it only touches the grid and its
        // separator.
        initEnrollPeopleTable();
    }

    /**
     * With enrolled people it shows the separator and gives the grid an adapter over the whole
     * bean; with none it makes the separator INVISIBLE, which keeps its space, and removes the
     * grid with GONE.
     */
    private void initEnrollPeopleTable() {
        if (simpleEventDetailBean.enrollPeople.size() != 0) {
            seperatorLine.setVisibility(View.VISIBLE);
            enrollPeopleAdapter = new EnrollPeopleAdapter(getActivity(), simpleEventDetailBean, true);
            // Hooks deletions in the grid so that the enrolled count label can be refreshed.
            enrollPeopleAdapter.setItemDeleteListener(enrollPeopleDeleteListener);
            enrollPeopleGrideView.setAdapter(enrollPeopleAdapter);
        } else {
            seperatorLine.setVisibility(View.INVISIBLE);
            enrollPeopleGrideView.setVisibility(View.GONE);
        }
    }

    /**
     * After a deletion it shows the enrollPeople size alone, without the 人已报名 suffix that
     * sssignmentView adds.
     */
    private EnrollPeopleAdapter.ItemDeleteListener enrollPeopleDeleteListener = new EnrollPeopleAdapter.ItemDeleteListener() {
        @Override
        public void OnItemDelete(int pos) {
            registration_num.setText(simpleEventDetailBean.enrollPeople.size() + "");
        }
    };
    /**
     * Reads six fields into the static strings; the free flag and the type code are already static
     * and are not copied here.
     */
    public static void collectData() {
        eventName = ed_name_act.getText().toString();
        eventTime = starttime_ev.getText().toString();
        eventnNum = event_num_textview.getText().toString();
        eventAddress = address_ed.getText().toString();
        eventType = ed_type_act.getText().toString();
        eventDetail = event_details_edittext.getText().toString();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.starttime_ev:
                // The picker starts from the current time formatted by getNewTime and writes its
                // result into starttime_ev.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(),getNewTime());
                dateTimePicKDialog.dateTimePicKDialog(starttime_ev,"");
                break;

            case R.id.swith_iv:
                // Flips the switch picture, the label and isFree together, so the three stay in
                // step; "Y" turns into "N" and the other way round.
                if (isFree == "Y") {
                    choice_switch.setBackgroundResource(R.drawable.switch_off);
                    act_tv.setText("收费活动");
                    isFree = "N";
                } else if (isFree == "N") {
                    choice_switch.setBackgroundResource(R.drawable.switch_on);
                    act_tv.setText("免费活动");
                    isFree = "Y";
                }
                break;
            case R.id.event_name_sim_admini:
                // Tapping the name row only shows a message; the name field is not made editable
                // here.
                showToast(getActivity(), "活动名称不能修改");
                break;

            case R.id.event_num_sim_lly:

                // The field is made focusable before requestFocus, because requestFocus does
                // nothing on a view that cannot take focus; the keyboard is then shown for it.
                event_num_textview.setFocusable(true);
                event_num_textview.setFocusableInTouchMode(true);
                event_num_textview.requestFocus();
                showInputMethod(event_num_textview, getActivity());
                break;

            case R.id.event_address_sim:
                // The same focus-then-keyboard steps as the capacity field, applied to the
                // address.
                address_ed.setFocusable(true);
                address_ed.setFocusableInTouchMode(true);
                address_ed.requestFocus();
                showInputMethod(address_ed, getActivity());
                break;

            case R.id.event_type_lly:
                // updateListener does nothing: the dialog hands the chosen type to selectEventType,
                // because EventAdministrationActivity.sim_com is 1 while this fragment is shown.
                new EventTypeSelectorDialog(getActivity(), "", updateListener).show();
                break;
            default:
                break;
        }

    }
    /**
     * Formats the current system time with the pattern below, as the starting value for the
     * date-time picker.
     */
    private String getNewTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String timeText = formatter.format(curDate);
        return timeText;
    }

    /**
     * Passed to the type dialog as its update callback; its onUpdate body is empty.
     */
    private EventTypeSelectorDialog.UpdateListener updateListener = new EventTypeSelectorDialog.UpdateListener() {
        @Override
        public void onUpdate() {
        }
    };


}
