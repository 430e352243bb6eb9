/*
 * Gives typed access to the eight TextViews of the item_riwayat layout and to its LinearLayout
 * root. Callers get an instance from inflate, which builds R.layout.item_riwayat and passes the
 * result to bind, or they call bind directly on a root that is already inflated. bind looks up
 * every view once and throws if any is absent, so each public field is non-null in every instance.
 */
package id.desa.gunungsaritasikmalaya.absen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.desa.gunungsaritasikmalaya.absen.R;

public final class ItemRiwayatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hari;

  @NonNull
  public final TextView judul;

  @NonNull
  public final TextView ket;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelPulang;

  @NonNull
  public final TextView masuk;

  @NonNull
  public final TextView pulang;

  @NonNull
  public final TextView tgl;

  private ItemRiwayatBinding(@NonNull LinearLayout rootView, @NonNull TextView hari,
      @NonNull TextView judul, @NonNull TextView ket, @NonNull TextView label,
      @NonNull TextView labelPulang, @NonNull TextView masuk, @NonNull TextView pulang,
      @NonNull TextView tgl) {
    this.rootView = rootView;
    this.hari = hari;
    this.judul = judul;
    this.ket = ket;
    this.label = label;
    this.labelPulang = labelPulang;
    this.masuk = masuk;
    this.pulang = pulang;
    this.tgl = tgl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRiwayatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRiwayatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. addView below attaches only when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_riwayat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRiwayatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical order of ID, and each one stores its ID in id before searching,
    // so a break leaves id naming the first absent view. For example, if hari exists but judul is
    // missing, id ends as R.id.judul and the later views are not searched.
    missingId: {
      id = R.id.hari;
      TextView hari = ViewBindings.findChildViewById(rootView, id);
      if (hari == null) {
        break missingId;
      }

      id = R.id.judul;
      TextView judul = ViewBindings.findChildViewById(rootView, id);
      if (judul == null) {
        break missingId;
      }

      id = R.id.ket;
      TextView ket = ViewBindings.findChildViewById(rootView, id);
      if (ket == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labelPulang;
      TextView labelPulang = ViewBindings.findChildViewById(rootView, id);
      if (labelPulang == null) {
        break missingId;
      }

      id = R.id.masuk;
      TextView masuk = ViewBindings.findChildViewById(rootView, id);
      if (masuk == null) {
        break missingId;
      }

      id = R.id.pulang;
      TextView pulang = ViewBindings.findChildViewById(rootView, id);
      if (pulang == null) {
        break missingId;
      }

      id = R.id.tgl;
      TextView tgl = ViewBindings.findChildViewById(rootView, id);
      if (tgl == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ItemRiwayatBinding((LinearLayout) rootView, hari, judul, ket, label, labelPulang,
          masuk, pulang, tgl);
    }
    // getResourceName gives the full name, of the form package:id/judul, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
