/*
 * Reads and writes the downloaded SQLite files of one language in the app's databases folder. The
 * constructor picks the conference and exhibitor file names by language. Query values go as bind
 * arguments to select, which opens the file, copies every row into a ContentValues, and closes the
 * file again. Writes go through execute, which runs one statement per argument row inside a single
 * transaction. Exhibitor and category queries use the exhibitor file; all other queries use the
 * conference file.
 */
package jp.co.telvivio.endoscopic.society.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 一つの言語のダウンロード済みデータベース（ConferenceDB、ExhibitorDB）へのアクセス
 */
public class DatabaseManager {

	/** ブックマークの種類ごとのテーブル（0:抄録 1:セッション 2:人） */
	private static final String[] BOOKMARK_TABLES = { "tblAbstract", "tblSession", "tblPerson" };

	private final Context mContext;
	private final String mConferenceFile;
	private final String mExhibitorFile;

	/**
	 * @param language 0:日本語 1:英語
	 */
	public DatabaseManager(Context context, int language) {
		mContext = context;
		// Any language other than 0 selects the English files.
		mConferenceFile = (language == 0) ? "ConferenceDB." : "ConferenceDB_en.";
		mExhibitorFile = (language == 0) ? "ExhibitorDB.sql" : "ExhibitorDB_en.sql";
	}

	/**
	 * データベースフォルダのパス
	 * @param isCreate trueの場合、フォルダがなければ作成する
	 */
	public String GetUserInfoDatabaseFolderPath(boolean isCreate) {
		// The path depends only on the package name, so both language managers use the same
		// folder.
		String path = "/data/data/" + mContext.getPackageName() + "/databases/";
		if (isCreate) {
			new File(path).mkdirs();
		}
		return path;
	}

	/**
	 * アプリ設定
	 */
	public ArrayList<AppSettingInfo> selectAppSettingInfoData() {
		ArrayList<AppSettingInfo> list = new ArrayList<AppSettingInfo>();
		for (ContentValues row : select(mConferenceFile, "SELECT conference_start_date, day_count, president_names FROM tblAppSetting")) {
			AppSettingInfo info = new AppSettingInfo();
			info.mConferenceStartDate = row.getAsString("conference_start_date");
			// day_count must not be null, since the Integer is unboxed into an int field.
			info.conferenceDayCount = row.getAsInteger("day_count");
			// The names are split on commas without trimming; for example, "A,B" gives two names,
			// and an empty string gives one empty name.
			info.mPresidentCnvNames.addAll(Arrays.asList(row.getAsString("president_names").split(",")));
			list.add(info);
		}
		return list;
	}

	/**
	 * テーブルが存在するか
	 */
	public boolean checkTable(String table) {
		// The table name is bound as a value and compared against sqlite_master; the result is
		// true when at least one row matches.
		return select(mConferenceFile, "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", table).size() > 0;
	}

	/**
	 * 共通リスト
	 * @param type リストの種類
	 * @param isAscending 登録順（falseは逆順）
	 */
	public ArrayList<CommonListData> selectCommonListAtType(int type, boolean isAscending) {
		ArrayList<CommonListData> list = new ArrayList<CommonListData>();
		// list_type is bound as a string; rows come in descending rowid order when isAscending is
		// false.
		String sql = "SELECT title, contents_type, information FROM tblCommonList WHERE list_type = ? ORDER BY rowid" + (isAscending ? "" : " DESC");
		for (ContentValues row : select(mConferenceFile, sql, String.valueOf(type))) {
			CommonListData data = new CommonListData();
			data.mListTitle = row.getAsString("title");
			data.mContentsType = row.getAsString("contents_type");
			data.mInformation = row.getAsString("information");
			list.add(data);
		}
		return list;
	}

