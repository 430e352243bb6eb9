/*
 * Stand-in for the platform PDF renderer under Robolectric, where android.graphics.pdf.PdfRenderer
 * fails: shadows of PdfRenderer and PdfRenderer.Page that hand the reading and drawing to Apache
 * PDFBox. A page is drawn on a transparent layer and laid over the app's bitmap.
 */
package tiruan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class PdfTiruan {
    private PdfTiruan() { }

    @Implements(PdfRenderer.class)
    public static class Dokumen {
        @RealObject private PdfRenderer asli;
        PDDocument dokumen;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            dokumen = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        }

        @Implementation
        protected int getPageCount() { return dokumen.getNumberOfPages(); }

        /**
         * Any number of pages can be open at once here. The platform PdfRenderer instead throws
         * IllegalStateException if a page is opened while another is still open.
         */
        @Implementation
        protected PdfRenderer.Page openPage(int indeks) {
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, asli), ClassParameter.from(int.class, indeks));
        }

        @Implementation
        protected void close() throws IOException { dokumen.close(); }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Halaman {
        private PDDocument dokumen;
        private int indeks;

        @Implementation
        protected void __constructor__(PdfRenderer pemilik, int indeks) {
            this.dokumen = ((Dokumen) Shadow.extract(pemilik)).dokumen;
            this.indeks = indeks;
        }

        private PDRectangle kotak() { return dokumen.getPage(indeks).getMediaBox(); }

        @Implementation
        protected int getWidth() { return Math.round(kotak().getWidth()); }

        @Implementation
        protected int getHeight() { return Math.round(kotak().getHeight()); }

        @Implementation
        protected void render(Bitmap tujuan, Rect batas, Matrix ubah, int mode) throws IOException {
            float skala = tujuan.getWidth() / kotak().getWidth();
            BufferedImage lapis = new PDFRenderer(dokumen).renderImage(indeks, skala, ImageType.ARGB);
            int w = Math.min(lapis.getWidth(), tujuan.getWidth());
            int h = Math.min(lapis.getHeight(), tujuan.getHeight());
            int[] piksel = lapis.getRGB(0, 0, w, h, null, 0, w);
            new Canvas(tujuan).drawBitmap(Bitmap.createBitmap(piksel, w, h, Bitmap.Config.ARGB_8888), 0f, 0f, null);
        }

        @Implementation
        protected void close() { }
    }
}
