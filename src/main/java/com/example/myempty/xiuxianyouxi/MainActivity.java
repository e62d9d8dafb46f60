/*
 * Runs the single screen of a cultivation game. It reads the shared GameManager singleton and its
 * Player, draws the status bar, experience bar, log, task, inventory and shop panels, and passes
 * button and dialog choices to GameManager calls. The text each call returns is shown as a toast,
 * the result banner or a log line. Three Handler loops run for the activity's lifetime: ageing
 * every 15 s, enlightenment checks every 60 s and mission polling every second; onDestroy removes
 * them. Most actions go through a 300 ms click throttle and preActionCheck, which open the
 * game-over or start dialog instead of acting.
 */
package com.example.myempty.xiuxianyouxi;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Cached reference to gm.getPlayer(). It is re-read after loading, deleting a save or starting
     * a game, so later UI updates read the Player that gm holds after those calls.
     */
    private Player player;
    /**
     * Set in onCreate before any timer is posted; the runnables and listeners dereference it
     * without a null check of their own.
     */
    private GameManager gm;

    // 顶部状态栏
    private TextView tvPlayerName, tvPlayerRoot, tvRealm, tvAge;
    private TextView tvSpiritStone, tvContribution, tvExp;
    /**
     * Holds a 0–100 percentage computed by updateExpUI, not raw experience.
     */
    private ProgressBar progressExp;
    private Button btnCultivate;

    // Tab栏
    private TextView tabLog, tabTasks, tabInventory, tabShop;
    /**
     * After any switchTab call exactly one of these panels is VISIBLE; the selected index is also
     * kept in currentTab.
     */
    private View panelLog, panelTasks, panelInventory, panelShop;

    // 日志面板
    private TextView tvLog;

    // 任务面板
    private TextView tvAvailableTasks, tvAcceptedTasks, tvMissionCooldown;

    // 背包面板
    private TextView tvInventory;

    // 商店面板
    private TextView tvShop;

    // 底部操作栏
    private TextView tvResult;
    private Button btnGenerateMissions, btnAdventure, btnSpeedUp;
    private Button btnAlchemy, btnTribulation;
    private Button btnSave, btnNewGame;

    /**
     * 0 = log, 1 = tasks, 2 = inventory, 3 = shop. updateAllUI and addLog read it to decide which
     * panel text to rebuild, so hidden panels are only redrawn when their tab is opened.
     */
    private int currentTab = 0;

    // 防快速点击
    private final static long CLICK_INTERVAL = 300;
    /**
     * Shared by every throttled button, so a tap on one button also blocks a tap on a different
     * button within the interval.
     */
    private long lastClickTime = 0;

    // 寿元自增计时器
    private Handler ageHandler = new Handler();
    /**
     * Reschedules itself every 15 s, also after death, so that a game started over from the
     * game-over dialog ages too. Before a game starts it keeps polling so ageing begins without a
     * restart.
     */
    private Runnable ageRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the game is over this branch is skipped and the loop only reschedules itself,
            // so a dead character does not keep ageing.
            if (player != null && player.isHasGameStarted() && !gm.isGameOver()) {
                // Returns true when this increment ends the character's life; the UI is refreshed
                // before the game-over dialog so the final age is visible behind it.
                boolean isDead = gm.increaseAge();
                updateAllUI();
                if (isDead) {
                    showGameOver();
                    ageHandler.postDelayed(this, 15000);
                } else {
                    String ageMsg = player.getName() + "道友年岁增长，现年" + player.getAge() + "岁";
                    addLog("【寿元】" + ageMsg);
                    // 继续下一轮自增
                    ageHandler.postDelayed(this, 15000);
                }
            } else {
                // 未开始游戏时也继续计时，等待开始
                ageHandler.postDelayed(this, 15000);
            }
        }
    };

    // 悟道系统计时器（每60秒检查一次）
    private Handler enlightenmentHandler = new Handler();
    /**
     * Checks every 60 s; a null message from checkEnlightenment means nothing happened, and then
     * neither the banner nor the UI is touched.
     */
    private Runnable enlightenmentRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isHasGameStarted() && !gm.isGameOver()) {
                String enlightenMsg = gm.checkEnlightenment();
                if (enlightenMsg != null) {
                    showResult(enlightenMsg);
                    updateAllUI();
                }
                // Both branches reschedule, so the loop only ends when onDestroy removes the
                // callback.
                enlightenmentHandler.postDelayed(this, 60000); // 每60秒检查一次
            } else {
                enlightenmentHandler.postDelayed(this, 60000);
            }
        }
    };

    // 任务冷却计时器
    private Handler missionCooldownHandler = new Handler();
    /**
     * Runs every second whether or not a game has started. Each tick it first lets gm finish any
     * execution whose time is up, then redraws the mission countdown so it ticks visibly.
     */
    private Runnable missionCooldownRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查执行中的任务是否完成
            String finishMsg = gm.checkAndFinishExecutions();
            if (finishMsg != null) {
                Toast.makeText(MainActivity.this, finishMsg, Toast.LENGTH_LONG).show();
                addLog("【任务结果】" + finishMsg);
                // Only the status bar is redrawn here; the task panel keeps its text until a tab
                // click or updateAllUI rebuilds it.
                updateStatusUI();
            }
            // 更新任务状态显示
            updateMissionStatusUI();
            missionCooldownHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // gm and player must be set before setupListeners and the timers, since every handler
        // reads them.
        gm = GameManager.getInstance();
        player = gm.getPlayer();

        // initViews must come before setupListeners and any UI update, because those read the view
        // fields it fills.
        initViews();
        setupListeners();

        // 尝试读取存档
        if (gm.hasSaveData(this)) {
            boolean loaded = gm.loadGame(this);
            if (loaded) {
                player = gm.getPlayer();
                if (gm.isGameOver()) {
                    showGameOver();
                } else {
                    // 读档后计算离线灵石收益
                    SharedPreferences prefs = getSharedPreferences("xiuxian_save", MODE_PRIVATE);
                    // The default equals the current time when the key is missing, so the elapsed
                    // time is 0 and no offline income is granted. With a save 10 minutes old,
                    // processSpiritStoneIncome receives a 600000 ms gap.
                    long lastSaveTime = prefs.getLong("last_save_time", System.currentTimeMillis());
                    long currentTime = System.currentTimeMillis();
                    String offlineIncome = gm.processSpiritStoneIncome(currentTime, lastSaveTime);

                    updateAllUI();
                    // The income text is empty when nothing was earned, and then the banner stays
                    // hidden.
                    if (!TextUtils.isEmpty(offlineIncome)) {
                        showResult(offlineIncome);
                    }
                    addLog("📂 读取存档成功，" + player.getName() + "道友回来了！");
                }
            }
        }

        // 启动寿元自增
        ageHandler.post(ageRunnable);

        // 启动悟道检查
        enlightenmentHandler.post(enlightenmentRunnable);

        // 启动任务冷却计时
        missionCooldownHandler.post(missionCooldownRunnable);
    }

    /**
     * Removes the pending callbacks so the three loops stop rescheduling once the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ageHandler != null) {
            ageHandler.removeCallbacks(ageRunnable);
        }
        if (enlightenmentHandler != null) {
            enlightenmentHandler.removeCallbacks(enlightenmentRunnable);
        }
        if (missionCooldownHandler != null) {
            missionCooldownHandler.removeCallbacks(missionCooldownRunnable);
        }
    }

    /**
     * Binds every view field from activity_main; each id must exist in that layout or the later
     * setText calls fail.
     */
    private void initViews() {
        // 顶部
        tvPlayerName = findViewById(R.id.tvPlayerName);
        tvPlayerRoot = findViewById(R.id.tvPlayerRoot);
        tvRealm = findViewById(R.id.tvRealm);
        tvAge = findViewById(R.id.tvAge);
        tvSpiritStone = findViewById(R.id.tvSpiritStone);
        tvContribution = findViewById(R.id.tvContribution);
        tvExp = findViewById(R.id.tvExp);
        progressExp = findViewById(R.id.progressExp);
        btnCultivate = findViewById(R.id.btnCultivate);

        // Tab栏
        tabLog = findViewById(R.id.tabLog);
        tabTasks = findViewById(R.id.tabTasks);
        tabInventory = findViewById(R.id.tabInventory);
        tabShop = findViewById(R.id.tabShop);

        // 面板
        panelLog = findViewById(R.id.panelLog);
        panelTasks = findViewById(R.id.panelTasks);
        panelInventory = findViewById(R.id.panelInventory);
        panelShop = findViewById(R.id.panelShop);

        // 内容
        tvLog = findViewById(R.id.tvLog);
        tvAvailableTasks = findViewById(R.id.tvAvailableTasks);
        tvAcceptedTasks = findViewById(R.id.tvAcceptedTasks);
        tvMissionCooldown = findViewById(R.id.tvMissionCooldown);
        tvInventory = findViewById(R.id.tvInventory);
        tvShop = findViewById(R.id.tvShop);

        // 底部
        tvResult = findViewById(R.id.tvResult);
        btnGenerateMissions = findViewById(R.id.btnGenerateMissions);
        btnAdventure = findViewById(R.id.btnAdventure);
        btnSpeedUp = findViewById(R.id.btnSpeedUp);
        btnAlchemy = findViewById(R.id.btnAlchemy);
        btnTribulation = findViewById(R.id.btnTribulation);
        btnSave = findViewById(R.id.btnSave);
        btnNewGame = findViewById(R.id.btnNewGame);
    }

    private void setupListeners() {
        // 修炼
        btnCultivate.setOnClickListener(v -> {
            // The throttle runs before preActionCheck, so a rejected fast tap never opens the
            // start or game-over dialog.
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // -1 signals death and leads to the game-over dialog; 0 means no experience was added,
            // so no log line is written.
            long exp = gm.cultivate();
            if (exp == -1) {
                showGameOver();
            } else {
                updateAllUI();
                if (exp > 0) {
                    // The multiplier is recomputed here for display only: root multiplier × (1 +
                    // (speed − 1) × 0.5). With a root multiplier of 1.2 and speed 2.0 this gives
                    // 1.2 × 1.5 = 1.8, shown as "×1.8".
                    addLog("【修炼】修为增加" + exp + "点（倍率×" + String.format("%.1f", 
                        player.getSpiritRoot().getExpMultiplier() * (1 + (player.getCultivationSpeed() - 1.0) * 0.5)) + "）");
                }
            }
        });

        // 外出历练
        btnAdventure.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            String result = gm.adventure();
            showResult(result);
            updateAllUI();
        });

        // 灵石加速
        btnSpeedUp.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            String result = gm.useStoneForSpeed();
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            // Failure is detected by the returned text containing 不足, so the log entry depends on
            // the exact wording gm uses.
            if (!result.contains("不足")) {
                addLog(result);
            }
            updateAllUI();
        });

        // 炼丹
        btnAlchemy.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            List<Item> herbs = getHerbsInInventory();
            // Counts distinct inventory entries with quantity above 0. A single herb type ×5 is
            // refused here, even though the dialog would let the same herb be picked twice.
            if (herbs.size() < 2) {
                Toast.makeText(this, "灵草不足，至少需要2种不同的灵草各1株！\n去「外出历练」采集吧！", Toast.LENGTH_LONG).show();
                return;
            }
            showAlchemyDialog(herbs);
        });

        // 渡劫（天道所限，检查是否可渡劫）
        btnTribulation.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // When gm refuses, the message is chosen locally: a player with a root who is not at
            // peak is told to keep cultivating; every other case gets the upper-limit message.
            if (!gm.canAttemptTribulation()) {
                // 根据具体原因给出不同提示
                if (player.getSpiritRoot() != null && !player.isAtPeak()) {
                    Toast.makeText(this, "当前不在巅峰境界，无法渡劫！继续修炼吧！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "已达灵根上限或最高境界，无法继续突破！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            String result = gm.attemptTribulation();
            showResult(result);
            updateAllUI();
            // A failed tribulation can end the game, so game over is checked after the result is
            // shown.
            if (gm.isGameOver()) {
                showGameOver();
            }
        });

        // 存档
        btnSave.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            // Saving checks only that a game has started, not whether it is over.
            if (!ensureGameStarted()) return;
            gm.saveGame(this);
            addLog("【存档】保存成功");
            Toast.makeText(this, "💾 存档已保存！", Toast.LENGTH_SHORT).show();
        });

        // 新游戏（删除存档）
        btnNewGame.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            // Skips preActionCheck so restarting works in any state, including game over or not
            // started.
            new AlertDialog.Builder(this)
                    .setTitle("🔄 重新开始")
                    .setMessage("确定要重新开始吗？\n当前所有进度将丢失！")
                    .setPositiveButton("确认删除", (dialog, which) -> {
                        // After deleting, player is re-read from gm before redrawing, and the
                        // start dialog is opened to begin a new run.
                        gm.deleteSave(this);
                        player = gm.getPlayer();
                        updateAllUI();
                        tvResult.setVisibility(View.GONE);
                        addLog("存档已清除，点击上方\"开始新游戏\"重入仙途");
                        showStartGameDialog();
                    })
                    .setNegativeButton("取消", null)
                    .show();
        });

        // ========== Tab切换 ==========
        tabLog.setOnClickListener(v -> switchTab(0));
        // switchTab refreshes only the log panel, so each of the other tabs rebuilds its own panel
        // text after switching.
        tabTasks.setOnClickListener(v -> {
            switchTab(1);
            updateTaskUI();
        });
        tabInventory.setOnClickListener(v -> {
            switchTab(2);
            updateInventoryUI();
        });
        tabShop.setOnClickListener(v -> {
            switchTab(3);
            updateShopUI();
        });

        // ========== 任务系统 ==========
        // 刷新任务
        btnGenerateMissions.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // The argument is the number of missions to generate.
            gm.generateMissions(3);
            updateTaskUI();
            addLog("【任务】刷新了宗门任务榜");
            Toast.makeText(this, "📜 任务已刷新！", Toast.LENGTH_SHORT).show();
        });

        // 点击可用任务 → 弹出选择接取
        tvAvailableTasks.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // The emptiness check happens here; the dialog reads the list again from gm when it is
            // built.
            List<Mission> avail = gm.getAvailableMissions();
            if (avail.isEmpty()) {
                Toast.makeText(this, "暂无可用任务，点击「刷新任务」获取", Toast.LENGTH_SHORT).show();
                return;
            }
            showAcceptMissionDialog();
        });

        // 点击已接任务 → 弹出选择完成
        tvAcceptedTasks.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // Reads the player's list rather than gm, matching the list showCompleteMissionDialog
            // indexes into.
            List<Mission> accepted = player.getAcceptedMissions();
            if (accepted.isEmpty()) {
                Toast.makeText(this, "暂未接取任务", Toast.LENGTH_SHORT).show();
                return;
            }
            showCompleteMissionDialog();
        });

        // ========== 商店系统 ==========
        // 点击商店物品 → 弹出选择兑换
        tvShop.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            List<Item> shopItems = gm.getShopItems();
            if (shopItems.isEmpty()) {
                Toast.makeText(this, "商店暂未开放", Toast.LENGTH_SHORT).show();
                return;
            }
            showShopExchangeDialog();
        });

        // ========== 背包使用丹药 ==========
        // 点击背包中的丹药 → 弹出选择使用
        tvInventory.setOnClickListener(v -> {
            if (isClickTooFast()) return;
            if (!preActionCheck()) return;
            // Only pills with quantity above 0 count, so an inventory holding only herbs or
            // talismans shows the toast.
            List<Item> pills = getPillsInInventory();
            if (pills.isEmpty()) {
                Toast.makeText(this, "背包中没有可用的丹药", Toast.LENGTH_SHORT).show();
                return;
            }
            showUsePillDialog();
        });
    }

    // ========== 防快速点击 ==========
    private boolean isClickTooFast() {
        // Example: a tap at t=1000 sets lastClickTime to 1000; a tap at 1200 is rejected (200 <
        // 300) and leaves it unchanged; a tap at 1350 passes and sets it to 1350. Rejected taps
        // never extend the lockout.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // ========== 操作前检查 ==========
    private boolean preActionCheck() {
        // Game over is checked first, so a dead game shows the game-over dialog rather than the
        // start dialog.
        if (checkGameOver()) return false;
        if (!ensureGameStarted()) return false;
        return true;
    }

    private boolean checkGameOver() {
        if (gm.isGameOver()) {
            showGameOver();
            return true;
        }
        return false;
    }

    // ========== 确保游戏已开始 ==========
    private boolean ensureGameStarted() {
        // Both conditions are needed; a player with the started flag but no spirit root is still
        // treated as not started.
        if (!player.isHasGameStarted() || player.getSpiritRoot() == null) {
            showStartGameDialog();
            return false;
        }
        return true;
    }

    // ========== 重新开始游戏弹窗 ==========
    private void showStartGameDialog() {
        // A new EditText is built on each call, because a view can be attached to only one dialog.
        EditText input = new EditText(this);
        input.setHint("输入道号（如：云逸散人）");
        input.setMaxLines(1);
        input.setSingleLine(true);

        // The dialog is not cancelable and has only the start button, so it closes only by
        // starting a game.
        new AlertDialog.Builder(this)
                .setTitle("☯ 踏上修仙之路")
                .setMessage("灵根乃修仙之本，请赐予道友名号，天道将随机赐予灵根：\n" +
                        "五灵根(40%) → 四灵根(25%) → 三灵根(18%) → 二灵根(12%) → 单灵根(5%)")
                .setView(input)
                .setPositiveButton("开始修仙", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or whitespace-only name falls back to the default name.
                    if (TextUtils.isEmpty(name)) name = "无名修士";
                    String msg = gm.startNewGame(name);
                    // startNewGame can replace the Player, so the cached field is refreshed before
                    // anything reads it.
                    player = gm.getPlayer();
                    updateAllUI();
                    showResult(msg);
                    addLog("☯ " + msg);
                    Toast.makeText(this, "欢迎踏入修仙界！", Toast.LENGTH_SHORT).show();
                })
                .setCancelable(false)
                .show();
    }

    // ========== 游戏结束弹窗 ==========
    private void showGameOver() {
        // Each call opens a new non-cancelable dialog whose only button deletes the save and
        // reopens the start dialog.
        String msg = gm.getGameOverMessage();
        new AlertDialog.Builder(this)
                .setTitle("☠️ 寿元耗尽")
                .setMessage(msg)
                .setPositiveButton("重新开始", (dialog, which) -> {
                    gm.deleteSave(this);
                    player = gm.getPlayer();
                    updateAllUI();
                    tvResult.setVisibility(View.GONE);
                    showStartGameDialog();
                })
                .setCancelable(false)
                .show();
        // Redraws the screen behind the dialog so the final state stays visible.
        updateAllUI();
    }

    // ========== Tab切换 ==========
    private void switchTab(int tabIndex) {
        currentTab = tabIndex;

        // 隐藏所有面板
        panelLog.setVisibility(View.GONE);
        panelTasks.setVisibility(View.GONE);
        panelInventory.setVisibility(View.GONE);
        panelShop.setVisibility(View.GONE);

        // 重置Tab颜色
        int defaultColor = getResources().getColor(R.color.on_background, null);
        int activeColor = getResources().getColor(R.color.gold_text, null);
        tabLog.setTextColor(defaultColor);
        tabTasks.setTextColor(defaultColor);
        tabInventory.setTextColor(defaultColor);
        tabShop.setTextColor(defaultColor);
        tabLog.setTypeface(null, android.graphics.Typeface.NORMAL);
        tabTasks.setTypeface(null, android.graphics.Typeface.NORMAL);
        tabInventory.setTypeface(null, android.graphics.Typeface.NORMAL);
        tabShop.setTypeface(null, android.graphics.Typeface.NORMAL);

        // 显示选中面板
        switch (tabIndex) {
            case 0:
                panelLog.setVisibility(View.VISIBLE);
                tabLog.setTextColor(activeColor);
                tabLog.setTypeface(null, android.graphics.Typeface.BOLD);
                // Only the log panel is rebuilt here; the other tabs are refreshed by their click
                // listeners.
                refreshLogUI();
                break;
            case 1:
                panelTasks.setVisibility(View.VISIBLE);
                tabTasks.setTextColor(activeColor);
                tabTasks.setTypeface(null, android.graphics.Typeface.BOLD);
                break;
            case 2:
                panelInventory.setVisibility(View.VISIBLE);
                tabInventory.setTextColor(activeColor);
                tabInventory.setTypeface(null, android.graphics.Typeface.BOLD);
                break;
            case 3:
                panelShop.setVisibility(View.VISIBLE);
                tabShop.setTextColor(activeColor);
                tabShop.setTypeface(null, android.graphics.Typeface.BOLD);
                break;
        }
        // Switching tabs always hides the result banner, even if its 5 s timer has not run yet.
        tvResult.setVisibility(View.GONE);
    }

    // ========== UI全量更新 ==========
    private void updateAllUI() {
        // Status, mission line, experience and speed button are always redrawn; of the four panels
        // only the visible one is rebuilt.
        updateStatusUI();
        updateMissionStatusUI();
        updateExpUI();
        updateSpeedBoostBtn();
        if (currentTab == 0) refreshLogUI();
        if (currentTab == 1) updateTaskUI();
        if (currentTab == 2) updateInventoryUI();
        if (currentTab == 3) updateShopUI();
    }

    // ========== 加速按钮状态更新 ==========
    private void updateSpeedBoostBtn() {
        if (gm.isSpeedBoostActive()) {
            long remainingMs = gm.getSpeedBoostRemainingMs();
            // Rounds up so the label never shows 0 while the boost is active: 1500 ms → (1500 +
            // 999) / 1000 = 2 s, 1000 ms → 1 s, 1 ms → 1 s.
            long remainingSec = (remainingMs + 999) / 1000; // 向上取整秒
            btnSpeedUp.setText("⚡" + remainingSec + "秒");
            btnSpeedUp.setEnabled(false);
            // 启动倒计时更新
            btnSpeedUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!gm.isSpeedBoostActive()) {
                        btnSpeedUp.setText(R.string.btn_speed_up);
                        btnSpeedUp.setEnabled(true);
                    } else {
                        updateSpeedBoostBtn();
                    }
                }
            }, 500);
        } else {
            btnSpeedUp.setText(R.string.btn_speed_up);
            btnSpeedUp.setEnabled(true);
        }
    }

    // ========== 状态面板更新 ==========
    private void updateStatusUI() {
        // Before a game starts, fixed placeholders are shown and nothing is read from the player,
        // whose root may be null.
        if (player.getSpiritRoot() == null || !player.isHasGameStarted()) {
            tvPlayerName.setText("尚未开始");
            tvPlayerRoot.setText("点击「重新开始」抽取灵根");
            tvRealm.setText("凡人");
            tvAge.setText("0/100");
            tvSpiritStone.setText("0");
            tvContribution.setText("0");
            return;
        }
        tvPlayerName.setText(player.getName());
        String rootInfo = player.getSpiritRoot().getName();
        // The root line grows with an optional talent marker and, on a new line, the inheritance
        // source when it is non-empty.
        if (player.isHasHiddenTalent()) {
            rootInfo += " 🏆 " + player.getHiddenTalentName();
        }
        if (!TextUtils.isEmpty(player.getInheritanceSource())) {
            rootInfo += "\n传承：" + player.getInheritanceSource();
        }
        tvPlayerRoot.setText(rootInfo);
        tvRealm.setText(player.getRealmDisplay());
        tvAge.setText(player.getAge() + "/" + player.getMaxAge());
        tvSpiritStone.setText(String.valueOf(player.getSpiritStone()));
        tvContribution.setText(String.valueOf(player.getContribution()));
    }

    private void updateExpUI() {
        if (player.getSpiritRoot() == null || !player.isHasGameStarted()) {
            tvExp.setText("0/0");
            progressExp.setProgress(0);
            return;
        }
        long exp = player.getExperience();
        long maxExp = player.getMaxExperience();
        tvExp.setText(exp + "/" + maxExp);
        int progress = 0;
        if (maxExp > 0) {
            // Integer percentage: 450 of 1000 gives 45. A maxExp of 0 leaves it at 0 to avoid
            // dividing by zero, and Math.min caps overflow such as 1200/1000 → 120 → 100.
            progress = (int) (exp * 100 / maxExp);
        }
        progressExp.setProgress(Math.min(100, progress));

        // 巅峰期提示
        if (player.isAtPeak()) {
            btnCultivate.setText("⚡ 巅峰瓶颈 - 请渡劫");
            btnCultivate.setEnabled(true);
        } else {
            btnCultivate.setText("☯ 点击修炼 (+" + player.getClickExp() + "修为)");
            btnCultivate.setEnabled(true);
        }
    }

    // ========== 日志面板 ==========
    private void addLog(String log) {
        // The entry is stored in the player's log first, so it survives tab switches; the panel is
        // redrawn only when the log tab is showing.
        player.addLog(log);
        if (currentTab == 0) refreshLogUI();
    }

    private void refreshLogUI() {
        List<String> logs = player.getGameLog();
        StringBuilder sb = new StringBuilder();
        for (String log : logs) {
            sb.append(log).append("\n");
        }
        // An empty log shows a placeholder instead of a blank panel.
        if (sb.length() == 0) sb.append("暂无日志...");
        tvLog.setText(sb.toString());
    }

    private void showResult(String message) {
        tvResult.setText(message);
        tvResult.setVisibility(View.VISIBLE);
        // The banner hides after 5 s only if it still shows this message. If message A is shown at
        // 0 s and B at 3 s, A's timer at 5 s leaves B visible, and B's timer hides it at 8 s.
        tvResult.postDelayed(() -> {
            if (tvResult.getText().toString().equals(message)) {
                tvResult.setVisibility(View.GONE);
            }
        }, 5000);
    }

    // ========== 任务面板 ==========
    private void updateTaskUI() {
        // 可用任务
        List<Mission> available = gm.getAvailableMissions();
        StringBuilder availSb = new StringBuilder();
        if (available.isEmpty()) {
            availSb.append("暂无可用任务，点击下方「刷新任务」\n");
        } else {
            availSb.append("📋 点击下方任务可接取：\n\n");
            // Numbers are shown 1-based, while the accept dialog passes the 0-based position in
            // the same list.
            for (int i = 0; i < available.size(); i++) {
                Mission m = available.get(i);
                availSb.append("【").append(i + 1).append("】")
                        .append(m.getType().getName()).append("：")
                        .append(m.getDescription())
                        .append("  (+").append(m.getContributionReward()).append("贡献)\n");
            }
        }
        tvAvailableTasks.setText(availSb.toString());

        // 已接任务
        List<Mission> accepted = player.getAcceptedMissions();
        StringBuilder accSb = new StringBuilder();
        if (accepted.isEmpty()) {
            accSb.append("已接取任务：无\n");
        } else {
            accSb.append("✅ 点击下方任务可完成：\n\n");
            for (int i = 0; i < accepted.size(); i++) {
                Mission m = accepted.get(i);
                String status = m.isCompleted() ? "✅ 已完成" : "⏳ 进行中";
                accSb.append("【").append(i + 1).append("】")
                        .append(m.getDescription())
                        .append("  (").append(status).append(")\n");
            }
        }
        tvAcceptedTasks.setText(accSb.toString());
    }

    // ========== 任务状态更新（单任务） ==========
    private void updateMissionStatusUI() {
        // Guards against null fields because the 1 s timer and updateAllUI both call this.
        if (gm == null || player == null || tvMissionCooldown == null) return;

        // Empty text means no mission phase is active, and the line is hidden entirely.
        String statusText = gm.getSingleMissionStatusText();
        if (statusText.isEmpty()) {
            tvMissionCooldown.setText("");
            tvMissionCooldown.setVisibility(View.GONE);
        } else {
            GameManager.MissionStatus ms = gm.getSingleMissionStatus();
            // 根据阶段设置颜色
            if (ms.phase == GameManager.MissionPhase.EXECUTING) {
                tvMissionCooldown.setTextColor(Color.parseColor("#66FF66")); // 绿色
            } else {
                tvMissionCooldown.setTextColor(Color.parseColor("#FFAA00")); // 橙色
            }
            tvMissionCooldown.setText(statusText);
            tvMissionCooldown.setVisibility(View.VISIBLE);
        }
    }

    private void showAcceptMissionDialog() {
        List<Mission> available = gm.getAvailableMissions();
        // Items are built in the order of the available list, so the dialog's index goes straight
        // to acceptMission.
        String[] items = new String[available.size()];
        for (int i = 0; i < available.size(); i++) {
            Mission m = available.get(i);
            items[i] = "【" + m.getType().getName() + "】" + m.getDescription()
                    + "\n  贡献点+" + m.getContributionReward();
        }

        new AlertDialog.Builder(this)
                .setTitle("📜 接取宗门任务")
                .setItems(items, (dialog, which) -> {
                    String result = gm.acceptMission(which);
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    // Only a result containing 接取任务 is logged; any other text is shown as a toast
                    // only.
                    if (result.contains("接取任务")) {
                        addLog("【任务】" + result);
                    }
                    updateTaskUI();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showCompleteMissionDialog() {
        List<Mission> accepted = player.getAcceptedMissions();
        String[] items = new String[accepted.size()];
        for (int i = 0; i < accepted.size(); i++) {
            Mission m = accepted.get(i);
            String status = m.isCompleted() ? "✅" : "⏳";
            items[i] = status + " " + m.getDescription() + "  (+" + m.getContributionReward() + "贡献)";
        }

        new AlertDialog.Builder(this)
                .setTitle("✅ 完成任务")
                .setItems(items, (dialog, which) -> {
                    // which is the position in player.getAcceptedMissions(), in the same order as
                    // the items array above.
                    String result = gm.completeMission(which);
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    if (result.contains("完成")) {
                        addLog("【任务】" + result);
                    }
                    updateTaskUI();
                    // The status bar is redrawn so the contribution counter shows any reward.
                    updateStatusUI();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ========== 背包面板 ==========
    private void updateInventoryUI() {
        List<Item> inventory = player.getInventory();
        StringBuilder sb = new StringBuilder();
        if (inventory.isEmpty()) {
            sb.append("背包空空如也...\n去「外出历练」获取资源吧！");
        } else {
            sb.append("📦 点击丹药可直接使用：\n\n");
            for (Item item : inventory) {
                sb.append("• ").append(item.getName()).append(" ×").append(item.getQuantity());
                if (item.isPill()) {
                    sb.append("  (").append(item.getPillQuality().getName())
                            .append(" - ").append(item.getDescription()).append(")");
                    sb.append("  [点击使用]");
                } else if (item.isTribulationTalisman()) {
                    // This label is for display only: the item id talisman_2 shows +40% and every
                    // other talisman shows +15%.
                    String effect = "talisman_2".equals(item.getId()) ? "+40%" : "+15%";
                    sb.append("  (渡劫符 ").append(effect).append(")");
                }
                sb.append("\n");
            }
        }
        tvInventory.setText(sb.toString());
    }

    /**
     * Keeps inventory order and skips entries with quantity 0 or below; the pill dialog indexes
     * into this list.
     */
    private List<Item> getPillsInInventory() {
        List<Item> pills = new ArrayList<Item>();
        for (Item item : player.getInventory()) {
            if (item.isPill() && item.getQuantity() > 0) {
                pills.add(item);
            }
        }
        return pills;
    }

    /**
     * Same filter as getPillsInInventory, for herbs; its size counts distinct herb entries, not
     * total herbs.
     */
    private List<Item> getHerbsInInventory() {
        List<Item> herbs = new ArrayList<Item>();
        for (Item item : player.getInventory()) {
            if (item.isHerb() && item.getQuantity() > 0) {
                herbs.add(item);
            }
        }
        return herbs;
    }

    private void showUsePillDialog() {
        List<Item> pills = getPillsInInventory();
        String[] items = new String[pills.size()];
        for (int i = 0; i < pills.size(); i++) {
            Item p = pills.get(i);
            items[i] = p.getName() + " ×" + p.getQuantity()
                    + "  (" + p.getPillQuality().getName() + " - " + p.getDescription() + ")";
        }

        new AlertDialog.Builder(this)
                .setTitle("💊 使用丹药")
                .setItems(items, (dialog, which) -> {
                    // The dialog passes the Item taken from the list captured when it was built,
                    // not a fresh lookup by index.
                    Item selected = pills.get(which);
                    String result = gm.usePill(selected);
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    addLog("【丹药】" + result);
                    updateAllUI();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ========== 商店面板 ==========
    private void updateShopUI() {
        List<Item> shopItems = gm.getShopItems();
        StringBuilder sb = new StringBuilder();
        // The header always shows the current contribution, even when the list below is empty.
        sb.append("🏪 点击物品可兑换（当前贡献：").append(player.getContribution()).append("点）：\n\n");
        for (int i = 0; i < shopItems.size(); i++) {
            Item item = shopItems.get(i);
            sb.append("【").append(i + 1).append("】").append(item.getName())
                    .append(" - ").append(item.getDescription())
                    .append("\n  需要：").append(item.getContributionPrice()).append("贡献点\n");
        }
        tvShop.setText(sb.toString());
    }

    private void showShopExchangeDialog() {
        List<Item> shopItems = gm.getShopItems();
        String[] items = new String[shopItems.size()];
        for (int i = 0; i < shopItems.size(); i++) {
            Item item = shopItems.get(i);
            // The affordability mark is fixed when the dialog opens; exchangeItem makes the actual
            // decision.
            String canAfford = player.getContribution() >= item.getContributionPrice()
                    ? " ✅可兑换" : " ❌贡献不足";
            items[i] = item.getName() + " (" + item.getDescription() + ")"
                    + "\n  需要" + item.getContributionPrice() + "贡献点" + canAfford;
        }

        new AlertDialog.Builder(this)
                .setTitle("🏪 灵宝阁兑换")
                .setItems(items, (dialog, which) -> {
                    Item target = shopItems.get(which);
                    // Exchanges by item id rather than list position.
                    String result = gm.exchangeItem(target.getId());
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    if (result.contains("成功")) {
                        addLog("【商店】" + result);
                    }
                    updateAllUI();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ========== 炼丹弹窗 ==========
    private void showAlchemyDialog(List<Item> herbs) {
        // 第一步：选择第一种灵草
        String[] herbNames = new String[herbs.size()];
        for (int i = 0; i < herbs.size(); i++) {
            Item h = herbs.get(i);
            herbNames[i] = h.getName() + " ×" + h.getQuantity();
        }

        new AlertDialog.Builder(this)
                .setTitle("🔥 选择第一种灵草")
                .setItems(herbNames, (dialog, which) -> {
                    // Declared final so the nested second-step listener can read it.
                    final Item herb1 = herbs.get(which);

                    // 第二步：选择第二种灵草（与第一种相同时需≥2株）
                    List<Item> second = new ArrayList<>();
                    for (Item h : herbs) {
                        if (h.getId().equals(herb1.getId())) {
                            if (h.getQuantity() >= 2) {
                                // 同一种必须≥2个才能选两个
                                second.add(h);
                            }
                        } else {
                            second.add(h);
                        }
                    }

                    if (second.isEmpty()) {
                        Toast.makeText(this, "需要另一种灵草才能炼丹！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String[] herbNames2 = new String[second.size()];
                    for (int i = 0; i < second.size(); i++) {
                        Item h = second.get(i);
                        herbNames2[i] = h.getName() + " ×" + h.getQuantity();
                    }

                    new AlertDialog.Builder(this)
                            .setTitle("🔥 选择第二种灵草")
                            .setItems(herbNames2, (dialog2, which2) -> {
                                Item herb2 = second.get(which2);

                                // 执行炼丹
                                String result = gm.alchemy(herb1.getId(), herb2.getId());
                                showResult(result);
                                addLog("【炼丹】" + result);
                                updateAllUI();
                            })
                            .setNegativeButton("取消", null)
                            .show();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
