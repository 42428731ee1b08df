/*
 * Animates a roulette ball on a turning wheel so that it comes to rest at a requested number.
 * startSpin records the target and enters Circles, and setState works out how long the ball must
 * orbit. updateWheel then steps through Circles, Falling and Jumping to Stopped each frame, with
 * the ball in polar coordinates: angle in degrees, radius as a fraction of the layer size. The
 * numbers and cross sprites turn at a fixed rate. The host, held weakly, supplies sounds and is
 * told when the spin ends, so init must run before any state change and setHost before startSpin.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;
import app.player.DelayedRunner;
import app.player.Vector22;
import render.RenderContext;
import scene.Layer;
import app.sprite.FlippableRegion;
import app.util.AppHelper;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Vector;

public class RouletteWheel extends Layer {

    /**
     * Supplies the sound player for spin and bounce sounds and receives onWheelFinished after a
     * 1500 delay once the ball stops.
     */
    interface WheelHost {

        void onWheelFinished();

        RouletteSoundPlayer getSoundPlayer();
    }


    private ImageSprite numbersLayer;
    private ImageSprite ballSprite;
    private ImageSprite crossSprite;


    /**
     * Remaining bounce points for Jumping, consumed from the front. setState(Jumping) rebuilds
     * them and updateWheel removes each one as it is reached.
     */
    private Vector<TrajectoryPoint> trail;

    enum WheelState {
        Circles,
        Falling,
        Jumping,
        Stopped
    }

    /**
     * stateTime is reset to 0 by every setState and grows by dt in updateWheel; only Circles
     * compares it with targetTime.
     */
    private WheelState state;
    private float stateTime;

    private WeakReference hostRef;


    // current angle and radius of the ball
    private double angle;
    /**
     * Fraction of the layer size from its center: 0.39 while circling, 0.26 where falling hands
     * over to bouncing, and 0.22 at rest.
     */
    private double radius;

    /**
     * Multiplier on the wheel's 72-degree-per-dt step. setState resets it to 7.3, and Jumping
     * lowers it by 1.1230769 per bounce.
     */
    private double speed;

    // angle and radius as vector
    private Vector22 polar;


    private int targetNumber;
    /**
     * Orbit time, in dt units, before Circles switches to Falling. It is set on entering Circles.
     */
    private double targetTime;


    private RenderContext resourceLoader;

    RouletteWheel(float x, float y, float size, RenderContext resourceLoader) {
        super(x, y, size, size);
        this.resourceLoader = resourceLoader;
    }


    /**
     * Returns sin(t·π) after mirroring t above 0.5. This gives a hump that is 0 at t=0 and t=1 and
     * 1 at t=0.5; for example, t=0.25 gives about 0.707. Used to enlarge the ball mid-bounce.
     */
    private double easeOut(double t) {
        if (t >= .5f) t = (1 - t);
        return Math.sin(t * 2 / 1 * Math.PI / 2) * 1;
    }

    private void setState(WheelState nextState) {
        this.state = nextState;
        stateTime = 0;

        // Every transition resets ball scale and speed, so Falling runs at the same 7.3 as
        // Circles. ballSprite must already exist, which is why init calls this last.
        ballSprite.setScale(1.0f);




        this.speed = 7.3f;

        switch (this.state) {
            case Circles:
                radius = 0.39f;
                angle = 0;

                // Each unit of targetNumber moves the target 9.72973 degrees back from 720.
                double r = 360f - 9.72973f * targetNumber + 360f;
                // 854.1 is the angle the ball travels while falling
                double currentPosition = 0.0 + 854.1000595092773 + 240.0;
                // Falling distance plus the 240 offset is 1094.1, and 1094.1 % 360 = 14.1, so
                // dr360 = 345.9.
                double dr360 = 360 - (currentPosition % 360);
                r += dr360;
                double angle2 = (r % 360) + 360;
                // 525.6 is the Circles rate, 72 × 7.3 degrees per unit of dt, so this is the orbit
                // time. For target 0: r = 1065.9, r % 360 = 345.9, angle2 = 705.9 and stopTime ≈
                // 1.343. For target 10, angle2 ≈ 608.6 and stopTime ≈ 1.158. Adding 360 forces at
                // least one full orbit.
                double stopTime = angle2 / 525.6000366210938;
                targetTime = stopTime;

                break;
            // The angle keeps moving at 525.6 per dt while radius shrinks by 0.08 per dt. Dropping
            // from 0.39 to 0.26 therefore takes 1.625, which covers 1.625 × 525.6 = 854.1 degrees.
            case Falling:
                break;
            case Jumping:
                // Bounces start one step slower: 7.3 − 1.1230769 ≈ 6.18. Each reached point
                // removes another step, giving about 6.18, 5.05, 3.93, 2.81 and 1.68 over the five
                // segments.
                speed -= 1.1230769157409668;

                trail.clear();
                Random rnd = new Random();
                rnd.setSeed(System.currentTimeMillis());
                double targetAngle = angle;

                {
                    // When r4 is non-negative, this advances targetAngle by less than one turn so
                    // that its residue mod 360 matches 720 − 9.72973 × targetNumber.
                    double r4 = 360f - 9.72973f * targetNumber + 360f;
                    r4 -= targetAngle % 360;
                    double dr2 = (r4 % 360);
                    targetAngle += dr2;
                }

                int bounceCount = 5;
                double total = 0;
                double[] weights = new double[bounceCount];
                for (int i = 0; i < bounceCount; ++i) {
                    double bounceOffset = 5 * 1.5;
                    // (int) 7.5 − 1 = 6, so nextInt yields 0 to 5 and each weight is 5 to 10. For
                    // example, weights 5,10,5,10,5 normalize to 1/7, 2/7, 1/7, 2/7 and 1/7 of the
                    // arc.
                    weights[i] = rnd.nextInt((int) bounceOffset - 1) + 5;
                    total += weights[i];
                }

                // normalize weights to 1.0
                for (int i = 0; i < bounceCount; ++i) {
                    weights[i] /= total;
                }

                double sum = 0;
                for (int i = 0; i < bounceCount; ++i) {
                    // sum is the running share of the arc, so point i sits at that cumulative
                    // fraction between angle and targetAngle, and the fifth point lands on
                    // targetAngle.
                    sum += weights[i];

                    // Shrinks as points are added: 0.02, 0.016, 0.012, 0.008, then 0.004, which
                    // narrows each later bounce.
                    float depthFactor = (1 - (trail.size() / (float) bounceCount)) * 0.02f;

                    float radiusMin = 0.01f + depthFactor;
                    float radiusMax = depthFactor + 0.02f;

                    double radius;

                    // The first point goes randomly inside or outside the 0.26 ring, and each
                    // later point goes to the opposite side of the previous one, so the ball
                    // zig-zags. For the first point the bounds are 0.22 to 0.23 inside and 0.29 to
                    // 0.30 outside.
                    if (i == 0) {
                        if (rnd.nextBoolean()) {
                            radius = AppHelper.randomFloat(0.26f - radiusMax, 0.26f - radiusMin);
                        } else {
                            radius = AppHelper.randomFloat(radiusMin + 0.26f, radiusMax + 0.26f);
                        }
                    } else {
                        if (trail.lastElement().radius > 0.26f) {
                            radius = AppHelper.randomFloat(0.26f - radiusMax, 0.26f - radiusMin);
                        } else {
                            radius = AppHelper.randomFloat(radiusMin + 0.26f, radiusMax + 0.26f);
                        }
                    }

                    trail.add(new TrajectoryPoint(angle + (targetAngle - angle) * sum, radius));
                }

                // The final bounce ends at the same 0.22 radius that Stopped uses.
                trail.lastElement().radius = 0.22f;
                // The first segment is measured from the current position and uses the field
                // radius, since the loop's local radius is out of scope here. The bounce sound
                // that follows dereferences hostRef without a check, so setHost must have been
                // called.
                trail.firstElement().updateSegment(angle, radius);

                ((WheelHost) hostRef.get()).getSoundPlayer().playBall(0);
                break;
            case Stopped:
                radius = 0.22f;
                break;
        }

    }

    /**
     * Checks the host for null because this runs after a delay.
     */
    private void onSpinFinished() {
        if (hostRef != null && hostRef.get() != null) {
            ((WheelHost) hostRef.get()).onWheelFinished();
        }
    }

    /**
     * Does nothing until init has created numbersLayer. The wheel always turns 72 degrees per unit
     * of dt, including while Stopped.
     */
    void updateWheel(float dt) {
        if (numbersLayer == null) return; // not initialized yet

        stateTime += dt;

        float oldRotation = numbersLayer.getRotation();
        float rotationStep = 72.0f * dt;
        float newRotation = oldRotation + rotationStep;

        switch (state) {
            case Circles:
                // Circles only moves the angle; radius stays at 0.39.
                angle += rotationStep * speed;

                // check if it is time to release the ball to make it stop at the target number
                if (stateTime >= targetTime) {
                    setState(WheelState.Falling);
                }
                break;
            case Falling:
                angle += rotationStep * speed;
                radius -= dt * 0.08f;
                // 0.26 is the same ring the bounce points alternate around.
                if (radius <= 0.26f) {
                    setState(WheelState.Jumping);
                }
                break;
            case Jumping:
                if (!trail.isEmpty()) {
                    TrajectoryPoint currentPoint = trail.get(0);
                    // Step direction toward the next point, in mixed (degrees, radius) space,
                    // scaled to this frame's rotationStep × speed.
                    Vector22 delta = new Vector22(currentPoint.angle - angle, currentPoint.radius - radius);
                    delta.normalize();
                    delta.scaleBy(rotationStep * speed);
                    // If the point is closer than one step, the else branch snaps onto it instead
                    // of overshooting.
                    if (currentPoint.distanceTo(angle, radius) > delta.length()) {
                        angle += delta.getX();
                        radius += delta.getY();

                        double localLength = currentPoint.segmentLength;
                        double currentLength = currentPoint.distanceTo(angle, radius);
                        // localX falls from 1 to 0 across the segment, so easeOut peaks halfway.
                        // Scale is 1 + easeOut × segmentLength / 90, so a 45-unit segment peaks at
                        // 1.5.
                        double localX = currentLength / localLength;
                        double bounce = easeOut(localX) * (localLength / 90);
                        ballSprite.setScale((float) bounce + 1.0f);

                    } else {
                        angle = currentPoint.angle;
                        radius = currentPoint.radius;
                        ballSprite.setScale(1.0f);
                        // After removal, the next segment is measured from this snapped position.
                        // playBall gets 5 minus the remaining points, which is 1 to 4, and the
                        // last point plays the end sound instead.
                        trail.remove(0); // we reached current point
                        speed -= 1.1230769157409668;
                        if (!trail.isEmpty()) {
                            trail.get(0).updateSegment(angle, radius);
                            ((WheelHost) hostRef.get()).getSoundPlayer().playBall(5 - trail.size());
                        } else {
                            ((WheelHost) hostRef.get()).getSoundPlayer().playBallEnd();
                        }
                    }
                } else {
                    // Reached on the frame after the last point is consumed; the host callback
                    // runs 1500 later through DelayedRunner.
                    setState(WheelState.Stopped);
                    DelayedRunner.schedule(() -> onSpinFinished(), 1500);
                }

                break;
        }
        // The drawn direction is angle + 199.459 minus the wheel's current rotation, turned into
        // x/y by rotating (0, radius).
        polar.set(0, radius);
        polar.rotate(Math.toRadians(angle + 199.45945739746094 - newRotation));

        numbersLayer.setRotation(newRotation);
        crossSprite.setRotation(newRotation);
        // Shifting by 0.5 puts the origin at the layer center before scaling to pixels; the ball
        // is lifted by 12.8% of its height.
        ballSprite.setPosition(
                getWidth() * (float) (polar.getX() + 0.5),
                getHeight() * (float) (polar.getY() + 0.5) - ballSprite.getHeight() * 0.128f
        );
    }


    @Override
    public void init() {
        super.init();
        // The trail must exist before any Jumping transition can fill it.
        trail = new Vector<>();
        state = WheelState.Circles;
        stateTime = 0;
        angle = 0;
        radius = 0;
        speed = 0.0f;
        polar = new Vector22();
        targetNumber = 0;
        targetTime = 0.0f;

        ImageSprite backgroundSprite;

        backgroundSprite = new ImageSprite(
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_back.png"),
                resourceLoader
        );
        addChild(backgroundSprite);

        numbersLayer = new ImageSprite(
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_numbers.png"),
                resourceLoader
        );
        addChild(numbersLayer);


        ImageSprite shadowsSprite = new ImageSprite(
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_center_shadow.png"),
                resourceLoader
        );
        addChild(shadowsSprite);


        crossSprite = new ImageSprite(
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_cross.png"),
                resourceLoader
        );
        addChild(crossSprite);


        ImageSprite shadowsSprite2 = new ImageSprite(
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_shadows.png"),
                resourceLoader
        );
        addChild(shadowsSprite2);


        FlippableRegion ballRegion = GameResourceManager.getInstance().getCachedEntry("images/rt_wheel_ball.png");
        // The ball is 3.5% of the wheel width, and its height keeps the region's aspect ratio.
        float ballWidth = getWidth() * 0.035f;
        float ballHeight = ballWidth * ballRegion.getHeight() / ballRegion.getWidth();
        ballSprite = new ImageSprite(0, 0, ballWidth, ballHeight, ballRegion, resourceLoader);

        addChild(ballSprite);


        // Runs last because setState scales ballSprite; Stopped leaves the ball at radius 0.22 and
        // angle 0.
        setState(WheelState.Stopped);
    }

    void stopWheel() {
        setState(WheelState.Stopped);
    }

    void setHost(WheelHost host) {
        hostRef = new WeakReference<WheelHost>(host);
    }

    /**
     * A bounce target in (angle, radius) space. segmentLength holds the distance from where the
     * ball was when this point became current, and it normalizes bounce progress.
     */
    static class TrajectoryPoint {
        double segmentLength;
        double angle;
        double radius;

        TrajectoryPoint(double angle, double radius) {
            this.segmentLength = 0;
            this.angle = angle;
            this.radius = radius;
        }

        /**
         * Plain Euclidean distance over degrees and radius together, so angle differences dominate
         * the result.
         */
        double distanceTo(double angle, double radius) {
            double dx = this.angle - angle;
            double dy = this.radius - radius;
            return Math.sqrt(dx * dx + dy * dy);
        }

        void updateSegment(double angle, double radius) {
            segmentLength = distanceTo(angle, radius);
        }
    }

    /**
     * targetNumber must be set before setState(Circles), because the orbit time depends on it.
     * clearEndBetListener restarts endBetSound with no completion listener.
     */
    void startSpin(int targetNumber) {
        this.targetNumber = targetNumber;
        setState(WheelState.Circles);

        ((WheelHost) hostRef.get()).getSoundPlayer().playWheelSpin();
        ((WheelHost) hostRef.get()).getSoundPlayer().clearEndBetListener();
    }
}
