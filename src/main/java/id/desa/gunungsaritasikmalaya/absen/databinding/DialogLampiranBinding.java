/*
 * Gives typed references to the seven child views of the dialog_lampiran layout. inflate builds
 * the layout and passes its root to bind. bind looks up each required ID in turn and either
 * returns a fully populated binding or throws, naming the first ID it could not find. One of the
 * children uses the project's own GambarZoom view class, so the layout must declare that exact
 * class, or a subclass, for that ID.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.desa.gunungsaritasikmalaya.absen.GambarZoom;
import id.desa.gunungsaritasikmalaya.absen.R;

@SuppressWarnings("all")
public final class DialogLampiranBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as GambarZoom. If the view found under this ID is of another class, bind fails with
     * ClassCastException instead of reporting it as missing.
     */
    @NonNull
    public final GambarZoom gambarLampiran;

    @NonNull
    public final TextView judulLampiran;

    @NonNull
    public final ProgressBar memuatLampiran;

    @NonNull
    public final TextView pesanLampiran;

    @NonNull
    public final MaterialButton tombolPerbesar;

    @NonNull
    public final MaterialButton tombolPutar;

    @NonNull
    public final MaterialButton tombolTutupLampiran;

    /**
     * The constructor is private and is only reached from bind after every lookup has succeeded.
     * The three MaterialButton parameters share a type, so their order must match the call in
     * bind.
     */
    private DialogLampiranBinding(@NonNull LinearLayout rootView, @NonNull GambarZoom gambarLampiran,
            @NonNull TextView judulLampiran, @NonNull ProgressBar memuatLampiran,
            @NonNull TextView pesanLampiran, @NonNull MaterialButton tombolPerbesar,
            @NonNull MaterialButton tombolPutar, @NonNull MaterialButton tombolTutupLampiran) {
        this.rootView = rootView;
        this.gambarLampiran = gambarLampiran;
        this.judulLampiran = judulLampiran;
        this.memuatLampiran = memuatLampiran;
        this.pesanLampiran = pesanLampiran;
        this.tombolPerbesar = tombolPerbesar;
        this.tombolPutar = tombolPutar;
        this.tombolTutupLampiran = tombolTutupLampiran;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLampiranBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLampiranBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the view by hand when asked. A true attachToParent
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_lampiran, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLampiranBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one aborts with its ID.
        int id;
        // Any failed lookup breaks to the code after this labeled block. id keeps the last ID
        // tried, so the error names the view that was missing.
        missingId: {
            id = R.id.gambarLampiran;
            GambarZoom gambarLampiran = ViewBindings.findChildViewById(rootView, id);
            if (gambarLampiran == null) {
                break missingId;
            }

            id = R.id.judulLampiran;
            TextView judulLampiran = ViewBindings.findChildViewById(rootView, id);
            if (judulLampiran == null) {
                break missingId;
            }

            id = R.id.memuatLampiran;
            ProgressBar memuatLampiran = ViewBindings.findChildViewById(rootView, id);
            if (memuatLampiran == null) {
                break missingId;
            }

            id = R.id.pesanLampiran;
            TextView pesanLampiran = ViewBindings.findChildViewById(rootView, id);
            if (pesanLampiran == null) {
                break missingId;
            }

            id = R.id.tombolPerbesar;
            MaterialButton tombolPerbesar = ViewBindings.findChildViewById(rootView, id);
            if (tombolPerbesar == null) {
                break missingId;
            }

            id = R.id.tombolPutar;
            MaterialButton tombolPutar = ViewBindings.findChildViewById(rootView, id);
            if (tombolPutar == null) {
                break missingId;
            }

            id = R.id.tombolTutupLampiran;
            MaterialButton tombolTutupLampiran = ViewBindings.findChildViewById(rootView, id);
            if (tombolTutupLampiran == null) {
                break missingId;
            }

            // Casting the root fails if the dialog layout's top-level view is not a LinearLayout.
            return new DialogLampiranBinding((LinearLayout) rootView, gambarLampiran, judulLampiran,
                    memuatLampiran, pesanLampiran, tombolPerbesar, tombolPutar, tombolTutupLampiran);
        }
        // Resolves the ID to its package:type/name string so the exception message is readable. A
        // NullPointerException then reports the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
