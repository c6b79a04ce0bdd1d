// Stand-in for ReactiveLocationProvider of the Android-ReactiveLocation library (pl.charmas), which
// Maven Central doesn't serve; the library asks Play services' fused location provider. Here the
// updates come from Android's LocationManager: high accuracy from GPS, anything else from the
// network provider, as an rx 1 Observable. See the README's "Stand-ins".
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Location updates as the request asks (priority, interval, number of updates), delivered on
     * the main thread; the updates stop when the subscriber unsubscribes.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager locationManager =
                        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }
                };
                String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                try {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        locationManager.removeUpdates(listener);
                    }
                }));
            }
        }).take(request.getNumUpdates());
    }
}
