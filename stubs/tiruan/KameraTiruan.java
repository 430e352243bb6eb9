/*
 * Stand-in for the phone's camera under Robolectric (CameraX 1.5.3 finds none): shadows of
 * ProcessCameraProvider (getInstance through its Kotlin Companion, hasCamera, unbindAll,
 * bindToLifecycle) and of ImageCapture.takePicture, which writes a real JPEG of a plain frame to
 * the requested file and reports it saved on the given executor.
 */
package tiruan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Shadows CameraX under Robolectric: getInstance gives an already-completed future, and
 * takePicture writes a plain 640×480 JPEG to the requested file, then reports it saved on the
 * given executor.
 */
public final class KameraTiruan {
    private KameraTiruan() { }

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion", isInAndroidSdk = false)
    public static class Penyedia {
        @Implementation
        public ListenableFuture<ProcessCameraProvider> getInstance(Context c) {
            ResolvableFuture<ProcessCameraProvider> hasil = ResolvableFuture.create();
            hasil.set(ReflectionHelpers.callConstructor(ProcessCameraProvider.class,
                ClassParameter.from(ReflectionHelpers.loadClass(KameraTiruan.class.getClassLoader(),
                    "androidx.camera.lifecycle.LifecycleCameraProviderImpl"), null)));
            return hasil;
        }
    }

    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    public static class Pemroses {
        @Implementation
        public boolean hasCamera(CameraSelector arah) { return true; }

        @Implementation
        public void unbindAll() { }

        @Implementation
        public Camera bindToLifecycle(LifecycleOwner pemilik, CameraSelector arah, UseCase... kasus) { return null; }
    }

    @Implements(value = ImageCapture.class, isInAndroidSdk = false)
    public static class Jepret {
        @Implementation
        public void takePicture(ImageCapture.OutputFileOptions pilihan, Executor pelaksana,
                                ImageCapture.OnImageSavedCallback balasan) {
            Bitmap bingkai = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bingkai.eraseColor(Color.rgb(200, 170, 140));
            try (FileOutputStream keluar = new FileOutputStream(pilihan.getFile())) {
                bingkai.compress(Bitmap.CompressFormat.JPEG, 90, keluar);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pelaksana.execute(() -> balasan.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(pilihan.getFile()))));
        }
    }
}
