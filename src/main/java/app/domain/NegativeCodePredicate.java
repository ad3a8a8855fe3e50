/*
 * Accepts only codes below -12: -13 passes, -12 does not.
 */
package app.domain;

import app.operate.ItemTester;

final class NegativeCodePredicate implements ItemTester<Integer> {

    @Override
    public boolean test(Integer code) {
        return code < -12;
    }
}
