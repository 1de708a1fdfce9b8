/*
 * Builds a scrollable camera preview inside a caller's container, decodes barcodes from its frames
 * and hands results to the listener. The constructor configures the decoder first. start() then
 * builds the view tree on the UI thread, and surfaceChanged eventually calls startCamera, which
 * opens the camera and creates resultHandler. That handler feeds each frame to scanFrame, whose
 * worker threads decode and post a success back to onBarcodeResult. scanState, the last and
 * duplicate frames and most settings are static, so every instance and every decode thread shares
 * them; still images take the separate decodeStillImage path.
 */
package com.solvilio.dataman.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import camera.CameraManager;
import camera.ScannerOverlay;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.MWParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts the camera preview inside a container view and decodes barcodes from its frames.
 */
class BarcodeScannerView implements SurfaceHolder.Callback {

    /**
     * scanFrame treats PREVIEW and DECODING alike; only STOPPED blocks decoding, and the autofocus
     * loop runs in either of the other two.
     */
    public enum DecodeState {
        STOPPED,
        PREVIEW,
        DECODING
    }

    /**
     * Set by the latest constructor and shared with all instances and helper tasks; the context
     * must be an Activity, since it is cast to one.
     */
    static Activity activity;
    static Context context;
    /**
     * True when the camera in use reports sensor orientation 270; set in startCamera together with
     * the decoder flag.
     */
    static Boolean rotated270 = false;
    public static Context appContext;
    /**
     * -1 means not yet read from CameraManager; once read it is kept, since nothing in this class
     * sets it back to -1.
     */
    static int maxZoom = -1;

    /**
     * When true, the overlay is removed while scanning is stopped and re-added only once it is
     * active; when false it is added either way.
     */
    static boolean restartOnResume = true;

    /**
     * Chooses a 1920x1080 preview request over 1280x720; read only when startCamera opens the
     * camera.
     */
    public static boolean useHighRes = false;

    public static boolean showFlashButton = true;
    public static boolean showZoomButton = true;
    static int previewMode = 1; // 1 - overlay on the surface view, 2 - overlay image
    /**
     * 0 keeps results as UTF-8 text; other values are passed to MWParser in onBarcodeResult.
     */
    private static int resultFormat = 0;

    /**
     * Caller limits for zoom steps 1 and 2; if either is 0, updateZoom falls back to 150 and 300.
     */
    public static int zoomMinSetting = 0;
    public static int zoomMaxSetting = 0;
    public static int zoomStep = 0;

    /**
     * Zoom values for steps 1 and 2, where 100 is the unzoomed value used by step 0; updateZoom
     * recomputes both on every call.
     */
    public static int zoomStepSmall = 150;
    public static int zoomStepLarge = 300;

    /**
     * Desired torch state, flipped by toggleFlash and pushed to the camera by updateFlashButton.
     */
    public static boolean flashOn = false;

    /**
     * Caps how many decode threads run at once; frames that arrive while the cap is reached are
     * stored but not decoded. A thread is counted before it starts.
     */
    private static final AtomicInteger activeDecodeThreads = new AtomicInteger();

    /**
     * maxThreads may be raised by callers, but scanFrame clamps it back to cpuCount before each
     * use.
     */
    public static int cpuCount = Runtime.getRuntime().availableProcessors();
    public static int maxThreads = cpuCount;

    ViewGroup container;
    /**
     * Created in startCamera and cleared in releaseCamera. Decode threads post what=3 (success)
     * and what=4 (failure) to it, and the camera is asked to post 1 (frame) and 2 (autofocus).
     */
    private static Handler resultHandler;

    /**
     * Makes startCamera run once per surface; set in SurfaceStartRunnable and cleared in
     * surfaceDestroyed.
     */
    boolean surfaceReady;

    ScrollView scrollView;
    RelativeLayout cameraLayout;
    RelativeLayout rootLayout;
    RelativeLayout partialLayout;
    SurfaceView surfaceView;
    ImageView overlayImage;
    ImageButton flashButton;
    ImageButton zoomButton;
    ImageButton auxButton;
    RelativeLayout overlayLayout;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    /**
     * Must be set before configureDecoder runs, because configureDecoder calls its
     * configureScanner.
     */
    public ScannerCommands callback;

    /**
     * onBarcodeResult, decodeStillImage and the inflated-layout path of setupCameraView all
     * dereference it, so it must be set before any of them runs.
     */
    public ChecksumState listener;

    /**
     * Decode threads read this without locking; only the switch to STOPPED after a success is made
     * under the class lock.
     */
    static DecodeState scanState = DecodeState.STOPPED;
    /**
     * startCamera enters this state once the preview runs. The constructor resets it to STOPPED,
     * so frames are only stored, not decoded, until setPreviewActive(true).
     */
    public static DecodeState initialState = DecodeState.STOPPED;

    /**
     * Newest frame, either raw from the camera or the grayscale still image; getLastFrameBitmap
     * renders it.
     */
    private static byte[] lastFrameData = null;
    public static int lastRotation = 0;
    private static int lastWidth = 0;
    private static int lastHeight = 0;

