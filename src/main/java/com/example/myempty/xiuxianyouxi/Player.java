/*
 * Holds the mutable state of one cultivator: identity, spirit root, realm progress, resources,
 * inventory, accepted missions and a capped event log. The constructor fills defaults and leaves
 * the spirit root null; startGame draws a root and resets cultivation progress, so it or
 * setSpiritRoot must run before getClickExp, which dereferences the root. Tribulation methods read
 * the inventory and the failure counter, and onTribulationFailed and breakThrough rewrite the
 * realm fields and then log the new state. Getters hand out the live lists, so callers change the
 * player's data directly.
 */
package com.example.myempty.xiuxianyouxi;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家数据类
 * 记录玩家的所有游戏数据，包括境界、灵根、背包、任务等
 */
public class Player {

    // ===== 身份信息 =====

    /** 玩家名称 */
    private String name;

    /** 灵根类型 */
    private SpiritRootType spiritRoot;

    // ===== 修炼进度 =====

    /** 当前境界 */
    private Realm currentRealm;

    /** 当前境界中的小境界编号（0-3对应初/中/后/巅峰） */
    private int subRealm;

    /** 当前修为值 */
    private long experience;

    /** 本境界每小境界最大修为值 */
    private long maxExperience;

    // ===== 资源 =====

    /** 贡献点数量 */
    private int contribution;

    /** 灵石数量 */
    private int spiritStone;

    /** 角色当前年龄（岁） */
    private int age;

    /** 角色当前最大寿元（岁） */
    private int maxAge;

    // ===== 灵根属性 =====

    /** 修炼速度加成 */
    private double cultivationSpeed;

    // ===== 特殊标记 =====

    /** 是否拥有隐藏天赋 */
    private boolean hasHiddenTalent;

    /** 隐藏天赋名称 */
    private String hiddenTalentName;

    /** 传承来源 */
    private String inheritanceSource;

    // ===== 渡劫 =====

    /** 渡劫失败累计次数 */
    private int tribulationFailCount;

    // ===== 任务 =====

    /** 当前已接受的任务列表 */
    private List<Mission> acceptedMissions;

    // ===== 存档 =====

    /** 累计游戏时长（毫秒） */
    private long totalPlayTimeMs = 0;

    /** 是否已开始游戏 */
    private boolean hasGameStarted = false;

    // ===== 背包系统 =====

    /** 物品背包列表 */
    private List<Item> inventory;

    // ===== 修炼日志 =====

    /** 修炼日志（记录境界变化、关键事件） */
    private List<String> gameLog;

    /**
     * 构造函数
     */
    public Player() {
        // The lists are created here, before any other field, because addItem, acceptMission and
        // addLog all use them and have no null checks.
        this.inventory = new ArrayList<>();
        this.acceptedMissions = new ArrayList<>();
        this.gameLog = new ArrayList<>();
        this.name = "无名修士";
        // While this stays null, getTribulationSuccessRate returns 0.
        this.spiritRoot = null;
        this.currentRealm = Realm.FANREN;
        this.subRealm = 0;
        this.experience = 0;
        // For FANREN this is 100 / 4 = 25 per sub-realm, and the starting lifespan is 75.
        this.maxExperience = Realm.FANREN.getExpPerSub();
        this.contribution = 0;
        this.spiritStone = 10;
        this.age = 15;
        this.maxAge = Realm.FANREN.getMaxAge();
        this.cultivationSpeed = 1.0;
        this.hasHiddenTalent = false;
        this.hiddenTalentName = "";
        this.inheritanceSource = "";
        this.tribulationFailCount = 0;
        this.totalPlayTimeMs = 0;
    }

    // ==================== 游戏流程 ====================

