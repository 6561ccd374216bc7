/*
 * Records what the app draws on PDF pages and replays it into a PDFBox document when writeTo runs.
 * startPage wraps a new PageCanvas in a PdfDocument.Page and holds it as the one open page.
 * finishPage moves that canvas onto the list of finished pages. writeTo turns each finished canvas
 * into a PDPage, in finishing order, by running the drawings it recorded. Calls must alternate
 * startPage and finishPage, and after close both startPage and writeTo throw.
 */
package com.brasazo.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's PDF writer (android.graphics.pdf.PdfDocument), whose native part Robolectric lacks, for the
 * start and the tests (registered in robolectric.properties). As on a device, a page's canvas spans the
 * page's content rect; it keeps the text (in the paint's size and alignment, bold or regular) and the
 * images drawn on it, and writeTo writes the finished pages as a PDF through PDFBox.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Finished pages in the order finishPage received them; writeTo emits them in this order.
     */
    private final List<PageCanvas> pages = new ArrayList<>();
    /**
     * The page between startPage and finishPage, or null when none is open; a page still open here
     * is left out of writeTo.
     */
    private PdfDocument.Page current;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        // The Page is built by reflection around a PageCanvas, so page.getCanvas() returns the
        // recording canvas that finishPage later casts back.
        current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new PageCanvas(info)), ClassParameter.from(PdfDocument.PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Compared by identity: only the exact Page that startPage returned is accepted, and a
        // second finishPage of it fails because current is null by then.
        if (page != current) throw new IllegalStateException("invalid page");
        pages.add((PageCanvas) page.getCanvas());
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        // The PDFBox document lives only for this call, so each writeTo rebuilds the whole PDF
        // from the recorded drawings.
        try (PDDocument pdf = new PDDocument()) {
            for (PageCanvas page : pages) page.writeTo(pdf);
            pdf.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    /**
     * One recorded drawing step, replayed when writeTo runs; it also gets the PDDocument because
     * an image has to be created inside the document it goes into.
     */
    private interface Drawing {
        void draw(PDDocument pdf, PDPageContentStream content) throws IOException;
    }

    /** A page's canvas: what is drawn on it, kept for writeTo. */
    private static final class PageCanvas extends Canvas {
        private final PdfDocument.PageInfo info;
        /**
         * Read once; it sets the canvas size and the offset of every drawing on the page.
         */
        private final Rect contentRect;
        private final List<Drawing> drawings = new ArrayList<>();

        PageCanvas(PdfDocument.PageInfo info) {
            this.info = info;
            this.contentRect = info.getContentRect();
        }

        @Override
        public int getWidth() {
            // Width and height are the content rect's, not the page's, so layout that measures the
            // canvas fits inside the margins.
            return contentRect.width();
        }

        @Override
        public int getHeight() {
            return contentRect.height();
        }

        @Override
        public boolean getClipBounds(Rect bounds) {
            // The clip is the whole canvas at the canvas's own origin; recorded drawings are never
            // clipped.
            if (bounds != null) bounds.set(0, 0, getWidth(), getHeight());
            return true;
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            text(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            text(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            text(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            text(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
            // Context range and direction are ignored; only the run's own characters are drawn,
            // left to right.
            text(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
            text(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Pixels are copied now into an ARGB image, so changing or recycling the bitmap after
            // this call doesn't alter the PDF.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, argb, 0, w);
            // PDF places an image by its lower-left corner, hence pdfY(top + h). The image is
            // drawn w by h points and the paint is ignored. With page height 792, content top 36,
            // top 10 and h 100, the bottom edge lands at 792 - 36 - 110 = 646.
            drawings.add((pdf, content) -> content.drawImage(LosslessFactory.createFromImage(pdf, image), pdfX(left), pdfY(top + h), w, h));
        }

        private void text(String text, float x, float y, Paint paint) {
            // Helvetica's encoding holds Latin-1; other characters (such as a narrow no-break space) become spaces.
            String shown = text.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", " ");
            // Font, size and alignment are read from the paint now, so a later change to the same
            // Paint doesn't alter this text.
            Typeface typeface = paint.getTypeface();
            boolean bold = paint.isFakeBoldText() || (typeface != null && typeface.isBold());
            PDType1Font font = new PDType1Font(bold ? Standard14Fonts.FontName.HELVETICA_BOLD : Standard14Fonts.FontName.HELVETICA);
            float size = paint.getTextSize();
            Paint.Align align = paint.getTextAlign();
            drawings.add((pdf, content) -> {
                // getStringWidth is in thousandths of the font size. A width of 2000 units at size
                // 12 gives 24 points, so CENTER at x 100 starts at 88 and RIGHT at 76.
                float width = font.getStringWidth(shown) / 1000 * size;
                float left = align == Paint.Align.CENTER ? x - width / 2 : align == Paint.Align.RIGHT ? x - width : x;
                content.beginText();
                content.setFont(font, size);
                // y is the baseline on both sides, as in Android's drawText and as PDF's text
                // origin.
                content.newLineAtOffset(pdfX(left), pdfY(y));
                content.showText(shown);
                content.endText();
            });
        }

        /** PDF space has its origin at the page's bottom left; the canvas's is the content rect's top left. */
        private float pdfX(float x) {
            // For example, a content rect left of 36 puts canvas x 10 at PDF x 46.
            return contentRect.left + x;
        }

        private float pdfY(float y) {
            // Flips the axis: page height 792, content top 36 and canvas y 100 give PDF y 656.
            return info.getPageHeight() - contentRect.top - y;
        }

        void writeTo(PDDocument pdf) throws IOException {
            // The PDF page takes the full page size from the PageInfo, while drawings are offset
            // into the content rect.
            PDPage page = new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight()));
            pdf.addPage(page);
            // The try closes the content stream before PDDocument.save runs. Drawings are replayed
            // in the order they were made, so later ones paint over earlier ones.
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                for (Drawing drawing : drawings) drawing.draw(pdf, content);
            }
        }
    }
}
