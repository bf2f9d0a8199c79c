/*
 * Shows a searchable list of exhibitors from the local database and keeps that database current
 * from the web. Each list refresh calls getDatabase. It splits the search box text on spaces and
 * queries the Japanese or English database manager with the category, bookmark flag and sort order
 * held in fields. The result is stored in listExhibitor, which the list adapter and the item click
 * handler share. The sort buttons and the category screen's result change those fields and ask for
 * a refresh. updateData asks ExhibitorUpdateParser for changes since the stored update time, and
 * the listener chain runs a DownloadTaskArray, stores the new time, reloads the list and then
 * fetches logos with a DownloadImageTaskArray.
 */
package jp.co.draderel.jca2020;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.net.util.DownloadImageTaskArray;
import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.util.AnalyticsManager;
import jp.co.telvivio.android.util.BitmapCache;
import jp.co.telvivio.endoscopic.society.adapter.ExhibitorSectionAdapter;
import jp.co.telvivio.endoscopic.society.adapter.ExhibitorSelectListAdapter;
import jp.co.telvivio.endoscopic.society.base.MapSection;
import jp.co.telvivio.endoscopic.society.base.SearchExhibitorBaseActivity;
import jp.co.telvivio.endoscopic.society.base.SearchHashMapActivityInterface;
import jp.co.telvivio.endoscopic.society.base.SectionMapInterface;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.endoscopic.society.ui.TopImageView;
import jp.co.telvivio.parser.ExhibitorParser;
import jp.co.telvivio.parser.ExhibitorUpdateParser;
import jp.co.telvivio.parser.SQLParser;

/**
 * Typed with Integer map keys and ExhibitorInfo rows, matching the LinkedHashMap that
 * selectExhibitorData returns.
 */
public class SearchExhibitorActivity extends SearchExhibitorBaseActivity<Integer, ExhibitorInfo>
{
    /**
     * Left at 0. Bundle.getInt returns 0 for a missing key, so a category result without a retType
     * extra also counts as a category choice.
     */
    static int			kReturnTypeCategory;
    static int			kReturnTypeDetail = 1;

    /**
     * Rebuilt for each update check by createExhibitorParserListener after updateData drops the
     * previous one.
     */
    private ExhibitorUpdateParser.NewUpdateParserListenerExhibitor mDownloadListner = null;
    /**
     * Non-null while a database download is pending; the completion and error handlers both detach
     * its listeners and null it.
     */
    DownloadTaskArray mTaskDownload				 = null;
    DownloadImageTaskArray mTaskImageDownload = null;

	/**
	 * Latest query result, handed to ExhibitorSelectListAdapter and read by the item click
	 * handler. That handler flattens it in insertion order to find the tapped row's position.
	 */
	LinkedHashMap<Integer, ArrayList<ExhibitorInfo>> listExhibitor = new LinkedHashMap<Integer, ArrayList<ExhibitorInfo>>();
	private TabBarHelper mTabBarHelper = null;

	private String serchText = "";

	/**
	 * Category filter passed to every selectExhibitorData call; it is 0 when the launching intent
	 * has no INTENT_SEARCH_CATEGORY extra.
	 */
	private int categoryType = 0;
	private boolean bookmark = false;
    /**
     * Set to 1 by btnName, which also turns the section index on, and to 2 by btnUpdate, which
     * turns it off; the value goes straight to selectExhibitorData as its sort argument.
     */
    private int order = 1;
    private boolean isSectionView = true;

    public static final String INTENT_SEARCH_CATEGORY = "INTENT_SEARCH_CATEGORY";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// commit writes ACTIVITY_END synchronously, so the flag is false on disk before the base
    	// class builds the screen.
    	SharedPreferences sp = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = sp.edit();
    	ed.putBoolean("ACTIVITY_END", false);
    	ed.commit();

        // Read before super.onCreate, whose first query already filters by it.
        categoryType = getIntent().getIntExtra(INTENT_SEARCH_CATEGORY, 0);

    	super.onCreate(savedInstanceState);

        // Rows are opened through the item click listener, which starts the detail screen for the
        // tapped exhibitor.
        getListActivityInterface().getListView().setClickable(false);
        getListActivityInterface().getListView().setOnItemClickListener(listenerListClicked);
        updateData();

