package provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items of type T, keyed by ids of type U, as rows behind a content provider. Subclasses map
 * items to rows and ids to URIs; this class reads, writes, deletes and watches the rows.
 */
public abstract class ContentProviderStore<T, U> {
    protected final ContentResolver contentResolver;

    protected ContentProviderStore(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    protected abstract String getAuthority();

    public abstract Uri getContentUri();

    protected abstract ContentValues toContentValues(T item);

    protected abstract String[] getProjection();

    public abstract Uri getUriForItem(U id);

    protected abstract U getIdFromUri(Uri uri);

    protected abstract T fromCursor(Cursor cursor);

    /**
     * Writes the item over the row with its id, or adds that row when there is none.
     */
    @SuppressWarnings("unchecked")
    public void put(T item) {
        ContentValues values = toContentValues(item);
        Uri itemUri = getUriForItem((U) values.get("id"));
        if (contentResolver.update(itemUri, values, null, null) == 0) {
            contentResolver.insert(getContentUri(), values);
        }
    }

    /**
     * The item stored under the id, or null when there is none.
     */
    public T get(U id) {
        List<T> items = query(getUriForItem(id));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Emits the item stored under the id and completes; completes empty when there is none.
     */
    public Observable<T> getOnce(U id) {
        return Observable.defer(() -> Observable.fromIterable(query(getUriForItem(id))));
    }

    /**
     * Emits every stored item as one list, in id order, and completes.
     */
    public Observable<List<T>> getAll() {
        return Observable.fromCallable(() -> query(getContentUri()));
    }

    /**
     * Emits the item stored under the id now and again after each change to its row; emits nothing
     * while there is no such row.
     */
    public Observable<T> getOnceAndStream(U id) {
        return Observable.create(emitter -> {
            ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri.equals(getContentUri()) || id.equals(getIdFromUri(uri))) {
                        emitStored(id, emitter);
                    }
                }
            };
            contentResolver.registerContentObserver(getContentUri(), true, observer);
            emitter.setCancellable(() -> contentResolver.unregisterContentObserver(observer));
            emitStored(id, emitter);
        });
    }

    public int delete(U id) {
        return contentResolver.delete(getUriForItem(id), null, null);
    }

    private void emitStored(U id, io.reactivex.Emitter<T> emitter) {
        T item = get(id);
        if (item != null) {
            emitter.onNext(item);
        }
    }

    private List<T> query(Uri uri) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = contentResolver.query(uri, getProjection(), null, null, null)) {
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
        }
        return items;
    }
}