	/**
	 * 出展企業の検索
	 * @param category カテゴリ番号（0は全て）
	 * @param names 企業名に全て含まれるキーワード
	 * @param isBookmark ブックマークのみ
	 * @param order 1:企業名順（索引ごとのセクション） 2:更新日の新しい順（一つのセクション）
	 */
	public LinkedHashMap<Integer, ArrayList<ExhibitorInfo>> selectExhibitorData(int category, ArrayList<String> names, boolean isBookmark, int order) {
		StringBuilder sql = new StringBuilder("SELECT e.id, e.name, e.section, c.name AS category, e.logo, e.update_date, e.bookmark"
				+ " FROM tblExhibitor e LEFT JOIN tblCategory c ON c.no = e.category WHERE 1 = 1");
		ArrayList<String> args = new ArrayList<String>();
		// Category 0 adds no filter, so every category matches.
		if (category != 0) {
			sql.append(" AND e.category = ?");
			args.add(String.valueOf(category));
		}
		for (String name : names) {
			// Each keyword adds an instr test joined with AND, so a name must contain every
			// keyword. Keywords are bound rather than pasted into the SQL, and an empty list adds
			// no name filter.
			sql.append(" AND instr(e.name, ?) > 0");
			args.add(name);
		}
		if (isBookmark) {
			sql.append(" AND e.bookmark = 1");
		}
		// Any order other than 2 sorts by section and then by name, which the grouping below
		// relies on.
		sql.append((order == 2) ? " ORDER BY e.update_date DESC" : " ORDER BY e.section, e.name");

		LinkedHashMap<Integer, ArrayList<ExhibitorInfo>> map = new LinkedHashMap<Integer, ArrayList<ExhibitorInfo>>();
		String section = null;
		for (ContentValues row : select(mExhibitorFile, sql.toString(), args.toArray(new String[0]))) {
			ExhibitorInfo info = new ExhibitorInfo();
			info.mExhibitorID = row.getAsInteger("id");
			info.mExhibitorName = row.getAsString("name");
			info.mExhibitorSection = row.getAsString("section");
			// The LEFT JOIN leaves category null when no tblCategory row has the exhibitor's
			// number.
			info.mCategoryName = row.getAsString("category");
			info.mExhibitorLogo = row.getAsString("logo");
			info.mUpdateDate = row.getAsString("update_date");
			// A row counts as bookmarked only when the column reads as "1".
			info.mBookmark = "1".equals(row.getAsString("bookmark"));
			// 企業名順は索引が変わるごとに新しいセクション
			if (map.isEmpty() || (order != 2 && !info.mExhibitorSection.equals(section))) {
				map.put(map.size(), new ArrayList<ExhibitorInfo>());
				section = info.mExhibitorSection;
			}
			// Since each key equals its creation index, map.size() - 1 is the newest section.
			map.get(map.size() - 1).add(info);
		}
		return map;
	}

	/**
	 * 出展企業のカテゴリ（番号→名前）
	 */
	public LinkedHashMap<Integer, String> selectExhibitorCategory() {
		LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
		// Rows are ordered by number, so the map iterates categories in ascending number.
		for (ContentValues row : select(mExhibitorFile, "SELECT no, name FROM tblCategory ORDER BY no")) {
			map.put(row.getAsInteger("no"), row.getAsString("name"));
		}
		return map;
	}

	/**
	 * 人の検索（一つのセクション）
	 * @param names 氏名に全て含まれるキーワード
	 */
	public LinkedHashMap<Integer, ArrayList<PersonBookmarkData>> selectPersonData(ArrayList<String> names) {
		StringBuilder sql = new StringBuilder("SELECT id, name FROM tblPerson WHERE 1 = 1");
		// One placeholder is added per keyword, and the keywords are bound below in the same
		// order.
		for (int i = 0; i < names.size(); i++) {
			sql.append(" AND instr(name, ?) > 0");
		}
		sql.append(" ORDER BY name");
		ArrayList<PersonBookmarkData> list = new ArrayList<PersonBookmarkData>();
		for (ContentValues row : select(mConferenceFile, sql.toString(), names.toArray(new String[0]))) {
			PersonBookmarkData data = new PersonBookmarkData();
			data.id = row.getAsString("id");
			data.name = row.getAsString("name");
			list.add(data);
		}
		LinkedHashMap<Integer, ArrayList<PersonBookmarkData>> map = new LinkedHashMap<Integer, ArrayList<PersonBookmarkData>>();
		// No match gives an empty map rather than a section with no rows.
		if (list.size() > 0) {
			map.put(0, list);
		}
		return map;
	}

	/**
	 * お知らせを保存（同じIDは上書き）
	 * @return 保存できた場合true
	 */
	public boolean setInformationData(ArrayList<InformationData> list) {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (InformationData data : list) {
			rows.add(new Object[] { data.cID, data.cTitle, data.cBody, data.cUpDate });
		}
		// read is written as 0 on every save, so a replaced notice counts as unread again.
		return execute(mConferenceFile, "INSERT OR REPLACE INTO tblInformation (id, title, body, up_date, read) VALUES (?, ?, ?, ?, 0)", rows);
	}

	/**
	 * お知らせ
	 * @param isAll falseの場合は未読のみ
	 */
	public ArrayList<InformationData> selectInformationData(boolean isAll) {
		ArrayList<InformationData> list = new ArrayList<InformationData>();
		String sql = "SELECT id, title, body, up_date, read FROM tblInformation" + (isAll ? "" : " WHERE read = 0") + " ORDER BY up_date DESC";
		for (ContentValues row : select(mConferenceFile, sql)) {
			InformationData data = new InformationData();
			data.cID = row.getAsString("id");
			data.cTitle = row.getAsString("title");
			data.cBody = row.getAsString("body");
			data.cUpDate = row.getAsString("up_date");
			data.cRead = "1".equals(row.getAsString("read"));
			list.add(data);
		}
		return list;
	}

