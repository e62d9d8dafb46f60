package com.example.myempty.xiuxianyouxi;

/**
 * 境界枚举类
 * 定义修仙等级体系，每个境界细分为：初期 → 中期 → 后期 → 巅峰
 * 突破大境界需要渡劫，渡劫失败会导致境界倒退一个小境界
 */
public enum Realm {

    /** 凡人 - 入门级 */
    FANREN("凡人", 0, 100, 75),

    /** 练气期 - 修仙入门 */
    LIANQI("练气", 1, 1000, 100),

    /** 筑基期 - 打好基础 */
    ZHUJI("筑基", 2, 5000, 200),

    /** 金丹期 - 金丹大道 */
    JINDAN("金丹", 3, 20000, 500),

    /** 元婴期 - 元神初成 */
    YUANYING("元婴", 4, 80000, 2000),

    /** 化神期 - 神通境界 */
    HUASHEN("化神", 5, 300000, 2500),

    /** 炼虚期 - 空间初掌 */
    LIANXU("炼虚", 6, 1000000, 2800),

    /** 合体期 - 天人合一 */
    HETI("合体", 7, 5000000, 3000),

    /** 大乘期 - 证道封顶 */
    DACHENG("大乘", 8, 20000000, 5000),

    /** 渡劫成仙 - 终极目标 */
    DUJIECHENGXIAN("渡劫成仙", 9, 100000000, Integer.MAX_VALUE);

    // 境界名称
    private final String name;

    // 境界等级（数字越大越强）
    private final int level;

    // 本境界的总基础修为值
    private final long baseExp;

    // 本境界寿元上限（岁）
    private final int maxAge;

    Realm(String name, int level, long baseExp, int maxAge) {
        this.name = name;
        this.level = level;
        this.baseExp = baseExp;
        this.maxAge = maxAge;
    }

    /**
     * 获取境界名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取境界等级
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取本大境界的总基础修为值
     */
    public long getBaseExp() {
        return baseExp;
    }

    /**
     * 获取本境界寿元上限
     */
    public int getMaxAge() {
        // DUJIECHENGXIAN returns Integer.MAX_VALUE, which Player shows as unlimited.
        return maxAge;
    }

    /**
     * 获取每小境界所需修为（本境界总基础修为 / 4）
     */
    public long getExpPerSub() {
        // Integer division. Example: FANREN 100 / 4 = 25 per sub-stage, and four sub-stages make
        // up the base.
        return baseExp / 4;
    }

    /**
     * 获取当前大境界下一境界
     */
    public Realm getNext() {
        // Looks up by level, not by declaration order. It returns null after the last realm, so
        // callers must check.
        for (Realm r : values()) {
            if (r.level == this.level + 1) {
                return r;
            }
        }
        return null; // 渡劫成仙后无下一境界
    }

    /**
     * 根据等级获取境界
     */
    public static Realm fromLevel(int level) {
        for (Realm r : values()) {
            if (r.level == level) {
                return r;
            }
        }
        // An unknown level falls back to FANREN, never to null.
        return FANREN;
    }

    /**
     * 获取小境界名称
     * @param subRealm 小境界编号 (0=初,1=中,2=后,3=巅峰)
     * @return 如"初"、"中"、"后"、"巅峰"
     */
    public static String getSubRealmName(int subRealm) {
        switch (subRealm) {
            case 0: return "初";
            case 1: return "中";
            case 2: return "后";
            case 3: return "巅峰";
            // An out-of-range number is shown as the first sub-stage name.
            default: return "初";
        }
    }
}
