/*
 * Animates up to four ripple circles on a GoogleMap as ground overlays that grow from zero to
 * maxRadius and then restart. start() renders the styled GradientDrawable into one bitmap icon. It
 * then posts a separate Runnable for each wave on its own Handler, staggered by waveDelay. Each
 * Runnable adds an overlay at center and passes its index to startWave, which drives that
 * overlay's width with a repeating animator. The circles, animators and handlers arrays share the
 * wave index, and stop() uses it to undo each wave. Style setters must run before start(), since
 * the icon is built once there.
 */
package com.talrilor.ticket.Location;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.animation.LinearInterpolator;

import com.bazargah.app.android.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

public class MapCircleOverlay {
    private GoogleMap map;
    /**
     * Passed to the overlay as transparency, so 0 is opaque and 1 invisible; the default 0.5 draws
     * half see-through circles.
     */
    private float alpha = 0.5f;
    /**
     * Read each time a wave starts, so a later setRadius only affects waves that have not started
     * yet.
     */
    private volatile double maxRadius = 2000;
    private int waveCount = 1;
    private int fillColor = 0;
    private int strokeColor = Color.BLACK;
    private int strokeWidth = 10;
    /**
     * Wave i is posted waveDelay * i ms after start(); e.g. with three waves they begin at 0, 4000
     * and 8000 ms, spacing them evenly over the 12000 ms growth cycle.
     */
    private long waveDelay = 4000;
    private long duration = 12000;
    private GroundOverlay[] circles;
    private ValueAnimator[] animators;
    private Handler[] handlers;
    private GradientDrawable background;
    private boolean running = false;
    private LatLng center;
    private BitmapDescriptor icon;
    private LatLng initialCenter;

    public MapCircleOverlay(GoogleMap map, LatLng center, Context context) {
        this.map = map;
        this.center = center;
        this.initialCenter = center;
        background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.drawable_map_background);
        // Sized 4, the most waves setWaveCount allows; slots stay null until their wave's Runnable
        // runs.
        animators = new ValueAnimator[4];
        handlers = new Handler[4];
        circles = new GroundOverlay[4];
    }

    private void applyStyle() {
        background.setColor(fillColor);
        background.setStroke(MapUtils.dpToPx(strokeWidth), strokeColor);
        // The icon is a bitmap snapshot of the drawable, so color or stroke changes made
        // afterwards don't reach the circles until the next start().
        icon = MapUtils.drawableToBitmapDescriptor(background);
    }

    private void startWave(final int index) {
        // Width runs as an int from 0 to maxRadius, linearly over duration, then restarts forever;
        // e.g. 2000 over 12000 ms grows about 167 meters per second.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) maxRadius);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setDuration(duration);
        valueAnimator.setEvaluator(new IntEvaluator());
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // circles[index] must already exist; each starter Runnable adds the overlay before
                // calling startWave.
                circles[index].setDimensions(animatedValue);
                // The overlay is moved only in the last 10 meters of a cycle, and only when center
                // no longer refers to the initial object, so the move happens near full size
                // instead of mid-growth.
                if (maxRadius - (double)animatedValue<= 10 && center != initialCenter)
                    circles[index].setPosition(center);
            }
        });
        valueAnimator.start();
        // Kept so stop() can cancel it; a wave that has not started leaves this slot null.
        animators[index] = valueAnimator;
    }

    /**
     * Each wave has its own Runnable instance because Handler.removeCallbacks matches by identity,
     * so stop() can cancel just that wave's pending start. The overlay is added at full width, and
     * the animator resizes it from 0 right away.
     */
    private final Runnable wave0Starter = new Runnable() {
        @Override
        public void run() {
            circles[0] = map.addGroundOverlay(new GroundOverlayOptions()
                    .position(center, (int) maxRadius)
                    .transparency(alpha)
                    .image(icon));
            startWave(0);
        }
    };
    private final Runnable wave1Starter = new Runnable() {
        @Override
        public void run() {
            circles[1] = map.addGroundOverlay(new GroundOverlayOptions()
                    .position(center, (int) maxRadius)
                    .transparency(alpha)
                    .image(icon));
            startWave(1);
        }
    };
    private final Runnable wave2Starter = new Runnable() {
        @Override
        public void run() {
            circles[2] = map.addGroundOverlay(new GroundOverlayOptions()
                    .position(center, (int) maxRadius)
                    .transparency(alpha)
                    .image(icon));
            startWave(2);
        }
    };
    private final Runnable wave3Starter = new Runnable() {
        @Override
        public void run() {
            circles[3] = map.addGroundOverlay(new GroundOverlayOptions()
                    .position(center, (int) maxRadius)
                    .transparency(alpha)
                    .image(icon));
            startWave(3);
        }
    };

    public MapCircleOverlay setRadius(double radius) {
        // Clamped to at least 200: setRadius(50) stores 200, while 3000 stays 3000.
        this.maxRadius = radius < 200 ? 200 : radius;
        return this;
    }

    public MapCircleOverlay setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MapCircleOverlay setFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    @Deprecated
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isRunning() {
        return running;
    }

    public MapCircleOverlay setWaveCount(int count) {
        // Anything outside 1..4 becomes 4, so 0 or 7 give four waves and 2 stays 2.
        this.waveCount = count > 4 || count < 1 ? 4 : count;
        return this;
    }

    public void start() {
        // Ignored while running, so repeated calls don't add a second set of overlays.
        if (!running) {
            applyStyle();

            for (int i = 0; i < waveCount; i++) {
                if(i == 0) {
                    // new Handler() binds to the calling thread's Looper, so start() has to run on
                    // a thread with one, normally the main thread where GoogleMap calls belong.
                    handlers[i] = new Handler();
                    handlers[i].postDelayed(wave0Starter, waveDelay * i);
                }
                if(i == 1) {
                    handlers[i] = new Handler();
                    handlers[i].postDelayed(wave1Starter, waveDelay * i);
                }
                if(i == 2) {
                    handlers[i] = new Handler();
                    handlers[i].postDelayed(wave2Starter, waveDelay * i);
                }
                if(i == 3) {
                    handlers[i] = new Handler();
                    handlers[i].postDelayed(wave3Starter, waveDelay * i);
                }

            }
        }
        running = true;
    }

    public MapCircleOverlay setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public void stop() {
        if (running) {

            try {
                // waves that have not started yet have no animator or overlay
                for (int i = 0; i < waveCount; i++) {

                    if(i == 0) {
                        // Removing the pending starter first keeps a wave that has not started
                        // from adding an overlay after stop().
                        handlers[i].removeCallbacks(wave0Starter);
                        if (animators[i] != null) animators[i].cancel();
                        if (circles[i] != null) circles[i].remove();
                    }
                    if(i == 1) {
                        handlers[i].removeCallbacks(wave1Starter);
                        if (animators[i] != null) animators[i].cancel();
                        if (circles[i] != null) circles[i].remove();
                    }
                    if(i == 2) {
                        handlers[i].removeCallbacks(wave2Starter);
                        if (animators[i] != null) animators[i].cancel();
                        if (circles[i] != null) circles[i].remove();
                    }
                    if(i == 3) {
                        handlers[i].removeCallbacks(wave3Starter);
                        if (animators[i] != null) animators[i].cancel();
                        if (circles[i] != null) circles[i].remove();
                    }

                }
            }catch(Exception l){

            }
        }
        running = false;
    }
}
