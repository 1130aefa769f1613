/*
 * Plays GameActivity through its views alone. waitForShot watches the monster views in gameArea,
 * estimates each one's speed from where it was first seen, and waits until meeting predicts a
 * certain hit; shootAt then retags the chosen monster and fires, and awaitRemoval waits for the
 * hit. The tests check scores, arrow counts, countdowns, spawning and result dialogs through these
 * helpers.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game in both modes. Hits are made certain by predicting, from the monsters' positions and
 * speeds in gameArea, which of them an arrow fired now meets, and firing only then.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Index i holds the name shown in tvTarget for monster type i + 1, the Integer that a monster
     * view carries as its tag.
     */
    private static final List<String> MONSTERS = Arrays.asList("巨眼怪", "三眼怪", "青绿魔", "牛魔怪", "异型怪");

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private FrameLayout area;
    /**
     * For each monster, the uptime in ms when it was first seen and its x at that moment,
     * truncated to long; meeting divides the later change in x by the elapsed time to get a speed.
     */
    private final Map<View, long[]> firstSeen = new HashMap<>();

    private void start(String model) {
        // Animation frames follow the looper's clock (unpaused, an animation never ends).
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("model", model));
        game = controller.setup().get();
        area = game.findViewById(R.id.gameArea);
    }

    /** Advances the clock in steps of 10 ms: a single long step can skip the arrow's hits. */
    private static void idle(long ms) {
        // For 25 ms the steps are 10, 10 and 5; idle(0) skips the loop and only runs the tasks
        // already due.
        for (long step = 0; step < ms; step += 10) {
            ShadowLooper.idleMainLooper(Math.min(10, ms - step), TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    private static int background(AlertDialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.ivBgTip)).getDrawable()).getCreatedFromResId();
    }

    private int targetType() {
        String target = text(R.id.tvTarget);
        for (int i = 0; i < MONSTERS.size(); i++) {
            if (target.contains(MONSTERS.get(i))) return i + 1;
        }
        // A target text that names no known monster fails with that text as the message.
        throw new AssertionError(target);
    }

    private List<View> monsters() {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i).getTag() instanceof Integer) list.add(area.getChildAt(i));
        }
        return list;
    }

    private void shoot() {
        game.findViewById(R.id.shootButton).performClick();
    }

    /**
     * The first and last millisecond of an arrow fired now in which it overlaps the monster, kept
     * clear of the edges by margin (a negative margin widens it), or null if it never does. The
     * arrow starts to move 0 to 30 ms after the shot, which the margin covers vertically.
     */
    private int[] meeting(View monster, float margin) {
        long[] seen = firstSeen.get(monster);
        // Pixels per ms, assumed constant from the first sighting on: a monster first seen at x
        // 100 and at 160 200 ms later moves 0.3 px/ms.
        float speed = (monster.getX() - seen[1]) / (SystemClock.uptimeMillis() - seen[0]);
        float density = game.getResources().getDisplayMetrics().density;
        float height = area.getHeight(), centre = area.getWidth() / 2f, size = 80 * density;
        // height × 15 / 500 is how far the arrow travels in 15 ms; with a height of 1000 px and a
        // margin of 10 this gives 40 px, and −40 px for a margin of −10.
        float vertical = margin + Math.signum(margin) * height * 15 / 500;
        int[] span = null;
        for (int t = 0; t <= 530; t++) {
            // The modelled arrow is 100 dp tall with its bottom on gameArea's bottom, waits 15 ms,
            // then rises one gameArea height per 500 ms; by t = 515 its bottom reaches the top
            // edge, so 530 ms spans the whole flight.
            float top = height - 100 * density - height * Math.max(0, t - 15) / 500f;
            float x = monster.getX() + speed * t;
            // Overlap needs the arrow's top above the monster's bottom and its bottom below the
            // monster's top, each edge moved in by vertical, and the centre line inside the 80 dp
            // monster moved in by margin on each side.
            if (top < monster.getY() + size - vertical && top + 100 * density > monster.getY() + vertical
                    && centre > x + margin && centre < x + size - margin) {
                // Keeps the first overlapping millisecond and moves the last one forward; a gap
                // between two overlaps is not recorded.
                span = span == null ? new int[] {t, t} : new int[] {span[0], t};
            }
        }
        return span;
    }

    /**
     * Waits until an arrow fired now surely meets the given number of monsters, one after the
     * other, before it can meet any other, and returns them in that order.
     */
    private List<View> waitForShot(int count) {
        for (int frame = 0; frame < 3000; frame++) {
            idle(16);
            long now = SystemClock.uptimeMillis();
            List<View> met = new ArrayList<>();
            boolean clear = true;
            for (View monster : monsters()) {
                if (!monster.isLaidOut() || monster.getX() < 0) continue;
                long[] seen = firstSeen.computeIfAbsent(monster, m -> new long[] {now, (long) m.getX()});
                // A monster seen for less than 200 ms has no usable speed yet, so this frame
                // cannot be used.
                if (now - seen[0] < 200) clear = false;
                else if (meeting(monster, -10) != null) met.add(monster);
            }
            // Orders candidates by the earliest moment the wide −10 margin lets the arrow touch
            // them.
            met.sort(Comparator.comparingInt(monster -> meeting(monster, -10)[0]));
            // For a count of 0, no monster may be within reach at all; otherwise at least count of
            // them must be.
            clear &= count == 0 ? met.isEmpty() : met.size() >= count;
            for (int i = 0; clear && i < count; i++) {
                int[] sure = meeting(met.get(i), 10);
                // Each chosen monster needs a sure overlap, with margin 10, lasting at least 40
                // ms, and the next candidate must not be touchable until more than 32 ms after
                // that overlap starts, so the arrow meets them in this order.
                clear = sure != null && sure[1] - sure[0] >= 40
                        && (i + 1 == met.size() || meeting(met.get(i + 1), -10)[0] > sure[0] + 32);
            }
            if (clear) return met.subList(0, count);
        }
        throw new AssertionError("no shot found");
    }

    /** Fires at one monster, made the target or not, and returns once it is hit. */
    private void shootAt(boolean target) {
        View monster = waitForShot(1).get(0);
        // The test relies on the game reading the type from the tag when the hit happens; type % 5
        // + 1 takes the next type and wraps 5 to 1, so it never equals the target.
        monster.setTag(target ? targetType() : targetType() % 5 + 1);
        shoot();
        awaitRemoval(monster);
    }

    /** Advances the clock until the monster leaves gameArea, at most 600 ms. */
    private static void awaitRemoval(View monster) {
        // 600 ms is longer than the 530 ms that meeting models for a whole flight.
        for (int t = 0; t < 600 && monster.getParent() != null; t += 10) idle(10);
        assertNull(monster.getParent());
    }

    /**
     * Fires only when no monster is within the arrow's widest reach, then lets the arrow finish
     * its flight.
     */
    private void shootNothing() {
        waitForShot(0);
        shoot();
        idle(600);
    }

    private View arrow() {
        for (int i = 0; i < area.getChildCount(); i++) {
            if ("arrow".equals(area.getChildAt(i).getTag())) return area.getChildAt(i);
        }
        return null;
    }

    private int spawnedIn(long ms) {
        List<View> seen = new ArrayList<>(monsters());
        int spawned = 0;
        // Counts the views that appear during ms, checked every 100 ms; removed monsters do not
        // lower the count, since seen only grows.
        for (long t = 0; t < ms; t += 100) {
            idle(100);
            for (View monster : monsters()) {
                if (!seen.contains(monster)) {
                    seen.add(monster);
                    spawned++;
                }
            }
        }
        return spawned;
    }

    @Test
    public void pointGameScoresWinsOnTheLastArrowLosesAndResets() {
        start("point");
        assertTrue(((TextView) dialog().findViewById(R.id.tvContent)).getText().toString().contains("积分挑战"));
        click(dialog(), R.id.but_ok);

        // A non-target hit leaves 0 points and uses the first of 30 arrows; a target hit then
        // scores 1, and the next non-target hit brings the score back to 0.
        shootAt(false);
        assertEquals("积分：0", text(R.id.tvPoint));
        assertEquals("发射箭矢(29)", text(R.id.shootButton));
        shootAt(true);
        assertEquals("积分：1", text(R.id.tvPoint));
        shootAt(false);
        assertEquals("积分：0", text(R.id.tvPoint));
        // Arrows 4 to 20 miss, leaving 10 arrows for 10 target hits.
        for (int arrow = 4; arrow <= 20; arrow++) shootNothing();
        // The latest dialog here is the opening one, already dismissed; assertSame then shows that
        // the nine hits opened nothing new.
        AlertDialog tip = dialog();
        for (int hit = 1; hit <= 9; hit++) shootAt(true);
        assertSame(tip, dialog());
        // The tenth hit reaches 10 points with the thirtieth and last arrow and opens the success
        // dialog; a second later no other dialog has replaced it.
        shootAt(true);
        AlertDialog result = dialog();
        assertEquals(R.mipmap.success_bg, background(result));
        idle(1000);
        assertSame(result, dialog());

        click(result, R.id.ivPlayMore);
        assertEquals("积分：0", text(R.id.tvPoint));
        assertEquals("发射箭矢(30)", text(R.id.shootButton));
        // 29 misses use all but one arrow without opening a result dialog.
        for (int arrow = 1; arrow <= 29; arrow++) shootNothing();
        assertSame(result, dialog());
        // The last arrow hits; a shot while it still flies finds none left.
        shootAt(false);
        shoot();
        assertEquals("发射箭矢(0)", text(R.id.shootButton));
        idle(600);
        assertEquals(R.mipmap.failed_bg, background(dialog()));
    }

    @Test
    public void timeGameCountsKillsWinsLosesAndResets() {
        start("time");
        assertTrue(((TextView) dialog().findViewById(R.id.tvContent)).getText().toString().contains("时间挑战"));
        // In time mode Cancel also starts play, and one second later the 30 s countdown reads 29s.
        click(dialog(), R.id.but_cancel);
        idle(1000);
        assertEquals("29s", text(R.id.tvTime));

        for (int kill = 1; kill <= 10; kill++) {
            shootAt(true);
            assertEquals("击杀怪物：" + kill, text(R.id.tvPoint));
        }
        AlertDialog result = dialog();
        assertEquals(R.mipmap.success_bg, background(result));
        // 31 seconds after the win, longer than the whole countdown, no failure dialog has
        // appeared.
        idle(31000);
        assertSame(result, dialog());

        click(result, R.id.ivPlayMore);
        assertEquals("击杀怪物：0", text(R.id.tvPoint));
        idle(1000);
        assertEquals("29s", text(R.id.tvTime));
        idle(5000);
        // Restart comes 6 s into the new round; the failure dialog follows 30.1 s later, and
        // exactly one dialog is showing then.
        game.findViewById(R.id.restartButton).performClick();
        idle(30100);
        assertEquals(R.mipmap.failed_bg, background(dialog()));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void playFieldSpawnsEverySecondFiresOneArrowAndRestarts() {
        start("point");
        click(dialog(), R.id.but_ok);
        assertEquals(3, spawnedIn(3500));
        View monster = monsters().get(0);
        float x = monster.getX();
        idle(100);
        assertTrue(monster.getX() > x);
        assertTrue((int) monster.getTag() >= 1 && (int) monster.getTag() <= 5);

        // Two quick shots fire only one arrow, so the count drops once, to 29.
        shoot();
        shoot();
        idle(20);
        View arrow = arrow();
        assertEquals(area.getWidth() / 2, (arrow.getLeft() + arrow.getRight()) / 2);
        assertEquals(area.getHeight(), arrow.getBottom());
        assertEquals("发射箭矢(29)", text(R.id.shootButton));
        idle(600);

        ImageView tip = game.findViewById(R.id.ivResultTip);
        shootAt(true);
        // After a hit the arrow view is gone and the hit image shows, success or failure by
        // whether the type matched, for less than 600 ms.
        assertNull(arrow());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(R.mipmap.success_tip, shadowOf(tip.getDrawable()).getCreatedFromResId());
        idle(600);
        assertEquals(View.GONE, tip.getVisibility());
        shootAt(false);
        assertEquals(R.mipmap.failed_tip, shadowOf(tip.getDrawable()).getCreatedFromResId());

        game.findViewById(R.id.restartButton).performClick();
        assertEquals(0, area.getChildCount());
        assertEquals("积分：0", text(R.id.tvPoint));
        assertEquals("发射箭矢(30)", text(R.id.shootButton));
        assertEquals(3, spawnedIn(3500));
    }

    @Test
    public void tipCancelStartsTheCountdownOnlyInTimeMode() {
        start("point");
        // In point mode Cancel starts no countdown: two seconds later tvTime still shows the
        // target of 10 points.
        click(dialog(), R.id.but_cancel);
        idle(2000);
        assertEquals("目标积分：10", text(R.id.tvTime));

        start("time");
        click(dialog(), R.id.but_ok);
        idle(1000);
        assertEquals("29s", text(R.id.tvTime));
        // Leaving the screen stops the countdown.
        controller.destroy();
        idle(2000);
        assertEquals("29s", text(R.id.tvTime));
    }

    @Test
    public void anArrowThatHasHitHitsNothingMore() {
        start("point");
        click(dialog(), R.id.but_ok);
        // Finds a shot whose arrow must meet one monster and then, more than 32 ms later, a second
        // one.
        List<View> met = waitForShot(2);
        shoot();
        awaitRemoval(met.get(0));

        shoot();
        View next = arrow();
        for (int t = 0; t < 600 && met.get(1).getParent() != null; t += 10) idle(10);
        // The second monster may fall to the new arrow only, which then goes with it.
        assertTrue(met.get(1).getParent() != null || next.getParent() == null);
    }
}