    /**
     * 开始新游戏
     * @param playerName 玩家昵称
     */
    public void startGame(String playerName) {
        // Only identity and cultivation fields are reset; contribution, spirit stones, inventory,
        // missions, log and the tribulation failure count carry over from before the call.
        this.name = playerName;
        this.spiritRoot = SpiritRootType.drawRandom();
        this.currentRealm = Realm.FANREN;
        this.subRealm = 0;
        this.experience = 0;
        this.maxExperience = Realm.FANREN.getExpPerSub();
        this.age = 15;
        this.maxAge = Realm.FANREN.getMaxAge();
        this.cultivationSpeed = 1.0;
        this.hasGameStarted = true;
        // Runs after the draw on the previous line, so the log names the newly drawn root.
        addLog("【开局】道友" + this.name + "踏入修仙界，灵根为【" + spiritRoot.getName() + "】");
    }

    // ==================== 修为系统 ====================

    /**
     * 增加修为值
     * @param exp 增加的修为值
     */
    public void addExperience(long exp) {
        // Adds with no cap and no sub-realm advance; experience may exceed the threshold, and
        // getExpRemaining then reports 0.
        this.experience += exp;
    }

    /**
     * 计算点击修为获取量
     * 基础修为 = 灵根倍率 × 基础值(10) × 速度加成
     * @return 修为值
     */
    public long getClickExp() {
        double base = 10.0;
        // Only half of the speed above 1.0 counts, e.g. speed 3.0 gives 1 + 2 × 0.5 = 2.0.
        double speedBonus = 1.0 + (cultivationSpeed - 1.0) * 0.5;
        // Example: a TWO root (8.0) at speed 1.0 gives 8 × 10 × 1.0 = 80; at speed 3.0 it gives
        // 160. The cast truncates any fraction.
        return (long) (spiritRoot.getExpMultiplier() * base * speedBonus);
    }

    /**
     * 获取当前境界的最大修为值
     */
    public long getMaxExperience() {
        // Derived from currentRealm on each call, e.g. LIANQI gives 1000 / 4 = 250.
        return currentRealm.getExpPerSub();
    }

    /**
     * 获取距离下一小境界所需修为
     */
    public long getExpRemaining() {
        return Math.max(0, getMaxExperience() - experience);
    }

    /**
     * 获取玩家总修为值（用于境界判断）
     * 返回累积的总修为（跨越所有小境界）
     */
    public long getTotalExpNeeded() {
        // Example: ZHUJI at sub-realm 1 gives 100 (FANREN) + 1000 (LIANQI) + 1250 × 2 = 3600;
        // realms above the current one add nothing.
        long total = 0;
        // 累加所有已突破境界的基础修为
        for (Realm r : Realm.values()) {
            if (r.getLevel() < currentRealm.getLevel()) {
                total += r.getBaseExp();
            } else if (r.getLevel() == currentRealm.getLevel()) {
                total += r.getExpPerSub() * (subRealm + 1);
            }
        }
        return total;
    }

    /**
     * 是否处于当前大境界巅峰（3=巅峰状态）
     */
    public boolean isAtPeak() {
        // setSubRealm does not bound the value, so a value above 3 is never treated as the peak.
        return subRealm == 3;
    }

    // ==================== 渡劫系统 ====================

    /**
     * 获取渡劫成功概率（0-95）
     * 基础概率 = 灵根渡劫率
     * + 渡劫符加成（talisman_2 +40%，其他渡劫符 +15%）
     * 累计失败3次后成功概率翻倍
     */
    public int getTribulationSuccessRate() {
        if (spiritRoot == null) return 0;
        int base = spiritRoot.getTribulationRate();

        // 扫描背包中的渡劫符，取最大加成，总概率上限为95%
        int talismanBonus = 0;
        // Only talismans with a positive quantity count, and the strongest one wins rather than
        // the bonuses adding up.
        for (Item item : inventory) {
            if (item.isTribulationTalisman() && item.getQuantity() > 0) {
                int bonus;
                if ("talisman_2".equals(item.getId())) {
                    bonus = 40;
                } else {
                    bonus = 15;
                }
                // 取单个符加成（不叠加）
                if (bonus > talismanBonus) {
                    talismanBonus = bonus;
                }
            }
        }

        // 基础概率 + 渡劫符加成
        if (tribulationFailCount >= 3) {
            // 累计失败3次后成功概率翻倍，但不超过95%
            return Math.min(95, (base + talismanBonus) * 2);
        }
        // Example: THREE root 60 + talisman_2 40 = 100, capped to 95.
        return Math.min(95, base + talismanBonus);
    }

