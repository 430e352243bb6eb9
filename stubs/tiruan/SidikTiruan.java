/*
 * Stand-in for the phone's fingerprint sensor prompt under Robolectric: a shadow of the platform
 * BiometricPrompt that keeps the CryptoObject, executor and callback of the open session, so a
 * test or the start can put a finger on it (berhasil) or cancel it (batal). Robolectric's own
 * shadow drops the CryptoObject that SidikJari's keystore key needs.
 */
package tiruan;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(BiometricPrompt.class)
public class SidikTiruan {
    private static BiometricPrompt.CryptoObject sandi;
    private static Executor pelaksana;
    private static BiometricPrompt.AuthenticationCallback balasan;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal batal, Executor e,
                                BiometricPrompt.AuthenticationCallback cb) {
        sandi = crypto;
        pelaksana = e;
        balasan = cb;
    }

    @Implementation
    protected void authenticate(CancellationSignal batal, Executor e, BiometricPrompt.AuthenticationCallback cb) {
        authenticate(null, batal, e, cb);
    }

    /** True while a prompt waits for a finger. */
    public static boolean menunggu() { return balasan != null; }

    /** A matching finger: the session's CryptoObject comes back unlocked. */
    public static void berhasil() {
        BiometricPrompt.AuthenticationCallback cb = ambil();
        BiometricPrompt.AuthenticationResult hasil = new BiometricPrompt.AuthenticationResult(
            sandi, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
        pelaksana.execute(() -> cb.onAuthenticationSucceeded(hasil));
    }

    /** The person closes the prompt. */
    public static void batal() {
        BiometricPrompt.AuthenticationCallback cb = ambil();
        pelaksana.execute(() -> cb.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Dibatalkan"));
    }

    @Resetter
    public static void reset() {
        sandi = null;
        pelaksana = null;
        balasan = null;
    }

    private static BiometricPrompt.AuthenticationCallback ambil() {
        BiometricPrompt.AuthenticationCallback cb = balasan;
        if (cb == null) throw new IllegalStateException("Tidak ada permintaan sidik jari yang terbuka.");
        balasan = null;
        return cb;
    }
}
