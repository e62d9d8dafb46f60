package com.example.myempty.xiuxianyouxi;

import java.util.Random;

/**
 * 任务数据类
 * 代表修仙者可以接受的悬赏任务
 * 可以通过收集材料、猎杀妖兽、探索秘境等方式完成
 */
public class Mission {

    // 任务ID
    private String id;

    // 任务类型
    private MissionType type;

    // 任务描述
    private String description;

    // 贡献点奖励
    private int contributionReward;

    // 是否已完成
    private boolean isCompleted;

    // 是否已接受
    private boolean isAccepted;

    /**
     * 无参数构造函数
     */
    public Mission() {
    }

    /**
     * 创建新任务
     *
     * @param id          任务ID
     * @param type        任务类型
     * @param description 任务描述
     */
    public Mission(String id, MissionType type, String description) {
        this.id = id;
        this.type = type;
        this.description = description;
        // The reward is drawn once, here, and then stays fixed for this mission. type must not be
        // null. Example: HUNT yields 10 to 20.
        this.contributionReward = type.getRandomContribution();
        this.isCompleted = false;
        this.isAccepted = false;
    }

    /**
     * 获取任务ID
     *
     * @return 任务ID
     */
    public String getId() {
        return id;
    }

    /**
     * 设置任务ID
     *
     * @param id 任务ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取任务类型
     *
     * @return 任务类型
     */
    public MissionType getType() {
        return type;
    }

    /**
     * 设置任务类型
     *
     * @param type 任务类型
     */
    public void setType(MissionType type) {
        this.type = type;
    }

    /**
     * 获取任务描述
     *
     * @return 任务描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置任务描述
     *
     * @param desc 任务描述
     */
    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * 获取贡献点奖励
     *
     * @return 贡献点数量
     */
    public int getContributionReward() {
        return contributionReward;
    }

    /**
     * 设置贡献点奖励
     *
     * @param cr 贡献点数量
     */
    public void setContributionReward(int cr) {
        this.contributionReward = cr;
    }

    /**
     * 获取完成状态
     *
     * @return 是否已完成
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * 设置完成状态
     *
     * @param completed 是否已完成
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * 获取接受状态
     *
     * @return 是否已接受
     */
    public boolean isAccepted() {
        return isAccepted;
    }

    /**
     * 设置接受状态
     *
     * @param accepted 是否已接受
     */
    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    /**
     * 完成任务
     * 标记任务完成并返回奖励
     *
     * @return 奖励的贡献点数量
     */
    public int completeMission() {
        // Pays out at most once. A mission that is not yet accepted, or is already completed,
        // returns 0 and its state does not change.
        if (isAccepted && !isCompleted) {
            isCompleted = true;
            return contributionReward;
        }
        return 0;
    }

    /**
     * 任务类型枚举
     * 定义不同类型任务的名称和奖励范围
     */
    public enum MissionType {

        /** 收集材料 - 奖励5-10贡献点 */
        COLLECT("收集材料", 5, 10),

        /** 猎杀妖兽 - 奖励10-20贡献点 */
        HUNT("猎杀妖兽", 10, 20),

        /** 探索秘境 - 奖励15-30贡献点 */
        EXPLORE("探索秘境", 15, 30),

        /** 炼制丹药 - 奖励20-40贡献点 */
        REFINE("炼制丹药", 20, 40);

        // 类型名称
        private final String name;

        // 最小贡献点
        private final int minContribution;

        // 最大贡献点
        private final int maxContribution;

        MissionType(String name, int min, int max) {
            this.name = name;
            this.minContribution = min;
            this.maxContribution = max;
        }

        /**
         * 获取类型名称
         *
         * @return 类型名称
         */
        public String getName() {
            return name;
        }

        /**
         * 获取随机贡献点奖励
         *
         * @return 贡献点数量
         */
        public int getRandomContribution() {
            // nextInt's bound is exclusive, so the +1 lets max itself be drawn. Example: COLLECT
            // gives 5 + nextInt(6), which is 5 to 10 inclusive. max must be at least min, or
            // nextInt throws on a bound that is not positive.
            return minContribution + new Random().nextInt(maxContribution - minContribution + 1);
        }
    }
}