    /**
     * 重置渡劫失败计数
     */
    public void resetTribulationFailCount() {
        this.tribulationFailCount = 0;
    }

    /**
     * 渡劫失败时的惩罚
     * - 修为值清零
     * - 境界倒退一个小境界
     * - 记录失败次数
     */
    public void onTribulationFailed() {
        // The counter is raised on each failure, and after the third one getTribulationSuccessRate
        // doubles the rate until resetTribulationFailCount is called.
        tribulationFailCount++;
        // 境界倒退一级（小境界）
        subRealm = Math.max(0, subRealm - 1);
        if (subRealm < 0) {
            subRealm = 0;
        }
        experience = 0;
        // Logged after the drop, so the message shows the reduced sub-realm.
        addLog("【渡劫】渡劫失败！修为倒退至" + currentRealm.getName() + getSubRealmName());
    }

    /**
     * 突破到指定境界
     * 修为清零，寿元上限更新为新境界的寿元
     */
    public void breakThrough(Realm newRealm) {
        // Age and the failure count are left unchanged here; only realm, progress and lifespan are
        // replaced.
        this.currentRealm = newRealm;
        this.subRealm = 0;
        this.experience = 0;
        this.maxExperience = newRealm.getExpPerSub();
        this.maxAge = newRealm.getMaxAge();
        // DUJIECHENGXIAN stores Integer.MAX_VALUE as its lifespan, so it gets a separate message
        // instead of that number.
        String ageMsg = (newRealm == Realm.DUJIECHENGXIAN) ? "寿元无限" : ("寿元达到" + maxAge + "岁");
        addLog("【突破】成功突破至【" + newRealm.getName() + "】！" + ageMsg);
    }

    // ==================== 背包系统 ====================

    /**
     * 向背包添加物品
     * @param item 物品（如果已有同类型，自动叠加）
     */
    public void addItem(Item item) {
        // 尝试叠加到已有物品
        boolean found = false;
        // Matching is by id; on a match only the quantity is merged and the passed object is not
        // kept, otherwise that same object is stored in the list.
        for (Item inv : inventory) {
            if (inv.getId().equals(item.getId())) {
                inv.addQuantity(item.getQuantity());
                found = true;
                break;
            }
        }
        if (!found) {
            inventory.add(item);
        }
    }

    /**
     * 通过ID添加物品（仅叠加到背包中已有的同ID物品）
     */
    public void addItemById(String itemId, int quantity) {
        // Does nothing when no entry has this id, so it cannot create new items.
        for (Item inv : inventory) {
            if (inv.getId().equals(itemId)) {
                inv.addQuantity(quantity);
                return;
            }
        }
    }

