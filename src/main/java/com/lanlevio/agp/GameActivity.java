/*
 * Runs a shooting round in which monsters spawned every second cross the play area from left to
 * right, and each shoot press sends one arrow straight up from the bottom centre. The arrow's
 * animator calls checkCollision on every frame. That method compares bounds with the monsters
 * list, scores or penalises the hit against targetType, and removes the views it hit. gameModel,
 * read from the "model" extra in onCreate, picks the rules: "point" counts score against 30
 * arrows, and "time" counts kills against a 30 second CountDownTimer. Every end dialog calls
 * resetGame on confirm, which clears views, counters and the spawn chain and starts a new round.
 */
package com.lanlevio.agp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;

import lib.common.base.utils.ActivityUtils;
import lib.common.base.utils.DialogCallback;
import app.dialog.DialogUtils;
import app.dialog.ImageResUtils;

import lib.ui.screen.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameActivity extends AppCompatActivity {

    private TextView targetText;
    private FrameLayout gameArea;
    private Button shootButton;
    private View gameOverPopup;
    private Button restartButton;
    private TextView scoreText,timeText;
    /**
     * Set by shootArrow and cleared when that arrow ends or hits something; while it is non-null,
     * shootArrow fires nothing.
     */
    private ImageView currentArrow;
    /**
     * Monsters now in gameArea; each is added in spawnMonster and removed when it is hit, when its
     * animator ends, or by resetGame.
     */
    private List<ImageView> monsters = new ArrayList<>();
    private Handler handler = new Handler();
    private Random random = new Random();
    /**
     * Read by the spawn chain, shootArrow and checkCollision; resetGame sets it true.
     */
    private boolean running = true;
    /**
     * Point mode uses score and arrowsLeft, and time mode uses killCount; 10 points or 10 kills
     * win, and 30 is the arrow allowance.
     */
    private int score = 0, arrowsLeft = 30,killCount=0;
    /**
     * Type number of the monster to hunt this round, chosen by updateTargetText and compared with
     * each monster's tag.
     */
    private int targetType;
    private String gameModel;
    /**
     * Set on the first hit and cleared only by the shoot button, so one press scores at most one
     * monster even if its arrow overlaps several.
     */
    private boolean hitHandled=false;
    private CountDownTimer countDownTimer;
    private ImageView resultTipImage;

    /**
     * Maps type numbers 1 to 5 to their images; any other number falls back to the first image,
     * while the monster's tag keeps the original number.
     */
    private int getAnimalIcon(int type) {
        if (type == 1) {
            return R.mipmap.animal1;
        } else if (type == 2) {
            return R.mipmap.animal2;
        }else if (type == 3) {
            return R.mipmap.animal3;
        }else if (type == 4) {
            return R.mipmap.animal4;
        }else if (type == 5) {
            return R.mipmap.animal5;
        }
        return R.mipmap.animal1;
    }

    /**
     * The runnable spawns a monster and reposts itself every 1000 ms. It stops when it finds
     * running false at a tick, or when resetGame removes it. Each call starts its own chain.
     */
    private void scheduleSpawning() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    spawnMonster();
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }



    /**
     * Each call builds a fresh 30 s timer and replaces the field; onFinish shows the failure
     * dialog.
     */
    private void startCountdown() {
        timeText.setVisibility(View.VISIBLE);

        // 总时间30s，每隔1s更新一次
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 更新倒计时文本显示
                timeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // 倒计时结束,游戏结束逻辑
                DialogUtils.showSuccessTipDialog(GameActivity.this,false, new DialogCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onConfirm() {

                        resetGame();
                    }
                });
            }

        };

        // 开始倒计时
        countDownTimer.start();

    }

    /**
     * The hide is posted on a new Handler, so resetGame and onDestroy, which clear only the
     * handler field, leave it pending.
     */
    private void showResultTip(boolean isSuccess) {
        resultTipImage.setVisibility(View.VISIBLE);

        if(isSuccess){
            resultTipImage.setImageResource(R.mipmap.success_tip);
        }else{
            resultTipImage.setImageResource(R.mipmap.failed_tip);
        }

        // 延迟隐藏结果TIP
        new Handler().postDelayed(() -> hideResultTip(), 500);
    }



    private void hideResultTip() {
        resultTipImage.setVisibility(View.GONE);
    }



    /**
     * Picks this round's target and shows its goal text; a number outside 1 to 5 still becomes the
     * target but leaves the previous text in place.
     */
    private void updateTargetText() {
        targetType = ImageResUtils.randomIndex();
        if (targetType == 1) {
            targetText.setText("(本局目标:射杀10只巨眼怪)");
        }
        if (targetType == 2) {
            targetText.setText("(本局目标:射杀10只三眼怪)");
        }
        if (targetType == 3) {
            targetText.setText("(本局目标:射杀10只青绿魔)");
        }
        if (targetType == 4) {
            targetText.setText("(本局目标:射杀10只牛魔怪)");
        }
        if (targetType == 5) {
            targetText.setText("(本局目标:射杀10只异型怪)");
        }
    }

    /**
     * Runs on every animation frame of an arrow and tests it against a copy of monsters, so
     * removing a monster inside the loop does not disturb the iteration.
     */
    private void checkCollision(ImageView arrow) {
        // An arrow that has hit is no longer in gameArea and hits nothing more.
        if (!running || arrow.getParent() == null) return;

        // getX and getY include the translation that the animators apply, so these are the
        // on-screen positions within gameArea.
        int arrowLeft = (int) arrow.getX();
        int arrowTop = (int) arrow.getY();
        int arrowRight = arrowLeft + arrow.getWidth();
        int arrowBottom = arrowTop + arrow.getHeight();

        List<ImageView> copyList = new ArrayList<>(monsters);

        for (ImageView monster : copyList) {
            int monsterLeft = (int) monster.getX();
            int monsterTop = (int) monster.getY();
            int monsterRight = monsterLeft + monster.getWidth();
            int monsterBottom = monsterTop + monster.getHeight();

            // 箭矢中心横坐标落在怪物范围内且上下重叠
            if ((arrowLeft + arrowRight) / 2 < monsterRight && (arrowLeft + arrowRight) / 2 > monsterLeft && arrowTop < monsterBottom && arrowBottom > monsterTop) {

                if (hitHandled) break;
                hitHandled=true;
                Log.d("GameActivity", "checkCollision: 22222");

                // The tag holds the spawn type, so the hit counts only when it equals this round's
                // target.
                int monsterTag = (int) monster.getTag();
                if (monsterTag == targetType) {
                    // Any model other than time takes the score rules below.
                    if ("time".equals(gameModel)){
                        killCount++;
                        scoreText.setText("击杀怪物："+killCount);
                        // The tenth kill stops the countdown before the win dialog, so the timer's
                        // failure dialog cannot also appear.
                        if (killCount>=10){
                            countDownTimer.cancel();
                            DialogUtils.showSuccessTipDialog(GameActivity.this,true, new DialogCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onConfirm() {

                                    resetGame();
                                }
                            });
                        }
                    }else {
                        score++;
                        scoreText.setText("积分：" + score);
                        if (score>=10){
                            DialogUtils.showSuccessTipDialog(GameActivity.this,true, new DialogCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onConfirm() {

                                    resetGame();
                                }
                            });
                        }
                    }

                    showResultTip(true);

                } else {
                    showResultTip(false);

                    //射击错误的怪物
                    if ("point".equals(gameModel)){
                        if (score>0){
                            score--;
                            scoreText.setText("积分：" + score);
                        }
                    }
                }
                // 碰撞检测逻辑
                monster.clearAnimation();

                // The hit monster and the arrow both leave gameArea, whether the target was right
                // or wrong.
                gameArea.removeView(monster);
                monsters.remove(monster);

                // Clearing this lets the next shot fire before the hit arrow's animator ends. That
                // animator keeps calling checkCollision, which skips the removed arrow.
                if (currentArrow == arrow) {
                    currentArrow = null;
                }

                gameArea.removeView(arrow);
            }
        }
    }

    // 生成怪物方法
    private void spawnMonster() {

        // 生成随机的怪物类型
        int type = ImageResUtils.randomIndex();

        ImageView monster = new ImageView(this);
        monster.setImageResource(getAnimalIcon(type));
        monster.setTag(type);

        int size = dpToPx(80);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // gameArea must already be laid out and taller than size, because nextInt throws on a
        // bound of zero or less; with a height of 1500 px and a size of 220, the top margin falls
        // between 0 and 1279.
        params.topMargin = random.nextInt(gameArea.getHeight() - size);

        // A negative left margin of one size places the monster just off the left edge.
        params.leftMargin = -size;

        gameArea.addView(monster, params);
        monsters.add(monster);

        // Animating translationX from 0 to width plus size carries the left edge to the right
        // edge; with a width of 1080 and a size of 220, it moves from -220 to 1080.
        ObjectAnimator anim = ObjectAnimator.ofFloat(monster,
                "translationX",
                0,
                gameArea.getWidth() + size);
        // Durations range from 3000 to 7999 ms, so each monster moves at its own speed.
        anim.setDuration(random.nextInt(5000) + 3000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        // Removes a monster that crossed without being hit; removing one already taken out by a
        // hit or by resetGame changes nothing.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gameArea.removeView(monster);
                monsters.remove(monster);
            }
        });
    }

    // 将dp转换为像素
    private int dpToPx(int dp) {
        // Scales by screen density and rounds, so 80 dp at density 2.75 gives 220 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void onRestartClick(View v) {
        resetGame();
    }
    private void onArrowAnimationUpdate(ImageView arrow, ValueAnimator animation) {
        checkCollision(arrow);
    }

    //游戏重置
    private void resetGame() {
        if ("point".equals(gameModel)){
            // 重置积分的逻辑
            scoreText.setText("积分：0");
            score=0;

            // 重置箭矢数量
            arrowsLeft = 30;
            shootButton.setText("发射箭矢(30)");
        }else {

            killCount=0;
            scoreText.setText("击杀怪物：0");

            // The same timer object restarts from the full 30 s; it stays null until the time-mode
            // intro dialog has been closed.
            if (countDownTimer != null) {
                // 先停止正在运行的倒计时，否则两路计时会各弹一次失败弹窗
                countDownTimer.cancel();
                countDownTimer.start();
            }
        }

        // 移除所有怪物和箭矢
        gameArea.removeAllViews();
        monsters.clear();
        currentArrow = null;

        // 停止旧的生成任务，再重新开启生成怪物的runnable
        handler.removeCallbacksAndMessages(null);
        running = true;
        updateTargetText();
        scheduleSpawning();
    }

    // 射击箭矢方法
    private void shootArrow() {
        // 检查之前生成的箭矢是否已经结束运动
        if (currentArrow != null) return;
        if (!running) return;

        if ("point".equals(gameModel)){
            // A hit clears currentArrow early, so a shot can come after the last arrow.
            if (arrowsLeft <= 0) return;
            arrowsLeft--;
            shootButton.setText("发射箭矢(" + arrowsLeft + ")");
        }

        ImageView arrow = new ImageView(this);
        arrow.setImageResource(R.mipmap.arrow_icon);
        arrow.setTag("arrow");
        //箭矢检测的标记

        int width = dpToPx(40);
        int height = dpToPx(100);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Centres the arrow at the bottom; with an area width of 1080 and an arrow width of 110,
        // the left margin is 485.
        params.leftMargin = (gameArea.getWidth() - width) / 2;
        params.topMargin = gameArea.getHeight() - height;

        gameArea.addView(arrow, params);

        currentArrow = arrow;

        // Moving translationY to minus the area height carries the arrow's bottom edge up to the
        // top of the area in 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(arrow,
                "translationY",
                0,
                -gameArea.getHeight());

        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        // Each frame runs checkCollision, which is the only place hits are detected.
        anim.addUpdateListener(animation -> onArrowAnimationUpdate(arrow, animation));

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gameArea.removeView(arrow);

                // A hit may already have cleared currentArrow, and a later shot may have set it
                // again, so only this arrow's own reference is cleared.
                if (currentArrow == arrow) {
                    currentArrow = null;
                }

                // 检查箭矢是否用完
                if (arrowsLeft == 0 && score < 10) {
                    // 弹出结束弹窗
                    DialogUtils.showSuccessTipDialog(GameActivity.this,false, new DialogCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onConfirm() {

                            resetGame();
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {

        if (event.getAdTypeValue() != 1){

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        ActivityUtils.setup(this);
        WindowHelper.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_layout);

        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // MainActivity sets this to point or time; with no extra, neither intro dialog appears.
        gameModel=getIntent().getStringExtra("model");

        targetText = findViewById(R.id.tvTarget);
        gameArea = findViewById(R.id.gameArea);
        shootButton = findViewById(R.id.shootButton);
        gameOverPopup = findViewById(R.id.gameOverPopup);
        restartButton = findViewById(R.id.restartButton);
        scoreText = findViewById(R.id.tvPoint);
        resultTipImage = findViewById(R.id.ivResultTip);

        timeText=findViewById(R.id.tvTime);

        //定时生成怪物
        scheduleSpawning();

        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitHandled=false;
                shootArrow();

            }
        });


        restartButton.setOnClickListener(v -> onRestartClick(v));

        // 初始化目标文字
        updateTargetText();

        // In time mode the countdown begins only when the intro dialog is closed or confirmed.
        if ("time".equals(gameModel)){

            scoreText.setText("击杀怪物："+0);

            DialogUtils.showTipDialog(GameActivity.this, "时间挑战模式下，" +
                    "您需要在规定时间内，猎杀目标怪物，才能顺利通关哦！", new DialogCallback() {
                @Override
                public void onClose() {
                    startCountdown();
                }

                @Override
                public void onConfirm() {
                    startCountdown();
                }
            });
        }

        if ("point".equals(gameModel)){
            // In point mode the time label shows the goal score instead of a countdown.
            timeText.setText("目标积分："+10);

            shootButton.setText("发射箭矢(30)");

            DialogUtils.showTipDialog(GameActivity.this, "积分挑战模式下，" +
                    "您需要在规定箭矢数量下，猎杀目标怪物，获得目标积分，才能顺利通关哦！", new DialogCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onConfirm() {

                }
            });

        }




    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 移除所有handler任务
        handler.removeCallbacksAndMessages(null);
        // The timer is null in point mode, or if time mode never left its intro dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
