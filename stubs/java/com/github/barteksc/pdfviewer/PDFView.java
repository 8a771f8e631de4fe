// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (its pdfium core is native
// code that can't run here). It renders no pages: load() reads the file to count its page objects
// ("/Type /Page", not "/Pages", also inside Flate-compressed object streams) and applies the
// configuration; a scroll handle shows the page number.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n(.*?)endstream", Pattern.DOTALL);

    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeVertical = true;
    private boolean annotationRendering;
    private DefaultScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Counts from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public boolean isAnnotationRendering() {
        return annotationRendering;
    }

    /** Number of page objects in the file; 0 when it can't be read. */
    private static int countPages(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            int count = countPageObjects(text);
            // PDF 1.5+ files may keep their page objects in compressed object streams.
            Matcher stream = STREAM.matcher(text);
            while (stream.find()) {
                byte[] data = stream.group(1).getBytes(StandardCharsets.ISO_8859_1);
                try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                    count += countPageObjects(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
                } catch (IOException notFlate) {
                    // not a Flate stream: nothing to count in it
                }
            }
            return count;
        } catch (IOException e) {
            Log.e("PDFView", "load pdf error", e);
            return 0;
        }
    }

    private static int countPageObjects(String text) {
        Matcher matcher = PAGE_OBJECT.matcher(text);
        int count = 0;
        while (matcher.find())
            count++;
        return count;
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 0;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private boolean annotationRendering = false;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            if (PDFView.this.scrollHandle != null)
                removeView(PDFView.this.scrollHandle);
            // Counted at once on the calling thread, whereas the library decodes the file with
            // pdfium in a background task, so there the count stays 0 until loading has finished.
            pageCount = countPages(file);
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            swipeEnabled = enableSwipe;
            swipeVertical = !swipeHorizontal;
            PDFView.this.annotationRendering = annotationRendering;
            PDFView.this.scrollHandle = scrollHandle;
            if (scrollHandle != null) {
                scrollHandle.setupLayout(PDFView.this);
                scrollHandle.setPageNum(currentPage + 1);
            }
        }
    }
}
