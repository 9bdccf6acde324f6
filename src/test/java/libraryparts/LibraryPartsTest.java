/*
 * Exercises the library parts' public calls under Robolectric: barcode encoding, a serial executor
 * wrapper, priority value mapping, line text lookup and fixed-rectangle visible bounds.
 */
package libraryparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import barcode.BarcodeFormat;
import barcode.MultiFormatWriter;
import executor.ExecutorHelper;
import layout.LineCursor;
import matrix.BitMatrix;
import pdf.view.FixedRectView;
import priority.PriorityMapping;
import transport.Priority;

/** The library parts' public calls, as the README's examples use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void barcodeWriterEncodesQrAndEan13() throws Exception {
        BitMatrix qr = new MultiFormatWriter().encode("hello", BarcodeFormat.QR_CODE, 100, 100, null);
        // Width and height 0 are accepted; the writer itself is expected to choose the 104-pixel
        // width.
        BitMatrix ean = new MultiFormatWriter().encode("5901234123457", BarcodeFormat.EAN_13, 0, 0, null);
        assertEquals(100, qr.getWidth());
        assertEquals(104, ean.getWidth());
        // Two digits are too few for EAN-13, so encoding is expected to fail with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new MultiFormatWriter().encode("12", BarcodeFormat.EAN_13, 0, 0, null));
    }

    @Test
    public void serialExecutorRunsTasksInOrder() throws Exception {
        List<Integer> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        Executor serial = ExecutorHelper.serialExecutor(Executors.newFixedThreadPool(3));
        for (int i = 1; i <= 3; i++) {
            int n = i;
            serial.execute(() -> {
                // Sleeps 30, 15 and 10 ms for tasks 1 to 3, so on the three pool threads alone
                // task 3 would finish first and the order check would fail.
                sleep(30 / n);
                synchronized (order) { order.add(n); }
                done.countDown();
            });
        }
        // Waits at most five seconds for all three tasks before the order is read.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(1, 2, 3), order);
    }

    @Test
    public void priorityMappingRoundTripsAndRefusesUnknownValues() {
        for (Priority p : Priority.values()) assertEquals(p, PriorityMapping.fromValue(PriorityMapping.toValue(p)));
        assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(7));
    }

    @Test
    public void boxLayoutLineTextAndFixedRectBounds() {
        LineCursor cursor = new LineCursor();
        cursor.setText("ab\ncd");
        // Position 3 is just past the newline at index 2, and the line expected there is "ab".
        cursor.setPosition(3);
        assertEquals("ab", cursor.getLineText());
        // The expected bounds are the rectangle moved by minus its origin, (5, 8) to (-5, -8), at
        // the same size.
        assertEquals(new Rectangle(-5, -8, 100, 40), new FixedRectView(new Rectangle(5, 8, 100, 40)).getVisibleBounds(0, 0, null));
    }

    /**
     * Wraps InterruptedException as unchecked so the Runnable lambda can call it.
     */
    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