    /**
     * Copy of the frame that produced the last successful decode; getResultBitmap prefers it over
     * the last frame.
     */
    private static byte[] duplicateFrameData = null;
    public static int duplicateRotation = 0;
    private static int duplicateWidth = 0;
    private static int duplicateHeight = 0;

    /**
     * Non-null while the progress countdown runs.
     */
    private Handler timeoutHandler;

    /**
     * start() shows rootLayout only while these differ from 0, 0, 1, 1; with scale 10 that
     * condition holds from the start.
     */
    private double panX = 0.0;
    private double panY = 0.0;
    private double scaleX = 10.0;
    private double scaleY = 10.0;

    /**
     * Only onActivityPaused acts. When any activity of the app pauses, not just this one, it stops
     * scanning and closes the camera on the UI thread.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pauseScanning();
                    CameraManager.get().close();
                }
            });
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * One luminance byte per pixel, stored row by row, so width * height bytes in all.
     */
    private class GrayImage {
        int width;
        int height;
        byte[] pixels;

        GrayImage(int width, int height) {
            this.width = width;
            this.height = height;
            pixels = new byte[width * height];
        }
    }

    /**
     * Passed with each of the 16 masks to BarcodeScanner.b in configureDecoder, before the
     * callback can change them.
     */
    private static final Rect defaultScanRect = new Rect(2, 2, 96, 96);

    /**
     * Fields are set before configureDecoder because it calls callback.configureScanner. The
     * lifecycle callback registered last stays active until destroy() unregisters it.
     */
    public BarcodeScannerView(Context context, ViewGroup container, ScannerCommands callback) {
        BarcodeScannerView.activity = (Activity)context;
        BarcodeScannerView.context = context;
        setContainer(container);
        appContext = context;
        this.callback = callback;
        this.initialized = true;

        configureDecoder();

        initialState = DecodeState.STOPPED;

        ((Activity) BarcodeScannerView.context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Longest side, in pixels, that a still image may keep after downsampling in toGrayImage.
     */
    private int maxImageSize = 1280;

    /**
     * Returns null if length differs from the array size, if the bounds pass finds no image, or if
     * decoding fails. Both sides are halved until each is at most maxImageSize, doubling
     * inSampleSize each time: a 4000x3000 image goes to 2000x1500, then 1000x750 with sample size
     * 4. Each pixel then becomes 0.299 R + 0.587 G + 0.114 B, so pure red 255 maps to 76.
     */
    private GrayImage toGrayImage(byte[] data, int length) {
        if (data.length != length)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);

        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0)
            return null;

        int sampleSize = 1;
        while (width > maxImageSize || height > maxImageSize) {
            width = width / 2;
            height = height / 2;
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap tmp = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (tmp == null)
            return null;

        Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmap);
        Paint paint = new Paint();
        canvas.drawBitmap(tmp, 0, 0, paint);

        int[] mapPixels = new int[width * height];
        bmap.getPixels(mapPixels, 0, width, 0, 0, width, height);

        GrayImage image = new GrayImage(width, height);
        int argb;
        int red, green, blue;
        int pixel;
        for (int i = 0; i < width * height; i++) {
            argb = mapPixels[i];
            red   = (argb >> 16) & 0xff;
            green = (argb >>  8) & 0xff;
            blue  = (argb)       & 0xff;
            pixel = (int)((0.299 * red) + (0.587 * green) + (0.114 * blue));
            if (pixel < 0) pixel = 0;
            if (pixel > 255) pixel = 255;
            image.pixels[i] = (byte)(pixel);
        }

        // Both bitmaps are recycled once their pixels are copied, since only the byte array is
        // returned.
        bmap.recycle();
        tmp.recycle();
        return image;
    }

