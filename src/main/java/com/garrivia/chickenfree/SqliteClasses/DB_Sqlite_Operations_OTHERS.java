package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;
import android.text.TextUtils;

/**
 * What the web pages ask of the logs file: the offline categories and the pages kept offline.
 */
public class DB_Sqlite_Operations_OTHERS extends DB_Sqlite_Operations_LOGS {

    public DB_Sqlite_Operations_OTHERS(Context context) {
        super(context);
    }

    /** The dbnames of the downloaded categories, comma-joined. */
    public String selectOfflineCategoriesAsString() {
        return TextUtils.join(",", column("select dbname from offline order by rowid desc"));
    }

    public boolean checkIfCacheurlExist(String url) {
        return text("select url from cacheurls where url = ?", url) != null;
    }
}
