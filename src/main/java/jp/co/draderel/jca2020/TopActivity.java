/*
 * Runs the top menu of a conference app. onCreate picks Japanese or English resources and database
 * from the stored language, wires each menu button to its screen, and opens the download screen on
 * first start or after a language switch. Most buttons first check that the local conference
 * database file exists and is at least the size recorded in preferences. On window focus it
 * fetches information notices and, once per instance, asks the server whether database updates
 * exist, sliding in an update banner if they do. onResume merges server bookmarks into the
 * database after the user has left and returned, and onStart/onStop drive a rotating footer banner
 * read from a text file.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.util.AnalyticsManager;
import jp.co.telvivio.android.util.ResourceUtility;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.InformationData;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.PdfManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.endoscopic.society.logic.SyncGoogleCalendar;
import jp.co.telvivio.endoscopic.society.ui.BannerWebView;
import jp.co.telvivio.parser.AbstractUserIDParser;
import jp.co.telvivio.parser.GetInfomationParser;
import jp.co.telvivio.parser.MargeDataBase;
import jp.co.telvivio.parser.PersonUserIDParser;
import jp.co.telvivio.parser.SQLParser;
import jp.co.telvivio.parser.SessionUserIDParser;

/**
 * トップ画面
 */
public class TopActivity extends Activity {

    /**
     * Bundle key under which onSaveInstanceState stores mIsUpdateCheck. A recreated activity, such
     * as after rotation, reads it back so the server update check is not started a second time.
     */
    private static final String SAVE_TOP_UPDATE_CHECK = "SAVE_TOP_UPDATE_CHECK";

    /**
     * Name of the private SharedPreferences file used throughout this class. It holds flags such
     * as FASTLOGIN, NEED_UPDATE, ChageLanguage, FastNetErr, ACTIVITY_END and CalendarID, the
     * banner index, and the per-language update and information dates.
     */
    public static final String SettingName = "PREFERENCES_FILE";

	//-----------------------------------------------------
	// お知らせ取得用
    public static final String settingGetInfo_JP = "getInfo_pref_JP";
    /**
     * Preference keys for the last information fetch date, one per language. onWindowFocusChanged
     * reads them with the default "1900/01/01 00:00:00", and the information listener overwrites
     * them with the cUpDate of the last merged notice.
     */
    public static final String settingGetInfo_US = "getInfo_pref_US";
	/**
	 * Per-language preference flags that enable the information-notice fetch in
	 * onWindowFocusChanged. When a flag is absent it reads as false and no fetch is made.
	 */
	public static final String settingFlgInfo_JP = "isInfo_JP";
	public static final String settingFlgInfo_US = "isInfo_US";

	static String		 banner_url;
	static double		 total_size;				//添付ファイルのサイズ
	static int    		 filesize_all;				//ダウンロードするサイズ

	/* Screen Tracking の為の画面名設定 */
	public static String mActivityName="Top";

	/**
	 * Language read once in onCreate from LanguageManager. 0 selects Japanese layouts, databases,
	 * strings and file names, and any other value selects the English ones. The field is not
	 * refreshed later, so a language change reaches this screen only through the restart started
	 * by the language button or by onActivityResult.
	 */
	private int lang;

	/**
	 * Parser listeners for session, abstract and person bookmarks and for information notices,
	 * plus the calendar sync listener. The create... helpers build each parser listener only while
	 * its field is null, so later onResume or focus events reuse the same instance.
	 */
	private SessionUserIDParser.NewUserIDParserListener		mUserIDParserListener = null;
	private AbstractUserIDParser.NewUserIDParserListenerAbstract	mAbstractListner = null;
	private PersonUserIDParser.NewUserIDParserListenerPerson mPersonListner = null;
	private GetInfomationParser.NewUserIDParserListenerGetInfo    mGetInfomation = null;
	private SyncGoogleCalendar.NewGoogleCalendarSyncListener mSyncLisner = null;

	/**
	 * Completion flags set by the bookmark parser callbacks when a parse ends with errorCode 0.
	 * finish_message acts only after the session and abstract flags are both true. onResume clears
	 * the session and abstract flags before starting a new round.
	 */
	boolean Finish_flg_abstract=false;  //抄録のXML取得完了
	boolean Finish_flg_session=false;   //セッションのXML取得完了
	boolean Finish_flg_person=false;    //人のXML取得完了

	/**
	 * Success flags set together with the finish flags, whether or not the server returned data.
	 * finish_message also requires the abstract or the session flag to be true.
	 */
	boolean Message_OK_abstract=false;  //抄録のXML処理完了
	boolean Message_OK_session=false;   //セッションのXML処理完了
	boolean Message_OK_person=false;    //人のXML処理完了

	/**
	 * Error flags set by the parser callbacks. error_message shows its toast only when the session
	 * and abstract XML flags are both set, and error_message_login only when both login flags are
	 * set, so a single failing parser alone produces no toast.
	 */
	boolean Error_flg_abstract=false;  //抄録のXML取得エラー
	boolean Error_flg_session=false;   //セッションのXML取得エラー
	boolean Error_flg_abstract_login=false;  //抄録のXML取得エラー（認証エラー）
	boolean Error_flg_session_login=false;   //セッションのXML取得エラー（認証エラー）

    /**
     * Footer ImageView that onCreateBannerTimer hides each time it shows the web-view banner in
     * its place.
     */
    ImageView bannarimg;
    DownloadTaskArray mTaskDownload = null;

    /**
     * True until this instance has started its server update check in onWindowFocusChanged. It is
     * restored from saved state so rotation does not repeat the check. While it is true, onResume
     * leaves the update banner's visibility alone.
     */
    private boolean mIsUpdateCheck = true;
    /**
     * Height in pixels of the update banner, measured on the first window focus once layout is
     * done. The slide-in animation starts this far above the banner's resting place. While the
     * value is 0 the animation has no travel distance.
     */
    private int mCheckDownLoadH = 0;

    /**
     * Name of the full-page notice file, "fullpage.txt" for Japanese or "en_fullpage.txt"
     * otherwise. onCreate checks this file together with the isFullPage preference to decide
     * whether to open the download screen first.
     */
    String strFullpage = "";

    /*リスナ-SQL*/
    private SQLParser.NewUserIDParserListenerSQL updateCheckListenerSQL = new SQLParser.NewUserIDParserListenerSQL() {

		// SQLParser calls this when the update check finishes; errorCode 0 with a non-null list
		// means updates exist. It sets NEED_UPDATE so onResume can show the banner again after
		// other screens. It then makes the banner visible and slides it from -mCheckDownLoadH to 0
		// over 500 ms with a decelerating curve, and fill-after keeps it at its final position.
		@Override
        public void onFinishParse(final ArrayList<SQLUpdateData> result, final int errorCode) {
            // A nonzero errorCode or a null result leaves NEED_UPDATE and the banner untouched,
            // and the listener stays set for a later check.
            if(errorCode == 0 && result != null) {
                SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("NEED_UPDATE", true);
                editor.commit();

                //アニメーション作成
                AnimationSet as = new AnimationSet(false);
                as.setFillEnabled(true);
                as.setFillAfter(true);
                as.setDuration(500);
                as.setInterpolator(new DecelerateInterpolator());

                //更新確認フィールド
                RelativeLayout checkDownLoad =(RelativeLayout)findViewById(R.id.Database_check_field);
                checkDownLoad.setVisibility(View.VISIBLE);
                TranslateAnimation ta = new TranslateAnimation(0,0,-mCheckDownLoadH,0);
                as.addAnimation(ta);
                checkDownLoad.startAnimation(as);

                // Clearing the field stops onWindowFocusChanged from sending another SQL check
                // through this listener once updates have been found.
                updateCheckListenerSQL = null;
            }
        }
    };

    /*****************************************************************************************
     * プッシュ通知
     *****************************************************************************************/
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        // Registered in onCreate for the jp.co.draderel.jca2020.DISPLAY_MESSAGE action and
        // unregistered in onDestroy. Its onReceive body is empty, so a received broadcast changes
        // nothing on this screen.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Target of the banner currently shown, parsed from the banner file by onCreateBannerTimer.
     * The JavaScript bridge and the touch listener treat a null or empty value as "no target" and
     * do nothing.
     */
    Uri mUri;
    /**
     * Web view that renders the banner HTML built from GifBannerHTML. onCreateBannerTimer makes it
     * visible and hides bannarimg.
     */
    BannerWebView imageViewFooterAnime;
    //アニメリソース管理
    private Handler mHandlerBanner = new Handler();
    /**
     * Runnable that calls onCreateBannerTimer again, which forms the banner rotation loop. onStart
     * creates it only when the banner file for the current language exists.
     */
    private Runnable changeBannerImage;