    /**
     * 从背包移除物品
     * @return 是否成功移除
     */
    public boolean removeItem(String itemId, int quantity) {
        for (Item inv : inventory) {
            // The whole amount must come from one entry; if it holds too little, nothing is
            // removed and false is returned.
            if (inv.getId().equals(itemId) && inv.getQuantity() >= quantity) {
                inv.addQuantity(-quantity);
                if (inv.getQuantity() <= 0) {
                    // Removing inside the for-each loop avoids a ConcurrentModificationException
                    // only because the method returns right after.
                    inventory.remove(inv);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定物品数量
     */
    public int getItemCount(String itemId) {
        // Returns the first entry's quantity and 0 when the id is absent.
        for (Item inv : inventory) {
            if (inv.getId().equals(itemId)) {
                return inv.getQuantity();
            }
        }
        return 0;
    }

    // ==================== 任务系统 ====================

    /**
     * 接受任务
     */
    public void acceptMission(Mission mission) {
        // Mission does not override equals, so this checks object identity, and accepting the same
        // object twice does nothing.
        if (!acceptedMissions.contains(mission)) {
            acceptedMissions.add(mission);
            mission.setAccepted(true);
        }
    }

    /**
     * 完成任务，返回获得的贡献点
     */
    public int completeMission(Mission mission) {
        if (acceptedMissions.contains(mission) && !mission.isCompleted()) {
            // Mission.completeMission returns 0 unless the mission is marked accepted and not yet
            // completed; this method adds and logs whatever it returns.
            int reward = mission.completeMission();
            this.contribution += reward;
            addLog("【任务】完成" + mission.getType().getName() + "，获得" + reward + "贡献点");
            return reward;
        }
        return 0;
    }

    // ==================== 日志系统 ====================

    /**
     * 添加游戏日志（最多保留100条）
     */
    public void addLog(String log) {
        // Newest entries go first, each prefixed with the age at the time of logging; once a 101st
        // is added the oldest at the end is dropped.
        gameLog.add(0, "[" + getAge() + "岁] " + log);
        if (gameLog.size() > 100) {
            gameLog.remove(gameLog.size() - 1);
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 获取当前境界显示名称（含小境界）
     */
    public String getRealmDisplay() {
        return currentRealm.getName() + getSubRealmName();
    }

    /**
     * 获取小境界名称
     */
    private String getSubRealmName() {
        // Values outside 0–3 display as "初".
        return Realm.getSubRealmName(subRealm);
    }

    // ==================== Getter 和 Setter ====================

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public SpiritRootType getSpiritRoot() { return spiritRoot; }
    public void setSpiritRoot(SpiritRootType sr) { this.spiritRoot = sr; }

    public Realm getCurrentRealm() { return currentRealm; }
    public void setCurrentRealm(Realm r) { this.currentRealm = r; }

    public int getSubRealm() { return subRealm; }
    /**
     * No range check; values below 0 or above 3 are stored as given.
     */
    public void setSubRealm(int s) { this.subRealm = s; }

    public long getExperience() { return experience; }
    public void setExperience(long exp) { this.experience = exp; }

    public int getContribution() { return contribution; }
    public void setContribution(int c) { this.contribution = c; }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }

    public int getMaxAge() { return maxAge; }
    public void setMaxAge(int ma) { this.maxAge = ma; }

    public double getCultivationSpeed() { return cultivationSpeed; }
    public void setCultivationSpeed(double cs) { this.cultivationSpeed = cs; }

    public boolean isHasHiddenTalent() { return hasHiddenTalent; }
    public void setHasHiddenTalent(boolean h) { this.hasHiddenTalent = h; }

    public String getHiddenTalentName() { return hiddenTalentName; }
    public void setHiddenTalentName(String n) { this.hiddenTalentName = n; }

    public String getInheritanceSource() { return inheritanceSource; }
    public void setInheritanceSource(String s) { this.inheritanceSource = s; }

    /**
     * There is no setter; only onTribulationFailed and resetTribulationFailCount change this
     * count.
     */
    public int getTribulationFailCount() { return tribulationFailCount; }

    public long getTotalPlayTimeMs() { return totalPlayTimeMs; }
    public void setTotalPlayTimeMs(long t) { this.totalPlayTimeMs = t; }
    public boolean isHasGameStarted() { return hasGameStarted; }
    public void setHasGameStarted(boolean b) { this.hasGameStarted = b; }

    /**
     * Returns the live list, so changes made by the caller alter the player's inventory.
     */
    public List<Item> getInventory() { return inventory; }
    public void setInventory(List<Item> inv) { this.inventory = inv; }

    public List<Mission> getAcceptedMissions() { return acceptedMissions; }
    public void setAcceptedMissions(List<Mission> m) { this.acceptedMissions = m; }

    public List<String> getGameLog() { return gameLog; }
    public void setGameLog(List<String> log) { this.gameLog = log; }

    public int getSpiritStone() { return spiritStone; }
    public void setSpiritStone(int s) { this.spiritStone = s; }
    public void addSpiritStone(int s) { this.spiritStone += s; }
    public void addContribution(int c) { this.contribution += c; }
    /**
     * Deducts only when the balance covers the amount; otherwise the balance is left unchanged and
     * false is returned.
     */
    public boolean useSpiritStone(int amount) {
        if (spiritStone >= amount) {
            spiritStone -= amount;
            return true;
        }
        return false;
    }
}