	/**
	 * ブックマークしたID
	 * @param type 0:抄録 1:セッション
	 */
	public ArrayList<BookmarkData> bookmarkDatasWithType(int type) {
		ArrayList<BookmarkData> list = new ArrayList<BookmarkData>();
		// The table name comes from BOOKMARK_TABLES and is concatenated, not bound; type must be 0
		// to 2, or the array access throws.
		for (ContentValues row : select(mConferenceFile, "SELECT id FROM " + BOOKMARK_TABLES[type] + " WHERE bookmark = 1 ORDER BY id")) {
			BookmarkData data = new BookmarkData();
			data.id = row.getAsString("id");
			list.add(data);
		}
		return list;
	}

	/**
	 * ブックマークした人
	 */
	public ArrayList<PersonBookmarkData> bookmarkDatasPerson() {
		ArrayList<PersonBookmarkData> list = new ArrayList<PersonBookmarkData>();
		for (ContentValues row : select(mConferenceFile, "SELECT id, name FROM tblPerson WHERE bookmark = 1 ORDER BY id")) {
			PersonBookmarkData data = new PersonBookmarkData();
			data.id = row.getAsString("id");
			data.name = row.getAsString("name");
			list.add(data);
		}
		return list;
	}

	/**
	 * 指定したIDにブックマークを付ける
	 * @param type 0:抄録 1:セッション 2:人
	 */
	public boolean setBookmarkData(int type, ArrayList<? extends BookmarkData> list) {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (BookmarkData data : list) {
			rows.add(new Object[] { data.id });
		}
		// This only sets bookmarks: ids absent from the list keep their value, and an unknown id
		// updates no row.
		return execute(mConferenceFile, "UPDATE " + BOOKMARK_TABLES[type] + " SET bookmark = 1 WHERE id = ?", rows);
	}

	/**
	 * カレンダーに未登録のブックマーク
	 * @param type 0:抄録 1:セッション
	 */
	public ArrayList<GoogleCalendarData> selectUnsyncedScheduleData(int type) {
		ArrayList<GoogleCalendarData> list = new ArrayList<GoogleCalendarData>();
		String sql = "SELECT id, title, room, start_time, end_time FROM " + BOOKMARK_TABLES[type]
				+ " WHERE bookmark = 1 AND id NOT IN (SELECT item_id FROM tblCalendarSync WHERE type = ?) ORDER BY id";
		for (ContentValues row : select(mConferenceFile, sql, String.valueOf(type))) {
			GoogleCalendarData data = new GoogleCalendarData();
			data.id = row.getAsString("id");
			data.title = row.getAsString("title");
			data.location = row.getAsString("room");
			data.start = row.getAsString("start_time");
			data.end = row.getAsString("end_time");
			list.add(data);
		}
		return list;
	}

	/**
	 * カレンダーに登録した予定を記録
	 */
	public boolean SyncScheduleAdd(String id, String eventId, int type, String calendarId) {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { id, eventId, type, calendarId });
		// This is a plain INSERT, so recording the same item twice adds two rows unless the table
		// forbids it.
		return execute(mConferenceFile, "INSERT INTO tblCalendarSync (item_id, event_id, type, calendar_id) VALUES (?, ?, ?, ?)", rows);
	}

	/**
	 * ファイルがない場合はnull
	 */
	private SQLiteDatabase open(String fileName) {
		// Uses the folder path without creating the folder.
		File file = new File(GetUserInfoDatabaseFolderPath(false) + fileName);
		if (!file.exists()) {
			return null;
		}
		// OPEN_READWRITE without the create flag opens an existing file only.
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 検索（ファイルがない場合は空）
	 */
	private ArrayList<ContentValues> select(String fileName, String sql, String... args) {
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		SQLiteDatabase db = open(fileName);
		if (db == null) {
			// A missing file looks the same as a query with no matches.
			return rows;
		}
		try {
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				// Blob columns are copied as byte arrays and all other columns as strings; the
				// getAsInteger calls above convert those strings back to numbers.
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				rows.add(row);
			}
			cursor.close();
		} finally {
			// The database is closed in finally, but an exception from the query still reaches the
			// caller.
			db.close();
		}
		return rows;
	}

	/**
	 * 行ごとに実行（一つのトランザクション）
	 * @return 全て実行できた場合true
	 */
	private boolean execute(String fileName, String sql, ArrayList<Object[]> rows) {
		SQLiteDatabase db = open(fileName);
		if (db == null) {
			return false;
		}
		try {
			db.beginTransaction();
			for (Object[] args : rows) {
				db.execSQL(sql, args);
			}
			// Reached only after every row has run; an SQLException skips this line, so
			// endTransaction rolls back all rows.
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Commits or rolls back, then closes the file, on every path after the open, including
			// both returns.
			db.endTransaction();
			db.close();
		}
	}
}
