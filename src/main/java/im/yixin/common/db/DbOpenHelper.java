/*
 * Adapts the base open helper to a DatabaseCallback: the callback supplies the schema version, and
 * the create and upgrade hooks pass the helper's database object on to it.
 */
package im.yixin.common.db;

import android.content.Context;

/**
 * Db开启Helper的扩展
 */
public class DbOpenHelper extends BaseDbOpenHelper {

    private final DatabaseCallback callback;

    /**
     * The callback's version is read before the field is assigned, so a null callback throws here.
     */
    public DbOpenHelper(final Context context, final DatabaseCallback callback, final String name, final String path, final boolean internal) {
        super(context, name, path, callback.getVersion(), internal);
        this.callback = callback;
    }

    @Override
    protected final void onCreate(final int version) {
        callback.init(this.database, version);
    }

    @Override
    protected final void onUpgrade(final int oldVersion, final int newVersion) {
        callback.onUpgrade(this.database, oldVersion, newVersion);
    }
}
