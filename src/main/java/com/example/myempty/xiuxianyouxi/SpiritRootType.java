package com.example.myempty.xiuxianyouxi;

import java.util.Random;

/**
 * 灵根类型枚举
 * 灵根决定了修仙者的起点资质，影响修炼速度和渡劫概率
 * 根据灵根含有的属性个数划分，属性越多资质越差
 * 单灵根拥有五行中的一种属性
 */
public enum SpiritRootType {

    /** 五灵根 - 资质平平 */
    FIVE("五灵根", 5, 1.0, 30, Realm.JINDAN),

    /** 四灵根 - 普通灵根 */
    FOUR("四灵根", 4, 2.0, 45, Realm.YUANYING),

    /** 三灵根 - 略有天赋，中等资质 */
    THREE("三灵根", 3, 4.0, 60, Realm.HUASHEN),

    /** 二灵根 - 天资聪颖，资质较高 */
    TWO("二灵根", 2, 8.0, 70, Realm.HETI),

    /** 单灵根 - 天之骄子，逆天资质 */
    ONE("单灵根", 1, 16.0, 85, Realm.DUJIECHENGXIAN);

    // 灵根名称
    private final String name;

    // 含有的属性个数
    private final int elementCount;

    // 修炼经验倍率（数值越高修炼越快）
    private final double expMultiplier;

    // 渡劫成功概率（百分比，0-100）
    private final int tribulationRate;

    // 默认最高可突破境界
    private final Realm maxRealm;

    /**
     * 构造函数
     * @param name 灵根名称
     * @param elementCount 属性个数
     * @param expMultiplier 经验倍率
     * @param tribulationRate 渡劫成功率
     * @param maxRealm 最高可突破境界
     */
    SpiritRootType(String name, int elementCount, double expMultiplier,
                   int tribulationRate, Realm maxRealm) {
        this.name = name;
        this.elementCount = elementCount;
        this.expMultiplier = expMultiplier;
        this.tribulationRate = tribulationRate;
        this.maxRealm = maxRealm;
    }

    /**
     * 获取灵根名称
     * @return 灵根名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取属性个数
     * @return 属性个数
     */
    public int getElementCount() {
        return elementCount;
    }

    /**
     * 获取经验倍率
     * 点击修炼获取的基础经验值会乘以此倍率
     * @return 经验倍率
     */
    public double getExpMultiplier() {
        // Player.getClickExp multiplies this by 10. Example: FIVE at speed 1.0 yields 10 per
        // click.
        return expMultiplier;
    }

    /**
     * 获取渡劫成功率
     * @return 渡劫成功率（百分比）
     */
    public int getTribulationRate() {
        // A percentage base. Player adds the talisman bonus, doubles after repeated failures and
        // caps the result at 95.
        return tribulationRate;
    }

    /**
     * 获取最高可达境界
     * @return 最高可达境界
     */
    public Realm getMaxRealm() {
        return maxRealm;
    }

    /**
     * 获取灵根描述（用于显示抽取结果）
     */
    public static String getElementDescription(SpiritRootType type) {
        // A null type makes this switch throw NullPointerException, so default is reached for no
        // constant.
        switch (type) {
            case FIVE:
                return "金、木、水、火、土";
            case FOUR:
                return "随机四种属性";
            case THREE:
                return "随机三种属性";
            case TWO:
                return "随机两种属性";
            case ONE:
                return getRandomSingleElement();
            default:
                return "未知";
        }
    }

    /**
     * 随机获取单灵根属性
     */
    private static String getRandomSingleElement() {
        String[] elements = {"金", "木", "水", "火", "土"};
        // The index runs 0 to 4 and is drawn anew per call, so the text for ONE can differ between
        // calls.
        return elements[new Random().nextInt(elements.length)];
    }

    /**
     * 随机抽取一个灵根
     * 使用加权随机，权重基于稀有度
     * @return 随机抽取的灵根类型
     */
    public static SpiritRootType drawRandom() {
        Random random = new Random();
        // roll runs 0 to 99. The thresholds are cumulative (40, 25, 18, 12 and 5 add up to 100).
        // Example: 64 gives FOUR and 65 gives THREE.
        int roll = random.nextInt(100);

        // 五灵根40%, 四灵根25%, 三灵根18%, 二灵根12%, 单灵根5%
        if (roll < 40) return FIVE;
        if (roll < 65) return FOUR;
        if (roll < 83) return THREE;
        if (roll < 95) return TWO;
        return ONE;
    }
}
