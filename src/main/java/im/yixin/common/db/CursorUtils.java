package im.yixin.common.db;

import android.database.Cursor;

final class CursorUtils {

    private CursorUtils() {
    }

    /** The cursor itself while it can be read, else null (a closed cursor is not handed out). */
    static Cursor validate(Cursor cursor) {
        return cursor == null || cursor.isClosed() ? null : cursor;
    }
}