        // TYPE_NULL keeps the keyboard from opening on focus. The click handler below switches
        // to TYPE_CLASS_TEXT and toggles the keyboard after a delay.
        getListActivityInterface().getEditText().setInputType(InputType.TYPE_NULL);
		// Every focus change hides the soft keyboard, so the keyboard opens only through the
		// delayed click handler below.
		EditText et1 = (EditText)this.findViewById(R.id.editTextSearch);
		et1.setOnFocusChangeListener(new EditText.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		et1.setOnClickListener(new EditText.OnClickListener() {
			private View mView;
			@Override
			public void onClick(View v)
			{
				final Timer timer = new Timer();
				// mView is set right after scheduling, so the task, firing 200 ms later, sees the
				// clicked view even on the first click. The task ends the timer's thread and changes
				// the view on the UI thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							public void run() {
								if(mView != null)
								{
									EditText et = (EditText)mView;
								    et.setInputType(InputType.TYPE_CLASS_TEXT);
									InputMethodManager mInputMethodManager = (InputMethodManager)mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									// With HIDE_IMPLICIT_ONLY, the toggle shows a hidden keyboard
									// and hides a visible one only if it was shown implicitly.
									mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
								}
							}
						});
					}
				}, 200);
				mView = v;
			}
		});

        TopImageView btnName = (TopImageView)findViewById(R.id.btnName);
        btnName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isSectionView must be set before requireUpdate, because the section adapter
                // reads it when it is rebuilt.
                order = 1;
                isSectionView = true;
                setIsIndexView(isSectionView);
                requireUpdate(true);
            }
        });

        TopImageView btnUpdate = (TopImageView)findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same steps as the name button, but with sort 2 and no section index.
                order = 2;
                isSectionView = false;
                setIsIndexView(isSectionView);
                requireUpdate(true);
            }
        });

        TopImageView btnCategory = (TopImageView)findViewById(R.id.btnCategory);
        btnCategory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1 marks this launch, so onActivityResult applies the category it
                // returns.
                Intent intent = new Intent(SearchExhibitorActivity.this, SearchExhibitorCategoryActivity.class);
                startActivityForResult(intent, 1);
            }
        });

		ImageButton imgButton = (ImageButton)findViewById(R.id.imageButtonRefresh);
		imgButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empties BitmapCache and then reruns the whole web update check of updateData.
				BitmapCache.clearCache();
				updateData();
			}
		});
    }

    @Override
    protected SearchHashMapActivityInterface<Integer, ExhibitorInfo> createSearchListActivityInterface()
    {
    	return new SearchHashMapActivityInterface<Integer, ExhibitorInfo>()
    			{
		        	@Override
		        	public ListAdapter createListAdapter(ArrayList<ExhibitorInfo> object_array)
		        	{
		        		// The adapter gets both the flat rows given by the base class and the
		        		// listExhibitor map from the latest getDatabase call.
		        		return new ExhibitorSelectListAdapter(SearchExhibitorActivity.this, R.layout.exhibitor_list_item, object_array.toArray(new ExhibitorInfo[0]), listExhibitor);
		        	}

                @Override
                public int getLayoutID()
                {
					// language 0 is Japanese
					if(LanguageManager.getLanguage(getBaseContext()) == 0)
		            {
                    	return R.layout.exbihitors_search_list;
		            }
					else
		            {
                    	return R.layout.exbihitors_search_list_en;
		            }
                }

                @Override
                public ListView getListView()
                {
                    return (ListView)findViewById(R.id.search_listView);
                }

				@Override
				public ListAdapter createListAdapter(
						HashMap<Integer, ArrayList<ExhibitorInfo>> object_array) {
					return null;
				}

				@Override
                public HashMap<Integer, ArrayList<ExhibitorInfo>> getDatabase()
                {
					if(LanguageManager.getLanguage(getBaseContext()) == 0)
		            {
					    // Besides querying, each refresh sets the title text for the current
					    // language.
					    TextView text = (TextView) findViewById(R.id.title_text);
					    text.setText("出展企業");
		            }
					else
					{
					    TextView text = (TextView) findViewById(R.id.title_text);
					    text.setText("Exhibitor");
					}

					String name = getListActivityInterface().getEditText().getText().toString();

					// A query of exactly one full-width space becomes a plain space, which splits
					// into empty tokens only, so no terms are sent. Full-width spaces inside
					// longer text are not treated as separators.
					if (name.equals("　") || name.equals("　"))
					{
						name = " ";
					}

					// Example: "abc  def" splits into "abc", "" and "def"; the loop drops the
					// empty token, leaving two search terms.
					String[] names = name.split(" ");

					ArrayList<String> searchNames = new ArrayList<String>();

					for (int i = 0; i < names.length;i++)
					{
						if(names[i].length() > 0)
						{
							searchNames.add(names[i]);
						}
					}

					if(LanguageManager.getLanguage(getBaseContext()) == 0)
					{
						// Language 0 queries the Japanese database manager and any other value
						// queries the English one. The result goes into the field that the adapter
						// and click handler read later.
						listExhibitor = ((SocietyApplication)getApplication()).getDatabaseManager().selectExhibitorData(categoryType, searchNames, bookmark, order);
					}
					else
					{
						listExhibitor = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectExhibitorData(categoryType, searchNames, bookmark, order);
					}
                    return listExhibitor;
                }

                @Override
                public String getSearchHint()
                {
		            if(LanguageManager.getLanguage(getBaseContext()) == 0)
		            {
                    	return getString(R.string.PLACEHOLDER_EXHIBITOR);
		            }
		            else
		            {
                    	return getString(R.string.PLACEHOLDER_EXHIBITOR_EN);
		            }
                }

                @Override
                public EditText getEditText() {
                    return (EditText)findViewById(R.id.editTextSearch);
                }
    	};
    }

    @Override
    protected SectionMapInterface<ArrayList<ExhibitorInfo>> createSectionListInterface()
    {
    	return new MapSection<ArrayList<ExhibitorInfo>>() {

			@Override
			public ListAdapter getSectionName(ArrayList<ExhibitorInfo> object_array) {
				// isSectionView is read when this adapter is built, which is why the sort buttons
				// set it before asking for a refresh.
				return new ExhibitorSectionAdapter(SearchExhibitorActivity.this, R.layout.exhibitor_section_item, object_array.toArray(new ExhibitorInfo[0]), isSectionView);
			}

			@Override
			public int getSectionIndex(ArrayList<ExhibitorInfo> object_array) {
				// Every array maps to section index 0.
				return 0;
			}

		};
    }

    private AdapterView.OnItemClickListener listenerListClicked = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(view.getContext(), DetailExhibitorActivity.class);
			ExhibitorInfo info = (ExhibitorInfo)parent.getAdapter().getItem(position);
			// Tokens are split on spaces and empty ones are dropped, the same way getDatabase
			// builds its search terms.
			String[] keyword = serchText.split(" ");
			ArrayList<String> ary = new ArrayList<String>();

			for (int i = 0; i < keyword.length; i++)
			{
				if(keyword[i].length() > 0)
				{
					ary.add(keyword[i]);
				}
			}

			// The map is queried again only if no refresh has filled it yet.
			if(listExhibitor == null)
			{
				if(LanguageManager.getLanguage(getBaseContext()) == 0)
				{
					listExhibitor = ((SocietyApplication)getApplication()).getDatabaseManager().selectExhibitorData(categoryType, ary, bookmark, order);
				}
				else
				{
					listExhibitor = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectExhibitorData(categoryType, ary, bookmark, order);
				}
			}

			// The base class's list data passes through the application's push/pop store and
			// replaces listExhibitor, so the lookup below runs on that data.
			SocietyApplication app = (SocietyApplication)getApplication();
			app.pushData(getListData());
			listExhibitor = (LinkedHashMap<Integer, ArrayList<ExhibitorInfo>>) app.popData();

			// Flattening follows the map's insertion order. indexOf gives -1 if the tapped item is
			// not found, and that -1 is still sent as the start page.
			ArrayList<ExhibitorInfo> all = new ArrayList<>();
			for (Map.Entry<Integer, ArrayList<ExhibitorInfo>> entry : listExhibitor.entrySet())
			{
				ArrayList<ExhibitorInfo> ar = entry.getValue();
				for (int i = 0; i < ar.size(); i++)
				{
					all.add(ar.get(i));
				}
			}


			int index = all.indexOf(info);

			intent.putExtra("INTENT_SEARCH_TYPE", "");
			intent.putExtra("INTENT_START_PAGE_INDEX", index);
			intent.putExtra("INTENT_GLOBAL_DATA", true);

			((SocietyApplication)getApplication()).pushData(all);

			// onActivityResult acts only on request 1, so results from request 0 are passed to
			// super and otherwise ignored.
			SearchExhibitorActivity.this.startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the category screen's RESULT_OK is handled; the code reads its extras directly,
		// relying on them being present.
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			Bundle bundle = intent.getExtras();
			// previousType is kept so the filter can be put back if the new category has no rows.
			int previousType = categoryType;
			if(bundle.getInt("retType") == kReturnTypeCategory)
			{
				categoryType = bundle.getInt("categoryNo");
			}
			// The list is redrawn only when the new filter yields at least one exhibitor;
			// otherwise the old rows stay on screen under the category they were listed by.
			if(updateExhibitorList().size() > 0)
			{
				requireUpdate(true);
			}
			else
			{
				categoryType = previousType;
			}
		}
	}

    @Override
	public void onStart()
	{
		super.onStart();
		// Records "ExhibitorSearch" in the static TopActivity.mActivityName each time the screen
		// starts.
		TopActivity.mActivityName = "ExhibitorSearch";

        // A new TabBarHelper is created on every start, replacing the previous one.
        mTabBarHelper = new TabBarHelper(this);

        // The analytics view is sent on every start, so coming back from the detail or category
        // screen counts again.
        AnalyticsManager.sendView("Name Search View", this);
	}

	/**
	 * Starts a web update check. The stored update time for the current language goes to
	 * ExhibitorUpdateParser.getData with a new listener; the 1900 default is used when nothing is
	 * stored yet.
	 */
	public void updateData()
	{
		//PreFrenceを参照してデータを取ってくる
		SharedPreferences sp = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		String prefKeyString = "webupdate_pref_";

		//ライブラリを初期化する。
		ExhibitorParser.releaseData();

		if (mDownloadListner != null)
        {
            mDownloadListner = null;
        }

		String webdbUpdateDate = "";
		if(LanguageManager.getLanguage(getApplicationContext()) == 0)
		{
			webdbUpdateDate = sp.getString(prefKeyString + "JP", "1900/01/01 00:00:00");
		}
		else
		{
			webdbUpdateDate = sp.getString(prefKeyString + "US", "1900/01/01 00:00:00");
		}

        {
			createExhibitorParserListener();
        	ExhibitorUpdateParser.getData(mDownloadListner, getApplicationContext(), webdbUpdateDate);
        }
	}

    /**
     * Builds the listener for the update check. Server code 0 with an array starts a database
     * download. Code 0 without an array only redraws the rows. Any other code just releases the
     * parser data.
     */
    private void createExhibitorParserListener()
    {
		mDownloadListner = null;
    	if(mDownloadListner == null)
    	{
    		mDownloadListner = new ExhibitorUpdateParser.NewUpdateParserListenerExhibitor()
    		{
				@Override
				public void onFinishParse(ArrayList<SQLUpdateData> array, int serverCode)
				{
					if(serverCode == 0) // 正常
					{
						if(array != null)
						{
							// The package's private databases folder is given to DownloadTaskArray
							// as its target directory.
							String dirPath  = "/data/data/"+getApplicationContext().getPackageName()+"/databases/";

			    			mTaskDownload = null;
			    			mTaskDownload = new DownloadTaskArray(array, dirPath, getApplicationContext());

				    		mTaskDownload.setOnProgressChangedEventListener(mProgressListener);
				    		mTaskDownload.setOnErrorEventListener(mErrorListener);

				    		// Completion and failure are reported later through mProgressListener
				    		// and mErrorListener, not by this call.
				    		mTaskDownload.execute();

		        			// ライブラリを初期化する。
				    		ExhibitorParser.releaseData();
				    	}
			    		else
			    		{
		        			// ライブラリを初期化する。
				    		ExhibitorParser.releaseData();

				    		//リストをアップデート。　アップデートするものがない。
				    		ListView listview = (ListView)findViewById(R.id.search_listView);
				    		listview.invalidateViews();
			    		}
					}
					else
					{
	        			// ライブラリを初期化する。
			    		ExhibitorParser.releaseData();
					}
				}
			};
    	}
    	else
    	{
			// ライブラリを初期化する。
    		SQLParser.releaseData();

    		mDownloadListner = null;
    		updateData();
    	}
    }

	/**
	 * Runs the same query as getDatabase on the search box text but returns one flat list and
	 * leaves listExhibitor untouched. It is used to test whether a new category has rows and to
	 * choose which logos to download.
	 */
	private ArrayList<ExhibitorInfo> updateExhibitorList()
	{
		EditText et = (EditText)findViewById(R.id.editTextSearch);
		String name = et.getText().toString();

		// Here a lone full-width space becomes an empty string; split turns that into one empty
		// token, which the loop drops.
		if (name.equals("　") || name.equals("　"))
		{
			name = "";
		}

		String[] names = name.split(" ");

		ArrayList<String> searchNames = new ArrayList<String>();

		for (int i = 0; i < names.length; i++)
		{
			if(names[i].length() > 0)
			{
				searchNames.add(names[i]);
			}
		}

		LinkedHashMap<Integer, ArrayList<ExhibitorInfo>> map;
		if(LanguageManager.getLanguage(getBaseContext()) == 0)
		{
			map = ((SocietyApplication)getApplication()).getDatabaseManager().selectExhibitorData(categoryType, searchNames, bookmark, order);
		}
		else
		{
			map = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectExhibitorData(categoryType, searchNames, bookmark, order);
		}

		ArrayList<ExhibitorInfo> all = new ArrayList<ExhibitorInfo>();
		for (Map.Entry<Integer, ArrayList<ExhibitorInfo>> entry : map.entrySet())
		{
			ArrayList<ExhibitorInfo> ar = entry.getValue();
			for (int i = 0; i < ar.size(); i++)
			{
				all.add(ar.get(i));
			}
		}
		return all;
	}

    /**
     * Detaches both listeners and drops the task before calling TopActivity.SQLFileDelete with the
     * application context.
     */
    DownloadTaskArray.OnErrorEventListener mErrorListener = new DownloadTaskArray.OnErrorEventListener()
    {
		@Override
		public void onError(int state)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
				}
			});
	    	mTaskDownload.setOnErrorEventListener(null);
	    	mTaskDownload.setOnProgressChangedEventListener(null);
			mTaskDownload = null;

            TopActivity.SQLFileDelete(getApplicationContext());
		}
	};

    DownloadTaskArray.OnProgressChangedEventListener mProgressListener = new DownloadTaskArray.OnProgressChangedEventListener()
    {
		@Override
		public void onProgressChanged(double state)
		{
			// Progress values are not shown; the posted runnable is empty.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
				}
			});
		}

		@Override
		public void onCompleted() {
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// langType is read once here and used for the flag keys below, while the
					// timestamp key reads the language again.
					int langType = LanguageManager.getLanguage(getApplicationContext());

			    	mTaskDownload.setOnErrorEventListener(null);
			    	mTaskDownload.setOnProgressChangedEventListener(null);
					mTaskDownload = null;
		            // ライブラリを初期化する。

		            SQLParser.releaseData();

		    		// The update time is taken in Asia/Tokyo with the Japanese locale and
		    		// formatted by StringConverter. updateData reads it back as the since-time for
		    		// the next check.
		    		Locale locale = Locale.JAPAN;
		    		TimeZone tz = TimeZone.getTimeZone("Asia/Tokyo");
		    		Calendar calendar = Calendar.getInstance(tz, locale);
		    		calendar.setTimeZone(tz);

		    		String ret = StringConverter.convertDetailString_Minute(calendar);

		    		SharedPreferences sp = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		    		SharedPreferences.Editor ed = sp.edit();

		    		// Language 0 writes the JP key and others write the US key, the same keys
		    		// updateData reads.
		    		if(LanguageManager.getLanguage(getApplicationContext()) == 0)
		    		{
		    			ed.putString("webupdate_pref_JP", ret);
		    			ed.commit();
		    		}
		    		else
		    		{
		    			ed.putString("webupdate_pref_US", ret);
		    			ed.commit();
		    		}

		    		// These flags are saved in a second commit, after the timestamp commit above.
		    		ed.putBoolean("NEED_UPDATE", false);
			        if(langType == 0)
			        {
			        	ed.putBoolean("isInfo_JP", true);
			        }
			        else
			        {
			        	ed.putBoolean("isInfo_US", true);
			        }
		    		ed.commit();

		    		// The list reloads from the new database before any logos are fetched.
		    		requireUpdate(true);

		    		// The listed exhibitors' logos go to the cache folder; the list is redrawn when they arrive.
		    		mTaskImageDownload = new DownloadImageTaskArray(updateExhibitorList(), getApplicationContext());
		    		mTaskImageDownload.setOnProgressChangedEventListener(mImageListener);
		    		mTaskImageDownload.execute();
				}
			});
		}
	};

    /**
     * Only completion is handled: on the UI thread it clears the task reference and calls
     * invalidateViews on the list.
     */
    DownloadImageTaskArray.OnProgressChangedEventListener mImageListener = new DownloadImageTaskArray.OnProgressChangedEventListener()
    {
		@Override
		public void onProgressChanged(double state)
		{
		}

		@Override
		public void onCompleted() {
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					mTaskImageDownload = null;
					ListView listview = (ListView)findViewById(R.id.search_listView);
					listview.invalidateViews();
				}
			});
		}
	};

	/**
	 * Only calls through to the base class.
	 */
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
    }
}