    /**
     * Order matters in this method. Preferences are read first, the layout is set by
     * menuCreateView before any view lookups, and FASTLOGIN is written false only after the
     * first-start branch has read its old value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);

        // 0 means Japanese and anything else English. This value drives every resource and
        // file-name choice in the class.
        lang = LanguageManager.getLanguage(getApplicationContext());

        // Example: with lang 0, onCreate checks for "fullpage.txt"; if it exists and isFullPage is
        // true, the full-page download screen is started for result before the rest of the setup.
        strFullpage = (lang == 0) ? "fullpage.txt" : "en_fullpage.txt";

        //全画面ファイルが存在して、全画面のお知らせがある場合
        if (GetReadFileText.isFileExists(strFullpage, getApplicationContext()) && preferences.getBoolean("isFullPage", false)) {
            //全画面ActiVityモードへ
            startActivityForResult(new Intent(TopActivity.this, TopDownloadActivity.class), 0);
        }

        // A fresh creation arms the update check. When the activity is recreated from saved state,
        // the saved value is used instead, defaulting to true if the key is missing.
        mIsUpdateCheck = true;
        if (savedInstanceState != null) {
            // On recreation NEED_UPDATE is left unchanged, so onResume can still show the banner
            // found by the earlier check.
            mIsUpdateCheck = savedInstanceState.getBoolean(SAVE_TOP_UPDATE_CHECK, true);
        } else {
            // アップデートのチェックを始める時、更新ボタンを非表示にする
            final SharedPreferences.Editor edit = preferences.edit();
            // On a fresh start NEED_UPDATE is reset, so the banner stays hidden until this
            // instance's own check reports updates.
            edit.putBoolean("NEED_UPDATE", false);
            edit.commit();
        }

        // Metadata.xml からBeaconを利用するか否かを取得する
        if(getResources().getBoolean(R.bool.beacon_flag)==true){
            // Beaconを初期化する
            beaconInit();
        }

        //言語変更時のダウンロード
        if (preferences.getBoolean("ChageLanguage", false)) {
            // ChageLanguage is set by the language button just before it restarts this activity.
            // The download screen opens only when a network is active, and the flag is cleared
            // either way, so an offline switch does not retry the download on the next creation.
            if (isConnected(getApplicationContext())) {
                intentDownloadProgress();
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("ChageLanguage", false);
            edit.commit();
        }

        /***************************************************************************************
         * GCM プッシュ通知
         ***************************************************************************************/
        try {
            // SENDER_IDが指定されているかの確認
            checkNotNull(getString(R.string.SENDER_ID), "SENDER_ID");
            // SERVER_URLが指定されているかの確認
            checkNotNull("https://push.example/webUpdate/Society/PutToken", "SERVER_URL");
            // デバイスでGCMがサポートされているかの確認
            GCMRegistrar.checkDevice(this);
            // マニフェスト情報で必要なパーミッションが不足していないかの確認
            GCMRegistrar.checkManifest(this);
            // デバイスIDが登録されているかの確認
            final String regId = GCMRegistrar.getRegistrationId(this);

            // An empty registration ID means the device has not registered for push messages yet,
            // so registration is requested with the SENDER_ID resource. Any exception from the
            // checks above, such as an unsupported device, missing manifest permissions or a null
            // configuration value from checkNotNull, is printed and startup continues without
            // push.
            if (regId.equals("")) {
                // デバイスID登録
                GCMRegistrar.register(this, getString(R.string.SENDER_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 状態キャッチ用のブロードキャストへのインテントフィルタを設定する
        try {
            // This receiver is paired with unregisterReceiver in onDestroy. If registration here
            // failed, that later call would have nothing to unregister.
            registerReceiver(mHandleMessageReceiver, new IntentFilter("jp.co.draderel.jca2020.DISPLAY_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the content view and attaches all button listeners. Every findViewById later in
        // this class, including those in the SQL and information listeners, depends on this call.
        menuCreateView();

        // 初回起動時
        if (preferences.getBoolean("FASTLOGIN", true) == true) {
            //インターネット接続
            if (isConnected(getApplicationContext())) {

                // 初回起動時インターネットに接続ありの場合
                // 全ダウンロード表示
                intentDownloadProgress();
            } else {
                // 初回起動時インターネットに接続なしの場合
                String toast = getString(R.string.NETWORK_ERR);
                // The network-error toast text switches to the English string whenever lang is not
                // 0.
                if(lang != 0){ toast = getString(R.string.NETWORK_ERR_EN); }
                // The toast appears while FastNetErr is true, which is also its value when the key
                // has never been written.
                if (preferences.getBoolean("FastNetErr", true) == true) {
                    Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("FastNetErr", false);
                    edit.commit();
                }
            }
        }

        // FASTLOGIN is written false on every creation, after the branch above has read it. So
        // only the first creation after install is handled as a first launch, and
        // onWindowFocusChanged skips its update check only while the stored value is still true.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("FASTLOGIN", false);
        edit.commit();

        // The folder comes from the Japanese or English database manager, matching the file name
        // chosen below.
        String DatabasePath;

        String databaseName;

        // 英語版か判定
        if(lang == 0){

            //私は英語版ではないです。
            DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
            databaseName = "ConferenceDB.";

        }else{
            //私は英語版です。
            DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
            databaseName = "ConferenceDB_en.";
        }

        // The database file name ends with a dot and has no extension. The same names are used by
        // isSqlDownload, isSQLSize, SQLFileDelete and finish_message. If the file is missing or
        // smaller than its recorded size, SQLFileDelete runs and the language's webupdate date is
        // reset to 1900/01/01 00:00:00, so the next server check compares against the oldest
        // possible date. Example: a recorded sql_Size_JP of 5000 bytes and a 3000-byte file makes
        // isSQLSize false, which triggers this reset.
        File fs = new File(DatabasePath+databaseName);

        //SQLのファイルチェック
        if (fs.exists() == false || isSQLSize() == false) {

            // SQLファイル削除
            SQLFileDelete(getApplicationContext());

            // SQLファイルをサーバーに取得しに行く前に更新日を初期化しておく
            String pref_key="";

            // 英語版か判定
            if(lang == 0){
                // 私は英語版ではないです。
                pref_key = "webupdate_pref_JP";
            }else{
                // 私は英語版です。
                pref_key = "webupdate_pref_US";
            }

            // ローカルストレージにセットする
            edit.putString(pref_key, "1900/01/01 00:00:00");
            // コミット
            edit.commit();
        }

    }

    /*****************************************************************************************
     *  メニューCreate
     *****************************************************************************************/
    void menuCreateView(){
        // The Japanese or English layout is chosen here. Every view ID looked up below must exist
        // in the chosen layout unless it is null-checked, as the greeting, exhibitor and chair
        // buttons are.
        if(lang == 0){
            setContentView(R.layout.main);
        }else{
            // 英語版
            setContentView(R.layout.main_en);
        }

        // The settings screen opens without any database check. Like most screens here it uses
        // request code 0, and only its result code matters to onActivityResult.
        ImageView menuButton =  (ImageView) findViewById(R.id.settings_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //---------------------------------
                //設定画面に遷移
                Intent intent = new Intent(TopActivity.this, SettingsActivity.class);
                startActivityForResult(intent, 0);
                return;
            }
        });

        //---------------------------------
        //NSEボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_NowSession);
        // Most handlers begin with isSQLErrorMessage(true). That call shows a toast and returns
        // false when the database file is missing or below its recorded size, so no screen opens
        // on an incomplete database.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                //---------------------------------
                //NowSessionActivityに遷移
                TabBarHelper.mSelectedTabNo = 102; //NSEボタンに変更
                // Before this start, mSelectedTabNo is set to 102 so the shared tab bar on the
                // next screen highlights the matching tab.
                Intent intent = new Intent(TopActivity.this, NowSessionActivity.class);

                startActivityForResult(intent, 0);
                return;
            }
        });

        //---------------------------------
        //Scheduleボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_schedule);
        // Builds today's date in Asia/Tokyo with a Japanese locale, then walks the conference days
        // from mConferenceStartDate. It opens the schedule on today if today is one of those days,
        // otherwise on the first day. The myscadule_flag resource chooses MySchedule with the
        // extra "Date" or MyScheduleBookmark with "CALENDERDATE". Example: a 3-day conference
        // whose second day is today matches on the second loop pass and opens that day.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                int language = LanguageManager.getLanguage(getApplicationContext());

                //今日の日付を取得
                Locale loc = Locale.JAPAN;
                TimeZone timeZone = TimeZone.getTimeZone( "Asia/Tokyo" );
                Calendar filterCalendar = Calendar.getInstance(timeZone, loc);
                filterCalendar.setTimeZone(timeZone);
                String today = StringConverter.convertDetailStringFromCalendarSchedule(filterCalendar);

                //初日の日付を取得
                ArrayList<AppSettingInfo> appSettingData;
                if(language == 0){
                    appSettingData = ((SocietyApplication)getApplication()).getDatabaseManager().selectAppSettingInfoData();
                }else{
                    appSettingData = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectAppSettingInfoData();
                }
                // Only the first app-settings row is used, so at least one row must exist. The
                // database check at the top of the handler is what guarantees the file is present
                // before this query.
                Calendar cal= StringConverter.convertCalendarFromString(appSettingData.get(0).mConferenceStartDate);

                //開催日ごとに一致判定

                boolean flg = true;
                // Both dates go through the same StringConverter formatter, so the comparison is
                // between equally formatted strings. cal moves forward one day per pass,
                // conferenceDayCount times in total.
                for(int i = 0; i < appSettingData.get(0).conferenceDayCount; i++) {

                    //開催日を取得
                    String strCal = StringConverter.convertDetailStringFromCalendarSchedule(cal);

                    // 開催期間判断
                    if (today.equals(strCal)) {
                        Intent intent ;

                        if (TopActivity.this.getResources().getBoolean(R.bool.myscadule_flag) == true) {
                            intent = new Intent(TopActivity.this, MySchedule.class);
                            intent.putExtra("Date", strCal);
                        } else {
                            intent = new Intent(TopActivity.this, MyScheduleBookmark.class);
                            intent.putExtra("CALENDERDATE", strCal);
                        }

                        startActivityForResult(intent, 0);
                        // Clearing flg prevents the fallback below from opening a second screen on
                        // the first day.
                        flg = false;
                    }
                    //開催日ごとにカレンダーを１つずつ加算
                    cal.add(Calendar.DATE, 1);
                }

                // 開催期間外の場合は初日を表示
                if(flg) {
                    // Reached when no conference day equals today, for example before or after the
                    // event. The raw mConferenceStartDate string is passed as the date extra.
                    Intent intent ;

                    if(TopActivity.this.getResources().getBoolean(R.bool.myscadule_flag) == true) {
                        intent = new Intent(TopActivity.this, MySchedule.class);
                        intent.putExtra("Date", appSettingData.get(0).mConferenceStartDate);
                    }else{
                        intent = new Intent(TopActivity.this, MyScheduleBookmark.class);
                        intent.putExtra("CALENDERDATE", appSettingData.get(0).mConferenceStartDate);
                    }

                    startActivityForResult(intent, 0);
                    }
                    return;
                }
        });

        //---------------------------------
        //Mapボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_map);
        // Sends the "Map View" analytics event. If tblCommonList exists and has entries of type
        // 10, the in-app MapActivity opens; otherwise IntentMap.MapMove is called with a null
        // third argument.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                //Google Analytics 送信データ実装
                AnalyticsManager.sendView("Map View", TopActivity.this);

                // The table check comes first so the type query below runs only when tblCommonList
                // exists.
                boolean checkTable = LibraryManager.checkTable(TopActivity.this, "tblCommonList");

                boolean flg =false;

                if (checkTable) {
                    ArrayList<CommonListData> commonListData = LibraryManager.selectCommonListAtType(TopActivity.this, 10, true);
                    if (commonListData.size() > 0) {
                        flg = true;
                    }
                }

                // コマンドリスト内にData無し。
                if (flg == false)  {
                    // MAP起動インテント。
                    IntentMap.MapMove(TopActivity.this, TopActivity.this.getApplicationContext(), null);

                }else{
                    Intent intent ;
                    intent = new Intent(TopActivity.this, MapActivity.class);
                    startActivityForResult(intent, 0);
                }


                return;
            }
        });

        //---------------------------------
        //Session Searchボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_searchMain);
        // The search screen opens with tab number 104 so the tab bar highlights the search tab.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                //---------------------------------
            	//SearchListExpandActivityに遷移
                TabBarHelper.mSelectedTabNo = 104; //検索タブボタンに変更
                Intent intent = new Intent(TopActivity.this, SearchListExpandActivity.class);

                startActivityForResult(intent, 0);
                return;
            }
        });

        //---------------------------------
        //Session Search By Dayボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_searchDay);
        // Uses the same today-versus-conference-day walk as the Schedule button. The result always
        // opens CalendarLandscapeActivity, on today's date when it matches or on
        // mConferenceStartDate otherwise.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                int language = LanguageManager.getLanguage(getApplicationContext());

                //今日の日付を取得
                Locale loc = Locale.JAPAN;
                TimeZone timeZone = TimeZone.getTimeZone( "Asia/Tokyo" );
                Calendar filterCalendar = Calendar.getInstance(timeZone, loc);
                filterCalendar.setTimeZone(timeZone);
                String today = StringConverter.convertDetailStringFromCalendarSchedule(filterCalendar);

                //初日の日付を取得
                ArrayList<AppSettingInfo> appSettingData;
                if(language == 0){
                    appSettingData = ((SocietyApplication)getApplication()).getDatabaseManager().selectAppSettingInfoData();
                }else{
                    appSettingData = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectAppSettingInfoData();
                }
                Calendar cal = StringConverter.convertCalendarFromString(appSettingData.get(0).mConferenceStartDate);

                //開催日ごとに一致判定

                boolean flg = true;

                // Example: with conferenceDayCount 0 the loop body never runs, flg stays true, and
                // the start date is opened.
                for(int i = 0; i < appSettingData.get(0).conferenceDayCount; i++) {
                    //開催日を取得
                    String strCal = StringConverter.convertDetailStringFromCalendarSchedule(cal);

                    // 開催期間判断
                    if (today.equals(strCal)) {
                        Intent intent = new Intent(TopActivity.this, CalendarLandscapeActivity.class);
                        intent.putExtra("Date", strCal);
                        startActivityForResult(intent, 0);
                        flg = false;
                    }
                    //開催日ごとにカレンダーを１つずつ加算
                    cal.add(Calendar.DATE, 1);
                }

                // 開催期間外の場合は初日を表示
                if(flg) {
                    Intent intent = new Intent(TopActivity.this,CalendarLandscapeActivity.class);
                    intent.putExtra("Date", appSettingData.get(0).mConferenceStartDate);
                    startActivityForResult(intent, 0);
                }
                return;
            }
        });

        //---------------------------------
        //Search Categoryボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_searchCategory);
        // The category screen opens with tab number 0 after the database check.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                TabBarHelper.mSelectedTabNo = 0; //カテゴリボタンに変更

                //---------------------------------
                //SearchCategoryActivityに遷移
                Intent intent = new Intent(TopActivity.this, SearchCategoryActivity.class);
                startActivityForResult(intent, 0);
                return;
            }
        });

        //---------------------------------
        //Audience Informationボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_Audience);
        // Sends an analytics event, then checks tblCommonList for entries of type 0. If any exist,
        // CommonListActivity opens with LISTTYPE 0; otherwise PdfManager shows /audience.pdf, or
        // /en_audience.pdf in English.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( isSQLErrorMessage(true)  == false )  return ;
                //Google Analytics 送信データ実装
                AnalyticsManager.sendView("Information for Participants Search View", TopActivity.this);

                boolean checkTable = LibraryManager.checkTable(TopActivity.this, "tblCommonList");

                boolean flg =false;
                ArrayList<CommonListData> commonListData;
                if (checkTable) {
                    commonListData = LibraryManager.selectCommonListAtType(TopActivity.this, 0, true);
                    if (commonListData.size() > 0) {
                        flg = true;
                    }
                }

                if (flg)  {
                    //---------------------------------
                    //CommonListActivityに遷移
                    Intent intent = new Intent(TopActivity.this, CommonListActivity.class);
                    intent.putExtra("LISTTYPE", 0);
                    startActivityForResult(intent, 0);
                }else{
                    String filename = "/audience.pdf";
                    if ( lang != 0 )   filename = "/en_audience.pdf";
                    PdfManager.showPdf(getApplicationContext(),TopActivity.this, filename);
                }
            }
        });

        //---------------------------------
        //Infomationボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_Infomation);
        // Unlike most buttons, this one opens the information search screen without a database
        // check, so it also works before the conference database has been downloaded.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TabBarHelper.mSelectedTabNo = 0; //詳細ではなく、カテゴリボタンに変更

                //---------------------------------
                //SearchInformationActivityに遷移
                Intent intent = new Intent(TopActivity.this, SearchInformationActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        //---------------------------------
        //Greetingボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_greeting);
        // The greeting button may be absent from the layout, hence the null check. It reads
        // mPresidentCnvNames from the first app-settings row: exactly one name opens
        // GreetingChairman_1, and any other count opens GreetingChairman_Select.
        if(menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ( isSQLErrorMessage(true)  == false )  return ;
                    //会長数の取得
                    ArrayList<AppSettingInfo> appSettingData;

                    if(lang == 0){
                        appSettingData = ((SocietyApplication)getApplication()).getDatabaseManager().selectAppSettingInfoData();
                    }else{
                        appSettingData = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectAppSettingInfoData();
                    }

                    //会長の数によって画面遷移を切り替える
                    if(appSettingData.get(0).mPresidentCnvNames.size() == 1){

                        //---------------------------------
                        //GreetingChairman_1Activityに遷移
                        TabBarHelper.mSelectedTabNo = 0; //グリーティングボタンに変更

                        Intent intent = new Intent(TopActivity.this, GreetingChairman_1.class);
                        startActivityForResult(intent, 0);
                    }else{

                        //---------------------------------
                        //GreetingChairman_Selectに遷移
                        TabBarHelper.mSelectedTabNo = 0; //グリーティングボタンに変更
                        Intent intent = new Intent(TopActivity.this, GreetingChairman_Select.class);
                        startActivityForResult(intent, 0);
                    }
                    return;
                }
            });
        }

        // Metadata.xml から言語切替を利用するか否かを取得する
        if(getResources().getBoolean(R.bool.langage_flag)==true){
            //---------------------------------
            //言語設定が利用する場合
            menuButton = (ImageView)findViewById(R.id.menu_btn_lang);

            // Present only when the langage_flag resource is true. The click flips the stored
            // language, with 0 becoming "1" and anything else becoming "0", and sets ChageLanguage
            // so the next onCreate starts a download if online. It then sets result 1, the code
            // onActivityResult treats as a restart request, and restarts TopActivity with
            // CLEAR_TOP so the new language's layout and database are loaded.
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String lg_t = "1"; //言語切替
                    if (lang == 0)  lg_t = "1";
                    else  lg_t = "0";

                    //---------------------------------
                    //言語切替
                    LanguageManager.setLanguageString(getApplicationContext(), lg_t);

                   //ローカルデータ設定
                    SharedPreferences lang = getSharedPreferences(SettingName,
                            Context.MODE_PRIVATE);
                    // Inside this handler the name lang refers to the local SharedPreferences
                    // declared just above, not the language field.
                    SharedPreferences.Editor  edit = lang.edit();
                    edit.putBoolean("ChageLanguage", true);     //言語変更時True 追加
                    edit.commit();

                    //自画面でresultをセット
                    //最初のActivityでスタート
                    setResult(1);
                    Intent intent = new Intent(TopActivity.this, TopActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    return;
                }
            });
        }

        //---------------------------------
        //Exhibitorsボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_Exhibitors);
        // Optional button. After the database check it calls voidCommonList with data type 20 and
        // Commonuse false, so a single web entry opens in the in-app WebActivity under the
        // live-view title for the current language.
        if(menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isSQLErrorMessage(true) == false) return;
                    TabBarHelper.mSelectedTabNo = 0; //LiveViewボタンに変更
                    String strTile = (lang == 0) ? TopActivity.this.getString(R.string.TITLE_LIVE_VIEW) : TopActivity.this.getString(R.string.TITLE_LIVE_VIEW_EN);
                    voidCommonList(20, false, strTile);
                }
            });
        }

        //---------------------------------
        //座長検索ボタン
        menuButton  =  (ImageView) findViewById(R.id.top_btn_chair);
        // Optional button that opens the doctor search screen after the database check, with tab
        // number 0.
        if(menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isSQLErrorMessage(true) == false) return;
                    TabBarHelper.mSelectedTabNo = 0;
                    Intent intent = new Intent(TopActivity.this, SearchDoctorActivity.class);
                    startActivityForResult(intent , 0);
                }
            });
        }

        // チェック用View設定
        final RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);
        // Tapping the update banner clears its animation and hides it, then opens the download
        // screen when a network is active. Offline, it shows the network-error toast while
        // FastNetErr is true, which is its default.
        checkDownLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkDownLoad.setAnimation(null);
                checkDownLoad.setVisibility(View.INVISIBLE);

                SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);

                //インターネット接続
                if(isConnected(getApplicationContext())) {
                    intentDownloadProgress();
                }else{
                    //接続エラー表示
                    if (preferences.getBoolean("FastNetErr", true) == true) {

                        String netErr = (lang == 0) ? getString( R.string.NETWORK_ERR) : getString( R.string.NETWORK_ERR_EN);
                        Toast.makeText(getApplicationContext(), netErr, Toast.LENGTH_SHORT).show();

                    }else{
                        final SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("FastNetErr", false);
                        editor.commit();
                    }
                }
            }
        });

        // The banner's title text is set in code from the Japanese or English string, matching
        // lang.
        TextView check_title = (TextView)findViewById(R.id.DataBase_Check_View);
        String check_title_text = ( lang == 0) ? getString(R.string.TITLE_CHECK_CURRENT_FILES) : getString(R.string.TITLE_CHECK_CURRENT_FILES_EN);
        check_title.setText(check_title_text);
    }

    /**
     * Only mIsUpdateCheck is saved. Every other field is rebuilt by onCreate or read back from
     * preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 各フラグを保存
        outState.putBoolean(SAVE_TOP_UPDATE_CHECK, mIsUpdateCheck);
    }


    /*****************************************************************************************
     *  全ダウンロードActivityへのIntent
     *****************************************************************************************/
    public void intentDownloadProgress(){
        // Starts the download screen with request code 0. onActivityResult looks only at the
        // result code, so a result of 1 from this screen also restarts the top screen.
        startActivityForResult(new Intent(TopActivity.this, TopDownloadActivity.class), 0);
    }

    /*****************************************************************************************
     *  SQL存在チェック
     *****************************************************************************************/
    boolean isSqlDownload() {
        //公共データベースが存在するかのチェック
        if(lang == 0) {
            // Checks only that the database file exists under /data/data/<package>/databases/, not
            // its size; callers combine it with isSQLSize.
            String dbFilePath = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
            String DatabaseFileName = "ConferenceDB.";
            File fs = new File(dbFilePath + DatabaseFileName);
            if (fs.exists()) {
                return true;
            } else {
                return false;
            }
        }else {
            String dbFilePath = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
            String DatabaseFileName = "ConferenceDB_en.";
            File fs = new File(dbFilePath + DatabaseFileName);
            if (fs.exists()) {
                return true;
            } else {
                return false;
            }
        }

    }

    /*****************************************************************************************
     *  SQLサイズのチェック
     *****************************************************************************************/
    public boolean isSQLSize() {
        // Compares the database file length with sql_Size_JP or sql_Size_US from preferences.
        // Example: a stored size of 2048 with a 1024-byte file returns false, and a 4096-byte file
        // returns true. A missing file has length 0, and an unset size reads as 0, so with no
        // recorded size the comparison 0 >= 0 returns true.
        long strsize;

        //ローカルデータベースの展開ファイルサイズをチェック
        if(lang == 0){
            String DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
            File upFile = new File(DatabasePath + "ConferenceDB.");
            strsize = upFile.length();

        } else {
            String DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
            File upFile = new File(DatabasePath + "ConferenceDB_en.");
            strsize = upFile.length();
        }

        //設定サイズとの比較
        SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);
        long get_size = (lang == 0) ? preferences.getLong("sql_Size_JP", 0): preferences.getLong("sql_Size_US", 0);

        // Greater or equal passes, so a file larger than the recorded size is still treated as
        // complete.
        boolean ret = (strsize >= get_size)? true:  false;

        return  ret;
    }

    /*****************************************************************************************
     *  SQL削除
     *****************************************************************************************/
    public static void SQLFileDelete(Context context) {

        //言語に応じたローカルデータベースファイルを削除
        if(LanguageManager.getLanguage(context) == 0){

            // Static so other classes can call it with any Context. The language is read from
            // LanguageManager instead of the lang field, and the boolean returned by delete is not
            // checked, so a missing file causes no error.
            String dbFilePath = "/data/data/" + context.getPackageName() + "/databases/";
            String DatabaseFileName = "ConferenceDB.";
            File fs = new File(dbFilePath + DatabaseFileName);
            fs.delete();
        } else {

            String dbFilePath = "/data/data/" + context.getPackageName() + "/databases/";
            String DatabaseFileName = "ConferenceDB_en.";
            File fs = new File(dbFilePath + DatabaseFileName);
            fs.delete();
        }
    }


    /**
     * インターネットの接続状態をチェックする
     * @return インターネットに接続できる場合はtrue
     */
    public static boolean isConnected(Context context) {
        // Returns true only when an active network exists and reports itself connected. When there
        // is no active network, getActiveNetworkInfo returns null and the method returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and each time the user returns from another screen. Bookmark merging
        // runs only when all of these hold: ACTIVITY_END was set by onUserLeaveHint or the back
        // key, the database file exists with at least its recorded size, and the
        // bookmark_marge_flag resource is true.
        final SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);

        // 開いた時にアップデートボタンをだすかどうかをチェック

        if (mIsUpdateCheck) {

        } else {

            // Once this instance's update check has started (mIsUpdateCheck false), the banner's
            // visibility follows NEED_UPDATE. Returning from another screen then restores or hides
            // it without a new server request.
            boolean needUpdate = preferences.getBoolean("NEED_UPDATE", false);

            RelativeLayout checkDownLoad =(RelativeLayout)findViewById(R.id.Database_check_field);
            if (needUpdate) {
                checkDownLoad.setVisibility(View.VISIBLE);
            } else {
                checkDownLoad.setAnimation(null);
                checkDownLoad.setVisibility(View.INVISIBLE);
            }
        }

        //SQLアップデートから戻ってきた時にブックマークをマージする
        if(getActivityEnd() && isSqlDownload() && isSQLSize() && getResources().getBoolean(R.bool.bookmark_marge_flag)){

            //ブックマーク同期IDとカレンダーIDを取得
            String bookmarkID = PreferenceManager.getDefaultSharedPreferences(this).getString((lang == 0) ? "bookmark_id" : "bookmark_id_en", "");
            // The bookmark ID is read from the default SharedPreferences under a per-language key,
            // and the calendar ID from this class's preferences file. With no bookmark ID, only
            // the calendar sync runs, and only when a calendar ID is stored.
            String calendarID = preferences.getString("CalendarID", "");

            //IDを登録しているか判定
            if(bookmarkID.length() == 0){


                //カレンダーが登録されている場合
                if(calendarID.length() > 0) {

                    // Only a "syncing" toast is shown, because the sync listener's onFinishSync
                    // body is empty.
                    String getInfoTitle = (lang == 0) ? getString(R.string.TITLE_BOOKMARKDURINGSYNC) : getString( R.string.TITLE_BOOKMARKDURINGSYNC_EN);
                    Toast.makeText(getApplicationContext(), getInfoTitle, Toast.LENGTH_SHORT).show();

                    mSyncLisner = new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {
                        @Override
                        public void onFinishSync(Boolean errorCode) {
                        }
                    };
                    SyncGoogleCalendar.syncData(mSyncLisner,this);
                }
            }else{

                //　サーバー接続
                if(TopActivity.isConnected(this)){

                    // The finish and error flags are reset before the parsers start, because
                    // finish_message and the error toasts wait until the session and the abstract
                    // parser have both reported in this round.
                    Finish_flg_abstract=false;
                    Finish_flg_session=false;
                    Error_flg_abstract=false;
                    Error_flg_session=false;
                    Error_flg_abstract_login=false;
                    Error_flg_session_login=false;

                    //接続中のメッセージ
                    String getInfoTitle = (lang == 0) ? getString(R.string.TITLE_BOOKMARKDURINGSYNC) : getString( R.string.TITLE_BOOKMARKDURINGSYNC_EN);
                    // Tells the user the bookmark sync has started before the parsers are called.
                    Toast.makeText(getApplicationContext(), getInfoTitle, Toast.LENGTH_SHORT).show();

                     //セッション
                    ArrayList<BookmarkData> sessionData = bookmarkSyncViewDidShow(1);
                    // The listener field is null until this helper creates it, so this call must
                    // come before getData.
                    createUserIDParserListener();
                    // The session parser receives the bookmark ID and the local bookmarks of type
                    // 1. Its callback merges the server data and updates the session flags used by
                    // finish_message and the error toasts.
                    SessionUserIDParser.getData(mUserIDParserListener,bookmarkID, sessionData  , this.getApplicationContext());

                     // 抄録
                    ArrayList<BookmarkData> abstractData = bookmarkSyncViewDidShow(0);

                    //リスナー処理
                    createAbstractIDParserListener();
                    // The abstract parser receives the type-0 bookmarks and reports through the
                    // abstract flags.
                    AbstractUserIDParser.getData(mAbstractListner, bookmarkID, abstractData, this.getApplicationContext());

                    // 人
                    ArrayList<PersonBookmarkData> personData = LibraryManager.bookmarkDatasPerson(TopActivity.this);
                    createUserIDPersonListener();
                    // Person bookmarks come from LibraryManager rather than the database manager
                    // and are sent to PersonUserIDParser with the same bookmark ID.
                    PersonUserIDParser.getData(mPersonListner, bookmarkID, personData, this.getApplicationContext());

                    //カレンダー同期用リスナー
                    mSyncLisner = new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {
                        @Override
                        public void onFinishSync(Boolean errorCode) {
                        }
                    };

                    //カレンダーIDが取得できているかの確認
                    if(calendarID.length() > 0){
                         // With a stored calendar ID, a calendar sync also starts here.
                         // finish_message may start another one once both the session and abstract
                         // results have arrived.
                         SyncGoogleCalendar.syncData(mSyncLisner, this);
                    }


                }else{
                    ///// ネットワークエラー処理。

                    String Ecode = (lang == 0) ? getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK) : getString( R.string.MSG_ERR_BOOKMARKSYNC_NETWORK_EN);
                    // Offline, no parser runs. A network-error toast appears, and ACTIVITY_END is
                    // still cleared below.
                    Toast.makeText(getApplicationContext(),Ecode, Toast.LENGTH_SHORT).show();
                }

            }
            // Clearing ACTIVITY_END after either branch means the merge does not repeat on later
            // resumes until the user leaves again.
            saveActivityEnd(false);
        }
    }

    /**
     * Called on every focus change, including after dialogs close and other screens return. Layout
     * is finished by the first focus gain, so the banner height can be measured here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // This local lang, re-read from LanguageManager, hides the field for the rest of the
            // method.
            int lang = LanguageManager.getLanguage(getBaseContext());

            if(mCheckDownLoadH == 0){
                // SQL Update バナー
                final RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);
                // The height is measured only while the field is still 0. If layout reports 0, it
                // is measured again on the next focus gain.
                mCheckDownLoadH = checkDownLoad.getHeight();
            }

            //縦横切り替え時の初回起動処理
            SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);

            // アップデート確認日
            String dateString ="";

            // インフォメーション取得日
            String infoDateString ="";

            // 初回起動
            boolean fastLogin = preferences.getBoolean("FASTLOGIN", true);

            // 取得時間の言語対応
            if (lang == 0) {
                // The default 1900/01/01 00:00:00 stands for "never fetched", so the first server
                // request asks for everything since then.
                dateString = preferences.getString("webupdate_pref_JP", "1900/01/01 00:00:00");
                //インフォメーション取得日
                infoDateString = preferences.getString(settingGetInfo_JP, "1900/01/01 00:00:00");
            } else {
                dateString = preferences.getString("webupdate_pref_US", "1900/01/01 00:00:00");
                //インフォメーション取得開始日
                infoDateString = preferences.getString(settingGetInfo_US, "1900/01/01 00:00:00");
            }

            /******************************************************************
             * 管理画面からのお知らせ　新着(セッション・抄録・参加者・その他の情報)の取得・更新
             ******************************************************************/
            //通知チェック

            boolean isInfoView = (lang == 0) ? preferences.getBoolean(settingFlgInfo_JP, false) : preferences.getBoolean(settingFlgInfo_US, false);

            // While the language's information flag is set, notices are fetched on every focus
            // gain, starting from the last stored fetch date.
            if (isInfoView) {
                            createGetInformationParserListener();
                            GetInfomationParser.getData(mGetInfomation, getApplicationContext() , infoDateString );
            }

            //初回起動時の場合
            if (fastLogin){

            } else {

                //インターネット接続
                if(isConnected(getApplicationContext()) && mIsUpdateCheck) {

                    // The flag is cleared before the request, so later focus gains in this
                    // instance do not start another check. The check is skipped while FASTLOGIN
                    // reads true, and while offline the flag stays true so a later focus gain can
                    // retry.
                    mIsUpdateCheck = false;

                    // The listener field is null after updates have been found once, which stops
                    // further checks with it.
                    if (updateCheckListenerSQL != null) {
                        SQLParser.getData(updateCheckListenerSQL, getApplicationContext(), dateString);
                    }
                }
            }
        }
    }

    /**
     * お知らせのチェックのアクションを実装
     */
    private void createGetInformationParserListener() {
        // Builds the information listener once. On a non-null result it merges the notices into
        // the current language's database and, if the merge reports success, stores the last
        // notice's cUpDate as the next fetch date. It then counts the stored information rows:
        // with none the badge is hidden, otherwise the badge shows the count and getInfo_count_JP
        // or _US is set to it. Example: 3 rows shows "3".
        if(mGetInfomation == null) {
            mGetInfomation = new GetInfomationParser.NewUserIDParserListenerGetInfo() {


                @Override
                public void onFinishParse(ArrayList<InformationData> result, int errorCode) {
                    TextView m_textInfoCount = (TextView)findViewById(R.id.textInfoCount);
                    int language = LanguageManager.getLanguage(getApplicationContext());
                    SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();

                    if (result != null) {

                        //お知らせデータをマージ
                        if(language == 0) {
                            boolean flg = ((SocietyApplication)getApplication()).getDatabaseManager().setInformationData(result);
                            if(flg){
                                //取得日を保存する
                                edit.putString(settingGetInfo_JP, result.get(result.size() - 1).cUpDate);
                                edit.commit();
                            }
                        }else{
                            boolean flg = ((SocietyApplication)getApplication()).getDatabaseManagerEn().setInformationData(result);
                            if(flg) {
                                //取得日を保存する
                                edit.putString(settingGetInfo_US, result.get(result.size() - 1).cUpDate);
                                edit.commit();
                            }
                        }

                    } else {
                        //お知らせマークなし
                        m_textInfoCount.setVisibility(View.INVISIBLE);
                    }

                    // The empty list is replaced by the query result. The badge reflects the whole
                    // table, not just the notices just fetched.
                    ArrayList<InformationData> informationData = new ArrayList<InformationData>();

                    //量チェック
                    if(language == 0) {
                        informationData = ((SocietyApplication)getApplication()).getDatabaseManager().selectInformationData(false);
                    }else{
                        informationData = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectInformationData(false);

                    }

                    if(informationData.size() == 0) {
                        //お知らせマークなし
                        m_textInfoCount.setVisibility(View.INVISIBLE);
                    }else{
                        m_textInfoCount.setVisibility(View.VISIBLE);
                        m_textInfoCount.setText(String.format("%d", informationData.size()));
                        if(language == 0){
                            edit.putInt("getInfo_count_JP", informationData.size());
                            edit.commit();
                        }else{
                            edit.putInt("getInfo_count_US", informationData.size());
                            edit.commit();
                        }
                    }
                }
            };
        }
    }

    /**
     * Check if the value is not null.
     * If it is null, throws a NullPointerException.
     *
     * @param value
     * @param name
     */
    private void checkNotNull(Object value, String name) {
        // Throws with the error_config message naming the missing setting. The try block in
        // onCreate catches it, prints it, and skips push registration.
        if (value == null) {
            throw new NullPointerException(getString(R.string.error_config, name));
        }
    }

    /**
     * Any child screen that returns result code 1, such as the language button's restart path,
     * makes this screen start a new TopActivity and finish itself, so onCreate reloads the
     * language and layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Onactiviey", "onActivityResult " + resultCode);

        // 結果がTOP遷移の場合TOP遷移させる
        if(resultCode == 1){
            startActivity(new Intent(this, TopActivity.class));
            this.finish();

        }

    }

    /*****************************************************************************************
     *  同期用DB　表示
     * @return
     *****************************************************************************************/
    public ArrayList<BookmarkData> bookmarkSyncViewDidShow(int type)
    {
        // The empty list is replaced by the query result for the given type. onResume passes 1 for
        // sessions and 0 for abstracts.
        ArrayList<BookmarkData> dataList;
        dataList = new ArrayList<BookmarkData>();

        //１．公共データベースからデータを取得
        if(lang ==0){ //日本語
            dataList = ((SocietyApplication)getApplication()).getDatabaseManager().bookmarkDatasWithType(type);
        }else { //英語
            dataList = ((SocietyApplication)getApplication()).getDatabaseManagerEn().bookmarkDatasWithType(type);
        }
        return dataList;
    }

    //--------------------------------------------------------------------
    //
    // 抄録情報へのコールバック用リスナ
    //
    // --------------------------------------------------------------------
    private void createAbstractIDParserListener() {

        // Builds the abstract listener once. errorCode 0 merges a non-null result into the
        // database as type 0, or skips the merge when the server returned no data, then marks the
        // abstract as finished and successful and calls finish_message. Codes 1, 103 and 104 count
        // as login errors; any other code counts as an XML error.
        if(mAbstractListner == null) {
            /*リスナ-*/
            mAbstractListner = new AbstractUserIDParser.NewUserIDParserListenerAbstract() {

                @Override
                public void onFinishParse(ArrayList<BookmarkData> result, int errorCode) {

                if(errorCode == 0) {
                    //次の画面へ
                    if (result != null) {
                        //xmlにデータがある場合
                        //公共データベースにデータをマージ
                        MargeDataBase.perse(result, TopActivity.this, 0);

                        
                        Finish_flg_abstract = true;
                        Message_OK_abstract = true;
                        finish_message();

                    } else {
                        /**********************************************************
                         * No Data
                         **********************************************************/
                        //xmlにデータがない場合
                        
                        Finish_flg_abstract = true;
                        Message_OK_abstract = true;
                        finish_message();

                    }
                }else{
                   // Code 1 is an authentication failure and 103 or 104 a registered-user error.
                   // All three set the abstract login flag, so the login toast appears once the
                   // session side has also failed login.
                   if(errorCode==1) { //認証失敗
                        Error_flg_abstract_login = true;
                        error_message_login();


                    }else if(errorCode==104 || errorCode==103){
                       // 登録ユーザー認証エラー。(104)
                       Error_flg_abstract_login = true;
                       error_message_login();

                   }else{
                       /**********************************************************
                        * XML Error
                        **********************************************************/
                       
                       Error_flg_abstract  = true;
                       error_message();

                   }



                }

            }
        };
        }
    }

    //--------------------------------------------------------------------
    //
    // ログイン時のセッション情報へのコールバック用リスナ
    //
    // --------------------------------------------------------------------
    private void createUserIDParserListener() {

        // Builds the session listener once, with the same branches as the abstract listener. It
        // merges as type 1 and sets the session flags.
        if(mUserIDParserListener == null) {

        /*リスナ-*/
         mUserIDParserListener = new SessionUserIDParser.NewUserIDParserListener() {

            @Override
            public void onFinishParse(ArrayList<BookmarkData> result, int errorCode) {

                // On success, with or without data, both session flags are set before
                // finish_message, whose condition depends on them.
                if(errorCode == 0) {
                    //次の画面へ
                    if (result != null) {
                        //xmlにデータがある場合
                        //公共データベースにデータをマージ
                        MargeDataBase.perse(result, TopActivity.this, 1);


                        
                        Finish_flg_session = true;
                        Message_OK_session = true;

                        finish_message();
                    } else {
                        /**********************************************************
                         * No Data
                         **********************************************************/
                        
                        Finish_flg_session = true;
                        Message_OK_session = true;

                        finish_message();

                    }
                }else{
                    if(errorCode==1) { //認証失敗
                        Error_flg_session_login = true;
                        error_message_login();


                    }else if(errorCode==104 || errorCode==103){
                        // 登録ユーザー認証エラー。(104)
                        Error_flg_session_login = true;
                        error_message_login();

                    }else{
                        /**********************************************************
                         * XML Error
                         **********************************************************/
                        
                        Error_flg_session = true;
                        error_message();
                    }
                }

            }
        };

        }
    }

    //--------------------------------------------------------------------
    //
    // ログイン時の人情報へのコールバック用リスナ
    //
    // --------------------------------------------------------------------
    private void createUserIDPersonListener() {

        // Builds the person listener once. errorCode 0 merges a non-null result with
        // MargeDatabasePerson, then sets the person flags and calls finish_message.
        if(mPersonListner == null) {

            /*リスナ-*/
            mPersonListner = new PersonUserIDParser.NewUserIDParserListenerPerson() {

                @Override
                public void onFinishParse(ArrayList<PersonBookmarkData> result, int errorCode) {

                    // The same code-to-outcome mapping as the other listeners: 0 is success, 1,
                    // 103 and 104 are login errors, and anything else is an XML error.
                    if (errorCode == 0) {

                        if (result != null) {
                            //xmlにデータがある場合
                            //公共データベースにデータをマージ
                            MargeDataBase.MargeDatabasePerson(TopActivity.this, result);

                           
                            Finish_flg_person = true;
                            Message_OK_person = true;

                            finish_message();
                        } else {
                            
                            /**********************************************************
                             * No Data
                             **********************************************************/
                            Finish_flg_person = true;
                            Message_OK_person = true;
                            finish_message();
                        }
                    } else {

                        if (errorCode == 1) { //認証失敗
                            Error_flg_session_login = true;
                            error_message_login();

                        } else if (errorCode == 104 || errorCode == 103) {
                            // 登録ユーザー認証エラー。(104)
                            Error_flg_session_login = true;
                            error_message_login();

                        } else {
                            /**********************************************************
                             * XML Error
                             **********************************************************/
                            Error_flg_session = true;
                            error_message();
                        }

                    }
                }
            };


        }
    }

    /**
     * ログイン時のブックマーク同期のメッセージアクション
     */
    public void finish_message(){
        // Does nothing until the session and abstract callbacks have both finished and at least
        // one succeeded. Example: if the abstract result arrives first, the condition is false;
        // when the session result arrives, it becomes true. The calendar sync then starts only if
        // the database file exists with at least its recorded size and a calendar ID is stored.
        if ( Finish_flg_session && Finish_flg_abstract &&
                        (Message_OK_abstract || Message_OK_session)) {
            // 同期

            final SharedPreferences preferences = getSharedPreferences(SettingName, Context.MODE_PRIVATE);
            String calendarID = preferences.getString("CalendarID", "");
            String DatabasePath;

            String databaseName;
            if(lang == 0){

                //私は英語版ではないです。
                DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
                databaseName = "ConferenceDB.";

            }else{
                //私は英語版です。
                DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
                databaseName = "ConferenceDB_en.";
            }

            // The file is built from the database manager's folder for the current lang, matching
            // the check in onCreate.
            File fs2 = new File(DatabasePath + databaseName);

            //SQLが取得できているかの確認
            if (fs2.exists() && isSQLSize()){
                // カレンダー同期登録している場合。
                if (calendarID.length() > 0) {
                    SyncGoogleCalendar.syncData(mSyncLisner, this);
                }
            }
        }
    }

    /**
     * 認証エラーをトーストで表示する（ログイン時のみ）
     */
    public void error_message_login(){
        // Called after each login-type failure. It shows the incorrect-credentials toast in the
        // current language only once the session and abstract login flags are both set.
        String Ecode ="";

        if(Error_flg_session_login && Error_flg_abstract_login) {
            //エラーメッセージ。
            int lg = LanguageManager.getLanguage(getApplicationContext());
            Ecode = (lg == 0) ? getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT) : getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT_EN);
            Toast.makeText(getApplicationContext(), Ecode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 同期エラーをトーストで表示する（ログイン時のみ）
     */
    public void error_message(){
        // Called after each XML-type failure. It shows the sync-error toast only once the session
        // and abstract error flags are both set.
        String Ecode ="";

        if(Error_flg_session && Error_flg_abstract ) {
            //エラーメッセージ。
            int lg = LanguageManager.getLanguage(getApplicationContext());
            Ecode = (lg == 0) ? getString(R.string.MSG_ERR_BOOKMARKSYNC) : getString(R.string.MSG_ERR_BOOKMARKSYNC_EN);
            Toast.makeText(getApplicationContext(), Ecode, Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************************************************************************
     * Activityの終了を保存
     ****************************************************************************************/
    private void saveActivityEnd(boolean activityEnd) {
    // ACTIVITY_END in the preferences file records that the user left this screen. onResume reads
    // it through getActivityEnd to decide whether to merge bookmarks, then writes it back to
    // false.
    SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);
    SharedPreferences.Editor edit = preferences.edit();
    edit.putBoolean("ACTIVITY_END", activityEnd);
        edit.commit();
}

    /*****************************************************************************************
     * Activityの終了を取得
     * @return Activityの終了
     ****************************************************************************************/
    private boolean getActivityEnd() {
    // Returns false when the key has never been written, so a fresh install does not merge
    // bookmarks on its first resume.
    SharedPreferences preferences = getSharedPreferences(SettingName, MODE_PRIVATE);
        return preferences.getBoolean("ACTIVITY_END", false);
}


    /*****************************************************************************************
     *  Beacon初期化
     *****************************************************************************************/
    private void beaconInit(){

        // BluetoothAdapterを取得
        BluetoothAdapter.getDefaultAdapter();

        // Android端末がBluetooth LEをサポートしているかどうか
        getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");

        // Runs only when the beacon_flag resource is true and, inside, only on API level 18
        // (JELLY_BEAN_MR2) or later, the first level with Bluetooth LE APIs. There it calls the
        // size check when the database file exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if(isSqlDownload()) {
                isSQLSize();
            }
        }
    }

    /*****************************************************************************************
     * userLeaveHintが呼ばれた時処理を行う
     *****************************************************************************************/
    @Override
    public void onUserLeaveHint() {
        // The platform calls this when the user leaves through Home or a similar action.
        // ACTIVITY_END is set so the next onResume merges bookmarks.
        saveActivityEnd(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets ACTIVITY_END, finishes the activity and consumes the event. Every
        // other key returns false without calling the superclass.
        switch ( keyCode )
        {
            //バックキー押下
            case KeyEvent.KEYCODE_BACK:
                saveActivityEnd(true);
                finish();
                return true;
        }
        return false;
    }

    /*****************************************************************************************
     * Activityの開始
     *****************************************************************************************/
    @Override
    public void onStart() {
        // Sends the "Top Menu View" analytics event. It then starts the banner rotation only when
        // banner.txt (Japanese) or en_banner.txt (English) exists.
        super.onStart();

        //---------------------------------
        //Google Analytics送信データ実装
        AnalyticsManager.sendView("Top Menu View", this);

        //言語判定
        int language = LanguageManager.getLanguage(TopActivity.this);
        // The language is read again here rather than from the lang field.
        String strFilename = (language == 0) ? "banner.txt": "en_banner.txt";

        //---------------------------------
        //バナーファイルが存在しているかの確認
        if(GetReadFileText.isFileExists(strFilename, getApplicationContext())){

            //バナーのアニメーションタイマーを宣言
            changeBannerImage = new Runnable() {
                @Override
                public void run() {
                    onCreateBannerTimer();
                }
            };

            // The first call shows a banner immediately. Later calls come through
            // changeBannerImage after each banner's delay.
            onCreateBannerTimer();
        }

        // On one specific device model, the top margin of the RelativeButton layout is set to 10
        // pixels, keeping its other margins.
        if(Build.MODEL.equals("Nexus 9") == true) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.RelativeButton);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            params.setMargins(params.leftMargin, 10, params.rightMargin, params.bottomMargin);
            layout.setLayoutParams(params);
        }
    }

    /*****************************************************************************************
     * Activityの停止
     *****************************************************************************************/
    @Override
    public void onStop() {
        // Stops the pending rotation. The next onStart shows the next banner and restarts the
        // timer.
        super.onStop();

        // The banner rotation stops here; onStart shows the next banner and starts it again.
        mHandlerBanner.removeCallbacks(changeBannerImage);
    }

    /*****************************************************************************************
     * Timerにて呼び出されるバナーアニメーション
     *****************************************************************************************/
    public void onCreateBannerTimer() {
        // Shows the banner at index bannar_no, stored in preferences so the rotation continues
        // across restarts. Each line of banner.txt or en_banner.txt of the form image,url,seconds
        // adds one banner. The first line with a different field count is instead split into
        // alternating image and url pairs, and parsing stops there. Example: "a.png,x,5" gives
        // image a.png, target x and 5 seconds; "a.png,x,b.png,y" gives two banners without timers.
        final SharedPreferences pref = getSharedPreferences(SettingName, MODE_PRIVATE);
        final SharedPreferences.Editor prefeditor = pref.edit();

        //バナー画像アクセス用数値を読み込み
        int bannar_no = pref.getInt("bannar_no", 0);

        //バナー定義行の配列
        ArrayList<String> arrayData = new ArrayList<String>();

        //言語判定
        int language = LanguageManager.getLanguage(TopActivity.this);

        String strFilename = (language == 0) ? "banner.txt": "en_banner.txt";


        //ファイル読み込み
        //＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃

        //---------------------------------
        //ファイルが存在しているか確認
        if(GetReadFileText.isFileExists(strFilename, getApplicationContext()) == false) return;

        //---------------------------------
        //読み込み
        arrayData = ResourceUtility.fileRead(strFilename, getApplicationContext());

        //画像名、URL、秒数の分割用
        ArrayList<String> strBanner = new ArrayList<String>();
        ArrayList<String> strBannerUrl = new ArrayList<String>();
        ArrayList<String> strBannerTimer = new ArrayList<String>();

        //画像名、遷移URLを分けて、配列に格納
        for(int i = 0; i < arrayData.size(); i++) {

            //項目が3つ存在するかを確認 = 秒数指定あり
            String[]items = arrayData.get(i).split(",");
            // Three fields mean a timed banner. The three lists then stay the same length, so the
            // same index selects the image, URL and seconds.
            if(items.length == 3) {

                // 画像名
                strBanner.add(items[0]);

                // URL
                strBannerUrl.add(items[1]);

                //秒数
                strBannerTimer.add(items[2]);

            } else {
                // s is advanced twice per pass, so items[0], items[2] and so on become images and
                // items[1], items[3] and so on become URLs.
                for (int s = 0; s < items.length; s++) {

                    // 画像名格納
                    strBanner.add(items[s]);

                    //URL
                    s++;
                    strBannerUrl.add(items[s]);
                }
                // Lines after a pair-style line are ignored.
                break;
            }
        }

        //＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃
        //ファイル配置場所読み込み

        //---------------------------------
        //APPデータパスを取得
        String DatabasePath;
        if(language == 0){

            //私は英語版ではないです。
            DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManager().GetUserInfoDatabaseFolderPath(true);

        }else{
            //私は英語版です。
            DatabasePath = ((SocietyApplication)getApplication()).getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
        }

        // 範囲外の場合は先頭に戻す
        if(bannar_no < strBanner.size() ) {

        } else {
            // The stored index resets to 0 when the file now lists fewer banners than before.
            bannar_no = 0;
        }
        // 高解像度画像があればそちらを使う
        File iconfile;
        if(language == 0){
             // Looks for a high-resolution variant by replacing every dot with "___2x.", so
             // "top.png" becomes "top___2x.png". English looks for the name with an "en_" prefix.
             // If that file exists, the list entry is switched to the variant name.
             iconfile = new File(DatabasePath  + strBanner.get(bannar_no).replaceAll("\\."   ,"___2x\\."));
        }else{

             iconfile = new File(DatabasePath + "en_" + strBanner.get(bannar_no).replaceAll("\\."   ,"___2x\\."));
        }
        if ( iconfile.exists() ) {
            strBanner.set(bannar_no,  strBanner.get(bannar_no).replaceAll("\\." ,"___2x\\." ) );
        }
        bannarimg = (ImageView)findViewById(R.id.imageView_footer);

        String htmlformat = GifBannerHTML();
        String html;
        if(language == 0){
            // The #BannerImage# placeholder in the template is replaced by the full file path.
            // English adds the same "en_" prefix used in the variant lookup.
            html = htmlformat.replaceAll("#BannerImage#", DatabasePath  + strBanner.get(bannar_no));
        }else {
            html = htmlformat.replaceAll("#BannerImage#", DatabasePath + "en_" + strBanner.get(bannar_no));
        }

        // The URL lookup has its own wrap to 0.
        if ( bannar_no >= strBannerUrl.size() ) {
            bannar_no = 0;
        }
        String url = strBannerUrl.get(bannar_no);

        //ＨＴＭＬとしてイメージを貼り付け
        {
            //初回はバナーViewが表示されていないためViewの設定

            imageViewFooterAnime = (BannerWebView)findViewById(R.id.imageViewFooterAnime);

            imageViewFooterAnime.setVisibility(View.VISIBLE);
            bannarimg.setVisibility(View.GONE);

            // Uri.parse does not return null, so an empty URL leaves mUri as an empty value. The
            // touch listener is attached only for a non-empty URL.
            mUri = Uri.parse(url);
            WebSettings settings = imageViewFooterAnime.getSettings();
            settings.setJavaScriptEnabled(true);

            //バナースクロールバーを非表示
            imageViewFooterAnime.setVerticalScrollbarOverlay(false);
            imageViewFooterAnime.setVerticalScrollBarEnabled(false);
            imageViewFooterAnime.setHorizontalScrollbarOverlay(false);
            imageViewFooterAnime.setHorizontalScrollBarEnabled(false);

            //---------------------------------
            //リンクURLがある場合、透過設定
            if(mUri != null && url.length() > 0 ) {
                // With a target present, the listener dims the banner while it is pressed.
                imageViewFooterAnime.setOnTouchListener(onTouchListener);
            }

            //javascript
            imageViewFooterAnime.addJavascriptInterface(new Web1(), "web1");

            //HTMLを表示
            imageViewFooterAnime.loadDataWithBaseURL("file:///android_asset/webview/", html, "text/html", "utf-8", null);

        }

        //---------------------------------
        //秒数指定がある場合、タイマー処理を行う
        if(strBannerTimer.size() > bannar_no && Integer.parseInt(strBannerTimer.get(bannar_no)) > 0) {

            //バナー秒数を取得
            int bannerSecTime = Integer.parseInt(strBannerTimer.get(bannar_no));

            //タイマーを設定
            if (mHandlerBanner != null) {
                // Posted only when the current banner has a positive seconds value. Any pending
                // post is removed first, so at most one rotation is scheduled. Example: 5 seconds
                // posts after 5000 ms. A banner without seconds stops the rotation until the next
                // onStart.
                mHandlerBanner.removeCallbacks(changeBannerImage);
                mHandlerBanner.postDelayed(changeBannerImage, bannerSecTime * 1000);
            }
        }

        //---------------------------------
        //アクセス数値を上げる
        bannar_no++;

        //バナーが全て回った場合、数値を初期化
        if( bannar_no >= strBanner.size()) {
            // Example: with 3 banners, index 2 advances to 3, wraps to 0, and the first banner is
            // shown next time.
            bannar_no = 0;
        }

        //アクセス用数値を変更
        prefeditor.putInt("bannar_no",  bannar_no);
        // commit writes the new index now, so a restart resumes with the next banner.
        prefeditor.commit();


    }

    /*****************************************************************************************
     * GifBannnarHTML生成
     * @return GifBannnarHTML
     *****************************************************************************************/
    public String GifBannerHTML() {

        //デバイスサイズを取得
        DisplayMetrics metrics = new DisplayMetrics();
        // Computes the screen diagonal in inches from pixel counts and dpi, and uses the tablet
        // template above 7.0 inches. Example: 1200x1920 pixels at 320 dpi gives 3.75 by 6.0 inches
        // and a diagonal of about 7.08, so the tablet template is used.
        Display disp = getWindowManager().getDefaultDisplay();
        disp.getMetrics(metrics);

        //W,H
        int width     = metrics.widthPixels;
        int height    = metrics.heightPixels;
        float xdpi    = metrics.xdpi;
        float ydpi    = metrics.ydpi;
        // The integer width is divided by the float dpi, so the result is a fractional number of
        // inches.
        float xInches = width/xdpi;
        float yInches = height/ydpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        String htmlformat;

        if (7.0 < diagonalInches) { //TAB

            // Both templates wrap a full-width image in an anchor whose onclick calls the web1
            // bridge. Both contain the #BannerImage# placeholder that onCreateBannerTimer
            // replaces.
            htmlformat = "<!DOCTYPE html>\n"
                    + "<html>\n"
                    + "<head>\n"
                    + "<meta name=\"viewport\" content=\"width=device-width\"/>\n"
                    + "</head>\n"
                    + "<body style=\"margin:0;height:100%;overflow:hidden;\">\n"
                    + "<div style=\"width:100%;text-align:center;\">\n"
                    + "<a href=\"javascript:void(0)\" onclick=\"window.web1.web_1();\"><img src=\"#BannerImage#\" style=\"width:100%\"></a>\n"
                    + "</div>\n"
                    + "</body>\n"
                    + "</html>\n";

        } else { //mobile

            htmlformat = "<!DOCTYPE html>\n"
                    + "<html>\n"
                    + "<head>\n"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n"
                    + "<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" />\n"
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/gifbannar.css\" />\n"
                    + "</head>\n"
                    + "<body id=\"body\">\n"
                    + "<a href=\"javascript:void(0)\" onclick=\"window.web1.web_1();\">\n" //js
                    + "<div style=\"width:100%;text-align:center;\">\n"
                    + "<img src=\"#BannerImage#\" style=\"width:100%;\">\n"
                    + "</div>\n"
                    + "</a>\n"
                    + "</body>\n"
                    + "</html>\n";

        }

        return htmlformat;
    }

    /*****************************************************************************************
     * ファイル・ディレクトリを再帰的に削除
     *****************************************************************************************/
    public static boolean deleteFile(File file) {
        // Deletes depth-first: each child is removed before its directory, and the method returns
        // false at the first child that cannot be deleted, leaving the rest in place. For a plain
        // file it returns the result of delete.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteFile(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /*****************************************************************************************
     *  リンク設定
     *****************************************************************************************/
    class Web1 {
        /**
         * Opens mUri through an app chooser. A null or empty link does nothing.
         */
        @JavascriptInterface
        public void web_1() {
            // Called from the banner's JavaScript onclick. It posts the work to a Handler and,
            // when mUri is non-empty, opens it with ACTION_VIEW through the system app chooser.
            new Handler().post(new Runnable() {
                public void run() {
                    if(mUri != null && mUri.toString().equals("") == false) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(Intent.createChooser(intent, "起動アプリ選択"));
                    }
                }
            });
        }
    }

    /**
     * For the banner web view, an empty or null mUri consumes every touch. Otherwise a press dims
     * the banner to 0.5 alpha and a release restores it, on API levels above 11 where setAlpha
     * exists. Down and up return false so the web view still receives the tap, while move returns
     * true so the banner does not scroll.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            switch (v.getId()) {
                case R.id.imageViewFooterAnime:
                    //---------------------------------
                    //URLがない場合処理無し
                    if(mUri == null || mUri.toString().equals("") ) return true;

                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                imageViewFooterAnime.setAlpha(0.5f);
                            }
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            return true;
                        case MotionEvent.ACTION_UP:
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                imageViewFooterAnime.setAlpha(1.0f);
                            }
                            return false;
                    }
                    break;
            }

            return false;
        }
    };

    /*****************************************************************************************
     * Activityの破棄
     *****************************************************************************************/
    @Override
    protected void onDestroy() {

        // Releases the static data of the SQL, session, abstract and information parsers. It then
        // unregisters the receiver registered in onCreate.
        super.onDestroy();
        //DL関連削除
        SQLParser.releaseData();

        //parserが入っていたら破棄
        SessionUserIDParser.releaseData();

        //Parse関連削除
        AbstractUserIDParser.releaseData();

        //Parse関連削除
        GetInfomationParser.releaseData();

        //push
        unregisterReceiver(mHandleMessageReceiver);
    }


    /*****************************************************************************************
     * SQLチェック
     * @return SQL
     *****************************************************************************************/
    public boolean isSQLErrorMessage(boolean Kind) {

        //Trueの場合はSQLファイルチェック
        //falseの場合は共通リストTableのチェック
        boolean ret = false;
        // Kind true checks that the database file exists with at least its recorded size; false
        // checks that tblCommonList exists. On failure it shows MESSAGE_SQL_NOFILE in the current
        // language and returns false. Every call in this class passes true.
        if ( Kind) {
            if ( isSqlDownload()  && isSQLSize() ){
                ret = true;

            }
        } else {
            ret = LibraryManager.checkTable(this, "tblCommonList");
        }
        if ( ret == false ) {
            String Ecode = (lang == 0) ? getString(R.string.MESSAGE_SQL_NOFILE) : getString( R.string.MESSAGE_SQL_NOFILE_EN);
            Toast.makeText(getApplicationContext(), Ecode, Toast.LENGTH_SHORT).show();
        }

        return ret;

    }

    /*****************************************************************************************
     * 参加者情報、Audience、LIVEVIEW　の共通表示処理
     *****************************************************************************************/
    public void voidCommonList(int datatype, boolean Commonuse, String title) {

        // Requires the database file with at least its recorded size, then the tblCommonList
        // table. Each failure shows the same no-file toast and returns.
        if ( isSqlDownload() == false  ||  isSQLSize()==false ){
               String Ecode = (lang == 0) ? getString(R.string.MESSAGE_SQL_NOFILE) : getString( R.string.MESSAGE_SQL_NOFILE_EN);
               Toast.makeText(getApplicationContext(), Ecode, Toast.LENGTH_SHORT).show();
               return;
           }

        boolean checkTable = LibraryManager.checkTable(this, "tblCommonList");
        if ( checkTable == false ) {
            String Ecode = (lang == 0) ? getString(R.string.MESSAGE_SQL_NOFILE) : getString( R.string.MESSAGE_SQL_NOFILE_EN);
            Toast.makeText(getApplicationContext(), Ecode, Toast.LENGTH_SHORT).show();
            return;
        }


        ArrayList<CommonListData> commonListDatas = LibraryManager.selectCommonListAtType(this, datatype, true);

        // Exactly one entry of the requested type opens directly. A "web" entry opens in the
        // system viewer when Commonuse is true, otherwise in WebActivity with its title and URL,
        // and a "file" entry opens as a PDF. Zero or several entries open CommonListActivity with
        // the title and LISTTYPE. Example: the exhibitor button (type 20, Commonuse false) with
        // one web entry opens WebActivity.
        if(commonListDatas.size() == 1) {
            // データをもとにWeb画面やPDF画面に遷移
            CommonListData data = commonListDatas.get(0);
            // A single entry with no information text returns without opening anything.
            if(data.mInformation == null || data.mInformation.length() == 0) return;

            if(data.mContentsType.toLowerCase().equals("web")) {

                //---------------------------------
                //外部ブラウザで開くのかアプリで開くのか
                if(Commonuse == true) {
                    Uri uri = Uri.parse(data.mInformation);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    //---------------------------------
                    // webブラウザ画面に遷移
                    Intent intent = new Intent(TopActivity.this, WebActivity.class);
                    intent.putExtra("TITLE", data.mListTitle);
                    intent.putExtra("URL", data.mInformation);
                    startActivityForResult(intent, 0);
                }

            } else if(data.mContentsType.toLowerCase().equals("file")) {
                String str = data.mInformation;
                // In English the suffix "_en" is added to the end of the stored file name before
                // it is passed to PdfManager.
                if ( lang != 0 ) str += "_en";
                PdfManager.showPdf(getApplicationContext(),this, str);
            }

        } else {
            //---------------------------------
            // リスト画面に遷移
            Intent intent = new Intent(TopActivity.this, CommonListActivity.class);
            intent.putExtra("TITLE", title);
            intent.putExtra("LISTTYPE",datatype);
            startActivityForResult(intent, 0);
        }

    }
}