    /**
     * Runs on the UI thread from resultHandler for each preview frame. The frame is always
     * recorded as the last frame, even when nothing will be decoded. A worker thread then starts
     * unless maxThreads threads are already running or scanning is stopped. Each worker decodes a
     * copy, drops its result if scanning stopped meanwhile, and otherwise posts what=4 on failure,
     * or what=3 with the first result and arg1 set from its f field.
     */
    private static void scanFrame(final byte[] data, final int width, final int height) {
        // The clamp stops the thread cap from exceeding the processor count even when a caller
        // raised it.
        if (maxThreads > cpuCount)
            maxThreads = cpuCount;

        if (data != null) {
            // keep the current frame
            lastFrameData = data;
            lastWidth = width;
            lastHeight = height;
            lastRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }

        if (activeDecodeThreads.get() >= maxThreads || scanState == DecodeState.STOPPED) {
            return;
        }

        activeDecodeThreads.incrementAndGet();
        // decode on a separate thread
        (new Thread(new Runnable() {
            public void run() {
                // copy the frame so it can be kept when a barcode is found
                byte[] copiedFrameData = data.clone();
                byte[] barcodes = BarcodeScanner.MWBscanGrayscaleImage(copiedFrameData, width, height);
                // Scanning may have stopped while this decode ran; the result is then dropped and
                // the thread slot freed.
                if (scanState == DecodeState.STOPPED) {
                    activeDecodeThreads.decrementAndGet();
                    return;
                }
                BarcodeScanner.b_2 result = null;
                // With result type 2 the raw output is parsed and only the first result is kept,
                // so barcodes becomes that result's bytes. A frame holding several codes therefore
                // reports one.
                if (barcodes != null && BarcodeScanner.MWBgetResultType() == 2) {
                    BarcodeScanner.c_2 codeResult = new BarcodeScanner.c_2(barcodes);
                    if (codeResult.c > 0) {
                        BarcodeScanner.b_2 first = codeResult.a(0);
                        result = first;
                        barcodes = first.c;
                    }
                }
                if (barcodes == null) {
                    if (resultHandler != null) {
                        // decode failed
                        Message message = Message.obtain(resultHandler, 4);
                        message.sendToTarget();
                    }
                } else {
                    // Set before posting so decode threads still running see STOPPED and drop
                    // their results, leaving one success per scan: only the thread that stops the
                    // scan reports.
                    synchronized (BarcodeScannerView.class) {
                        if (scanState == DecodeState.STOPPED) {
                            activeDecodeThreads.decrementAndGet();
                            return;
                        }
                        scanState = DecodeState.STOPPED;
                    }

                    // The copy, not the live buffer, is kept, so getResultBitmap shows the frame
                    // that actually decoded.
                    if (data != null) {
                        duplicateFrameData = copiedFrameData;
                        duplicateWidth = width;
                        duplicateHeight = height;
                        duplicateRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    }

                    BarcodeScanner.MWBsetDuplicate(result.c, result.e);
                    // decode succeeded
                    Message message = Message.obtain(resultHandler, 3, result);
                    message.arg1 = result.f;
                    message.sendToTarget();
                }
                activeDecodeThreads.decrementAndGet();
            }
        })).start();
    }

    private boolean initialized;

    /**
     * Only the first call stores anything: it sets messageBusy, which nothing in this class
     * clears, so later calls return at once. It reads obj as the frame and arg1/arg2 as its size;
     * the arg1 parameter goes unused.
     */
    private void storeFrame(Message msg, final int arg1) {
        if (messageBusy) return;
        messageBusy = true;

        byte[] data = (byte[])msg.obj;

        if (data != null) {
            // keep the current frame
            lastFrameData = data;
            lastWidth = msg.arg1;
            lastHeight = msg.arg2;
            lastRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }
    }

    private int pendingCount = 0;
    private boolean messageBusy = false;

