package account;

import android.content.ContentResolver;

import fi.drarerix.evtetor.network.pojo.User;

import io.reactivex.Observable;

import util.ApiClient;

/**
 * The signed-in user, kept in the current_user row so it outlasts the app's process.
 */
public class UserStore extends evtetor.data.store.UserStore {
    private static final Integer CURRENT_USER_ID = 0;

    public UserStore(ContentResolver contentResolver) {
        super(contentResolver, ApiClient.getJsonParser());
    }

    /**
     * Null while nobody is signed in.
     */
    @SuppressWarnings("unchecked")
    public User getUser() {
        return (User) get(CURRENT_USER_ID);
    }

    public User getCurrentUser() {
        return getUser();
    }

    @SuppressWarnings("unchecked")
    public void setUser(User user) {
        put(user);
    }

    public void saveUser(User user) {
        setUser(user);
    }

    public void setCurrentUser(User user) {
        setUser(user);
    }

    /**
     * Emits the stored user and each later one; nothing while nobody is signed in.
     */
    @SuppressWarnings("unchecked")
    public Observable<User> observeUser() {
        return getOnceAndStream(CURRENT_USER_ID);
    }

    public Observable<User> observeCurrentUser() {
        return observeUser();
    }
}
