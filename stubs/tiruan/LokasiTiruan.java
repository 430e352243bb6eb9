/*
 * Stand-in for Google Play services' fused location under Robolectric (no Play services there):
 * LocationServices hands out a client whose getCurrentLocation answers from the phone's own
 * LocationManager (GPS), which Robolectric's ShadowLocationManager lets a test or the start set.
 * The client's other members are not called by the app.
 */
package tiruan;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.CancellationSignal;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class LokasiTiruan {
    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity a) { return klien(a); }

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context c) { return klien(c); }

    private static FusedLocationProviderClient klien(Context c) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(LokasiTiruan.class.getClassLoader(),
            new Class<?>[] {FusedLocationProviderClient.class}, (diri, metode, arg) -> {
                if (!metode.getName().equals("getCurrentLocation") || !(arg[1] instanceof CancellationToken)) {
                    throw new UnsupportedOperationException(metode.getName());
                }
                TaskCompletionSource<android.location.Location> hasil = new TaskCompletionSource<>();
                CancellationSignal batal = new CancellationSignal();
                ((CancellationToken) arg[1]).onCanceledRequested(batal::cancel);
                LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
                LocationManagerCompat.getCurrentLocation(lm, LocationManager.GPS_PROVIDER, batal,
                    ContextCompat.getMainExecutor(c), hasil::trySetResult);
                return hasil.getTask();
            });
    }
}
