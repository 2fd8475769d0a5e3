/*
 * Base for map layers that load a list of POIs per layer tag and hand each list to the subclass's
 * showPois. getPois picks the source, moves results to the main thread, logs and drops errors, and
 * returns the subscription for the caller to dispose. Its injected fields are set in onCreate, so
 * getPois must be called after that.
 */
package app.map;

import android.os.Bundle;
import android.util.Log;
import android.util.NoSuchPropertyException;

import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.User;

import account.UserStore;

import base.BaseFragment;

import java.util.List;

import data.PoiRepository;

import preferences.PoiLayerStore;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public abstract class PoiLayerFragment extends BaseFragment {
    private static final String TAG = PoiLayerFragment.class.getSimpleName();

    PoiRepository poiRepository;
    PoiLayerStore preferences;
    UserStore userRepository;

    abstract void showPois(String layerTag, List<Poi> pois);

    private static void logLoadError(Throwable error) {
        Log.e(TAG, "Error loading POIs", error);
    }

    private void onPoisLoaded(String layerTag, List<Poi> pois) {
        Log.d(TAG, "Number of pois loaded: " + pois.size());
        showPois(layerTag, pois);
    }

    /**
     * "user" needs a valid current user and loads that user's POIs with its token and id. "public"
     * passes the token when any user exists, otherwise null. Any other tag throws
     * NoSuchPropertyException.
     */
    Disposable getPois(String layerTag) {
        User user = userRepository.getCurrentUser();
        Observable<List<Poi>> poiSource;

        switch (layerTag) {
            case "user":
                // Without a valid user the source is empty, so showPois is never called for this
                // layer.
                poiSource = user != null && user.isValid() ?
                        poiRepository.getUserPois(user.token, user.id) : Observable.empty();
                break;
            case "public":
                String userTokenIfAvailable = user != null ? user.token : null;
                poiSource = poiRepository.getPublicPois(userTokenIfAvailable);
                break;
            default:
                throw new NoSuchPropertyException("No POI layer with id " + layerTag);
        }

        // Errors are logged before being replaced with an empty result
        return poiSource
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> logLoadError(error))
                .onErrorResumeNext(Observable.empty())
                .doOnNext(pois -> onPoisLoaded(layerTag, pois))
                .subscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtetorApplication.getInstance().getComponent().inject(this);
    }
}
