package smart.survey.gaja;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the surveys recorded on this device: one row a survey, with its key, its owner and the
 * survey itself as JSON.
 */
public class DbHelperSurvey extends SQLiteOpenHelper {

    public static final String TABLE_SURVEY = "survey";
    public static final String KEY_ID = "id";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_SURVEY = "survey";

    public DbHelperSurvey(Context context) {
        // Schema version 1. Raising it runs onUpgrade and drops every stored survey.
        super(context, "survey.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SURVEY + " (" + KEY_ID + " TEXT PRIMARY KEY, "
                + KEY_OWNER + " TEXT, " + KEY_SURVEY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored survey is lost on a version change; nothing is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY);
        onCreate(db);
    }

    public void insertSurvey(String id, String owner, String survey) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_OWNER, owner);
        values.put(KEY_SURVEY, survey);
        // With an id already stored, the row stays as it was and insert returns -1.
        getWritableDatabase().insert(TABLE_SURVEY, null, values);
    }

    /**
     * Replaces the JSON of the survey with this key and owner, and returns how many rows changed.
     */
    public int updateNote(String id, String owner, String survey) {
        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY, survey);
        // Both key and owner must match. A row with this id but another owner is left unchanged,
        // and 0 is returned.
        return getWritableDatabase().update(TABLE_SURVEY, values, KEY_ID + "=? AND " + KEY_OWNER + "=?",
                new String[]{id, owner});
    }
}
