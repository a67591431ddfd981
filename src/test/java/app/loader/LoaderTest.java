/*
 * Tests the package's image loader under Robolectric. It loads images into the RemoteViews of a
 * posted notification from a file, from a local HTTP server and then from the memory cache, and it
 * checks how failures are reported. It also checks how bitmap options and the sample size follow
 * from the target size, and the order in which PriorityExecutor runs queued tasks. Asynchronous
 * loads are awaited by polling the shadow notification manager while idling the main looper.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;


import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * A stock platform layout supplies a RemoteViews that contains an icon ImageView to load into.
     */
    private RemoteViews views() {
        return new RemoteViews(context.getPackageName(), android.R.layout.activity_list_item);
    }

    /**
     * Inflates the RemoteViews into a throwaway parent so the test can read back what the loader
     * set on the icon.
     */
    private ImageView icon(RemoteViews views) {
        return views.apply(context, new FrameLayout(context)).findViewById(android.R.id.icon);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper on
     * each pass so posted callbacks run; it returns without failing on timeout and leaves the
     * following assertions to fail.
     */
    private void awaitPosted(int id) throws InterruptedException {
        for (int i = 0; i < 500 && notifications.getNotification(id) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void notificationGetsDecodedThenCachedImage() throws Exception {
        File file = new File(context.getCacheDir(), "image.png");
        // A blank 400x200 PNG with a 100x100 target decodes to 200x100: the ratios are 4 and 2,
        // the smaller one (2) becomes the sample size, and the aspect ratio is kept.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB), "png", file);
        Picasso picasso = new Picasso(context);
        RequestCreator creator = new RequestCreator(picasso, Uri.fromFile(file), 0);
        creator.builder.targetWidth = 100;
        creator.builder.targetHeight = 100;
        RemoteViews views = views();
        Notification notification = new Notification();

        creator.enqueueNotification(views, android.R.id.icon, 7, notification);
        awaitPosted(7);

        // The posted notification under id 7 must be the very object that was passed in.
        assertSame(notification, notifications.getNotification(7));
        Bitmap bitmap = ((BitmapDrawable) icon(views).getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());

        // an http address is fetched over the network
        byte[] png = Files.readAllBytes(file.toPath());
        // Port 0 lets the OS choose a free port, and the handler serves the same PNG for any path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        RemoteViews webViews = views();
        new RequestCreator(picasso, Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/image.png"), 0)
                .enqueueNotification(webViews, android.R.id.icon, 8, notification);
        awaitPosted(8);
        server.stop(0);
        assertEquals(400, ((BitmapDrawable) icon(webViews).getDrawable()).getBitmap().getWidth());

        // the same request again is served at once from the memory cache
        assertTrue(file.delete());
        manager.cancelAll();
        RequestCreator again = new RequestCreator(picasso, Uri.fromFile(file), 0);
        again.builder.targetWidth = 100;
        again.builder.targetHeight = 100;
        RemoteViews cachedViews = views();
        again.enqueueNotification(cachedViews, android.R.id.icon, 7, notification);
        // No awaitPosted is needed: a cache hit posts at once, and the bitmap is the same instance
        // as before.
        assertSame(notification, notifications.getNotification(7));
        assertSame(bitmap, ((BitmapDrawable) icon(cachedViews).getDrawable()).getBitmap());
    }

    @Test
    public void failuresAreReported() throws Exception {
        Picasso picasso = new Picasso(context);
        RequestCreator creator = new RequestCreator(picasso, Uri.fromFile(new File("/missing.png")), 0);
        // A null notification is rejected with IllegalArgumentException when the request is
        // enqueued, before any loading.
        assertThrows(IllegalArgumentException.class,
                () -> creator.enqueueNotification(views(), android.R.id.icon, 3, null));

        RemoteViews views = views();
        int errorRes = android.R.drawable.ic_delete;
        // The action is built by hand with errorRes, so when the missing file fails to load, the
        // icon is set from that drawable resource.
        picasso.enqueueAction(new RemoteViewsAction.NotificationAction(picasso, creator.createRequest(0),
                views, android.R.id.icon, 3, new Notification(), null, 0, 0, "missing", null, errorRes, null));
        awaitPosted(3);

        assertEquals(errorRes, shadowOf(icon(views).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sampleSizeAndBitmapOptions() {
        Request plain = new RequestCreator(new Picasso(context), null, 1).createRequest(0);
        // A request with no target size needs no options, so createBitmapOptions returns null.
        assertNull(ImageRequestHandler.createBitmapOptions(plain));

        RequestCreator sized = new RequestCreator(new Picasso(context), null, 1);
        sized.builder.targetWidth = 1000;
        sized.builder.targetHeight = 1000;
        Request request = sized.createRequest(0);
        BitmapFactory.Options options = ImageRequestHandler.createBitmapOptions(request);
        // With a target size set, the first decode asks for bounds only.
        assertTrue(options.inJustDecodeBounds);

        // Takes the smaller whole ratio: 4000/1000 is 4 and 3000/1000 is 3, giving 3; a zero
        // target height or width falls back to the other ratio (4 or 3), and an image smaller than
        // the target gives 1; the call also switches inJustDecodeBounds off for the real decode.
        ImageRequestHandler.computeSampleSize(1000, 1000, 4000, 3000, options, request);
        assertEquals(3, options.inSampleSize);
        assertFalse(options.inJustDecodeBounds);
        ImageRequestHandler.computeSampleSize(1000, 0, 4000, 3000, options, request);
        assertEquals(4, options.inSampleSize);
        ImageRequestHandler.computeSampleSize(0, 1000, 4000, 3000, options, request);
        assertEquals(3, options.inSampleSize);
        ImageRequestHandler.computeSampleSize(1000, 1000, 800, 600, options, request);
        assertEquals(1, options.inSampleSize);
    }

    @Test
    public void executorRunsHigherPriorityFirstThenBySequence() throws Exception {
        PriorityExecutor executor = new PriorityExecutor();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<Integer> order = new ArrayList<>();
        // The first three tasks block on latches, so the four recording tasks wait in the queue
        // until release opens.
        executor.submit(task(Picasso.Priority.LOW, 0, release, null, null));
        executor.submit(task(Picasso.Priority.LOW, 0, hold, null, null));
        executor.submit(task(Picasso.Priority.LOW, 0, hold, null, null));
        executor.submit(task(Picasso.Priority.LOW, 1, null, order, done));
        executor.submit(task(Picasso.Priority.HIGH, 5, null, order, done));
        executor.submit(task(Picasso.Priority.NORMAL, 2, null, order, done));
        executor.submit(task(Picasso.Priority.HIGH, 4, null, order, done));
        release.countDown();
        done.await();
        // hold opens only after the four recording tasks have finished, which frees the two tasks
        // still blocked.
        hold.countDown();
        // The expected order puts HIGH before NORMAL before LOW, and within HIGH the lower
        // sequence first: 4 before 5.
        assertEquals(List.of(4, 5, 2, 1), order);
    }

    private static PriorityTask task(Picasso.Priority priority, int sequence, CountDownLatch wait,
            List<Integer> order, CountDownLatch done) {
        // The sequence value is also what gets recorded, so the order list shows which task ran
        // when.
        return new PriorityTask(priority, sequence) {
            @Override public void run() {
                try {
                    if (wait != null) {
                        wait.await();
                    } else {
                        order.add(sequence);
                        done.countDown();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
