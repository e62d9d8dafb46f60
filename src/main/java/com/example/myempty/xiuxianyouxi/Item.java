/*
 * Item holds one inventory or shop entry: an id, name, type, description, a mutable quantity, a
 * contribution price and, for pills only, a quality. The three factories all go through create, so
 * they always yield quantity 1 with a price set. Only createPill sets a quality. Items built with
 * the public constructor keep price 0 and a null quality, like the beast bone the tests build by
 * hand. The type tests compare only the ItemType, and PillQuality pairs each quality's display
 * name with its effect text.
 */
package com.example.myempty.xiuxianyouxi;

/**
 * 物品数据类
 * 代表背包与灵宝阁中的物品：灵草、丹药、渡劫符和材料
 * 同ID的物品在背包中叠加数量
 */
public class Item {

    // 物品ID
    private String id;

    // 物品名称
    private String name;

    // 物品类型
    private ItemType type;

    // 物品描述
    private String description;

    // 数量
    private int quantity;

    // 灵宝阁兑换所需贡献点
    private int contributionPrice;

    // 丹药品质（仅丹药）
    private PillQuality pillQuality;

    /**
     * 创建新物品
     *
     * @param id          物品ID
     * @param name        物品名称
     * @param type        物品类型
     * @param description 物品描述
     * @param quantity    数量
     */
    public Item(String id, String name, ItemType type, String description, int quantity) {
        // The constructor leaves contributionPrice at 0 and pillQuality null, so a directly built
        // PILL reports isPill() true but has no quality unless setPillQuality is called later.
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.quantity = quantity;
    }

    /**
     * 创建丹药（数量为1）
     *
     * @param contributionPrice 兑换所需贡献点
     */
    public static Item createPill(String id, String name, PillQuality quality,
                                  String description, int contributionPrice) {
        // The shared create cannot set a quality, so it is assigned afterwards; talismans and
        // herbs keep a null quality.
        Item pill = create(id, name, ItemType.PILL, description, contributionPrice);
        pill.pillQuality = quality;
        return pill;
    }

    /**
     * 创建渡劫符（数量为1）
     *
     * @param contributionPrice 兑换所需贡献点
     */
    public static Item createTalisman(String id, String name, String description,
                                      int contributionPrice) {
        return create(id, name, ItemType.TALISMAN, description, contributionPrice);
    }

    /**
     * 创建灵草（数量为1）
     *
     * @param contributionPrice 兑换所需贡献点
     */
    public static Item createHerb(String id, String name, String description,
                                  int contributionPrice) {
        return create(id, name, ItemType.HERB, description, contributionPrice);
    }

    private static Item create(String id, String name, ItemType type, String description,
                               int contributionPrice) {
        // Factory items always start at quantity 1; stacking into a larger count is done with
        // addQuantity or setQuantity.
        Item item = new Item(id, name, type, description, 1);
        item.contributionPrice = contributionPrice;
        return item;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ItemType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No range check is made: zero or negative values are stored as given, and a caller that
     * reuses a used-up item resets it here before adding it again.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 增加数量（负数为减少）
     */
    public void addQuantity(int amount) {
        // The sum is unchecked, so with quantity 2, addQuantity(-3) leaves -1; keeping the count
        // non-negative is up to the caller.
        this.quantity += amount;
    }

    public int getContributionPrice() {
        return contributionPrice;
    }

    /**
     * Returns null for every non-pill and for pills made without createPill, so callers must check
     * the type or test for null before reading it.
     */
    public PillQuality getPillQuality() {
        return pillQuality;
    }

    public void setPillQuality(PillQuality pillQuality) {
        this.pillQuality = pillQuality;
    }

    public boolean isPill() {
        return type == ItemType.PILL;
    }

    public boolean isHerb() {
        return type == ItemType.HERB;
    }

    public boolean isTribulationTalisman() {
        return type == ItemType.TALISMAN;
    }

    /**
     * 物品类型枚举
     */
    public enum ItemType {

        /** 灵草 - 炼丹原料 */
        HERB,

        /** 丹药 - 服用增加修为 */
        PILL,

        /** 渡劫符 - 提升渡劫成功率 */
        TALISMAN,

        /** 材料 - 如妖兽骨 */
        MATERIAL
    }

    /**
     * 丹药品质枚举
     * 定义品质名称与服用效果（与GameManager.usePill的经验值一致）
     */
    public enum PillQuality {

        /** 凡品 - 废丹，无效果 */
        MORTAL("凡品", "无效果"),

        /** 下品 - +200修为 */
        LOW("下品", "+200修为经验"),

        /** 中品 - +450修为 */
        MEDIUM("中品", "+450修为经验"),

        /** 上品 - +1000修为 */
        HIGH("上品", "+1000修为经验"),

        /** 极品 - +2500修为 */
        ULTIMATE("极品", "+2500修为经验");

        // 品质名称
        private final String name;

        // 效果描述
        private final String desc;

        /**
         * The tests require desc to read "+" followed by the experience gain and "修为经验" for LOW to
         * ULTIMATE, for example "+450修为经验" for MEDIUM; changing the text breaks that check.
         */
        PillQuality(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        /**
         * 获取品质名称
         *
         * @return 品质名称
         */
        public String getName() {
            return name;
        }

        /**
         * 获取效果描述
         *
         * @return 效果描述
         */
        public String getDesc() {
            return desc;
        }
    }
}
