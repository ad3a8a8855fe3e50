package app.pay.channel;

import java.util.Arrays;

/**
 * 校验支付渠道可以接受的充值额度。一个支付渠道可能有不同的规则，此类作为根据后台规则筛选金额的策略。
 * 支持两种规则：
 * <ul>
 * <li>连续范围，如 1-2000。
 * <li>离散范围，如 1,2,3,4,5。
 * </ul>
 */
abstract class AmountRule {
    /**
     * The smallest and largest allowed amounts. Each subclass sets both in its constructor.
     */
    int min;
    int max;

    /**
     * 是否包含某个金额。
     *
     * @param money 金额
     * @return <tt>true</tt> 包含
     * <p><tt>false</tt> 不包含</p>
     */
    abstract boolean contains(int money);

    /**
     * 获取 input 对应的允许金额。
     *
     * @param input 用户输入的金额
     * @return 对应的允许金额，大于最大值时返回 -1
     */
    abstract int floor(int input);

    /**
     * 获取不小于 input 的最小允许金额。
     *
     * @param input 用户输入的金额
     * @return 不小于 input 的最小允许金额，没有时返回 -1
     */
    abstract int ceiling(int input);

    public static final class ContinuousRule extends AmountRule {
        /**
         * 用当前字符串中的数值来创建金额范围，只使用找到的多个数值中的第一个和最后一个作为范围扩展的极值。
         *
         * @param minmax 极小、极大值
         */
        ContinuousRule(String[] minmax) {
            // Only the first and last pieces count, so "1-500-2000" gives 1 to 2000. A non-numeric
            // piece throws NumberFormatException.
            min = Integer.parseInt(minmax[0]);
            max = Integer.parseInt(minmax[minmax.length - 1]);
        }

        @Override
        final boolean contains(int money) {
            // Both ends are inclusive: with 1-2000, 1 and 2000 are accepted and 2001 is not.
            return money >= min && money <= max;
        }

        final int floor(int input) {
            return input > max ? -1 : input;
        }

        final int ceiling(int input) {
            // Raises input up to min: with 10-2000, ceiling(5) is 10, ceiling(50) is 50 and
            // ceiling(3000) is -1.
            return input > max ? -1 : Math.max(input, min);
        }

        @Override
        public String toString() {
            return "Continuous{" +
                "min=" + min +
                ", max=" + max +
                '}';
        }
    }

    public static final class DiscreteRule extends AmountRule {
        private final int[] values;

        /**
         * 用当前字符串中的数值来创建金额离散范围。
         *
         * @param input 字符串形式的整数
         */
        DiscreteRule(String[] input) {
            // convert to int
            values = new int[input.length];
            for (int i = 0; i < input.length; i++) {
                values[i] = Integer.parseInt(input[i]);
            }
            // Sorting lets min and max come from the ends and lets ceiling stop at the first
            // match. An empty array makes values[0] throw.
            Arrays.sort(values);
            min = values[0];
            max = values[values.length - 1];
        }

        /**
         * 比较当前的金额是否存在于配置的支持范围中
         *
         * @param money 当前值
         * @return 存在，返回 true，否则 false
         */
        final boolean contains(int money) {
            int found = -1;
            for (int value : values) {
                if (money == value) {
                    found = value;
                    break;
                }
            }

            return found != -1;
        }

        /**
         * 从大到小查找，返回不小于 input 的最大值。
         *
         * @param input 用户输入的金额
         * @return 不小于 input 的最大值，没有时返回 -1
         */
        @Override
        final int floor(int input) {
            int floor = -1;
            for (int i = values.length - 1; i > -1; i--) {
                if (input <= values[i]) {
                    floor = values[i];
                    break;
                }
            }

            return floor;
        }

        /**
         * 从小到大查找，返回不小于 input 的最小值。
         *
         * @param input 给定金额
         * @return 不小于 input 的最小值，没有时返回 -1
         */
        @Override
        final int ceiling(int input) {
            // In ascending order the first value at or above input is the smallest one: with
            // {10,50,100}, ceiling(30) is 50 and ceiling(200) is -1.
            int ceiling = -1;
            for (int value : values) {
                if (input <= value) {
                    ceiling = value;
                    break;
                }
            }

            return ceiling;
        }

        @Override
        public String toString() {
            return "Discrete{" +
                "range=" + Arrays.toString(values) +
                '}';
        }
    }
}
