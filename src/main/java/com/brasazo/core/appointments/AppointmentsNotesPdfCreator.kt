/*
 * Builds a PDF of appointment notes in a temporary file, returns a content Uri for it, and deletes
 * that file again when the host fragment resumes. The creator attaches to a host fragment when
 * constructed, listening both to its lifecycle events and to its save and restore callbacks so the
 * temp file path survives state recreation. createNotesPdf runs on the IO dispatcher: it removes
 * any earlier file, creates a new one, draws a cover page, then lays out each appointment's
 * details and note as styled HTML text, carrying the page number from one appointment to the next.
 * On failure or cancellation the partly written file is deleted before the exception leaves the
 * method.
 */
package com.brasazo.core.appointments

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brasazo.android.member.R
import com.brasazo.core.data.model.endTime
import com.brasazo.core.data.model.errors.ApplicationErrorException
import com.brasazo.core.data.model.startTime
import com.brasazo.core.getContentUri
import com.brasazo.core.tempDirectory
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.ensureDirectory
import com.brasazo.utility.extensions.resizeTo
import com.brasazo.utility.extensions.safelyDelete
import com.brasazo.utility.time.formatAsMediumDateTime
import com.brasazo.utility.time.toDefaultLocalDateTime
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import unnamed.HostFragmentCallbacks
import unnamed.Logger2

// Default PDF page size, in points.
private const val defaultPdfPageWidth = 612
private const val defaultPdfPageHeight = 792