    /**
     * Runs on the UI thread after resultHandler has set STOPPED. It draws the code location when
     * the surface overlay is in use, builds the text, plays beepCount tones, passes the result to
     * the listener and vibrates for 200 ms if enabled. In mode 5 it sets PREVIEW again, so the
     * next frames decode without a restart.
     */
    private void onBarcodeResult(BarcodeScanner.b_2 result) {
        if (result.l != null && CameraManager.get().getCamera() != null) {
            if (previewMode == 1) { //with surface view
                ScannerOverlay.showLocation(result.l.e,
                        result.h,
                        result.i);
            }
        }

        byte[] resultBytes = result.c;

        String text = "";
        try {
            // Plain UTF-8 is used when resultFormat is 0, when the result type is not 2, or when
            // format 1 is asked for but the result's j flag is false. Otherwise MWParser output is
            // used, falling back to UTF-8 when it returns null.
            if (resultFormat == 0 || BarcodeScanner.MWBgetResultType() != 2 || (resultFormat == 1 && !result.j))
                text = new String(resultBytes, "UTF-8");
            else {
                String strResult = MWParser.MWPgetJSON(resultFormat, result.d.getBytes());
                if (strResult != null) {
                    text = strResult;
                } else {
                    text = new String(resultBytes, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The fallback widens each signed byte to a char, so a byte of 0x80 becomes U+FF80.
            int n = resultBytes.length;
            for (int x = 0; x < n; x++) {
                text += (char) resultBytes[x];
            }
            e.printStackTrace();
        }

        // The tone generator is created once and kept in ChecksumState. Any exception here is
        // swallowed, so sound problems do not stop the result from reaching the listener.
        try {
            //sound
            if (ChecksumState.toneGenerator == null)
                ChecksumState.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

            for (int i = 0; i < ChecksumState.beepCount; i++) {
                switch (ChecksumState.beepType) {
                    case 0:
                        ChecksumState.toneGenerator.startTone(94, 90);
                        break;
                    case 1:
                        ChecksumState.toneGenerator.startTone(15, 90);
                        break;
                    case 2:
                        ChecksumState.toneGenerator.startTone(57, 90);
                        break;
                }
            }
        }catch(Exception ex) {
        }

        this.listener.onScanResult(result);

        // Mode 5 skips vibration, and below it restarts scanning instead.
        if (ChecksumState.vibrateEnabled && ChecksumState.mode != 5) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null)
                v.vibrate(200);
        }

        if (ChecksumState.mode == 5) {
            //explicitly start scanning
            scanState = DecodeState.PREVIEW;
        }
    }

    /**
     * Runs on the UI thread from SurfaceStartRunnable. If opening the camera throws, it returns
     * before creating the handler or starting the preview, so no frames arrive. Otherwise it sets
     * the decoder flag for the sensor orientation, starts the preview, enters initialState and
     * asks for frames (what=1) and autofocus (what=2) through resultHandler.
     */
    final void startCamera(final SurfaceHolder surfaceHolder) {
        try {
            if (useHighRes)
                CameraManager.setPreviewSize(1920, 1080);
            else
                CameraManager.setPreviewSize(1280, 720);
            CameraManager.get().openDriver(surfaceHolder, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            // maxZoom is read once. A value of 100 or less means no zoom beyond the base 100 used
            // by step 0, so the zoom button is hidden.
            if (maxZoom == -1)
                maxZoom = CameraManager.get().getMaxZoom();

            if (maxZoom <= 100) {
                if (zoomButton != null)
                    zoomButton.setVisibility(View.GONE);
            } else {
                if (showZoomButton && zoomButton != null)
                    zoomButton.setVisibility(View.VISIBLE);
                updateZoom();
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // The handler is kept across restarts until releaseCamera clears it; it calls this
        // instance's onBarcodeResult.
        if (resultHandler == null) {
            resultHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    storeFrame(msg, 1);
                    switch (msg.what) {
                        case 3: // decode succeeded
                            // STOPPED is also set here, on the UI thread, before the listener sees
                            // the result; mode 5 sets PREVIEW again in onBarcodeResult.
                            scanState = DecodeState.STOPPED;
                            BarcodeScannerView.this.onBarcodeResult((BarcodeScanner.b_2) msg.obj);
                            break;
                        case 2: { // auto focus
                            // Each autofocus message requests another while scanning is active, so
                            // focusing repeats until scanning stops.
                            if (scanState == DecodeState.PREVIEW || scanState == DecodeState.DECODING)
                                CameraManager.get().requestAutoFocus(resultHandler, 2);
                            break;
                        }
                        case 1: // preview frame
                            BarcodeScannerView.scanFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                            break;
                    }
                    return false;
                }
            });
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        rotated270 = false;
        Camera.getCameraInfo(CameraManager.useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, info);

        // The sensor orientation picks the decoder flag value, and rotated270 records which one
        // was set.
        if (info.orientation == 270) {
            BarcodeScanner.MWBsetFlags(0, 24);
            rotated270 = true;
        } else {
            BarcodeScanner.MWBsetFlags(0, 16);
        }

        CameraManager.get().startPreview();
        scanState = initialState;
        CameraManager.get().requestPreviewFrame(resultHandler, 1);
        CameraManager.get().requestAutoFocus(resultHandler, 2);

        // The first successful start reveals the preview and hides the loading spinner that
        // setupCameraView put up.
        if (scrollView != null && scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread, as from
     * setupCameraView, and posts it otherwise.
     */
    private void updateLayoutAsync() {
        activity.runOnUiThread(new ViewportLayoutTask(this));
    }

    /**
     * Scanning rects as first read, one per mask in the order of the local scanningRects array;
     * static, so they are kept across instances.
     */
    private static ArrayList<RectF> scanRects;

    /**
     * Maps each mask's scanning rect, given in percent of the camera view, onto the part visible
     * in the scroll view. Padding is half the overflow as a fraction of the surface, and the zoom
     * factor is the visible fraction; both are swapped when the surface is taller than wide.
     * Example: a surface 1000 wide in a scroll view 800 wide gives padding 0.1 and factor 0.8, so
     * a left of 10 becomes 10/100 * 0.8 + 0.1 = 0.18, written as 18, and a width of 80 becomes 64.
     */
    final void updateScanningRects() {
        // Returns if the views are not built yet; scrollView and surfaceView are used below as
        // well, so they must exist too.
        if (rootLayout == null) {
            return;
        }
        float leftPaddingNorm = ((float) (surfaceView.getWidth() - scrollView.getWidth()) / 2) / (float) surfaceView.getWidth();
        float topPaddingNorm = ((float)(surfaceView.getHeight() - scrollView.getHeight()) / 2) / (float) surfaceView.getHeight();

        float zoomFactorWidth = (float) scrollView.getWidth() / (float) surfaceView.getWidth();
        float zoomFactorHeight = (float) scrollView.getHeight() / (float) surfaceView.getHeight();

        float tmp;
        if (surfaceView.getWidth() < surfaceView.getHeight()) {
            tmp = leftPaddingNorm;
            leftPaddingNorm = topPaddingNorm;
            topPaddingNorm = tmp;

            tmp = zoomFactorWidth;
            zoomFactorWidth = zoomFactorHeight;
            zoomFactorHeight = tmp;
        }

        int scanningRects[] = {32, 256, 8, 512, 128, 2, 16, 64, 1, 4, 1024, 2048, 4096, 8192, 16384, 32768};

        // The first call stores the original rects, and later calls write them back before
        // rescaling. Repeated calls thus scale from the originals instead of shrinking rects that
        // were already scaled.
        if (scanRects == null) {
            scanRects = new ArrayList<RectF>();
            for (int i = 0; i < 16; i++) {
                scanRects.add(i, BarcodeScanner.a(scanningRects[i]));
            }
        } else {
            for (int i = 0; i < 16; i++) {
                BarcodeScanner.MWBsetScanningRect(scanningRects[i], scanRects.get(i).left, scanRects.get(i).top, scanRects.get(i).right, scanRects.get(i).bottom);
            }
        }

        for (int i = 0; i < 16; i++) {
            float leftOffset = BarcodeScanner.MWBgetScanningRectArray(scanningRects[i])[0] / 100f * (surfaceView.getWidth() * zoomFactorWidth) / surfaceView.getWidth() + leftPaddingNorm;
            float topOffset = BarcodeScanner.MWBgetScanningRectArray(scanningRects[i])[1] / 100f * (surfaceView.getHeight() * zoomFactorHeight) / surfaceView.getHeight() + topPaddingNorm;
            float width = BarcodeScanner.MWBgetScanningRectArray(scanningRects[i])[2] / 100f * (surfaceView.getWidth() * zoomFactorWidth) / surfaceView.getWidth();
            // The surface width appears twice here and cancels out, so height is scaled by
            // zoomFactorHeight just as width is by zoomFactorWidth.
            float height = BarcodeScanner.MWBgetScanningRectArray(scanningRects[i])[3] / 100f * (surfaceView.getWidth() * zoomFactorHeight) / surfaceView.getWidth();
            BarcodeScanner.MWBsetScanningRect(scanningRects[i], leftOffset * 100f, topOffset * 100f, width * 100f, height * 100f);
        }
    }

    /**
     * The first tick runs at once rather than after 250 ms.
     */
    private void startTimeout() {
        timeoutHandler = new Handler();
        progressTicker.run();
    }

    /**
     * Nothing is built without the camera permission, and start() then finds rootLayout null.
     */
    @SuppressLint("NewApi")
    private void setupCameraView() {
        // the preview is only set up when the camera permission is granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ScannerOverlay.setPaused(context, false);
        } else {
            return;
        }

        // On the UI thread, rootLayout, cameraLayout, scrollView and the spinner are created only
        // once. On every call the surface, the buttons or inflated layout and the overlay layout
        // are attached, sized through ViewportLayoutTask, and this object is registered for
        // surface callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraManager.init(context);
                updateZoom();

                if (rootLayout == null) {
                    rootLayout = new RelativeLayout(context);
                    cameraLayout = new RelativeLayout(context);
                    scrollView = new ScrollView(context);
                    loadingBar = new ProgressBar(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    loadingBar.setLayoutParams(params);
                    loadingBar.setVisibility(View.VISIBLE);
                }

                scrollView.setFillViewport(true);
                scrollView.setVerticalScrollBarEnabled(false);
                // Touches are consumed so the user cannot scroll; only ScrollAndOverlayRunnable
                // scrolls, to center the oversized preview.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Hidden until startCamera succeeds and shows it.
                scrollView.setVisibility(View.INVISIBLE);

                if (surfaceView == null) {
                    surfaceView = new SurfaceView(context);
                }
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(container.getWidth(), container.getHeight()));
                // A surface view reused from an earlier start may still have a parent, and adding
                // it again would throw.
                if (surfaceView.getParent() == null)
                    cameraLayout.addView(surfaceView);

                // Legacy mode creates 50 dp flash and zoom buttons in code at the top corners; the
                // other mode inflates a layout and finds its buttons by tag. Drawables and layouts
                // are looked up by name at runtime, and getIdentifier gives 0 for a missing name.
                if (ScannerOverlay.overlayMode == ScannerOverlay.OverlayMode.OM_LEGACY) {
                    if (showFlashButton) {

                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

                        //Add Flash Button
                        flashButton = new ImageButton(context);
                        RelativeLayout.LayoutParams flashButtonLayoutParams = new RelativeLayout.LayoutParams(margin, margin);
                        flashButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        flashButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        flashButton.setImageResource(context.getResources().getIdentifier("flashbuttonoff", "drawable", context.getPackageName()));
                        flashButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        flashButton.setBackgroundColor(Color.TRANSPARENT);
                        if (flashButton != null) {
                            flashButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleFlash();
                                }
                            });
                        }
                        cameraLayout.addView(flashButton, flashButtonLayoutParams);
                        cameraLayout.bringChildToFront(flashButton);
                    }

                    if (showZoomButton) {
                        //Add Zoom Button
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                        zoomButton = new ImageButton(context);
                        RelativeLayout.LayoutParams zoomButtonLayoutParams = new RelativeLayout.LayoutParams(margin, margin);
                        zoomButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        zoomButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        zoomButton.setImageResource(context.getResources().getIdentifier("zoom", "drawable", context.getPackageName()));
                        zoomButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        zoomButton.setBackgroundColor(Color.TRANSPARENT);
                        if (zoomButton != null) {
                            zoomButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cycleZoom();
                                }
                            });
                        }
                        cameraLayout.addView(zoomButton, zoomButtonLayoutParams);
                        cameraLayout.bringChildToFront(zoomButton);
                    }
                } else {
                    // An earlier partial layout is detached first, since a view that has a parent
                    // cannot be added again.
                    if (partialLayout != null && partialLayout.getParent() != null)
                    {
                        ViewGroup vg = (ViewGroup) partialLayout.getParent();
                        vg.removeView(partialLayout);
                    }
                    // listener.fullScannerView chooses the full or the partial layout, so listener
                    // must be set before start().
                    partialLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
                            listener.fullScannerView ? ((context.getResources().getIdentifier("cmb_scanner_view", "layout", ((Activity)context).getApplication().getPackageName()))) :
                                    ((context.getResources().getIdentifier("cmb_scanner_partial_view", "layout", ((Activity)context).getApplication().getPackageName()))), null);
                    cameraLayout.addView(partialLayout);
                    cameraLayout.bringChildToFront(partialLayout);

                    // A missing tag leaves its field null. zoomButton and flashButton are
                    // null-checked below, and a null progressBar makes startProgress return early.
                    zoomButton = (ImageButton) partialLayout.findViewWithTag("1110");
                    flashButton = (ImageButton) partialLayout.findViewWithTag("1111");
                    auxButton = (ImageButton) partialLayout.findViewWithTag("1112");
                    progressBar = (ProgressBar) partialLayout.findViewWithTag("1116");

                    if (zoomButton != null) {
                        if (!showZoomButton) {
                            zoomButton.setVisibility(View.GONE);
                        } else {
                            zoomButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cycleZoom();
                                }
                            });
                        }
                    }

                    if (flashButton != null) {
                        if (!showFlashButton) {
                            flashButton.setVisibility(View.GONE);
                        } else {
                            flashButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleFlash();
                                }
                            });
                        }
                    }
                }

                // Set by setOverlayLayout; placed as a 70 dp square at the top center, then moved
                // by ViewportLayoutTask.
                if (overlayLayout != null) {
                    if (overlayLayout.getParent() != null) {
                        RelativeLayout relativeLayout = (RelativeLayout) overlayLayout.getParent();
                        relativeLayout.removeView(overlayLayout);
                    }
                    int sizeInDps = 70;
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDps, context.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixels, pixels);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    cameraLayout.addView(overlayLayout, layoutParams);
                    cameraLayout.bringChildToFront(overlayLayout);
                }

                // Since this code is on the UI thread, ViewportLayoutTask runs right away, before
                // the views below are attached; its delayed step follows 300 ms later.
                updateLayoutAsync();

                scrollView.addView(cameraLayout);
                scrollView.setClipToPadding(true);
                rootLayout.addView(scrollView);
                //add the rootLayout to the container specified.
                container.addView(rootLayout);
                // The spinner is added after the scroll view, so it draws above the preview until
                // startCamera hides it.
                rootLayout.addView(loadingBar);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                // The surface callbacks are what trigger startCamera, through surfaceChanged.
                surfaceHolder.addCallback(BarcodeScannerView.this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        });
    }

    /**
     * Counts up in 250 ms steps and shows the remaining time as progress. For startProgress(1000),
     * the first tick runs at once and shows 750; ticks at 250, 500 and 750 ms show 500, 250 and 0,
     * and the last one stops the timer. It uses progressBar and timeoutHandler, so startProgress
     * must have set both.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            timeoutProgress += 250;
            progressBar.setProgress(progressBar.getMax() - timeoutProgress);
            if (timeoutProgress >= progressBar.getMax()) {
                stopTimeout();
            } else {
                timeoutHandler.postDelayed(progressTicker, 250);
            }
        }
    };

    int timeoutProgress = 0;

    /**
     * Exceptions are swallowed, so a call with no timer running, where timeoutHandler is null,
     * does nothing.
     */
    private void stopTimeout() {
        try {
            timeoutHandler.removeCallbacks(progressTicker);
            timeoutHandler = null;
        } catch (Exception ex) {}
    }

    /**
     * On the UI thread this stops decoding, resets zoom to step 0 for the next start and removes
     * the views. The camera itself is closed by the lifecycle callback, not here.
     */
    private void releaseCamera() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanState = DecodeState.STOPPED;
                zoomStep = 0;
                // Frames now go to a bare Handler with no callback, so nothing passes them to
                // scanFrame.
                CameraManager.get().requestPreviewFrame(new Handler(), 1);

                if (rootLayout != null) {
                    if (previewMode == 1) {
                        ScannerOverlay.removeOverlay();
                    } else if (cameraLayout != null){
                        if (previewMode == 2)
                            cameraLayout.removeView(overlayImage);
                    }

                    CameraManager.get().stopPreview();
                    cameraLayout.removeAllViews();
                    scrollView.removeView(cameraLayout);
                    rootLayout.removeAllViews();
                    if (rootLayout.getParent() != null)
                    {
                        ViewGroup vg = (ViewGroup)rootLayout.getParent();
                        vg.removeView(rootLayout);
                    }
                    // Clearing the handler makes the next startCamera create a new one.
                    resultHandler = null;

                    stopTimeout();
                }
            }
        });
    }

    private void toggleFlash() {
        flashOn = flashOn ? false : true;
        updateFlashButton();
    }

    /**
     * Cycles 0, 1, 2 and back to 0: no zoom, then zoomStepSmall, then zoomStepLarge.
     */
    private void cycleZoom() {
        zoomStep++;
        if (zoomStep > 2) {
            zoomStep = 0;
        }
        updateZoom();
    }

    /**
     * Without torch support the button is hidden and the torch is left alone, even though flashOn
     * has already been flipped.
     */
    private void updateFlashButton() {
        if (CameraManager.get().isTorchSupported()) {
            if (flashButton != null) {
                if (flashOn) {
                    flashButton.setImageResource(activity.getResources().getIdentifier("flashbuttonon", "drawable", activity.getApplication().getPackageName()));
                } else {
                    flashButton.setImageResource(activity.getResources().getIdentifier("flashbuttonoff", "drawable", activity.getApplication().getPackageName()));
                }
                flashButton.postInvalidate();
            }
            CameraManager.get().setTorch(flashOn);
        } else {
            if (flashButton != null) {
                flashButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the caller limits and clamps them to maxZoom when it is known. Unlike updateZoom, it
     * keeps zero settings as they are and applies no zoom.
     */
    public static void updateZoomRange() {
        zoomStepSmall = zoomMinSetting;
        zoomStepLarge = zoomMaxSetting;

        if (maxZoom == -1)
            maxZoom = CameraManager.get().getMaxZoom();

        if (maxZoom != -1) {
            if (maxZoom < zoomStepLarge)
                zoomStepLarge = maxZoom;
            if (maxZoom < zoomStepSmall)
                zoomStepSmall = maxZoom;
        }
    }

    public void pauseScanning() {
        releaseCamera();
    }

    /**
     * Drops the view references so the next start() builds a new tree, and stops listening to
     * activity lifecycle events.
     */
    public void destroy() {
        rootLayout = null;
        cameraLayout = null;
        surfaceView = null;
        scrollView  = null;
        overlayImage = null;
        flashButton = null;

        ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Prefers the frame that decoded, then the latest frame; if rendering fails it returns null
     * rather than falling back.
     */
    public Bitmap getResultBitmap() {
        if (duplicateFrameData != null) {
            try {
                return CameraManager.get().renderFrame(duplicateFrameData, duplicateWidth, duplicateHeight);
            } catch (Exception ex) {
                return null;
            }
        }
        return getLastFrameBitmap();
    }

    public Bitmap getLastFrameBitmap() {
        if (lastFrameData != null) {
            try {
                return CameraManager.get().renderFrame(lastFrameData, lastWidth, lastHeight);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the direction and gives all 16 masks the default scanning rect, then lets
     * callback.configureScanner change them. The param and result type 2 are set last, so they
     * hold whatever the callback did; scanFrame and onBarcodeResult parse results only when the
     * type is 2.
     */
    public void configureDecoder() {
        BarcodeScanner.MWBsetDirection(3);

        BarcodeScanner.b(256, defaultScanRect);
        BarcodeScanner.b(8, defaultScanRect);
        BarcodeScanner.b(512, defaultScanRect);
        BarcodeScanner.b(32, defaultScanRect);
        BarcodeScanner.b(128, defaultScanRect);
        BarcodeScanner.b(2, defaultScanRect);
        BarcodeScanner.b(16, defaultScanRect);
        BarcodeScanner.b(64, defaultScanRect);
        BarcodeScanner.b(1, defaultScanRect);
        BarcodeScanner.b(4, defaultScanRect);
        BarcodeScanner.b(1024, defaultScanRect);
        BarcodeScanner.b(2048, defaultScanRect);
        BarcodeScanner.b(4096, defaultScanRect);
        BarcodeScanner.b(8192, defaultScanRect);
        BarcodeScanner.b(16384, defaultScanRect);
        BarcodeScanner.b(32768, defaultScanRect);

        callback.configureScanner(false);

        BarcodeScanner.MWBsetParam(4, 16, 0);
        BarcodeScanner.MWBsetResultType(2);
    }

    /**
     * A running countdown is stopped first. A msMax of 0 hides the bar, and nothing happens when
     * the inflated layout has no progress bar.
     */
    public void startProgress(int msMax) {
        if (timeoutHandler != null)
            stopTimeout();

        if (progressBar == null)
            return;
        if (msMax == 0) {
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        timeoutProgress = 0;
        progressBar.setMax(msMax);
        startTimeout();
    }

    /**
     * Converts the image bytes to grayscale, stores them as the last frame, and tries decoder
     * levels 1 to 5 until one returns data. The listener gets the first result, or null on any
     * failure, exactly once per call. The decoder is left at the last level tried.
     */
    public void decodeStillImage(byte[] image, int bytes) {
        GrayImage grayImage = toGrayImage(image, bytes);
        if (grayImage != null) {
            if (grayImage.pixels != null) {
                lastFrameData = grayImage.pixels;
                lastWidth = grayImage.width;
                lastHeight = grayImage.height;
                // Rotation 1 is stored for still images whatever the device rotation is.
                lastRotation = 1;
            }

            byte[] data = null;
            for (int level = 1; level <= 5; level++) {
                BarcodeScanner.MWBsetLevel(level);
                data = BarcodeScanner.MWBscanGrayscaleImage(grayImage.pixels, grayImage.width, grayImage.height);
                if (data != null)
                    break;
            }
            if (data != null) {
                BarcodeScanner.c_2 codeResult = new BarcodeScanner.c_2(data);
                if (codeResult.c > 0) {
                    BarcodeScanner.b_2 result = codeResult.a(0);
                    this.listener.onScanResult(result);
                } else {
                    this.listener.onScanResult(null);
                }
            } else {
                this.listener.onScanResult(null);
            }
        } else {
            this.listener.onScanResult(null);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Only stores the layout; setupCameraView attaches it on the next start().
     */
    public void setOverlayLayout(final RelativeLayout layout) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayLayout = layout;
            }
        });
    }

    /**
     * setupCameraView may do its view work later on the UI thread, so updateScanningRects returns
     * early while rootLayout is still null.
     */
    public void start() {
        if (this.initialized) {
            setupCameraView();
            updateScanningRects();
            if (rootLayout != null) {
                // Visible only when the layout mode is neither 1 nor 2 or full screen is on, and
                // the pan or scale fields differ from 0, 0, 1, 1.
                if (((ChecksumState.layoutMode != 1 && ChecksumState.layoutMode != 2) || ChecksumState.fullScreen)
                        && (panX != 0 || panY != 0 || scaleX != 1 || scaleY != 1)) {
                    rootLayout.setVisibility(View.VISIBLE);
                } else {
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            pauseScanning();
            ScannerOverlay.setPaused(activity, false);
        }
    }

    /**
     * Does nothing before the views exist. false stops decoding and pauses the overlay, removing
     * it when restartOnResume is set. true sets PREVIEW so the next frame decodes, re-adds a
     * detached overlay and reattaches the inflated layout in CMB mode.
     */
    public void setPreviewActive(boolean active) {
        if (rootLayout != null) {
            if (!active) {
                scanState = DecodeState.STOPPED;
                if (previewMode == 1)
                    ScannerOverlay.setPaused(activity, true);
                if (ScannerOverlay.isAttached) {
                    if (scanState == DecodeState.STOPPED) {
                        if (restartOnResume)
                            ScannerOverlay.removeOverlay();
                    }

                }
            } else {
                scanState = DecodeState.PREVIEW;
                if (previewMode == 1)
                    ScannerOverlay.setPaused(activity, false);
                if (!ScannerOverlay.isAttached) {
                    if (scanState != DecodeState.STOPPED || !restartOnResume)
                        ScannerOverlay.addOverlay(context, surfaceView);
                }
                if (ScannerOverlay.overlayMode == ScannerOverlay.OverlayMode.OM_CMB) {
                    if (partialLayout != null)
                        ScannerOverlay.attachLayout(context, partialLayout, listener.fullScannerView);
                }
            }
        }
    }

    public void setFlash(boolean on) {
        if (flashOn != on) {
            toggleFlash();
        }
    }

    /**
     * Recomputes the two zoom values, then applies the one for zoomStep. With settings 200 and 400
     * and maxZoom 350, step 1 zooms to 200 and step 2 to 350; step 2 also switches the icon to
     * zoom_out.
     */
    public void updateZoom() {
        // Zero settings fall back to 150 and 300 without clamping to maxZoom.
        if (zoomMinSetting == 0 || zoomMaxSetting == 0) {
            zoomStepSmall = 150;
            zoomStepLarge = 300;
        } else {
            zoomStepSmall = zoomMinSetting;
            zoomStepLarge = zoomMaxSetting;
            if (maxZoom == -1)
                maxZoom = CameraManager.get().getMaxZoom();

            if (maxZoom < zoomStepLarge)
                zoomStepLarge = maxZoom;
            if (maxZoom <  zoomStepSmall)
                zoomStepSmall = maxZoom;
        }

        switch (zoomStep) {
            case 0:
                CameraManager.get().setZoom(100);
                if (zoomButton != null)
                    zoomButton.setImageResource(context.getResources().getIdentifier("zoom", "drawable", context.getPackageName()));
                break;
            case 1:
                CameraManager.get().setZoom(zoomStepSmall);
                if (zoomButton != null)
                    zoomButton.setImageResource(context.getResources().getIdentifier("zoom", "drawable", context.getPackageName()));
                break;
            case 2:
                CameraManager.get().setZoom(zoomStepLarge);
                if (zoomButton != null) {
                    zoomButton.setImageResource(context.getResources().getIdentifier("zoom_out", "drawable", context.getPackageName()));
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

    }

    /**
     * Each change schedules a one-shot task 1 ms later on a new Timer thread, which hops back to
     * the UI thread; surfaceReady keeps startCamera from running twice.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        Timer timer = new Timer();
        timer.schedule(new SurfaceStartTask(this, holder), 1);
    }

    /**
     * Clearing surfaceReady lets the next surfaceChanged start the camera again.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        surfaceReady = false;
    }
}
