/*
 * Tells the card amount adapter that a cell is selected when its amount equals the current order's
 * assigned amount.
 */
package app.payment.ui;

import app.operate.ItemTester;

final class MoneySelectedPredicate implements ItemTester {
    final CardPayPanel owner;

    MoneySelectedPredicate(CardPayPanel owner) {
        this.owner = owner;
    }

    @Override
    public final boolean test(Object item) {
        return owner.currentOrder().getAssign() == ((Integer) item).intValue();
    }
}
