/*
 * Holds the game's central state and rules in one singleton: the current Player, the sect mission
 * board, and in-memory timers for missions, adventures and the speed boost. The UI calls action
 * methods such as cultivate, attemptTribulation, usePill, alchemy, adventure and exchangeItem,
 * which mostly change the shared Player and return a number or display text. Experience from
 * clicks and pills goes through checkBreakthrough, which raises sub-realms, spends a year per step
 * and can end the game. A mission runs in one execution slot: completeMission starts its timer,
 * checkAndFinishExecutions must be polled to settle the result, and a 30-second cooldown follows.
 * Only the Player and the mission board go to SharedPreferences as JSON; the timers and the boost
 * are lost on restart.
 */
package com.example.myempty.xiuxianyouxi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameManager {
    /**
     * Created on the first getInstance call and kept for the life of the process; every screen
     * shares this one set of state.
     */
    private static GameManager instance;

    /**
     * Name of the SharedPreferences file and its keys; renaming any of them leaves existing saves
     * unreadable by loadGame and hasSaveData.
     */
    private static final String PREFS_NAME = "xiuxian_save";
    private static final String KEY_PLAYER = "player_data";
    private static final String KEY_MISSIONS = "missions_data";
    private static final String KEY_LAST_SAVE_TIME = "last_save_time";

    private Player player;
    private List<Mission> availableMissions;
    private Random random;
    private Gson gson;
    /**
     * Set once age reaches max age in any realm other than DUJIECHENGXIAN; cultivate, increaseAge,
     * checkEnlightenment, canAttemptTribulation and adventure stop early while it is true.
     */
    private boolean isGameOver = false;

    // 加速buff
    private long speedBoostEndTime = 0;

    // 任务系统：30秒冷却 + 15/30秒执行
    private static final long MISSION_COOLDOWN = 30000; // 30秒冷却（完成任务后，历练也使用此冷却）
    /**
     * Null means the slot is idle; non-null means a timer is running, or has run out but has not
     * yet been settled by checkAndFinishExecutions.
     */
    private Mission.MissionType executingMissionType = null; // 单执行槽：HUNT/EXPLORE 30s, 其他任务15s
    private long singleMissionExecutionStart = 0; // 单执行槽开始时间
    /**
     * Zero means no cooldown is pending; finishExecution stamps it and completeMission clears it
     * when a new run starts.
     */
    private long singleMissionCompleteTime = 0; // 单执行槽完成时间（用于30秒冷却）
    private static final long EXECUTION_HUNT_EXPLORE = 30000; // 30秒（HUNT/EXPLORE）
    private static final long EXECUTION_OTHER = 15000; // 15秒（其他任务）

    // 灵石产出间隔
    private static final long SPIRIT_STONE_INTERVAL_MS = 1800000; // 30分钟

    // 遭遇冷却：历练等需冷却30秒才能再次出发
    private long lastAdventureTime = 0;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private GameManager() {
        player = new Player();
        random = new Random();
        gson = new Gson();
        availableMissions = new ArrayList<>();
    }

    /**
     * Synchronized so that two threads calling this first at the same moment cannot create two
     * managers; the other methods are not synchronized.
     */
    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    /**
     * Returns the live list, so acceptMission indexes match what the caller shows.
     */
    public List<Mission> getAvailableMissions() {
        return availableMissions;
    }

    // ==================== 游戏开始 ====================

    public String startNewGame(String playerName) {
        // A fresh Player drops all earlier progress, but the mission timers, speed boost and
        // adventure cooldown fields stay as they were.
        player = new Player();
        player.startGame(playerName);
        isGameOver = false;
        availableMissions.clear();
        generateMissions(3);

        StringBuilder sb = new StringBuilder();
        sb.append("道友").append(playerName).append("踏入修仙界！");
        sb.append("灵根为【").append(player.getSpiritRoot().getName()).append("】");
        sb.append("\n五行属性：").append(SpiritRootType.getElementDescription(player.getSpiritRoot()));
        sb.append("\n经验倍率：×").append(player.getSpiritRoot().getExpMultiplier());
        sb.append("\n渡劫基础成功率：").append(player.getSpiritRoot().getTribulationRate()).append("%");
        sb.append("\n最高可达境界：").append(player.getSpiritRoot().getMaxRealm().getName());

        return sb.toString();
    }

    // ==================== 核心修炼机制 ====================

    public long cultivate() {
        // Returns 0 when nothing happens, -1 when lifespan has just run out, and otherwise the
        // experience gained, so callers must handle all three cases.
        if (isGameOver) return 0;
        if (player.getSpiritRoot() == null) return 0;

        // The age check comes before any gain, so a player already at the limit gains nothing;
        // DUJIECHENGXIAN is exempt because its lifespan is unlimited.
        if (player.getCurrentRealm() != Realm.DUJIECHENGXIAN &&
                player.getAge() >= player.getMaxAge()) {
            isGameOver = true;
            return -1;
        }

        long expGain = player.getClickExp();

        // 加速buff：经验翻倍
        if (isSpeedBoostActive()) {
            // While the boost lasts, a click worth 15 experience yields 30.
            expGain *= 2;
        }

        player.addExperience(expGain);
        checkBreakthrough();
        return expGain;
    }

    /**
     * Loops so that one large gain can cross several sub-realms. Each pass subtracts the current
     * threshold, adds one sub-realm and one year, then reads the threshold again. At the peak
     * sub-realm, experience is pinned at the threshold and only attemptTribulation can move the
     * player on. A step that brings age to the lifespan ends the game at once.
     */
    private void checkBreakthrough() {
        long maxExp = player.getMaxExperience();
        while (player.getExperience() >= maxExp && !isGameOver) {
            // Overflow is subtracted before the peak check; at the peak it is overwritten, so the
            // extra is lost rather than kept.
            player.setExperience(player.getExperience() - maxExp);
            if (player.isAtPeak()) {
                // 到达巅峰，经验溢出停止
                player.setExperience(maxExp);
                break;
            }
            // Pills and clicks reach this line too, so every sub-realm gained this way costs one
            // year of lifespan.
            player.setSubRealm(player.getSubRealm() + 1);
            // 修为精进：额外消耗1岁
            player.setAge(player.getAge() + 1);

            player.addLog("【修炼】修为精进，达到" + player.getCurrentRealm().getName() +
                    Realm.getSubRealmName(player.getSubRealm()));

            // 精进后检查寿元
            if (player.getCurrentRealm() != Realm.DUJIECHENGXIAN &&
                    player.getAge() >= player.getMaxAge()) {
                isGameOver = true;
                return;
            }

            // Read again because the threshold may change with the new sub-realm.
            maxExp = player.getMaxExperience();
        }
    }

    /**
     * Returns true whenever the game is over, whether it was over before or ended on this tick,
     * and false when it goes on or no spirit root is set yet. This is the only death path that
     * writes a log entry.
     */
    public boolean increaseAge() {
        if (isGameOver) return true;
        if (player.getSpiritRoot() == null) return false;

        player.setAge(player.getAge() + 1);

        if (player.getCurrentRealm() != Realm.DUJIECHENGXIAN &&
                player.getAge() >= player.getMaxAge()) {
            isGameOver = true;
            player.addLog("【寿元】寿元已尽，" + player.getName() + "道友仙逝...");
            return true;
        }
        return false;
    }

    // ==================== 渡劫突破机制 ====================

    public String attemptTribulation() {
        // The gates run in this order: peak sub-realm, a next realm exists, the spirit root's
        // realm cap, then a beast bone for ZHUJI. Nothing is used up until every earlier gate has
        // passed.
        if (!player.isAtPeak()) {
            return "当前不在巅峰境界，无法渡劫！";
        }

        Realm nextRealm = player.getCurrentRealm().getNext();
        if (nextRealm == null) {
            return "已达最高境界，无需渡劫！";
        }

        if (player.getSpiritRoot() != null &&
                nextRealm.getLevel() > player.getSpiritRoot().getMaxRealm().getLevel()) {
            return "灵根资质有限，无法突破至【" + nextRealm.getName() + "】！" +
                    "最高可达【" + player.getSpiritRoot().getMaxRealm().getName() + "】";
        }

        // 晋升筑基需消耗一个妖兽骨（猎杀妖兽掉落）
        if (nextRealm == Realm.ZHUJI) {
            boolean hasBone = false;
            for (Item item : player.getInventory()) {
                if ("beast_bone".equals(item.getId()) && item.getQuantity() > 0) {
                    hasBone = true;
                    break;
                }
            }
            if (!hasBone) {
                return "🦴 晋升筑基需要消耗一个妖兽骨！请先完成猎杀妖兽任务获取（20%概率掉落）";
            }
            player.removeItem("beast_bone", 1);
            player.addLog("【突破】消耗妖兽骨×1，尝试突破筑基");
        }

        // roll is 0 to 99, so a rate of 30 succeeds on rolls 0 to 29, which is 30 in 100; a rate
        // of 100 or more always succeeds.
        int rate = player.getTribulationSuccessRate();
        int roll = random.nextInt(100);

        if (roll < rate) {
            // 渡劫成功
            player.resetTribulationFailCount();
            // 消耗渡劫符
            for (Item item : player.getInventory()) {
                if (item.isTribulationTalisman() && item.getQuantity() > 0) {
                    player.removeItem(item.getId(), 1);
                    break;
                }
            }
            player.breakThrough(nextRealm);

            String ageInfo = nextRealm == Realm.DUJIECHENGXIAN ?
                    "寿元无限！" : "寿元达到" + nextRealm.getMaxAge() + "岁！";
            return "🎉 渡劫成功！成功突破至【" + nextRealm.getName() + "】！" + ageInfo;
        } else {
            // 渡劫失败
            player.onTribulationFailed();

            String guaranteeHint = "";
            // The hint appears from the third failure in a row on; Player computes the doubled
            // rate itself.
            if (player.getTribulationFailCount() >= 3) {
                guaranteeHint = "（已连续失败" + player.getTribulationFailCount() + "次，下次渡劫成功率翻倍！）";
            }

            return "💥 渡劫失败！修为倒退至" + player.getCurrentRealm().getName() +
                    Realm.getSubRealmName(player.getSubRealm()) +
                    "（成功率" + rate + "%）" + guaranteeHint;
        }
    }

    // ==================== 顿悟机制（化神及以上，5%概率连升最多2个小境界） ====================

    public String checkEnlightenment() {
        // Returns null when nothing happens. A roll of 0 to 4 out of 0 to 99 passes, which gives
        // the 5% chance, and only from HUASHEN on.
        if (isGameOver || player.getSpiritRoot() == null) return null;
        if (player.getCurrentRealm().getLevel() < Realm.HUASHEN.getLevel()) return null;
        if (random.nextInt(100) >= 5) return null;
        return triggerEnlightenment();
    }

    private String triggerEnlightenment() {
        int advancedSteps = 0;
        // At most two steps. A step below the peak adds one sub-realm, and a step at the peak
        // calls breakThrough, subject to the spirit root cap. For example, one sub-realm below the
        // peak, step one reaches the peak and step two enters the next realm. Experience and age
        // are not changed here.
        for (int step = 0; step < 2; step++) {
            if (player.isAtPeak()) {
                // 巅峰时直接突破至下一境界（受灵根上限限制）
                Realm nextRealm = player.getCurrentRealm().getNext();
                if (nextRealm == null || (player.getSpiritRoot() != null &&
                        nextRealm.getLevel() > player.getSpiritRoot().getMaxRealm().getLevel())) {
                    break;
                }
                player.breakThrough(nextRealm);
                advancedSteps++;
            } else {
                player.setSubRealm(player.getSubRealm() + 1);
                advancedSteps++;
            }
        }

        if (advancedSteps > 0) {
            String msg = "✨ 顿悟！修为暴涨" + advancedSteps + "个小境界，当前【" +
                    player.getCurrentRealm().getName() + Realm.getSubRealmName(player.getSubRealm()) + "】";
            player.addLog("【顿悟】" + msg);
            return msg;
        }
        return null;
    }

    /**
     * Checks the same gates as attemptTribulation except the beast bone, so true does not mean an
     * attempt toward ZHUJI will go ahead.
     */
    public boolean canAttemptTribulation() {
        if (isGameOver || player.getSpiritRoot() == null) return false;
        if (!player.isAtPeak()) return false;

        Realm next = player.getCurrentRealm().getNext();
        if (next == null) return false;

        return player.getSpiritRoot() == null ||
                next.getLevel() <= player.getSpiritRoot().getMaxRealm().getLevel();
    }

    // ==================== 丹药服用机制（直接增加经验） ====================

    public String usePill(Item pill) {
        // Both checks and the MORTAL case return before removeItem, so an ineffective or rejected
        // pill is not used up.
        if (!pill.isPill()) return "这不是丹药！";
        if (pill.getQuantity() <= 0) return "丹药不足！";

        Item.PillQuality quality = pill.getPillQuality();
        long expGain;

        switch (quality) {
            case MORTAL:
                return "凡品丹药无效果...";
            case LOW:
                expGain = 200;
                break;
            case MEDIUM:
                expGain = 450;
                break;
            case HIGH:
                expGain = 1000;
                break;
            case ULTIMATE:
                expGain = 2500;
                break;
            default:
                return "未知品质的丹药...";
        }

        // Removal goes by item id, so it draws from the stack that shares this pill's id.
        player.removeItem(pill.getId(), 1);
        player.addExperience(expGain);
        player.addLog("【丹药】服用" + pill.getName() + "，增加" + expGain + "修为经验");

        // 检查是否触发突破
        checkBreakthrough();

        return "✨ 服用" + pill.getName() + "成功！修为精进，增加" + expGain + "点经验！";
    }

    // ==================== 炼丹机制（需要2种不同灵草配方） ====================

    public String alchemy(String herbId1, String herbId2) {
        // Both herbs are removed before the quality roll, so a waste pill still costs one of each.
        int herb1Count = player.getItemCount(herbId1);
        int herb2Count = player.getItemCount(herbId2);

        if (herb1Count < 1 || herb2Count < 1) {
            return "灵草不足，需要两种不同的灵草各1株！";
        }

        // 消耗2种不同灵草各1株
        player.removeItem(herbId1, 1);
        player.removeItem(herbId2, 1);

        int roll = random.nextInt(100);

        Item.PillQuality quality;
        String pillName;

        // Bands over 0 to 99: 20% waste, 30% low, 30% medium, 15% high, 5% ultimate.
        if (roll < 20) {
            quality = Item.PillQuality.MORTAL;
            pillName = "废丹";
        } else if (roll < 50) {
            quality = Item.PillQuality.LOW;
            pillName = "下品培元丹";
        } else if (roll < 80) {
            quality = Item.PillQuality.MEDIUM;
            pillName = "中品培元丹";
        } else if (roll < 95) {
            quality = Item.PillQuality.HIGH;
            pillName = "上品培元丹";
        } else {
            quality = Item.PillQuality.ULTIMATE;
            pillName = "极品培元丹";
        }

        // The id comes from the quality name, so LOW gives "pill_low", the same id as the shop
        // item, and crafted and bought pills of one quality stack together.
        Item pill = Item.createPill("pill_" + quality.name().toLowerCase(), pillName,
                quality, quality.getDesc(), 0);
        pill.setQuantity(1);

        boolean found = false;
        // Adds to an existing stack with the same id if there is one; otherwise the new single
        // pill goes in.
        for (Item inv : player.getInventory()) {
            if (inv.getId().equals(pill.getId())) {
                inv.addQuantity(1);
                found = true;
                break;
            }
        }
        if (!found) {
            player.addItem(pill);
        }

        player.addLog("【炼丹】炼制" + pillName + "成功！");

        return "🔥 丹成！获得【" + pillName + "】（" + quality.getName() + "）！";
    }

    // ==================== 宗门任务系统（单执行槽 + 30秒冷却） ====================

    public void generateMissions(int count) {
        // Replaces the whole board. Each type is drawn evenly from all MissionType values, and the
        // index suffix keeps ids apart within one batch made in the same millisecond.
        availableMissions.clear();
        for (int i = 0; i < count; i++) {
            Mission.MissionType type = Mission.MissionType.values()[random.nextInt(Mission.MissionType.values().length)];
            String desc = generateMissionDescription(type);
            Mission mission = new Mission("mission_" + System.currentTimeMillis() + "_" + i, type, desc);
            availableMissions.add(mission);
        }
    }

    /**
     * Quantities are random: COLLECT 1 to 3, HUNT 1 to 2, REFINE 1 to 2. Any other type gets the
     * generic text.
     */
    private String generateMissionDescription(Mission.MissionType type) {
        switch (type) {
            case COLLECT:
                String[] herbs = {"灵犀草", "碧血花", "紫晶兰", "冰魄芝", "火灵果"};
                return "采集" + herbs[random.nextInt(herbs.length)] + "×" + (random.nextInt(3) + 1);
            case HUNT:
                String[] beasts = {"烈风狼", "玄冰蟒", "赤焰虎", "青鸾鸟", "金刚猿"};
                return "猎杀" + beasts[random.nextInt(beasts.length)] + "×" + (random.nextInt(2) + 1);
            case EXPLORE:
                String[] places = {"幽暗密林", "玄冰洞穴", "烈焰峡谷", "迷雾沼泽", "星辰废墟"};
                return "探索" + places[random.nextInt(places.length)];
            case REFINE:
                return "炼制指定丹药 ×" + (random.nextInt(2) + 1);
            default:
                return "完成宗门指派任务";
        }
    }

    /**
     * index points into the board, not into the player's accepted list. Only one accepted mission
     * may be unfinished at a time.
     */
    public String acceptMission(int index) {
        if (index < 0 || index >= availableMissions.size()) {
            return "任务不存在！";
        }
        Mission mission = availableMissions.get(index);
        if (mission.isAccepted()) {
            return "该任务已接取！";
        }
        // 检查是否有未完成已接取任务（最多1个）
        for (Mission m : player.getAcceptedMissions()) {
            if (!m.isCompleted()) {
                return "当前已有未完成的任务，请先完成再接取新任务！";
            }
        }
        player.acceptMission(mission);
        return "接取任务：" + mission.getDescription() + "（贡献点+" + mission.getContributionReward() + "）";
    }

    // 点击开始执行任务
    public String completeMission(int index) {
        List<Mission> accepted = player.getAcceptedMissions();
        if (index < 0 || index >= accepted.size()) {
            return "任务不存在！";
        }

        Mission mission = accepted.get(index);
        if (mission.isCompleted()) {
            return "该任务已完成！";
        }

        Mission.MissionType type = mission.getType();
        long now = System.currentTimeMillis();

        // 检查30秒冷却（完成后）
        if (singleMissionCompleteTime > 0 && (now - singleMissionCompleteTime) < MISSION_COOLDOWN) {
            // Rounds the remaining milliseconds up to whole seconds: 12,001 ms left gives (12001 +
            // 999) / 1000 = 13 seconds.
            long remainingSec = (MISSION_COOLDOWN - (now - singleMissionCompleteTime) + 999) / 1000;
            return "⏳ 冷却中，请等待" + remainingSec + "秒后再试！";
        }

        // 检查执行时间
        if (executingMissionType != null) {
            long execDuration = getExecutionTime(executingMissionType);
            long elapsed = now - singleMissionExecutionStart;
            if (elapsed < execDuration) {
                long remainingSec = (execDuration - elapsed + 999) / 1000;
                return "⏳ " + executingMissionType.getName() + "正在执行中（剩余" + remainingSec + "秒）...";
            }
        }

        // 开始执行任务
        executingMissionType = type;
        singleMissionExecutionStart = now;
        // Cleared so that getSingleMissionStatus does not report an old cooldown while this run is
        // going.
        singleMissionCompleteTime = 0;

        long execSec = getExecutionTime(type) / 1000;
        return "⏳ 开始" + type.getName() + "（需" + execSec + "秒执行时间）...";
    }

    // 获取任务执行时间
    public long getExecutionTime(Mission.MissionType type) {
        // HUNT and EXPLORE take 30 seconds; every other type takes 15.
        if (type == Mission.MissionType.HUNT || type == Mission.MissionType.EXPLORE) {
            return EXECUTION_HUNT_EXPLORE; // 30秒
        } else {
            return EXECUTION_OTHER; // 15秒
        }
    }

    // 任务阶段
    public enum MissionPhase {
        EXECUTING, COOLDOWN, READY;
    }

    /**
     * An unchanging snapshot of the slot; remainingSec is 0 in READY.
     */
    public static class MissionStatus {
        public final MissionPhase phase;
        public final long remainingSec;

        public MissionStatus(MissionPhase phase, long remainingSec) {
            this.phase = phase;
            this.remainingSec = remainingSec;
        }
    }

    /**
     * EXECUTING is checked first. When a run's time is up but it has not been settled, the
     * completion stamp is still 0, so READY is reported until checkAndFinishExecutions runs.
     */
    public MissionStatus getSingleMissionStatus() {
        long now = System.currentTimeMillis();

        // 检查执行中
        if (executingMissionType != null) {
            long execDuration = getExecutionTime(executingMissionType);
            long elapsed = now - singleMissionExecutionStart;
            if (elapsed < execDuration) {
                long remaining = (execDuration - elapsed + 999) / 1000;
                return new MissionStatus(MissionPhase.EXECUTING, remaining);
            }
        }

        // 检查冷却中
        if (singleMissionCompleteTime > 0 && (now - singleMissionCompleteTime) < MISSION_COOLDOWN) {
            long remaining = (MISSION_COOLDOWN - (now - singleMissionCompleteTime) + 999) / 1000;
            return new MissionStatus(MissionPhase.COOLDOWN, remaining);
        }

        return new MissionStatus(MissionPhase.READY, 0);
    }

    public String getSingleMissionStatusText() {
        MissionStatus status = getSingleMissionStatus();
        if (status.phase == MissionPhase.EXECUTING) {
            // executingMissionType cannot be null here, because EXECUTING is only returned when it
            // is set.
            return "⏳ " + executingMissionType.getName() + "执行中(" + status.remainingSec + "s)";
        } else if (status.phase == MissionPhase.COOLDOWN) {
            return "⏳ 冷却中(" + status.remainingSec + "s)";
        }
        return "";
    }

    // 检查并完成已到时的执行
    public String checkAndFinishExecutions() {
        if (executingMissionType == null) return null;

        long now = System.currentTimeMillis();
        long execDuration = getExecutionTime(executingMissionType);

        if (now - singleMissionExecutionStart >= execDuration) {
            return finishExecution(executingMissionType);
        }
        return null;
    }

    // 执行完成：成功则加贡献，失败则猎杀/探索扣除修为
    private String finishExecution(Mission.MissionType type) {
        // 找到对应的已接取未完成的任务
        Mission mission = null;
        for (Mission m : player.getAcceptedMissions()) {
            if (m.getType() == type && !m.isCompleted()) {
                mission = m;
                break;
            }
        }
        // With no matching unfinished mission, the slot is freed without starting a cooldown.
        if (mission == null) {
            executingMissionType = null;
            singleMissionExecutionStart = 0;
            return null;
        }

        // 失败率：基础50%，境界每高1级-5%
        int realmLevel = player.getCurrentRealm().getLevel();
        // Failure chance is 50% at level 0 and 35% at level 3, and it stops dropping at 5% from
        // level 9 up.
        int failRate = Math.max(5, 50 - realmLevel * 5); // 最低5%失败率
        int successRate = 100 - failRate;

        String resultMsg;

        if (random.nextInt(100) < failRate) {
            // 失败：猎杀扣除修为（上限500）
            if (type == Mission.MissionType.HUNT) {
                long beforeExp = player.getExperience();
                // A failed hunt takes at most 500 experience and never goes below zero; the
                // sub-realm is untouched.
                long deductExp = Math.min(beforeExp, 500);
                player.setExperience(beforeExp - deductExp);
                player.addLog("【任务】猎杀妖兽失败！修为倒退，扣除" + deductExp + "经验");
                resultMsg = "❌ 猎杀妖兽失败（成功率" + successRate + "%）！修为倒退，扣除" + deductExp + "经验";
            } else if (type == Mission.MissionType.EXPLORE) {
                long beforeExp = player.getExperience();
                // 按境界扣除经验，不超过现有经验
                long deductExp = Math.min(beforeExp, (realmLevel + 1) * 200L);
                player.setExperience(beforeExp - deductExp);
                player.addLog("【任务】探索秘境失败！遭遇秘境陷阱，扣除" + deductExp + "经验");
                resultMsg = "❌ 探索秘境失败（成功率" + successRate + "%）！遭遇秘境陷阱，扣除" + deductExp + "经验";
            } else {
                // Other types have no penalty, and the mission stays unfinished, so it can be
                // started again once the cooldown ends.
                player.addLog("【任务】" + type.getName() + "任务失败（境界不足）");
                resultMsg = "❌ " + type.getName() + "失败（成功率" + successRate + "%）！境界不足";
            }
        } else {
            // 成功：完成任务，加贡献点
            int reward = player.completeMission(mission);
            player.addLog("✅ 完成" + type.getName() + "任务，获得" + reward + "贡献点");
            resultMsg = "✅ " + type.getName() + "完成（成功率" + successRate + "%）！获得" + reward + "贡献点";

            // 猎杀妖兽有20%概率掉落妖兽骨（用于筑基）
            if (type == Mission.MissionType.HUNT && random.nextInt(100) < 20) {
                Item beastBone = new Item("beast_bone", "妖兽骨", Item.ItemType.MATERIAL,
                        "突破筑基的稀有材料，猎杀妖兽有20%概率掉落", 1);
                boolean found = false;
                for (Item inv : player.getInventory()) {
                    if (inv.getId().equals(beastBone.getId())) {
                        inv.addQuantity(1);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    player.addItem(beastBone);
                }
                player.addLog("【任务】猎杀妖兽获得妖兽骨×1");
                resultMsg += "（获得妖兽骨×1）";
            }
        }

        // Success and failure both reach this point, so every settled run starts the 30-second
        // cooldown.
        executingMissionType = null;
        singleMissionExecutionStart = 0;
        singleMissionCompleteTime = System.currentTimeMillis();

        return resultMsg;
    }

    // ==================== 商店系统 ====================

    public String exchangeItem(String itemId) {
        // The shop list is built fresh on each call, and the item is matched by id against it.
        List<Item> shopItems = getShopItems();
        for (Item shopItem : shopItems) {
            if (shopItem.getId().equals(itemId)) {
                if (player.getContribution() >= shopItem.getContributionPrice()) {
                    // A negative amount subtracts the price.
                    player.addContribution(-shopItem.getContributionPrice());
                    // A new quantity-1 item is built so the shop template is never handed out.
                    // Pill quality is set apart because this constructor call does not carry it.
                    Item newItem = new Item(shopItem.getId(), shopItem.getName(),
                            shopItem.getType(), shopItem.getDescription(), 1);
                    if (shopItem.isPill()) {
                        newItem.setPillQuality(shopItem.getPillQuality());
                    }
                    player.addItem(newItem);
                    player.addLog("【兑换】消耗" + shopItem.getContributionPrice() + "贡献点兑换了" + shopItem.getName());
                    return "兑换成功！获得【" + shopItem.getName() + "】";
                } else {
                    return "贡献点不足！需要" + shopItem.getContributionPrice() + "点";
                }
            }
        }
        return "物品不存在！";
    }

    /**
     * The last argument of each factory call is the contribution price that exchangeItem charges.
     */
    public List<Item> getShopItems() {
        List<Item> shop = new ArrayList<>();
        // 下品丹药：30贡献点
        shop.add(Item.createPill("pill_low", "下品培元丹",
                Item.PillQuality.LOW, "+200修为经验", 30));
        // 中品丹药：60贡献点
        shop.add(Item.createPill("pill_medium", "中品培元丹",
                Item.PillQuality.MEDIUM, "+450修为经验", 60));
        // 上品丹药：120贡献点
        shop.add(Item.createPill("pill_high", "上品培元丹",
                Item.PillQuality.HIGH, "+1000修为经验", 120));
        // 极品丹药：200贡献点
        shop.add(Item.createPill("pill_ultimate", "极品培元丹",
                Item.PillQuality.ULTIMATE, "+2500修为经验", 200));
        // 渡劫符：分为下品和中品
        shop.add(Item.createTalisman("talisman_1", "渡劫符（下品）",
                "渡劫成功率+15%", 400));
        shop.add(Item.createTalisman("talisman_2", "渡劫符（中品）",
                "渡劫成功率+40%", 650));
        return shop;
    }

    // ==================== 历练/奇遇系统（30秒冷却 + 不同境界遭遇概率） ====================

    public String adventure() {
        if (isGameOver) return "游戏已结束...";
        if (player.getSpiritRoot() == null) return "请先开始游戏！";

        long now = System.currentTimeMillis();
        // 30秒冷却检查
        if (now - lastAdventureTime < MISSION_COOLDOWN) {
            long remainingSec = (MISSION_COOLDOWN - (now - lastAdventureTime) + 999) / 1000;
            return "⏳ 历练需休整，" + remainingSec + "秒后才能再次出发！";
        }
        // The cooldown starts before the outcome is rolled, so every trip counts, good or bad.
        lastAdventureTime = System.currentTimeMillis();

        // Bands over 0 to 99: herb 30%, beast 15%, robbers 15%, cave 15%, stones 15%, inheritance
        // 10%. From YUANYING on, the beast and robber bands also give herbs, for 60% herbs in all.
        int roll = random.nextInt(100);
        boolean isHighLevel = player.getCurrentRealm().getLevel() >= Realm.YUANYING.getLevel();

        if (roll < 30) {
            return adventureFindHerb();
        } else if (roll < 45) {
            // 元婴及以上不再遭遇妖兽袭击，改为发现灵草
            if (isHighLevel) return adventureFindHerb();
            return adventureInjuredByBeast();
        } else if (roll < 60) {
            // 元婴及以上不再遭遇劫修，改为发现灵草
            if (isHighLevel) return adventureFindHerb();
            return adventureRobbed();
        } else if (roll < 75) {
            return adventureAncientCave();
        } else if (roll < 90) {
            return adventureFindSpiritStone();
        } else {
            return adventureGetInheritance();
        }
    }

    private String adventureFindHerb() {
        String[] herbs = {"灵犀草", "碧血花", "紫晶兰", "冰魄芝", "火灵果", "天元参", "龙涎草"};
        String herbName = herbs[random.nextInt(herbs.length)];
        int count = random.nextInt(3) + 1;
        // The id is "herb_" plus the name, so finds of the same herb share an id; 5 is the price
        // argument.
        Item herb = Item.createHerb("herb_" + herbName, herbName, "野外采集所得", 5);
        herb.setQuantity(count);
        player.addItem(herb);
        player.addLog("【历练】在野外发现了" + herbName + "×" + count);
        return "🌿 在野外发现了【" + herbName + "】×" + count + "！收入囊中。";
    }

    /**
     * Drops exactly one sub-realm, never below 0 and never out of the major realm, and clears all
     * experience.
     */
    private String adventureInjuredByBeast() {
        String[] beasts = {"烈风狼", "玄冰蟒", "赤焰虎", "金刚猿"};
        String beast = beasts[random.nextInt(beasts.length)];
        // 修为跌落1个小境界，经验清零
        int oldSub = player.getSubRealm();
        player.setSubRealm(Math.max(0, player.getSubRealm() - 1));
        if (player.getSubRealm() < 0) player.setSubRealm(0);
        player.setExperience(0);
        player.addLog("【历练】遭遇" + beast + "袭击，身受重伤，修为跌落！");
        return "🐺 遭遇【" + beast + "】袭击！身负重伤，修为从" +
                player.getCurrentRealm().getName() + Realm.getSubRealmName(oldSub) +
                "跌落至" + Realm.getSubRealmName(player.getSubRealm()) + "...";
    }

    /**
     * Takes 1 to 5 stones; a player with fewer loses all of them.
     */
    private String adventureRobbed() {
        // 扣除灵石
        int lostStone = random.nextInt(5) + 1;
        if (player.getSpiritStone() >= lostStone) {
            player.useSpiritStone(lostStone);
            player.addLog("【历练】遭遇劫修，被抢走" + lostStone + "灵石");
            return "💰 遭遇劫修！被抢走了" + lostStone + "灵石...";
        } else {
            int allStone = player.getSpiritStone();
            player.setSpiritStone(0);
            player.addLog("【历练】遭遇劫修，灵石被洗劫一空");
            return "💰 遭遇劫修！仅有的" + allStone + "灵石被抢走...";
        }
    }

    private String adventureAncientCave() {
        // Even split between one pill of random quality and name, or 10 to 39 stones.
        if (random.nextInt(100) < 50) {
            Item.PillQuality[] qualities = {Item.PillQuality.LOW, Item.PillQuality.MEDIUM,
                    Item.PillQuality.HIGH, Item.PillQuality.ULTIMATE};
            Item.PillQuality quality = qualities[random.nextInt(qualities.length)];
            String[] names = {"培元丹", "凝神丹", "筑基丹", "破境丹"};
            String name = names[random.nextInt(names.length)];
            // The id carries the current time, so cave pills made in different milliseconds get
            // separate entries.
            Item pill = Item.createPill("pill_cave_" + System.currentTimeMillis(),
                    quality.getName() + name, quality, quality.getDesc(), 0);
            pill.setQuantity(1);

            boolean found = false;
            for (Item inv : player.getInventory()) {
                if (inv.getId().equals(pill.getId())) {
                    inv.addQuantity(1);
                    found = true;
                    break;
                }
            }
            if (!found) {
                pill.setQuantity(1);
                player.addItem(pill);
            }
            player.addLog("【历练】发现古老洞府，获得" + pill.getName() + "！");
            return "🏛️ 发现一座古老洞府！获得【" + pill.getName() + "】！";
        } else {
            int stones = random.nextInt(30) + 10;
            player.addSpiritStone(stones);
            player.addLog("【历练】发现古老洞府，获得" + stones + "灵石");
            return "🏛️ 发现一座古老洞府！获得灵石×" + stones + "！";
        }
    }

    private String adventureFindSpiritStone() {
        // Gives 3 to 17 stones.
        int stones = random.nextInt(15) + 3;
        player.addSpiritStone(stones);
        player.addLog("【历练】在路边发现遗落的灵石×" + stones);
        return "💎 在路边发现遗落的灵石×" + stones + "！";
    }

    // 修仙传承：永久提升修炼速度
    private String adventureGetInheritance() {
        // The bonus is drawn from [0.5, 1.5) and adds to any bonus from earlier inheritances.
        double speedBonus = 0.5 + random.nextDouble() * 1.0; // +0.5 到 +1.5
        player.setCultivationSpeed(player.getCultivationSpeed() + speedBonus);

        // 隐藏天赋（仅一次）
        if (!player.isHasHiddenTalent()) {
            player.setHasHiddenTalent(true);
            String[] talents = {"太古龙血", "星辰之体", "混沌道体", "九转金身", "先天剑骨", "玄天灵脉"};
            player.setHiddenTalentName(talents[random.nextInt(talents.length)]);
        }

        String[] inheritances = {"上古散仙", "远古大能", "天外飞仙", "魔道至尊", "仙帝传承"};
        player.setInheritanceSource(inheritances[random.nextInt(inheritances.length)]);

        player.addLog("【传承】获得" + player.getInheritanceSource() + "传承，修炼速度永久提升！");

        // The multiplier shown is 1.0 plus this grant's bonus alone, not the player's total speed.
        return "🌟 奇遇！获得【" + player.getInheritanceSource() + "】传承！\n修炼速度永久提升×" + (1.0 + speedBonus) + "！" +
                (player.isHasHiddenTalent() ? "\n解锁隐藏天赋：【" + player.getHiddenTalentName() + "】！" : "");
    }

    // 灵石矿脉：每30分钟产出10灵石
    public String processSpiritStoneIncome(long currentTimeMs, long lastProcessTimeMs) {
        long elapsed = currentTimeMs - lastProcessTimeMs;
        if (elapsed >= SPIRIT_STONE_INTERVAL_MS) {
            int cycles = (int)(elapsed / SPIRIT_STONE_INTERVAL_MS);
            int totalStones = cycles * 10;
            player.addSpiritStone(totalStones);
            player.addLog("【灵石】灵石矿脉产出" + totalStones + "灵石");
            return "💎 灵石矿脉产出" + totalStones + "灵石！";
        }
        return "";
    }

    // 消耗灵石加速修炼（10秒，5灵石一次）
    public String useStoneForSpeed() {
        if (player.getSpiritStone() < 5) {
            return "灵石不足，需要至少5灵石！";
        }
        player.useSpiritStone(5);
        speedBoostEndTime = System.currentTimeMillis() + 10000; // 10秒
        player.addLog("【修炼】消耗5灵石加速修炼（10秒）");
        return "✨ 消耗5灵石，修炼加速10秒！";
    }

    // 检查加速状态
    public boolean isSpeedBoostActive() {
        // False before any boost has been bought, because the end time starts at 0.
        return speedBoostEndTime > 0 && System.currentTimeMillis() < speedBoostEndTime;
    }

    public long getSpeedBoostRemainingMs() {
        if (speedBoostEndTime <= 0) return 0;
        long remaining = speedBoostEndTime - System.currentTimeMillis();
        return Math.max(remaining, 0);
    }

    // ==================== 存档系统 ====================

    public void saveGame(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String playerJson = gson.toJson(player);
        editor.putString(KEY_PLAYER, playerJson);
        String missionsJson = gson.toJson(availableMissions);
        editor.putString(KEY_MISSIONS, missionsJson);
        editor.putLong(KEY_LAST_SAVE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns false when there is no saved player or parsing throws. isGameOver is not saved, so
     * it is worked out again from the loaded age and realm.
     */
    public boolean loadGame(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String playerJson = prefs.getString(KEY_PLAYER, null);

        if (playerJson == null) {
            return false;
        }

        try {
            player = gson.fromJson(playerJson, Player.class);
            String missionsJson = prefs.getString(KEY_MISSIONS, "[]");
            // A TypeToken is needed because a plain List.class would lose the Mission element
            // type.
            Type missionListType = new TypeToken<List<Mission>>(){}.getType();
            availableMissions = gson.fromJson(missionsJson, missionListType);
            // A stored "null" parses to null, so an empty list takes its place.
            if (availableMissions == null) {
                availableMissions = new ArrayList<>();
            }

            isGameOver = (player.getCurrentRealm() != Realm.DUJIECHENGXIAN &&
                    player.getAge() >= player.getMaxAge());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasSaveData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.contains(KEY_PLAYER);
    }

    /**
     * Clears every key in this preferences file and resets the player and the board; the timers
     * stay as they were.
     */
    public void deleteSave(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        player = new Player();
        isGameOver = false;
        availableMissions.clear();
    }

    // ==================== 辅助方法 ====================

    public double getProgressPercent() {
        int totalRealms = Realm.values().length;
        int currentLevel = player.getCurrentRealm().getLevel();
        double subProgress = player.getSubRealm() / 4.0;
        double progress = (currentLevel + subProgress) / (totalRealms - 1) * 100;
        return Math.min(100, Math.round(progress * 10) / 10.0);
    }

    /**
     * Builds the end-of-game summary; it falls back to "无" when no spirit root was ever set.
     */
    public String getGameOverMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("☠️ ").append(player.getName()).append("道友，寿元已尽...\n");
        sb.append("最终修为：【").append(player.getRealmDisplay()).append("】\n");
        sb.append("享年：").append(player.getAge()).append("岁\n");
        sb.append("灵根：").append(player.getSpiritRoot() != null ? player.getSpiritRoot().getName() : "无").append("\n");
        sb.append("\n点击「重新开始」再续仙缘！");
        return sb.toString();
    }

    /**
     * Shows the realm with age against maximum age, such as "(120/150岁)".
     */
    public String getRealmFullInfo() {
        return player.getRealmDisplay() + " (" + player.getAge() + "/" + player.getMaxAge() + "岁)";
    }
}