@Suppress("EXPERIMENTAL_API_USAGE")
class AppointmentsNotesPdfCreator(
    private val host: BaseFragment
) : HostFragmentCallbacks,
    LifecycleEventObserver {
    /**
     * Bundle.pdfFilePath reads and writes through the one shared delegate, so onSaveState and
     * onRestoreState use the same bundle entry.
     */
    companion object {
        /**
         * Stores the temp pdf file path in saved state bundles.
         */
        private val pdfPathDelegate = BundleStringDelegate()

        private var Bundle.pdfFilePath by pdfPathDelegate
    }

    /**
     * Both registrations happen at construction, so creating the instance is all that is needed to
     * hook it to the host.
     */
    init {
        host.registerHostCallbacks(this)
        host.lifecycle.addObserver(this)
    }

    /**
     * Path of the most recently created temp PDF, or null when no file is waiting to be deleted;
     * createTempPdfFile sets it, deleteTempPdfFile clears it, and it is persisted through saved
     * state.
     */
    private var pdfFilePath: String? = null

    /**
     * Only ON_RESUME has an effect: each resume deletes any recorded temp PDF and clears the path;
     * all other events are only logged.
     */
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        Logger2.debug("host state changed: event=${event.name}")
        when (event) {
            Lifecycle.Event.ON_RESUME -> deleteTempPdfFile()
            else -> Unit
        }
    }

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        // Restore the temp pdf path so the file gets deleted on resume.
        pdfFilePath =
            savedState?.pdfFilePath
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // Keep track of the temp pdf path in the saved state.
        outState.pdfFilePath = pdfFilePath
    }

    /**
     * Returns null without touching any file when the host has no context; otherwise returns the
     * content Uri of the finished file, or throws ApplicationErrorException carrying a user-facing
     * message.
     */
    suspend fun createNotesPdf(appointments: List<Appointment>): Uri? = withContext(Dispatchers.IO) {
        try {
            val context = host.context ?: return@withContext null
            Logger2.debug("Creating appointment notes pdf...")
            // Delete any previously created pdf file first.
            deleteTempPdfFile()

            val newFile = createTempPdfFile(context)
            // use closes the file stream after writeTo, and the inner finally closes the
            // PdfDocument even when drawing throws.
            newFile.outputStream().use { outputStream ->
                val pdfDocument = android.graphics.pdf.PdfDocument()
                try {
                    var startingPageNumber = 1
                    // The launcher foreground image is decoded and resized here and then drawn
                    // centred on the cover page.
                    val bitmap = BitmapFactory.decodeResource(
                        host.resources,
                        R.mipmap.ic_launcher_foreground_maven_no_text
                    ).resizeTo(175)
                    val title = host.getString(R.string.exported_notes_subject)
                    val dateTime = ZonedDateTime.now().formatAsMediumDateTime(context)
                    drawCoverPage(
                        pdfDocument,
                        title,
                        dateTime,
                        bitmap
                    )
                    // Each call returns the page number after its last page, which becomes the
                    // next appointment's start, so numbering continues: if one appointment fills
                    // pages 1 and 2 it returns 3, and the next begins at 3.
                    appointments.forEach {
                        startingPageNumber =
                            drawAppointmentNotes(
                                pdfDocument,
                                it,
                                startingPageNumber
                            )
                    }
                    Logger2.debug("Number of appointments added to PDF: ${appointments.count()}")
                    pdfDocument.writeTo(outputStream)
                } finally {
                    pdfDocument.close()
                }
            }
            context.getContentUri(newFile)
        } catch (cancellation: CancellationException) {
            Logger2.warn("PDF notes generation cancelled")
            deleteTempPdfFile()
            // Clean up, but let the cancellation propagate.
            throw cancellation
        } catch (t: Throwable) {
            Logger2.error("Error when creating appointment notes PDF file: ${t.summary}")
            Logger2.error(t)
            // Removing the partial file here also clears pdfFilePath, so a later resume has
            // nothing left to delete.
            deleteTempPdfFile()
            throw ApplicationErrorException(
                host.getString(R.string.error_unable_to_create_notes_pdf),
                "Error creating appointment notes PDF: ${t.summary}"
            )
        }
    }

    /**
     * Draws one page numbered 1: the title at size 28 on baseline 72, the date at size 14 on
     * baseline 144 when present, and the image centred on the page. CENTER alignment makes x the
     * text's midpoint, so a 612-wide canvas gives x = 306. Returns the same document it was given.
     */
    private fun drawCoverPage(
        pdfDocument: PdfDocument,
        title: String,
        publishedOnDateTime: CharSequence?,
        overlayImage: Bitmap?
    ): PdfDocument {
        val pageRect = createPageRect(defaultPdfPageWidth, defaultPdfPageHeight)
        val pageInfo =
            PdfDocument
                .PageInfo
                .Builder(defaultPdfPageWidth, defaultPdfPageHeight, 1)
                .setContentRect(pageRect)
                .create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas

        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.BLACK

        paint.textSize = 28.0f
        canvas.drawText(title, 0, title.length, (canvas.width / 2).toFloat(), 72.0f, paint)

        if (publishedOnDateTime != null) {
            paint.textSize = 14.0f
            canvas.drawText(
                publishedOnDateTime,
                0,
                publishedOnDateTime.length,
                (canvas.width / 2).toFloat(),
                144.0f,
                paint
            )
        }

        // Integer division centres the image: a 175-wide bitmap on a 612-wide canvas gets left =
        // (612 - 175) / 2 = 218.
        if (overlayImage != null) {
            canvas.drawBitmap(
                overlayImage,
                ((canvas.width - overlayImage.width) / 2).toFloat(),
                ((canvas.height - overlayImage.height) / 2).toFloat(),
                paint
            )
        }

        pdfDocument.finishPage(page)
        return pdfDocument
    }

    /**
     * Builds a bold-labelled HTML summary of one appointment plus its note and returns the page
     * number that follows the last page drawn for it.
     */
    private fun drawAppointmentNotes(
        pdfDocument: PdfDocument,
        appointment: Appointment,
        startingPageNumber: Int
    ): Int {
        // A missing or blank note is replaced by the placeholder message, so every appointment
        // prints a note section.
        var notesText =
            appointment.postSessionNote?.takeUnless { it.isBlank() }
                ?: host.getString(R.string.message_no_note_available)

        // The pattern gives a short weekday, the full month name and a two-digit day, e.g. "Tue,
        // March 05" in an English locale.
        val appointmentDate =
            appointment.startTime().toDefaultLocalDateTime().toLocalDate()
                ?.format(DateTimeFormatter.ofPattern("eee, LLLL dd")) ?: ""
        val startTime =
            appointment.startTime().format(
                DateTimeFormatter.ofLocalizedTime(
                    FormatStyle.SHORT
                )
            )
                ?: ""
        val endTime =
            appointment.endTime().format(
                DateTimeFormatter.ofLocalizedTime(
                    FormatStyle.SHORT
                )
            )
                ?: ""

        // Practitioner name, job title and note are HTML-escaped so characters such as < or &
        // print literally; note newlines become <br/> because HTML would otherwise collapse them
        // into spaces.
        val htmlBuff =
            "<b>Practitioner name</b>:&nbsp;&nbsp;${TextUtils.htmlEncode(appointment.practitioner.name)}<br/>" +
                "<b>Practitioner job title</b>:&nbsp;&nbsp;${TextUtils.htmlEncode(appointment.practitioner.jobTitle)}<br/>" +
                "<b>Appointment date</b>:&nbsp;&nbsp;$appointmentDate<br/>" +
                "<b>Appointment time</b>:&nbsp;&nbsp;$startTime - $endTime" +
                "<br/><br/>" +
                "<b>Practitioner's note</b>:<br/>" +
                TextUtils.htmlEncode(notesText).replace("\n", "<br/>")

        // Legacy mode turns the markup into a Spanned with bold spans, which StaticLayout renders
        // directly.
        val spannedCaption = HtmlCompat.fromHtml(htmlBuff, HtmlCompat.FROM_HTML_MODE_LEGACY)

        return drawTextPages(
            pdfDocument,
            spannedCaption,
            startingPageNumber
        )
    }

    /**
     * StaticLayout.Builder requires API 23. The whole text is first laid out once to measure it;
     * if it is taller than one content area, it is cut at line boundaries into several pages.
     */
    @TargetApi(23)
    private fun drawTextPages(
        pdfDocument: PdfDocument,
        content: CharSequence,
        startingPageNumber: Int
    ): Int {
        var pageNumber = startingPageNumber
        // With 72-point margins on every side the area is (72, 72, 540, 720), so text wraps at
        // width 468 and each page holds 648 points of height.
        val marginRect = createPageRect(defaultPdfPageWidth, defaultPdfPageHeight)
        val contentWidth = marginRect.width()
        val contentHeight = marginRect.height()
        val originalTextLength = content.length

        val paint = bodyTextPaint
        val staticLayout =
            StaticLayout.Builder.obtain(content, 0, originalTextLength, paint, contentWidth)
                .setLineSpacing(0f, 1.1f)
                .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
                .setIncludePad(true)
                .build()

        // Text that fits is drawn as a single page and the page number advances by one.
        if (staticLayout.height <= marginRect.height()) {
            val pageInfo =
                PdfDocument
                    .PageInfo
                    .Builder(defaultPdfPageWidth, defaultPdfPageHeight, pageNumber)
                    .setContentRect(marginRect)
                    .create()
            val page = pdfDocument.startPage(pageInfo)
            staticLayout.draw(page.canvas)
            pdfDocument.finishPage(page)
            pageNumber++
        } else {
            // Overflow
            Logger2.warn(
                "Exceeds one page, last line that fits=${staticLayout.getLineForVertical(contentHeight)}"
            )
            var lastTop = 0
            var lastPageStartTextOffset = 0
            // Each pass takes a 648-point window of the measuring layout starting at lastTop. For
            // example, with a layout 1500 tall the first page covers 0 to 648, the next starts at
            // the top of the line that crossed 648, and the page whose window reaches 1500 takes
            // all remaining text.
            while (lastTop < staticLayout.height &&
                lastPageStartTextOffset < content.length
            ) {
                // Get new bottom line index
                val bottomLine: Int = staticLayout.getLineForVertical(lastTop + contentHeight)

                // Get page end text offset; the last page takes all remaining text
                val pageEndTextOffset: Int =
                    if (lastTop + contentHeight >= staticLayout.height) {
                        content.length
                    } else {
                        // The page stops at the start of the line crossing the window's bottom
                        // edge, so that partly visible line moves whole to the next page.
                        staticLayout.getLineStart(bottomLine)
                    }

                // Get page layout
                val pageLayout =
                    StaticLayout.Builder.obtain(
                        content,
                        lastPageStartTextOffset,
                        pageEndTextOffset,
                        bodyTextPaint,
                        contentWidth
                    )
                    .setLineSpacing(0f, 1.1f)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
                    .setIncludePad(true)
                    .build()

                // Draw
                val pageInfo =
                    PdfDocument
                        .PageInfo
                        .Builder(defaultPdfPageWidth, defaultPdfPageHeight, pageNumber)
                        .setContentRect(marginRect)
                        .create()
                // Each page draws a layout built from only its own text slice, so the slice begins
                // at the top of the page.
                val page = pdfDocument.startPage(pageInfo)
                pageLayout.draw(page.canvas)
                pdfDocument.finishPage(page)

                // Set values for next iteration
                lastTop = staticLayout.getLineTop(bottomLine)
                pageNumber++
                lastPageStartTextOffset = pageEndTextOffset
            }
        }
        return pageNumber
    }

    /**
     * Shared by the measuring layout and every per-page layout, so both use the same 10-point
     * black text.
     */
    private val bodyTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.BLACK
            textSize = 10.0f
            letterSpacing = 0.0f
        }
    }

    /**
     * Insets a full page by 72 points, one inch, on each side to give the text area.
     */
    private fun createPageRect(width: Int, height: Int): Rect {
        val pageRect = Rect(0, 0, width, height)
        val defaultMargin = 72
        pageRect.inset(defaultMargin, defaultMargin)
        return pageRect
    }

    /**
     * The fixed file name means each export replaces the previous one; recording the path here
     * lets a later resume or failure delete the file.
     */
    private fun createTempPdfFile(context: Context): File {
        val dir = context.tempDirectory.apply { ensureDirectory() }

        return File(
            dir,
            "appointment_notes.pdf"
        ).apply {
            if (exists()) {
                delete()
            }
            createNewFile()
            pdfFilePath = path
            Logger2.debug("Temp pdf file created, path=$pdfFilePath")
        }
    }

    /**
     * The path is cleared whether or not a file was recorded, so calling this twice is harmless.
     */
    private fun deleteTempPdfFile() {
        Logger2.debug("Deleting pdf temp file: $pdfFilePath")
        pdfFilePath?.let {
            File(it).safelyDelete()
            Logger2.debug("Deleted: $it")
        }
        pdfFilePath = null
    }
}
